/*
 * Parses a server response that lists the accounts tied to a phone. It always reads the base code
 * and message. On success it also reads a phone token, the account names in server order, and a
 * map from each account name to its game info.
 */
package com.game.sdk.bean;

import com.game.sdk.domain.LoginUserDataBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddSubAccountBean extends BaseBean {

    public List<String> userNames;

    public HashMap<String, LoginUserDataBean> gameInfoMap;
    private String phoneToken;

    public AddSubAccountBean(int code, String message) {
        super(code, message);
    }

    public static AddSubAccountBean parse(String resp) throws JSONException {
        JSONObject respJson = new JSONObject(resp);
        int code = respJson.optInt(KEY_CODE, CODE_ERROR);
        String msg = respJson.optString(KEY_MESSAGE);
        AddSubAccountBean bean = new AddSubAccountBean(code, msg);
        // Only a CODE_OK response reads data. Otherwise userNames, gameInfoMap and the phone token
        // stay null, so callers check code before using them.
        if (code == CODE_OK) {
            JSONObject data = respJson.optJSONObject("data");
            bean.phoneToken = data.optString("phoneToken");
            JSONArray array = data.optJSONArray("userNames");
            bean.userNames = new ArrayList<>(5);
            for (int i = 0; i < array.length(); i++) {
                bean.userNames.add(array.optString(i));
            }
            JSONArray userDataList = data.optJSONArray("userDataList");

            HashMap<String, LoginUserDataBean> gameInfoMap = new HashMap<>();
            // An entry that is not a JSON object is logged and skipped. Two entries with the same
            // userName keep the later entry's game name.
            for (int i = 0; i < userDataList.length(); i++) {
                try {
                    JSONObject temp = userDataList.getJSONObject(i);
                    gameInfoMap.put(temp.optString("userName"), new LoginUserDataBean(temp.optString("gameName")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            bean.gameInfoMap = gameInfoMap;
        }
        return bean;
    }

    public String getPhoneToken() {
        return phoneToken;
    }
}
