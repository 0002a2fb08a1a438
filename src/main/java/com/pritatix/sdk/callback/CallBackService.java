/*
 * Callback contract for SDK-internal register, login, pay, logout, cancel and quit events. Each
 * method receives the event data as a string together with the game's IPritaTixCallback.
 */
package com.pritatix.sdk.callback;

/**
 * SDK内部事件回调（插件上报）
 */
public interface CallBackService {

    void registerCallBack(String data, IPritaTixCallback callBack);

    void loginCallBack(String data, IPritaTixCallback callBack);

    void payCallBack(String data, IPritaTixCallback callBack);

    void logoutCallBack(String data, IPritaTixCallback callBack);

    void cancelCallBack(String data, IPritaTixCallback callBack);

    void quitCallBack(String data, IPritaTixCallback callBack);
}
