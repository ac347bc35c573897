/*
 * Asks the server whether there is a notice to flag, using the logged-in user's name and token,
 * and turns the answer into the red-point count.
 */
package com.game.sdk.ui.asyTask;

import android.os.AsyncTask;

import com.game.sdk.SDKAppService;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.ContextManager;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询公告红点，结果存入 SDKAppService.redNoticesCount（有公告为 1，没有为 0）
 */
public class GetRedPointTask extends AsyncTask<Void, Void, ResultCode> {

    private static final String TAG = "GetRedPointTask";

    /** 唯一的调用者总是传 true：用服务器的结果刷新红点数量 **/
    public GetRedPointTask(boolean isRefresh) {
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        ResultCode code = null;
        try {
            JSONObject jsonStr = new JSONObject();
            // SDKAppService.yxfUserInfo must be set by a login before this task runs; reading
            // username from null would throw NullPointerException on the worker thread.
            jsonStr.put("username", SDKAppService.yxfUserInfo.username);
            jsonStr.put("token", SDKAppService.yxfUserInfo.getToken());
            code = GetDataImpl.getInstance(ContextManager.getGlobalContext()).getRedPoint(jsonStr.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

    @Override
    protected void onPostExecute(ResultCode code) {
        super.onPostExecute(code);
        // On no response or a non-zero code, the previous redNoticesCount is kept unchanged.
        if (code == null || code.code != 0) {
            LogUtil.getInstance(TAG).e("红点查询失败");
            return;
        }
        LogUtil.getInstance(TAG).d("红点状态：" + code.status);
        // Only a status of exactly "1" counts; any other value, null included, gives 0.
        SDKAppService.redNoticesCount = "1".equals(code.status) ? 1 : 0;
    }
}
