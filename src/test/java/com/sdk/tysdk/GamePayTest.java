/*
 * Robolectric tests of the game payment screen, run against the local server from the Screens base
 * class through clicks and checks of on-screen text. Each test opens GamePayFragment for an order
 * of 100 and checks pricing, coupon choice, each pay channel, or how the result reaches the game.
 * open rewrites the server's payconfig payway first, so the channels shown follow that string.
 * server.setPaying(true) makes the yubi payment come back paid.
 */
package com.sdk.tysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.sdk.tysdk.fragment.ChooseDiscountFragment;
import com.sdk.tysdk.fragment.GamePayFragment;
import com.swiftfintech.pay.MainApplication;
import com.swiftfintech.pay.activity.PayPlugin;
import com.tygrm.sdk.constan.TYRCode;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class GamePayTest extends Screens {
    /** Opens the payment of an order of 100 with the given channels enabled. */
    private void open(String payway) {
        // Must run before start, because the page reads the pay config when it opens.
        server.data().getAsJsonObject("payconfig").addProperty("payway", payway);
        start(GamePayFragment.TAG);
    }

    private ListView coupons() {
        // The coupon list is a separate ChooseDiscountFragment pushed on top of the pay screen.
        click(R.id.tysdkn_tv_game_pay_change_discount);
        assertTrue(top() instanceof ChooseDiscountFragment);
        return view(R.id.tysdkn_lv_coupon);
    }

    private void assertResult(int code, String msg) {
        // A payment ends asynchronously, so wait for finish before reading the result that
        // AppUtils.finishPay set.
        waitFor(activity::isFinishing);
        assertEquals(code, shadowOf(activity).getResultCode());
        assertEquals(msg, shadowOf(activity).getResultIntent().getStringExtra("msg"));
    }

    private String dialogMessage() {
        // Reads the newest AlertDialog, so call it right after the click that opens one.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void showsTheOrderDiscountPointsYubiAndChannels() {
        start(GamePayFragment.TAG);
        // An order of 100 at a 9.0 discount costs 100 × 0.9 = 90.00. Points follow the order
        // amount of 100, not the discounted price.
        assertEquals("订单金额: ￥100.00", text(R.id.tysdkn_game_pay_price));
        assertEquals("当前折扣: 9.0折", text(R.id.tysdkn_game_pay_zk));
        assertEquals("90.00元", text(R.id.tysdkn_game_pay_pay));
        assertEquals("可获得积分:100个", text(R.id.tysdkn_game_pay_jf));
        assertEquals("我的宇币: 300个", text(R.id.tysdkn_game_pay_yb_count_land));
        assertEquals("有 2 张优惠券可用", text(R.id.tysdkn_recharge_tv_cotent));
        for (int channel : new int[]{R.id.tysdkn_game_pay_no_land_zfb, R.id.tysdkn_game_pay_no_land_wx, R.id.tysdkn_game_pay_no_land_yb}) {
            assertEquals(View.VISIBLE, view(channel).getVisibility());
        }
        // Alipay is selected by default when it is enabled.
        assertTrue(view(R.id.tysdkn_game_pay_no_land_zfb).isSelected());
        assertEquals("支付宝支付90.00元", text(R.id.tysdkn_game_pay_no_land_topay));
    }

    @Test
    public void aCouponTakesItsValueOffOnce() {
        start(GamePayFragment.TAG);
        ListView list = coupons();
        // Two coupons apply at this amount and scene; the first takes 10 off orders of 80 or more.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        settle();
        assertEquals("使用满80减10", text(R.id.tysdkn_tv_use_coupon));
        assertEquals("-￥10.0", text(R.id.tysdkn_recharge_tv_discount));
        // The discounted 90 minus the coupon's 10 gives 80.00; the coupon is subtracted once,
        // after the discount.
        assertEquals("支付宝支付80.00元", text(R.id.tysdkn_game_pay_no_land_topay));

        click(R.id.tysdkn_tv_game_pay_change_discount);
        // Choosing no coupon brings back the plain discounted price.
        click(R.id.tysdkn_tv_no_coupon);
        assertEquals("暂未选择优惠券", text(R.id.tysdkn_tv_use_coupon));
        assertEquals("支付宝支付90.00元", text(R.id.tysdkn_game_pay_no_land_topay));
        // Scene 1 also takes type-1 coupons.
        TYRCode.scene = 1;
        // With scene 1, a third, type-1 coupon joins the list.
        assertEquals(3, coupons().getAdapter().getCount());
    }

    @Test
    public void yubiPaysWithoutDiscountAndHandsTheResultToTheGame() {
        open("yb");
        // With only "yb" enabled, the Alipay channel is hidden but keeps its space (INVISIBLE, not
        // GONE).
        assertEquals(View.INVISIBLE, view(R.id.tysdkn_game_pay_no_land_zfb).getVisibility());
        // Yubi pays the full 100.00, because the 9.0 discount is not applied to this channel.
        assertEquals("宇币支付100.00元", text(R.id.tysdkn_game_pay_no_land_topay));
        click(R.id.tysdkn_game_pay_no_land_topay);
        // Without setPaying the server leaves the order unpaid, and the game gets RESULT_CANCELED
        // with that message.
        assertResult(Activity.RESULT_CANCELED, "支付失败订单未支付");

        server.setPaying(true);
        open("yb");
        click(R.id.tysdkn_game_pay_no_land_topay);
        assertResult(Activity.RESULT_OK, "支付成功");
        // The balance of 300 minus 100 leaves 200.00.
        assertEquals("200.00", server.data().getAsJsonObject("account").get("tyb_num").getAsString());
    }

    @Test
    public void aCouponKeptForYubiIsSentWithTheLowerPrice() {
        server.setPaying(true);
        start(GamePayFragment.TAG);
        coupons().performItemClick(null, 0, 0);
        settle();
        click(R.id.tysdkn_game_pay_no_land_yb);
        // Switching to yubi drops the discount but keeps the coupon: 100 minus 10 gives 90.00.
        assertEquals("宇币支付90.00元", text(R.id.tysdkn_game_pay_no_land_topay));
        click(R.id.tysdkn_game_pay_no_land_topay);
        assertResult(Activity.RESULT_OK, "支付成功");
        // 300 minus 90 leaves 210.00, and coupon 601 is gone from the server's list, so it was
        // sent and spent.
        assertEquals("210.00", server.data().getAsJsonObject("account").get("tyb_num").getAsString());
        assertTrue(server.data().getAsJsonArray("coupons").asList().stream()
                .noneMatch(c -> c.getAsJsonObject().get("id").getAsInt() == 601));
    }

    @Test
    public void aFailedRateShowsItsMessage() {
        // Without payconfig the rate request fails, and its message shows as a toast.
        server.data().remove("payconfig");
        start(GamePayFragment.TAG);
        assertEquals("未配置支付方式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alipayThroughTheSdkThePayPageOrTheApp() {
        start(GamePayFragment.TAG);
        click(R.id.tysdkn_game_pay_no_land_topay);
        // The default Alipay path through the SDK ends as a cancel with "支付失败".
        assertResult(Activity.RESULT_CANCELED, "支付失败");

        open("alipayh5,yb");
        click(R.id.tysdkn_game_pay_no_land_topay);
        // alipayh5 first checks that the Alipay app is installed and shows a toast when it is
        // missing.
        assertEquals("您未安装支付宝客户端！", ShadowToast.getTextOfLatestToast());
        install("com.eg.android.AlipayGphone");
        click(R.id.tysdkn_game_pay_no_land_topay);
        // Once the app is installed, an intent opens the server's h5pay page with the order
        // number, and the SDK finishes.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith(server.url() + "/h5pay?order_no="));
        assertTrue(activity.isFinishing());

        // An order that can't be had (the session has ended) ends the payment too.
        open("alipay");
        // Changing the server's token ends the session, so the order request fails and the payment
        // ends cancelled.
        server.data().getAsJsonObject("account").addProperty("token", "tk-other");
        click(R.id.tysdkn_game_pay_no_land_topay);
        assertResult(Activity.RESULT_CANCELED, "支付取消或者支付过程供遇到的问题,中断了支付");

        // Restores the token so the next open in this test signs in again.
        server.data().getAsJsonObject("account").addProperty("token", "tk-20481");
        open("goapp_alipay");
        click(R.id.tysdkn_game_pay_no_land_topay);
        // goapp_ channels only point the user to the platform app through a message dialog.
        assertEquals("支付宝支付请前往平台APP完成。", dialogMessage());
    }

    @Test
    public void wechatReachesEachChannel() {
        open("officialweixin");
        // With only a WeChat channel enabled, it is selected by default.
        assertTrue(view(R.id.tysdkn_game_pay_no_land_wx).isSelected());
        click(R.id.tysdkn_game_pay_no_land_topay);
        assertEquals("没有安装微信!", ShadowToast.getTextOfLatestToast());
        install("com.tencent.mm");
        click(R.id.tysdkn_game_pay_no_land_topay);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("weixin://pay?order_no="));
        assertTrue(activity.isFinishing());

        open("weixin");
        click(R.id.tysdkn_game_pay_no_land_topay);
        // weixin goes through PayPlugin with the WAP trade type; PayPlugin.last holds the most
        // recent request.
        assertEquals(MainApplication.PAY_WX_WAP, PayPlugin.last.getTradeType());

        open("spay_small");
        click(R.id.tysdkn_game_pay_no_land_wx);
        click(R.id.tysdkn_game_pay_no_land_topay);
        // spay_small sends the mini-program trade type instead.
        assertEquals(MainApplication.PAY_MINI_PROGRAM, PayPlugin.last.getTradeType());

        open("nowweixin");
        click(R.id.tysdkn_game_pay_no_land_topay);
        // nowweixin ends with a cancelled result whose message carries the trade state.
        assertResult(Activity.RESULT_CANCELED, "交易状态:取消");

        open("goapp_wechat");
        click(R.id.tysdkn_game_pay_no_land_topay);
        assertEquals("微信支付请前往平台APP完成。", dialogMessage());
    }

    @Test
    public void backCancelsThePayment() {
        start(GamePayFragment.TAG);
        // The pay screen's back arrow cancels rather than pops: the game gets RESULT_CANCELED.
        click(R.id.tysdkn_game_pay_back);
        assertResult(Activity.RESULT_CANCELED, "取消支付");
    }

    @Test
    public void pointsAndVipExplanations() {
        start(GamePayFragment.TAG);
        click(R.id.tysdkn_game_pay_jf_dialog);
        // Both explanations use message dialogs; the VIP one also sets its own title.
        assertEquals("每支付1元可获得1积分，积分可在积分商城兑换礼包。", dialogMessage());
        click(R.id.tysdkn_game_pay_vip_dialog);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("VIP说明", shadowOf(dialog).getTitle().toString());
        assertEquals("累计充值满1000元即可成为VIP，享受专属客服。", dialogMessage());
    }

    @Test
    public void historyOpensTheOrderRecords() {
        start(GamePayFragment.TAG);
        click(R.id.tysdkn_tv_cz_history);
        // History loads a fixed address that does not come from server.url().
        assertEquals("http://sdk.paysdk.example/gameorder/run.html",
                shadowOf((WebView) view(R.id.tysdkn_web_view)).getLastLoadedUrl());
    }
}
