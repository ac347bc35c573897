/*
 * One-method callback through which GameSDKApi.LoginSuccess passes the user info and the CP token.
 */
package com.game.sdk.domain;

/**
 * 游戏的登录回调：code 0 登录成功，1 防沉迷页面被玩家关闭。
 */
public interface LogincallBack {
    void callback(int code, GameUserInfo userInfo, String cpToken);
}
