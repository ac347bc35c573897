/*
 * Parses whether the server marks an account as a BUFF account, turning a missing flag into an
 * error result.
 */
package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class IsBuffAccountBean extends BaseBean {

    private boolean isBuffAccount;
    private static final int SERVER_ERROR = -1;

    public IsBuffAccountBean(int code, String message) {
        super(code, message);
    }

    public static IsBuffAccountBean parse(String response) throws JSONException {
        JSONObject respJson = new JSONObject(response);
        int code = respJson.optInt(BaseBean.KEY_CODE, BaseBean.CODE_ERROR);
        String msg = respJson.optString(BaseBean.KEY_MESSAGE);

        int buffAccount = SERVER_ERROR;
        if (code == CODE_OK) {
            buffAccount = respJson.optInt("buffAccount", SERVER_ERROR);
        }
        // A non-OK code or a missing buffAccount both force code CODE_ERROR and false; for
        // example, code 0 without buffAccount gives code 1. Otherwise only the value 1 means true,
        // so 0 or 2 give false while keeping the server code.
        if (SERVER_ERROR == buffAccount) {
            IsBuffAccountBean bean = new IsBuffAccountBean(CODE_ERROR, msg);
            bean.isBuffAccount = false;
            return bean;
        } else {
            IsBuffAccountBean bean = new IsBuffAccountBean(code, msg);
            bean.isBuffAccount = (buffAccount == 1);
            return bean;
        }
    }

    public boolean isBuffAccount() {
        return isBuffAccount;
    }
}
