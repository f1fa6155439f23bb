/*
 * Stand-in for the Alipay SDK's PayTask (a billing service, not rebuilt). It pays nothing: pay()
 * answers resultStatus 6001 (not paid) unless a test sets pays, then 9000 with the order it was given.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public static boolean pays;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (pays) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={未支付};result={}";
    }
}
