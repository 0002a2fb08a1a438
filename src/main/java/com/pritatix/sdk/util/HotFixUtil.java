/*
 * Handles code patches in two steps. checkPatchInfo asks the patch server on a background thread,
 * downloads a new patch jar into HotFix's patch directory, and records its version and path in the
 * PatchInfo preferences. applyPatchOnLaunch later passes that recorded file to HotFix.loadPatch,
 * while checkPatchInfo itself loads nothing. The stored version keeps the same patch from being
 * downloaded twice.
 */
package com.pritatix.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.pritatix.hotfix.HotFix;
import com.pritatix.sdk.bean.BaseBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 补丁检查、下载，启动时加载已下载的补丁；补丁信息存于 PatchInfo（version、file）
 */
public class HotFixUtil {
    private static final String TAG = "HotFixUtil";
    private static final String PATCH_INFO = "PatchInfo";

    /**
     * 已记录的补丁文件存在时交给HotFix加载
     */
    public static void applyPatchOnLaunch(Context context) {
        // Returns without action when no file is recorded or the recorded file has been deleted.
        String file = context.getSharedPreferences(PATCH_INFO, Context.MODE_PRIVATE).getString("file", null);
        if (file != null && new File(file).exists()) {
            HotFix.loadPatch(context, new File(file));
        }
    }

    /**
     * 后台询问补丁服务器是否有新补丁，有则下载到补丁目录并记录版本
     */
    public static void checkPatchInfo(final Context context) {
        // Application启动时SDK配置尚未加载
        PropertiesUtil.defaultProperties(context);
        // Network and file work run off the calling thread. The only result is written to
        // preferences, and no callback is made.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = "game=" + PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME)
                        + "&hotfixVersion=" + PropertiesUtil.getPropertiesValue("hotfixVersion");
                // Times out after 5 seconds. A null result covers network, HTTP and JSON failures
                // alike.
                BaseBean result = HttpUtil.httpPostJson(BaseBean.class, PropertiesUtil.getPropertiesValue("patchUrl"), body, 5000);
                // status must be exactly "success". message carries the patch description as a
                // JSON string holding version and url.
                if (result == null || !"success".equals(result.getStatus())) {
                    return;
                }
                SharedPreferences preferences = context.getSharedPreferences(PATCH_INFO, Context.MODE_PRIVATE);
                try {
                    PatchBean patch = new Gson().fromJson(result.getMessage(), PatchBean.class);
                    // A version equal to the recorded one means the patch is already downloaded. A
                    // null message or a missing version throws here, and the catch below logs it.
                    if (patch.version.equals(preferences.getString("version", null))) {
                        return;
                    }
                    // The file name includes the version, so version 3 gives patch_3.jar.
                    File file = new File(HotFix.getPatchDir(), "patch_" + patch.version + ".jar");
                    URLConnection conn = new URL(patch.url).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(10000);
                    InputStream in = conn.getInputStream();
                    FileOutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.close();
                    in.close();
                    // Preferences are written last, so a failed download leaves the old version
                    // and file recorded, and the next check tries again.
                    preferences.edit().putString("version", patch.version).putString("file", file.getPath()).apply();
                } catch (Exception e) {
                    BaseUtil.logErrorMsg(TAG, "patch download failed: " + e);
                }
            }
        }).start();
    }

    /**
     * Gson target for the message JSON. Field names must match the keys version and url.
     */
    private static class PatchBean {
        String version;
        String url;
    }
}
