/*
 * Holds the fields of one payment order as a mutable bean built on HttpBean, which supplies the
 * request address through getHttpUrl. Callers fill it through plain setters, read it back through
 * matching getters, and toString flattens a subset of the fields into one key=value string joined
 * by ampersands. No setter validates or converts its argument, so each field holds exactly what
 * was last passed in, null included.
 */
package com.pritatix.sdk.pay;

import com.hack.AntilazyLoad;
import com.pritatix.sdk.bean.HttpBean;

public class PayBean extends HttpBean {
	/**
	 * Fields up to pritatixNo start as "" so toString shows them empty; fields without an
	 * initializer show as "null" until set.
	 */
	private String game = "";//游戏号
	private String gameName = "";//游戏名
	private String money = "";//支付金额
	private String payway = "";//支付渠道
	private String paywayName = "";//所用的支付渠道名字
	private String sid = "";//登录成功之后的sid
	private String payNo = "";//支付編號
	private String pritatixNo = "";//leiting單號
	/**
	 * Unlike the other defaulted fields, gameArea starts with a non-empty area name, so it appears
	 * with a value in toString even when no caller ever sets it.
	 */
	private String gameArea = "测试区组1";//游戏区
	private String notifyUrl;//支付结果通知地址
	private String gameOrderNo;//游戏传入的订单号，透传
	private String extInfo;//透传参数，透传
	private String mweb_url;//微信WAP版支付链接
	private String unionVersion;//银联的版本号
	private String channelNo; //渠道号
	private String roleName; //角色名
	private String appid; //微信appid(微信APP版)
	private String mch_id; //微信商户id(微信APP版)
	private String nonce_str;//随机字符串
	private String sign;//签名
	private String prepay_id;//微信APP版订单号
	private String timestamp;//时间戳
	private String orderInfo;//支付宝APP版订单信息
	private String apkSign;//apk签名
	private String apkSize;//apk大小
	private String imei;
	private String productName;//商品名称
	/**
	 * Defaults to false, so a bean is treated as not coming from the recharge login unless
	 * setPayLogin(true) is called.
	 */
	private boolean isPayLogin;//是否是充值登录返回信息

	/**
	 * Sets no fields, so every field keeps its declared initializer: "" for the first eight, the
	 * fixed area name for gameArea, null for the other Strings and false for isPayLogin.
	 */
	public PayBean() {
		Class<AntilazyLoad> c = AntilazyLoad.class;
	}
	
	public boolean isPayLogin(){
		return isPayLogin;
	}
	
	public void setPayLogin(boolean isPayLogin){
		this.isPayLogin = isPayLogin;
	}
	
	public String getOrderInfo() {
		return orderInfo;
	}
	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}
	@Override
	public String getHttpUrl() {
		// Returns the url field declared in HttpBean as it stands; no address is built from this
		// bean's own fields.
		return url;
	}
	public String getGame() {
		return game;
	}
	/**
	 * Accepts null without a check, which replaces the "" default, so toString then prints
	 * "game=null".
	 */
	public void setGame(String game) {
		this.game = game;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getPayNo() {
		return payNo;
	}
	public void setPayNo(String payNo) {
		this.payNo = payNo;
	}
	public String getGameArea() {
		return gameArea;
	}
	public void setGameArea(String gameArea) {
		this.gameArea = gameArea;
	}
	public String getPayway() {
		return payway;
	}
	public void setPayway(String payway) {
		this.payway = payway;
	}
	public String getGameName() {
		return gameName;
	}
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}
	public String getPaywayName() {
		return paywayName;
	}
	public void setPaywayName(String paywayName){
		this.paywayName = paywayName;
	}
	public String getPritatixNo() {
		return pritatixNo;
	}
	public void setPritatixNo(String pritatixNo) {
		this.pritatixNo = pritatixNo;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getGameOrderNo() {
		return gameOrderNo;
	}

	public void setGameOrderNo(String gameOrderNo) {
		this.gameOrderNo = gameOrderNo;
	}

	public String getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}
	

	public String getMweb_url() {
		return mweb_url;
	}

	public void setMweb_url(String mweb_url) {
		this.mweb_url = mweb_url;
	}

	public String getUnionVersion() {
		return unionVersion;
	}

	public void setUnionVersion(String unionVersion) {
		this.unionVersion = unionVersion;
	}

	public String getChannelNo() {
		return channelNo;
	}
	
	public void setChannelNo(String channelNo) {
		this.channelNo = channelNo;
	}
	
	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getMch_id() {
		return mch_id;
	}

	public void setMch_id(String mch_id) {
		this.mch_id = mch_id;
	}

	public String getNonce_str() {
		return nonce_str;
	}

	public void setNonce_str(String nonce_str) {
		this.nonce_str = nonce_str;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getPrepay_id() {
		return prepay_id;
	}

	public void setPrepay_id(String prepay_id) {
		this.prepay_id = prepay_id;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getApkSign() {
		return apkSign;
	}

	public void setApkSign(String apkSign) {
		this.apkSign = apkSign;
	}

	public String getApkSize() {
		return apkSize;
	}

	public void setApkSize(String apkSize) {
		this.apkSize = apkSize;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}
	
	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	@Override
	public String toString() {
		// Concatenates the values raw, with no encoding, so a value holding "&" or "=" would read
		// as extra pairs if this string is parsed later. payway is written under the key
		// chargeChannel, while appid, mch_id, nonce_str, sign, prepay_id, timestamp and orderInfo
		// are not written at all. Example: a fresh bean with game="101" and money="6" starts
		// "game=101&gameName=&channelNo=null&money=6&chargeChannel=&paywayName=&sid=" and ends
		// "&isPayLogin=false".
		return "game=" + game + "&gameName=" + gameName + "&channelNo=" + channelNo + "&money=" + money + 
				"&chargeChannel=" + payway + "&paywayName=" + paywayName+ "&sid=" + sid + "&payNo=" + payNo + 
				"&pritatixNo=" + pritatixNo + "&gameArea=" + gameArea + "&notifyUrl=" + notifyUrl + "&gameOrderNo=" + gameOrderNo + 
				"&extInfo=" + extInfo + "&mweb_url=" + mweb_url + "&unionVersion=" + unionVersion + "&roleName=" + roleName + 
				"&apkSign=" + apkSign + "&apkSize=" + apkSize + 
				"&imei=" + imei + "&productName=" + productName + "&isPayLogin=" + isPayLogin;
	}
}
