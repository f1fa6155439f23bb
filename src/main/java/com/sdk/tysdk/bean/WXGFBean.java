/*
 * Gson target of the wxpay call with payway officialweixin.
 */
package com.sdk.tysdk.bean;

/**
 * An order for the official WeChat channel.
 */
public class WXGFBean {
    public String officialweixinconfig;
    public String order_no;
    public double payamount;
}
