/*
 * Runs a phone-login request. Call posts a JSON string the caller has already built to a URL the
 * caller chooses, on the shared executor, and parses the reply into NewPhoneLoginBean. The bean
 * goes to the callback unchanged. There is no code check here, so the callback must judge success
 * itself.
 */
package com.game.sdk.task;

import android.os.AsyncTask;

import com.game.sdk.domain.NewPhoneLoginBean;
import com.game.sdk.domain.NewPhoneLoginCallBack;
import com.game.sdk.util.GetDataImpl;

public class LoginPhoneTask extends AsyncTask<Void, Void, NewPhoneLoginBean> {

    private static final String TAG = "-----手机登陆Task-----";

    private NewPhoneLoginCallBack mCallBack;
    private String url;
    private String paramJsonString;

    public static void Call(String url, String paramJsonString, NewPhoneLoginCallBack callBack) {
        LoginPhoneTask loginTask = new LoginPhoneTask(callBack, url, paramJsonString);
        // Runs on BaseNetTask's shared executor, alongside the other SDK tasks.
        loginTask.executeOnExecutor(BaseNetTask.TASK_EXECUTOR);
    }

    private LoginPhoneTask(NewPhoneLoginCallBack callBack, String url, String paramJsonString) {
        this.mCallBack = callBack;
        this.url = url;
        this.paramJsonString = paramJsonString;
    }

    @Override
    protected NewPhoneLoginBean doInBackground(Void... voids) {
        String result = GetDataImpl.doRequest(url, paramJsonString);
        return NewPhoneLoginBean.parseJson(result);
    }

    @Override
    protected void onPostExecute(NewPhoneLoginBean bean) {
        super.onPostExecute(bean);
        // A null callback drops the result silently.
        if (mCallBack != null) {
            mCallBack.call(bean);
        }
    }
}
