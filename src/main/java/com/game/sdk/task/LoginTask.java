/*
 * Runs a login request. Call posts a prebuilt JSON string to the given URL on the shared executor
 * and parses the reply into NewLoginBean. The bean goes to the callback as is, and the callback
 * decides success from it, since this task checks no code.
 */
package com.game.sdk.task;

import android.os.AsyncTask;

import com.game.sdk.domain.NewLoginBean;
import com.game.sdk.domain.NewLoginCallBack;
import com.game.sdk.util.GetDataImpl;

public class LoginTask extends AsyncTask<Void, Void, NewLoginBean> {

    private static final String TAG = "-----登陆Task-----";

    private NewLoginCallBack mCallBack;
    private String url;
    private String paramJsonString;

    public static void Call(String url, String paramJsonString, NewLoginCallBack callBack) {
        LoginTask loginTask = new LoginTask(callBack, url, paramJsonString);
        loginTask.executeOnExecutor(BaseNetTask.TASK_EXECUTOR);
    }

    private LoginTask(NewLoginCallBack callBack, String url, String paramJsonString) {
        this.mCallBack = callBack;
        this.url = url;
        this.paramJsonString = paramJsonString;
    }

    @Override
    protected NewLoginBean doInBackground(Void... voids) {
        String result = GetDataImpl.doRequest(url, paramJsonString);
        return NewLoginBean.parseJson(result);
    }

    @Override
    protected void onPostExecute(NewLoginBean bean) {
        super.onPostExecute(bean);
        // Without a callback the parsed bean is discarded.
        if (mCallBack != null) {
            mCallBack.call(bean);
        }
    }

}
