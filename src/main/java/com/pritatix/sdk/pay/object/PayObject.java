/*
 * Exposes order data and payment to page JavaScript through the PritatixPay singleton. getPayInfo
 * returns the current order as a JSON string, and pay passes the chosen pay way to sureOrder.
 */
package com.pritatix.sdk.pay.object;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.hack.AntilazyLoad;
import com.pritatix.sdk.object.BaseObject;
import com.pritatix.sdk.pay.PritatixPay;

import org.json.JSONObject;

/**
 * 网页支付页面（Recharge.html）的js对象
 */
public class PayObject extends BaseObject {

    public PayObject(Activity activity) {
        super(activity);
        Class<AntilazyLoad> c = AntilazyLoad.class;
    }

    //获取订单信息（JSON），提供给js调用
    @JavascriptInterface
    public String getPayInfo() {
        return new JSONObject(PritatixPay.getInstance().getPayInfo()).toString();
    }

    //以指定支付方式下单支付，提供给js调用
    @JavascriptInterface
    public void pay(final String payWay) {
        // JavascriptInterface methods run on a WebView background thread, so the order is started
        // through runOnUiThread.
        activity.runOnUiThread(new Runnable() {
            {
                Class<AntilazyLoad> c = AntilazyLoad.class;
            }

            @Override
            public void run() {
                PritatixPay.getInstance().sureOrder(activity, payWay);
            }
        });
    }
}
