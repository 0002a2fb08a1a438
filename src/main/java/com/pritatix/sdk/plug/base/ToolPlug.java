/*
 * Contract for tool plug-ins, which are started on demand with a host activity and a parameter
 * string.
 */
package com.pritatix.sdk.plug.base;

import android.app.Activity;

/**
 * 工具插件（如客服）
 */
public interface ToolPlug {

    void start(Activity activity, String params);
}
