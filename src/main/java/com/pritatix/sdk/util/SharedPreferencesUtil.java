/*
 * Writes a single int into a private SharedPreferences file.
 */
package com.pritatix.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

    public static void put(Context context, String fileName, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        // value must be a non-null Integer. Any other type throws ClassCastException, and null
        // throws NullPointerException on unboxing.
        editor.putInt(key, (Integer) value);
        editor.apply();
    }
}
