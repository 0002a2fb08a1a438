/*
 * Read-only configuration holding server addresses plus switches and display values, all kept as
 * strings. There are no setters or constructor, so values can only arrive by reflection. Switches
 * such as needActivate and guestLogin are compared as text, not booleans, and a missing key reads
 * as null.
 */
package com.pritatix.sdk.bean;

/**
 * SDK配置：各服务器地址及开关
 */
public class SdkConfigBean {
    private String loginUrl;
    private String payUrl;
    private String accountUrl;
    private String kernelUrl;
    private String helpUrl;
    private String needActivate;
    private String guestLogin;
    private String payLevel;
    private String productName;
    private String gmPhoneNum;

    public String getLoginUrl() {
        return loginUrl;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getAccountUrl() {
        return accountUrl;
    }

    public String getKernelUrl() {
        return kernelUrl;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public String getNeedActivate() {
        return needActivate;
    }

    public String getGuestLogin() {
        return guestLogin;
    }

    public String getPayLevel() {
        return payLevel;
    }

    public String getProductName() {
        return productName;
    }

    public String getGmPhoneNum() {
        return gmPhoneNum;
    }
}
