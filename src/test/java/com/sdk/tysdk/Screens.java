/*
 * Base for the screen tests. Before each test it starts a PlatformServer from
 * stubs/platform/data.json, points TYAppService.host at it and resets the static switches of the
 * payment SDK classes. After each test it tears the activity down, then stops the server. Tests
 * open TYActivity with start and drive it with view, text and click. waitFor and settle move the
 * main looper forward until the network callbacks posted there have run. settle relies on
 * NetHandler answering calls in the order they were made.
 */
package com.sdk.tysdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.sdk.tysdk.bean.TYPayParam;
import com.sdk.tysdk.bean.TYGameRateData;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.ui.TYActivity;
import com.sdk.tysdk.ui.TYAppService;
import com.swiftfintech.pay.activity.PayPlugin;
import com.tygrm.sdk.constan.TYRCode;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import platform.PlatformServer;

/**
 * Runs TYActivity under Robolectric against the platform stand-in, started for each test on a
 * free local port, with the payment SDK stand-ins unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {
    protected PlatformServer server;
    protected ActivityController<TYActivity> controller;
    protected TYActivity activity;

    @Before
    public void startServer() throws Exception {
        server = new PlatformServer(new File("stubs/platform/data.json"));
        TYAppService.host = server.url();
        // These flags and PayPlugin.last are static, so a value set by an earlier test would carry
        // over. Each test therefore starts unpaid.
        PayTask.pays = false;
        IpaynowPlugin.pays = false;
        PayPlugin.last = null;
        TYRCode.scene = 0;
    }

    @After
    public void stopServer() {
        // The activity goes first so that its last server calls can still be answered before the
        // server stops.
        stopActivity();
        server.stop();
    }

    private void stopActivity() {
        if (controller != null) {
            // Pending answers are delivered before the lifecycle is wound down, so their callbacks
            // run while the activity is still alive.
            settle();
            controller.pause().stop().destroy();
        }
    }

    /** Starts TYActivity signed in with the page's TAG, or GamePayFragment with an order of 100. */
    protected TYActivity start(String page) {
        return start(page, "tk-20481");
    }

    protected TYActivity start(String page, String token) {
        // Only one activity is kept, so a second start within a test tears the first one down.
        stopActivity();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TYActivity.class)
                .putExtra("appid", "1001").putExtra("token", token);
        // Only the literal name GamePayFragment takes the order path, which gets a TYPayParam with
        // money 100 instead of a page extra. Every other string is passed as the "page" extra.
        if (page.equals("GamePayFragment")) {
            TYPayParam param = new TYPayParam();
            param.roleid = "r1";
            param.serverid = "s1";
            param.money = 100;
            param.productname = "元宝";
            intent.putExtra("param", param);
        } else {
            intent.putExtra("page", page);
        }
        // setup drives the activity through create, start, postCreate, resume and visible before
        // the test touches it.
        controller = Robolectric.buildActivity(TYActivity.class, intent).setup();
        activity = controller.get();
        // The wait ends when a screen is on top or the activity is finishing, so a start that
        // closes the activity does not time out.
        waitFor(() -> top() != null || activity.isFinishing());
        // Twice: the game payment asks for the coupons once the rate has come.
        settle();
        settle();
        return activity;
    }

    /** The screen on top. */
    protected Fragment top() {
        // Every screen is placed in the activity's content view, so the fragment found there is
        // the current one.
        return activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    protected <T extends View> T view(int id) {
        return top().getView().findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected void click(int id) {
        view(id).performClick();
        // Settling after the click lets any server call the click made be answered before the test
        // asserts.
        settle();
    }

    /** Runs the main thread until the condition holds. */
    protected void waitFor(BooleanSupplier condition) {
        // The limit is ten seconds of real time. Answers come from the server's threads, so
        // advancing fake looper time alone cannot finish them.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each round moves the main looper's clock 20 ms ahead and runs whatever falls due,
            // both posted callbacks and delayed UI tasks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The short sleep gives the network threads real time between rounds.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until every server call made so far has been answered on the main thread. */
    protected void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        final AtomicBoolean done = new AtomicBoolean();
        // This request is sent only after the looper has run what was queued. Answers return in
        // the order asked, so once this one arrives every earlier call has been answered; failure
        // counts as an answer too.
        NetHandler.getRate(new NewNetCallBack<TYGameRateData>() {
            @Override
            public void onSuccess(TYGameRateData data) {
                done.set(true);
            }

            @Override
            public void onFail(OnetError error) {
                done.set(true);
            }
        });
        waitFor(done::get);
    }

    protected void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // The package is registered with Robolectric's package manager, so the SDK's checks for an
        // installed app find it.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }
}
