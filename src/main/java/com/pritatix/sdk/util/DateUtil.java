/*
 * Parses a date string using a pattern supplied by the caller.
 */
package com.pritatix.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * 按格式解析日期，失败时返回null
     */
    public static Date getDateFromString(String date, String pattern) {
        try {
            // A new formatter is made on each call, so no formatter state is shared between
            // threads. A null or invalid pattern, or null input, also ends in null.
            return new SimpleDateFormat(pattern).parse(date);
        } catch (Exception e) {
            return null;
        }
    }
}
