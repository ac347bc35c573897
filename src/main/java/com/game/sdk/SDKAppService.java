/*
 * Holds the SDK's process-wide state as mutable static fields: game and channel ids, login flags,
 * the current account objects, UI click counters and BUFF login data. Other classes read and write
 * these fields directly. For example, BuffInfo first takes fanChannel and appUserId from here and
 * only then falls back to preLoadBuffInfo. clean() resets only the login-related part.
 */
package com.game.sdk;

import com.game.sdk.bean.BuffInfo;
import com.game.sdk.domain.BuffPhoneRes;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.GameUserInfo;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.YxfUserInfo;

public class SDKAppService {
    public static String gameid; //游戏id
    public static String appid; //渠道id
    public static String agentid; //CPid
    public static String oaid="";
    public static DeviceMsg dm;
    public static boolean isLogin = false; //记录是否登陆
    public static long lastLoginTime; //最近一次登录时间
    public static boolean isAutomatic = false; // 自动登录标识
    public static LogincallBack logincallBack;
    public static YxfUserInfo yxfUserInfo;
    public static GameUserInfo gameUserInfo;

    public static int redNoticesCount = 0; //公告红点数量
    public static int click_packages = 0; //大礼包点击数据
    public static int click_pay = 0;
    public static int click_floatball = 0;
    public static int click_account = 0;
    public static int click_message = 0; // 消息点击
    public static int click_strategy = 0; // 攻略点击
    public static int click_service = 0;  // 客服点击
    public static int popup_id = 0; // 推送弹窗的id
    public static int popupStatus;  // 推送弹窗的型
    public static int closeStatus;
    public static String downUrlLocation = "";
    public static String tipLink = "";
    public static int screenWidth;  // 设备宽度
    public static int screenHeight;  // 设备高度
    public static int onlineTime; // 在线时长

    public static final int versionNumber=50;

    public static String payParams;//存入线上支付参数

    /**
     * BUFF账号信息
     */
    static boolean applicationCheck; //已app拉起
    public static boolean buffLogin; //buff登录
    public static BuffInfo preLoadBuffInfo; // 预加载的buff数据
    public static BuffPhoneRes preLoadBuffToken; // 预获取的buff手机号token
    public static BuffPhoneRes sBuffData; // 一键登录的buff数据


    public static String fanChannel; //BUFF渠道
    public static String appUserId; // buff账号Id

    /**
     * Clears the login flags, both account objects, and the preloaded BUFF info and token. The
     * ids, counters, sBuffData, fanChannel, appUserId and logincallBack keep their values, so
     * BuffInfo's getters can still return the stored fanChannel and appUserId afterwards.
     */
    public static void clean() {
        isLogin = false;
        buffLogin = false;
        preLoadBuffInfo = null;
        preLoadBuffToken = null;
        yxfUserInfo = null;
        gameUserInfo = null;
    }
}
