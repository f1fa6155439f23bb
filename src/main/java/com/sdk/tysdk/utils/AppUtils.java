/*
 * Static helpers the SDK screens share: toasts, checks for installed payment apps, rounding of
 * money, the app's icon and label, and the code that ends a game payment. onPayReqSuc and
 * onPayReqFail both go through finishPay. It shows the message, sets the result intent and
 * finishes the activity, so the game always receives the "msg" and "money" extras.
 */
package com.sdk.tysdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.tysdk.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class AppUtils {
    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static boolean checkAliPayInstalled(Context context) {
        return isInstalled(context, "com.eg.android.AlipayGphone");
    }

    public static boolean isWeixinAvailible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed; flag 0 asks
     * for no extra package data.
     */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The amount in yuan, rounded half-up to cents.
     */
    public static BigDecimal double2BigDecimal(double value) {
        // valueOf goes through Double.toString, so 2.675 stays 2.675 and rounds to 2.68, where new
        // BigDecimal(2.675) would give 2.67.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Hands a paid order back to the game as the activity's result and closes the SDK.
     */
    public static void onPayReqSuc(Activity activity, String msg, double money) {
        finishPay(activity, Activity.RESULT_OK, msg, money);
    }

    /**
     * Hands a failed or cancelled order back to the game as the activity's result and closes the SDK.
     */
    public static void onPayReqFail(Activity activity, String msg, double money) {
        finishPay(activity, Activity.RESULT_CANCELED, msg, money);
    }

    private static void finishPay(Activity activity, int resultCode, String msg, double money) {
        // A null or empty message skips the toast but is still put into the result intent.
        if (!TextUtils.isEmpty(msg)) {
            show(activity, msg);
        }
        // setResult has to come before finish, or the caller would not receive this result.
        activity.setResult(resultCode, new Intent().putExtra("msg", msg).putExtra("money", money));
        activity.finish();
    }

    public static Drawable getAppIcon(Context context) {
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }

    public static String getApplicationName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Gives the pay button its background.
     */
    public static void setTextViewBackground(TextView textView) {
        textView.setBackgroundResource(R.drawable.tysdkn_bg_pay);
    }
}
