/*
 * Channel payment contract: pay takes the host activity, channel name, order map and an
 * IPayCallback for the outcome. onActivityResult returns a string, and the other methods mirror
 * Activity lifecycle events.
 */
package com.pritatix.sdk.pay;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

/**
 * 渠道支付服务（com.pritatix.sdk.pay.channelpay.ChannelpayService，随渠道模块提供）
 */
public interface IChannelPayService {

    void pay(Activity activity, String channel, Map<String, Object> payInfo, IPayCallback callback);

    String onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onResume();

    void onPause();

    void onRestart();

    void onStop();

    void onStart();

    void onDestroy();
}
