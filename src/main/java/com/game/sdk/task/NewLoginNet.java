/*
 * Builds the JSON request bodies for the phone-number logins and passes them to the login tasks.
 * It also requests the phone number behind a game token. Each JSON method puts its own fields,
 * lets GetDataImpl.addCommonParam add the shared parameters, and sends the string form to a
 * Constants URL. Phone logins go through LoginPhoneTask with a NewPhoneLoginCallBack. The
 * sub-account login goes through LoginTask with a NewLoginCallBack, the same task the password
 * page uses. If a put throws JSONException, the trace is printed and no request is made, so the
 * callback is not called.
 */
package com.game.sdk.task;

import com.game.sdk.domain.BuffPhoneRes;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.NewLoginCallBack;
import com.game.sdk.domain.NewPhoneLoginCallBack;
import com.game.sdk.util.Constants;
import com.game.sdk.util.GetDataImpl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号登录相关的请求
 */
public class NewLoginNet {

    /**
     * 手机号 + 短信验证码登录。With isBuff the code may be "" and bufFlag comes from getBuffPhone.
     */
    public static void callLoginWith_Phone_SMS(String phone, String code, NewPhoneLoginCallBack callBack,
                                               boolean isBuff, String bufFlag) {
        try {
            JSONObject json = new JSONObject();
            json.put("mobile", phone);
            json.put("code", code);
            // isBuff is sent as a JSON boolean, while code and bufFlag are sent exactly as given,
            // even when empty.
            json.put("isBuff", isBuff);
            json.put("bufFlag", bufFlag);
            GetDataImpl.addCommonParam(json);
            LoginPhoneTask.Call(Constants.NEW_PHONE_LOGIN_SMS, json.toString(), callBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 手机号 + 保存的手机令牌登录
     */
    public static void callLoginWith_Phone_Token(String phone, String token, NewPhoneLoginCallBack callBack) {
        try {
            JSONObject json = new JSONObject();
            json.put("mobile", phone);
            json.put("phoneToken", token);
            GetDataImpl.addCommonParam(json);
            LoginPhoneTask.Call(Constants.NEW_PHONE_TOKEN_LOGIN, json.toString(), callBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用手机令牌登录其下的小号
     */
    public static void callLoginWith_Phone_UserName_Token(String username, String phoneToken, NewLoginCallBack callBack) {
        try {
            JSONObject json = new JSONObject();
            json.put("username", username);
            json.put("phoneToken", phoneToken);
            GetDataImpl.addCommonParam(json);
            LoginTask.Call(Constants.NEW_PHONE_LOGIN, json.toString(), callBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用 buff app 返回的 token 换取渠道绑定的手机号
     */
    public static void getBuffPhone(String gameToken, IBaseCallBack<BuffPhoneRes> callBack) {
        Map<String, String> params = new HashMap<>(4);
        params.put("token", gameToken);
        // Unlike the login calls, this request takes a plain string map, and no common parameters
        // are added to it here.
        BPTask.Call(Constants.GET_BUFF_PHONE, params, callBack);
    }
}
