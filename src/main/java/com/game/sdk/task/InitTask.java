/*
 * The SDK's init call. It sends version and device details (android id, MAC, network type, maker,
 * model, OS version, user agent) as a JSON body to the init endpoint and parses the reply into
 * InitBean. On success it stores the server's online time in SDKAppService.onlineTime. OnlineTask
 * reads that value and skips its heartbeat while it is 0.
 */
package com.game.sdk.task;

import android.os.AsyncTask;
import android.os.Build;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.InitBean;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;

import org.json.JSONObject;

public class InitTask extends AsyncTask<String, Void, InitBean> {

    private static final String TAG = "-----初始化-----";

    @Override
    protected InitBean doInBackground(String... strings) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("versionNumber", SDKAppService.versionNumber);
            jsonObject.put("androidId", SDKAppService.dm.android_id);
            jsonObject.put("mac", SDKAppService.dm.mac);
            jsonObject.put("networkType", SDKAppService.dm.netType);
            jsonObject.put("manufacturer", Build.MANUFACTURER);
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("systemVersion", Build.VERSION.RELEASE);
            jsonObject.put("ua", SDKAppService.dm.userua);

            String result = GetDataImpl.doRequest("https://sdkapiv2.example/sdkapi/apiv2/init",
                    jsonObject.toString());
            return InitBean.parse(result);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(InitBean bean) {
        if (bean == null) {
            LogUtil.getInstance(TAG).e("异常. bean is null");
            return;
        }

        // A non-zero code is logged with the server message, and onlineTime is left unchanged.
        if (bean.code != 0) {
            LogUtil.getInstance(TAG).e(String.format("异常. code = %s, msg = %s", bean.code, bean.message));
            return;
        }
        // Setting this lets OnlineTask send heartbeats.
        SDKAppService.onlineTime = bean.getOnlineTime();
    }
}
