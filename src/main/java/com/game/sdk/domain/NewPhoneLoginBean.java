/*
 * Parses a phone-login response into a code, a message and optional data holding a phone token,
 * the account names and a map from account name to game info. The String overload parses the text
 * and delegates to the JSONObject overload. Both overloads return null instead of throwing when
 * the input is empty or is not valid JSON. NewPhoneLoginData stores what the parser builds.
 */
package com.game.sdk.domain;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewPhoneLoginBean implements Serializable {
    private int code;
    private String message;
    private NewPhoneLoginData data;

    /**
     * Returns null for null or empty text. It also returns null, after logging, for text that is
     * not a JSON object.
     */
    public static NewPhoneLoginBean parseJson(String json){
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            return parseJson(jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    public static NewPhoneLoginBean parseJson(JSONObject json){
        if (json == null) {
            return null;
        }
        // optInt has no default here, so a missing code gives 0 rather than BaseBean's CODE_ERROR.
        // A missing message becomes an empty string.
        int code = json.optInt("code");
        String message = json.optString("message");
        NewPhoneLoginBean bean = new NewPhoneLoginBean(code,message);
        JSONObject data = json.optJSONObject("data");
        // Without a data object the bean is returned with getData() null, so callers must check
        // it.
        if (data == null) {
            return bean;
        }
        String phoneToken = data.optString("phoneToken");
        JSONArray usernames = data.optJSONArray("userNames");
        JSONArray userDataList = data.optJSONArray("userDataList");
        // The map is keyed by userName, and a duplicate name keeps the later entry. A non-object
        // entry is logged and skipped without stopping the loop.
        HashMap<String, LoginUserDataBean> gameInfoMap = new HashMap<>();
        for (int i = 0; i < userDataList.length(); i++) {
            try {
                JSONObject temp = userDataList.getJSONObject(i);
                gameInfoMap.put(temp.optString("userName"), new LoginUserDataBean(temp.optString("gameName")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Account names keep the server's order, and repeated names stay in the list, unlike the
        // map keys.
        ArrayList<String> nameList = new ArrayList<>();

        int length = usernames.length();
        if (length > 0) {
            for (int i = 0; i < length; i++) {

                String username = usernames.optString(i);
                nameList.add(username);
            }
        }
        bean.setData(new NewPhoneLoginData(nameList,phoneToken,gameInfoMap));
        return bean;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public NewPhoneLoginData getData() {
        return data;
    }

    public void setData(NewPhoneLoginData data) {
        this.data = data;
    }

    public NewPhoneLoginBean(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Prints data through NewPhoneLoginData.toString, so the game info map does not appear in the
     * output.
     */
    @Override
    public String toString() {
        String data;
        if (this.data == null) {
            data = "null";
        } else {
            data = this.data.toString();
        }
        return "NewPhoneLoginBean{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Holds the parsed data. The constructor stores the given list and map objects themselves, so
     * later changes to them show through the getters and userDataMap.
     */
    public static class NewPhoneLoginData implements Serializable{
        private ArrayList<String> usernames;
        private String phoneToken;

        public HashMap<String, LoginUserDataBean> userDataMap;

        public NewPhoneLoginData(ArrayList<String> usernames, String phoneToken, HashMap<String, LoginUserDataBean> userDataMap) {
            this.usernames = usernames;
            this.phoneToken = phoneToken;
            this.userDataMap = userDataMap;
        }
        public String getPhoneToken() {
            return phoneToken;
        }

        public void setPhoneToken(String phoneToken) {
            this.phoneToken = phoneToken;
        }

        public ArrayList<String> getUsernames() {
            return usernames;
        }

        public void setUsernames(ArrayList<String> usernames) {
            this.usernames = usernames;
        }



        @Override
        public String toString() {
            return "NewPhoneLoginData{" +
                    "usernames=" + usernames +
                    ", phoneToken='" + phoneToken + '\'' +
                    '}';
        }
    }
}
