/*
 * Runtime annotation that TYEvent.post looks up by reflection on a subscriber's public methods.
 * threadMode picks where the method runs, and defaults to the posting thread.
 */
package com.sdk.tysdk.TYEvent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public method with one parameter as receiving the events that parameter takes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    ThreadMode threadMode() default ThreadMode.POSTING;
}
