/*
 * Shows an account-recovery chooser in an SDK-sized window: the close icon and back key return to
 * the login UI, the password option opens ForgetPwdActivity, and both account options open a
 * customer-service chat through KeFuUtil.initQQ. Each option logs a CollectData event before
 * acting, and the close and password paths only toast while offline.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.game.sdk.GameSDKApi;
import com.game.sdk.task.CollectData;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.KeFuUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Tip;

/**
 * 描述：点击“忘记帐号？”跳转到该activity
 */
public class ForgetChoseActivity extends Activity implements
        View.OnClickListener{

    private Activity instance;

    private ImageView iv_finish;
    private RelativeLayout rl_forget_pwd;
    private RelativeLayout rl_forget_acc;
    private RelativeLayout rl_forget_pwd_acc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Orientation is set before setContentView and getWindow with 20 after it, the same order
        // FloatWebActivity uses for its "true" isCenter case.
        GameSDKApi.setOrientation(this);
        setContentView(MResource.getLayoutID(this, "a_sdk_activity_forget_chose"));

        instance = this;
        GameSDKApi.getInstance(instance).getWindow(instance, 20);

        initView();

        initData();
    }

    private void initView() {
        iv_finish = (ImageView) findViewById(MResource.getIdentifier(instance, "id",
                "iv_finish"));
        rl_forget_pwd = (RelativeLayout) findViewById(MResource.getIdentifier(instance, "id",
                "rl_forget_pwd"));
        rl_forget_acc = (RelativeLayout) findViewById(MResource.getIdentifier(instance, "id",
                "rl_forget_acc"));
        rl_forget_pwd_acc = (RelativeLayout) findViewById(MResource.getIdentifier(instance, "id",
                "rl_forget_pwd_acc"));

        iv_finish.setOnClickListener(this);
        rl_forget_pwd.setOnClickListener(this);
        rl_forget_acc.setOnClickListener(this);
        rl_forget_pwd_acc.setOnClickListener(this);

    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {

        // Resource ids are looked up through MResource at runtime, so they are not constants and
        // the click cannot use a switch; each branch repeats the lookup.
        if (v.getId() == MResource.getIdentifier(instance, "id", "iv_finish")) {
            // Offline, the close icon only toasts and the user stays here; online it shows the
            // login UI and then finishes.
            if (!NetworkImpl.isNetWorkConneted(instance)) {
                DialogUtil.toast(instance, Tip.NET_WORSE);
                return;
            }
            //切换登录窗口和忘记密码窗口
            GameSDKApi.getInstance(this).showUiLogin();
            this.finish();

        } else if (v.getId() == MResource.getIdentifier(instance, "id",
                "rl_forget_pwd")) {
            //忘记密码
            CollectData.getInstance().collect(instance, CollectData.FIND_PASSWORD, CollectData.FIND_PASSWORD_FORGET_PASSWORD, null);

            if (!NetworkImpl.isNetWorkConneted(instance)) {
                DialogUtil.toast(instance, Tip.NET_WORSE);
                return;
            }
            Intent intent = new Intent(instance , ForgetPwdActivity.class);
            startActivity(intent);
            // Finishing after startActivity keeps this chooser off the back stack behind the
            // password screen.
            this.finish();

        } else if (v.getId() == MResource.getIdentifier(instance, "id",
                "rl_forget_acc")) {
            //忘记帐号
            CollectData.getInstance().collect(instance, CollectData.FIND_PASSWORD, CollectData.FIND_PASSWORD_FORGET_ACCOUNT, null);

            // Unlike the close and password paths, this one opens the chat without a network
            // check.
            openQQ();

        } else if (v.getId() == MResource.getIdentifier(instance, "id",
                "rl_forget_pwd_acc")) {
            //忘记帐号跟密码
            CollectData.getInstance().collect(instance, CollectData.FIND_PASSWORD, CollectData.FIND_PASSWORD_FORGET_PASSWDACC, null);

            openQQ();
            
        } 
    }


    private void openQQ() {
        KeFuUtil.initQQ(instance, "800000000");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back shows the login UI without the network check the close icon makes.
        super.onBackPressed();
        //切换登录窗口和忘记密码窗口
        GameSDKApi.getInstance(this).showUiLogin();
        this.finish();
    }

}
