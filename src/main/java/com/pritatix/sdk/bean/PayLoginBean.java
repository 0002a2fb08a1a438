/*
 * Amount and message of a top-up login reply, with getters only and no setters.
 */
package com.pritatix.sdk.bean;

/**
 * 充值登录（云充）返回信息
 */
public class PayLoginBean {
    private String amount;
    private String msg;

    public String getAmount() {
        return amount;
    }

    public String getMsg() {
        return msg;
    }
}
