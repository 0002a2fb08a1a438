/*
 * Returns true when the string is null, empty, or holds only characters that trim() strips.
 */
package com.pritatix.sdk.util;

public class StringUtil {

    /**
     * null 或只含空白时为空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
