/*
 * Read-only result of account and activation requests. Every field is a private string with a
 * getter and no setter, so only reflection, such as a JSON parser, can fill the values.
 */
package com.pritatix.sdk.bean;

import com.pritatix.sdk.util.BaseConstantUtil;

/**
 * 帐号、激活接口的返回信息
 */
public class HttpReturnBean {
    private String status;
    private String message;
    private String cookie;
    private String bindPhone;
    private String warnEndDate;
    private String realNameAuth;
    private String registTime;
    private String adult;
    private String sid;
    private String bind;
    private String username;
    private String isFast;
    private String userpwd;

    /**
     * Only an exact match with BaseConstantUtil.HTTP_RESULT_SUC gives the success text; null or
     * any other status gives the failure text. Since equals is called on the constant, a null
     * status raises no exception.
     */
    public static String getReturnMessage(String status) {
        return BaseConstantUtil.HTTP_RESULT_SUC.equals(status) ? "请求成功" : "请求失败";
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getCookie() {
        return cookie;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public String getWarnEndDate() {
        return warnEndDate;
    }

    public String getRealNameAuth() {
        return realNameAuth;
    }

    public String getRegistTime() {
        return registTime;
    }

    public String getAdult() {
        return adult;
    }

    public String getSid() {
        return sid;
    }

    public String getBind() {
        return bind;
    }

    public String getUsername() {
        return username;
    }

    public String getIsFast() {
        return isFast;
    }

    public String getUserpwd() {
        return userpwd;
    }
}
