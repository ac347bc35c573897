/*
 * A plain data holder filled field by field through setters. Readers get back code and message for
 * the outcome, mobile for the bound phone, and popupWindow for the text shown when mobile is
 * empty.
 */
package com.game.sdk.bean;

/**
 * Reply of getMember (找回密码第一步). mobile is "" when the account has no bound phone; then
 * popupWindow holds the text to show.
 */
public class ForgetPasswdBean {
    /**
     * code and message carry the reply status, the same pair the other reply beans hold.
     */
    private int code;
    private String message;
    private String username;
    private String userid;
    private String mobile;
    private String email;
    private String popupWindow;
    private int popupWindowType;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPopupWindow() {
        return popupWindow;
    }

    public void setPopupWindow(String popupWindow) {
        this.popupWindow = popupWindow;
    }

    public void setPopupWindowType(int popupWindowType) {
        this.popupWindowType = popupWindowType;
    }
}
