/*
 * Parses an account login reply into a code, a message and an optional NewLoginData. The data
 * carries the session token, the CP token, the game user's id and name, and two status flags.
 * parseJson never throws: empty input or bad JSON yields null.
 */
package com.game.sdk.domain;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account login reply (loginPhoneToken, loginbyusername, loginbytoken, reguser). data stays null
 * when the reply has no "data" object.
 */
public class NewLoginBean implements Serializable {
    private int code;
    private String message;
    private NewLoginData data;

    /**
     * Returns null for empty input or malformed JSON, like NewPhoneLoginBean.
     */
    public static NewLoginBean parseJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing code reads as 0 and a missing message as "".
            NewLoginBean bean = new NewLoginBean(jsonObject.optInt("code"), jsonObject.optString("message"));
            // A data value that is not an object also leaves data null.
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                NewLoginData loginData = new NewLoginData();
                loginData.token = data.optString("token");
                loginData.cpToken = data.optString("cpToken");
                loginData.gameUserid = data.optString("gameUserid");
                loginData.gameUsername = data.optString("gameUsername");
                // Missing flags read as 0. The names match the popupStatus and closeStatus
                // parameters of GameSDKApi.go_saveLoginSuccessData.
                loginData.popupStatus = data.optInt("popupStatus");
                loginData.closeStatus = data.optInt("closeStatus");
                bean.data = loginData;
            }
            return bean;
        } catch (JSONException e) {
            // Printed only; the method then returns null.
            e.printStackTrace();
        }
        return null;
    }

    public NewLoginBean(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public NewLoginData getData() {
        return data;
    }

    /**
     * Serializable as well, because serializing the outer bean also writes data; a
     * non-serializable nested class would make that throw NotSerializableException.
     */
    public static class NewLoginData implements Serializable {
        private String token;
        private String cpToken;
        private String gameUserid;
        private String gameUsername;
        private int popupStatus;
        private int closeStatus;

        public String getToken() {
            return token;
        }

        public String getCpToken() {
            return cpToken;
        }

        public String getGameUserid() {
            return gameUserid;
        }

        public String getGameUsername() {
            return gameUsername;
        }

        public int getPopupStatus() {
            return popupStatus;
        }

        public int getCloseStatus() {
            return closeStatus;
        }
    }
}
