package com.sdk.tysdk.interfaces;

/**
 * Answer of a NetHandler pay call, on the main thread. onInitFail gets an OnetError.
 */
public interface NetCallBack {
    <T> void onInitSuccess(T t);

    <T> void onInitFail(T t);
}
