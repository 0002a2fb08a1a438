/*
 * Runs an Alipay payment for a PayBean. pay checks the order string, closes the wait tip and calls
 * the blocking PayTask.payV2 on a new thread. The result map is wrapped in a PayResult and posted
 * to mHandler, which runs on the thread that created the service and reports through
 * PritatixPay.showPayResult. onActivityResult returns null because this flow yields no activity
 * result.
 */
package com.pritatix.sdk.pay.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.pritatix.sdk.pay.IPayService;
import com.pritatix.sdk.pay.PritatixPay;
import com.pritatix.sdk.pay.PayBean;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.ResUtil;

import java.util.Map;

public class AlipayService implements IPayService {
	private Activity mActivity; 

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg); 
			PayResult payResult = (PayResult) msg.obj;
			String resultStatus = payResult.getResultStatus();
			if (TextUtils.equals(resultStatus, "9000")) { //支付成功
				PritatixPay.getInstance().showPayResult(true, ResUtil.getString(mActivity, "lt_pay_success_msg"));
			} else { //支付失败或结果待确认
				PritatixPay.getInstance().showPayResult(false, payResult.getMemo());
			}
		}
	};

	public AlipayService(Context context){
		
	}
 
	@Override
	public void pay(final Activity activity, final PayBean payBean) {
		this.mActivity = activity;
		// A null or empty order fails at once, without a thread or PayTask call.
		if(TextUtils.isEmpty(payBean.getOrderInfo())){
			PritatixPay.getInstance().payFailNotify(ResUtil.getString(activity, "lt_pay_fail_msg"));
			return;
		}
		
		ProgressUtil.dismissPayTip();
		// 支付宝支付需在子线程中调用
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				Map<String, String> result = alipay.payV2(payBean.getOrderInfo(), true); 
				PayResult payResult = new PayResult(result); 
				Message msg = mHandler.obtainMessage();
				msg.obj = payResult;
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	@Override
	public String onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return null;
	}
}
