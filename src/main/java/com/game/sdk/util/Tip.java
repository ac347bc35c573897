/*
 * Holds the fixed Chinese prompt strings shown to the player for network and input errors, so all
 * pages share one wording.
 */
package com.game.sdk.util;

/**
 * 提示语
 */
public class Tip {
    public static final String NET_WORSE = "网络异常，请检查你的网络设置。";
    public static final String PHONE_EMPTY = "手机号不能为空";
    public static final String PHONE_FALSE = "手机号不合法";
    public static final String SEND_CODE = "正在发送验证码";
    public static final String SEND_CODE_EMPTY = "验证码必须输入";
    public static final String SEND_CODE_LESS = "验证码不合法";
    public static final String USERNAME_EMPTY = "账号不能为空";
}
