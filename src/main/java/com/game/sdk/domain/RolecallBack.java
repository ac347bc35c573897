/*
 * Adds nothing to RoleResult; it only gives onRoleListener its own type.
 */
package com.game.sdk.domain;

/**
 * 提交角色信息的结果，交给 onRoleListener。
 */
public class RolecallBack extends RoleResult {

    public RolecallBack(int code, String message) {
        super(code, message);
    }
}
