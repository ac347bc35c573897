/*
 * Runs the phone-number login screen. It loads saved accounts from TokenKit storage and lets the
 * user pick one from a dropdown, or type a number and request an SMS or voice code, with a
 * 60-second resend countdown. onViewStateRestored fills the fields through setPhonePageData,
 * setShowData and setDataByInner, then autoLogin may click the login button itself. onClick checks
 * the input and calls NewLoginNet with either the typed code or the stored token, depending on
 * SMSFlag. mPhoneLoginCallBack then opens SubAccountActivity and finishes the host, or calls
 * loginFail, which clears the stored token. The host context must implement ILoginOperate.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.NewPhoneLoginBean;
import com.game.sdk.domain.NewPhoneLoginCallBack;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.SendVerifyListener;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.task.BaseNetTask;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.NewLoginNet;
import com.game.sdk.ui.asyTask.SendVoiceVerifyCodeTask;
import com.game.sdk.ui.weight.MyMaxHeightListView;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Tip;
import com.game.sdk.util.TokenKit;
import com.game.sdk.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginPhoneFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "LoginPhoneFragment";
    /**
     * True means login sends the code typed in et_vetify. False means a saved account is shown
     * prefilled and login sends its stored token. Only setShowData(false, ...) sets it false; user
     * edits, focus changes, the verify button and the voice path set it true.
     */
    private boolean SMSFlag;
    private PwAdapter pw_adapter;
    /**
     * phone keeps the raw number while et_phone may show it masked through Util.SpiltPhone, so
     * every check reads this field, not the field text. setShowData turns a null token into "".
     */
    private String phone, username, token;
    /**
     * Set just before a programmatic setText, so the next onTextChanged call is swallowed. Without
     * them, prefilling would flip SMSFlag to true and copy the masked text into phone.
     */
    private boolean innerPhoneFlag, innerVerifyFlag;
    /**
     * Removes repeated phone numbers while stored accounts load; it starts with capacity 8.
     */
    private HashSet<String> accountList = new HashSet<>(8);
    /**
     * Saved accounts, newest first after setPhonePageData sorts them; the dropdown adapter reads
     * this list directly.
     */
    private List<YxfUserInfo> userList = new ArrayList<>();
    private EditText et_phone;
    private EditText et_vetify;
    private Button btn_login;
    private TextView bt_verify;
    private ImageView iv_del, iv_userselect;
    private RelativeLayout rl_username;
    private PopupWindow pw_select_user;
    private TextView tv_protocol;
    /**
     * Drives the verify button countdown; counterStarted keeps that button disabled while the
     * timer runs.
     */
    private CountDownTimer cdt;
    private boolean counterStarted;
    private ILoginOperate operator;
    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e(TAG, "onAttach: ");
        this.context = context;
        // The cast throws ClassCastException if the host context does not implement ILoginOperate.
        operator = (ILoginOperate) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate: ");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView: ");
        // The layout is looked up by name at runtime through MResource, so the resource name must
        // match exactly.
        View view = inflater.inflate(MResource.getLayoutID(context, "a_sdk_activity_login_phone"), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.e(TAG, "onViewStateRestored: ");
        // Runs before autoLogin because autoLogin reads the token that setPhonePageData fills in.
        setPhonePageData();
        boolean autoLogin = autoLogin();
        LogUtil.getInstance(TAG).business("自动登录：" + autoLogin);
    }

    @Override
    public void onStop() {
        super.onStop();
        et_vetify.clearFocus();
        et_phone.clearFocus();
        Log.e(TAG, "onStop: ");
    }

    /**
     * Built once in initPhoneView and passed to both the voice dialog and SendVoiceVerifyCodeTask,
     * which call back into it.
     */
    private SendVerifyListener sendVerifyListener;

    /**
     * 手机登录初始化View；
     */
    private void initView(View view) {
        findView(view);
        initPhoneView();
    }

    private void initPhoneView() {
        iv_userselect.setOnClickListener(this);
        iv_del.setOnClickListener(this);
        bt_verify.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_protocol.setOnClickListener(this);
        tv_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 设置下划线样式
        tv_protocol.getPaint().setAntiAlias(true); // 设置抗锯齿
        // The timer must exist before any path can call cdt.start().
        dealTimeCount();
        listenEditext();

        // The null check keeps one listener for the fragment's lifetime, even when its view is
        // created again.
        if (sendVerifyListener == null) {
            sendVerifyListener = new SendVerifyListener() {
                @Override
                public void clickSms() {
                    sendSms();
                }

                @Override
                public void clickVoice() {
                    GameSDKApi.getInstance(getActivity()).showVertifyVoiceDialog(sendVerifyListener, getActivity());
                }

                @Override
                public void taskVoice() {
                    // Does the same as the success branch of sendcodeAsyTask: starts the countdown
                    // and locks the verify button.
                    counterStarted = true;
                    cdt.start();
                    bt_verify.setEnabled(false);
                }

                @Override
                public void yesVoice() {// 语音验证验证通过后发送语音验证码；
                    // Reads the stored phone, not the field text, which may be masked.
                    String verPhone = phone.trim();
                    et_vetify.setText("");
                    // A new code is on its way, so the old code is cleared and login switches to
                    // code mode.
                    SMSFlag = true;
                    if (TextUtils.isEmpty(verPhone)) {
                        DialogUtil.toast(context, Tip.PHONE_EMPTY);//手机号必须输入
                        et_phone.requestFocus();
                        return;
                    }

                    // Unlike showVerifyWithCheck, sending also requires exactly 11 characters.
                    if (!Util.isPhoneRule(verPhone) || verPhone.length() != 11) {
                        DialogUtil.toast(context, Tip.PHONE_FALSE);//手机号不合法
                        et_phone.requestFocus();
                        return;
                    }
                    CollectData.getInstance().collect(context, CollectData.LOGIN, CollectData.LOGIN_ACCEPT_VOICE, phone);
                    DialogUtil.showDialog(context, Tip.SEND_CODE);
                    //发送
                    new SendVoiceVerifyCodeTask(context, getActivity(), verPhone, sendVerifyListener).executeOnExecutor(BaseNetTask.TASK_EXECUTOR);
                }
            };
        }
    }

    void findView(View view) {
        et_phone = (EditText) view.findViewById(MResource.getIdentifier(context, "id", "et_phone"));
        et_vetify = (EditText) view.findViewById(MResource.getIdentifier(context, "id", "et_vetify"));
        iv_userselect = (ImageView) view.findViewById(MResource.getIdentifier(context, "id", "iv_userselect"));
        iv_del = (ImageView) view.findViewById(MResource.getIdentifier(context, "id", "iv_del"));
        bt_verify = (TextView) view.findViewById(MResource.getIdentifier(context, "id", "bt_vetify"));
        btn_login = (Button) view.findViewById(MResource.getIdentifier(context, "id", "btn_login"));
        rl_username = (RelativeLayout) view.findViewById(MResource.getIdentifier(context, "id", "rl_username"));
        tv_protocol = (TextView) view.findViewById(MResource.getIdentifier(context, "id", "tv_protocol"));
    }

    /**
     * Resets after any failed login: re-enables the button, then clears the token in memory, in
     * TokenKit storage and in the matching userList entries. Choosing that account again then
     * shows no masked code.
     */
    private void loginFail(String msg) {
        DialogUtil.dismissDialog();
        buttonEnable(btn_login);
        et_vetify.setText("");
        token = "";
        //清除本地保存的登录 token；
        TokenKit.clearUserInfo(context, "", phone, TokenKit.Type.phone);
        for (YxfUserInfo yxfUserInfo : userList) {
            if (yxfUserInfo.mobile.equals(phone)) {
                yxfUserInfo.setToken("");
            }
        }
        // Automatic login hid the layout and removed the dim. Both come back so the error can be
        // seen, and the flag is cleared so a failure cannot start another automatic attempt.
        if (SDKAppService.isAutomatic) { // 如果开启自动登录；
            SDKAppService.isAutomatic = false;
            operator.setLayoutVisible(true);
            getActivity().getWindow().setDimAmount(0.5f);
        }
        DialogUtil.showDialog(context, msg);//显示错误信息
        // The error dialog closes itself after 2000 ms.
        DialogUtil.delayDismiss(2000);
    }

    /**
     * 设置手机页面数据
     */
    private void setPhonePageData() {
        // Each stored entry gives phone, username, date and token; missing keys come back as "" or
        // 0 through opt*.
        JSONArray jsonArray = TokenKit.getUserInfo(context);

        if (jsonArray.length() >= 1) { //本地有登录过账号；
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String tempPhone = jsonObject.optString("phone");
                    // Entries with an empty phone are skipped, and accountList.add returns false
                    // for a number already seen. Stored entries for A, B, A therefore give two
                    // users, keeping the first A.
                    if (!tempPhone.isEmpty() && accountList.add(tempPhone)) {
                        YxfUserInfo yxfUserInfo = new YxfUserInfo();
                        yxfUserInfo.username = jsonObject.optString("username");
                        yxfUserInfo.mobile = tempPhone;
                        yxfUserInfo.date = jsonObject.optLong("date");
                        yxfUserInfo.setToken(jsonObject.optString("token"));
                        userList.add(yxfUserInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (accountList.size() >= 1) {    //accountList 用于手机号去重
                iv_userselect.setVisibility(View.VISIBLE);
            }
            //排列登录顺序 根据时间大小排序
            Collections.sort(userList, new Comparator<YxfUserInfo>() {
                @Override
                public int compare(YxfUserInfo o1, YxfUserInfo o2) {
                    if (o1.date > o2.date) {
                        return -1;
                    }
                    if (o1.date.equals(o2.date)) {
                        return 0;
                    }
                    return 1;
                }
            });
            // The list can stay empty even when the array is not, if every entry had an empty
            // phone, so this falls back to blank code entry.
            if (userList.size() == 0) {
                setShowData(true, null, null, null);
            } else {
                // Prefills the latest account in token mode.
                setShowData(false, userList.get(0).mobile, userList.get(0).username, userList.get(0).getToken());
            }
        } else { //没有登录过；
            setShowData(true, null, null, null);
        }
    }

    /**
     * Turns null arguments into "". In SMS mode the fields are cleared with plain setText, not
     * setDataByInner, so the text watchers treat that as user input.
     */
    private void setShowData(boolean isSms, String phone, String username, String token) {
        SMSFlag = isSms;
        this.phone = TextUtils.isEmpty(phone) ? "" : phone;
        this.username = TextUtils.isEmpty(username) ? "" : username;
        this.token = TextUtils.isEmpty(token) ? "" : token;
        if (!isSms) {
            // The field shows the masked number while this.phone keeps the raw one; setDataByInner
            // stops the watcher from overwriting phone with the masked text.
            setDataByInner(Util.SpiltPhone(this.phone), "phone");
            // Four asterisks fill the code field to the length of 4 that showLoginWithCheck wants,
            // which enables the login button for token login.
            String val = TextUtils.isEmpty(this.token) ? "" : "****"; // 有 token 时以掩码显示
            setDataByInner(val, "code");
        } else {
            et_phone.setText("");
            et_vetify.setText("");
        }
    }

    /**
     * Fires only when automatic login is on, a token exists and the last login type was phone. It
     * hides the layout, removes the dim, and clicks the login button. SMSFlag is false after
     * setShowData(false, ...), so the click takes the token path. Returns whether it fired.
     */
    private boolean autoLogin() {
        JSONObject lastLoginInfo = TokenKit.getLastLoginInfo(context);
        String lastType = lastLoginInfo.optString("type");
        if (SDKAppService.isAutomatic && !TextUtils.isEmpty(token) && lastType.equals(TokenKit.Type.phone.name())) {
            operator.setLayoutVisible(false);
            getActivity().getWindow().setDimAmount(0.0f);
            btn_login.performClick();
            return true;
        }
        return false;
    }

    /**
     * 由程序填充输入框，不视为用户输入；
     */
    private void setDataByInner(String data, String type) {
        switch (type) {
            case "phone":
                innerPhoneFlag = true;
                et_phone.setText(data);
                break;
            case "code":
                innerVerifyFlag = true;
                et_vetify.setText(data);
                break;
        }
        // Button state is rechecked here because the text watchers return early for programmatic
        // changes.
        showVerifyWithCheck(phone);
        showLoginWithCheck(phone);
    }

    /**
     * 验证码功能的控制
     */
    private void dealTimeCount() {
        // Lasts 60000 ms and ticks every 1000 ms. The label uses integer division, so 45500 ms
        // remaining shows "45s".
        cdt = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                bt_verify.setEnabled(false);
                bt_verify.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                counterStarted = false;
                // The button becomes active again only if the current number passes both the rule
                // check and the 11-character check.
                if (Util.isPhoneRule(phone) && phone.length() == 11) {
                    bt_verify.setText("重新发送");
                    bt_verify.setEnabled(true);
                } else {
                    bt_verify.setText("获取验证码");
                    bt_verify.setEnabled(false);
                }
            }
        };
    }

    /**
     * 输入框的焦点与输入监听
     */
    private void listenEditext() {
        et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the phone field in token mode switches to code entry and wipes both
                // fields, so a prefilled account is dropped once the user starts editing.
                if (hasFocus) {
                    if (!SMSFlag) {
                        SMSFlag = true;
                        et_vetify.setText("");
                        et_phone.setText("");
                    }
                    // When the field has text, the clear icon replaces the dropdown arrow; when
                    // focus leaves, the arrow returns if any saved users remain.
                    if (!"".equals(et_phone.getText().toString().trim())) {// 如果 phone != null
                        iv_del.setVisibility(View.VISIBLE);
                        iv_userselect.setVisibility(View.INVISIBLE);
                    }
                } else {
                    iv_del.setVisibility(View.INVISIBLE);
                    if (userList.size() > 0) {
                        iv_userselect.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        et_vetify.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Does not set SMSFlag itself; clearing the fields goes through the text
                    // watchers, which set it.
                    if (!SMSFlag) {
                        et_vetify.setText("");
                        et_phone.setText("");
                    }
                }
            }
        });
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each flag swallows exactly one callback, then resets.
                if (innerPhoneFlag) {
                    innerPhoneFlag = false;
                    return;
                }
                SMSFlag = true;//确认输入
                // Text typed by the user is not masked, so it can be stored as the raw phone.
                phone = s.toString();
                showVerifyWithCheck(phone);
                showLoginWithCheck(phone);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_vetify.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (innerVerifyFlag) {
                    innerVerifyFlag = false;
                    return;
                }
                // The code is not stored here; login reads the field when it is clicked.
                SMSFlag = true;
                showVerifyWithCheck(phone);
                showLoginWithCheck(phone);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * @param phone 验证码按钮的激活;
     */
    private void showVerifyWithCheck(String phone) {
        // Checks isPhoneRule only, with no length check; a running countdown always keeps the
        // button disabled.
        if (Util.isPhoneRule(phone) && !counterStarted) {
            bt_verify.setEnabled(true);
        } else {
            bt_verify.setEnabled(false);
        }
    }

    /**
     * 登录按钮激活控制；
     *
     * @param phone
     */
    private void showLoginWithCheck(String phone) {
        // Enabled only when the code field holds exactly 4 characters; the "****" mask counts.
        if (Util.isPhoneRule(phone) && et_vetify.getText().length() == 4) {
            buttonEnable(btn_login);
        }else {
            buttonDisable(btn_login);
        }
    }

    private void checkAndShowDialog(Context context, String msg) {
        // No progress dialog during automatic login, because the layout is hidden then.
        if (!SDKAppService.isAutomatic) {
            DialogUtil.showDialog(context, msg);
        }
    }

    private void aVoidOperate() {
        operator.setLayoutVisible(false);
    }

    private void buttonEnable(Button button) {
        button.setEnabled(true);
    }

    private void buttonDisable(Button button) {
        button.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // IDs are resolved by name at runtime through MResource, so they are compared on every
        // click.
        if (v.getId() == MResource.getIdentifier(context, "id", "iv_del")) { //清空输入
            et_phone.setText("");
            et_vetify.setText("");
            // The token is dropped so the cleared entry is not sent with a new number.
            token = "";
        } else if (v.getId() == MResource.getIdentifier(context, "id", "iv_userselect")) { //选择用户；
            if (userList.size() > 0) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_phone.getWindowToken(), 0); //隐藏输入法
                imm.hideSoftInputFromWindow(et_vetify.getWindowToken(), 0);
                // The background changes while the dropdown is open; the popup's dismiss listener
                // restores it.
                rl_username.setBackgroundResource(MResource.getIdentifier(context, "drawable", "a_sdk_spin_in_whi"));
                userSelect();
            }
        } else if (v.getId() == MResource.getIdentifier(context, "id", "bt_vetify")) { //获取验证码；
            SMSFlag = true;
            sendSms();
            // The code field is cleared even when sendSms stops early on an invalid number.
            et_vetify.setText("");
        } else if (v.getId() == MResource.getIdentifier(context, "id", "btn_login")) { //登录
            // Checks read phone, not the field, so a masked display does not affect validation.
            if (TextUtils.isEmpty(phone)) {
                DialogUtil.toast(context, Tip.PHONE_EMPTY);//手机号必须输入
                et_phone.requestFocus();
                return;
            }
            if (!Util.isPhoneRule(phone) || phone.length() != 11) {
                DialogUtil.toast(context, Tip.PHONE_FALSE);//手机号不合法
                et_phone.requestFocus();
                return;
            }
            // Code checks apply only in SMS mode; in token mode the field holds the mask.
            if (SMSFlag) {
                String vetify = et_vetify.getText().toString().trim();
                if (TextUtils.isEmpty(vetify)) {
                    DialogUtil.toast(context, Tip.SEND_CODE_EMPTY);//验证码必须输入
                    et_vetify.requestFocus();
                    return;
                }
                if (vetify.length() != 4) {
                    DialogUtil.toast(context, Tip.SEND_CODE_LESS);//验证码不合法
                    et_vetify.requestFocus();
                    return;
                }
            }
            checkAndShowDialog(context, "正在进行安全登录检查...");
            // Stays disabled until the callback: loginFail re-enables it, and success finishes the
            // activity.
            buttonDisable(btn_login);
            CollectData.getInstance().collect(context, CollectData.LOGIN, CollectData.LOGIN_PHONE_LOGIN, phone); //btn_login
            if (SMSFlag) {
                NewLoginNet.callLoginWith_Phone_SMS(phone, et_vetify.getText().toString(), mPhoneLoginCallBack, false, "");
            } else {
                NewLoginNet.callLoginWith_Phone_Token(phone, token, mPhoneLoginCallBack);
            }
        } else if (v.getId() == MResource.getIdentifier(context, "id", "tv_protocol")) {
            // The event is recorded before the checks, so every tap is collected; the voice dialog
            // opens only when there is a network and the number is valid.
            CollectData.getInstance().collect(context, CollectData.LOGIN, CollectData.LOGIN_GET_VOICE, phone); //tv_protocol

            if (!NetworkImpl.isNetWorkConneted(context)) {
                DialogUtil.toast(context, Tip.NET_WORSE);//网络异常，请检查你的网络设置。
                return;
            }
            if (TextUtils.isEmpty(phone)) {
                DialogUtil.toast(context, Tip.PHONE_EMPTY);//手机号不能为空
                et_phone.requestFocus();
                return;
            }
            if (!(Util.isPhoneRule(phone) && phone.length() == 11)) {
                DialogUtil.toast(context, Tip.PHONE_FALSE);//手机号不合法
                et_phone.requestFocus();
                return;
            }
            GameSDKApi.getInstance(getActivity()).showVertifyVoiceDialog(sendVerifyListener, getActivity());
        }
    }

    NewPhoneLoginCallBack mPhoneLoginCallBack = new NewPhoneLoginCallBack() {
        @Override
        public void call(NewPhoneLoginBean newLoginBean) {
            // A null response counts as a failure with a generic message.
            if (newLoginBean == null) {
                loginFail("未知错误");
                return;
            }
            if (newLoginBean.getCode() == 0) {
                NewPhoneLoginBean.NewPhoneLoginData data = newLoginBean.getData();
                DialogUtil.dismissDialog();
                // Passes phone, phoneToken, usernames and userDataMap to SubAccountActivity, then
                // finishes the host, which requires context to be an Activity.
                SubAccountActivity.jump(context, phone, data.getPhoneToken(), data.getUsernames(), newLoginBean.getData().userDataMap);
                ((Activity) context).finish();
            } else {
                loginFail(newLoginBean.getMessage());
            }
        }
    };

    /**
     * 发送短信验证码
     *
     */
    private void sendSms() {
        // Same checks as the login button: non-empty and valid, with exactly 11 characters.
        if (TextUtils.isEmpty(phone)) {
            DialogUtil.toast(context, Tip.PHONE_EMPTY);//手机号不能为空
            et_phone.requestFocus();
            return;
        }
        if (!(Util.isPhoneRule(phone)&&phone.length()==11)) {
            DialogUtil.toast(context, Tip.PHONE_FALSE);//手机号不合法
            et_phone.requestFocus();
            return;
        }

        DialogUtil.showDialog(context, Tip.SEND_CODE);//正在发送验证码
        CollectData.getInstance().collect(context, CollectData.LOGIN, CollectData.LOGIN_GET_SMS, phone); //bt_vetify
        // The task keeps the number from the moment of the call, so later edits do not change the
        // number the code goes to.
        new sendcodeAsyTask(phone).executeOnExecutor(BaseNetTask.TASK_EXECUTOR);
    }

    /**
     * Sends a JSON object with a single "mobile" field to getMobileSms in the background and
     * handles the ResultCode on the UI thread.
     */
    private class sendcodeAsyTask extends AsyncTask<Void, Void, ResultCode> {
        String usertelephone;

        public sendcodeAsyTask(String usertelephone) {
            this.usertelephone = usertelephone;
        }

        @Override
        protected ResultCode doInBackground(Void... params) {
            ResultCode code = null;
            try {
                JSONObject jsonStr = new JSONObject();
                jsonStr.put("mobile", usertelephone);
                code = GetDataImpl.getInstance(context).getMobileSms(jsonStr.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Returns null if building the JSON fails or if getMobileSms gives no result.
            return code;
        }

        @Override
        protected void onPostExecute(ResultCode code) {
            super.onPostExecute(code);
            try {
                // Any exception while dismissing is caught and printed, so handling the result
                // still goes ahead.
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null result is reported as a network problem, and the countdown does not start.
            if (code == null) {
                DialogUtil.toast(context, Tip.NET_WORSE);//网络异常，请检查你的网络设置。
                return;
            }
            // The server message is shown as a toast only when DialogUtil.flag is false.
            if (!DialogUtil.flag) {
                DialogUtil.toast(context, code.message);
            }
            // Only code 0 starts the countdown; any other code leaves the button as it is so the
            // user can try again.
            if (code.code == 0) {
                cdt.start();
                counterStarted = true;
                bt_verify.setEnabled(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer callbacks from touching views after the fragment is
        // destroyed.
        if (cdt != null) {
            cdt.cancel();
            counterStarted = false;
        }
    }

    /**
     * 选择用户时的动作
     */
    private void userSelect() {
        // The adapter and popup are created once; later opens only refresh the list.
        if (null == pw_adapter) {
            pw_adapter = new PwAdapter();
        }

        // The popup takes the phone field's width at the first open and keeps it after that.
        int pwidth = et_phone.getWidth();
        int pheight = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (pw_select_user == null) {
            View view = LayoutInflater.from(context).inflate(MResource.getLayoutID(context, "a_sdk_edit_list"), null);
            MyMaxHeightListView lv_pw = (MyMaxHeightListView) view.findViewById(MResource.getIdentifier(context, "id", "lv_pw"));
            // The list height is capped through setListViewHeight at 120 dp, converted to pixels.
            lv_pw.setListViewHeight(DimensionUtil.dip2px(context, 120));
            lv_pw.setCacheColorHint(Color.TRANSPARENT);
            lv_pw.setAdapter(pw_adapter);
            lv_pw.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterview, View view, int position, long row) {
                    pw_select_user.dismiss();
                    // Focus is cleared so the next tap on a field fires a focus gain, which
                    // switches back to code entry.
                    et_phone.clearFocus();
                    et_vetify.clearFocus();
                    setShowData(false, userList.get(position).mobile, userList.get(position).username, userList.get(position).getToken());
                }
            });
            // A focusable popup with a background drawable closes when the user touches outside
            // it.
            pw_select_user = new PopupWindow(view, pwidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            pw_select_user.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pw_select_user.setContentView(view);
            pw_select_user.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    iv_userselect.setImageResource(MResource.getIdentifier(context, "drawable", "a_sdk_down_arrow"));
                    rl_username.setBackgroundResource(MResource.getIdentifier(context, "drawable", "a_sdk_bt_in_edt_whi"));
                }
            });
        } else {
            pw_adapter.notifyDataSetChanged();
        }
        // The -6 px vertical offset pulls the dropdown up over the field's lower edge.
        pw_select_user.showAsDropDown(et_phone, 0, -6);
        iv_userselect.setImageResource(MResource.getIdentifier(context, "drawable", "a_sdk_down_up"));
    }

    /**
     * Reads userList directly, so any change to the list needs notifyDataSetChanged.
     */
    private class PwAdapter extends BaseAdapter {
        private ImageView iv_delete;

        @Override
        public int getCount() {
            return userList.size();
        }

        @Override
        public Object getItem(int position) {
            return userList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(MResource.getLayoutID(context, "a_sdk_edit_list_item"), null);
            }
            TextView tv = (TextView) convertView.findViewById(MResource.getIdentifier(context, "id", "tv_username"));
            // This field is overwritten for every row bound, so it only holds the icon of the last
            // row bound.
            iv_delete = (ImageView) convertView.findViewById(MResource.getIdentifier(context, "id", "ib_delete"));

            iv_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The field shows the masked number, so the comparison masks the entry's
                    // number first. When they match, the fields are cleared and the number is
                    // removed from accountList.
                    if (et_phone.getText().toString().trim().equals(Util.SpiltPhone(userList.get(position).mobile))) {
                        et_phone.setText("");
                        et_vetify.setText("");
                        accountList.remove(userList.get(position).mobile);
                    }
                    // Removes the entry from the in-memory list only; nothing here touches
                    // TokenKit storage.
                    userList.remove(position);
                    if (null != pw_adapter) {
                        pw_adapter.notifyDataSetChanged();
                    }
                    // When the last entry is removed, the arrow is hidden and the popup closes.
                    if (userList.size() <= 0) {
                        iv_userselect.setVisibility(View.INVISIBLE);
                        pw_select_user.dismiss();
                    }
                }
            });
            tv.setText(Util.SpiltPhone(userList.get(position).mobile));
            return convertView;
        }

    }

}
