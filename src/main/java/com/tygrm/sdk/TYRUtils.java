/*
 * Writes a long to the private "tygrm_sdk" preferences file; apply saves in the background and
 * reports no result.
 */
package com.tygrm.sdk;

import android.content.Context;

public class TYRUtils {
    /**
     * Stores the time of the newest message seen under the key.
     */
    public static void setIsBlockNewMsgTime(Context context, long time, String key) {
        context.getSharedPreferences("tygrm_sdk", Context.MODE_PRIVATE).edit().putLong(key, time).apply();
    }
}
