/*
 * Holds fixed strings for the channel: HTML page file names, server action paths that
 * PritatixSdkUser appends to the configured login URL, and a forum address.
 */
package com.pritatix.sdk.channel.pritatix;

public class PritatixConstant {

	// 网页访问url
	public static final String OVERSEA = "oversea/";
	public static final String PAGE_URL_PROTOCOL = "protocol.html";
	public static final String PAGE_URL_REGISTER = "register.html";
	public static final String PAGE_URL_FINDPWD = "Retrieve_password.html";
	public static final String PAGE_URL_CHANGEPWD = "change_password.html";
	public static final String PAGE_URL_REALNAME_AUTH = "realname_auth.html";
	public static final String PAGE_URL_ACTIVATION = "Activation_code.html";
	public static final String PAGE_URL_ACCOUNT_CENTER = "account_center_change.html";
	public static final String PAGE_URL_ACCOUNT_CENTER_TEMP = "account_center.html";
	
	//登陆注册url
    public static final String PRITATIX_LOGIN = "/login/mobile!mobileLoginV3.action";
    /**
     * When the game is cave, PritatixSdkUser swaps V3 for V4 in these login paths and V2 for V3 in
     * the fast register path.
     */
    public static final String PRITATIX_CHECKLOGIN = "/login/mobile!mobileCheckLoginV3.action";
    public static final String PRITATIX_FAST_REGISTER = "/login/mobile!fastRegisterV2.action";
    
    public static final String FIND_GM = "http://forum.example/forum-129-1.html";
}
