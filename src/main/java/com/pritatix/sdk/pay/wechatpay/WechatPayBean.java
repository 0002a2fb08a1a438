/*
 * Carries two identifiers set through setters and renders them in toString as a form body;
 * channelNo "c1" and pritatixNo "p9" give channelNo=c1&pritatixNo=p9.
 */
package com.pritatix.sdk.pay.wechatpay;

import com.pritatix.sdk.bean.HttpBean;

/**
 * 微信支付结果查询参数
 */
public class WechatPayBean extends HttpBean {
    private String channelNo;
    private String pritatixNo;

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public void setPritatixNo(String pritatixNo) {
        this.pritatixNo = pritatixNo;
    }

    @Override
    public String toString() {
        // Values are joined as they are, and a field that was never set prints as the text null.
        return "channelNo=" + channelNo + "&pritatixNo=" + pritatixNo;
    }
}
