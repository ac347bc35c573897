/*
 * RoleInfoTask calls exactly one of these per report: onSuccess for code 0 and onError otherwise,
 * including when not logged in.
 */
package com.game.sdk.domain;

/**
 * 提交角色信息的回调
 */
public interface onRoleListener {
    void onSuccess(RolecallBack rolecallBack);

    void onError(RolecallBack rolecallBack);
}
