/*
 * Bridge object that a WebView exposes to page JavaScript. Its @JavascriptInterface methods give
 * the page the logged-in user's fields, device details and configuration values, and let the page
 * show toasts, go back, reload, close or cancel the hosting activity. Subclasses such as
 * ActivateObject reuse the held activity, WebView and user. Methods that touch the UI post their
 * work to the main thread because bridge calls arrive on another thread, while the getters only
 * read fields or configuration and run directly.
 */
package com.pritatix.sdk.object;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.hack.AntilazyLoad;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.channel.ConstantUtil;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.CookieUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PropertiesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseObject{
	protected Activity activity;
	protected UserBean userBean;
	protected WebView view = null;
	/**
	 * Static, so one reload target is shared by every instance and subclass. reload() loads
	 * whatever it holds when the posted task runs.
	 */
	public static String reloadUrl;
	
	/**
	 * The one- and two-argument constructors leave userBean null, which is why most getters below
	 * check for null. The one-argument form also leaves view null, so goBack and reload need a
	 * constructor that takes the WebView.
	 */
	public BaseObject(Activity activity) { 
		super();
		this.activity = activity;
		Class<AntilazyLoad> c = AntilazyLoad.class;
    }
	
	public BaseObject(Activity activity, WebView view) { 
		super();
		this.activity = activity;
		this.view = view;
		Class<AntilazyLoad> c = AntilazyLoad.class;
    }
	
	public BaseObject(Activity activity, WebView view, UserBean userBean) { 
		super();
		this.activity = activity;
		this.view = view;
		// A null user is replaced with an empty bean, so subclasses can call its getters without a
		// null check.
		if(userBean == null) {
			this.userBean = new UserBean();
		} else {
			this.userBean = userBean;
		}
		Class<AntilazyLoad> c = AntilazyLoad.class;
    }
	
	
	@JavascriptInterface
	public void showMsg(final String msg){
		// 页面脚本在非主线程回调，提示需在主线程显示
		activity.runOnUiThread(new Runnable() {
			{
				Class<AntilazyLoad> c = AntilazyLoad.class;
			}
			
			@Override
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	//获取游戏用户名，提供给js调用
	@JavascriptInterface
	public String getUsername(){
	    // Unlike the getters below, a null username inside a non-null bean is passed through as is
	    // rather than turned into an empty string.
	    if (userBean == null) {
	    	Log.d(ConstantUtil.TAG, "userBean is null");
	    	return "";
	    }else {
	    	return userBean.getUsername();
		}
	}
	//获取登录账号的密码
	@JavascriptInterface
	public String getUserpwd(){
		if(userBean == null||userBean.getUserpwd() == null){
			return "";
		}else {
			return userBean.getUserpwd();
		}
	}
	//获取登录用户的sid
	@JavascriptInterface
	public String getUserSid(){
		if(userBean == null||userBean.getSid() == null){
			return "";
		}else {
			return userBean.getSid();
		}
	}
	//获取登录用户的sid
	@JavascriptInterface
	public String getSid(){
		// Same result as getUserSid; the page can call either name.
		if(userBean == null||userBean.getSid() == null){
			return "";
		}else {
			return userBean.getSid();
		}
	}
	//获取错误信息
	@JavascriptInterface
	public String getMessage(){
		if(userBean == null||userBean.getMessage() == null){
			return "";
		}else {
			return userBean.getMessage();
		}
	}
	//账号的key
	@JavascriptInterface
	public String getUserKey(){
		if(userBean == null||userBean.getKey() == null){
			return "";
		}else {
			return userBean.getKey();
		}
	}
	
	//获取游戏用户Cookie ,提供给js调用.
	@JavascriptInterface
	public String getCookie(){
		// Needs a non-null userBean because there is no null check here. The cookie is derived
		// from the sid on every call rather than read from the bean.
		String cookie = CookieUtil.encryptMobileCookie(userBean.getSid(), "COOKIE_KEY_PLACEHOLDER");
		return cookie;
	}
	
	//游戏标识.提供给js调用.
	@JavascriptInterface
	public String getGame(){
			return PropertiesUtil.getPropertiesValue("game");
	}
	//设备号.提供给js调用
	@JavascriptInterface
	public String getSerial(){
		return PhoneUtil.getUniqueSerial(activity);
		
	}
	//客户端定义的渠道号
	@JavascriptInterface
	public String getChannelNo(){
		return PropertiesUtil.getPropertiesValue("channelType");
	}
	
	//手机型号.提供给js调用.
	@JavascriptInterface
	public String getPhoneModel(){
		return Build.MODEL;
	}
	
	//操作系统标识.提供给js调用.Android 为 1
	@JavascriptInterface
	public String getOs(){
		//Android 
		return  "1";
	}
	//媒介类型.提供给js调用.
	@JavascriptInterface
	public String getMedia(){
		return PropertiesUtil.getPropertiesValue("media");
	}
	//关闭当前activity . 提供给js调用
	@JavascriptInterface
	public void close(){
		activity.finish();
	}
	
	//关闭当前的Activity，并返回cancel结果
	@JavascriptInterface
	public void cancel(){
		// Puts the JSON text {"message":"cancel"} under BaseConstantUtil.RESULT into the
		// activity's own launch intent. It then returns that intent with REQUEST_CODE_NO_BACK as
		// the result code, so the launching screen can tell a user cancel from other outcomes.
		activity.getIntent().getExtras();
		Intent intent = activity.getIntent();
		Bundle bundle = new Bundle();
		JSONObject json = new JSONObject();
		try {
			json.put("message", "cancel");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		bundle.putString(BaseConstantUtil.RESULT, json.toString());
		intent.putExtras(bundle);
		activity.setResult(BaseConstantUtil.REQUEST_CODE_NO_BACK, activity.getIntent());
		activity.finish();
	}
	
	//返回上一个页面.提供给js 调用
	@JavascriptInterface
	public void goBack(){
		// WebView history must be read and changed on the UI thread. When there is no history the
		// call does nothing instead of closing the page.
		activity.runOnUiThread(new Runnable() {
			{
				Class<AntilazyLoad> c = AntilazyLoad.class;
			}
			
			@Override
			public void run() {
				if(view.canGoBack()){
					view.goBack(); 
				}
			}
		});
	}
	
	//获取该手机的语言环境.提供给js调用
	@JavascriptInterface
	public String getLanguage(){
		return PhoneUtil.getLanguage(activity);
	}
	
	//重新加载reloadUrl页面.提供给js调用
	@JavascriptInterface
	public void reload() {
		// Posted through the WebView's own message queue, which runs on the UI thread; the toast
		// tells the user the page is being tried again.
		view.post(new Runnable() {
			{
				Class<AntilazyLoad> c = AntilazyLoad.class;
			}
			
			@Override
			public void run() {
						view.loadUrl(reloadUrl);
						Toast.makeText(activity,"再次尝试打开页面",Toast.LENGTH_LONG).show();
			}
		});
	}
	
	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	/**
	 * Returns the live bean, not a copy, so changes made through it show up in every getter above.
	 */
	@JavascriptInterface
	public UserBean getUserBean() {
		return userBean;
	}

	public void setUserBean(UserBean userBean) {
		this.userBean = userBean;
	}

	public WebView getView() {
		return view;
	}

	public void setView(WebView view) {
		this.view = view;
	}

}
