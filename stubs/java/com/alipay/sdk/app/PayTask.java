/*
 * Stand-in for the Alipay SDK's PayTask (a billing service that can't be had here).
 * payV2 answers the order as not paid: resultStatus 6001 with a memo naming the order.
 * Tests may replace the cashier to answer otherwise.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class PayTask {

    /** Answers an order (orderInfo) with Alipay's result map. */
    public static volatile Function<String, Map<String, String>> cashier = PayTask::unpaid;

    public PayTask(Activity activity) {
    }

    /** Blocks like the real call; runs on a worker thread. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        return cashier.apply(orderInfo);
    }

    private static Map<String, String> unpaid(String orderInfo) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("memo", "订单未支付：" + orderInfo);
        result.put("result", "");
        return result;
    }
}
