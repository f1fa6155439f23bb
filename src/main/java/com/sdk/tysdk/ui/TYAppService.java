/*
 * Plain public statics with no locking or reset. Values live for the whole process, and each
 * TYActivity start overwrites them.
 */
package com.sdk.tysdk.ui;

import com.sdk.tysdk.bean.NewInitSdkBean;

import java.math.BigDecimal;

/**
 * The SDK's shared state: set by TYActivity from the game's intent and the init answer, and read
 * by the screens.
 */
public class TYAppService {
    /**
     * The platform server's address. Runs and tests point it at the stand-in on this machine.
     */
    public static String host = "http://sdk3.vendor.example";
    public static String appid;
    public static String token;
    /**
     * False until an init call succeeds; TYActivity sets it back to false when init fails.
     */
    public static boolean sIsInitSuccess;
    public static NewInitSdkBean sNewInitSdkBean;
    public static String mem_id;
    public static boolean hasnewnotice;
    public static float rate;
    public static String tyb_payway;
    public static BigDecimal usermoney;
    public static BigDecimal usertyb;
}
