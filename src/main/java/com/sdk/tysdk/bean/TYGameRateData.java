/*
 * Gson target of the rate call; each can method tells whether one payment channel is enabled for
 * the game.
 */
package com.sdk.tysdk.bean;

import java.util.Arrays;

/**
 * The game's pay config: payway is a comma-separated list of the enabled channel keys, and
 * bonus_points the points given for each yuan paid.
 */
public class TYGameRateData {
    public String payway;
    private double bonus_points;

    public String getPayway() {
        return payway;
    }

    public double getBonus_points() {
        return bonus_points;
    }

    private boolean can(String key) {
        // Whole-item match after splitting on commas: "alipay,weixin" enables canZFB and canWFT
        // but not canAlipayH5. A space after a comma keeps the next key from matching, and a null
        // payway disables every channel.
        return payway != null && Arrays.asList(payway.split(",")).contains(key);
    }

    public boolean canZFB() {
        return can("alipay");
    }

    public boolean canAlipayH5() {
        return can("alipayh5");
    }

    public boolean canWX() {
        return can("officialweixin");
    }

    public boolean canNOW() {
        return can("nowweixin");
    }

    public boolean canWFT() {
        return can("weixin");
    }

    public boolean canYB() {
        return can("yb");
    }

    public boolean canSmall() {
        return can("spay_small");
    }

    public boolean canGoAppAlipay() {
        return can("goapp_alipay");
    }

    public boolean canGoAppWechat() {
        return can("goapp_wechat");
    }
}
