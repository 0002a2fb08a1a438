package com.pritatix.sdk.pay;

import android.content.Context;

import com.hack.AntilazyLoad;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付服务工厂
 * 
 */
public class PayServiceFactory {

	/**
	 * Created lazily. Only getInstance is synchronized.
	 */
	private static PayServiceFactory gInstance = null;

	private Map<String, IPayService> gPayServiceMap = new HashMap<String, IPayService>();
	private IChannelPayService mChannelPayService;

	public static synchronized PayServiceFactory getInstance() {
		if (gInstance == null) {
			gInstance = new PayServiceFactory();
		}

		return gInstance;
	}

	private PayServiceFactory() {
		Class<AntilazyLoad> c = AntilazyLoad.class;
	}

	/**
	 * Loads the service class by reflection and caches it per payWay. The class needs a public
	 * constructor taking a Context. Example: "wechatpay" ->
	 * com.pritatix.sdk.pay.wechatpay.WechatpayService. An empty or null payWay throws before the
	 * try block. A failed load returns null, is not cached and is tried again on the next call.
	 */
	public IPayService getPayService(Context context, String payWay) {
		IPayService payService = gPayServiceMap.get(payWay);
		if (null != payService) {
			return payService;
		}

		String payWayCapitalized = payWay.substring(0, 1).toUpperCase()
				+ payWay.substring(1);
		final String payServiceClass = "com.pritatix.sdk.pay." + payWay.toLowerCase() + "." + payWayCapitalized + "Service";

		try {
			Constructor<?> cons = Class.forName(payServiceClass).getConstructor(Context.class);
			payService = (IPayService)cons.newInstance(context);
			gPayServiceMap.put(payWay, payService);
			
			return payService;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return null;
	}

	/**
	 * Cached only after it is created successfully. Any failure returns null without a log.
	 */
	public IChannelPayService getChannelPayService(Context context) {
		if (null != mChannelPayService) {
			return mChannelPayService;
		}

		try {
			final String channelPayClass = "com.pritatix.sdk.pay.channelpay.ChannelpayService";
			Constructor<?> cons = Class.forName(channelPayClass).getConstructor(Context.class);
			mChannelPayService = (IChannelPayService) cons.newInstance(context);
			
			return mChannelPayService;
		} catch (Exception e) {
		}

		return null;
	}
	
}
