/*
 * Singleton that drives in-app payment. pay() stores the order map, callback and activity, then
 * either passes the order straight to a channel pay service or requests phone-state permission and
 * opens PayActivity. From that screen, sureOrder() picks the order URL and pay service for the
 * chosen channel, posts the order on a worker thread and starts the service with the parsed order
 * details. The notify methods reset isPaying and call the client callback on the UI thread, while
 * lifecycle and activity results are forwarded to the current services. pay() must run before
 * sureOrder().
 */
package com.pritatix.sdk.pay;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hack.AntilazyLoad;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.channel.ConstantUtil;
import com.pritatix.sdk.pay.activity.PayActivity;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SdkConfigUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class PritatixPay {
	private final static String TAG = "PritatixPay";
	
	/** 默认支付方式为支付宝支付 */
	public final static int PAYWAY_ALIPAY = 0;
	/** 支付方式为微信支付 */
	public final static int PAYWAY_WECHATPAY = 1;
	/** 支付方式为银联支付 */
	public final static int PAYWAY_UNIONPAY = 2;
	
	/**
	 * 支付成功
	 */
	public static final int MSG_PAY_SUCCESS = 0;
	/**
	 * 支付失败
	 */
	public static final int MSG_PAY_FAIL = 1;
	
	/**
	 * 客户端和SDK通讯的接口。
	 */
	private IPayCallback mPayCallback;
	/**
	 * Activity used for toasts, the permission request and result display. payFailNotify and
	 * onDestroy clear it, and once it is null the order thread stops without reporting.
	 */
	private Activity mActivity;
	/**
	 * 客户端SDK支付接入地址。
	 */
	private String mPayUrl = null;
	/**
	 * 计费公用参数。
	 */
	private Map<String,Object> mPayInfo = null;
	/**
	 * 支付服务接口。
	 */
	private IPayService mIPayService = null;
	/**
	 * 渠道支付服务接口。
	 */
	private IChannelPayService mChannelPayService = null;
	/**
	 * 支付开始标记。
	 */
	private boolean isPaying = false;
	
	/**
	 * Set only in the constructor, when payWays is empty in configuration but channelPay is set;
	 * in that case pay() never opens PayActivity.
	 */
	private boolean isChannelPayOnly = false;
	
	/**
	 * Switches sureOrder to the pay-login URL and cookie.
	 */
	private boolean isPayLogin = false;
	
	/**
	 * 默认支付方式。(默认为支付宝支付)
	 */
	private int defaultPayWay = PAYWAY_ALIPAY;
	
	/**
	 * 初始化时，渠道支付名称。
	 */
	private String mChannelPayName = PropertiesUtil.getPropertiesValue("channelPay");
	
	/**
	 * getInstance caches the instance, so this check runs once and later configuration changes do
	 * not update isChannelPayOnly.
	 */
	private PritatixPay() {
		//未配置支付方式但配置了渠道支付时，只使用渠道支付
		if (TextUtils.isEmpty(PropertiesUtil.getPropertiesValue("payWays")) && !TextUtils.isEmpty(mChannelPayName)) {
			isChannelPayOnly = true;
		}
		Class<AntilazyLoad> c = AntilazyLoad.class;
	}

	private static PritatixPay mInstance;
	/**
	 * 单例。
	 *@return PritatixPay
	 */
	public static PritatixPay getInstance() {
		if(mInstance == null){
			mInstance = new PritatixPay();
		}
		return mInstance;
	}
	
	/**
	 * 发起支付。只使用渠道支付时直接调用渠道支付，否则打开支付界面。
	 *
	 * @param activity
	 * @param payInfo
	 * @param payCallback
	 */
	public void pay(Activity activity, Map<String,Object> payInfo, IPayCallback payCallback) {
		mPayInfo = payInfo;
		mPayCallback = payCallback;
		mActivity = activity;
		//判断是否登录支付（云充）
		if (mPayInfo.get("isPayLogin") == null || "".equals(mPayInfo.get("isPayLogin"))) {
			isPayLogin = false;
		} else {
			isPayLogin = true;
		}
		if (isChannelPayOnly) {
			if (mChannelPayService == null) {
				mChannelPayService = PayServiceFactory.getInstance().getChannelPayService(activity);
			}
			if (mChannelPayService != null) {
				mChannelPayService.pay(activity, mChannelPayName, mPayInfo, mPayCallback);
			}
		} else {
			// Both services are dropped so that the channel chosen on the pay screen sets them
			// again in sureOrder. Without this, a channel service from an earlier order would keep
			// receiving lifecycle calls.
			mIPayService = null;
			mChannelPayService = null;
			startPayActivity(activity);
		}
	}
	
	//申请READ_PHONE_STATE权限，获得权限后启动支付界面
	private void startPayActivity(final Activity activity){
		// The permission result arrives as a Permission event. Only a grant opens PayActivity,
		// with request code 1. Both denial branches just show a toast and never call the payment
		// callback.
		RxPermissions rxPermissions = new RxPermissions(mActivity);
		rxPermissions.requestEach(Manifest.permission.READ_PHONE_STATE).subscribe(new Consumer<Permission>() {
			{
				Class<AntilazyLoad> c = AntilazyLoad.class;
			}
			
			@Override
			public void accept(Permission permission) throws Exception {
				if (permission.granted) {
					Intent intent = new Intent();
					intent.setClass(activity, PayActivity.class);
					activity.startActivityForResult(intent, 1);
				} else if (permission.shouldShowRequestPermissionRationale) {
					Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_pay_error_msg"), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_request_permission_msg3"), Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/**
	 * 返回当前的支付信息。
	 * @return
	 */
	public Map<String, Object> getPayInfo() {
		return mPayInfo;
	}
	/**
	 * 订单前校验。
	 * 1.当支付方式是微信支付但用户未安装微信客户端，不进行支付。
	 * 2.订单生成....
	 * @param activity
	 * @param channel
	 */
	public void sureOrder(Activity activity, String channel) {
		mActivity = activity;
		// With no order map from pay() there is nothing to order, so the failure goes straight to
		// the callback.
		if (mPayInfo == null) {
			payFailNotify(ResUtil.getString(activity, "lt_order_info_null_msg"));
			return;
		}
		// Example: channel "alipay" with no aliPayUrl configured gives the pay URL plus
		// "/terrace/phone_charge!createPritatixNo.action". chargeChannel is then overwritten with
		// the PayConstant code for that channel.
		mPayInfo.put("chargeChannel", channel);
		//支付地址前缀相同，后缀按支付方式区分
		mPayUrl = SdkConfigUtil.getSdkConfig().getPayUrl();
		String channelCode = "";
		if ("alipay".equals(channel)) {
			//支付宝支付
			String payUrlTail = PropertiesUtil.getPropertiesValue("aliPayUrl");
			if (!TextUtils.isEmpty(payUrlTail)) {
				mPayUrl += payUrlTail;
			} else {
				mPayUrl += "/terrace/phone_charge!createPritatixNo.action";
			}
			defaultPayWay = PAYWAY_ALIPAY;
			channelCode = PayConstant.PAY_CHANNEL_ALIPAY;
			mPayInfo.put("chargeChannel", PayConstant.PAY_CHANNEL_ALIPAY);
		} else if ("wechatpay".equals(channel)) {
			//微信支付
			if (!PhoneUtil.isWechatAvilible(activity)) {
				// Returns before isPaying is set, so the user can pick another channel right away.
				ProgressUtil.dismissPayTip();
				Toast.makeText(activity, "请安装微信后重试！", Toast.LENGTH_LONG).show();
				return;
			}
			String payUrlTail = PropertiesUtil.getPropertiesValue("wechatPayUrl");
			if (!TextUtils.isEmpty(payUrlTail)) {
				mPayUrl += payUrlTail;
			} else {
				mPayUrl += "/terrace/phone_charge!createPritatixNo.action";
			}
			defaultPayWay = PAYWAY_WECHATPAY;
			channelCode = PayConstant.PAY_CHANNEL_WECHAT;
			mPayInfo.put("chargeChannel", PayConstant.PAY_CHANNEL_WECHAT);
		} else if ("unionpay".equals(channel)) {
			//银联支付
			mPayInfo.put("unionVersion", "5.0.0");
			String payUrlTail = PropertiesUtil.getPropertiesValue("unionPayUrl");
			if (!TextUtils.isEmpty(payUrlTail)) {
				mPayUrl += payUrlTail;
			} else {
				mPayUrl += "/terrace/phone_charge!createPritatixNo.action";
			}
			defaultPayWay = PAYWAY_UNIONPAY;
			channelCode = PayConstant.PAY_CHANNEL_UNION;
			mPayInfo.put("chargeChannel", PayConstant.PAY_CHANNEL_UNION);
		} else {
			//渠道支付
			if (mChannelPayService == null) {
				mChannelPayService = PayServiceFactory.getInstance().getChannelPayService(activity);
			}
			if (mChannelPayService != null) {
				mChannelPayService.pay(activity, channel, mPayInfo, mPayCallback);
			}
			return;
		}
		//判断是否已经在支付过程中，如果应用处于支付过程中，直接返回。
		if (isPaying) {
			// A second tap while an order is in flight is ignored. In this class only
			// paySuccessNotify, payFailNotify and onDestroy clear isPaying.
			return;
		}
		isPaying = true;
		// The service is chosen by the original channel name, not by the code stored in
		// chargeChannel.
		mIPayService = PayServiceFactory.getInstance().getPayService(mActivity, channel);
		//判断是否是外币订单
		if ("310002".equals(mPayInfo.get("channelNo"))){
			mPayInfo.put("memo", channelCode);
		}
		
		//判断是否登录支付（云充）
		if (isPayLogin) {
			// payType must be put into the map before setPayLoginCookie, because the cookie is
			// computed from username, game, channelNo and payType. Pay-login orders also use a
			// fixed pay-login URL.
			mPayInfo.put("payType", channelCode);
			setPayLoginCookie(mPayInfo);
			mPayUrl = SdkConfigUtil.getSdkConfig().getPayUrl() + PayConstant.PRITATIX_PAY_LOGIN;
		}

		// The tip stays up until a notify method dismisses it. The order request runs on a new
		// thread because httpPostJson returns its result synchronously.
		ProgressUtil.showPayTip(activity, ResUtil.getString(activity, "lt_wait_order_msg"));
		new Thread(new Runnable() {
			{
				Class<AntilazyLoad> c = AntilazyLoad.class;
			}
			
			@Override
			public void run() {
				// 下单请求参数
				String payParams = payFormat(mPayInfo);
				if ("310002".equals(mPayInfo.get("channelNo"))){
					payParams = payForeignFormat(mPayInfo);
				}
				BaseBean baseBean = HttpUtil.httpPostJson(BaseBean.class, mPayUrl, payParams, 5000);
				
				// 支付页面已关闭或支付已结束（mActivity已清空）时，不再处理下单结果
				final Activity payActivity = mActivity;
				// mActivity is read once into payActivity, so the null check and every later use
				// see the same activity even if another thread clears the field.
				if (payActivity == null) {
					return;
				}
				if (baseBean == null) {
					showPayResult(false, ResUtil.getString(payActivity, "lt_order_fail_msg")+"-1");
					return;
				} else if (!"success".equals(baseBean.getStatus()) && !"1".equals(baseBean.getStatus())) {
					// Both "success" and "1" count as success. Otherwise the server type is
					// appended to the message. Example: message "denied" with type "3" shows
					// "denied3", and a missing or non-numeric type shows "denied0".
					int type = 0;
					try {
						type = Integer.parseInt(baseBean.getType());
					} catch (Exception e) {
					}
					showPayResult(false, baseBean.getMessage() + type);
					return;
				} else {
					//成功创建订单号，调起支付类型。
					String message = baseBean.getMessage();
					// On success the message field carries the order details as JSON for PayBean.
					// An empty message gives code -9, and unparsable JSON gives -10.
					if (TextUtils.isEmpty(message)) {
						showPayResult(false, ResUtil.getString(payActivity, "lt_order_fail_msg")+"-9");
						return;
					}
					PayBean payBean;
					try {
						payBean = new Gson().fromJson(message, PayBean.class);
					} catch (Exception e) {
						BaseUtil.logDebugMsg(ConstantUtil.TAG, "数据解析异常");
						payBean = null;
					}
					if (payBean == null) {
						showPayResult(false, ResUtil.getString(payActivity, "lt_order_fail_msg")+"-10");
						return;
					} else {
						//保存订单号
						mPayInfo.put("pritatixNo", payBean.getPritatixNo());
						
						payBean.setMoney(String.valueOf(mPayInfo.get("money")));
			    		payBean.setGameName(String.valueOf(mPayInfo.get("gameName")));
			    		payBean.setGameArea(String.valueOf(mPayInfo.get("gameArea")));
			    		payBean.setChannelNo(String.valueOf(mPayInfo.get("channelNo")));
			    		payBean.setProductName(String.valueOf(mPayInfo.get("productName")));
			    		
			    		if (isPayLogin) {
			    			payBean.setPayLogin(true);
			    		} else {
			    			payBean.setPayLogin(false);
			    		}

			    		// A null service from the factory is reported as code -11.
			    		if (mIPayService != null) {
							// 启动支付插件
							mIPayService.pay(payActivity, payBean);
						} else {
							showPayResult(false, ResUtil.getString(payActivity, "lt_pay_error_msg")+"-11");
						}
					}
				}

			}
		}).start();
	}
	/**
	 * 登录云充时的cookie
	 */
	public void setPayLoginCookie(Map<String,Object> payInfo) {
		// Example: username "u1", game "g", channelNo "7" and payType "A" give "u1+g-7*A". A fixed
		// suffix is then added and the whole string is MD5-hashed into the cookie entry.
		String payLoginCookie = payInfo.get("username") + "+" + payInfo.get("game") 
				+ "-" + payInfo.get("channelNo") 
				+ "*" + payInfo.get("payType");
		payLoginCookie = MD5Util.getMD5(payLoginCookie + "/COOKIE_KEY_PLACEHOLDER");
		payInfo.put("cookie", payLoginCookie);
	}
	
	/**
	 * 支付成功通知。
	 */
	public void paySuccessNotify() {
		// Stores the channel just used as this username's default pay way before the callback
		// runs. It needs mActivity and mPayInfo to be non-null when called.
		SharedPreferencesUtil.put(mActivity, PayConstant.FILE_NAME, (String)mPayInfo.get("username"), defaultPayWay);
		mActivity.runOnUiThread(new Runnable() {
			{
				Class<AntilazyLoad> c = AntilazyLoad.class;
			}
			
			@Override
			public void run() {
				ProgressUtil.dismissPayTip();
				isPaying = false;
				if (mPayCallback != null) {
					mPayCallback.success();
				}
			}
		});
	}
	
	/**
	 * 支付失败通知。
	 * @param err
	 */
	public void payFailNotify(final String err) {
		// Without an activity there is no UI thread to post to, so the callback is not called at
		// all. After reporting, mActivity is cleared, which also makes a pending order thread drop
		// its result.
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				{
					Class<AntilazyLoad> c = AntilazyLoad.class;
				}
				
				@Override
				public void run() {
					ProgressUtil.dismissPayTip();
					isPaying = false;
					if (mPayCallback != null) {
						mPayCallback.fail(err);
					}
					mActivity = null;
				}
			});
		}
	}
	
	/**
	 * 将传递过来的支付信息格式化为字符串。
	 * @param payInfo
	 * @return
	 */
	private String payFormat(Map<String, Object> payInfo) {
		// Joins key=value pairs with "&" in the map's iteration order, URL-encoding only roleName
		// and extInfo. Example: a map iterating money=6 then roleName=a b gives
		// "money=6&roleName=a+b". On an exception, the string built so far is returned.
		StringBuffer payInfoStr = new StringBuffer("");
		try {
			//"&"字符分割的
			for (Iterator<Map.Entry<String,Object>> it=payInfo.entrySet().iterator();it.hasNext();) {
				Map.Entry<String, Object> item = it.next();
				if (!"".equals(payInfoStr.toString())) {
					payInfoStr.append("&");
				}
				payInfoStr.append(item.getKey());
				payInfoStr.append("=");
				//"roleName" "extInfo" 需要进行URLEncoder
				if ("roleName".equals(item.getKey())|| "extInfo".equals(item.getKey())) {
					payInfoStr.append(URLEncoder.encode(String.valueOf(item.getValue()), "utf-8"));
				} else {
					payInfoStr.append(String.valueOf(item.getValue()));
				}
			}
		} catch(Exception e) {
			BaseUtil.logErrorMsg(TAG, e.getMessage());
		}
		return payInfoStr.toString();
	}
	
	/**
	 * JSON格式的带有外币属性的参数格式
	 * @param payInfo
	 * @return
	 */
	private String payForeignFormat(Map<String, Object> payInfo) {
		// Builds params={"k":"v",...} with the same encoding rule, quoting every value as text.
		// Example: {money=6} gives params={"money":"6"}. If encoding fails, a quote is added and
		// the object is closed around what was built.
		StringBuffer payInfoStr = new StringBuffer("params={");
		
		try {
			for (Iterator<Map.Entry<String,Object>> it=payInfo.entrySet().iterator();it.hasNext();) {
				Map.Entry<String, Object> item = it.next();
				if (payInfoStr.toString().equals("params={")) {
					payInfoStr.append("\"");
				} else {
					payInfoStr.append(",\"");
				}
				payInfoStr.append(item.getKey());
				payInfoStr.append("\"");
				payInfoStr.append(":\"");
				if ("roleName".equals(item.getKey())|| "extInfo".equals(item.getKey())) {
					payInfoStr.append(URLEncoder.encode(String.valueOf(item.getValue()), "utf-8"));
				} else {
					payInfoStr.append(String.valueOf(item.getValue()));
				}
				payInfoStr.append("\"");
			}
		} catch(Exception e) {
			e.printStackTrace();
			payInfoStr.append("\"");
		} 
	
		return payInfoStr.append("}").toString();
	}
	/**
	 * 是否只使用渠道支付。
	 * @return
	 */
	public boolean isChannelPayOnly() {
		return isChannelPayOnly;
	}

	/**
	 * When both services are set, the channel service's result replaces the pay service's result.
	 */
	public String onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		String result = null;
		if (mIPayService != null) {
			result = mIPayService.onActivityResult(activity, requestCode, resultCode, data);
		}
		if (mChannelPayService != null) {
			result = mChannelPayService.onActivityResult(activity, requestCode, resultCode, data);
		}
		return result;
	}

	public void onResume() {
		if(mChannelPayService != null) {
			mChannelPayService.onResume();
		}
	}
	
	public void onPause() {
		if(mChannelPayService != null) {
			mChannelPayService.onPause();
		}
	}
	
	public void onRestart() {
		if(mChannelPayService != null) {
			mChannelPayService.onRestart();
		}
	}
	
	public void onStop() {
		if(mChannelPayService != null) {
			mChannelPayService.onStop();
		}
	}
	
	public void onStart() {
		if(mChannelPayService != null) {
			mChannelPayService.onStart();
		}
	}
	
	/**
	 * Besides forwarding the call, this clears the activity and the paying flag, so a later order
	 * can start and a pending order thread drops its result.
	 */
	public void onDestroy() {
		if(mChannelPayService != null) {
			mChannelPayService.onDestroy();
		}
		mActivity = null;
		isPaying = false;
	}

	public void showPayResult(final boolean isPaySuccess, final String resultMsg){
		// 支付页面已关闭时无处显示结果
		final Activity payActivity = mActivity;
		// The cast below requires mActivity to be a PayActivity. This method leaves isPaying
		// unchanged.
		if (payActivity == null) {
			return;
		}
		payActivity.runOnUiThread(new Runnable() {
			{
				Class<AntilazyLoad> c = AntilazyLoad.class;
			}
			
			@Override
			public void run() {
				((PayActivity)payActivity).showPayResultPage(isPaySuccess, resultMsg);
			}
		});
	}
}
