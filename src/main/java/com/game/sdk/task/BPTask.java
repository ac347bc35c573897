/*
 * Sends a GET request with a query map on the shared task executor and parses the reply into
 * BuffPhoneRes. The result goes to the callback on the main thread. When the URL is the
 * check-buff-token endpoint, the parsed result is also cached in SDKAppService.preLoadBuffToken
 * for other code to read.
 */
package com.game.sdk.task;

import android.os.AsyncTask;

import com.game.sdk.SDKAppService;
import com.game.sdk.domain.BuffPhoneRes;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;

import java.util.Map;

public class BPTask extends AsyncTask<Void, Void, BuffPhoneRes> {

    private static final String TAG = "-----BP_TASK-----";

    private IBaseCallBack<BuffPhoneRes> mCallBack;
    private Map<String, String> params;
    private String url;

    public static void Call(String url, Map<String, String> params, IBaseCallBack<BuffPhoneRes> callBack) {
        BPTask bpTask = new BPTask(callBack, url, params);
        // Uses the executor shared with BaseNetTask, not AsyncTask's default serial executor.
        bpTask.executeOnExecutor(BaseNetTask.TASK_EXECUTOR);
    }

    private BPTask(IBaseCallBack<BuffPhoneRes> callBack, String url, Map<String, String> params) {
        this.mCallBack = callBack;
        this.url = url;
        this.params = params;
    }

    @Override
    protected BuffPhoneRes doInBackground(Void... voids) {
        String result = GetDataImpl.doGetRequest(url, params);
        return BuffPhoneRes.parseJson(result);
    }

    @Override
    protected void onPostExecute(BuffPhoneRes buffRes) {
        super.onPostExecute(buffRes);
        // Without a callback the result is dropped entirely, and the token cache below is not
        // updated either.
        if (mCallBack == null) {
            return ;
        }

        // A null bean means the response could not be parsed, and it is reported with a generic
        // error message.
        if (buffRes == null) {
            LogUtil.getInstance(TAG).e("bean is null");
            mCallBack.onFail("未知错误");
            return;
        }
        // The cache is written before the code check, so a response with a non-zero code is cached
        // too. Only an exact URL match triggers it.
        if (url.equals("https://sdkapiv2.example/sdkapi/apiv2/checkbufftoken")) {
            SDKAppService.preLoadBuffToken = buffRes;

            LogUtil.getInstance(TAG).business("更新preLoadBuffToken：" + SDKAppService.preLoadBuffToken);
        }

        // A code of 0 means success; any other code passes the server's message to onFail.
        if (buffRes.getCode() == 0) {
            mCallBack.onSuccess(buffRes);
        } else {
            LogUtil.getInstance(TAG).e(buffRes.getMessage());
            mCallBack.onFail(buffRes.getMessage());
        }
    }
}
