/*
 * Start-up runs as a chain: register for events, copy appid and token into TYAppService, then call
 * initSdk. On success it fills the shared state and fetches the pay account before showing the
 * first screen. Every branch ends in showPage, so a failed init or account call still opens the
 * page, only with sIsInitSuccess false or the account unfetched. Screens move through onJump and
 * onBack, and the @Subscribe handlers route events from elsewhere into the same onJump path. The
 * event registration made in onCreate is undone in onDestroy.
 */
package com.sdk.tysdk.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;

import com.sdk.tysdk.TYEvent.Subscribe;
import com.sdk.tysdk.TYEvent.TYEvent;
import com.sdk.tysdk.TYEvent.ThreadMode;
import com.sdk.tysdk.bean.NewInitSdkBean;
import com.sdk.tysdk.bean.NewZJInfo;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.bean.TYPayParam;
import com.sdk.tysdk.event.FinishSDkEvent;
import com.sdk.tysdk.event.ForgetPassEvent;
import com.sdk.tysdk.event.NewWebEvent;
import com.sdk.tysdk.fragment.ChooseDiscountFragment;
import com.sdk.tysdk.fragment.GamePayFragment;
import com.sdk.tysdk.fragment.NewsFragment;
import com.sdk.tysdk.fragment.OtherFragment;
import com.sdk.tysdk.fragment.PayTyFragment;
import com.sdk.tysdk.fragment.WebViewFragment;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.sdk.tysdk.utils.AppUtils;
import com.tygrm.sdk.core.TRCore;

/**
 * The activity a game starts. Extras: "appid", "token" (the signed-in user's), and either "param"
 * (a TYPayParam: the game payment) or "page" (NewsFragment.TAG, OtherFragment.TAG or
 * PayTyFragment.TAG). It signs in with the init call, caches the balances, then shows the page.
 * Screens are stacked on top of each other, and a game payment's result comes back as this
 * activity's result.
 */
public class TYActivity extends Activity implements OnFragJumpListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the network calls start, so events posted while they run reach the
        // @Subscribe handlers below.
        TYEvent.getDefault().register(this);
        // Either extra is null when the game leaves it out; both are copied unchanged into the
        // statics that the screens read.
        TYAppService.appid = getIntent().getStringExtra("appid");
        TYAppService.token = getIntent().getStringExtra("token");
        NetHandler.initSdk(new NewNetCallBack<NewInitSdkBean>() {
            @Override
            public void onSuccess(NewInitSdkBean bean) {
                // The whole bean is kept as well as the fields copied from it below, so screens
                // can read either one.
                TYAppService.sNewInitSdkBean = bean;
                TYAppService.sIsInitSuccess = true;
                TYAppService.mem_id = bean.mem_id;
                TYAppService.rate = bean.rate;
                TYAppService.tyb_payway = bean.tyb_payway;
                TYAppService.hasnewnotice = bean.hasnewnotice;
                // Badge counts go to TRCore rather than TYAppService; OtherTest expects a
                // gamecirclemessage of 3 to show the game-circle badge.
                TRCore.gamecirclemessage = bean.gamecirclemessage;
                TRCore.tastmessage = bean.tastmessage;
                // The account call runs only after init succeeds, and its answer is not read in
                // this callback; both outcomes open the page.
                NetHandler.getpayaccount(new NewNetCallBack<NewZJInfo>() {
                    @Override
                    public void onSuccess(NewZJInfo info) {
                        showPage();
                    }

                    @Override
                    public void onFail(OnetError error) {
                        showPage();
                    }
                });
            }

            @Override
            public void onFail(OnetError error) {
                // Reset explicitly because the field is static and would otherwise keep true from
                // an earlier successful launch in the same process.
                TYAppService.sIsInitSuccess = false;
                AppUtils.show(TYActivity.this, error.getMsg());
                // The page still opens, so the screen itself has to react to the failed init
                // state.
                showPage();
            }
        });
    }

    @Override
    protected void onDestroy() {
        TYEvent.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs once, from whichever network callback ends start-up. The first screen is added without
     * addToBackStack, so onBack on it finishes the activity instead of popping.
     */
    private void showPage() {
        TYPayParam param = (TYPayParam) getIntent().getSerializableExtra("param");
        String page = getIntent().getStringExtra("page");
        // A "param" extra wins over "page", so with both present the game payment opens. An
        // unknown page with no data gives null, and the activity stays empty.
        Fragment fragment = param != null ? GamePayFragment.newInstance(param, this) : fragmentFor(page, null);
        if (fragment != null) {
            // Tagged with the page name, which is null for a game payment.
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment, page).commit();
        }
    }

    /**
     * The screens' TAGs; ChooseDiscountFragment takes its caller's TAG as data; any other tag with
     * a URL as data opens that page.
     */
    private Fragment fragmentFor(String tag, String data) {
        if (NewsFragment.TAG.equals(tag)) {
            return NewsFragment.newInstance(this);
        } else if (OtherFragment.TAG.equals(tag)) {
            return OtherFragment.newInstance(this);
        } else if (PayTyFragment.TAG.equals(tag)) {
            return PayTyFragment.newInstance(this);
        } else if (ChooseDiscountFragment.TAG.equals(tag)) {
            // Here data is the caller's tag, not a URL.
            return ChooseDiscountFragment.newInstance(data, this);
        }
        // Fallback: onJump(null, "帮助", url) with a non-empty url builds a WebViewFragment, and the
        // tag goes in the slot the event handlers use for the page title. With empty data this
        // returns null and nothing is shown.
        return TextUtils.isEmpty(data) ? null : WebViewFragment.newInstance(data, tag, this);
    }

    @Override
    public void onJump(Fragment fragment, String tag, String data) {
        // A caller may pass a fragment it has already built, as the event handlers do, or only a
        // tag and data to build one from.
        if (fragment == null) {
            fragment = fragmentFor(tag, data);
        }
        if (fragment != null) {
            // Added on top rather than replacing, so the screen below keeps its views. The
            // back-stack entry lets onBack pop exactly this transaction.
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment, tag).addToBackStack(tag).commit();
        }
    }

    @Override
    public void onBack() {
        // A count of 0 means only the first screen from showPage is left, and it has no back-stack
        // entry, so backing out closes the activity.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    /**
     * Clears a red badge; 2 is the new-message notice.
     */
    public void clearRedMsg(int which) {
        // Any other value is accepted and ignored.
        if (which == 2) {
            TYAppService.hasnewnotice = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewWebEvent event) {
        // Data is null because the fragment is already built; WebViewFragment.TAG names the
        // back-stack entry.
        onJump(WebViewFragment.newInstance(event.url, event.title, this), WebViewFragment.TAG, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ForgetPassEvent event) {
        // The address is read from TYAppService.host when the event arrives, so a host changed
        // earlier in the run applies.
        onJump(WebViewFragment.newInstance(TYAppService.host + "/findpaypass", "找回支付密码", this), WebViewFragment.TAG, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishSDkEvent event) {
        // Finishes without setting a result, so a game payment gets whatever result was set
        // earlier, or RESULT_CANCELED by default.
        finish();
    }
}
