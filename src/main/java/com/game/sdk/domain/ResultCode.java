/*
 * Turns server JSON responses into result objects. Each instance method writes code, message and
 * the fields that response carries onto the same mutable instance. An instance reused across calls
 * therefore keeps any fields the latest call did not set. The static methods instead build new
 * ForgetPasswdBean, PushBean or BaseBean objects. A missing code defaults to 1, which matches
 * BaseBean.CODE_ERROR.
 */
package com.game.sdk.domain;

import com.game.sdk.bean.BaseBean;
import com.game.sdk.bean.ForgetPasswdBean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultCode implements Serializable {
    public String username;
    public String mobile;
    public String status;
    public YxfUserInfo yxfUserInfo;
    /**
     * Every instance method writes this field, falling back to 1 when the key is missing or JSON
     * null.
     */
    public int code;
    public String message;
    public String latestVersion;
    public String method;
    public String url;   //下载地址
    public String data;
    public String title;
    public String id;
    public String imageUrl;
    public String linkUrl;
    public String content;
    private final static String TAG = "-----ResultCode-----";

    /**
     * The isNull-based methods share one pattern: a missing or JSON-null key gives code 1 and
     * empty strings. A value that getInt or getString rejects throws; the exception is logged, and
     * that field and every field after it keep their old values. For example, code "abc" leaves
     * code, username and message unchanged.
     */
    public void getQuickAccountPwd(JSONObject object) {
        try {
            code = object.isNull("code") ? 1 : object.getInt("code");
            username = object.isNull("username") ? "" : object.getString("username");
            message = object.isNull("message") ? "" : object.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only code and message; other fields keep whatever an earlier call stored.
     */
    public void getUserGameInfo(JSONObject object) {
        try {
            code = object.isNull("code") ? 1 : object.getInt("code");
            message = object.isNull("message") ? "" : object.getString("message");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses opt methods, so nothing here throws on missing keys. A missing code gives 1, missing
     * strings give empty strings and a missing popupWindowType gives 0.
     */
    public static ForgetPasswdBean ForGetJson(JSONObject jsonObject){
        ForgetPasswdBean forgetPasswdBean = new ForgetPasswdBean();
        forgetPasswdBean.setCode(jsonObject.optInt("code", 1));
        forgetPasswdBean.setEmail(jsonObject.optString("email"));
        forgetPasswdBean.setUserid(jsonObject.optString("userid"));
        forgetPasswdBean.setMobile(jsonObject.optString("mobile"));
        forgetPasswdBean.setUsername(jsonObject.optString("username"));
        forgetPasswdBean.setMessage(jsonObject.optString("message"));
        forgetPasswdBean.setPopupWindow(jsonObject.optString("popupWindow"));
        forgetPasswdBean.setPopupWindowType(jsonObject.optInt("popupWindowType"));
        return forgetPasswdBean;
    }

    /**
     * 发送短信验证码
     *
     * @param object
     */
    public void getMobileSms(JSONObject object) {
        try {
            code = object.isNull("code") ? 1 : object.getInt("code");
            message = object.isNull("message") ? "" : object.getString("message");
            mobile = object.isNull("mobile") ? "" : object.getString("mobile");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the same three fields as getMobileSms, then username last.
     */
    public void getPwdSms(JSONObject object) {
        try {
            code = object.isNull("code") ? 1 : object.getInt("code");
            message = object.isNull("message") ? "" : object.getString("message");
            mobile = object.isNull("mobile") ? "" : object.getString("mobile");
            username = object.isNull("username") ? "" : object.getString("username");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getPwdByPhone(JSONObject object) {
        try {
            code = object.isNull("code") ? 1 : object.getInt("code");
            message = object.isNull("message") ? "" : object.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getPwdByEmail(JSONObject object) {
        try {
            code = object.isNull("code") ? 1 : object.getInt("code");
            message = object.isNull("message") ? "" : object.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only code and message, so the outcome is carried by code alone.
     */
    public void submitIdentity(JSONObject object) {
        try {
            code = object.isNull("code") ? 1 : object.getInt("code");
            message = object.isNull("message") ? "" : object.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 红点
     *
     * @param object
     */
    public void getRedPoint(JSONObject object) {
        // Also reads status as a string, which is empty when absent.
        try {
            code = object.isNull("code") ? 1 : object.getInt("code");
            message = object.isNull("message") ? "" : object.getString("message");
            status = object.isNull("status") ? "" : object.getString("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传点击数据
     *
     * @param object
     */
    public void uploadClickData(JSONObject object) {
        try {
            code = object.isNull("code") ? 1 : object.getInt("code");
            message = object.isNull("message") ? "" : object.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 升级
     *
     * @param object
     */
    public void getLatestVersion(JSONObject object) {
        // Reads the upgrade info. Absent fields become empty strings, so an empty url or
        // latestVersion means the server sent none.
        try {
            code = object.isNull("code") ? 1 : object.getInt("code");
            latestVersion = object.isNull("latestVersion") ? "" : object.getString("latestVersion");
            message = object.isNull("message") ? "" : object.getString("message");
            method = object.isNull("method") ? "" : object.getString("method");
            url = object.isNull("url") ? "" : object.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 语音验证码
     *
     * @param object
     */
    public void sendVoiceVerifyCode(JSONObject object) {
        try {
            code = object.isNull("code") ? 1 : object.getInt("code");
            message = object.isNull("message") ? "" : object.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据回传
     *
     * @param object
     */
    public void addReadRecord(JSONObject object) {
        try {
            code = object.isNull("code") ? 1 : object.getInt("code");
            message = object.isNull("message") ? "" : object.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 拉取推送弹窗
     *
     * @return
     */
    public static PushBean loginPopup(JSONObject jsonObject) {

        // Always returns a PushBean with a non-null DataBean; without a data object, the DataBean
        // keeps its own default field values. Missing strings default to a single space rather
        // than an empty string, so an emptiness check on them is false. popStatus defaults to 1
        // and the numeric data fields to 0.
        PushBean pushBean = new PushBean();
        PushBean.DataBean dataBean = new PushBean.DataBean();
        pushBean.setCode(jsonObject.optInt("code", 1));
        pushBean.setMessage(jsonObject.optString("message", " "));
        pushBean.setPopStatus(jsonObject.optInt("popStatus", 1));
        JSONObject data;
        if ((data = jsonObject.optJSONObject("data")) != null) {
            dataBean.setCloseable(data.optInt("closeable", 0));
            dataBean.setId(data.optInt("id", 0));
            dataBean.setIcon(data.optString("icon", " "));
            dataBean.setLinkUrl(data.optString("linkUrl", " "));
            dataBean.setPopImg(data.optString("popImg", " "));
            dataBean.setPopTitle(data.optString("popTitle", " "));
            dataBean.setPopType(data.optInt("popType", 0));
            dataBean.setPopContent(data.optString("popContent", " "));
            dataBean.setPushFrequency(data.optInt("pushFrequency", 0));
            dataBean.setLinkType(data.optInt("linkType", 0));
        }
        pushBean.setData(dataBean);
        return pushBean;
    }

    /**
     * 上传点击数据
     *
     * @param object
     */
    public void clickPopup(JSONObject object) {
        // Uses optInt and optString, so a missing or unconvertible code becomes 1. The
        // isNull-based methods would instead throw and leave the old values in place.
        code = object.optInt("code", 1);
        message = object.optString("message", "");
    }

    /**
     * 解析接口返回的json数据
     * @param jsonStr
     * @return
     */
    public static BaseBean parseBuriedPoint(String jsonStr) {
        // Returns a BaseBean whose code is CODE_ERROR when the key is missing. It returns null,
        // after logging, when the text is not a JSON object, so callers must handle null.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int code = jsonObject.optInt(BaseBean.KEY_CODE, BaseBean.CODE_ERROR);
            String msg = jsonObject.optString(BaseBean.KEY_MESSAGE);
            return new BaseBean(code, msg);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
