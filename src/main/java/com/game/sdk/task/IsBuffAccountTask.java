/*
 * Checks a mobile number through BaseNetTask. The body carries only the mobile number, and the
 * token travels as a "token" request header instead. The reply is parsed into IsBuffAccountBean
 * and routed to the callback by its code.
 */
package com.game.sdk.task;

import com.game.sdk.bean.IsBuffAccountBean;
import com.game.sdk.domain.IBaseCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IsBuffAccountTask extends BaseNetTask<IsBuffAccountBean> {

    private String mobile;
    private String token;

    public IsBuffAccountTask(IBaseCallBack<IsBuffAccountBean> callBack, String mobile, String token) {
        super(callBack);
        this.mobile = mobile;
        this.token = token;
    }

    @Override
    public String getParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject.toString();
    }

    @Override
    public Map<String, String> getHeader() {
        // Holds the single header the endpoint needs; it replaces the base class's null default.
        Map<String, String> map = new HashMap<>(4);
        map.put("token", token);
        return map;
    }

    @Override
    public String getUrl() {
        return "https://sdkapiv2.example/sdkapi/apiv2/checkmobile";
    }

    @Override
    public IsBuffAccountBean parse(String result) throws JSONException {
        return IsBuffAccountBean.parse(result);
    }
}
