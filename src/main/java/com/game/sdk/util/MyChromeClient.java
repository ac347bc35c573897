/*
 * Handles the WebView's file-input requests. It stores the page's callback in a static field and
 * launches a system chooser for images. Because the fields are static, the activity that receives
 * the result can find the callback later.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页选图。结果在 FloatWebActivity.onActivityResult 中按请求码 REQUEST_CODE_FILE_CHOOSER 交回网页
 */
public class MyChromeClient extends WebChromeClient {

    private static final String TAG = "-----MyChromeClient-----";
    public static final int REQUEST_CODE_FILE_CHOOSER = 5173;

    public static ValueCallback<Uri> UploadMsg;
    public static ValueCallback<Uri[]> UploadMsg2;
    public static String mCameraFilePath;

    private Activity mActivity;

    public MyChromeClient(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        LogUtil.getInstance(TAG).d("onShowFileChooser");
        // A second request made before a result arrives replaces the earlier callback.
        UploadMsg2 = filePathCallback;
        // 只从图库选图，不拍照
        mCameraFilePath = null;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        mActivity.startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_CODE_FILE_CHOOSER);
        // Returning true tells WebView that the request is taken and the callback will be invoked
        // later.
        return true;
    }
}
