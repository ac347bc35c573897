/*
 * Stores a few login-related values in one private preferences file. The file is reached through
 * the global context rather than a caller's context, so the methods work from anywhere once that
 * context is set. Writes use apply, which updates memory at once and writes to disk in the
 * background.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * "config" 偏好设置的读写，使用 ContextManager 注入的全局 context
 */
public class SpUtil {

    private static final String KEY_FAN_CHANNEL = "buff_fan_channel";
    private static final String KEY_APP_USER_ID = "buff_app_user_id";
    // 后面拼上手机号，每个手机号一份
    private static final String KEY_TIP_STATE = "sub_account_tip_closed_";

    private static SharedPreferences getSp() {
        return ContextManager.getGlobalContext().getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);
    }

    // 保存 buff 渠道信息，下次启动时读回
    public static void saveBuffInfo(String fanChannel, String appUserId) {
        // Both values go in one edit, so a reader never sees one new value and one old one.
        getSp().edit()
                .putString(KEY_FAN_CHANNEL, fanChannel)
                .putString(KEY_APP_USER_ID, appUserId)
                .apply();
    }

    public static String getFanChannel() {
        // Returns null, not an empty string, when saveBuffInfo has never run.
        return getSp().getString(KEY_FAN_CHANNEL, null);
    }

    public static String getAppUserId() {
        return getSp().getString(KEY_APP_USER_ID, null);
    }

    /**
     * True once the sub-account tips were closed for this phone.
     */
    public static boolean getTipState(String phone) {
        // Example: phone 13900000001 reads key sub_account_tip_closed_13900000001, and a null
        // phone reads the key ending in "null".
        return getSp().getBoolean(KEY_TIP_STATE + phone, false);
    }

    public static void modifyTipState(boolean state, String phone) {
        getSp().edit().putBoolean(KEY_TIP_STATE + phone, state).apply();
    }

    public static void setAutoLogin(boolean autoLogin) {
        getSp().edit().putBoolean(Constants.ISAUTOLOGIN, autoLogin).apply();
    }

    // 未设置过时不自动登录
    public static boolean isAutoLogin() {
        return getSp().getBoolean(Constants.ISAUTOLOGIN, false);
    }
}
