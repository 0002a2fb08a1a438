/*
 * Bridges account actions between a WebView page and the SDK through methods exposed to
 * JavaScript. The cookie and password methods build a string and encrypt it with CookieUtil or
 * DesUtil under one fixed key. The status getters read the UserBean shared through BaseObject and
 * fall back to defaults. The navigation and callback methods call the SDK singleton and usually
 * finish the hosting activity. getBindStatus sends a network request and stores the bound phone on
 * the UserBean. getBindPhoneNumber only reads that stored value, so it is meaningful only after
 * getBindStatus succeeds.
 */
package com.pritatix.sdk.channel.pritatix.object;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.hack.AntilazyLoad;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.bean.HttpReturnBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.object.BaseObject;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.CookieUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.SdkConfigUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountObject extends BaseObject {

	/**
	 * Appended to the configured account URL in getBindStatus.
	 */
	public static final String PRITATIX_PHONE_GET_BIND_MSG = "/terrace/mobile/getPhoneBindMessage.do";// 获取手机绑定状况接口
	public AccountObject(Activity activity, WebView webView, UserBean userBean) {
		super(activity, webView, userBean);
		// 引用该类以避免类被预校验
		Class<AntilazyLoad> antilazyLoadClass = AntilazyLoad.class;
	}



	/**
	 * 获取sdkcookie
	 * 
	 * @param msg
	 *            与游戏标识拼接后加密的内容
	 */
	@JavascriptInterface
	public String getCookie(String msg) {
		// The game property is joined after the message with a pipe, so msg "abc" with game "g1"
		// is encrypted as "abc|g1".
		String tstrParam = msg + "|" + PropertiesUtil.getPropertiesValue("game");
		return CookieUtil.encryptMsg(tstrParam, "pritatix");
	}
	
	
	/**
	 * 获取通用的sdkcookie
	 * 
	 * @param msg
	 */
	@JavascriptInterface
	public String getCommonCookie(String msg) {
		return CookieUtil.encryptCommonCookie(msg, "pritatix");
	}

	/**
	 * 获取手机相关的sdkcookie
	 */
	@JavascriptInterface
	public String getMobileCookie(String msg) {
		return CookieUtil.encryptMobileCookie(msg, "pritatix");
	}

	/**
	 * 判断是否绑定
	 * 
	 * @return 绑定状态，未获取时返回 ""
	 */
	@JavascriptInterface
	public String getUserBind() {
		// Returns an empty string when the user or bind value is unset, so the page can tell that
		// no value has been fetched yet.
		if (userBean != null && userBean.getBind() != null) {
			return userBean.getBind();
		} else {
			return "";
		}
	}

	/**
	 * 判断手机是否绑定
	 * 
	 * @return 手机绑定状态，未获取时返回 "0"
	 */
	@JavascriptInterface
	public String getUserPhoneBind() {
		// Unlike getUserBind, the fallback here is "0" rather than an empty string.
		if (userBean != null && userBean.getPhoneBind() != null) {
			return userBean.getPhoneBind();
		} else {
			return "0";
		}
	}

	/**
	 * 获取c_code加密cookies
	 * 
	 * @param msg
	 *            待加密的内容
	 * @return msg的加密值
	 */
	@JavascriptInterface
	public String getCodeCookie(String msg) {
		return CookieUtil.encryptMobileCodeCookie(msg, "pritatix");
	}

	/**
	 * 加密返回的密码
	 * 
	 * @param pwd
	 *            密码
	 * @return 加密后的密码
	 */
	@JavascriptInterface
	public String getDesPwd(String pwd) {
		return DesUtil.encrypt(pwd, "pritatix");
	}

	/**
	 * 获取包含注册用户名的sdkcookie
	 * 
	 * @param userName
	 *            注册的用户名
	 * @param userId
	 *            注册的用户sid
	 */
	@JavascriptInterface
	public String getRegisterCookie(String userName, String userId) {
		// Three pipe-joined fields, e.g. "tom|123|g1" for user "tom", sid "123" and game "g1".
		String tstrParam = userName + "|" + userId + "|" + PropertiesUtil.getPropertiesValue("game");
		return CookieUtil.encryptMsg(tstrParam, "pritatix");
	}

	/**
	 * 返回首页
	 */
	@JavascriptInterface
	public String goHome() {
		// Reuses switchAccount, so going home also finishes this activity; the empty string gives
		// the script a return value.
		switchAccount();
		return "";
	}

	/**
	 * 查看协议
	 */
	@JavascriptInterface
	public String goProtocol() {
		PritatixSDK.getInstance().protocol(null);
		return "";
	}

	/**
	 * 客服支持
	 */
	@JavascriptInterface
	public void findGm() {
		String serverName = "默认名字";
		String serverGroup = "默认区组";

		// Placeholder server name and group are passed because this page has no server context.
		PritatixSDK.getInstance().helper("0", serverName, serverGroup, null);
	}

	/**
	 * 切换用户
	 */
	@JavascriptInterface
	public void switchAccount() {
		PritatixSDK.getInstance().switchAccount(null);
		// Finishing after the switch request closes the account page.
		activity.finish();
	}

	/**
	 * 获取手机绑定状态
	 */
	@JavascriptInterface
	public String getBindStatus() {
		// The cookie is built from the current sid. userBean must be set here, unlike in the
		// null-checking getters above.
		String cookie = CookieUtil.encryptMobileCookie(userBean.getSid(), "pritatix");
		UserBean requestBean = new UserBean();
		requestBean.setSid(userBean.getSid());
		requestBean.setUsername(userBean.getUsername());
		requestBean.setCookie(cookie);
		String url = SdkConfigUtil.getSdkConfig().getAccountUrl() + PRITATIX_PHONE_GET_BIND_MSG;
		requestBean.setUrl(url);
		HttpReturnBean httpResult = HttpUtil.httpPostJson(HttpReturnBean.class, requestBean.getUrl(), requestBean.toString(), 5000);
		// On a null result the script receives this message text instead of a status code, so
		// callers must handle both kinds of value.
		if (httpResult == null) {
			return "系统繁忙，请稍后再试。";
		}
		// Stores the bound phone so that later calls to getBindPhoneNumber can return it.
		userBean.setPhoneNum(httpResult.getBindPhone());
		return httpResult.getStatus();
	}

	/**
	 * 获取手机号码
	 */
	@JavascriptInterface
	public String getBindPhoneNumber() {
		return userBean.getPhoneNum();
	}

	/**
	 * 实名认证回调
	 * 
	 * @param isAdult
	 *            是否成年
	 */
	@JavascriptInterface
	public void realNameAuthSuccess(String isAdult) {
		// Sets the adult flag and marks real-name authentication as "1" before serialising the
		// bean, so the login notification carries the updated fields.
		userBean.setAdult(isAdult);
		userBean.setRealNameAuth("1");
		PritatixSDK.getInstance().loginNotify(userBean.objToStr());
		activity.finish();
	}

	/**
	 * 绑定手机回调
	 * 
	 * @param isBinding
	 *            绑定成功则登出
	 */
	@JavascriptInterface
	public void bindResult(boolean isBinding) {
		if (isBinding) {
			// Only a successful binding logs out, shows the toast and closes the page; false does
			// nothing.
			PritatixSDK.getInstance().logout(null);
			// 页面脚本在非主线程回调，提示需在主线程显示
			activity.runOnUiThread(new Runnable() {
				{
					Class<AntilazyLoad> c = AntilazyLoad.class;
				}

				@Override
				public void run() {
					Toast.makeText(activity, "升级成功，请重新登录！", Toast.LENGTH_SHORT).show();
				}
			});
			activity.finish();
		}
	}

	/**
	 * 曝光注册信息
	 * 
	 * @param msg 注册成功用户信息
	 */
	@JavascriptInterface
	public void registerResult(String msg) {
		// Null or empty input returns early, and plugins are not notified.
		if (TextUtils.isEmpty(msg)) {
			return;
		}

		// 通知插件注册信息
		PlugManager.getInstance().register(msg);
		// 强制实名制
		if ("0".equals(getAuthGuide())) {
			// getString throws if a key is missing. The exception is printed and the reminder is
			// skipped, but plugins have already been notified by then.
			try {
				JSONObject registerInfo = new JSONObject(msg);
				// The reminder is shown only when both username and userId are non-empty.
				if (!TextUtils.isEmpty(registerInfo.getString("username")) && !TextUtils.isEmpty(registerInfo.getString("userId"))) {
					UserBean responBean = new UserBean();
					responBean.setUsername(registerInfo.getString("username"));
					responBean.setSid(registerInfo.getString("userId"));
					// Copies the auth-guide value "0" into the bean passed to the reminder.
					responBean.setRealNameAuth(getAuthGuide());
					// 页面脚本在非主线程回调，提醒框需在主线程创建
					activity.runOnUiThread(new Runnable() {
						{
							Class<AntilazyLoad> c = AntilazyLoad.class;
						}

						@Override
						public void run() {
							PritatixUserManager.getInstance().remindRealnameAuth(activity, null, responBean);
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 获取是否强制实名认证
	 * 
	 * @return "0" 表示强制
	 */
	@JavascriptInterface
	public String getAuthGuide() {
		// The value is fixed at "0", so the forced-authentication branch in registerResult always
		// runs.
		return "0";// 0强制
	}

}
