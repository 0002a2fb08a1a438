/*
 * Reads facts about the installed package: an MD5 fingerprint of its first signing certificate and
 * the byte size of its base APK file.
 */
package com.pritatix.sdk.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.File;

public class ApkUtil {

    /**
     * 应用签名的MD5
     */
    public static String getApkFileSign(Activity activity) {
        try {
            Signature[] signs = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures;
            // Only the first signature is hashed. No signatures, or any lookup error, gives an
            // empty string.
            return signs == null || signs.length == 0 ? "" : MD5Util.getMD5(signs[0].toCharsString());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getApkSize(Activity activity) {
        // sourceDir is the base APK path, so split APKs are not counted, and a missing file gives
        // 0.
        return String.valueOf(new File(activity.getApplicationInfo().sourceDir).length());
    }
}
