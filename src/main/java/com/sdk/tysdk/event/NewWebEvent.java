/*
 * Immutable carrier of a page's url and title for the activity's web view.
 */
package com.sdk.tysdk.event;

/**
 * Asks the SDK's activity to open a page in its web view.
 */
public class NewWebEvent {
    public final String url;
    public final String title;

    public NewWebEvent(String url, String title) {
        this.url = url;
        this.title = title;
    }
}
