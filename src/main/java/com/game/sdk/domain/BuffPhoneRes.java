/*
 * Parses the buff-phone replies into a code, a message and an optional BuffPhoneData. parseJson
 * returns null on every failure instead of throwing, so callers check the result for null first
 * and then check data.
 */
package com.game.sdk.domain;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of getbuffphone and checkbufftoken. data stays null when the reply has no "data" object.
 */
public class BuffPhoneRes {
    private int code;
    private String message;
    private BuffPhoneData data;

    /**
     * Returns null for empty input or malformed JSON.
     */
    public static BuffPhoneRes parseJson(String json) {
        // Null and "" both count as empty.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing code reads as 0 here, unlike InitBean and OnlineBean, which default to
            // CODE_ERROR. A missing message reads as "".
            BuffPhoneRes res = new BuffPhoneRes(jsonObject.optInt("code"), jsonObject.optString("message"));
            // optJSONObject also returns null when data is present but is not an object, such as
            // an array or a string.
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                BuffPhoneData phoneData = new BuffPhoneData();
                phoneData.phone = data.optString("phone");
                phoneData.bufFlag = data.optString("bufFlag");
                phoneData.fastLogin = data.optInt("fastLogin");
                phoneData.agentName = data.optString("agentName");
                res.data = phoneData;
            }
            return res;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public BuffPhoneRes(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public BuffPhoneData getData() {
        return data;
    }

    /**
     * onProviderCreate logs this text after a successful token check.
     */
    @Override
    public String toString() {
        return "BuffPhoneRes{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Filled only by parseJson: missing strings become "" and a missing fastLogin becomes 0.
     */
    public static class BuffPhoneData {
        private String phone;       // 渠道绑定的手机号
        private String bufFlag;     // 手机号登录时带上的标识
        private int fastLogin;
        private String agentName;

        public String getPhone() {
            return phone;
        }

        public String getBufFlag() {
            return bufFlag;
        }

        public int getFastLogin() {
            return fastLogin;
        }

        public String getAgentName() {
            return agentName;
        }

        @Override
        public String toString() {
            return "BuffPhoneData{" +
                    "phone='" + phone + '\'' +
                    ", bufFlag='" + bufFlag + '\'' +
                    ", fastLogin=" + fastLogin +
                    ", agentName='" + agentName + '\'' +
                    '}';
        }
    }
}
