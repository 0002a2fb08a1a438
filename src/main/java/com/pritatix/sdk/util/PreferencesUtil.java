/*
 * Stores and reads single string values in private SharedPreferences files that the caller names.
 */
package com.pritatix.sdk.util;

import android.content.Context;

public class PreferencesUtil {

    public static void savePreferences(Context context, String fileName, String key, String value) {
        // apply writes to disk asynchronously, but an immediate getPreferences already sees the
        // new value.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getPreferences(Context context, String fileName, String key) {
        // A missing key gives null.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, null);
    }
}
