/*
 * Gson target of the init call; the public fields are filled straight from the answer's data.
 */
package com.sdk.tysdk.bean;

import java.util.List;

/**
 * The init answer: the account's id, the platform's config and the menu of the "other" screen.
 */
public class NewInitSdkBean {
    public String mem_id;
    public float rate;
    public String tyb_payway;
    public boolean hasnewnotice;
    public int gamecirclemessage;
    public int tastmessage;
    public String payurl;
    public List<MainItemBean> otheritem;
    public String jifenjieshao;
    public String vipjieshao;
    public String nowechat_text;
    public String noalipay_text;

    /**
     * The platform's pay page for an order. The config must already be URL-encoded.
     */
    public String getPayUrl(String orderNo, String amount, String config) {
        // Plain concatenation: payurl "p", order "A1", amount "6" and config "c" give
        // "p?order_no=A1&amount=6&config=c".
        return payurl + "?order_no=" + orderNo + "&amount=" + amount + "&config=" + config;
    }
}
