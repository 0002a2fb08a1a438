/*
 * One payment method: pay starts it from an activity with a PayBean, and onActivityResult returns
 * a string result.
 */
package com.pritatix.sdk.pay;

import android.app.Activity;
import android.content.Intent;

/**
 * 支付方式服务，由 PayServiceFactory 按名称创建
 */
public interface IPayService {

    void pay(Activity activity, PayBean payBean);

    String onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
