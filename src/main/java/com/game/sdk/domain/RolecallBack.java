package com.game.sdk.domain;

/**
 * 提交角色信息的结果，交给 onRoleListener。
 */
public class RolecallBack {
    private int code;
    private String message;

    public RolecallBack(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "RolecallBack{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
