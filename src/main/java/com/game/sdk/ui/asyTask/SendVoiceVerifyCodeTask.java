/*
 * Requests a voice verification code for one phone number off the main thread and reports the
 * result on the main thread. It closes the progress dialog that the caller opened before starting
 * it.
 */
package com.game.sdk.ui.asyTask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.SendVerifyListener;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.Tip;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送语音验证码；成功后由 listener.taskVoice() 开始倒计时。
 */
public class SendVoiceVerifyCodeTask extends AsyncTask<Void, Void, ResultCode> {

    /**
     * The activity is used only for toasts, while the context is what GetDataImpl is created from.
     */
    private Context context;
    private Activity activity;
    private String phone;
    private SendVerifyListener listener;

    public SendVoiceVerifyCodeTask(Context context, Activity activity, String phone, SendVerifyListener listener) {
        this.context = context;
        this.activity = activity;
        this.phone = phone;
        this.listener = listener;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        ResultCode code = null;
        try {
            JSONObject jsonStr = new JSONObject();
            jsonStr.put("mobile", phone);
            code = GetDataImpl.getInstance(context).sendVoiceVerifyCode(jsonStr.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

    @Override
    protected void onPostExecute(ResultCode code) {
        super.onPostExecute(code);
        DialogUtil.dismissDialog();
        // A null result means the request failed or the JSON could not be built, and the listener
        // is not called.
        if (code == null) {
            DialogUtil.toast(activity, Tip.NET_WORSE);//网络异常，请检查你的网络设置。
            return;
        }
        // The countdown starts only on code 0; on an error the server message is always shown,
        // whatever DialogUtil.flag holds.
        if (code.code == 0) {
            listener.taskVoice();
            // 玩家取消了进度框时不再提示
            if (!DialogUtil.flag) {
                DialogUtil.toast(activity, code.message);
            }
        } else {
            DialogUtil.toast(activity, code.message);
        }
    }
}
