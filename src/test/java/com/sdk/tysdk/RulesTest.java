/*
 * Checks the SDK's rules one at a time against the local platform server from Screens. NetHandler
 * must return answers in the order the calls were made, and must turn error codes and a stopped
 * server into onFail. TYEvent must pick subscribers by parameter type and run MAIN ones on the
 * main looper. Back must step through the screen stack, and rotating must keep the page. PayResult
 * and TYGameRateData must read their strings by exact keys.
 */
package com.sdk.tysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;

import com.sdk.tysdk.TYEvent.Subscribe;
import com.sdk.tysdk.TYEvent.TYEvent;
import com.sdk.tysdk.TYEvent.ThreadMode;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.bean.TYGameRateData;
import com.sdk.tysdk.event.NewWebEvent;
import com.sdk.tysdk.fragment.GamePayFragment;
import com.sdk.tysdk.fragment.OtherFragment;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.PayResult;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RulesTest extends Screens {
    /**
     * Callbacks add to this list from whatever thread NetHandler answers on, so the list is
     * copy-on-write. Its order is the order in which the answers arrived.
     */
    private final List<String> seen = new CopyOnWriteArrayList<>();

    /**
     * On success the callback records only its name; on failure it records the name and the
     * server's message. One list then shows both the order and the outcome.
     */
    private <T> NewNetCallBack<T> record(final String name) {
        return new NewNetCallBack<T>() {
            @Override
            public void onSuccess(T t) {
                seen.add(name);
            }

            @Override
            public void onFail(OnetError error) {
                seen.add(name + ": " + error.getMsg());
            }
        };
    }

    @Test
    public void netHandlerAnswersInTheOrderAskedAndReportsFailures() {
        TYAppService.token = "tk-20481";
        NetHandler.getMyCouponList("tk-20481", "1001", 1, record("coupons"));
        NetHandler.getpayaccount(record("account"));
        // No message has m_id 99, so the server's newsSetting answers 404 with its not-found
        // message. This call is expected to land in onFail and record that message.
        NetHandler.newsSetting("tk-20481", "read", 99, record("read"));
        NetHandler.getRate(record("rate"));
        // waitFor runs the main looper, so callbacks posted there are delivered while it waits.
        waitFor(() -> seen.size() == 4);
        assertEquals(List.of("coupons", "account", "read: 消息不存在", "rate"), seen);

        // Once the server stops, the port refuses connections and the next call gets no answer at
        // all. Only the start of the failure message is checked.
        server.stop();
        NetHandler.getRate(record("down"));
        waitFor(() -> seen.size() == 5);
        assertTrue(seen.get(4), seen.get(4).startsWith("down: 网络请求失败"));
    }

    /**
     * onWeb takes only NewWebEvent and asks for the main thread. onAny takes Object, so every
     * posted event reaches it. Each entry records whether the handler ran on the main looper.
     */
    public static class Listener {
        final List<String> got = new CopyOnWriteArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onWeb(NewWebEvent event) {
            got.add(event.title + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : " off main"));
        }

        @Subscribe
        public void onAny(Object event) {
            got.add("any " + event.getClass().getSimpleName()
                    + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : " off main"));
        }
    }

    @Test
    public void tyEventDeliversByParameterTypeAndThreadMode() throws Exception {
        Listener listener = new Listener();
        TYEvent.getDefault().register(listener);
        // The event is posted from a plain thread. onAny must already have run on that thread
        // before join returns, while onWeb waits in the main looper's queue until waitFor idles
        // it.
        Thread poster = new Thread(() -> TYEvent.getDefault().post(new NewWebEvent("u", "web")));
        poster.start();
        poster.join();
        assertEquals(List.of("any NewWebEvent off main"), listener.got);
        waitFor(() -> listener.got.size() == 2);
        assertEquals("web on main", listener.got.get(1));

        // This post comes from the test thread, which is the main looper's thread here. A String
        // matches only onAny, which must run at once, on main.
        TYEvent.getDefault().post("text");
        assertEquals("any String on main", listener.got.get(2));
        // After unregister, the next post must reach neither method, so the count stays at three.
        TYEvent.getDefault().unregister(listener);
        TYEvent.getDefault().post("again");
        assertEquals(3, listener.got.size());
    }

    @Test
    public void backPopsScreensThenCloses() {
        start(OtherFragment.TAG);
        // onJump with a URL must push a screen tagged with its name. The second call has an empty
        // URL and must push nothing, so "help" stays on top.
        activity.onJump(null, "help", server.url() + "/help");
        activity.onJump(null, "nothing", "");
        settle();
        assertEquals("help", top().getTag());
        activity.onBack();
        settle();
        assertTrue(top() instanceof OtherFragment);
        // Only the starting page is left, so back finishes the activity rather than emptying the
        // stack.
        activity.onBack();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void turningTheScreenKeepsThePageAndTellsIt() {
        start(GamePayFragment.TAG);
        Fragment page = top();
        // The live configuration is copied so that only the orientation differs.
        // configurationChange delivers it without recreating the activity, so the same fragment
        // instance must still be on top.
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(config);
        assertSame(page, top());
        // The pay page's bottom bar shows in landscape and hides in portrait.
        assertEquals(View.VISIBLE, view(R.id.tysdkn_game_pay_bottom).getVisibility());
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(config);
        assertEquals(View.GONE, view(R.id.tysdkn_game_pay_bottom).getVisibility());
    }

    @Test
    public void payResultReadsStatusAndResult() {
        // Each value is read from between the braces after its key: resultStatus gives 9000.
        // result keeps its own inner braces, giving a={1};b=2.
        PayResult result = new PayResult("resultStatus={9000};memo={};result={a={1};b=2}");
        assertEquals("9000", result.getResultStatus());
        assertEquals("a={1};b=2", result.getResult());
        // A key that is absent reads as null, and so does every key of a null string.
        PayResult partial = new PayResult("memo={x}");
        assertNull(partial.getResultStatus());
        assertNull(new PayResult(null).getResult());
    }

    @Test
    public void payWayKeysAreExactMembers() {
        TYGameRateData rate = new TYGameRateData();
        // Keys must match whole comma-separated members. alipayh5 enables canAlipayH5 but not
        // canZFB, officialweixin enables canWX, and yb enables canYB.
        rate.payway = "alipayh5,officialweixin,yb";
        assertTrue(rate.canAlipayH5() && rate.canWX() && rate.canYB());
        assertFalse(rate.canZFB() || rate.canWFT() || rate.canNOW() || rate.canSmall());
        // Here weixin enables canWFT and nowweixin enables canNOW, yet neither enables canWX,
        // which needs officialweixin. alipay enables canZFB but not canAlipayH5.
        rate.payway = "weixin,nowweixin,spay_small,goapp_alipay,goapp_wechat,alipay";
        assertTrue(rate.canWFT() && rate.canNOW() && rate.canSmall() && rate.canGoAppAlipay() && rate.canGoAppWechat() && rate.canZFB());
        assertFalse(rate.canWX() || rate.canAlipayH5() || rate.canYB());
    }
}
