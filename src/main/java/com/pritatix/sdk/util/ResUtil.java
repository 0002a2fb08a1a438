/*
 * Looks up resources by name at run time and reads the app's version code and version name.
 */
package com.pritatix.sdk.util;

import android.content.Context;

/**
 * 按名称查找资源
 */
public class ResUtil {

    public static int getResId(Context context, String type, String name) {
        // getIdentifier returns 0 when no resource matches.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(Context context, String name) {
        // An unknown name gives id 0, and getString then throws Resources.NotFoundException.
        return context.getString(getResId(context, "string", name));
    }

    public static String getVersionCode(Context context) {
        try {
            // Any lookup error gives an empty string.
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
