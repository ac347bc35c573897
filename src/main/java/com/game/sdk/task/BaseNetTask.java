/*
 * A template for JSON request tasks. A subclass supplies the URL, the body, optional headers and a
 * parser. doInBackground runs the request and the parse on the executor thread. onPostExecute, on
 * the main thread, turns the outcome into one callback: null becomes a network-error tip, a
 * non-zero code becomes the server message, and code 0 becomes success.
 */
package com.game.sdk.task;

import android.os.AsyncTask;

import com.game.sdk.bean.BaseBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.Tip;

import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONException;

/**
 * 后台任务基类
 */
public abstract class BaseNetTask<Result extends BaseBean> extends AsyncTask<Void, Void, Result> {

    /**
     * A single executor shared by every task in this package through executeOnExecutor.
     */
    public static final Executor TASK_EXECUTOR = new TaskExecutor();
    private IBaseCallBack<Result> callBack;

    public BaseNetTask(IBaseCallBack<Result> callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public abstract String getParams();

    public Map<String, String> getHeader() {
        // Returns null by default; a subclass overrides this when the request needs headers, as
        // IsBuffAccountTask does.
        return null;
    }

    public abstract String getUrl();

    @Override
    protected Result doInBackground(Void... voids) {
        try {
            String response = GetDataImpl.doRequest(getUrl(), getParams(), getHeader());
            return parse(response);
        } catch (Exception e) {
            return null;
        }
    }

    public abstract Result parse(String data) throws JSONException;

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (result == null) {
            // Callers must supply a callback, because it is called here without a null check.
            callBack.onFail(Tip.NET_WORSE);
        } else {
            if (result.code != 0) {
                callBack.onFail(result.message);
            } else {
                callBack.onSuccess(result);
            }
        }
    }

}
