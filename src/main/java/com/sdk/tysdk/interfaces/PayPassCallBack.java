/*
 * Callback that Dialogs.showTYPayPassDialog calls from its two buttons.
 */
package com.sdk.tysdk.interfaces;

/**
 * The pay-password dialog's answer: the typed password, or the "forgot password" button.
 */
public interface PayPassCallBack {
    void forget();

    void pay(String pass);
}
