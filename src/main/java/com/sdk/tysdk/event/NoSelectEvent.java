package com.sdk.tysdk.event;

/**
 * Posted when the user chooses to use no coupon.
 */
public class NoSelectEvent {
}
