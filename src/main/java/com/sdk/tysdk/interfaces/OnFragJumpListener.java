/*
 * Navigation contract that screens call on their host; TYActivity implements it with a fragment
 * back stack.
 */
package com.sdk.tysdk.interfaces;

import android.app.Fragment;

/**
 * The host of the SDK's screens. onJump shows the given fragment, or makes one from the tag and
 * data when it is null; onBack leaves the current screen.
 */
public interface OnFragJumpListener {
    void onJump(Fragment fragment, String tag, String data);

    void onBack();
}
