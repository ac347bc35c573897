/*
 * Shows a registration form whose account field is filled by the server and locked, so the user
 * chooses only a password. Each time the fragment becomes visible to the user, QuickLoginAsyTask
 * fetches an account name. Text watchers keep the submit button enabled only while both trimmed
 * fields are longer than five characters. Pressing it runs UserLoginAccountAsyTask, which sends
 * the account, the password and any join-login fields through quickLogin, stores the returned user
 * info in SDKAppService and TokenKit, and finishes the host activity. Failures re-enable the
 * button through registerError.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.BuffInfo;
import com.game.sdk.domain.GameUserInfo;
import com.game.sdk.domain.NewLoginBean;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.task.BaseNetTask;
import com.game.sdk.task.CollectData;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.SpUtil;
import com.game.sdk.util.Tip;
import com.game.sdk.util.TokenKit;
import com.game.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRegisterFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "LoginRegisterFragment";
    /**
     * Saved in onAttach and used for resource lookups, toasts and requests; the success path casts
     * it to Activity, so the host must be an Activity.
     */
    private Context context;
    /** 账户名 **/
    private EditText et_account;
    /** 清空账号和密码 **/
    private ImageView iv_del;
    /** 账户密码 **/
    private EditText et_pwd;
    /** 点击注册 **/
    private Button btn_login;
    /** 用户协议 **/
    private TextView tv_protocol;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e(TAG, "onAttach: ");
        this.context = context;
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
        View view = inflater.inflate(MResource.getLayoutID(context, "a_sdk_activity_login_register"), container, false);
        initView(view);
        return view;
    }

    /**
     * 监听是否显示此界面
     *
     * @param isVisibleToUser 是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A new request starts each time the page becomes visible, and a successful result
        // overwrites the account field with the new name.
        if(isVisibleToUser) {
            new QuickLoginAsyTask().executeOnExecutor(BaseNetTask.TASK_EXECUTOR);
        }
    }

    /**
     * 获取快速注册的账号并显示.
     */
    public class QuickLoginAsyTask extends AsyncTask<Void, Void, ResultCode> {
        @Override
        protected ResultCode doInBackground(Void... params) {
            // Stays null when the request throws, and onPostExecute then shows the network tip
            // instead of a server message.
            ResultCode code = null;
            try {
                JSONObject jsonObject = GetDataImpl.addCommonParam(new JSONObject());
                code = GetDataImpl.getInstance(context).quickAccountPwd(jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return code;
        }

        @Override
        protected void onPostExecute(ResultCode code) {
            super.onPostExecute(code);
            try {
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (code == null) {
                DialogUtil.toast(context, Tip.NET_WORSE);
                return;
            }
            // Code 0 fills the account, which fires the account watcher and may enable the button
            // if the password is already long enough.
            if (code.code == 0) {
                et_account.setText(code.username);
                return;
            }else {
                // The server message is shown only while DialogUtil.flag is false.
                if(!DialogUtil.flag) {
                    DialogUtil.toast(context, code.message);
                }
            }
        }
    }

    /**
     * 初始化view
     *
     * @param view
     */
    private void initView(View view) {
        et_account = (EditText) view.findViewById(MResource.getIdentifier(context, "id", "et_account"));
        // Disabled, unfocusable and without a key listener, the account can change only through
        // setText from QuickLoginAsyTask or the clear icon.
        et_account.setEnabled(false);
        et_account.setFocusable(false);
        et_account.setKeyListener(null);
        et_pwd = (EditText) view.findViewById(MResource.getIdentifier(context, "id", "et_pwd"));
        btn_login = (Button) view.findViewById(MResource.getIdentifier(context, "id", "btn_login"));
        iv_del = (ImageView) view.findViewById(MResource.getIdentifier(context, "id", "iv_del"));
        tv_protocol = (TextView) view.findViewById(MResource.getIdentifier(context, "id", "tv_protocol"));
        tv_protocol.setText(Html.fromHtml("<u>《游戏fan用户服务协议》</u>"));
        btn_login.setOnClickListener(this);
        iv_del.setOnClickListener(this);
        tv_protocol.setOnClickListener(this);
        listenEditext();
    }

    /**
     * 设置账号密码输入框监听.
     */
    private void listenEditext() {
        GameSDKApi.getInstance(getActivity()).focusEt(et_pwd);
        et_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon appears only when the field is focused and not blank, and it
                // hides on any loss of focus.
                if (hasFocus) {
                    if(!"".equals(et_account.getText().toString().trim())){
                        iv_del.setVisibility(View.VISIBLE);
                    }
                } else {
                    iv_del.setVisibility(View.INVISIBLE);
                }
            }
        });
        et_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!"".equals(s.toString())){
                    if (et_account.isFocused()){
                        iv_del.setVisibility(View.VISIBLE);
                    }
                    // Both trimmed lengths must exceed 5, so at least six characters each: account
                    // "abc123" with password "12345" stays disabled, and a sixth password
                    // character enables it.
                    if(!"".equals(et_pwd.getText().toString().trim()) && et_pwd.getText().toString().trim().length()>5 && s.toString().trim().length()>5){
                        btn_login.setEnabled(true);
                    }else {
                        btn_login.setEnabled(false);
                    }
                }else {
                    // An emptied account, for example after the clear icon, hides the icon and
                    // always disables the button.
                    iv_del.setVisibility(View.INVISIBLE);
                    btn_login.setEnabled(false);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The same six-character rule, seen from the password side; the empty checks are
                // implied by the length checks.
                if(!"".equals(s.toString().trim()) && !"".equals(et_account.getText().toString().trim()) && s.toString().trim().length()>5 && et_account.getText().toString().trim().length()>5){
                    btn_login.setEnabled(true);
                }else {
                    btn_login.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name through MResource on each click, not compared with the bound
        // view fields.
        if (v.getId() == MResource.getIdentifier(context, "id", "iv_del")) {
            // Clearing both fields fires the watchers, which disable the button until a new
            // account arrives.
            et_account.setText("");
            et_pwd.setText("");
        } else if (v.getId() == MResource.getIdentifier(context, "id", "btn_login")) {
            String account = et_account.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                // 账号不能为空
                DialogUtil.toast(context, Tip.USERNAME_EMPTY);
                et_account.requestFocus();
                return;
            }
            String pwd = et_pwd.getText().toString().trim();
            if (TextUtils.isEmpty(pwd)) {
                // When the password is blank, the field's hint text is sent as the password
                // instead.
                pwd = et_pwd.getHint().toString().trim();
            }
            // The button and dialog are set before the task starts; onPostExecute dismisses the
            // dialog, and registerError re-enables the button on failure.
            btn_login.setEnabled(false);
            DialogUtil.showDialog(context, "正在注册中...");
            CollectData.getInstance().collect(context, CollectData.REGISTER, CollectData.REGISTER_CLICK_REGISTER, null);
            new UserLoginAccountAsyTask(account, pwd).executeOnExecutor(BaseNetTask.TASK_EXECUTOR);
        } else if (v.getId() == MResource.getIdentifier(context, "id", "tv_protocol")) {
            // The tap is recorded even when the device is offline and the page then does not open.
            CollectData.getInstance().collect(context, CollectData.REGISTER, CollectData.REGISTER_PROTOCOL, null);
            if (!NetworkImpl.isNetWorkConneted(context)) {
                DialogUtil.toast(context, Tip.NET_WORSE);
                return;
            }
            FloatWebActivity.Settings settings = FloatWebActivity.Settings.create().isCenter("protocol");
            FloatWebActivity.jump(getActivity(), "http://hybrid.example/#/potocol", settings, true);
        }
    }

    /**
     * UserLoginAccountAsyTask for async get yxf and cp token .使用账号密码登陆或注册
     *
     */
    public class UserLoginAccountAsyTask extends
            AsyncTask<Void, Void, NewLoginBean> {

        private String account;
        private String pwd;

        /**
         * Keeps the trimmed account and the password chosen in onClick for the background request.
         */
        public UserLoginAccountAsyTask(String account, String pwd) {
            this.account = account;
            this.pwd = pwd;
        }

        @Override
        protected NewLoginBean doInBackground(Void... params) {
            NewLoginBean bean = null;
            try {
                JSONObject jsonStr = new JSONObject();
                jsonStr.put("username", account);
                jsonStr.put("password", pwd);
                // 若支持联合登陆
                boolean updatedBuffInfo = Util.checkAndUpdateBuffInfo(context);
                if (updatedBuffInfo) {
                    jsonStr.put("fanChannel", BuffInfo.getFanChannel());
                    jsonStr.put("buffAppUserId", BuffInfo.getAppUserId());
                    SpUtil.saveBuffInfo(BuffInfo.getFanChannel(), BuffInfo.getAppUserId());
                }
                boolean preLoadBuffToken = Util.hasPreLoadBuffToken();
                // The preloaded token adds fastLogin and agentName only when
                // Util.hasPreLoadBuffToken reports one is present.
                if (preLoadBuffToken) {
                    int fastLogin = SDKAppService.preLoadBuffToken.getData().getFastLogin();
                    jsonStr.put("fastLogin", fastLogin);
                    String agentName = SDKAppService.preLoadBuffToken.getData().getAgentName();
                    jsonStr.put("agentName", agentName);
                }
                String str = GetDataImpl.getInstance(context).quickLogin(jsonStr.toString());
                // Only JSONException is caught here; a failed parse or request leaves bean null,
                // which onPostExecute reports as a network error.
                bean = NewLoginBean.parseJson(str);
            } catch (JSONException e) {
                DialogUtil.dismissDialog();
                e.printStackTrace();
            }
            return bean;
        }

        @Override
        protected void onPostExecute(NewLoginBean bean) {
            super.onPostExecute(bean);
            DialogUtil.dismissDialog();
            if (bean == null) {
                registerError(Tip.NET_WORSE);
                return;
            }
            // On success the game user and account tokens go into the SDKAppService statics before
            // they are saved, so later SDK calls see the new session.
            if (bean.getCode() == 0) {
                CollectData.getInstance().collect(context, CollectData.LOGIN, CollectData.LOGIN_USER_LOGIN,account);
                int popupStatus = bean.getData().getPopupStatus();
                int closeStatus = bean.getData().getCloseStatus();

                GameUserInfo gameUserInfo = new GameUserInfo();
                gameUserInfo.gameUserid = bean.getData().getGameUserid();
                gameUserInfo.gameUsername = bean.getData().getGameUsername();
                YxfUserInfo yxfUserInfo = new YxfUserInfo();
                yxfUserInfo.username = account;
                yxfUserInfo.setToken(bean.getData().getToken());
                yxfUserInfo.setCPToken(bean.getData().getCpToken());
                SDKAppService.gameUserInfo = gameUserInfo;
                SDKAppService.yxfUserInfo = yxfUserInfo;

                // 保存登录信息
                TokenKit.saveUserInfo(context, account, "", yxfUserInfo.getToken(), TokenKit.Type.username);
                // The popup and close statuses from the response are passed on, and the host
                // activity is finished right after.
                GameSDKApi.go_saveLoginSuccessData((Activity) context, popupStatus, closeStatus);

                ((Activity) context).finish();
            }else {
                registerError(bean.getMessage());
            }
        }
    }

    /**
     * The dialog is already dismissed in onPostExecute, so only the button and the message are
     * handled here.
     */
    private void registerError(String msg) {
        btn_login.setEnabled(true);
        DialogUtil.toast(context, msg);
    }
}
