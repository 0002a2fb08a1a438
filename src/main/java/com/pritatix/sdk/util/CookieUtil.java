/*
 * Builds request signatures by MD5-hashing fields joined with pipes behind a fixed prefix for each
 * purpose, so equal inputs always give equal values. It also passes payloads through to DES
 * encryption.
 */
package com.pritatix.sdk.util;

/**
 * 请求所带的cookie：同样的输入总得到同样的cookie
 */
public class CookieUtil {

    public static String encryptMobileCookie(String msg, String key) {
        // Example: msg "abc" with key "k" hashes the text mobile|abc|k.
        return MD5Util.getMD5("mobile|" + msg + "|" + key);
    }

    public static String encryptCommonCookie(String msg, String key) {
        return MD5Util.getMD5("common|" + msg + "|" + key);
    }

    public static String encryptMobileCodeCookie(String msg, String key) {
        return MD5Util.getMD5("code|" + msg + "|" + key);
    }

    public static String encryptLoginCookie(String username, String sid, String key) {
        return MD5Util.getMD5("login|" + username + "|" + sid + "|" + key);
    }

    /**
     * Unlike the other helpers, this one mixes in no key and hashes pay|userId|game|money.
     */
    public static String createPayCookie(String userId, String game, String money) {
        return MD5Util.getMD5("pay|" + userId + "|" + game + "|" + money);
    }

    /**
     * 加密信息（DES）
     */
    public static String encryptMsg(String msg, String key) {
        // Gives an empty string when encryption fails, as DesUtil does.
        return DesUtil.encrypt(msg, key);
    }
}
