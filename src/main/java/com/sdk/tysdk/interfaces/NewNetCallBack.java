/*
 * Typed result callback; TYActivity continues its start-up chain from either method.
 */
package com.sdk.tysdk.interfaces;

import com.sdk.tysdk.bean.OnetError;

/**
 * Answer of a NetHandler call, on the main thread: the answer's data as the bean, or the error.
 */
public interface NewNetCallBack<T> {
    void onSuccess(T t);

    void onFail(OnetError error);
}
