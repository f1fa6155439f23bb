/*
 * Drives the in-SDK payment screen: it shows the order amount, any discount rate and the amount
 * due, lets the player pick Alipay, WeChat or 宇币 and optionally a coupon, then starts the matching
 * NetHandler payment call. Building the view starts NetHandler.getRate, whose callback reveals the
 * page, hides unavailable methods, preselects one through firstChoose and only then loads coupons.
 * payType, price, dataBean, checkFlag and discountValue are shared state: choosePayType, the
 * coupon events and the checkbox listener change them and then call setData, which recomputes
 * price. toPay reads price and coupon_id to pick the payment route, and each route reports its
 * outcome through AppUtils.onPayReqSuc or onPayReqFail.
 */
package com.sdk.tysdk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.sdk.tysdk.bean.ErrorMsg;
import com.sdk.tysdk.bean.MyCouponListBean;
import com.sdk.tysdk.bean.NewZJInfo;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.bean.SpaySmallBean;
import com.sdk.tysdk.bean.TYGameRateData;
import com.sdk.tysdk.bean.TYPayParam;
import com.sdk.tysdk.bean.WFTData;
import com.sdk.tysdk.bean.WXGFBean;
import com.sdk.tysdk.event.FinishSDkEvent;
import com.sdk.tysdk.event.MyCouponEvent;
import com.sdk.tysdk.event.NoSelectEvent;
import com.sdk.tysdk.event.WFTPayEvent;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NetCallBack;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.AppUtils;
import com.sdk.tysdk.utils.Dialogs;
import com.sdk.tysdk.utils.PayResult;
import com.swiftfintech.pay.MainApplication;
import com.swiftfintech.pay.activity.PayPlugin;
import com.swiftfintech.pay.bean.RequestMsg;
import com.tygrm.sdk.constan.TYRCode;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 外部SDK支付 支付方式选择界面
 *
 */
@SuppressLint("ValidFragment")
public class GamePayFragment extends NewBaseF {

    public static final String TAG = GamePayFragment.class.getSimpleName();
    private TextView mPrice;

    private View mNo_land_view;
    private TextView mNeedPay;
    private TextView mCurrentZK;
    private TextView mYb_count1;
    private TextView mNo_land_topay;
    private View no_land_zfb;
    private View no_land_wx;
    private View no_land_yb;

    private View tysdkn_rl_root_img_yubi;
    private View tysdkn_rl_root_img_wechat;
    private View tysdkn_rl_root_img_zhifubao;

    /**
     * Order details read from the arguments in onCreateView; money, roleid, serverid and the
     * product fields are passed unchanged to every payment request.
     */
    private TYPayParam mParam;

    /**
     * Set only when the rate data allows the Ipaynow route; goWxPay then skips its own progress
     * dialog and passes this flag to NetHandler.WFTpay, and the WFTpay callback uses it to pick
     * the Ipaynow branch.
     */
    private boolean nowPAY = false;

    private IpaynowPlugin mIpaynowplugin;

    //优惠券
    private TextView tysdkn_tv_cz_integral;//充值获得积分
    private TextView tysdkn_tv_use_coupon;//使用优惠券
    private ImageView tysdkn_recharge_icon_discount;//使用优惠券图标
    private TextView tysdkn_recharge_tv_cotent;//可用优惠券
    private TextView tysdkn_recharge_tv_discount;//优惠抵扣
    private TextView tysdkn_tv_cz_history;//充值记录
    private TextView tysdkn_game_pay_jf;//可获得积分
    private LinearLayout tysdkn_ll_game_pay_jf;//积分栏
    private ProgressBar tysdkn_pb;
    private RelativeLayout tysdkn_rl_pay_page;
    /**
     * The one progress dialog owned by this fragment; showDialog replaces it, dismissDialog and
     * onDestroyView close it.
     */
    private AlertDialog show;
    /**
     * Payment options and bonus-point rate from NetHandler.getRate. It stays null until that call
     * succeeds, so the pay routes that read it depend on the page having loaded.
     */
    private TYGameRateData tyGameRateData;
    private CheckBox tysdkn_cb_choose_coupon;
    /**
     * True only while the checkbox is ticked and isCondition held at that moment; setData
     * subtracts discountValue only when this and isCondition are both true.
     */
    private boolean checkFlag = false;
    /**
     * Coupon amount to subtract in setData. It is 0 for type 4 coupons and after NoSelectEvent.
     */
    private double discountValue = 0;
    /**
     * "#.00" drops the leading zero for amounts under 1 (0.5 becomes ".50"), so setPayText,
     * goAlipay and goWxPay put a "0" in front when needed.
     */
    private DecimalFormat df = new DecimalFormat("#.00");
    private RelativeLayout tysdkn_tv_game_pay_change_discount;
    /**
     * Copied from the rate data; makes goAlipay send "alipayh5" and handle the returned link
     * itself instead of "alipay".
     */
    private boolean alipayh5;

    /**
     * The listener goes to the constructor and the order travels in the arguments Bundle under
     * "param", which onCreateView reads back.
     */
    public static GamePayFragment newInstance(TYPayParam param, OnFragJumpListener onFragJumpListener) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("param", param);
        GamePayFragment payFragment = new GamePayFragment(onFragJumpListener);
        payFragment.setArguments(bundle);
        return payFragment;
    }

    public GamePayFragment(OnFragJumpListener onFragJumpListener) {
        super(onFragJumpListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cast from the Serializable stored by newInstance; the null check below only guards the
        // log line, and later code reads mParam directly.
        mParam = (TYPayParam) getArguments().getSerializable("param");
        if (mParam != null) {
            Log.e("tysdk_pay_param", mParam.toString());
        }
        View view = inflater.inflate(R.layout.tysdkn_game_recharge_content, null, false);
        initView(view);
        view.setClickable(true);

        // Refreshes the balance label from the server. initView has already filled it from the
        // cached TYAppService.usertyb, so a successful reply overwrites that text; a failure
        // leaves the cached text.
        NetHandler.getpayaccount(new NewNetCallBack<NewZJInfo>(){
            @Override
            public void onSuccess(NewZJInfo bean) {
                String tyb = bean.tyb_num;
                if(!TextUtils.isEmpty(tyb)) {
                    String myYUBIhtml = "<font color='#ffffff' size='11sp'>我的宇币: </font><font color='#E6454A' size='11sp'>" + tyb + "个</font>";
                    mYb_count1.setText(Html.fromHtml(myYUBIhtml));

                    Log.w("TYYSDK", "myYUBIhtml : " + myYUBIhtml);
                }
            }

            @Override
            public void onFail(OnetError error) {

            }
        } );

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes any payment progress dialog left open so it does not outlive the view.
        if (show != null) {
            show.dismiss();
        }
    }

    /**
     * 充值 选择优惠券
     */
    private void doChargeChoose() {

        // Fetches the player's coupons with the cached token and appid; only success continues,
        // into doChargeAuto. It runs from the rate callback after firstChoose, so setData has
        // already set price.
        NetHandler.getMyCouponList(TYAppService.token, TYAppService.appid, 1, new NewNetCallBack<MyCouponListBean>(){

            @Override
            public void onSuccess(MyCouponListBean bean) {
                Log.e("TAG",bean.toString());

                doChargeAuto(bean);
            }

            @Override
            public void onFail(OnetError error) {
                Log.e("TAG",error.toString());
            }
        });
    }

    /**
     * 统计满足使用条件的优惠券数量
     */
    private void doChargeAuto(MyCouponListBean bean) {
        // A coupon counts as usable when its condition is no more than the current amount due and
        // its type is 6 or 4, or type 1 while TYRCode.scene is 1; && binds tighter than ||, so the
        // scene check applies to type 1 only. Example: with price "80.00", a type 6 coupon with
        // condition "50" counts and one with "100" does not.
        if (bean != null && bean.getData().size() > 0) {
            Log.e("TAG", bean.toString());
            List<MyCouponListBean.DataBean> data = bean.getData();
            for (MyCouponListBean.DataBean item : data) {
                if (Float.parseFloat(item.getCondition()) <= Float.parseFloat(price)
                        && (item.getType() == 6 || item.getType() == 1 && TYRCode.scene == 1 || item.getType() == 4)) {
                    usableCount++;
                }
            }
            // Message 1 always refreshes the count label and enables the chooser. Message 2 then
            // greys the icon and disables the chooser only when the count is zero; a null or empty
            // list instead sends 419.
            handler.sendEmptyMessage(1);
            if (usableCount != 0) {
                return;
            }
            handler.sendEmptyMessage(2);
        } else {
            handler.sendEmptyMessage(419);
        }
    }

    /**
     * Coupon chosen through MyCouponEvent, or null when none is chosen; isCondition, toPay and the
     * checkbox listener read it.
     */
    private MyCouponListBean.DataBean dataBean;

    /**
     * Receives the coupon picked in ChooseDiscountFragment on the main thread. Type 4 coupons
     * never set a money discount. Other coupons keep their value even when the condition fails,
     * but setData ignores it then because isCondition is false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MyCouponEvent event) {

        dataBean = event.dataBean;

        if (dataBean.getType() == 4 && isCondition()) {
            // setChecked(true) fires the checkbox listener, which sets checkFlag and runs setData
            // before the labels below change; setData runs again at the end with the final text.
            tysdkn_cb_choose_coupon.setChecked(true);
            tysdkn_tv_use_coupon.setText("使用" + dataBean.getTitle());
            discountValue = 0;
        } else if (dataBean != null && isCondition() && dataBean.getType() != 4) {
            tysdkn_cb_choose_coupon.setChecked(true);
            tysdkn_tv_use_coupon.setText("使用" + dataBean.getTitle());
            discountValue = event.dataBean.getValue();
        } else {
            tysdkn_cb_choose_coupon.setChecked(false);
            tysdkn_tv_use_coupon.setText(Html.fromHtml("<font color=#F4340E>不满足使用条件</font>"));
            discountValue = event.dataBean.getValue();
        }

        tysdkn_recharge_tv_cotent.setText(dataBean.getTitle());
        // Type 4 coupons show no deduction amount; others show their value as a minus figure.
        tysdkn_recharge_tv_discount.setText(dataBean.getType() == 4 ? "" : "-￥" + dataBean.getValue());
        setData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoSelectEvent event) {
        discountValue = 0;
        dataBean = null;
        tysdkn_cb_choose_coupon.setChecked(false);
        tysdkn_tv_use_coupon.setText("暂未选择优惠券");
        tysdkn_recharge_tv_discount.setText("");
        handler.sendEmptyMessage(1);
        if (usableCount == 0) {
            handler.sendEmptyMessage(2);
        }
        setData();
    }

    private void initView(View view) {
        tysdkn_cb_choose_coupon = view.findViewById(R.id.tysdkn_cb_choose_coupon);
        tysdkn_tv_cz_integral = view.findViewById(R.id.tysdkn_tv_cz_integral);
        tysdkn_tv_use_coupon = view.findViewById(R.id.tysdkn_tv_use_coupon);
        tysdkn_recharge_icon_discount = view.findViewById(R.id.tysdkn_recharge_icon_discount);
        tysdkn_recharge_tv_cotent = view.findViewById(R.id.tysdkn_recharge_tv_cotent);
        tysdkn_recharge_tv_discount = view.findViewById(R.id.tysdkn_recharge_tv_discount);
        tysdkn_tv_cz_history = view.findViewById(R.id.tysdkn_tv_cz_history);
        tysdkn_ll_game_pay_jf = view.findViewById(R.id.tysdkn_ll_game_pay_jf);
        // Opens the order history page in WebViewFragment through the shared onJump path.
        tysdkn_tv_cz_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://sdk.paysdk.example/gameorder/run.html";
                onJump(WebViewFragment.newInstance(url, "充值记录", onFragJumpListener), WebViewFragment.TAG, "");
            }
        });
        // Keeps checkFlag in step with the checkbox. With no coupon, or one that fails
        // isCondition, the box is forced back to unchecked; that setChecked(false) calls this
        // listener again with isChecked false, which clears checkFlag and runs setData.
        tysdkn_cb_choose_coupon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (dataBean == null) {
                    tysdkn_tv_use_coupon.setText("暂未选择优惠券");
                    tysdkn_cb_choose_coupon.setChecked(false);
                    return;
                }
                if (isChecked) {
                    if (isCondition()) {
                        checkFlag = true;
                        tysdkn_tv_use_coupon.setText("使用" + dataBean.getTitle());
                    } else {
                        tysdkn_cb_choose_coupon.setChecked(false);
                        tysdkn_tv_use_coupon.setText(Html.fromHtml("<font color=#F4340E>不满足使用条件</font>"));
                        checkFlag = false;
                    }
                } else {
                    checkFlag = false;
                }
                setData();
            }
        });
        tysdkn_rl_pay_page = view.findViewById(R.id.tysdkn_rl_pay_page);
        tysdkn_pb = view.findViewById(R.id.tysdkn_progressbar);
        mNo_land_topay = view.findViewById(R.id.tysdkn_game_pay_no_land_topay);
        // Both info dialogs read their text from TYAppService.sNewInitSdkBean and do nothing when
        // it or the text is missing.
        view.findViewById(R.id.tysdkn_game_pay_jf_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TYAppService.sNewInitSdkBean == null) {
                    return;
                }

                String jifenjieshao = TYAppService.sNewInitSdkBean.jifenjieshao;
                Log.w("TYYSDK", "jifenjieshao : " + jifenjieshao);

                if (TextUtils.isEmpty(jifenjieshao)) {
                    return;
                }

                Dialogs.showMessageDialog(getActivity(), "积分说明", jifenjieshao, "我知道了");

            }
        });

        view.findViewById(R.id.tysdkn_game_pay_vip_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TYAppService.sNewInitSdkBean == null) {
                    return;
                }
                String vipjieshao = TYAppService.sNewInitSdkBean.vipjieshao;
                if (TextUtils.isEmpty(vipjieshao)) {
                    return;
                }

                Dialogs.showMessageDialog(getActivity(), "VIP说明", vipjieshao, "我知道了");
            }
        });

        mYb_count1 = view.findViewById(R.id.tysdkn_game_pay_yb_count_land);
        tysdkn_game_pay_jf = view.findViewById(R.id.tysdkn_game_pay_jf);

        tysdkn_tv_game_pay_change_discount = view.findViewById(R.id.tysdkn_tv_game_pay_change_discount);
        tysdkn_tv_game_pay_change_discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the current amount due in TYRCode.money before opening
                // ChooseDiscountFragment, which sends back MyCouponEvent or NoSelectEvent.
                TYRCode.money = Float.parseFloat(price);
                onJump(ChooseDiscountFragment.newInstance(TAG, onFragJumpListener), ChooseDiscountFragment.TAG, "");
            }
        });


        // Cached balance shown at once; the getpayaccount call in onCreateView may replace it
        // later.
        BigDecimal usertyb = TYAppService.usertyb;
        if (usertyb != null) {
            String myYUBIhtml = "<font color='#ffffff' size='11sp'>我的宇币: </font><font color='#E6454A' size='11sp'>" + usertyb.toString() + "个</font>";
            mYb_count1.setText(Html.fromHtml(myYUBIhtml));
        }
        view.findViewById(R.id.tysdkn_game_pay_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back button reports the payment as cancelled with the order amount.
                AppUtils.onPayReqFail(getActivity(), "取消支付", mParam.money);
            }
        });
        mNo_land_view = view.findViewById(R.id.tysdkn_game_pay_bottom);
        mPrice = view.findViewById(R.id.tysdkn_game_pay_price);
        mCurrentZK = view.findViewById(R.id.tysdkn_game_pay_zk);
        mNeedPay = view.findViewById(R.id.tysdkn_game_pay_pay);
        no_land_zfb = view.findViewById(R.id.tysdkn_game_pay_no_land_zfb);
        no_land_wx = view.findViewById(R.id.tysdkn_game_pay_no_land_wx);
        no_land_yb = view.findViewById(R.id.tysdkn_game_pay_no_land_yb);

        tysdkn_rl_root_img_yubi = view.findViewById(R.id.tysdkn_rl_root_img_yubi);
        tysdkn_rl_root_img_wechat = view.findViewById(R.id.tysdkn_rl_root_img_wechat);
        tysdkn_rl_root_img_zhifubao = view.findViewById(R.id.tysdkn_rl_root_img_zhifubao);
        // The tags 1, 2 and 3 are payType values: Alipay, WeChat and 宇币, as in setData's name
        // switch.
        no_land_zfb.setOnClickListener(new MyClick1(1));
        no_land_wx.setOnClickListener(new MyClick1(2));
        no_land_yb.setOnClickListener(new MyClick1(3));

        mNo_land_topay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPay();
            }
        });
        AppUtils.setTextViewBackground(mNo_land_topay);
        // The page stays hidden behind the progress bar until getRate answers; on failure only the
        // bar is hidden and an error is shown.
        tysdkn_pb.setVisibility(View.VISIBLE);
        tysdkn_rl_pay_page.setVisibility(View.GONE);

        NetHandler.getRate(new NewNetCallBack<TYGameRateData>() {
            @Override
            public void onSuccess(TYGameRateData bean) {
                tysdkn_pb.setVisibility(View.GONE);
                tysdkn_rl_pay_page.setVisibility(View.VISIBLE);
                if (bean != null) {
                    tyGameRateData = bean;
                }

                // Points are the order amount times the rate, truncated toward zero. Example:
                // money 68 and bonus_points 1.5 give 102.0, shown as 102.
                if (tyGameRateData.getBonus_points() == 0) {
                    tysdkn_ll_game_pay_jf.setVisibility(View.GONE);
                } else {
                    tysdkn_ll_game_pay_jf.setVisibility(View.VISIBLE);
                    double money = mParam.money;
                    double bonus_points = tyGameRateData.getBonus_points();
                    int points = (int) (money * bonus_points);

                    tysdkn_game_pay_jf.setText("可获得积分:" + points + "个");
                }
                boolean zfb = bean.canZFB();
                boolean wx = bean.canWX();
                boolean wft = bean.canWFT();
                boolean yb = bean.canYB();
                boolean now = bean.canNOW();
                alipayh5 = bean.canAlipayH5();

                // A method's button is hidden only when none of the routes for it are enabled. For
                // WeChat, canSmall also counts even though the preselection below does not check
                // it.
                if (!zfb && !alipayh5 && !bean.canGoAppAlipay()) {
                    no_land_zfb.setVisibility(View.INVISIBLE);
                }
                if (!wx && !wft && !now && !bean.canSmall() && !bean.canGoAppWechat()) {
                    no_land_wx.setVisibility(View.INVISIBLE);
                }
                if (!yb) {
                    no_land_yb.setVisibility(View.INVISIBLE);
                }

                // Sets up the Ipaynow plugin here so goWxPay can hand it pay info later; nowPAY
                // remembers that this route is active.
                if (now) {
                    Log.e("test", "IpaynowPlugin init");
                    nowPAY = true;
                    mIpaynowplugin = IpaynowPlugin.getInstance().init(getActivity());
                    mIpaynowplugin.unCkeckEnvironment();
                }
                // Preselection order is Alipay, then WeChat, then 宇币. Coupons load only after
                // this, because firstChoose runs setData, which sets the price that doChargeAuto
                // compares against.
                if (zfb || alipayh5 || tyGameRateData.canGoAppAlipay())
                    firstChoose(1);
                else {
                    if (wx || wft || now || tyGameRateData.canGoAppWechat())
                        firstChoose(2);
                    else
                        firstChoose(3);
                }
                doChargeChoose();
            }

            @Override
            public void onFail(OnetError error) {
                tysdkn_pb.setVisibility(View.GONE);
                if (error != null) {
                    show(error.getMsg());
                } else
                    show("onFail null");
            }
        });
    }

    /**
     * 清除支付方式的选中状态
     */
    void clearStatus() {
        // Hides every selected marker and clears the selected state; choosePayType calls it first
        // so only one method ever looks selected.
        tysdkn_rl_root_img_yubi.setVisibility(View.INVISIBLE);
        tysdkn_rl_root_img_zhifubao.setVisibility(View.INVISIBLE);
        tysdkn_rl_root_img_wechat.setVisibility(View.INVISIBLE);

        no_land_yb.setSelected(false);
        no_land_wx.setSelected(false);
        no_land_zfb.setSelected(false);
    }

    /**
     * Reuses the click handler with a null view so the preselection goes through the same coupon
     * checks as a real tap.
     */
    void firstChoose(int type) {
        clearStatus();
        MyClick1 click = new MyClick1(type);
        click.onClick(null);
    }

    /**
     * 1 Alipay, 2 WeChat, 3 宇币; 4 is accepted by choosePayType but toPay has no route for it.
     */
    private int payType;
    /**
     * Amount due as a decimal string, written only by setData and read by the pay calls,
     * setPayText, doChargeAuto and toPay. It stays null until setData takes a branch that assigns
     * it.
     */
    private String price;

    /**
     * 设置 订单金额、当前折扣与应付金额
     */
    void setData() {
        // Order amount, always shown rounded half-up to two places.
        BigDecimal bigDecimal = new BigDecimal(mParam.money).setScale(2, BigDecimal.ROUND_HALF_UP);
        mPrice.setText("订单金额: ￥" + bigDecimal.toString());

        AppUtils.getApplicationName(getActivity());

        // The discount label appears only when 0 < rate < 1. Example: rate 0.85 gives 8.5 shown
        // with 折.
        if (TYAppService.rate > 0 && TYAppService.rate * 10 < 10) {
            String ZK = "<font color='#ffffff' size='11sp'>当前折扣: </font><font color='#E6454A' size='11sp'>" + String.valueOf((new BigDecimal(TYAppService.rate * 10)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) + "折</font>";
            mCurrentZK.setText(Html.fromHtml(ZK));
            mCurrentZK.setVisibility(View.VISIBLE);
        }

        String ny = String.valueOf(mParam.money);

        float price1 = Float.valueOf(ny);

        // 宇币 takes the coupon but not the rate. Example: money 100 with a 10 coupon that applies
        // gives "90.00"; a coupon larger than the amount gives "0.00".
        if (payType == 3) { //宇币支付时 不算折扣
            BigDecimal bigDecimal1 = new BigDecimal(String.valueOf(price1)).setScale(2, BigDecimal.ROUND_HALF_UP);
            if (isCondition() && checkFlag)
                bigDecimal1 = bigDecimal1.subtract(new BigDecimal(discountValue)).setScale(2, BigDecimal.ROUND_HALF_UP);
            if (Double.valueOf(bigDecimal1.toString()) <= 0)
                bigDecimal1 = new BigDecimal(0).setScale(2, BigDecimal.ROUND_HALF_UP);

            String pay = "<font color='#E6454A' size='14sp'>" + bigDecimal1.toString() + "元</font>";
            mNeedPay.setText(Html.fromHtml(pay));
            price = bigDecimal1.toString();
        } else {
            // Other methods apply the rate first. Example: money 100 and rate 0.8 give 80.00, and
            // a 10 coupon gives 70.00. When rate is 0 or less this branch leaves price and the
            // label unchanged.
            price1 = Float.valueOf(ny) * TYAppService.rate;

            if (TYAppService.rate > 0) {
                BigDecimal bigDecimal1 = new BigDecimal(String.valueOf(price1)).setScale(2, BigDecimal.ROUND_HALF_UP);

                if (isCondition() && checkFlag)
                    bigDecimal1 = bigDecimal1.subtract(new BigDecimal(discountValue));

                if (Double.valueOf(bigDecimal1.toString()) <= 0)
                    bigDecimal1 = new BigDecimal(0).setScale(2, BigDecimal.ROUND_HALF_UP);

                String pay = "<font color='#E6454A' size='14sp'>" + bigDecimal1.toString() + "元</font>";
                mNeedPay.setText(Html.fromHtml(pay));
                price = bigDecimal1.toString();
            }
        }

        // payType 4 or an unset type leaves payName null, so the pay button keeps its old text.
        String payName = null;
        switch (payType) {
            case 1:
                payName = "支付宝";
                break;
            case 2:
                payName = "微信";
                break;
            case 3:
                payName = "宇币";
                break;
        }
        if (payName != null) {
            setPayText(payName);
        }
    }

    @SuppressLint("SetTextI18n")
    private void setPayText(String payname) {
        // 宇币 shows price as it stands. Other methods reformat it with df and add the leading zero
        // when the value is below 1, e.g. 0.5 shows as 0.50 after a space, 12.3 as 12.30.
        if (payname.equals("宇币")) {
            mNo_land_topay.setText(payname + "支付" + this.price + "元");
            String pay = "<font color='#E6454A' size='14sp'>" + this.price + "元</font>";
            mNeedPay.setText(Html.fromHtml(pay));
        } else {
            if (Double.valueOf("0" + df.format(Float.parseFloat(this.price))) >= 1) {
                mNo_land_topay.setText(payname + "支付" + df.format(Float.parseFloat(this.price)) + "元");
                String pay = "<font color='#E6454A' size='14sp'>" + df.format(Float.parseFloat(this.price)) + "元</font>";
                mNeedPay.setText(Html.fromHtml(pay));
            } else {
                mNo_land_topay.setText(payname + "支付 0" + df.format(Float.parseFloat(this.price)) + "元");
                String pay = "<font color='#E6454A' size='14sp'>0" + df.format(Float.parseFloat(this.price)) + "元</font>";
                mNeedPay.setText(Html.fromHtml(pay));
            }
        }
    }


    /**
     * 支付过程中使用
     */
    public AlertDialog showDialog() {
        // Only one progress dialog exists at a time: an open one is dismissed before the new one
        // replaces the field.
        if (show != null && show.isShowing()) {
            show.dismiss();
        }
        AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
        ab.setTitle("支付中...");
        show = ab.show();
        return show;
    }

    private void dismissDialog() {
        if (show != null && show.isShowing()) {
            show.dismiss();
        }
    }


    @Override
    void onScreenOrientationChange(boolean isPortrait) {
        // The bottom area is shown only in landscape.
        mNo_land_view.setVisibility(isPortrait ? View.GONE : View.VISIBLE);
    }

    @SuppressLint("HandlerLeak")
    private Handler aliHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            Activity act = getActivity();
            switch (msg.what) {
                case 1000:// 支付宝同步通知
                    PayResult res = new PayResult((String) msg.obj);
                    String resultStatus = res.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        AppUtils.onPayReqSuc(act, "支付成功", mParam.money);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // "8000"代表支付结果还在等待确认
                        AppUtils.onPayReqFail(act, "支付结果确认中", mParam.money);
                    } else {
                        // 其他值就可以判断为支付失败
                        AppUtils.onPayReqFail(act, "支付失败", mParam.money);
                    }
                    break;
                default:
                    AppUtils.onPayReqFail(act, "支付取消或者支付过程供遇到的问题,中断了支付", mParam.money);
                    break;
            }
        }
    };

    /**
     * Empty by default; goWxPay sets it to "spay_small" when the rate data lists that way, and
     * nothing shown here resets it.
     */
    String payWay = "";

    /**
     * Coupon id sent with each payment request; toPay sets it to 0 when no coupon is ticked.
     */
    int coupon_id;


    /**
     * 使用支付宝付款
     */
    private void goAlipay() {

        // When the rate data sends Alipay to the app, a dialog with the server text replaces the
        // payment and nothing is requested.
        if (tyGameRateData.canGoAppAlipay()) {
            Dialogs.toAppPayDialog(getActivity(), 1, TYAppService.sNewInitSdkBean.noalipay_text);
            return;
        }

        Activity act = getActivity();

        if (act == null) {
            Log.e(TAG, "goalipay act is null");
        }

        final String payway = alipayh5 ? "alipayh5" : "alipay";

        showDialog();

        // Example: price "0.50" formats to ".50", d2 is 0.5 and s becomes "0.50"; price "12.30"
        // gives d2 12.3 and s "12.3".
        double d2 = Double.valueOf(df.format(Float.parseFloat(this.price)));

        String s = "";
        if (d2 >= 1) {
            s = d2 + "";
        } else {
            s = "0" + df.format(Float.parseFloat(this.price));
        }

        NetHandler.Alipay(act, mParam.roleid, mParam.money, s, mParam.productname, mParam.productdesc, mParam.remark, mParam.serverid, mParam.attach, payway, coupon_id, aliHandler, new NetCallBack() {
            @Override
            public <T> void onInitSuccess(T bean) {
                // Only the H5 route is handled here: the link from the server is opened with
                // ACTION_VIEW when the Alipay app is installed, then FinishSDkEvent is posted to
                // close the SDK screens. The app route reports through aliHandler.
                if (payway.equals("alipayh5")) {
                    dismissDialog();
                    String link = (String) bean;
                    boolean isInstall = AppUtils.checkAliPayInstalled(getActivity());
                    if (isInstall) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri uri = Uri.parse(link);
                            intent.setData(uri);
                            getActivity().startActivity(intent);
                            TYEvent.getDefault().post(new FinishSDkEvent());
                        } catch (Exception e) {
                            AppUtils.onPayReqFail(getActivity(), "支付失败", mParam.money);
                        }
                    } else {
                        AppUtils.show(getActivity(), "您未安装支付宝客户端！");
                    }
                }
            }

            @Override
            public <T> void onInitFail(T t) {
                // Failures are reported here only for the H5 route; for the app route this
                // callback does nothing.
                if (alipayh5) {
                    String msg = null;
                    if (t != null) {
                        ErrorMsg err = (ErrorMsg) t;
                        msg = err.msg;
                        AppUtils.onPayReqFail(getActivity(), msg, mParam.money);
                    } else {
                        AppUtils.onPayReqFail(getActivity(), null, mParam.money);
                    }
                }
            }
        });
    }

    /**
     * Runs the coupon-count messages sent by doChargeAuto and the NoSelectEvent handler, so label
     * and clickable changes happen on the thread that owns the Handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Log.e("TAG", usableCount + "______1");
                    tysdkn_recharge_tv_cotent.setText(Html.fromHtml("有<font color='#F4340E'> " + usableCount + " </font>张优惠券可用"));
                    tysdkn_recharge_icon_discount.setBackgroundResource(R.drawable.tysdkn_recharge_icon_discount);
                    tysdkn_tv_game_pay_change_discount.setClickable(true);
                    break;
                case 2:
                    Log.e("TAG", usableCount + "______2");
                    tysdkn_recharge_icon_discount.setBackgroundResource(R.drawable.tysdkn_recharge_icon_discount_unuse);
                    tysdkn_tv_game_pay_change_discount.setClickable(false);
                    break;
                case 419:
                    Log.e("TAG", usableCount + "______419");
                    tysdkn_recharge_tv_cotent.setText(Html.fromHtml("有<font color='#F4340E'> " + 0 + " </font>张优惠券可用"));
                    tysdkn_recharge_icon_discount.setBackgroundResource(R.drawable.tysdkn_recharge_icon_discount_unuse);
                    tysdkn_tv_game_pay_change_discount.setClickable(false);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Running count of usable coupons; each doChargeAuto call adds to it and nothing shown here
     * sets it back to zero.
     */
    private int usableCount = 0;

    /**
     * Official WeChat route, reached from goWxPay when canWX is set. It sends the df-formatted
     * price and opens the returned officialweixinconfig URI, then closes the SDK screens, but only
     * when TYAppService.sNewInitSdkBean is set.
     */
    private void goWXPay() {
        Activity act = getActivity();
        if (act == null)
            return;

        AlertDialog pay_progressDialog = showDialog();
        NetHandler.WXPay(mParam.roleid, mParam.money, df.format(Float.parseFloat(price)) + "", mParam.productname,
                mParam.productdesc, mParam.remark, mParam.serverid,
                mParam.attach, coupon_id, new NewNetCallBack<WXGFBean>() {

                    @Override
                    public void onSuccess(WXGFBean bean) {
                        pay_progressDialog.dismiss();
                        String officialweixinconfig = bean.officialweixinconfig;
                        if(TYAppService.sNewInitSdkBean!=null){
                            Uri uri = Uri.parse(officialweixinconfig);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                            TYEvent.getDefault().post(new FinishSDkEvent());
                        }

                    }

                    @Override
                    public void onFail(OnetError error) {
                        // Shows the server error and closes the progress dialog this call opened.
                        show(error.getMsg());
                        pay_progressDialog.dismiss();
                    }
                });


    }

    private void goWxPay() {
        Activity act = getActivity();
        if (act == null) {
            return;
        }

        // Checks run in order: WeChat installed, app redirect dialog, small-program flag, official
        // route; only when all of them pass through does the WFTpay request below go out.
        if (!AppUtils.isWeixinAvailible(act)) {
            show("没有安装微信!");
            return;
        }

        if (tyGameRateData.canGoAppWechat()) {
            Dialogs.toAppPayDialog(getActivity(), 2, TYAppService.sNewInitSdkBean.nowechat_text);
            return;
        }

        if (tyGameRateData.getPayway().contains("spay_small")) {
            payWay = "spay_small";
        }

        if (tyGameRateData.canWX()) {
            goWXPay();
            return;
        }

        // With Ipaynow active no progress dialog is opened here, so no dialog is left open behind
        // the plugin's screen.
        if (!nowPAY)
            showDialog();
        // Amounts above 1 are sent as the parsed double (12.30 becomes "12.3"); other amounts keep
        // the #.00 text with a leading zero, e.g. "0.50".
        double d1 = Double.valueOf(df.format(Float.parseFloat(price)));
        String s = "";
        if (d1 > 1) {
            s = d1 + "";
        } else {
            s = "0" + df.format(Float.parseFloat(price));
        }
        Log.w("TYYSDK", " weixin s : " + s);
        Log.w("TYYSDK", " weixin mParam.money : " + mParam.money);
        Log.w("TYYSDK", " weixin df.format(Float.parseFloat(price)) : " + df.format(Float.parseFloat(price)));
        NetHandler.WFTpay(act, mParam.roleid, mParam.money, s, coupon_id, mParam.productname, mParam.productdesc, mParam.remark, mParam.serverid, mParam.attach, payWay, new NetCallBack() {
            @Override
            public <T> void onInitSuccess(T t) {
                if (t == null) {
                    return;
                }

                //微信小程序支付
                if (payWay != null) {
                    // Small-program route: the reply is a SpaySmallBean whose token, app id, mini
                    // program id and type go into RequestMsg before PayPlugin opens the mini
                    // program.
                    if (payWay.equals("spay_small")) {
                        SpaySmallBean spaySmallBean = (SpaySmallBean) t;

                        RequestMsg msg = new RequestMsg();
                        msg.setTokenId(spaySmallBean.getSpayconfig().getToken_id());
                        msg.setAppId(spaySmallBean.getSpayconfig().getWx_app_id());
                        msg.setMiniProgramId(spaySmallBean.getSpayconfig().getWx_mini_id());
                        msg.setMiniProgramType(spaySmallBean.getSpayconfig().getWx_mini_type());

                        msg.setTradeType(MainApplication.PAY_MINI_PROGRAM);

                        PayPlugin.unifiedH5Pay(getActivity(), msg);
                        return;
                    }
                }

                if (nowPAY)
                {
                    WFTData data = (WFTData) t;
                    if (data == null) {
                        return;
                    }
                    final String payinfo = data.getPay_info();

                    if (TextUtils.isEmpty(payinfo))
                        return;
                    if (mIpaynowplugin != null) {
                        // The result receiver and pay call are posted to the main looper because
                        // this callback is not guaranteed to run on it.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {  //主线程
                            @Override
                            public void run() {
                                mIpaynowplugin.setCallResultReceiver(new ReceivePayResult() {
                                    @Override
                                    public void onIpaynowTransResult(ResponseParams response) {
                                        String respCode = response.respCode;
                                        String errorCode = response.errorCode;
                                        String respMsg = response.respMsg;
                                        StringBuilder sb = new StringBuilder();
                                        // Only respCode "00" counts as success; the other codes
                                        // build a text with status, error code and message, which
                                        // is passed to onPayReqFail.
                                        if (respCode.equals("00")) {
                                            sb.append("交易状态:成功");
                                        } else if (respCode.equals("02")) {
                                            sb.append("交易状态:取消");
                                        } else if (respCode.equals("01")) {
                                            sb.append("交易状态:失败").append("\n").append("错误码:").append(errorCode)
                                                    .append("原因:" + respMsg);
                                        } else if (respCode.equals("03")) {
                                            sb.append("交易状态:未知").append("\n").append("原因:" + respMsg);
                                        } else {
                                            sb.append("respCode=").append(respCode).append("\n").append("respMsg=")
                                                    .append(respMsg);
                                        }
                                        String info = sb.toString();
                                        if (respCode.equals("00")) {
                                            AppUtils.onPayReqSuc(getActivity(), "支付成功", mParam.money);

                                        } else {
                                            AppUtils.onPayReqFail(getActivity(), info, mParam.money);
                                        }
                                    }
                                }).pay(payinfo);
                            }
                        });
                    }

                } else {
                    if (t != null) {
                        WFTData data = (WFTData) t;
                        RequestMsg msg = new RequestMsg();
                        // WAP route: payamount, token_id and order_no from the WFTData reply go to
                        // PayPlugin, then WFTPayEvent is posted with the order money.
                        msg.setMoney(Double.valueOf(data.getPayamount()));

                        msg.setTokenId(data.getToken_id());
                        msg.setOutTradeNo(data.getOrder_no());//订单号

                        msg.setTradeType(MainApplication.PAY_WX_WAP);
                        PayPlugin.unifiedH5Pay(getActivity(), msg);
                        TYEvent.getDefault().post(new WFTPayEvent(mParam.money));
                    }
                }
            }

            @Override
            public <T> void onInitFail(T t) {
                // A non-null failure payload is cast to ErrorMsg and its msg is passed on; null
                // reports a failure with no message.
                if (t != null) {
                    ErrorMsg data = (ErrorMsg) t;
                    String msg = data.msg;
                    AppUtils.onPayReqFail(getActivity(), msg, mParam.money);
                } else {
                    AppUtils.onPayReqFail(getActivity(), null, mParam.money);
                }
            }
        }, nowPAY);

    }

    /**
     * 使用宇币支付
     */
    private void payYXB() {
        Activity act = getActivity();
        if (act == null)
            return;

        showDialog();

        // Sends price as the amount; toPay also uses this call for any zero total, whatever the
        // method. Both outcomes refresh the account balance before reporting.
        NetHandler.TYBPay(mParam.roleid, mParam.money, price, mParam.productname, mParam.productdesc,
                mParam.remark, mParam.serverid, mParam.attach, "", coupon_id, new NetCallBack() {

                    @Override
                    public <T> void onInitSuccess(T t) {
                        NetHandler.getpayaccount(null);
                        AppUtils.onPayReqSuc(getActivity(), "支付成功", mParam.money);
                    }

                    @Override
                    public <T> void onInitFail(T t) {
                        NetHandler.getpayaccount(null);
                        ErrorMsg err = (ErrorMsg) t;
                        String msg = err.msg + "";
                        AppUtils.onPayReqFail(getActivity(), "支付失败" + msg, mParam.money);
                    }
                });
    }

    /**
     * Shared handler for the three method buttons and for firstChoose. After switching the method
     * it re-ticks the coupon when isCondition passes, or unticks it with the warning for
     * non-type-4 coupons that fail the new condition.
     */
    private class MyClick1 implements View.OnClickListener {
        int type;

        public MyClick1(int i) {
            type = i;
        }

        @Override
        public void onClick(View view) {
            choosePayType(type);

            if (isCondition()) {
                tysdkn_cb_choose_coupon.setChecked(true);
            } else if (dataBean != null && dataBean.getType() != 4) {
                tysdkn_cb_choose_coupon.setChecked(false);
                tysdkn_tv_use_coupon.setText(Html.fromHtml("<font color=#F4340E>不满足使用条件</font>"));
            }
        }

    }

    /**
     * Types 1 and 2 show the points row when bonus_points is above 0 and re-enable the coupon
     * section. Type 3 hides points and the coupon chooser. Type 4 and unknown values only
     * recompute. Every path ends in setData.
     */
    void choosePayType(int type) {
        Log.w("TYYSDK", "type : " + type);
        clearStatus();

        switch (type) {
            case 1:
                tysdkn_game_pay_jf.setVisibility(View.VISIBLE);
                payType = 1;
                no_land_zfb.setSelected(true);
                tysdkn_rl_root_img_zhifubao.setVisibility(View.VISIBLE);

                if (tyGameRateData != null && tyGameRateData.getBonus_points() > 0) {
                    tysdkn_ll_game_pay_jf.setVisibility(View.VISIBLE);
                } else {
                    tysdkn_ll_game_pay_jf.setVisibility(View.GONE);
                }
                break;

            case 2:
                tysdkn_game_pay_jf.setVisibility(View.VISIBLE);
                payType = 2;
                no_land_wx.setSelected(true);
                tysdkn_rl_root_img_wechat.setVisibility(View.VISIBLE);

                if (tyGameRateData != null && tyGameRateData.getBonus_points() > 0) {
                    tysdkn_ll_game_pay_jf.setVisibility(View.VISIBLE);
                } else {
                    tysdkn_ll_game_pay_jf.setVisibility(View.GONE);
                }
                break;

            case 3:
                payType = 3;
                no_land_yb.setSelected(true);
                tysdkn_game_pay_jf.setVisibility(View.INVISIBLE);
                tysdkn_rl_root_img_yubi.setVisibility(View.VISIBLE);

                tysdkn_ll_game_pay_jf.setVisibility(View.GONE);
                tysdkn_tv_game_pay_change_discount.setVisibility(View.GONE);
                setData();
                return;

            case 4:
                tysdkn_game_pay_jf.setVisibility(View.VISIBLE);
                payType = 4;
                setData();
                return;

            default:
                setData();
                return;
        }

        tysdkn_recharge_icon_discount.setBackgroundResource(R.drawable.tysdkn_recharge_icon_discount);
        tysdkn_tv_game_pay_change_discount.setClickable(true);
        tysdkn_recharge_tv_discount.setVisibility(View.VISIBLE);
        tysdkn_tv_game_pay_change_discount.setVisibility(View.VISIBLE);
        setData();
    }


    private void toPay() {
        // A coupon is sent only when one is chosen and the box is still ticked; otherwise the id
        // is 0.
        coupon_id = dataBean == null || !tysdkn_cb_choose_coupon.isChecked() ? 0 : dataBean.getId();

        // A total of zero, e.g. when a coupon covers the whole amount, always goes through payYXB.
        if (Double.valueOf(price) == 0) {
            payYXB();
            return;
        }
        switch (payType) {
            case 1:
                goAlipay();
                break;
            case 2:
                goWxPay();
                break;
            case 3:
                payYXB();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the chosen coupon's condition against the amount the player would pay before the
     * coupon. 宇币 uses the raw order money; other methods use money times rate when 0 < rate < 1,
     * and raw money otherwise. Example: money 100, rate 0.8, condition 90 fails for WeChat (80)
     * but passes for 宇币 (100).
     */
    private boolean isCondition() {
        if (dataBean == null) {
            return false;
        } else {
            //判断使用的是哪中支付方式 宇币 没有打折
            if (payType == 3 && mParam.money >= Double.valueOf(dataBean.getCondition()))
                return true;

            if (payType != 3 && TYAppService.rate > 0 && TYAppService.rate < 1) {
                // compareTo returning 1 or 0 means the discounted amount is at least the
                // condition.
                if (AppUtils.double2BigDecimal(mParam.money * TYAppService.rate).compareTo(AppUtils.double2BigDecimal(
                        Double.valueOf(dataBean.getCondition()))) == 1
                        || AppUtils.double2BigDecimal(mParam.money * TYAppService.rate).compareTo(AppUtils.double2BigDecimal(
                        Double.valueOf(dataBean.getCondition()))) == 0) {
                    return true;
                } else {
                    return false;
                }
            } else {
                if (AppUtils.double2BigDecimal(mParam.money).compareTo(AppUtils.double2BigDecimal(
                        Double.valueOf(dataBean.getCondition()))) == 1
                        || AppUtils.double2BigDecimal(mParam.money).compareTo(AppUtils.double2BigDecimal(
                        Double.valueOf(dataBean.getCondition()))) == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

}
