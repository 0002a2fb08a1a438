/*
 * Holds the name strings for two social share plugins.
 */
package com.pritatix.sdk;

public class SdkConstant {
	public static final String SOCIAL_PLUG_WX = "WXShare";
	public static final String SOCIAL_PLUG_QQ = "QQShare";

}
