/*
 * Lets a login fragment hide or show its host activity's layout.
 */
package com.game.sdk.ui.mainUI;

/**
 * 登录页面的宿主 Activity 实现，供 Fragment 在自动登录时隐藏或恢复界面
 */
public interface ILoginOperate {
    void setLayoutVisible(boolean visible);
}
