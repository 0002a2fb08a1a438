/*
 * Lets page JavaScript submit a game activation key for the current user and, on success, closes
 * the hosting activity and reports the login to the SDK. The class builds on BaseObject, which
 * supplies the held activity, WebView and user plus the shared bridge getters. activateCode makes
 * a blocking HTTP POST, which works because JavaScript bridge calls do not run on the UI thread.
 */
package com.pritatix.sdk.object;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.hack.AntilazyLoad;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.bean.HttpReturnBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.channel.ConstantUtil;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.CookieUtil;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.SdkConfigUtil;

public class ActivateObject extends BaseObject {
	/**
	 * Path appended to the configured kernel URL to form the activation endpoint.
	 */
	public static final String PRITATIX_ACTIVATE_GAME = "/terrace/game_service/activateGame.do";
	
	public ActivateObject(Activity activity, WebView view, UserBean userBean) {
		super(activity, view, userBean);
		Class<AntilazyLoad> c = AntilazyLoad.class;
	}
	
	//激活游戏CDkey,返回激活结果，提供给js调用
	@JavascriptInterface
	public String activateCode(String key){
		// The request goes in a separate bean, so userBean itself is only touched below after a
		// successful reply. That bean carries the copied identity fields, the cookie derived from
		// the sid and the entered key.
		String cookie = CookieUtil.encryptMobileCookie(userBean.getSid(), "COOKIE_KEY_PLACEHOLDER");
		UserBean activateBeanUser = new UserBean();
    	activateBeanUser.setCookie(cookie);
    	activateBeanUser.setKey(key);
    	activateBeanUser.setUsername(userBean.getUsername());
    	activateBeanUser.setSid(userBean.getSid());
    	activateBeanUser.setGame(userBean.getGame());
    	activateBeanUser.setChannelNo(userBean.getChannelNo());
    	//激活游戏
    	activateBeanUser.setUrl(SdkConfigUtil.getSdkConfig().getKernelUrl() + PRITATIX_ACTIVATE_GAME);
    	activateBeanUser.setChannelNo(userBean.getChannelNo());
    	// The request bean's toString() output is the POST body, sent with a 5000 ms timeout
    	// argument. A null result means no usable reply and is reported to the page as a network
    	// error text.
    	HttpReturnBean returnBean = HttpUtil.httpPostJson(HttpReturnBean.class, activateBeanUser.getUrl(),activateBeanUser.toString(), 5000);
    	if (returnBean == null) {
    		return "网络异常，请稍后再试。";
    	}
    	Log.d(ConstantUtil.TAG, "is Activate" + returnBean.getStatus());
    	// On success the activity is finished before the login is reported. Either way the
    	// server's message goes back to the JavaScript caller, so a refused key shows the server's
    	// reason.
    	if (BaseConstantUtil.HTTP_RESULT_SUC.equals(returnBean.getStatus())){
    		activity.finish();
    		userBean.setStatus(BaseConstantUtil.STATUS_SUCCESS);
    		userBean.setCookie(userBean.getCookie());
    		PritatixSDK.getInstance().loginNotify(userBean.objToStr());
    		Log.d("zy",returnBean.getStatus()+"||"+userBean.getUsername()+"||"+userBean.getSid()+"||"+userBean.getBind()+"||"+ returnBean.getMessage());
    	}
		return returnBean.getMessage();
		
	}

}
