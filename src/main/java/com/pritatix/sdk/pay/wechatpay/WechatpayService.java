package com.pritatix.sdk.pay.wechatpay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.pritatix.sdk.pay.IPayService;
import com.pritatix.sdk.pay.PritatixPay;
import com.pritatix.sdk.pay.PayBean;
import com.pritatix.sdk.pay.activity.PayActivity;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SdkConfigUtil;

import java.util.HashMap;
import java.util.Map;

public class WechatpayService implements IPayService {

	/**
	 * Result-query paths appended to the configured pay URL; onActivityResult picks one by the
	 * pay-login flag and the channel number.
	 */
	public static final String QUERY_WECHAT_PAY_RESULT = "/terrace/phone_charge!searchResultByPritatixNo.action";
	public static final String QUERY_WECHAT_PAY_RESULT_CHANNEL = "/terrace/notify_back!searchResultByPritatixNo.action";
	public static final String QUERY_WECHAT_PAY_RESULT_PAY_LOGIN = "/terrace/drm_charge!queryWechatPayResult.action";
	private String mPritatixNo;
	private String mChannelNo;
	private String queryUrl;
	private boolean isPayLogin = false;

	public WechatpayService(Context context) {
		
	}

	@Override
	public void pay(final Activity activity, final PayBean paybean) {

		// Kept in fields because the result query runs in a later callback, after this PayBean is
		// out of reach.
		mPritatixNo = paybean.getPritatixNo();
		mChannelNo = paybean.getChannelNo();
		if(paybean.isPayLogin()){
			isPayLogin = true;
		}else{
			isPayLogin = false;
		}
		// 使用webview进行支付
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Map<String, String> extraHeaders = new HashMap<String, String>();
				extraHeaders.put("Referer", "http://pay.gamesdk.example/");
				// The activity must be a PayActivity, or this cast throws ClassCastException on
				// the UI thread.
				WebView webView = ((PayActivity) activity).getWebView();
				webView.clearCache(true);
				// WeChat's page is another site: the pay page's "jsObject" is not left on it.
				webView.removeJavascriptInterface("jsObject");
				webView.loadUrl(paybean.getMweb_url(), extraHeaders);
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						if (url.startsWith("weixin://wap/pay?")) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(url));
							activity.startActivityForResult(intent, 0);
							return true;
						}
						return super.shouldOverrideUrlLoading(view, url);
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						ProgressUtil.dismissWechatPayTip();
					}

					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						super.onReceivedError(view, errorCode, description,
								failingUrl);
					}
				});
				// The loading tip stays up until onPageFinished dismisses it. Cancelling it reports
				// the cancel and closes the activity.
				ProgressUtil.dismissPayTip();
				ProgressUtil.showWechatPayTip(
						activity,
						ResUtil.getString(activity, "lt_wait_page_load_msg"),
						new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								PritatixPay.getInstance().payFailNotify(ResUtil.getString(activity, "lt_pay_cancel_msg"));
								activity.finish();
								Toast.makeText(
										activity,
										ResUtil.getString(activity,
												"lt_pay_cancel_msg"),
										Toast.LENGTH_SHORT).show();
							}
						});
			}
		});
	}

	@Override
	public String onActivityResult(final Activity activity, int requestCode,
			int resultCode, Intent data) {
		// requestCode, resultCode and data are not checked, so any return from the launched intent
		// triggers the server query.
		ProgressUtil.showTip(activity,
				ResUtil.getString(activity, "lt_wait_pay_result_msg"));
		new Thread(new Runnable() {
			@Override
			public void run() {
				//判断是否是从支付登录的入口进入
				if(isPayLogin){
					// The pay-login query sends only pritatixNo as a hand-built query string.
					queryUrl = SdkConfigUtil.getSdkConfig().getPayUrl()+QUERY_WECHAT_PAY_RESULT_PAY_LOGIN+"?pritatixNo="+mPritatixNo;
				}else{
					WechatPayBean payResultBean = new WechatPayBean();
					// Channel number "310002" queries the notify_back path. Every other channel,
					// including null, queries phone_charge.
					if("310002".equals(mChannelNo)){
						payResultBean.setUrl(SdkConfigUtil.getSdkConfig().getPayUrl()+QUERY_WECHAT_PAY_RESULT_CHANNEL);
					}else{
						payResultBean.setUrl(SdkConfigUtil.getSdkConfig().getPayUrl()+QUERY_WECHAT_PAY_RESULT);
					}
					payResultBean.setChannelNo(mChannelNo);
					payResultBean.setPritatixNo(mPritatixNo);
					// The query string is whatever WechatPayBean.toString() builds from the
					// channel and order numbers.
					queryUrl = payResultBean.getUrl() + "?"
							+ payResultBean.toString();
				}

				// Up to three GETs with a 5 s timeout each and a 3 s sleep between them, so the
				// worst case is about 3×5 + 2×3 = 21 s. Only an exact "success" body counts. An
				// empty or null response, or any other text, triggers the next try.
				String response = HttpUtil.httpGet(queryUrl, 5 * 1000);
				if (TextUtils.isEmpty(response) || !"success".equals(response)) {
					SystemClock.sleep(3 * 1000);
					response = HttpUtil.httpGet(queryUrl, 5 * 1000);
					if (TextUtils.isEmpty(response)
							|| !"success".equals(response)) {
						SystemClock.sleep(3 * 1000);
						response = HttpUtil.httpGet(queryUrl, 5 * 1000);
					}
				}
				// The wait tip is dismissed before the result is shown, whichever branch follows.
				ProgressUtil.dismiss();
				if (TextUtils.isEmpty(response) || !"success".equals(response)) {
					PritatixPay.getInstance()
							.showPayResult(
									false,
									ResUtil.getString(activity,
											"lt_pay_query_fail_msg"));
				} else {
					PritatixPay.getInstance()
							.showPayResult(
									true,
									ResUtil.getString(activity,
											"lt_pay_success_msg"));
				}
			}
		}).start();
		// The result is reported asynchronously through PritatixPay, so nothing is returned here.
		return null;
	}

}
