/*
 * Turns the init reply into a BaseBean with one extra value, the heartbeat period. parse throws
 * JSONException when the text is not a JSON object.
 */
package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of init. onlineTime is the heartbeat period in seconds, 0 when absent.
 */
public class InitBean extends BaseBean {

    private int onlineTime;

    public InitBean(int code, String message) {
        super(code, message);
    }

    /**
     * Missing "code" reads as CODE_ERROR.
     */
    public static InitBean parse(String response) throws JSONException {
        JSONObject respJson = new JSONObject(response);
        int code = respJson.optInt(KEY_CODE, CODE_ERROR);
        String msg = respJson.optString(KEY_MESSAGE);
        InitBean bean = new InitBean(code, msg);
        // optInt also coerces a numeric string, so "300" becomes 300; a missing or non-numeric
        // value stays 0.
        bean.onlineTime = respJson.optInt("onlineTime");
        return bean;
    }

    public int getOnlineTime() {
        return onlineTime;
    }
}
