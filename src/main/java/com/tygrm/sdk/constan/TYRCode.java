/*
 * Static values shared across the process; GamePayTest sets scene before opening the picker to
 * change the coupon count.
 */
package com.tygrm.sdk.constan;

/**
 * money: the amount the coupon picker checks coupons against; scene: the game's pay scene, 1
 * lets type-1 coupons pay for game orders.
 */
public class TYRCode {
    public static float money;
    public static int scene;
}
