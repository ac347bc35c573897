/*
 * Resets a password through the phone bound to an account, in one activity that swaps between two
 * layouts. The first click looks the account up. Only when the server returns a mobile number are
 * username and mobile stored and the phone step shown. Sending a code and confirming both read
 * those stored fields, so they always use the checked account rather than whatever is in an input.
 * Every request runs as an AsyncTask on BaseNetTask.TASK_EXECUTOR behind a progress dialog that
 * onPostExecute closes. A 60-second timer keeps the send button locked between codes.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.bean.ForgetPasswdBean;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.task.BaseNetTask;
import com.game.sdk.task.CollectData;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Tip;
import com.game.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：忘记密码，通过绑定的手机找回。第一步输入账号，第二步用手机验证码设置新密码
 */
public class ForgetPwdActivity extends Activity implements View.OnClickListener {

    /**
     * Set to this in onCreate before initView, which reads it; the inner tasks also use it for
     * toasts and for GetDataImpl.
     */
    private Activity instance;

    private ImageView iv_finish;
    /** 第一步：输入账号 **/
    private LinearLayout ll_account;
    private EditText et_account;
    private Button btn_next;
    /** 账号未绑定手机时的提示 **/
    private TextView tv_tip;
    /** 第二步：手机验证码和新密码 **/
    private LinearLayout ll_phone;
    private TextView tv_phone;
    private EditText et_code;
    private TextView bt_send_code;
    private EditText et_pwd;
    private Button btn_confirm;

    private CountDownTimer cdt;
    /**
     * username and mobile stay null until CheckAccountAsyTask finds a bound phone; the step-two
     * buttons are only reachable after that.
     */
    private String username;
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GameSDKApi.setOrientation(this);
        setContentView(MResource.getLayoutID(this, "a_sdk_activity_forget_pwd"));

        instance = this;
        GameSDKApi.getInstance(instance).getWindow(instance, 20);

        initView();
        CollectData.getInstance().collect(instance, CollectData.FIND_PASSWORD, CollectData.FIND_PASSWORD_PAGE, null);
    }

    private void initView() {
        iv_finish = (ImageView) findViewById(MResource.getIdentifier(instance, "id", "iv_finish"));
        ll_account = (LinearLayout) findViewById(MResource.getIdentifier(instance, "id", "ll_account"));
        et_account = (EditText) findViewById(MResource.getIdentifier(instance, "id", "et_account"));
        btn_next = (Button) findViewById(MResource.getIdentifier(instance, "id", "btn_next"));
        tv_tip = (TextView) findViewById(MResource.getIdentifier(instance, "id", "tv_tip"));
        ll_phone = (LinearLayout) findViewById(MResource.getIdentifier(instance, "id", "ll_phone"));
        tv_phone = (TextView) findViewById(MResource.getIdentifier(instance, "id", "tv_phone"));
        et_code = (EditText) findViewById(MResource.getIdentifier(instance, "id", "et_code"));
        bt_send_code = (TextView) findViewById(MResource.getIdentifier(instance, "id", "bt_send_code"));
        et_pwd = (EditText) findViewById(MResource.getIdentifier(instance, "id", "et_pwd"));
        btn_confirm = (Button) findViewById(MResource.getIdentifier(instance, "id", "btn_confirm"));

        iv_finish.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        bt_send_code.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);

        // 60 s 倒计时，结束后可重新发送
        cdt = new CountDownTimer(60 * 1000, 1000) {
            // Each tick disables the button and shows the whole seconds left; integer division
            // drops the fraction, so 45678 ms left shows as "45s".
            @Override
            public void onTick(long millisUntilFinished) {
                bt_send_code.setEnabled(false);
                bt_send_code.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                bt_send_code.setText("重新发送");
                bt_send_code.setEnabled(true);
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing ids resolved at runtime through MResource, not by R
        // constants.
        if (v.getId() == MResource.getIdentifier(instance, "id", "iv_finish")) {
            backToChose();
        } else if (v.getId() == MResource.getIdentifier(instance, "id", "btn_next")) {
            // The account is trimmed before the empty check, so an input of only spaces is
            // rejected as empty.
            String account = et_account.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                DialogUtil.toast(instance, Tip.USERNAME_EMPTY);//账号不能为空
                et_account.requestFocus();
                return;
            }
            CollectData.getInstance().collect(instance, CollectData.FIND_PASSWORD, CollectData.FIND_PASSWORD_NEXT_STEP, account);
            DialogUtil.showDialog(instance, "正在查询账号...");
            // executeOnExecutor is used so this task does not wait behind other AsyncTasks on the
            // default serial executor.
            new CheckAccountAsyTask(account).executeOnExecutor(BaseNetTask.TASK_EXECUTOR);
        } else if (v.getId() == MResource.getIdentifier(instance, "id", "bt_send_code")) {
            // mobile is the value stored by the account check, not a value read from the screen.
            CollectData.getInstance().collect(instance, CollectData.FIND_PASSWORD, CollectData.FIND_PASSWORD_SMS, mobile);
            DialogUtil.showDialog(instance, Tip.SEND_CODE);//正在发送验证码
            new SendCodeAsyTask().executeOnExecutor(BaseNetTask.TASK_EXECUTOR);
        } else if (v.getId() == MResource.getIdentifier(instance, "id", "btn_confirm")) {
            String code = et_code.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                DialogUtil.toast(instance, Tip.SEND_CODE_EMPTY);//验证码必须输入
                et_code.requestFocus();
                return;
            }
            // The new password is trimmed too, and no length or format check is made here.
            String pwd = et_pwd.getText().toString().trim();
            if (TextUtils.isEmpty(pwd)) {
                DialogUtil.toast(instance, "新密码不能为空");
                et_pwd.requestFocus();
                return;
            }
            CollectData.getInstance().collect(instance, CollectData.FIND_PASSWORD, CollectData.FIND_PASSWORD_ENTER, username);
            DialogUtil.showDialog(instance, "正在重置密码...");
            // code and pwd are copied into the task here, so later edits to the inputs do not
            // change the request.
            new FindPwdAsyTask(code, pwd).executeOnExecutor(BaseNetTask.TASK_EXECUTOR);
        }
    }

    /**
     * 查询账号是否绑定了手机
     */
    private class CheckAccountAsyTask extends AsyncTask<Void, Void, ForgetPasswdBean> {
        private String account;

        public CheckAccountAsyTask(String account) {
            this.account = account;
        }

        @Override
        protected ForgetPasswdBean doInBackground(Void... params) {
            ForgetPasswdBean bean = null;
            try {
                JSONObject jsonStr = new JSONObject();
                jsonStr.put("username", account);
                // A JSONException leaves bean null, which onPostExecute reports as a network
                // error.
                bean = GetDataImpl.getInstance(instance).checkAccount(jsonStr.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return bean;
        }

        @Override
        protected void onPostExecute(ForgetPasswdBean bean) {
            super.onPostExecute(bean);
            // The dialog is closed before any check, so it never stays open after the request
            // ends.
            DialogUtil.dismissDialog();
            if (bean == null) {
                DialogUtil.toast(instance, Tip.NET_WORSE);//网络异常，请检查你的网络设置。
                return;
            }
            // A non-zero code ends here with the server message, and the screen stays on step one.
            if (bean.getCode() != 0) {
                DialogUtil.toast(instance, bean.getMessage());
                return;
            }
            // A code-0 answer with an empty or missing mobile counts as not bound, and the
            // collected value is "1" or "0" accordingly.
            boolean bound = !TextUtils.isEmpty(bean.getMobile());
            CollectData.getInstance().collect(instance, CollectData.FIND_PASSWORD, CollectData.FIND_PASSWORD_PHONE_FIND, bound ? "1" : "0");
            if (bound) {
                // 已绑定手机：进入第二步
                username = account;
                // The stored account is the one that passed the check, and et_account is hidden
                // from now on.
                mobile = bean.getMobile();
                // The number shown is whatever Util.SpiltPhone returns, while the full number is
                // kept in mobile for requests.
                tv_phone.setText(Util.SpiltPhone(mobile));
                tv_tip.setVisibility(View.GONE);
                ll_account.setVisibility(View.GONE);
                ll_phone.setVisibility(View.VISIBLE);
            } else {
                // 未绑定手机：显示服务器给出的提示
                tv_tip.setText(bean.getPopupWindow());
                tv_tip.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 向绑定的手机发送找回密码的验证码
     */
    private class SendCodeAsyTask extends AsyncTask<Void, Void, ResultCode> {
        @Override
        protected ResultCode doInBackground(Void... params) {
            ResultCode code = null;
            try {
                JSONObject jsonStr = new JSONObject();
                jsonStr.put("username", username);
                jsonStr.put("mobile", mobile);
                code = GetDataImpl.getInstance(instance).getPwdSms(jsonStr.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }

        @Override
        protected void onPostExecute(ResultCode code) {
            super.onPostExecute(code);
            DialogUtil.dismissDialog();
            if (code == null) {
                DialogUtil.toast(instance, Tip.NET_WORSE);
                return;
            }
            // The server message is shown for success and failure alike, unless DialogUtil.flag is
            // set.
            if (!DialogUtil.flag) {
                DialogUtil.toast(instance, code.message);
            }
            if (code.code == 0) {
                // The button is disabled at once, before the first tick, so a second send cannot
                // slip in; onFinish enables it again.
                bt_send_code.setEnabled(false);
                // start() on the same timer counts the full 60 s again on every successful send.
                cdt.start();
            }
        }
    }

    /**
     * 用验证码设置新密码，成功后回到登录界面
     */
    private class FindPwdAsyTask extends AsyncTask<Void, Void, ResultCode> {
        private String code;
        private String pwd;

        public FindPwdAsyTask(String code, String pwd) {
            this.code = code;
            this.pwd = pwd;
        }

        @Override
        protected ResultCode doInBackground(Void... params) {
            ResultCode result = null;
            try {
                JSONObject jsonStr = new JSONObject();
                jsonStr.put("username", username);
                jsonStr.put("mobile", mobile);
                jsonStr.put("code", code);
                jsonStr.put("password", pwd);
                // All four fields go in one request, with username and mobile taken from the
                // account check.
                result = GetDataImpl.getInstance(instance).getPwdByPhone(jsonStr.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            super.onPostExecute(result);
            DialogUtil.dismissDialog();
            if (result == null) {
                DialogUtil.toast(instance, Tip.NET_WORSE);
                return;
            }
            // The message is shown whatever the code; only code 0 returns to the login UI and
            // closes this screen.
            DialogUtil.toast(instance, result.message);
            if (result.code == 0) {
                GameSDKApi.getInstance(instance).showUiLogin();
                finish();
            }
        }
    }

    /**
     * 回到找回方式选择界面
     */
    private void backToChose() {
        // Both the close icon and the back key come here.
        startActivity(new Intent(instance, ForgetChoseActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would otherwise keep updating bt_send_code after the
        // activity is gone.
        cdt.cancel();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; backToChose then opens the choice
        // screen and calls finish again.
        super.onBackPressed();
        backToChose();
    }
}
