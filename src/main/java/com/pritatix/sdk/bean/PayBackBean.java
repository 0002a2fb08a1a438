/*
 * Payment result for the game, filled through setters and turned into JSON by objToStr with a
 * default Gson, which leaves out fields never set. Values stay strings, so money is written
 * exactly as given.
 */
package com.pritatix.sdk.bean;

import com.google.gson.Gson;

/**
 * 支付结果，以JSON回调给游戏
 */
public class PayBackBean {
    private String status;
    private String pritatixNo;
    private String money;
    private String resultMsg;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPritatixNo(String pritatixNo) {
        this.pritatixNo = pritatixNo;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public String objToStr() {
        return new Gson().toJson(this);
    }
}
