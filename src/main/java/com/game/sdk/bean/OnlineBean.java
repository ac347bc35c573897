/*
 * Parses the heartbeat reply into BaseBean's code and message plus a status and a warning text.
 * parse throws JSONException on text that is not a JSON object.
 */
package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of the heartbeat. status 1 normal, 3 play time nearly over, 2 play time over; warnText is
 * the text shown for status 3.
 */
public class OnlineBean extends BaseBean {

    private int status;
    private String warnText;

    public OnlineBean(int code, String message) {
        super(code, message);
    }

    /**
     * Missing "code" reads as CODE_ERROR; a missing status reads as 0, which OnlineTask only logs.
     */
    public static OnlineBean parse(String response) throws JSONException {
        JSONObject respJson = new JSONObject(response);
        int code = respJson.optInt(KEY_CODE, CODE_ERROR);
        String msg = respJson.optString(KEY_MESSAGE);
        OnlineBean bean = new OnlineBean(code, msg);
        // optInt also accepts a numeric string, so "3" reads as 3.
        bean.status = respJson.optInt("status");
        // optString gives "" for a missing key, so warnText is never null after parse.
        bean.warnText = respJson.optString("warnText");
        return bean;
    }

    public int getStatus() {
        return status;
    }

    public String getWarnText() {
        return warnText;
    }
}
