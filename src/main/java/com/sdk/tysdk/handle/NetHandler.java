/*
 * Every platform call goes through one pipeline. The public methods name a call and its form
 * fields. request adds appid and token and queues the work on the worker. post sends a URL-encoded
 * form over HttpURLConnection, and the JSON answer is parsed and handed back on the main looper.
 * Payment methods add steps around this pipeline: resolving the WeChat payway and its answer type,
 * building order fields, adapting the older NetCallBack interface, and handing Alipay orders to
 * the Alipay SDK. Because the worker is single-threaded, a slow call delays every later one.
 */
package com.sdk.tysdk.handle;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sdk.tysdk.bean.MyCouponListBean;
import com.sdk.tysdk.bean.NewInitSdkBean;
import com.sdk.tysdk.bean.NewZJInfo;
import com.sdk.tysdk.bean.NewsListBean;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.bean.SpaySmallBean;
import com.sdk.tysdk.bean.TYGameRateData;
import com.sdk.tysdk.bean.WFTData;
import com.sdk.tysdk.bean.WXGFBean;
import com.sdk.tysdk.interfaces.NetCallBack;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.ui.TYAppService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's calls to the platform server at TYAppService.host. Each posts its fields as a form,
 * with the SDK's appid and token, to host/call on one background thread, so answers come back in
 * the order asked. The answer is {"code":200,"msg":"…","data":…}: code 200 gives the success call
 * with data as the callback's bean; anything else, or a failed request, gives the failure call
 * with an OnetError carrying the message. Callbacks run on the main thread and may be null.
 */
public class NetHandler {
    /**
     * Requests run strictly one at a time. Each is bounded by the 10-second connect and read
     * timeouts in post.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    /**
     * Gson is thread-safe, so one instance serves every parse.
     */
    private static final Gson GSON = new Gson();

    public static void initSdk(NewNetCallBack<NewInitSdkBean> callBack) {
        request("init", NewInitSdkBean.class, callBack);
    }

    public static void getNewsList(String token, int type, int page, NewNetCallBack<NewsListBean> callBack) {
        // The token given here replaces the one request takes from TYAppService, because the form
        // map keeps one value per key. Numbers go as decimal text, so page 1 becomes "1".
        request("newslist", NewsListBean.class, callBack, "token", token, "type", type + "", "page", page + "");
    }

    /**
     * action is "read" or "deleted".
     */
    public static void newsSetting(String token, String action, int id, NewNetCallBack<String> callBack) {
        // String.class makes Gson read data as text. A JSON object there fails to parse and
        // reaches onFail.
        request("newssetting", String.class, callBack, "token", token, "action", action, "m_id", id + "");
    }

    /**
     * Clears the unread count of a badge: "gamecirclenew" or "sdktestnew".
     */
    public static void ClearMsgNew(String type, NewNetCallBack<String> callBack) {
        request("clearmsgnew", String.class, callBack, "type", type);
    }

    public static void getMyCouponList(String token, String appid, int page, NewNetCallBack<MyCouponListBean> callBack) {
        // appid and token given here overwrite request's defaults, but keep their first position
        // in the body.
        request("mycoupon", MyCouponListBean.class, callBack, "token", token, "appid", appid, "page", page + "");
    }

    /**
     * Also keeps the balance and yubi count in TYAppService.usermoney and usertyb.
     */
    public static void getpayaccount(final NewNetCallBack<NewZJInfo> callBack) {
        // The wrapper stores the balance before the caller hears of success.
        request("payaccount", NewZJInfo.class, new NewNetCallBack<NewZJInfo>() {
            @Override
            public void onSuccess(NewZJInfo info) {
                // A null or non-numeric value throws here, on the main thread, and is not turned
                // into onFail. If balance parses but tyb_num does not, usermoney has already
                // changed.
                TYAppService.usermoney = new BigDecimal(info.balance);
                TYAppService.usertyb = new BigDecimal(info.tyb_num);
                if (callBack != null) {
                    callBack.onSuccess(info);
                }
            }

            @Override
            public void onFail(OnetError error) {
                if (callBack != null) {
                    callBack.onFail(error);
                }
            }
        });
    }

    /**
     * The game's pay config.
     */
    public static void getRate(NewNetCallBack<TYGameRateData> callBack) {
        request("rate", TYGameRateData.class, callBack);
    }

    /**
     * Buys yubi with the platform balance.
     */
    public static void pay(double amount, String paypass, int coupon_id, NewNetCallBack<String> callBack) {
        // A double goes as Java's text for it, so 6.0 becomes "6.0".
        request("pay", String.class, callBack, "amount", amount + "", "paypass", paypass, "coupon_id", coupon_id + "");
    }

    /**
     * Pays a game order with yubi.
     */
    public static void TYBPay(String roleid, double money, String amount, String productname, String productdesc,
                              String remark, String serverid, String attach, String paypass, int coupon_id, NetCallBack callBack) {
        // order puts the game order's fields first, then paypass and coupon_id. adapt routes the
        // answer to onInitSuccess or onInitFail.
        request("tybpay", String.class, adapt(callBack), order(roleid, money, amount, productname, productdesc, remark,
                serverid, attach, "paypass", paypass, "coupon_id", coupon_id + ""));
    }

    /**
     * Buys yubi through Alipay (payway "alipay" or "alipayh5").
     */
    public static void aliPayTYB(Activity activity, double amount, int coupon_id, String payway, Handler handler, NetCallBack callBack) {
        // payway is sent as a field and also decides, in alipay, whether the Alipay SDK is
        // started.
        alipay(activity, payway, handler, callBack, "tybalipay", "amount", amount + "", "coupon_id", coupon_id + "",
                "payway", payway);
    }

    /**
     * Pays a game order through Alipay (payway "alipay" or "alipayh5").
     */
    public static void Alipay(Activity activity, String roleid, double money, String amount, String productname,
                              String productdesc, String remark, String serverid, String attach, String payway,
                              int coupon_id, Handler handler, NetCallBack callBack) {
        alipay(activity, payway, handler, callBack, "alipay", order(roleid, money, amount, productname, productdesc,
                remark, serverid, attach, "coupon_id", coupon_id + "", "payway", payway));
    }

    /**
     * Buys yubi through WeChat. An empty payway is the iPaynow channel when now is set, else SwiftPass.
     */
    public static void tyb_wxpay(Activity activity, double amount, int coupon_id, String payway, NetCallBack callBack, boolean now) {
        payway = wxPayway(payway, now);
        // The answer type follows the resolved payway, so the callback gets a WFTData, WXGFBean or
        // SpaySmallBean.
        request("tybwxpay", wxBean(payway), adapt(callBack), "amount", amount + "", "coupon_id", coupon_id + "", "payway", payway);
    }

    /**
     * Pays a game order through the official WeChat channel.
     */
    public static void WXPay(String roleid, double money, String amount, String productname, String productdesc,
                             String remark, String serverid, String attach, int coupon_id, NewNetCallBack<WXGFBean> callBack) {
        // payway is fixed to officialweixin, which matches the WXGFBean answer type.
        request("wxpay", WXGFBean.class, callBack, order(roleid, money, amount, productname, productdesc, remark,
                serverid, attach, "coupon_id", coupon_id + "", "payway", "officialweixin"));
    }

    /**
     * Pays a game order through WeChat by a plugin. An empty payway is the iPaynow channel when now
     * is set, else SwiftPass.
     */
    public static void WFTpay(Activity activity, String roleid, double money, String amount, int coupon_id,
                              String productname, String productdesc, String remark, String serverid, String attach,
                              String payway, NetCallBack callBack, boolean now) {
        payway = wxPayway(payway, now);
        // Same call as WXPay; the two differ by the payway field and the answer type.
        request("wxpay", wxBean(payway), adapt(callBack), order(roleid, money, amount, productname, productdesc, remark,
                serverid, attach, "coupon_id", coupon_id + "", "payway", payway));
    }

    /**
     * A game order's fields, then the call's own.
     */
    private static String[] order(String roleid, double money, String amount, String productname, String productdesc,
                                  String remark, String serverid, String attach, String... more) {
        // Name and value pairs. A null value stays in the array, but post skips it, so that field
        // is missing from the body.
        String[] fields = {"roleid", roleid, "money", money + "", "amount", amount, "productname", productname,
                "productdesc", productdesc, "remark", remark, "serverid", serverid, "attach", attach};
        // copyOf pads with nulls, which arraycopy then fills with the call's own pairs. The 16
        // order entries plus TYBPay's 4 give 20.
        String[] all = Arrays.copyOf(fields, fields.length + more.length);
        System.arraycopy(more, 0, all, fields.length, more.length);
        return all;
    }

    private static String wxPayway(String payway, boolean now) {
        // An empty or null payway is replaced: "" with now set gives "nowweixin", null without now
        // gives "weixin", and "spay_small" stays as given.
        return !TextUtils.isEmpty(payway) ? payway : now ? "nowweixin" : "weixin";
    }

    private static Type wxBean(String payway) {
        // Callers pass wxPayway's result, which is never null; a switch on a null string would
        // throw.
        switch (payway) {
            case "officialweixin":
                return WXGFBean.class;
            case "spay_small":
                return SpaySmallBean.class;
            default:
                // Every other payway, weixin and nowweixin included, is read as WFTData.
                return WFTData.class;
        }
    }

    /**
     * The success call gets the answer: the pay page's URL for "alipayh5", the order for "alipay".
     * An "alipay" order also goes to the Alipay SDK on a background thread, whose result string
     * reaches the handler as message 1000; an "alipay" order that fails reaches it as message 0.
     */
    private static void alipay(final Activity activity, final String payway, final Handler handler,
                               final NetCallBack callBack, String call, String... fields) {
        request(call, String.class, new NewNetCallBack<String>() {
            @Override
            public void onSuccess(final String order) {
                // Any payway other than exactly "alipay", such as "alipayh5", skips the SDK and
                // only reports the answer.
                if (payway.equals("alipay")) {
                    // PayTask.pay blocks until the user finishes in Alipay, so it runs on its own
                    // thread and not on the main thread this callback uses.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String result = new PayTask(activity).pay(order, true);
                            // The result string goes in the message's obj, with what set to 1000.
                            handler.obtainMessage(1000, result).sendToTarget();
                        }
                    }).start();
                }
                // Runs right after the thread starts, so it is not ordered against the 1000
                // message.
                if (callBack != null) {
                    callBack.onInitSuccess(order);
                }
            }

            @Override
            public void onFail(OnetError error) {
                if (payway.equals("alipay")) {
                    // Message 0 carries no obj; the handler can tell the failure by what alone.
                    handler.sendEmptyMessage(0);
                }
                if (callBack != null) {
                    callBack.onInitFail(error);
                }
            }
        }, fields);
    }

    private static <T> NewNetCallBack<T> adapt(final NetCallBack callBack) {
        // A null callback becomes null, which request reads as no delivery.
        if (callBack == null) {
            return null;
        }
        return new NewNetCallBack<T>() {
            @Override
            public void onSuccess(T t) {
                callBack.onInitSuccess(t);
            }

            @Override
            public void onFail(OnetError error) {
                callBack.onInitFail(error);
            }
        };
    }

    private static <T> void request(String call, final Type type, final NewNetCallBack<T> callBack, String... fields) {
        // Host H and call "pay" give "H/pay".
        final String url = TYAppService.host + "/" + call;
        // Insertion order is kept, so appid and token lead the body. A later field with the same
        // name replaces the value but keeps the first position.
        final Map<String, String> form = new LinkedHashMap<>();
        form.put("appid", TYAppService.appid);
        form.put("token", TYAppService.token);
        // fields alternate name and value. An odd count throws ArrayIndexOutOfBoundsException
        // here, on the caller's thread, before anything is queued.
        for (int i = 0; i < fields.length; i += 2) {
            form.put(fields[i], fields[i + 1]);
        }
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                T data = null;
                OnetError error = null;
                try {
                    // A network error, non-JSON text, or a missing code or msg all throw, and end
                    // in the catch below.
                    JsonObject answer = JsonParser.parseString(post(url, form)).getAsJsonObject();
                    if (answer.get("code").getAsInt() == 200) {
                        // Missing or null data gives null to onSuccess. Data that does not fit
                        // type makes Gson throw, which is caught below.
                        data = GSON.fromJson(answer.get("data"), type);
                    } else {
                        error = new OnetError(answer.get("msg").getAsString());
                    }
                } catch (Exception e) {
                    // A timeout, for example, gives "网络请求失败: " followed by the exception's
                    // message, which may be "null".
                    error = new OnetError("网络请求失败: " + e.getMessage());
                }
                // The request still runs without a callback; only delivery is skipped.
                if (callBack == null) {
                    return;
                }
                // failure being null means success, so a null data still counts as success.
                final T success = data;
                final OnetError failure = error;
                // Posting to the main looper keeps callbacks on the UI thread and in worker order.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callBack.onSuccess(success);
                        } else {
                            callBack.onFail(failure);
                        }
                    }
                });
            }
        });
    }

    private static String post(String url, Map<String, String> form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : form.entrySet()) {
            if (field.getValue() != null) {
                // {appid=a, token=null, type=b c} gives "appid=a&type=b+c"; URLEncoder turns a
                // space into +.
                body.append(body.length() == 0 ? "" : "&").append(field.getKey()).append('=')
                        .append(URLEncoder.encode(field.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // A timeout throws SocketTimeoutException, which request turns into onFail.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // Writing a body with doOutput set makes the request a POST.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        // getInputStream throws for HTTP status 400 and above, so such answers become request
        // failures and their body is not read.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            // Runs even when reading throws. The output stream was already closed by its own try.
            connection.disconnect();
        }
    }
}
