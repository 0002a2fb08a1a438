/*
 * Outcome of a payment: success carries no data, while fail carries a result message.
 */
package com.pritatix.sdk.pay;

public interface IPayCallback {

    void success();

    void fail(String resultMsg);
}
