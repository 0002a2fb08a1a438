/*
 * Lists what the game calls on a channel service: account flows, login notification, logout and
 * quit, payment, activation, account and help pages, role and login reports, property lookup,
 * Activity lifecycle forwarding and a final destroy. Most calls carry the game's
 * IPritaTixCallback.
 */
package com.pritatix.sdk.channel.base;

import android.content.Intent;

import com.pritatix.sdk.callback.IPritaTixCallback;

/**
 * 游戏调用的SDK接口
 */
public interface IChannelService {

    void login(IPritaTixCallback callback);

    void wxLogin(IPritaTixCallback callback);

    void qqLogin(IPritaTixCallback callback);

    void fastRegister(IPritaTixCallback callback);

    void register(IPritaTixCallback callback);

    void findPwd(IPritaTixCallback callback);

    void protocol(IPritaTixCallback callback);

    void switchAccount(IPritaTixCallback callback);

    void loginNotify(String notifyJson);

    /**
     * Returns a boolean in addition to taking the callback; BaseService leaves this to each
     * channel.
     */
    boolean logout(IPritaTixCallback callback);

    boolean quit(IPritaTixCallback callback);

    void pay(String payInfo, IPritaTixCallback callback);

    void activate(IPritaTixCallback callback);

    void accountCenter(IPritaTixCallback callback);

    void helper(String roleLevel, String roleName, String zone, IPritaTixCallback callback);

    void helperUnLogin(IPritaTixCallback callback);

    void showHelpPage();

    void createRoleReport(String params, IPritaTixCallback callback);

    void levelUpReport(String params, IPritaTixCallback callback);

    void loginReport(String params, IPritaTixCallback callback);

    /**
     * BaseService answers this directly from PropertiesUtil.
     */
    String getPropertiesValue(String key);

    void onActivityResult(int requestCode, int resultCode, Intent data, IPritaTixCallback callback);

    void onStart(IPritaTixCallback callback);

    void onRestart(IPritaTixCallback callback);

    void onResume(IPritaTixCallback callback);

    void onPause(IPritaTixCallback callback);

    void onStop(IPritaTixCallback callback);

    void onDestroy(IPritaTixCallback callback);

    void onNewIntent(IPritaTixCallback callback, Intent intent);

    /**
     * BaseService's version only clears the stored game callback.
     */
    void destroy();
}
