/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns the digest as lowercase hex.
 */
package com.pritatix.sdk.util;

import java.security.MessageDigest;

public class MD5Util {

    /**
     * 32位小写MD5，失败时返回空串
     */
    public static String getMD5(String str) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(str.getBytes("UTF-8"));
            StringBuffer buffer = new StringBuffer();
            for (byte b : bytes) {
                // & 0xff drops the sign, so (byte)-1 formats as ff and not a negative number. %02x
                // pads 10 to 0a, keeping every byte two digits wide.
                buffer.append(String.format("%02x", b & 0xff));
            }
            return buffer.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
