package com.sdk.tysdk.event;

/**
 * Asks the SDK's activity to close.
 */
public class FinishSDkEvent {
}
