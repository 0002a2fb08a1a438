/*
 * Reads resultStatus and memo from a result map; a null map, or a missing key, leaves the value
 * null.
 */
package com.pritatix.sdk.pay.alipay;

import java.util.Map;

/**
 * 支付宝支付结果
 */
public class PayResult {
    private String resultStatus;
    private String memo;

    public PayResult(Map<String, String> result) {
        if (result != null) {
            resultStatus = result.get("resultStatus");
            memo = result.get("memo");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
