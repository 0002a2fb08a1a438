/*
 * Hosts the payment screen for the request held by the PritatixPay singleton: onCreate reads its
 * pay info and shows either a native PayDialog view laid out for the screen orientation, or a
 * WebView that loads the account server's recharge page and exposes a PayObject to its scripts as
 * "jsObject". Results arrive through onActivityResult or direct calls to showPayResultPage, which
 * swaps in a result layout and records the outcome in mResultMsg. That field decides which notify
 * call the back key and the confirm button send to the SDK, with null meaning no result yet. Every
 * lifecycle callback is also forwarded to the SDK singleton.
 */
package com.pritatix.sdk.pay.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatix.sdk.channel.ConstantUtil;
import com.pritatix.sdk.pay.PritatixPay;
import com.pritatix.sdk.pay.object.PayObject;
import com.pritatix.sdk.pay.view.PayDialog;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreferencesUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SdkConfigUtil;

import java.util.Locale;
import java.util.Map;

public class PayActivity extends Activity {
    private Map<String, Object> payInfo;

    private LinearLayout loading_tip;
    private WebView mWebView;
    private String mResultMsg;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        payInfo = PritatixPay.getInstance().getPayInfo();
        // Any pageMode other than "web", including a missing (null) entry, takes the native dialog
        // path; calling equals on the literal keeps a null value from throwing.
        if (!"web".equals(payInfo.get("pageMode"))) {
        	setScreenView();
		}else {
			initWebView(); 
			String loadUrl = SdkConfigUtil.getSdkConfig().getAccountUrl()+"/mobile/V4_0_0/Recharge.html";
			// The interface is added after initWebView creates the WebView and before loadUrl, so
			// scripts on the first page can already reach it.
			mWebView.addJavascriptInterface(new PayObject(this), "jsObject");
			mWebView.loadUrl(loadUrl);
		}
    }
    
    
	/** 设置支付页面 */
	private void setScreenView(){ 
		Display display = getWindowManager().getDefaultDisplay();
		Point p = new Point();
		display.getSize(p);
		// Orientation is judged from the current display size, so a square screen counts as
		// portrait.
		boolean isLandscape = p.x > p.y;
		PayDialog payDialog = new PayDialog(PayActivity.this, payInfo, isLandscape);
		String payWay = PropertiesUtil.getPropertiesValue("payWays");
		if (isLandscape) {
			// 横屏
			payDialog.setPayWay(payWay, 3);
		}else{
			// 竖屏
			payDialog.setPayWay(payWay, 1);
		}  
		View view = payDialog.getPayView(PayActivity.this);
		setContentView(view);
		
		/**
		 * 横屏且宽度大于720时，调整支付内容区域宽度
		 */
		if (isLandscape && p.x > 720) {
			// Example: a width of 1280 gives 896, which is kept; a width of 1000 gives 700, which
			// is raised to 720. The content is therefore 70% of the width but never narrower than
			// 720, and this lookup only works after setContentView has inflated the view.
			int paywidth = (int) (p.x*0.7);
			if (720 >= (int) (p.x*0.7)) {
				paywidth = 720;
			}
			int id = ResUtil.getResId(PayActivity.this, "id", "pay_content");
			LinearLayout payContent = (LinearLayout) findViewById(id);
			ViewGroup.LayoutParams params = payContent.getLayoutParams();
			params.width = paywidth;
			payContent.setLayoutParams(params);
		}
	} 
	
	/**
	 * Inflates the pay_web layout and finds its loading tip and WebView by resource name; it must
	 * run before mWebView is used, and calling it replaces the current content view.
	 */
	@SuppressLint("SetJavaScriptEnabled") private void initWebView() {
		int layoutResId = getResources().getIdentifier("pay_web", "layout", getPackageName());
		setContentView(layoutResId);
		int tipResId = getResources().getIdentifier("loading_tip", "id", getPackageName());
		int webResId = getResources().getIdentifier("webview", "id", getPackageName());
		
		loading_tip = (LinearLayout) findViewById(tipResId);
		mWebView = (WebView) findViewById(webResId);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true); // 启用 JavaScript
		settings.setBuiltInZoomControls(false); // 不支持缩放
		settings.setSupportZoom(false); // 不支持双击放大
		settings.setDisplayZoomControls(false); // 隐藏系统缩放按钮

		mWebView.setWebViewClient(new WebViewClient() {
			// The loading tip stays visible until the first page finishes, fails, or navigates.
			@Override public void onPageFinished(WebView view, String url) {
				loading_tip.setVisibility(View.GONE);
			}

			@Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				loading_tip.setVisibility(View.GONE); 
				Toast.makeText(PayActivity.this, ResUtil.getString(PayActivity.this, "lt_load_page_fail_msg"), Toast.LENGTH_LONG).show();
				// A load error reports the failure to the SDK, then closes the activity after the toast.
				PritatixPay.getInstance().payFailNotify(ResUtil.getString(PayActivity.this, "lt_load_page_fail_msg"));
				finish();
			}

			// Unlike onReceivedError, an SSL error cancels the load and shows a toast but leaves
			// the activity open and sends no notify call.
			@Override public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				loading_tip.setVisibility(View.GONE); 
				handler.cancel();
				Toast.makeText(PayActivity.this, ResUtil.getString(PayActivity.this, "lt_analyze_page_fail_msg"), Toast.LENGTH_LONG).show();
			}

			@Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loading_tip.setVisibility(View.GONE); 
				// Only pages of the account server load in this WebView, which exposes "jsObject";
				// any other address opens outside it. Returning true stops the default handling.
				if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(SdkConfigUtil.getSdkConfig().getAccountUrl()).getHost())) {
					try {
						// When no app can handle the address, the exception is dropped and the
						// current page stays as it is.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
					}
					return true;
				}
				// Same-host addresses are loaded here explicitly, so navigation stays inside this
				// WebView.
				view.loadUrl(url); return true;
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				BaseUtil.logDebugMsg(ConstantUtil.TAG,"mWebView WebChromeClient"+consoleMessage.message());
				return super.onConsoleMessage(consoleMessage);}
		});

		setFinishOnTouchOutside(false);
	}
	
	/**
	 * Builds the WebView on first use, so a caller can get it even when onCreate took the native
	 * path.
	 */
	public WebView getWebView(){
		if (mWebView == null) {
			initWebView();
		}
		
		return mWebView;
	}
	
	/**
	 * The SDK returns null when there is nothing to show; "success" is swapped for the localized
	 * success text, and any other string is shown as the failure message.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String result = PritatixPay.getInstance().onActivityResult(this, requestCode, resultCode, data); // 支付界面返回
		if (result == null) return;
		boolean isSuccess = false;
		if ("success".equals(result)) {
			result = ResUtil.getString(PayActivity.this, "lt_pay_success_msg"); 
			isSuccess = true;
		}
		showPayResultPage(isSuccess, result);
	}
	
	/**
	 * Replaces whatever content is showing. On success mResultMsg becomes "success"; on failure it
	 * takes resultMsg as given, so a null message later makes the back key report a cancel.
	 */
	public void showPayResultPage(final boolean isPaySuccess, final String resultMsg) {
		ProgressUtil.dismissPayTip();// 关闭支付等待提示
		int payResultRes = ResUtil.getResId(PayActivity.this, "layout", "pay_result");
		setContentView(payResultRes);
 
		ImageView iconImg = (ImageView) findViewById(ResUtil.getResId(PayActivity.this, "id", "result_icon"));
		if (isPaySuccess) {
			mResultMsg = "success";
			int successRes = ResUtil.getResId(PayActivity.this, "drawable", "success_icon");
			iconImg.setImageResource(successRes);
		} else {
			mResultMsg = resultMsg;
			int failRes = ResUtil.getResId(PayActivity.this, "drawable", "fail_icon");
			iconImg.setImageResource(failRes);
		}
		TextView resultText = (TextView) findViewById(ResUtil.getResId(PayActivity.this, "id", "result_text"));
		resultText.setText(resultMsg);
		Button confirmButton = (Button) findViewById(ResUtil.getResId(PayActivity.this, "id", "confirm_result"));
		// Confirming reports the stored outcome once and then closes the activity.
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				if (isPaySuccess) {
					PritatixPay.getInstance().paySuccessNotify();
				} else {
					PritatixPay.getInstance().payFailNotify(mResultMsg);
				}
				PayActivity.this.finish();// 结束当前activity
			}
		});
	}
	
	/**
	 * Each back press notifies the SDK from mResultMsg: null reports a cancel, "success" reports
	 * success, and any other text is passed on as the failure message; super then handles the key
	 * as usual.
	 */
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mResultMsg == null) {
				PritatixPay.getInstance().payFailNotify(ResUtil.getString(PayActivity.this, "lt_pay_cancel_msg"));
			} else if ("success".equals(mResultMsg)) {
				PritatixPay.getInstance().paySuccessNotify();
			} else { 
				PritatixPay.getInstance().payFailNotify(mResultMsg);
			} 
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * After each configuration change, the language stored under "preConfig"/"language" is applied
	 * again; when none is stored, the current locale is left unchanged.
	 */
	@Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		String language = PreferencesUtil.getPreferences(this, "preConfig", "language");
		if (!TextUtils.isEmpty(language)) {
			Locale locale = new Locale(language);
			PhoneUtil.setLanguage(this, locale);
		}
	}

	// 生命周期回调转发给SDK
	@Override public void onResume() { 
		super.onResume(); 
		PritatixPay.getInstance().onResume();
	}
	
	/**
	 * The SDK is notified before super on pause, stop and destroy, and after super on start,
	 * resume and restart.
	 */
	@Override public void onPause() {
		PritatixPay.getInstance().onPause();
		super.onPause();
	}

	@Override public void onRestart() {
		super.onRestart();
		PritatixPay.getInstance().onRestart();
	}

	@Override public void onStop() {
		PritatixPay.getInstance().onStop(); 
		super.onStop();
	}
	
	@Override public void onStart() {
		super.onStart();
		PritatixPay.getInstance().onStart();
	}

	@Override public void onDestroy() {
		PritatixPay.getInstance().onDestroy();
		// mWebView is only set on the web path, so the native path skips this.
		if (mWebView != null) mWebView.destroy(); 
		super.onDestroy();
	}

}
