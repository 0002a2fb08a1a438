package com.pritatix.sdk.pay;

import com.hack.AntilazyLoad;

public class PayConstant {
	/** 充值页面 */
	public static final String PAGE_URL_PAY = "Recharge.html";
	
	/** 充值登录 */
	public static final String PRITATIX_PAY_LOGIN = "/terrace/drm_charge!getDrmChargeNo.action";
	 /** 用户充值 */
    public static final String PRITATIX_PAY_ALIPAY = "/terrace/phone_charge!createPritatixNo.action";
	
	/** 支付渠道：银联 */
	public final static String PAY_CHANNEL_UNION = "1";
	/** 支付渠道：支付宝 */
	public final static String PAY_CHANNEL_ALIPAY = "2";
	/** 支付渠道：微信 */
	public final static String PAY_CHANNEL_WECHAT = "3";
	
	/**
	 * Not listed in PAY_WAYS.
	 */
	public final static String PAY_CHANNEL_GOOGLE = "6";
	
	public final static String FILE_NAME = "payWay_data";
	
	/**
	 * Comma-separated payWay names. Each one must match the package and class that
	 * PayServiceFactory builds, e.g. "alipay" -> com.pritatix.sdk.pay.alipay.AlipayService.
	 */
	public final static String PAY_WAYS = "wechatpay,alipay,unionpay";

	public PayConstant() {
		Class<AntilazyLoad> c = AntilazyLoad.class;
	}
}
