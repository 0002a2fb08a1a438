/*
 * Carries one user's account, session and device data between requests and pages. It inherits the
 * request url from HttpBean and has two outputs: objToStr gives the Gson JSON of all set fields,
 * while toString builds a URL-encoded form body from the fields declared in UserBean itself. Some
 * device fields have setters only, and userId and phoneBind have getters only, so they can only be
 * set reflectively, as when SdkActivity parses this class from JSON.
 */
package com.pritatix.sdk.bean;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;

/**
 * 用户信息；toString 为请求表单（仅含已设置的字段）
 */
public class UserBean extends HttpBean {
    /**
     * Every instance field here must stay a String, because toString casts each non-null value to
     * String.
     */
    private String username;
    private String userpwd;
    private String pwd;
    private String sid;
    private String cookie;
    private String token;
    private String game;
    private String channelNo;
    private String isFast;
    private String status;
    private String message;
    private String realNameAuth;
    private String adult;
    private String bind;
    private String registTime;
    private String warnEndDate;
    private String warnCount;
    private String phoneNum;
    private String key;
    private String imei;
    private String phoneModel;
    private String os;
    private String serial;
    private String media;
    private String versionCode;
    private String versionName;
    private String needActivate;
    private String userId;
    private String phoneBind;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserpwd() {
        return userpwd;
    }

    public void setUserpwd(String userpwd) {
        this.userpwd = userpwd;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public String getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public String getIsFast() {
        return isFast;
    }

    public void setIsFast(String isFast) {
        this.isFast = isFast;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRealNameAuth() {
        return realNameAuth;
    }

    public void setRealNameAuth(String realNameAuth) {
        this.realNameAuth = realNameAuth;
    }

    public String getAdult() {
        return adult;
    }

    public void setAdult(String adult) {
        this.adult = adult;
    }

    public String getBind() {
        return bind;
    }

    public void setBind(String bind) {
        this.bind = bind;
    }

    public String getRegistTime() {
        return registTime;
    }

    public void setRegistTime(String registTime) {
        this.registTime = registTime;
    }

    public String getWarnEndDate() {
        return warnEndDate;
    }

    public void setWarnEndDate(String warnEndDate) {
        this.warnEndDate = warnEndDate;
    }

    public String getWarnCount() {
        return warnCount;
    }

    public void setWarnCount(String warnCount) {
        this.warnCount = warnCount;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setNeedActivate(String needActivate) {
        this.needActivate = needActivate;
    }

    public String getUserId() {
        return userId;
    }

    public String getPhoneBind() {
        return phoneBind;
    }

    /**
     * Gson JSON of all non-null fields, including the url inherited from HttpBean, which toString
     * leaves out.
     */
    public String objToStr() {
        return new Gson().toJson(this);
    }

    /**
     * 表单格式 key=value&key=value，值经URL编码，未设置的字段不出现
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer("");
        try {
            // getDeclaredFields lists only UserBean's own fields, so the inherited url never
            // reaches the form. The reflection API promises no order, so key order in the body can
            // vary. Private fields are readable without setAccessible because the caller is
            // UserBean itself.
            for (Field field : UserBean.class.getDeclaredFields()) {
                // Static and null fields are skipped, but an empty string is still written, as
                // key=.
                if (Modifier.isStatic(field.getModifiers()) || field.get(this) == null) {
                    continue;
                }
                // The buffer starts empty, so length 0 marks the first pair and no leading & is
                // written.
                if (buffer.length() > 0) {
                    buffer.append("&");
                }
                // e.g. username "a b" and game "g&1" give username=a+b&game=g%261; URLEncoder
                // encodes a space as +.
                buffer.append(field.getName()).append("=").append(URLEncoder.encode((String) field.get(this), "utf-8"));
            }
        } catch (IllegalAccessException e) {
            // Either exception ends the loop early, and the pairs built before it are still
            // returned; utf-8 is always supported in Java, so the encoding branch is not expected
            // to run.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }
}
