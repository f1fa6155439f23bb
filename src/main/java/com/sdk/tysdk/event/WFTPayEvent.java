/*
 * Immutable carrier of the handed-off order's amount.
 */
package com.sdk.tysdk.event;

/**
 * Posted when a WeChat order has been handed to the SwiftPass plugin.
 */
public class WFTPayEvent {
    public final double money;

    public WFTPayEvent(double money) {
        this.money = money;
    }
}
