/*
 * Reads and sets the locale of the resources and gathers device facts: a hash of the Android ID
 * and model, the telephony device ID, and whether the WeChat package is installed.
 */
package com.pritatix.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class PhoneUtil {

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static void setLanguage(Activity activity, Locale locale) {
        Configuration config = activity.getResources().getConfiguration();
        // Changes the Configuration object from getResources and pushes it back with
        // updateConfiguration, so resources loaded after this use the new locale.
        config.locale = locale;
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
    }

    /**
     * 设备唯一标识
     */
    public static String getUniqueSerial(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The same Android ID and model always give the same value. A null Android ID becomes the
        // text null before hashing.
        return MD5Util.getMD5(androidId + "|" + Build.MODEL);
    }

    public static String getImei(Activity activity) {
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            // Without phone-state permission this can throw a SecurityException, which gives an
            // empty string. A null return is passed through unchanged.
            return tm.getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 是否安装了微信
     */
    public static boolean isWechatAvilible(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // maps to false.
            return context.getPackageManager().getPackageInfo("com.tencent.mm", 0) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
