/*
 * Recharges the user's in-app balance. The user picks a preset or typed amount, an optional coupon
 * and a channel (Alipay, balance or WeChat), and the pay button starts the matching request.
 * pay_price holds the chosen amount as a string. setText turns it into real_pay_price by applying
 * TYAppService.rate, taking off the coupon when allowed and rounding, and it also writes the
 * button label. Coupon choices arrive through MyCouponEvent and NoSelectEvent, and notifyMoney
 * recounts usable coupons against real_pay_price. toPay sends a zero total or a balance payment
 * through a password dialog and yueZF; Alipay and WeChat go through NetHandler and the payment
 * plugins.
 */
package com.sdk.tysdk.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.sdk.tysdk.R;
import com.sdk.tysdk.TYEvent.Subscribe;
import com.sdk.tysdk.TYEvent.TYEvent;
import com.sdk.tysdk.TYEvent.ThreadMode;
import com.sdk.tysdk.bean.MyCouponListBean;
import com.sdk.tysdk.bean.NewInitSdkBean;
import com.sdk.tysdk.bean.NewZJInfo;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.bean.TYGameRateData;
import com.sdk.tysdk.bean.WFTData;
import com.sdk.tysdk.bean.WXGFBean;
import com.sdk.tysdk.event.ForgetPassEvent;
import com.sdk.tysdk.event.MyCouponEvent;
import com.sdk.tysdk.event.NewWebEvent;
import com.sdk.tysdk.event.NoSelectEvent;
import com.sdk.tysdk.event.WFTPayEvent;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NetCallBack;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.sdk.tysdk.interfaces.PayPassCallBack;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.AppUtils;
import com.sdk.tysdk.utils.Dialogs;
import com.sdk.tysdk.utils.PayResult;
import com.swiftfintech.pay.MainApplication;
import com.swiftfintech.pay.activity.PayPlugin;
import com.swiftfintech.pay.bean.RequestMsg;
import com.tygrm.sdk.constan.TYRCode;

import java.math.BigDecimal;
import java.util.List;

/**
 * Takes its jump listener through a constructor instead of the arguments Bundle, which is the
 * pattern the suppressed ValidFragment lint check flags.
 */
@SuppressLint("ValidFragment")
public class PayTyFragment extends NewBaseF {
    /**
     * Used as the caller tag passed to onJump when the coupon picker is opened.
     */
    public final static String TAG = "PayTyFragment";
    private Button mPay_right_tv;

    private TextView mYue_right;
    private EditText mInput_et;
    private View item_1, item_2, item_3, item_4, item_5, item_6;

    private RelativeLayout tysdkn_recharge_yubi_ali, tysdkn_recharge_yubi_yue, tysdkn_recharge_wx, tysdkn_tv_change_discount;
    private ImageView tysdkn_recharge_yubi_ali_img, tysdkn_recharge_yubi_yue_img, tysdkn_recharge_wx_img, tysdkn_recharge_ybi_icon_discount;
    private TextView tysdkn_recharge_tv_ybi_discount, tysdkn_recharge_ybi_tv_cotent, tysdkn_tv_cz_history;
    private LinearLayout tysdkn_ll_wx, tysdkn_ll_visible;

    /**
     * True while a coupon is taken off the price. setText and both event handlers set it, and
     * notifyMoney stops before rewriting the coupon line while it is true.
     */
    private boolean isSelectDiscount = false;
    /**
     * Holds one of the exact labels "支付宝", "余额" or "微信" from choosePayType. toPay compares against
     * these strings to pick the channel, and setText puts the label in front of the amount on the
     * button.
     */
    private String pay_type = "";

    /**
     * The single shared "paying" dialog from showDialog; the Alipay H5 and WeChat callbacks
     * dismiss it.
     */
    private AlertDialog dialog;
    /**
     * Built in getPayWay from TYAppService.tyb_payway. Its can* checks decide which channel rows
     * are shown and which payway string is sent, so toPay and goWxPay rely on getPayWay having run
     * in init.
     */
    private TYGameRateData tyGameRateData;
    private ProgressBar tysdkn_progressbar;

    /**
     * Amount before rate and coupon, as a whole-number string. It stays empty until a preset or
     * input sets it, and setText returns early while it is empty.
     */
    private String pay_price = "";
    /**
     * Money value of the chosen coupon that setText subtracts; reset to 0 when the coupon is
     * cleared.
     */
    private double discountValue = 0.;
    /**
     * Set by toPay right before each request and sent with every payment call; 0 means no coupon.
     */
    private int coupon_id = 0;//优惠券ID
    private CheckBox tysdkn_cb_choose_yb_coupon;
    private TextView tysdkn_tv_selected_discount;
    /**
     * Coupon chosen in the picker, from MyCouponEvent, and null after NoSelectEvent. While it is
     * null, isCondition is false and no discount is applied.
     */
    private MyCouponListBean.DataBean dataBean;
    /**
     * Amount actually charged, worked out by setText. For example, pay_price "100", rate 0.8 and a
     * checked coupon of value 10 with condition "50" give 100 * 0.8 = 80, which meets 50, so 80 -
     * 10 = 70.
     */
    private double real_pay_price;
    /**
     * True once a coupon was picked through MyCouponEvent and false after NoSelectEvent. The
     * coupon-picker click uses it to choose which amount to hand over.
     */
    private boolean isSelectDiscountValue = false;
    /**
     * Assigned only in the NOW branch of goWxPay.
     */
    private IpaynowPlugin mIpaynowplugin;

    /**
     * Receives the native Alipay result from NetHandler.aliPayTYB on the main thread. Only what
     * 1000 carries a result string for PayResult to parse; any other code is shown as a cancelled
     * or interrupted payment.
     */
    @SuppressLint("HandlerLeak")
    private Handler aliHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”代表支付成功，“8000”代表结果确认中
                    if (TextUtils.equals(resultStatus, "9000")) {
                        show("支付成功");
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        show("支付结果确认中");

                    } else {
                        // 其他值都判断为支付失败
                        show("支付失败");

                    }
                    break;
                default:
                    show("支付取消或者支付过程中遇到了问题,中断了支付");
                    break;
            }
        }
    };

    /**
     * The listener goes to the base class, which onJump and WebViewFragment.newInstance use to
     * move between screens.
     */
    public PayTyFragment(OnFragJumpListener onFragJumpListener) {
        super(onFragJumpListener);
    }

    /**
     * Loads the user's coupons and counts, into usableCount, those of type 5 whose condition is at most
     * the raw pay_price, and shows that count. The rate is not applied here, unlike in notifyMoney.
     * An empty list disables the coupon picker and shows a count of 0.
     */
    private void doChargeChoose() {
        // On success, the response both fills couponList for later recounts and sets the first
        // coupon counter.
        NetHandler.getMyCouponList(TYAppService.token, TYAppService.appid, 1, new NewNetCallBack<MyCouponListBean>() {
            @Override
            public void onSuccess(MyCouponListBean myCouponListBean) {
                if (myCouponListBean != null && myCouponListBean.getData().size() > 0) {
                    couponList = myCouponListBean;
                    Log.e("TAG", couponList.toString());
                    List<MyCouponListBean.DataBean> data = couponList.getData();
                    usableCount = 0;
                    for (MyCouponListBean.DataBean dataBean : data) {
                        // A coupon counts only if its type is 5 and its condition parses to no
                        // more than the raw amount. With pay_price "100", a type-5 coupon with
                        // condition "100" counts, while condition "120" or type 4 does not.
                        if (Float.parseFloat(dataBean.getCondition()) <= Float.parseFloat(pay_price) && dataBean.getType() == 5) {
                            usableCount++;
                        }
                    }
                    tysdkn_recharge_ybi_tv_cotent.setText(Html.fromHtml("有<font color='#F4340E'> " + usableCount + " </font>张优惠券可用"));
                    // Here the picker row stays clickable; only the selected-coupon line changes
                    // to say none is available.
                    if (usableCount == 0) {
                        tysdkn_tv_selected_discount.setText("没有可用优惠券");
                    }
                } else {
                    tysdkn_recharge_ybi_tv_cotent.setText(Html.fromHtml("有<font color='#F4340E'> 0 </font>张优惠券可用"));
                    tysdkn_recharge_ybi_icon_discount.setBackgroundResource(R.drawable.tysdkn_recharge_icon_discount_unuse);
                    tysdkn_tv_change_discount.setClickable(false);

                }
            }

            @Override
            public void onFail(OnetError error) {
                // Failures are only logged, so couponList stays null and notifyMoney leaves the
                // coupon row as it is.
                Log.e("TAG",error.toString());
            }
        });
    }

    /**
     * Number of type-5 coupons whose condition fits the amount. doChargeChoose recounts it against
     * pay_price and notifyMoney against real_pay_price; NoSelectEvent uses it to restore the
     * counter text.
     */
    private int usableCount = 0;

    /**
     * Last non-empty coupon list; notifyMoney does nothing while it is null.
     */
    private MyCouponListBean couponList = null;
    private void doVis() {
        if (dataBean != null) {
            double payValue = isSelectDiscount ? real_pay_price + dataBean.getValue() : real_pay_price;
            if (payValue < Float.parseFloat(dataBean.getCondition())) {
                if (usableCount == 0) {
                    tysdkn_recharge_ybi_tv_cotent.setText(Html.fromHtml("有<font color='#F4340E'> 0 </font>张优惠券可用"));
                    tysdkn_recharge_ybi_icon_discount.setBackgroundResource(R.drawable.tysdkn_recharge_icon_discount_unuse);
                    tysdkn_tv_change_discount.setClickable(false);

                } else {
                    tysdkn_recharge_ybi_icon_discount.setBackgroundResource(R.drawable.tysdkn_recharge_icon_discount);
                    tysdkn_tv_change_discount.setClickable(true);

                    tysdkn_recharge_ybi_tv_cotent.setText(Html.fromHtml("有<font color='#F4340E'> " + usableCount + " </font>张优惠券可用"));

                }
                tysdkn_recharge_tv_ybi_discount.setText("");
            } else {
                tysdkn_recharge_tv_ybi_discount.setText("-￥" + dataBean.getValue());
                tysdkn_tv_change_discount.setClickable(true);

                tysdkn_recharge_tv_ybi_discount.setText(dataBean.getTitle());
            }
        }
    }

    /**
     * Runs last in init, after Alipay was preselected. It hides the Alipay row unless native or H5
     * Alipay is allowed, and hides the WeChat group unless official, NOW or WFT WeChat is allowed.
     * The progress bar is shown and hidden within this same synchronous call, and then the content
     * becomes visible.
     */
    private void getPayWay() {
        tysdkn_progressbar.setVisibility(View.VISIBLE);

        tyGameRateData = new TYGameRateData();
        tyGameRateData.payway = TYAppService.tyb_payway;


        //根据配置判断可用的支付方式
        if (!(tyGameRateData.canZFB() || tyGameRateData.canAlipayH5())) {
            // INVISIBLE keeps the row's space in the layout, while the WeChat group below is
            // removed with GONE.
            tysdkn_recharge_yubi_ali.setVisibility(View.INVISIBLE);
        }

        if (!(tyGameRateData.canWX() || tyGameRateData.canNOW() || tyGameRateData.canWFT())) {
            tysdkn_ll_wx.setVisibility(View.GONE);
        }

        //微信和支付宝都不可用时，默认选中余额支付
        if (!(tyGameRateData.canWX() || tyGameRateData.canNOW() || tyGameRateData.canWFT() || tyGameRateData.canZFB() || tyGameRateData.canAlipayH5())) {
            cleanSelect();
            choosePayType(2);
            tysdkn_recharge_yubi_yue.setSelected(true);
            tysdkn_recharge_yubi_yue_img.setVisibility(View.VISIBLE);

        }
        tysdkn_progressbar.setVisibility(View.GONE);
        tysdkn_ll_visible.setVisibility(View.VISIBLE);
    }

    /**
     * Wiring order matters: listeners are attached first, then the defaults (balance text, Alipay,
     * the first preset) are applied, and getPayWay may then override the channel.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void init(View view) {
        // The coupon request starts before the views are looked up, but its callback writes to
        // views that are assigned later in this same method.
        doChargeChoose();
        AppUtils.getAppIcon(getActivity());

        // Tiles 1 to 6 pass their number to clearStatus through Myclick, which maps them to 50,
        // 100, 200, 300, 500 and 1000.
        item_1 = view.findViewById(R.id.tysdkn_pay_tyb_item_1);
        item_1.setOnClickListener(new Myclick(1));
        item_2 = view.findViewById(R.id.tysdkn_pay_tyb_item_2);
        item_2.setOnClickListener(new Myclick(2));

        item_3 = view.findViewById(R.id.tysdkn_pay_tyb_item_3);
        item_3.setOnClickListener(new Myclick(3));

        item_4 = view.findViewById(R.id.tysdkn_pay_tyb_item_4);
        item_4.setOnClickListener(new Myclick(4));

        item_5 = view.findViewById(R.id.tysdkn_pay_tyb_item_5);
        item_5.setOnClickListener(new Myclick(5));

        item_6 = view.findViewById(R.id.tysdkn_pay_tyb_item_6);
        item_6.setOnClickListener(new Myclick(6));
        mPay_right_tv = view.findViewById(R.id.tysdkn_pay_tyb_right_pay);
        mYue_right = view.findViewById(R.id.tysdkn_pay_right_wdye_tv);
        mInput_et = view.findViewById(R.id.tysdkn_pay_tyb_item_6_et);

        tysdkn_recharge_yubi_ali = view.findViewById(R.id.tysdkn_recharge_yubi_ali);
        tysdkn_recharge_yubi_yue = view.findViewById(R.id.tysdkn_recharge_yubi_yue);
        tysdkn_recharge_wx = view.findViewById(R.id.tysdkn_recharge_wx);

        tysdkn_recharge_yubi_ali_img = view.findViewById(R.id.tysdkn_recharge_yubi_ali_img);
        tysdkn_recharge_yubi_yue_img = view.findViewById(R.id.tysdkn_recharge_yubi_yue_img);
        tysdkn_recharge_wx_img = view.findViewById(R.id.tysdkn_recharge_wx_img);
        tysdkn_recharge_tv_ybi_discount = view.findViewById(R.id.tysdkn_recharge_tv_ybi_discount);
        tysdkn_recharge_ybi_tv_cotent = view.findViewById(R.id.tysdkn_recharge_ybi_tv_cotent);
        tysdkn_recharge_ybi_icon_discount = view.findViewById(R.id.tysdkn_recharge_ybi_icon_discount);
        tysdkn_ll_wx = view.findViewById(R.id.tysdkn_ll_wx);

        tysdkn_tv_change_discount = view.findViewById(R.id.tysdkn_tv_change_discount);
        tysdkn_tv_cz_history = view.findViewById(R.id.tysdkn_tv_cz_history);
        tysdkn_progressbar = view.findViewById(R.id.tysdkn_progressbar);
        tysdkn_ll_visible = view.findViewById(R.id.tysdkn_ll_visible);

        // Opens the recharge history as a web page screen inside the fragment flow.
        tysdkn_tv_cz_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://sdk3.vendor.example/payrecord/run.html";
                onJump(WebViewFragment.newInstance(url, "充值记录", onFragJumpListener), WebViewFragment.TAG, "");
            }
        });
        tysdkn_tv_change_discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Amount handed to the coupon picker. With a coupon picked, pay_price "100" and
                // rate 0.8 give 80, the rate-adjusted amount before any discount; a rate of 0 or
                // 10 or more is ignored, giving 100. With no coupon picked, real_pay_price is
                // used.
                float rmb = isSelectDiscountValue ? (TYAppService.rate > 0 && TYAppService.rate < 10) ? Float.valueOf(pay_price) * (TYAppService.rate) : Float.valueOf(pay_price) : (float) real_pay_price;
                // The amount is stored in the static TYRCode.money before the jump.
                TYRCode.money = rmb;
                onJump(null, ChooseDiscountFragment.TAG, PayTyFragment.TAG);

            }
        });
        // Each channel row follows the same steps: cleanSelect clears every tick and selected
        // state, choosePayType updates pay_type, the label and the coupon count, and then this row
        // is marked. Balance is type 2.
        tysdkn_recharge_yubi_yue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanSelect();
                choosePayType(2);
                tysdkn_recharge_yubi_yue.setSelected(true);
                tysdkn_recharge_yubi_yue_img.setVisibility(View.VISIBLE);

            }
        });
        // Alipay is type 1.
        tysdkn_recharge_yubi_ali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanSelect();
                choosePayType(1);
                tysdkn_recharge_yubi_ali.setSelected(true);
                tysdkn_recharge_yubi_ali_img.setVisibility(View.VISIBLE);

            }
        });
        // WeChat is type 3.
        tysdkn_recharge_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanSelect();
                choosePayType(3);
                tysdkn_recharge_wx.setSelected(true);
                tysdkn_recharge_wx_img.setVisibility(View.VISIBLE);

            }
        });
        // Returning false leaves the touch unconsumed, so the EditText still takes focus and opens
        // the keyboard.
        mInput_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 按下充值金额输入框时显示光标
                    mInput_et.setCursorVisible(true);
                }
                return false;
            }
        });
        mInput_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The layout accepts up to 9 digits only, which Integer.valueOf always takes.
                String input = s.toString();
                // Passing 7 matches no preset, so it only deselects all tiles and keeps the
                // current pay_price.
                if (TextUtils.isEmpty(input)) {
                    clearStatus(7);
                } else {
                    int value = Integer.valueOf(input);
                    // For example, typing "60000" replaces the text with "50000". That replacement
                    // re-enters this watcher with "50000", which passes, and then this outer call
                    // carries on with input set to "50000".
                    if (value > 50000) {
                        mInput_et.setText("50000");
                        input = "50000";
                        show("最大金额不得超过5万");
                    }
                    // pay_price is set before clearStatus(7) so that its setText already sees the
                    // typed amount; notifyMoney then recounts against the new real_pay_price.
                    pay_price = input;
                    clearStatus(7);
                    setText();
                    notifyMoney();

                }
                // Checks the coupon automatically once the amount reaches its condition. The
                // checkbox listener runs only when the state actually changes, and then it calls
                // setText so the discount is applied.
                if (isCondition()) {
                    tysdkn_cb_choose_yb_coupon.setChecked(true);

                } else {
                    if (dataBean != null) {
                        tysdkn_cb_choose_yb_coupon.setChecked(false);
                        tysdkn_tv_selected_discount.setText(Html.fromHtml("<font color=#F4340E size=10sp size=10sp>不满足使用条件</font>"));
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recounts again after the edit has been fully applied to the text.
                notifyMoney();

            }
        });
        tysdkn_tv_selected_discount = view.findViewById(R.id.tysdkn_tv_selected_discount);
        tysdkn_cb_choose_yb_coupon = view.findViewById(R.id.tysdkn_cb_choose_yb_coupon);
        // With no coupon chosen, the box is forced back to unchecked. If it is checked while the
        // condition fails, it unchecks itself, and that nested call goes straight to setText. Each
        // path that is not cut short ends in setText so the price follows the box.
        tysdkn_cb_choose_yb_coupon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (dataBean == null) {
                    tysdkn_tv_selected_discount.setText("暂未选择优惠券");
                    tysdkn_cb_choose_yb_coupon.setChecked(false);
                    return;
                }
                if (isChecked) {
                    if (!isCondition()) {
                        tysdkn_cb_choose_yb_coupon.setChecked(false);
                        tysdkn_tv_selected_discount.setText(Html.fromHtml("<font color=#F4340E size=10sp>不满足使用条件</font>"));
                    } else {
                        tysdkn_tv_selected_discount.setText("使用" + dataBean.getTitle());
                    }
                }
                setText();


            }
        });
        mPay_right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPay();
            }
        });
        // Defaults: choosePayType(1) runs while pay_price may still be empty, so its setText
        // returns early. clearStatus(1) then sets "50" and writes a label such as "支付宝支付50.0元", or
        // "支付宝支付40.0元" with rate 0.8.
        yue();
        choosePayType(1);
        clearStatus(1);
        tysdkn_recharge_yubi_ali.setSelected(true);
        tysdkn_recharge_yubi_ali_img.setVisibility(View.VISIBLE);

        getPayWay();
    }

    /**
     * True when the rate-adjusted amount is at least the coupon's condition, compared as
     * BigDecimal values. For example, pay_price "50" with rate 0 (outside the 0 to 10 range, so
     * ignored) against condition "50" gives compareTo 0, which is true. With rate 0.9 it is 45
     * against 50, which is false.
     */
    private boolean isCondition() {
        if (dataBean == null) {
            return false;
        }
        double pay_value = (TYAppService.rate > 0 && TYAppService.rate < 10) ? Double.valueOf(pay_price) * (TYAppService.rate) : Double.valueOf(pay_price);
        return AppUtils.double2BigDecimal(pay_value).compareTo(AppUtils.double2BigDecimal(Double.valueOf(dataBean.getCondition()))) == 1 || AppUtils.double2BigDecimal(pay_value).compareTo(AppUtils.double2BigDecimal(Double.valueOf(dataBean.getCondition()))) == 0;
    }

    /**
     * Clears the ticks and selected states of all three channel rows so that only the row clicked
     * next is marked.
     */
    private void cleanSelect() {
        tysdkn_recharge_yubi_ali_img.setVisibility(View.INVISIBLE);
        tysdkn_recharge_yubi_yue_img.setVisibility(View.INVISIBLE);
        tysdkn_recharge_wx_img.setVisibility(View.INVISIBLE);
        tysdkn_recharge_yubi_yue.setSelected(false);
        tysdkn_recharge_yubi_ali.setSelected(false);
        tysdkn_recharge_wx.setSelected(false);
    }

    /**
     * The Bundle stays empty; the listener reaches the fragment only through the constructor.
     */
    public static PayTyFragment newInstance(OnFragJumpListener onFragJumpListener) {
        Bundle args = new Bundle();
        PayTyFragment fragment = new PayTyFragment(onFragJumpListener);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Recounts coupons against real_pay_price, which already has the rate and any discount
     * applied. For example, with 70 left after a coupon, a type-5 coupon with condition "80" is
     * not counted. While a coupon is applied it only re-enables the picker and leaves the coupon
     * title in the line. Otherwise, zero usable coupons disables the picker.
     */
    private void notifyMoney() {
        if (couponList != null) {
            if (couponList.getData().size() > 0) {
                Log.e("TAG", couponList.toString());
                List<MyCouponListBean.DataBean> data = couponList.getData();
                usableCount = 0;
                for (MyCouponListBean.DataBean dataBean : data) {
                    if (Float.parseFloat(dataBean.getCondition()) <= real_pay_price && dataBean.getType() == 5) {
                        usableCount++;
                    }
                }
                tysdkn_recharge_ybi_icon_discount.setBackgroundResource(R.drawable.tysdkn_recharge_icon_discount);
                tysdkn_tv_change_discount.setClickable(true);
                if (isSelectDiscount) {
                    return;
                }
                if (usableCount == 0) {
                    tysdkn_recharge_ybi_tv_cotent.setText(Html.fromHtml("有<font color='#F4340E'> 0 </font>张优惠券可用"));
                    tysdkn_recharge_ybi_icon_discount.setBackgroundResource(R.drawable.tysdkn_recharge_icon_discount_unuse);
                    tysdkn_tv_change_discount.setClickable(false);

                } else {
                    tysdkn_recharge_ybi_icon_discount.setBackgroundResource(R.drawable.tysdkn_recharge_icon_discount);
                    tysdkn_tv_change_discount.setClickable(true);

                    tysdkn_recharge_ybi_tv_cotent.setText(Html.fromHtml("有<font color='#F4340E'> " + usableCount + " </font>张优惠券可用"));

                }

            }
        }
    }

    /**
     * Preset numbers 1 to 6 set pay_price and select their tile; any other number only deselects
     * every tile. setText always runs at the end, so the label follows.
     */
    void clearStatus(int product) {
        item_1.setSelected(false);
        item_2.setSelected(false);
        item_3.setSelected(false);
        item_4.setSelected(false);
        item_5.setSelected(false);
        item_6.setSelected(false);

        switch (product) {
            case 1:
                pay_price = "50";
                item_1.setSelected(true);
                break;
            case 2:
                pay_price = "100";
                item_2.setSelected(true);
                break;
            case 3:
                pay_price = "200";
                item_3.setSelected(true);
                break;
            case 4:
                pay_price = "300";
                item_4.setSelected(true);
                break;
            case 5:
                pay_price = "500";
                item_5.setSelected(true);
                break;
            case 6:
                pay_price = "1000";
                item_6.setSelected(true);
                break;
        }
        setText();
    }

    class MyClick2 implements View.OnClickListener {

        int type;

        public MyClick2(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            choosePayType(type);

        }
    }

    /**
     * Click handler for a preset tile; type is the preset number given to clearStatus.
     */
    class Myclick implements View.OnClickListener {
        int type;

        public Myclick(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // Clearing the input first lets the text watcher's clearStatus(7) run before
            // clearStatus(type) below, so the tile selected here is not deselected again.
            mInput_et.setText("");
            mInput_et.setCursorVisible(false);
            // 清空item状态
            clearStatus(type);
            // Same coupon check as typed input: the box is checked when the new preset reaches the
            // condition, and otherwise it is unchecked with a warning if a coupon is chosen.
            if (isCondition()) {
                tysdkn_cb_choose_yb_coupon.setChecked(true);
            } else {
                if (dataBean != null) {
                    tysdkn_cb_choose_yb_coupon.setChecked(false);
                    tysdkn_tv_selected_discount.setText(Html.fromHtml("<font color=#F4340E size=10sp>不满足使用条件</font>"));
                }
            }
            notifyMoney();

        }
    }

    /**
     * Builds the layout and wires it through init on each call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tysdkn_pay_ty_f, null, false);
        init(view);
        // The clickable root consumes taps so they do not reach views behind this screen.
        view.setClickable(true);

        return view;
    }

    /**
     * Delivered on the main thread when a coupon is picked. setChecked fires the checkbox listener
     * only on a change of state, and that listener's setText runs before discountValue is updated
     * below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MyCouponEvent event) {
        dataBean = event.dataBean;
        if (dataBean == null || !isCondition()) {
            tysdkn_cb_choose_yb_coupon.setChecked(false);
            tysdkn_tv_selected_discount.setText(Html.fromHtml("<font color=#F4340E size=10sp>不满足使用条件</font>"));
        } else {
            tysdkn_cb_choose_yb_coupon.setChecked(true);
            tysdkn_tv_selected_discount.setText("使用" + dataBean.getTitle());


        }
        discountValue = event.dataBean.getValue();
        tysdkn_recharge_ybi_tv_cotent.setText(dataBean.getTitle());
        isSelectDiscount = true;
        tysdkn_recharge_tv_ybi_discount.setText("-￥" + dataBean.getValue());
        tysdkn_recharge_tv_ybi_discount.setVisibility(View.VISIBLE);
        isSelectDiscountValue = true;
        // Recomputed after discountValue is set, since any setText from the checkbox listener
        // above still used the previous value.
        setText();
    }

    /**
     * Clears every coupon field, unchecks the box and puts back the usable-coupon counter from
     * usableCount before recomputing the price.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoSelectEvent event) {
        isSelectDiscountValue = false;
        discountValue = 0;
        dataBean = null;
        tysdkn_cb_choose_yb_coupon.setChecked(false);
        tysdkn_tv_selected_discount.setText("暂未选择优惠券");
        if (usableCount == 0) {
            tysdkn_recharge_ybi_tv_cotent.setText(Html.fromHtml("有<font color='#F4340E'> 0 </font>张优惠券可用"));
            tysdkn_recharge_ybi_icon_discount.setBackgroundResource(R.drawable.tysdkn_recharge_icon_discount_unuse);
            tysdkn_tv_change_discount.setClickable(false);

        } else {
            tysdkn_recharge_ybi_icon_discount.setBackgroundResource(R.drawable.tysdkn_recharge_icon_discount);
            tysdkn_tv_change_discount.setClickable(true);

            tysdkn_recharge_ybi_tv_cotent.setText(Html.fromHtml("有<font color='#F4340E'> " + usableCount + " </font>张优惠券可用"));

        }
        tysdkn_recharge_tv_ybi_discount.setText("");
        isSelectDiscount = false;
        setText();


    }


    /**
     * Orientation changes need no layout change on this screen.
     */
    @Override
    void onScreenOrientationChange(boolean isPortrait) {

    }

    void setText() {
        if (TextUtils.isEmpty(pay_price)) {
            return;
        }
        // The rate is applied only when it is strictly between 0 and 10; for example, "200" with
        // rate 0.95 gives 190.0, and with rate 10 it stays 200.0.
        double pay_value = (TYAppService.rate > 0 && TYAppService.rate < 10) ? Double.valueOf(pay_price) * (TYAppService.rate) : Double.valueOf(pay_price);
        real_pay_price = pay_value;

        if (isCondition() && tysdkn_cb_choose_yb_coupon.isChecked()) {
            tysdkn_recharge_tv_ybi_discount.setVisibility(View.VISIBLE);
            tysdkn_recharge_ybi_tv_cotent.setText(dataBean.getTitle());
            // The coupon comes off only when its condition holds and the box is checked, and the
            // result is floored at 0. For example, 30 - 50 gives 0, which toPay sends through the
            // password dialog.
            real_pay_price -= discountValue;
            if (real_pay_price <= 0) {
                real_pay_price = 0;
            }
            isSelectDiscount = true;
        } else {
            isSelectDiscount = false;
            tysdkn_recharge_tv_ybi_discount.setVisibility(View.INVISIBLE);
        }

        // Rounds half-up to two decimals, so a value such as 66.6666 becomes 66.67.
        real_pay_price = new BigDecimal(real_pay_price).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        StringBuilder builder = new StringBuilder();
        // Gives labels like "微信支付70.0元". The amount uses the double's text form, so whole amounts
        // end in ".0".
        builder.append(pay_type)
                .append("支付")
                .append(real_pay_price)
                .append("元");
        if (dataBean != null) {
            if (isSelectDiscountValue) {
                Float.parseFloat(dataBean.getCondition());
            }
        }
        mPay_right_tv.setText(builder.toString());
    }

    /**
     * Types 1, 2 and 3 set the three channel labels, and any other type keeps the current one. The
     * calls that follow refresh the price label, reload the balance from the server and recount
     * coupons on every channel change.
     */
    void choosePayType(int type) {
        switch (type) {
            case 1:
                pay_type = "支付宝";
                break;
            case 2:
                pay_type = "余额";
                break;
            case 3:
                pay_type = "微信";
                break;
            default:
                break;
        }
        setText();
        yue();
        notifyMoney();

    }

    /**
     * Dismisses any earlier dialog first, so the dialog field always points at the one now
     * showing.
     */
    public AlertDialog showDialog() {

        if (dialog != null) {
            dialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("支付中...");
        dialog = builder.show();
        return dialog;
    }

    void toPay() {
        // coupon_id is the coupon that setText took off real_pay_price, or 0.
        if (dataBean != null && isCondition() && tysdkn_cb_choose_yb_coupon.isChecked()) {
            // Uses the same test as setText, so the coupon sent matches the discount shown.
            coupon_id = dataBean.getId();
        } else {
            coupon_id = 0;
        }
        // Only a negative amount returns here. A total of 0 after a discount pays by password below.
        if (real_pay_price < 0) {
            return;
        }
        if (TextUtils.isEmpty(real_pay_price + "")) {
            return;
        }
        // A zero total always goes through the balance password flow, whatever channel is
        // selected, and sends the coupon with an amount of 0.
        if (real_pay_price == 0) {
            Dialogs.showTYPayPassDialog(getActivity(), real_pay_price + "", new PayPassCallBack() {
                @Override
                public void forget() {
                    TYEvent.getDefault().post(new ForgetPassEvent());
                }

                @Override
                public void pay(String pass) {
                    // This dialog is separate from the dialog field and is closed by yueZF's
                    // callback.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("支付中...");
                    AlertDialog alertDialog = builder.show();

                    yueZF(real_pay_price, pass, alertDialog);

                }
            });
        } else {
            // Sends "alipayh5" when H5 Alipay is allowed and "alipay" otherwise. The waiting
            // dialog is shown only for H5, because the native result comes back through
            // aliHandler.
            if (TextUtils.equals(pay_type, "支付宝")) {
                String payway = "alipay";
                if (tyGameRateData.canAlipayH5()) {
                    payway = "alipayh5";
                }
                if (tyGameRateData.canAlipayH5()) {
                    showDialog();
                }
                // Copied to a new local so the anonymous callback can capture it, since Java
                // requires captured locals to be effectively final.
                String finalPayway = payway;
                NetHandler.aliPayTYB(getActivity(), real_pay_price, coupon_id, payway, aliHandler, new NetCallBack() {
                    @Override
                    public <T> void onInitSuccess(T t) {
                        // Only the H5 path acts on success: t is taken as a URL and opened with
                        // ACTION_VIEW when the Alipay app is installed.
                        if (finalPayway.equals("alipayh5")) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            if (AppUtils.checkAliPayInstalled(getActivity())) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) t)));
                            } else {
                                AppUtils.show(getActivity(), "您未安装支付宝客户端！");
                            }
                        }
                    }

                    @Override
                    public <T> void onInitFail(T t) {
                        // Dismisses the shared dialog if one exists, then reports failure.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        show("支付失败");
                    }
                });
            } else if (TextUtils.equals(pay_type, "余额")) {
                // Balance payment asks for the password first and charges real_pay_price with the
                // current coupon_id.
                Dialogs.showTYPayPassDialog(getActivity(), real_pay_price + "", new PayPassCallBack() {
                    @Override
                    public void forget() {
                        TYEvent.getDefault().post(new ForgetPassEvent());

                    }

                    @Override
                    public void pay(String pass) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("支付中...");
                        AlertDialog alertDialog1 = builder.show();
                        yueZF(real_pay_price, pass, alertDialog1);
                    }
                });
            } else if (TextUtils.equals(pay_type, "微信")) {
                goWxPay();
            }
        }
    }

    /**
     * Needs an attached activity and an installed WeChat app. The shared dialog is shown except
     * for NOW, since only the WFT and official branches dismiss it on success.
     */
    private void goWxPay() {
        if (getActivity() == null) {
            return;
        }
        if (!AppUtils.isWeixinAvailible(getActivity())) {
            show("没有安装微信!");
            return;
        }
        if (!tyGameRateData.canNOW()) {
            showDialog();
        }
        String payway = "weixin";
        // The request picks NOW first, then WFT, then official, as the result handler below checks.
        if (tyGameRateData.canNOW()) {
            payway = "nowweixin";
        } else if (tyGameRateData.canWFT()) {
            payway = "weixin";
        } else if (tyGameRateData.canWX()) {
            payway = "officialweixin";
        } else {
            show("未知的支付方式，请联系客服反馈");
            return;
        }
        // canNOW() is passed as the last argument. The success callback casts t using the same
        // order: WFTData for NOW and WFT, and WXGFBean for official.
        NetHandler.tyb_wxpay(getActivity(), real_pay_price, coupon_id, payway, new NetCallBack() {


            @Override
            public <T> void onInitSuccess(T t) {
                if (t == null) {
                    return;
                }
                // NOW path: the plugin is set up with the current activity and then given the
                // transaction string from the response.
                if (tyGameRateData.canNOW()) {
                    WFTData tydata = (WFTData) t;
                    if (tydata == null) {
                        return;
                    }
                    //获取插件实例
                    mIpaynowplugin = IpaynowPlugin.getInstance()
                            .init(getActivity());
                    mIpaynowplugin.unCkeckEnvironment();//不检测环境
                    String paystring = tydata.getPay_info();
                    //传入后台返回的交易串开始交易
                    if (!TextUtils.isEmpty(paystring) && mIpaynowplugin != null) {
                        mIpaynowplugin.setCallResultReceiver(new ReceivePayResult() {
                            @Override
                            public void onIpaynowTransResult(ResponseParams response) {

                                String respCode = response.respCode;//00 成功 01 失败 02 取消 03 未知
                                String respMsg = response.respMsg;//错误信息
                                String errorCode = response.errorCode; //错误类型
                                StringBuilder loginfo = new StringBuilder();

                                String showMsg = "";//根据以上三个信息来判断交易结果
                                // "00" shows "支付成功". Other codes show the log text; for example,
                                // "01" with errorCode E and respMsg M gives "交易状态:失败\n错误码:E原因:M",
                                // and "02" gives "交易状态:取消". An unknown code shows its code and
                                // message.
                                if (respCode.equals("00")) {
                                    showMsg = "交易状态:成功";
                                } else if (respCode.equals("02")) {
                                    showMsg = "交易状态:取消";
                                } else if (respCode.equals("01")) {
                                    loginfo.append("交易状态:失败");
                                    loginfo.append("\n");
                                    loginfo.append("错误码:");
                                    loginfo.append(errorCode);
                                    showMsg = "原因:" + respMsg;//原因
                                } else if (respCode.equals("03")) {
                                    loginfo.append("交易状态:未知");
                                    loginfo.append("\n");
                                    showMsg = "原因:" + respMsg;//原因
                                } else {
                                    loginfo.append("respCode=" + respCode);
                                    loginfo.append("\n");
                                    loginfo.append("respMsg=" + respMsg);

                                }
                                loginfo.append(showMsg);
                                show(respCode.equals("00") ? "支付成功" : loginfo.toString());
                            }
                        })
                                .pay(paystring);
                    }
                } else if (tyGameRateData.canWFT()) {
                    // WFT path: a WAP WeChat request is built from the order number, token and
                    // amount in the response and opened as an H5 payment. WFTPayEvent then carries
                    // pay_price, the amount before rate and coupon.
                    dialog.dismiss();
                    if (t != null) {
                        WFTData wftData = (WFTData) t;
                        RequestMsg msg = new RequestMsg();
                        msg.setMoney(Double.valueOf(wftData.getPayamount()));
                        msg.setTokenId(wftData.getToken_id());
                        msg.setOutTradeNo(wftData.getOrder_no());
                        msg.setTradeType(MainApplication.PAY_WX_WAP);
                        PayPlugin.unifiedH5Pay(getActivity(), msg);
                        TYEvent.getDefault().post(new WFTPayEvent(Double.parseDouble(pay_price)));

                    }
                } else if (tyGameRateData.canWX()) {
                    // Official path: the WeChat config string is URL-encoded and placed into the
                    // pay URL built from the init data, which is then opened as a web screen
                    // through NewWebEvent. If the init data is null, only the dialog is dismissed.
                    if (t != null) {
                        WXGFBean wxgfBean = (WXGFBean) t;
                        dialog.dismiss();
                        String officialweixinconfig = wxgfBean.officialweixinconfig;
                        String orderno = wxgfBean.order_no;
                        double amount = wxgfBean.payamount;
                        NewInitSdkBean initdata = TYAppService.sNewInitSdkBean;
                        if (initdata != null) {
                            String encodedOfficialweixinconfig = Uri.encode(officialweixinconfig);
                            String url = initdata.getPayUrl(orderno, amount + "", encodedOfficialweixinconfig);
                            TYEvent.getDefault().post(new NewWebEvent(url, "订单支付"));

                        }

                    }
                }
            }

            // When present, t is an OnetError whose message is shown.
            @Override
            public <T> void onInitFail(T t) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (t != null) {
                    OnetError error = (OnetError) t;
                    show(error.getMsg());
                } else {
                    show("支付失败");
                }
            }
        }, tyGameRateData.canNOW());
    }

    /**
     * Shows the cached TYAppService.usermoney at once and then replaces it with the balance from
     * the server. When the cached value is null, neither the text nor the request happens.
     */
    private void yue() {
        BigDecimal yue = TYAppService.usermoney;
        if (yue != null) {

            mYue_right.setText(yue.toString() + "元");
            NetHandler.getpayaccount(new NewNetCallBack<NewZJInfo>() {
                @Override
                public void onSuccess(NewZJInfo newZJInfo) {
                    String usermoney = newZJInfo.balance;
                    if (usermoney != null) {

                        // A null balance in the response keeps the cached text.
                        mYue_right.setText(usermoney + "元");
                    }

                }

                @Override
                public void onFail(OnetError error) {
                    show(error.getMsg());
                }
            });
        }
    }

    /**
     * The pay_price parameter hides the field: callers pass real_pay_price, the rate-adjusted and
     * discounted amount, not the raw string. coupon_id comes from the preceding toPay call, and
     * the tip dialog is closed on both outcomes.
     */
    private void yueZF(double pay_price, String pass, AlertDialog tip) {
        Log.e("TAG", pay_price + "________" + coupon_id);

        NetHandler.pay(pay_price, pass, coupon_id, new NewNetCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                show("支付成功");
                if (tip != null) {
                    tip.dismiss();
                }
            }

            @Override
            public void onFail(OnetError error) {
                show("支付失败 : " + error.getMsg());
                if (tip != null) {
                    tip.dismiss();
                }
            }
        });
    }
}
