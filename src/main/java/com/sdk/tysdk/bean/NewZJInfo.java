/*
 * Both values arrive as text; getpayaccount turns them into BigDecimal.
 */
package com.sdk.tysdk.bean;

/**
 * The account's platform balance (yuan) and yubi count.
 */
public class NewZJInfo {
    public String balance;
    public String tyb_num;
}
