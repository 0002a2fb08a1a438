/*
 * Contract through which monitoring plug-ins receive each SDK event name along with its data
 * string.
 */
package com.pritatix.sdk.plug.base;

/**
 * 数据监控插件：接收SDK事件
 */
public interface MonitorPlug {

    void eventReport(String event, String params);
}
