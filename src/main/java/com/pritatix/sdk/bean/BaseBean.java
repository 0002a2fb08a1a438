/*
 * Read-only server reply with status, type and message; the fields are private and have no setters
 * or constructor, so only reflection, such as a JSON parser, can fill them.
 */
package com.pritatix.sdk.bean;

/**
 * 服务器通用返回：message 为具体内容（多为JSON字符串）
 */
public class BaseBean {
    private String status;
    private String message;
    private String type;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }
}
