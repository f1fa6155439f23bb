/*
 * A reflection-based publish/subscribe bus shared through one static instance. Objects join with
 * register and leave with unregister. post walks every registered object's public methods and
 * calls each one annotated @Subscribe whose one parameter accepts the event, either at once or
 * later on the main looper. An exception from a subscriber comes back as an unchecked exception
 * wrapping its cause. For direct calls it is thrown to the poster and skips the remaining
 * subscribers; for queued calls it is thrown on the main thread.
 */
package com.sdk.tysdk.TYEvent;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's event bus. post(event) calls, on each registered object, every public @Subscribe
 * method whose single parameter takes the event.
 */
public class TYEvent {
    private static final TYEvent DEFAULT = new TYEvent();
    /**
     * Copy-on-write lets post iterate while a subscriber registers or unregisters during delivery.
     * The loop sees the list as it was when post began.
     */
    private final List<Object> subscribers = new CopyOnWriteArrayList<>();

    public static TYEvent getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        // Duplicates are dropped by equals, so an object registered twice still gets each event
        // once.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(final Object event) {
        for (final Object subscriber : subscribers) {
            // getMethods returns public methods only, inherited ones included, so a non-public
            // @Subscribe method is never called.
            for (final Method method : subscriber.getClass().getMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                Class<?>[] types = method.getParameterTypes();
                if (subscribe == null || types.length != 1 || !types[0].isInstance(event)) {
                    continue;
                }
                // MAIN delivery posted from the main thread falls to the else branch and runs at
                // once.
                if (subscribe.threadMode() == ThreadMode.MAIN && Looper.myLooper() != Looper.getMainLooper()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // It may have unregistered while the event waited.
                            if (subscribers.contains(subscriber)) {
                                invoke(method, subscriber, event);
                            }
                        }
                    });
                } else {
                    invoke(method, subscriber, event);
                }
            }
        }
    }

    private static void invoke(Method method, Object subscriber, Object event) {
        try {
            method.invoke(subscriber, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }
}
