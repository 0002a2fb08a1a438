/*
 * Has four methods, one for each event kind: login, pay, logout and quit.
 */
package com.pritatix.sdk.callback;

/**
 * 游戏方回调，结果均为JSON字符串
 */
public interface IPritaTixCallback {

    void loginCallBack(String jsonData);

    void payCallBack(String jsonData);

    void loginOutCallBack(String jsonData);

    void quitCallBack(String jsonData);
}
