/*
 * Fetches the SDK configuration from the sdkConfigUrl server on a background thread and reports
 * the outcome to the caller's Handler as one of three message codes. Only a successful parse
 * replaces the shared config, which otherwise keeps its earlier or default empty value. No retry
 * happens here, so on CONFIG_RETRY the handler decides whether to call configSdk again.
 */
package com.pritatix.sdk.util;

import android.os.Handler;

import com.google.gson.Gson;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.SdkConfigBean;

/**
 * 从配置服务器获取SDK配置
 */
public class SdkConfigUtil {
    /** 配置完成 */
    public static final int CONFIG_SUCCESS = 1;
    /** 配置被拒绝（包异常） */
    public static final int CONFIG_FAIL = 2;
    /** 无应答，需重试 */
    public static final int CONFIG_RETRY = 3;

    /**
     * Starts as an empty bean and is replaced only by a non-null config, so getSdkConfig never
     * returns null.
     */
    private static SdkConfigBean mSdkConfig = new SdkConfigBean();

    public static SdkConfigBean getSdkConfig() {
        return mSdkConfig;
    }

    /**
     * 后台请求配置，结果以消息码通知handler；无应答时稍后通知重试
     */
    public static void configSdk(final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Needs PropertiesUtil to be loaded. Otherwise the body carries the text null and
                // the URL is null, which ends in CONFIG_RETRY.
                String body = "game=" + PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME)
                        + "&channelNo=" + PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
                BaseBean result = HttpUtil.httpPostJson(BaseBean.class, PropertiesUtil.getPropertiesValue("sdkConfigUrl"), body, 5000);
                if (result == null) {
                    // null covers any network, HTTP or JSON failure. The retry message arrives 3
                    // seconds later.
                    handler.sendEmptyMessageDelayed(CONFIG_RETRY, 3000);
                    return;
                }
                SdkConfigBean config = null;
                // A reply with any other status, a null message or an unparsable message leaves
                // config null and leads to CONFIG_FAIL.
                if ("success".equals(result.getStatus())) {
                    try {
                        config = new Gson().fromJson(result.getMessage(), SdkConfigBean.class);
                    } catch (Exception e) {
                        BaseUtil.logErrorMsg("SdkConfigUtil", e.toString());
                    }
                }
                if (config == null) {
                    handler.sendEmptyMessage(CONFIG_FAIL);
                } else {
                    // Assigned before the message is sent, so the handler reads the new config
                    // when it handles CONFIG_SUCCESS.
                    mSdkConfig = config;
                    handler.sendEmptyMessage(CONFIG_SUCCESS);
                }
            }
        }).start();
    }
}
