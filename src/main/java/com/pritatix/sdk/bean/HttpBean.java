/*
 * Holds a request URL; getUrl and getHttpUrl both return the same protected field.
 */
package com.pritatix.sdk.bean;

/**
 * 带请求地址的数据
 */
public class HttpBean {
    protected String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHttpUrl() {
        return url;
    }
}
