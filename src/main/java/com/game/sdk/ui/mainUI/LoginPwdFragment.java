/*
 * Handles the account page from attach to login result. onAttach keeps the host as both context
 * and ILoginOperate, and onCreateView inflates and wires the views. onViewStateRestored loads the
 * saved username and token and may start an auto-login by clicking the login button. onClick
 * checks the input and sends either a token or a password login through LoginTask, with
 * mLoginCallBack receiving the result. On success the session is stored in SDKAppService and
 * TokenKit and the host activity is closed. On failure loginFail runs, which also undoes an
 * auto-login's hidden layout.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.GameUserInfo;
import com.game.sdk.domain.NewLoginBean;
import com.game.sdk.domain.NewLoginCallBack;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.LoginTask;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Tip;
import com.game.sdk.util.TokenKit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account and password login page. When the last username login left a token, the page is
 * prefilled with that account and a masked password, and login uses the token instead; any edit
 * by the user drops the token and switches back to password login.
 */
public class LoginPwdFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "LoginPwdFragment";
    /** 有 token 时密码框显示的掩码 **/
    private static final String PWD_MASK = "******";
    /**
     * Set in onAttach; it is the host activity, which the callback later casts to Activity in
     * order to finish it.
     */
    private Context context;
    private ILoginOperate operator;
    /** 账户名 **/
    private EditText et_account;
    /** 账户密码 **/
    private EditText et_pwd;
    /** 登录 **/
    private Button btn_login;
    /** 忘记帐号 **/
    private TextView tv_forget;
    /** 本地保存的登录 token，为空时使用密码登录 **/
    private String token = "";
    /** 正在登录的账号，以及是否为 token 登录 **/
    private String loginAccount;
    /**
     * Taken from the token at click time and kept so that loginFail knows whether to clear the
     * saved token.
     */
    private boolean tokenLogin;
    /**
     * Each flag skips one TextWatcher call caused by setPwdPageData, so prefilling does not count
     * as a user edit and drop the token.
     */
    private boolean innerAccountFlag, innerPwdFlag;

    /**
     * The host activity must implement ILoginOperate, or this cast throws ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e(TAG, "onAttach: ");
        this.context = context;
        operator = (ILoginOperate) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView: ");
        View view = inflater.inflate(MResource.getLayoutID(context, "a_sdk_fragment_login_pwd"), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.e(TAG, "onViewStateRestored: ");
        // The fields are filled before autoLogin, which relies on the token loaded here.
        setPwdPageData();
        boolean autoLogin = autoLogin();
        LogUtil.getInstance(TAG).business("自动登录：" + autoLogin);
    }

    private void initView(View view) {
        et_account = (EditText) view.findViewById(MResource.getIdentifier(context, "id", "et_account"));
        et_pwd = (EditText) view.findViewById(MResource.getIdentifier(context, "id", "et_pwd"));
        btn_login = (Button) view.findViewById(MResource.getIdentifier(context, "id", "btn_login"));
        tv_forget = (TextView) view.findViewById(MResource.getIdentifier(context, "id", "tv_forget"));
        btn_login.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        listenEditext();
    }

    /**
     * 用最后一次用户名登录的账号和 token 填充输入框
     */
    private void setPwdPageData() {
        JSONObject lastInfo = TokenKit.getLastLoginInfo(context, TokenKit.Type.username);
        // optString gives "" for a missing key, so with nothing saved both inputs stay as they are
        // and token becomes "".
        String username = lastInfo.optString(TokenKit.FIELD_USERNAME);
        // token is overwritten every time the view state is restored, replacing any value already
        // held in memory.
        token = lastInfo.optString(TokenKit.FIELD_TOKEN);
        if (!TextUtils.isEmpty(username)) {
            innerAccountFlag = true;
            et_account.setText(username);
        }
        if (!TextUtils.isEmpty(token)) {
            innerPwdFlag = true;
            // The mask is only shown; a token login never sends the password input.
            et_pwd.setText(PWD_MASK); // 有 token 时以掩码显示
        }
    }

    /**
     * Runs only when auto-login is on, a token is loaded and the last login was by username.
     */
    private boolean autoLogin() {
        JSONObject lastLoginInfo = TokenKit.getLastLoginInfo(context);
        // The last login of any type is read here, so a later phone login, for example, stops
        // auto-login even though a username token is still saved.
        String lastType = lastLoginInfo.optString("type");
        if (SDKAppService.isAutomatic && !TextUtils.isEmpty(token) && lastType.equals(TokenKit.Type.username.name())) {
            operator.setLayoutVisible(false);
            // The dim is removed to match the hidden layout, and loginFail sets it back to 0.5.
            getActivity().getWindow().setDimAmount(0.0f);
            // performClick runs the normal onClick path, with its input checks and the suppressed
            // dialog.
            btn_login.performClick();
            return true;
        }
        return false;
    }

    /**
     * 用户修改账号或密码后不再使用 token 登录
     */
    private void listenEditext() {
        et_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Skip exactly one change caused by setPwdPageData.
                if (innerAccountFlag) {
                    innerAccountFlag = false;
                    return;
                }
                // The masked password belongs to the old account, so it is cleared with the token.
                if (!TextUtils.isEmpty(token)) {
                    token = "";
                    // Setting et_pwd to "" also fires the password watcher, which clears token
                    // again without further effect.
                    et_pwd.setText("");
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
                if (innerPwdFlag) {
                    innerPwdFlag = false;
                    return;
                }
                // Any password change by the user, even deleting the mask, turns the next login
                // into a password login.
                token = "";
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MResource.getIdentifier(context, "id", "btn_login")) {
            String account = et_account.getText().toString().trim();
            // The account is trimmed before the empty check, so an input of only spaces is
            // rejected.
            if (TextUtils.isEmpty(account)) {
                DialogUtil.toast(context, Tip.USERNAME_EMPTY);//账号不能为空
                et_account.requestFocus();
                return;
            }
            // The password is trimmed; for a token login it is the mask and is not used.
            String pwd = et_pwd.getText().toString().trim();
            tokenLogin = !TextUtils.isEmpty(token);
            if (!tokenLogin && TextUtils.isEmpty(pwd)) {
                DialogUtil.toast(context, "密码不能为空");
                et_pwd.requestFocus();
                return;
            }
            loginAccount = account;
            // Disabled to stop a second submit while the request runs; loginFail re-enables it.
            btn_login.setEnabled(false);
            checkAndShowDialog(context, "正在进行安全登录检查...");
            try {
                JSONObject jsonStr = new JSONObject();
                jsonStr.put("username", account);
                if (tokenLogin) {
                    jsonStr.put("token", token);
                    // The object returned by addCommonParam is serialised after the login fields
                    // have been put.
                    LoginTask.Call(Constants.NEW_ACC_TOKEN_LOGIN, GetDataImpl.addCommonParam(jsonStr).toString(), mLoginCallBack);
                } else {
                    jsonStr.put("password", pwd);
                    LoginTask.Call(Constants.NEW_ACC_PWD_LOGIN, GetDataImpl.addCommonParam(jsonStr).toString(), mLoginCallBack);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Building the JSON failed, so no request is sent and loginFail restores the
                // button at once.
                loginFail(Tip.NET_WORSE);
            }
        } else if (v.getId() == MResource.getIdentifier(context, "id", "tv_forget")) {
            //忘记帐号
            startActivity(new Intent(context, ForgetChoseActivity.class));
            // Closing the host ends this login screen together with this fragment.
            getActivity().finish();
        }
    }

    private void checkAndShowDialog(Context context, String msg) {
        // Suppressed during auto-login, while the layout is hidden.
        if (!SDKAppService.isAutomatic) {
            DialogUtil.showDialog(context, msg);
        }
    }

    NewLoginCallBack mLoginCallBack = new NewLoginCallBack() {
        @Override
        public void call(NewLoginBean bean) {
            // The progress dialog is closed first, even when none was shown during an auto-login.
            DialogUtil.dismissDialog();
            if (bean == null) {
                loginFail(Tip.NET_WORSE);
                return;
            }
            // On code 0, getData() is read without a null check, so the response must carry data.
            if (bean.getCode() == 0) {
                CollectData.getInstance().collect(context, CollectData.LOGIN, CollectData.LOGIN_USER_LOGIN, loginAccount);
                int popupStatus = bean.getData().getPopupStatus();
                int closeStatus = bean.getData().getCloseStatus();

                GameUserInfo gameUserInfo = new GameUserInfo();
                gameUserInfo.gameUserid = bean.getData().getGameUserid();
                gameUserInfo.gameUsername = bean.getData().getGameUsername();
                YxfUserInfo yxfUserInfo = new YxfUserInfo();
                yxfUserInfo.username = loginAccount;
                // The new token from the response replaces the one that was used to log in.
                yxfUserInfo.setToken(bean.getData().getToken());
                yxfUserInfo.setCPToken(bean.getData().getCpToken());
                // SDKAppService.yxfUserInfo set here is what GetRedPointTask reads for the
                // username and token.
                SDKAppService.gameUserInfo = gameUserInfo;
                SDKAppService.yxfUserInfo = yxfUserInfo;

                // 保存登录信息
                TokenKit.saveUserInfo(context, loginAccount, "", yxfUserInfo.getToken(), TokenKit.Type.username);
                // The token saved just above uses Type.username, the type that setPwdPageData and
                // autoLogin read back; the host activity is then passed on with the popup and
                // close status.
                GameSDKApi.go_saveLoginSuccessData((Activity) context, popupStatus, closeStatus);

                ((Activity) context).finish();
            } else {
                loginFail(bean.getMessage());
            }
        }
    };

    /**
     * Re-enables the button after the toast. A failed token login drops the saved token, so the
     * next attempt needs the password.
     */
    private void loginFail(String msg) {
        btn_login.setEnabled(true);
        DialogUtil.toast(context, msg);
        if (tokenLogin) {
            //清除本地保存的登录 token；
            TokenKit.clearUserInfo(context, loginAccount, "", TokenKit.Type.username);
            // The clear above uses loginAccount, the account that was tried, which can differ from
            // the input if it was edited while the request ran.
            token = "";
            // Clearing the input fires the password watcher, which only sets token to "" again.
            et_pwd.setText("");
        }
        // An auto-login hid the layout and removed the dim. Restore both and turn auto-login off
        // so it does not run again.
        if (SDKAppService.isAutomatic) {
            SDKAppService.isAutomatic = false;
            operator.setLayoutVisible(true);
            getActivity().getWindow().setDimAmount(0.5f);
        }
    }
}
