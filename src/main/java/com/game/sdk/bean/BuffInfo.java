/*
 * Parses BUFF account data from JSON. It also resolves the current BUFF channel and account id,
 * preferring values stored in SDKAppService over the preloaded BuffInfo kept there.
 */
package com.game.sdk.bean;

import android.text.TextUtils;

import com.game.sdk.SDKAppService;
import com.game.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class BuffInfo {
    public int status; //是否是alink(true:alink;false:普通包)
    public String token; //调用alink接口token
    private String phone; //手机号默认加密

    private String fanChannel; //渠道代号
    private String appUserId; //媒体服账号id（媒体服账号的唯一标识）

    /**
     * Missing keys give 0 for status and empty strings for the other fields. The account id is
     * read from the key appUserid.
     */
    public static BuffInfo parse(String json) throws JSONException {
        BuffInfo buffInfo = new BuffInfo();
        JSONObject jsonObject = new JSONObject(json);
        buffInfo.status = jsonObject.optInt("status");
        buffInfo.token = jsonObject.optString("token");
        buffInfo.fanChannel = jsonObject.optString("fanChannel");
        buffInfo.appUserId = jsonObject.optString("appUserid");
        buffInfo.phone = jsonObject.optString("phone");
        return buffInfo;
    }

    /**
     * Returns SDKAppService.fanChannel when it is non-empty, because an empty stored value counts
     * as absent. Otherwise it returns the preloaded object's channel when
     * Util.hasPreLoadBuffInfo() reports preloaded data, and null when neither applies.
     */
    public static String getFanChannel() {
        if (!TextUtils.isEmpty(SDKAppService.fanChannel)) {
            return SDKAppService.fanChannel;
        }
        if (Util.hasPreLoadBuffInfo()) {
            return SDKAppService.preLoadBuffInfo.fanChannel;
        }
        return null;
    }

    /**
     * Same lookup order as getFanChannel, applied to the account id.
     */
    public static String getAppUserId() {
        if (!TextUtils.isEmpty(SDKAppService.appUserId)) {
            return SDKAppService.appUserId;
        }
        if (Util.hasPreLoadBuffInfo()) {
            return SDKAppService.preLoadBuffInfo.appUserId;
        }
        return null;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public String toString() {
        return "BuffInfo{" +
                "status='" + status + '\'' +
                ", token='" + token + '\'' +
                ", fanChannel='" + fanChannel + '\'' +
                ", appUserId='" + appUserId + '\'' +
                ", phone='" + phone + '\'' +
                '}';
    }
}
