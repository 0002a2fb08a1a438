package com.pritatix.sdk.callback;

/**
 * SDK内部事件回调（插件上报）
 */
public interface CallBackService {

    void registerCallBack(String pluginName, IPritaTixCallback callBack);

    void loginCallBack(String pluginName, IPritaTixCallback callBack);

    void payCallBack(String pluginName, IPritaTixCallback callBack);

    void logoutCallBack(String pluginName, IPritaTixCallback callBack);

    void cancelCallBack(String pluginName, IPritaTixCallback callBack);

    void quitCallBack(String pluginName, IPritaTixCallback callBack);
}
