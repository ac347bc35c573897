/*
 * A playtime heartbeat. It posts SDKAppService.onlineTime, as set by InitTask, to the online
 * endpoint and acts on the status the server returns. If that time is still 0, no request is made
 * and nothing reaches the callback. Status 1 is only logged. Status 2 calls onFail. Status 3 calls
 * onSuccess with a tip push bean built from the server's warning text.
 */
package com.game.sdk.task;

import android.os.AsyncTask;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.OnlineBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.PushBean;
import com.game.sdk.ui.dialog.PushMessage;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;

import org.json.JSONObject;

public class OnlineTask extends AsyncTask<String, Void, OnlineBean> {

    private static final String TAG = "-----心跳-----";

    private IBaseCallBack<PushBean> mCallBack;

    public OnlineTask(IBaseCallBack<PushBean> callBack) {
        this.mCallBack = callBack;
    }

    @Override
    protected OnlineBean doInBackground(String... strings) {
        // onlineTime stays 0 until InitTask succeeds, so heartbeats sent before that end here
        // without a request.
        if (SDKAppService.onlineTime == 0) {
            LogUtil.getInstance(TAG).e("异常. 上报时间 == 0");
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("onlineTime", SDKAppService.onlineTime);

            String result = GetDataImpl.doRequest("https://sdkapiv2.example/sdkapi/apiv2/online",
                    jsonObject.toString());
            return OnlineBean.parse(result);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(OnlineBean bean) {
        if (bean == null) {
            LogUtil.getInstance(TAG).e("异常. bean is null");
            return;
        }

        // Null beans and non-zero codes are only logged, and the callback is not called.
        if (bean.code != 0) {
            LogUtil.getInstance(TAG).e(String.format("异常. code = %s, msg = %s", bean.code, bean.message));
            return;
        }

        switch (bean.getStatus()) {
            case 1:
                // 正常游戏时间
                LogUtil.getInstance(TAG).e("normal game time.");
                break;
            case 2:
                // 停止游戏时间
                mCallBack.onFail("");
                break;
            case 3:
                // 即将停止游戏
                mCallBack.onSuccess(PushMessage.asTipPushBean(bean.getWarnText()));
                break;
            default:
                // Any other status is only logged.
                LogUtil.getInstance(TAG).e("unknown status!");
        }
    }
}
