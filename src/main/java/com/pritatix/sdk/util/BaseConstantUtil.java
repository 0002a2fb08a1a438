/*
 * Shared constants for result keys and codes. The HTTP success code and the login success status
 * both hold "1" but are kept as separate names.
 */
package com.pritatix.sdk.util;

public class BaseConstantUtil {
    /** 页面返回结果的键 */
    public static final String RESULT = "result";
    /** 页面取消返回的结果码 */
    public static final int REQUEST_CODE_NO_BACK = 100;
    /** 接口请求成功 */
    public static final String HTTP_RESULT_SUC = "1";
    /** 登录成功 */
    public static final String STATUS_SUCCESS = "1";
    /** 需要激活 */
    public static final String STATUS_NEED_ACTIVATE = "9";
}
