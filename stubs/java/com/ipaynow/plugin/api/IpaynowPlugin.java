/*
 * Stand-in for the iPaynow payment plugin (a billing service, not rebuilt). pay() answers the
 * receiver at once: respCode "02" (cancelled, not paid) unless a test sets pays, then "00".
 */
package com.ipaynow.plugin.api;

import android.content.Context;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class IpaynowPlugin {
    public static boolean pays;
    private static final IpaynowPlugin INSTANCE = new IpaynowPlugin();
    private ReceivePayResult receiver;

    public static IpaynowPlugin getInstance() {
        return INSTANCE;
    }

    public IpaynowPlugin init(Context context) {
        return this;
    }

    public IpaynowPlugin unCkeckEnvironment() {
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    public void pay(String payData) {
        ResponseParams response = new ResponseParams();
        response.respCode = pays ? "00" : "02";
        response.respMsg = pays ? "" : "未支付";
        response.errorCode = "";
        receiver.onIpaynowTransResult(response);
    }
}
