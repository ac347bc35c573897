/*
 * An immutable code and message pair. RoleInfoTask treats code 0 as success and any other value as
 * failure.
 */
package com.game.sdk.domain;

/**
 * 提交角色信息的结果，交给测试界面 GetInfoActivity.setInfo。
 */
public class RoleResult {
    private int code;
    private String message;

    public RoleResult(int code, String message) {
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
        // getSimpleName makes a subclass print under its own name, e.g. RolecallBack{code=1,
        // message='请先登录'}.
        return getClass().getSimpleName() + "{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
