/*
 * Collects the outcome of a login, logout or quit through setters and serializes it with Gson for
 * the game callback. Every field is a string. objToStr builds a default Gson on each call, which
 * leaves out null fields, so fields never set do not appear in the JSON.
 */
package com.pritatix.sdk.bean;

import com.google.gson.Gson;

/**
 * 登录、注销、退出结果，以JSON回调给游戏
 */
public class LoginBackBean {
    private String status;
    private String memo;
    private String userId;
    private String channelNo;
    private String game;
    private String userName;
    private String statusCode;
    private String bind;
    private String token;
    private String adult;
    private String registTime;
    private String isGuest;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setBind(String bind) {
        this.bind = bind;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAdult(String adult) {
        this.adult = adult;
    }

    public void setRegistTime(String registTime) {
        this.registTime = registTime;
    }

    public void setIsGuest(String isGuest) {
        this.isGuest = isGuest;
    }

    /**
     * e.g. with only status "1" and userId "42" set, the output is {"status":"1","userId":"42"},
     * with keys named after the fields.
     */
    public String objToStr() {
        return new Gson().toJson(this);
    }
}
