/*
 * Base for the SDK's fragments. Each instance is on the shared TYEvent bus from onCreate until
 * onDestroy, so its @Subscribe methods get posts only in that span. Navigation goes to the
 * listener given at construction, and configuration changes become an orientation callback.
 */
package com.sdk.tysdk.fragment;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sdk.tysdk.TYEvent.TYEvent;
import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.sdk.tysdk.utils.AppUtils;

/**
 * Base of the SDK's screens: they receive TYEvent events while created, and move between screens
 * through the host's OnFragJumpListener.
 */
public abstract class NewBaseF extends Fragment {
    protected OnFragJumpListener onFragJumpListener;

    public NewBaseF(OnFragJumpListener onFragJumpListener) {
        this.onFragJumpListener = onFragJumpListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TYEvent.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering also drops MAIN deliveries still queued, because TYEvent checks
        // registration before each queued call.
        TYEvent.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than portrait, undefined included, reports false.
        onScreenOrientationChange(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    public void show(String msg) {
        AppUtils.show(getActivity(), msg);
    }

    public void onJump(Fragment fragment, String tag, String data) {
        onFragJumpListener.onJump(fragment, tag, data);
    }

    public void onBack() {
        onFragJumpListener.onBack();
    }

    /**
     * Called when the screen turns; true for portrait.
     */
    abstract void onScreenOrientationChange(boolean isPortrait);
}
