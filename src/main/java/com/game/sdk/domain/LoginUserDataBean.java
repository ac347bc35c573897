/*
 * Serializable so it can travel as an Intent extra; it holds only a game name.
 */
package com.game.sdk.domain;

import java.io.Serializable;

/**
 * 小号最近登录的游戏，随 Intent 传给 SubAccountActivity。
 */
public class LoginUserDataBean implements Serializable {
    public String gameName;

    public LoginUserDataBean(String gameName) {
        this.gameName = gameName;
    }
}
