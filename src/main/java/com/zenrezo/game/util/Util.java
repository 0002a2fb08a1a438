package com.zenrezo.game.util;

import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.MD5Util;

public class Util {

	// MD5 (UTF-8), 十六进制
	public static String string2MD5(String s) {
		return MD5Util.getMD5(s);
	}

	// 同步 GET url?query, 返回内容 (trim), 失败返回 ""
	public static String sendGet(String url, String query) {
		String answer = HttpUtil.httpGet(url + "?" + query, 10000);
		return answer == null ? "" : answer.trim();
	}
}
