/*
 * Common base for the channel services that the game drives through IChannelService. initSDK must
 * run first: it stores the host activity and game callback and reads the game, game name and
 * channel number from PropertiesUtil, and openSDKActivity later uses that activity.
 * Channel-specific flows are abstract, while wxLogin, qqLogin and loginReport default to logging
 * the call and its stack. The lifecycle methods that take a callback, except onNewIntent, forward
 * to empty hooks without it, so subclasses override only the hooks they need.
 */
package com.pritatix.sdk.channel.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.pritatix.sdk.activity.SdkActivity;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.ConstantUtil;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.plug.base.MonitorPlug;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.PropertiesUtil;

/**
 * 渠道服务基类：保存初始化信息，提供公共实现；游戏的生命周期回调转到无回调参数的方法
 */
public abstract class BaseService implements IChannelService {
    /**
     * Set by initSDK and null until then, so calling openSDKActivity earlier throws
     * NullPointerException.
     */
    protected Activity mActivity;
    protected String mGame;
    protected String mGameName;
    protected String mChannelNo;
    /**
     * Set only through setChannel, separately from initSDK.
     */
    protected String mChannel;
    /**
     * Cleared by destroy, so subclasses reading it afterwards get null.
     */
    protected IPritaTixCallback mIPritaTixCallback;

    public void initSDK(Activity activity, IPritaTixCallback callback) {
        mActivity = activity;
        mIPritaTixCallback = callback;
        // Values come from PropertiesUtil, looked up by its key constants plus the literal key
        // gameName.
        mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        mGameName = PropertiesUtil.getPropertiesValue("gameName");
        mChannelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
    }

    public void setChannel(String channel) {
        mChannel = channel;
    }

    @Override
    public String getPropertiesValue(String key) {
        return PropertiesUtil.getPropertiesValue(key);
    }

    public abstract void pritatixLogin(IPritaTixCallback callback);

    public abstract void security(IPritaTixCallback callback);

    public abstract void modifyPwd(IPritaTixCallback callback);

    public abstract void rechargeList(IPritaTixCallback callback);

    public abstract void spendingList(IPritaTixCallback callback);

    public abstract void bindAccount(IPritaTixCallback callback);

    public abstract void upgradePhone(IPritaTixCallback callback);

    public abstract void bindPhone(IPritaTixCallback callback);

    @Override
    public void wxLogin(IPritaTixCallback callback) {
        logUnsupported("wxLogin");
    }

    @Override
    public void qqLogin(IPritaTixCallback callback) {
        logUnsupported("qqLogin");
    }

    @Override
    public void loginReport(String params, IPritaTixCallback callback) {
        logUnsupported("loginReport");
    }

    @Override
    public void destroy() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用 destroy 接口");
        // Only the game callback reference is dropped; mActivity and the other fields keep their
        // values.
        mIPritaTixCallback = null;
    }

    /**
     * 上报事件给指定的数据监控插件，未加载该插件时不上报
     */
    protected void eventReport(String plug, String event, String params) {
        // Monitor plugs are looked up by name in the map held by the PlugManager singleton.
        MonitorPlug monitorPlug = PlugManager.getInstance().getMonitorPlugs().get(plug);
        if (monitorPlug != null) {
            monitorPlug.eventReport(event, params);
        }
    }

    protected void openSDKActivity(String objectName, String url, String userInfo) {
        // Same as the four-argument form with a null extra.
        openSDKActivity(objectName, url, userInfo, null);
    }

    /**
     * 打开SDK网页，objectName 为页面的js对象类
     */
    protected void openSDKActivity(String objectName, String url, String userInfo, String extra) {
        // url, objectName and userInfo are the keys SdkActivity.onCreate reads; userInfo must be
        // JSON that Gson can parse into a UserBean.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("objectName", objectName);
        bundle.putString("userInfo", userInfo);
        bundle.putString("extra", extra);
        Intent intent = new Intent();
        intent.setClass(mActivity, SdkActivity.class);
        intent.putExtras(bundle);
        // Started for a result with request code 1 from the stored activity, so the page opens on
        // top of the game's activity.
        mActivity.startActivityForResult(intent, 1);
    }

    /* ****************************** 生命周期 ****************************** */

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, IPritaTixCallback callback) {
        // Forwards to the three-argument hook and drops the callback.
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart(IPritaTixCallback callback) {
        onStart();
    }

    @Override
    public void onRestart(IPritaTixCallback callback) {
        onRestart();
    }

    @Override
    public void onResume(IPritaTixCallback callback) {
        onResume();
    }

    @Override
    public void onPause(IPritaTixCallback callback) {
        onPause();
    }

    @Override
    public void onStop(IPritaTixCallback callback) {
        onStop();
    }

    @Override
    public void onDestroy(IPritaTixCallback callback) {
        onDestroy();
    }

    /**
     * Unlike the other lifecycle methods, this one does nothing and has no hook to forward to.
     */
    @Override
    public void onNewIntent(IPritaTixCallback callback, Intent intent) {
    }

    /**
     * 本渠道不支持的接口：只记录调用及调用方
     */
    private void logUnsupported(String name) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用 " + name + " 接口");
        // A new Exception captures the current call stack: index 0 is logUnsupported itself, 1 is
        // the unsupported method, and 2 is its caller.
        StackTraceElement[] stackElements = new Exception().getStackTrace();
        // At most 10 frames are logged, e.g. a 25-frame stack logs frames 0 to 9 only.
        for (int i = 0; i < stackElements.length && i < 10; i++) {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用方：ClassName=" +
                    stackElements[i].getClassName() + "\r\n MethodName=" + stackElements[i].getMethodName());
        }
    }
}
