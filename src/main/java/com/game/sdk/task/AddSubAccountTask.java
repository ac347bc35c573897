/*
 * Binds a sub-account. It posts the mobile number and phoneToken as a JSON body to the
 * account-binding endpoint through BaseNetTask and parses the reply into AddSubAccountBean. The
 * base class then routes the result to the callback by its code.
 */
package com.game.sdk.task;

import com.game.sdk.bean.AddSubAccountBean;
import com.game.sdk.domain.IBaseCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class AddSubAccountTask extends BaseNetTask<AddSubAccountBean> {

    private String mobile;
    private String phoneToken;

    public AddSubAccountTask(String mobile, String phoneToken, IBaseCallBack<AddSubAccountBean> callBack) {
        super(callBack);
        this.mobile = mobile;
        this.phoneToken = phoneToken;
    }

    @Override
    public String getParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", mobile);
            jsonObject.put("phoneToken", phoneToken);
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON error the body becomes null, and BaseNetTask passes that null on to the
            // request unchanged.
            return null;
        }
        return jsonObject.toString();
    }

    @Override
    public String getUrl() {
        return "https://sdkapiv2.example/sdkapi/apiv2/bindingaccout";
    }

    @Override
    public AddSubAccountBean parse(String result) throws JSONException {
        return AddSubAccountBean.parse(result);
    }
}
