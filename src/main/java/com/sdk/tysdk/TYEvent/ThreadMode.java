/*
 * Chosen per method in @Subscribe and read by TYEvent.post.
 */
package com.sdk.tysdk.TYEvent;

/**
 * Where a subscriber method runs: in the posting thread, or on the main thread.
 */
public enum ThreadMode {
    POSTING,
    MAIN
}
