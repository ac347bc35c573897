/*
 * Exposes two methods to page JavaScript. collect passes an event JSON string, together with the
 * held activity, to CollectData. close sets FloatWebActivity.closeFromWebAtAddiction and then
 * finishes the activity given to the constructor, on the UI thread.
 */
package com.game.sdk.ui.weight;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.game.sdk.task.CollectData;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.util.LogUtil;

/**
 * 网页中的 JavaScript 对象 "ix"：H5 埋点与关闭页面
 */
public class IX {

    private static final String TAG = "IX";

    private Activity activity;
    private WebView webView;

    public IX(Activity activity) {
        this.activity = activity;
    }

    /**
     * 页面所在的 WebView，由 FloatWebActivity 在注册 "ix" 时传入
     */
    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    /**
     * H5 埋点，msg 为一个事件的 JSON
     */
    @JavascriptInterface
    public void collect(String msg) {
        CollectData.getInstance().collect(activity, msg);
    }

    /**
     * 网页关闭自己。防沉迷页面由此关闭时不回调登录结果，FloatWebActivity.onDestroy 会复位该标志
     */
    @JavascriptInterface
    public void close() {
        LogUtil.getInstance(TAG).d("close from web");
        // The flag is set before finish is posted, so it is already true when the activity's
        // teardown runs.
        FloatWebActivity.closeFromWebAtAddiction = true;
        // JavaScript 接口在后台线程调用，回到 UI 线程关闭页面
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }
}
