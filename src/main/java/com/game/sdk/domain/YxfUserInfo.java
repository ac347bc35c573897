/*
 * Serializable game account holding a mobile number, username, date and two tokens. getToken and
 * getCPToken read the memkey and cpMemkey fields, and the setters write them.
 */
package com.game.sdk.domain;

import java.io.Serializable;

// 游戏账号
public class YxfUserInfo implements Serializable {
    private String cpMemkey;
    private String memkey;
    public String mobile;
    public Long date;
    public String username;

    public String getToken() {
        return memkey;
    }
    public void setToken(String token) {
        memkey = token;
    }

    public String getCPToken() {
        return cpMemkey;
    }
    public void setCPToken(String cpToken) {
        cpMemkey = cpToken;
    }
}
