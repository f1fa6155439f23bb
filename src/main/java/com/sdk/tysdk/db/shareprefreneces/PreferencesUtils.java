/*
 * Stores and reads booleans in private SharedPreferences files chosen by name. apply writes
 * asynchronously, and a missing key reads as false.
 */
package com.sdk.tysdk.db.shareprefreneces;

import android.content.Context;

public class PreferencesUtils {
    public static void putBoolean(Context context, String file, String key, boolean value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
