/*
 * Flat set of payment report strings, filled by setters and serialized by objToStr with a default
 * Gson. Unset fields are left out of the JSON, and because nothing is nested, each set field
 * becomes one top-level key named after the field.
 */
package com.pritatix.sdk.bean;

import com.google.gson.Gson;

/**
 * 支付上报信息（扁平JSON）
 */
public class PayReportBean {
    private String status;
    private String pritatixNo;
    private String money;
    private String payChannel;
    private String productName;
    private String productId;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPritatixNo(String pritatixNo) {
        this.pritatixNo = pritatixNo;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String objToStr() {
        return new Gson().toJson(this);
    }
}
