/*
 * Builds the SDK's AlertDialogs in code, without layouts. The pay-password dialog routes its
 * buttons into a PayPassCallBack, and the message dialogs only show text with a single dismissing
 * button.
 */
package com.sdk.tysdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.sdk.tysdk.interfaces.PayPassCallBack;

public class Dialogs {
    /**
     * Asks for the pay password: "确定" hands the typed text to pay(), "忘记密码" calls forget().
     */
    public static void showTYPayPassDialog(Activity activity, String amount, final PayPassCallBack callBack) {
        final EditText pass = new EditText(activity);
        // Combining TYPE_CLASS_TEXT with the password variation masks the typed characters.
        pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pass.setHint("请输入支付密码");
        // There is no negative button. The builder leaves the dialog cancelable, so closing it
        // with the back key calls neither callback method.
        new AlertDialog.Builder(activity)
                .setTitle("支付" + amount + "元")
                .setView(pass)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is passed as typed, empty input included; checking it is up to
                        // the callback.
                        callBack.pay(pass.getText().toString());
                    }
                })
                .setNeutralButton("忘记密码", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.forget();
                    }
                })
                .show();
    }

    public static void showMessageDialog(Activity activity, String title, String message, String button) {
        // A null listener makes the button only dismiss the dialog.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(button, null).show();
    }

    /**
     * Tells the user to pay in the platform's app: kind 1 for Alipay, 2 for WeChat.
     */
    public static void toAppPayDialog(Activity activity, int kind, String text) {
        // Any kind other than 1 gets the WeChat title.
        showMessageDialog(activity, kind == 1 ? "支付宝支付" : "微信支付", text, "我知道了");
    }
}
