/*
 * Signs the user in through an external app, either silently when the screen opens or when the
 * login button is pressed. onCreate reads the last login record and the phone and token that
 * TokenKit stored under TokenKit.Type.buff. autoLogin replays that pair when automatic mode is on
 * and the last login used that type. The button path launches the external app's login activity
 * for a result; onActivityResult exchanges the returned token for a phone number and then runs a
 * phone login. Both paths end in mPhoneLoginCallBack, which opens SubAccountActivity on success or
 * calls loginFail, which also clears SDKAppService.isAutomatic.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.BuffPhoneRes;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.NewPhoneLoginBean;
import com.game.sdk.domain.NewPhoneLoginCallBack;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.NewLoginNet;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.TokenKit;
import com.game.sdk.util.Util;

import org.json.JSONObject;

public class LoginQuickActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "LoginQuickActivity";

    /**
     * Starts as the phone from the stored record; the button path overwrites it with the number
     * from getBuffPhone, and the callback hands this field on to SubAccountActivity.
     */
    private String phone;
    private String token;
    /**
     * optString yields an empty string when the key is absent, so the equals checks in autoLogin
     * and the callback never see null.
     */
    private String lastLoginType;

    private TextView otherLogin;
    private Button login;
    /**
     * Hidden while the silent login runs and shown again by loginFail, so the user sees the
     * buttons only once the silent attempt fails.
     */
    private ViewGroup layout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameSDKApi.setOrientation(this);
        setContentView(MResource.getLayoutID(this, "a_sdk_activity_login_quick"));
        // The order matters: initData fills lastLoginType, phone and token, and initView binds
        // layout, and autoLogin reads all of them.
        initData();
        initView();
        autoLogin();
    }

    private void initData() {
        JSONObject lastInfo = TokenKit.getLastLoginInfo(this);
        lastLoginType = lastInfo.optString("type");
        JSONObject lastBuffInfo = TokenKit.getLastLoginInfo(this, TokenKit.Type.buff);
        phone = lastBuffInfo.optString("phone");
        token = lastBuffInfo.optString("token");
    }

    private void initView() {
        layout = findViewById(MResource.getIdentifier(this, "id", "layout"));
        otherLogin = findViewById(MResource.getIdentifier(this, "id", "other_login"));
        login = findViewById(MResource.getIdentifier(this, "id", "login"));
        otherLogin.setOnClickListener(this);
        login.setOnClickListener(this);
    }

    private void autoLogin() {
        // The same condition is checked again in mPhoneLoginCallBack to tell a silent success from
        // a manual one.
        if (SDKAppService.isAutomatic && lastLoginType.equals(TokenKit.Type.buff.name())) {
            layout.setVisibility(View.INVISIBLE);
            NewLoginNet.callLoginWith_Phone_Token(phone, token, mPhoneLoginCallBack);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == otherLogin) {
            LoginActivity.jump(this);
            finish();
        } else if (v == login) {
            combineLogin();
        }
    }

    private void combineLogin() {
        LogUtil.getInstance(TAG).business("联合登陆");
        // Disabled until loginFail re-enables it or a success finishes the activity, so a second
        // tap cannot launch the external app twice.
        login.setEnabled(false);
        if (Util.checkAppExist(this, "com.anjiu.buff")) {
            ComponentName component = new ComponentName("com.anjiu.buff", "com.anjiu.buff.mvp.ui.activity.SdkLoginActivity");
            Intent intent = new Intent();
            intent.putExtra("gameid", Integer.parseInt(SDKAppService.gameid));
            intent.setComponent(component);
            startActivityForResult(intent, CODE_BUFF_LOGIN);
        } else {
            loginFail("登录失败，未安装Buff app");
            CollectData.getInstance().collect(this, CollectData.LOGIN, CollectData.LOGIN_QUICK, "1");
        }
    }

    /**
     * The only request code used here; a RESULT_OK result carrying any other code falls through
     * onActivityResult without any handling.
     */
    private static final int CODE_BUFF_LOGIN = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.getInstance(TAG).d(String.format("onActivityResult requestCode = %s, resultCode = %s", requestCode, resultCode));
        // Any result other than RESULT_OK, including the user backing out of the external app, is
        // treated as a cancellation.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CODE_BUFF_LOGIN) {
                if (data == null) {
                    loginFail("未知错误");
                    CollectData.getInstance().collect(this, CollectData.LOGIN, CollectData.LOGIN_QUICK, "3");
                    return;
                }
                // A missing "code" extra reads as -1 and ends in the default branch, which shows
                // an error but records no collect event.
                int code = data.getIntExtra("code", -1);
                LogUtil.getInstance(TAG).d("onActivityResult code = " + code);
                String msg = data.getStringExtra("message");
                switch (code) {
                    case 0:
                        // Only code 0 carries a token in the "data" extra; it is not sent to the
                        // login directly but first traded for the phone number.
                        String gameToken = data.getStringExtra("data");
                        NewLoginNet.getBuffPhone(gameToken, new IBaseCallBack<BuffPhoneRes>() {
                            @Override
                            public void onSuccess(BuffPhoneRes params) {
                                // The whole response is kept in SDKAppService.sBuffData, and its
                                // flag is passed into the phone login below.
                                SDKAppService.sBuffData = params;
                                phone = params.getData().getPhone();
                                DialogUtil.showDialog(LoginQuickActivity.this,"正在进行安全登录检查...");
                                // Passes an empty code, true and the response's flag; the result
                                // arrives in the same mPhoneLoginCallBack that the silent path
                                // uses.
                                NewLoginNet.callLoginWith_Phone_SMS(phone, "", mPhoneLoginCallBack, true, params.getData().getBufFlag());
                            }

                            @Override
                            public void onFail(String msg) {
                                loginFail(msg);
                                CollectData.getInstance().collect(LoginQuickActivity.this, CollectData.LOGIN, CollectData.LOGIN_QUICK, "6");
                            }
                        });
                        break;
                    case 1:
                        loginFail("登录取消");
                        CollectData.getInstance().collect(this, CollectData.LOGIN, CollectData.LOGIN_QUICK, "4");
                        break;
                    case 1001:
                        loginFail(msg);
                        CollectData.getInstance().collect(this, CollectData.LOGIN, CollectData.LOGIN_QUICK, "5");
                        break;
                    default:
                        loginFail("未知错误");
                        break;
                }
            }
        } else {
            loginFail("登录取消，请重试");
            CollectData.getInstance().collect(this, CollectData.LOGIN, CollectData.LOGIN_QUICK, "2");
        }
    }

    /**
     * Shared by autoLogin and the button path, so both reach SubAccountActivity and loginFail the
     * same way.
     */
    NewPhoneLoginCallBack mPhoneLoginCallBack = new NewPhoneLoginCallBack() {
        @Override
        public void call(NewPhoneLoginBean newLoginBean) {
            if (newLoginBean == null) {
                CollectData.getInstance().collect(LoginQuickActivity.this, CollectData.LOGIN, CollectData.LOGIN_QUICK, "6");
                loginFail("未知错误");
                return;
            }
            if (newLoginBean.getCode() == 0) {
                SDKAppService.buffLogin = true;
                // Only a manual login counts as success "0": the silent one runs under the same
                // condition as in autoLogin, and a failed silent attempt clears isAutomatic.
                if (!(SDKAppService.isAutomatic && lastLoginType.equals(TokenKit.Type.buff.name()))) {
                    CollectData.getInstance().collect(LoginQuickActivity.this, CollectData.LOGIN, CollectData.LOGIN_QUICK, "0");
                }
                NewPhoneLoginBean.NewPhoneLoginData data = newLoginBean.getData();
                // The dialog is dismissed only here or in loginFail, which covers the dialog shown
                // before the phone login.
                DialogUtil.dismissDialog();
                SubAccountActivity.jump(LoginQuickActivity.this, phone, data.getPhoneToken(), data.getUsernames(), data.userDataMap);
                LoginQuickActivity.this.finish();
            } else {
                CollectData.getInstance().collect(LoginQuickActivity.this, CollectData.LOGIN, CollectData.LOGIN_QUICK, "6");
                loginFail(newLoginBean.getMessage());
            }
        }
    };

    /**
     * Leaves automatic mode for good on the first failure and shows the layout that autoLogin hid.
     * Always closes the check dialog and re-enables the button for a retry.
     */
    private void loginFail(String msg) {
        DialogUtil.dismissDialog();
        if (SDKAppService.isAutomatic) {
            SDKAppService.isAutomatic = false;
            layout.setVisibility(View.VISIBLE);
        }
        DialogUtil.toast(LoginQuickActivity.this, msg);
        login.setEnabled(true);
    }

    /**
     * The intent carries no extras; the screen works only from what TokenKit has stored.
     */
    public static void jump(Context context){
        Intent intent = new Intent(context, LoginQuickActivity.class);
        LogUtil.getInstance(TAG).business("联合登录页面");
        context.startActivity(intent);
    }
}
