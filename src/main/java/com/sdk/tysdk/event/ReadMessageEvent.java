package com.sdk.tysdk.event;

/**
 * Posted when a message is opened and marked read.
 */
public class ReadMessageEvent {
}
