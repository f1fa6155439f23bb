/*
 * Stand-in for the SwiftPass payment plugin (a billing service, not rebuilt). It pays nothing: it
 * keeps the last request it was handed, so a run can see what reached it.
 */
package com.swiftfintech.pay.activity;

import android.app.Activity;

import com.swiftfintech.pay.bean.RequestMsg;

public class PayPlugin {
    public static RequestMsg last;

    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        last = msg;
    }
}
