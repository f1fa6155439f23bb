/*
 * Drives the top-up page, PayTyFragment, against the local platform server. It covers choosing and
 * typing amounts, the pay ways the config allows, coupons and paying from the balance with a
 * password. It also hands orders to the Alipay, WeChat and iPaynow SDK classes, whose static
 * switches decide whether a payment succeeds. Results are read from the pay button's label,
 * toasts, the loaded web page and the server's live data. Each amount is charged at a rate of 0.9,
 * less any coupon that applies.
 */
package com.sdk.tysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.sdk.tysdk.fragment.ChooseDiscountFragment;
import com.sdk.tysdk.fragment.PayTyFragment;
import com.sdk.tysdk.fragment.WebViewFragment;
import com.sdk.tysdk.ui.TYAppService;
import com.swiftfintech.pay.MainApplication;
import com.swiftfintech.pay.activity.PayPlugin;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class TopUpTest extends Screens {
    private String label() {
        // The pay button's label names the chosen way and the amount that will be charged.
        return text(R.id.tysdkn_pay_tyb_right_pay);
    }

    /** Opens the top-up with the given pay ways enabled. */
    private void open(String payway) {
        start(PayTyFragment.TAG);
        // The pay ways take effect only when the page opens. After setting them, the test jumps to
        // the page again and settles its calls.
        TYAppService.tyb_payway = payway;
        activity.onJump(null, PayTyFragment.TAG, null);
        settle();
    }

    private void chooseCoupon(String title) {
        click(R.id.tysdkn_tv_change_discount);
        assertTrue(top() instanceof ChooseDiscountFragment);
        ListView list = view(R.id.tysdkn_lv_coupon);
        // Every row whose text starts with the title is clicked. Once settled, the list must have
        // closed and returned to PayTyFragment.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().startsWith(title)) {
                list.performItemClick(null, i, i);
            }
        }
        settle();
        assertTrue(top() instanceof PayTyFragment);
    }

    /** The top-up (type 5) coupons the server still holds. */
    private long topUpCoupons() {
        // take() removes the coupon whose id was sent with a successful payment, so this count
        // drops by one for each coupon used.
        return server.data().getAsJsonArray("coupons").asList().stream()
                .filter(c -> c.getAsJsonObject().get("type").getAsInt() == 5).count();
    }

    /** Taps pay by balance and answers the password dialog. */
    private void payByBalance(String pass) {
        click(R.id.tysdkn_pay_tyb_right_pay);
        // The password dialog is the latest alert: its view is the EditText for the password, and
        // its positive button sends it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(pass);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void amountPresetsTypedCapRateAndBalance() {
        start(PayTyFragment.TAG);
        // The balance comes from the server's payaccount answer and is shown with two decimals.
        // The first preset is selected when the page opens.
        assertEquals("120.00元", text(R.id.tysdkn_pay_right_wdye_tv));
        assertTrue(view(R.id.tysdkn_pay_tyb_item_1).isSelected());
        // 50 at rate 0.9.
        assertEquals("支付宝支付45.0元", label());
        click(R.id.tysdkn_pay_tyb_item_3);
        assertTrue(view(R.id.tysdkn_pay_tyb_item_3).isSelected());
        // The third preset charges 180.0, so it stands for 200 at the 0.9 rate.
        assertEquals("支付宝支付180.0元", label());

        EditText amount = view(R.id.tysdkn_pay_tyb_item_6_et);
        // Typing an amount deselects the presets: 70 × 0.9 gives 63.0.
        amount.setText("70");
        assertFalse(view(R.id.tysdkn_pay_tyb_item_3).isSelected());
        assertEquals("支付宝支付63.0元", label());
        // Above the cap the field is rewritten to 50000 with a toast, and the label follows: 50000
        // × 0.9 = 45000.0.
        amount.setText("60000");
        assertEquals("50000", amount.getText().toString());
        assertEquals("最大金额不得超过5万", ShadowToast.getTextOfLatestToast());
        assertEquals("支付宝支付45000.0元", label());
        // Eleven digits exceed the int range, yet the field must still clamp to 50000 rather than
        // fail.
        amount.setText("12345678901");
        assertEquals("50000", amount.getText().toString());

        // Switching to WeChat keeps the amount and changes only the way named.
        click(R.id.tysdkn_recharge_wx);
        assertEquals("微信支付45000.0元", label());
        assertTrue(view(R.id.tysdkn_recharge_wx).isSelected());
    }

    @Test
    public void payWaysFollowTheConfig() {
        open("alipay");
        // With only alipay enabled, the WeChat row is gone while the Alipay choice shows.
        assertEquals(View.GONE, view(R.id.tysdkn_ll_wx).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.tysdkn_recharge_yubi_ali).getVisibility());
        // Neither Alipay nor WeChat: the balance is chosen.
        open("yb");
        // The Alipay choice is invisible but keeps its place in the layout, and the label now
        // charges the balance.
        assertEquals(View.INVISIBLE, view(R.id.tysdkn_recharge_yubi_ali).getVisibility());
        assertEquals("余额支付45.0元", label());
        assertTrue(view(R.id.tysdkn_recharge_yubi_yue).isSelected());
    }

    @Test
    public void couponAppliesOnlyWhenItsConditionIsMet() {
        start(PayTyFragment.TAG);
        // The preset is 50, which meets the 40 condition: 45 after the rate, less 5, gives 40.0,
        // and the coupon box is ticked.
        chooseCoupon("满40减5");
        assertEquals("使用满40减5", text(R.id.tysdkn_tv_selected_discount));
        assertTrue(((CheckBox) view(R.id.tysdkn_cb_choose_yb_coupon)).isChecked());
        assertEquals("支付宝支付40.0元", label());

        // This coupon needs 400 and the amount is far below it. The page must say so, untick the
        // box and charge the plain 45.0.
        chooseCoupon("满400减50");
        assertEquals("不满足使用条件", text(R.id.tysdkn_tv_selected_discount));
        assertFalse(((CheckBox) view(R.id.tysdkn_cb_choose_yb_coupon)).isChecked());
        assertEquals("支付宝支付45.0元", label());

        chooseCoupon("满40减5");
        // Choosing no coupon clears the selection, and the charge returns to 45.0.
        click(R.id.tysdkn_tv_change_discount);
        click(R.id.tysdkn_tv_no_coupon);
        assertEquals("暂未选择优惠券", text(R.id.tysdkn_tv_selected_discount));
        assertEquals("支付宝支付45.0元", label());
    }

    @Test
    public void payByBalanceAsksThePasswordAndTheServer() {
        start(PayTyFragment.TAG);
        click(R.id.tysdkn_recharge_yubi_yue);
        // The server answers every balance pay with 402 until setPaying(true), whatever the
        // password, so this try fails as unpaid.
        payByBalance("135790");
        assertEquals("支付失败 : 订单未支付", ShadowToast.getTextOfLatestToast());

        server.setPaying(true);
        // With paying on, the server checks the password before taking anything, so a wrong one
        // gets 403.
        payByBalance("000000");
        assertEquals("支付失败 : 支付密码错误", ShadowToast.getTextOfLatestToast());
        payByBalance("135790");
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // 120.00 less the 45 charged leaves 75.00, written back as a plain decimal string.
        assertEquals("75.00", server.data().getAsJsonObject("account").get("balance").getAsString());

        click(R.id.tysdkn_pay_tyb_right_pay);
        // The dialog's neutral button opens the find-password page in the web screen instead of
        // paying.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        settle();
        assertEquals(server.url() + "/findpaypass", shadowOf((WebView) view(R.id.tysdkn_web_view)).getLastLoadedUrl());
    }

    @Test
    public void aCouponCoveringTheWholePricePaysWithThePassword() {
        start(PayTyFragment.TAG);
        server.setPaying(true);
        // The free coupon brings the charge to 0.0, yet paying still needs the password. take()
        // then removes the coupon, leaving two of the three top-up coupons.
        chooseCoupon("50元免单券");
        assertEquals("支付宝支付0.0元", label());
        payByBalance("135790");
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, topUpCoupons());
    }

    @Test
    public void aCouponDeselectedAfterAPaymentIsNotSentAgain() {
        start(PayTyFragment.TAG);
        // The first try carries the coupon but fails as unpaid, so the coupon stays on the server.
        // After it is deselected, the second try must send no coupon_id: the full 45 comes off the
        // balance and all three top-up coupons remain.
        chooseCoupon("满40减5");
        click(R.id.tysdkn_recharge_yubi_yue);
        payByBalance("135790");
        assertEquals("支付失败 : 订单未支付", ShadowToast.getTextOfLatestToast());
        click(R.id.tysdkn_tv_change_discount);
        click(R.id.tysdkn_tv_no_coupon);
        server.setPaying(true);
        payByBalance("135790");
        assertEquals("75.00", server.data().getAsJsonObject("account").get("balance").getAsString());
        assertEquals(3, topUpCoupons());
    }

    @Test
    public void alipayThroughTheSdkOrThePayPage() {
        start(PayTyFragment.TAG);
        // PayTask answers 6001 unless pays is set, and the page reports failure; with pays set it
        // answers 9000 and the page reports success. Both toasts are awaited because they are not
        // there yet when the click has settled.
        click(R.id.tysdkn_pay_tyb_right_pay);
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        PayTask.pays = true;
        click(R.id.tysdkn_pay_tyb_right_pay);
        waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));

        // With alipayh5 enabled, the page refuses until the Alipay app is installed. Then the
        // server's alipayh5 order returns a link to /h5pay with a new order number, {host} filled
        // in with the server address, and the page starts an activity for it.
        open("alipay,alipayh5");
        click(R.id.tysdkn_pay_tyb_right_pay);
        assertEquals("您未安装支付宝客户端！", ShadowToast.getTextOfLatestToast());
        install("com.eg.android.AlipayGphone");
        click(R.id.tysdkn_pay_tyb_right_pay);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertTrue(page.getDataString().startsWith(server.url() + "/h5pay?order_no="));
    }

    @Test
    public void wechatNeedsTheAppThenReachesItsChannel() {
        start(PayTyFragment.TAG);
        // WeChat needs the WeChat app. Once it is installed, the officialweixin order is shown in
        // a web screen: its order number, the 45.0 amount and its config, URL-encoded.
        click(R.id.tysdkn_recharge_wx);
        click(R.id.tysdkn_pay_tyb_right_pay);
        assertEquals("没有安装微信!", ShadowToast.getTextOfLatestToast());

        install("com.tencent.mm");
        click(R.id.tysdkn_pay_tyb_right_pay);
        assertTrue(top() instanceof WebViewFragment);
        assertTrue(shadowOf((WebView) view(R.id.tysdkn_web_view)).getLastLoadedUrl()
                .matches(".*/paypage\\?order_no=TY\\d+&amount=45.0&config=weixin%3A%2F%2Fpay%3Forder_no%3DTY\\d+"));

        open("weixin");
        click(R.id.tysdkn_recharge_wx);
        click(R.id.tysdkn_pay_tyb_right_pay);
        // With only weixin enabled, the order goes to PayPlugin, which keeps the request; its
        // trade type must be WAP.
        assertEquals(MainApplication.PAY_WX_WAP, PayPlugin.last.getTradeType());

        // With both plugins enabled, the order is asked for and paid through iPaynow.
        open("weixin,nowweixin");
        click(R.id.tysdkn_recharge_wx);
        click(R.id.tysdkn_pay_tyb_right_pay);
        // IpaynowPlugin answers 02 at once unless pays is set, and the page shows that as a
        // cancelled trade. With pays set it answers 00 and the page reports success.
        assertEquals("交易状态:取消", ShadowToast.getTextOfLatestToast());
        IpaynowPlugin.pays = true;
        click(R.id.tysdkn_pay_tyb_right_pay);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyOpensTheRecordPage() {
        start(PayTyFragment.TAG);
        // The history link opens a web screen titled for recharge records, at a fixed address
        // rather than one on the local server.
        click(R.id.tysdkn_tv_cz_history);
        assertEquals("充值记录", text(R.id.tysdkn_web_title));
        assertEquals("http://sdk3.vendor.example/payrecord/run.html",
                shadowOf((WebView) view(R.id.tysdkn_web_view)).getLastLoadedUrl());
    }
}
