/*
 * Builds a RoleInfo from six text fields whenever any of the five buttons is pressed and shows it
 * in a TextView. It then submits the RoleInfo through GameSDKApi.getRoleInfo, tagged with a number
 * from 1 to 5 that depends on which button was clicked. RoleListener only logs the callback. The
 * static setInfo methods let other code append a result or message to that same TextView through
 * the static field.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.RoleResult;
import com.game.sdk.domain.RolecallBack;
import com.game.sdk.domain.onRoleListener;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;

/**
 * 提交角色信息测试界面
 */
public class GetInfoActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "-----GetInfoActivity-----";
    private Activity instance;
    private EditText service_name, service_id, role_name, vip, roleid, level;
    /**
     * Static so the static setInfo methods can reach it; it holds the view of the most recently
     * created instance.
     */
    private static TextView text;
    private Button one, two, three, four, five;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置方向
        GameSDKApi.setOrientation(this);
        setContentView(MResource.getLayoutID(this, "a_sdk_activity_getinfo"));
        this.instance = GetInfoActivity.this;
        initView();
    }

    private void initView() {
        one = (Button) findViewById(MResource.getIdentifier(instance, "id", "one"));
        two = (Button) findViewById(MResource.getIdentifier(instance, "id", "two"));
        three = (Button) findViewById(MResource.getIdentifier(instance, "id", "three"));
        four = (Button) findViewById(MResource.getIdentifier(instance, "id", "four"));
        five = (Button) findViewById(MResource.getIdentifier(instance, "id", "five"));
        role_name = (EditText) findViewById(MResource.getIdentifier(instance, "id", "role_name"));
        level = (EditText) findViewById(MResource.getIdentifier(instance, "id", "level"));
        service_id = (EditText) findViewById(MResource.getIdentifier(instance, "id", "service_id"));
        service_name = (EditText) findViewById(MResource.getIdentifier(instance, "id", "service_name"));
        vip = (EditText) findViewById(MResource.getIdentifier(instance, "id", "vip"));
        roleid = (EditText) findViewById(MResource.getIdentifier(instance, "id", "roleid"));
        text = (TextView) findViewById(MResource.getIdentifier(instance, "id", "info"));
        one.setOnClickListener(this);
        two.setOnClickListener(this);
        three.setOnClickListener(this);
        four.setOnClickListener(this);
        five.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cleared before being refilled, so each click starts a fresh log of parameters and
        // results.
        text.setText("");
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleName(role_name.getText().toString());
        roleInfo.setRoleVIP(vip.getText().toString());
        roleInfo.setRoleLevel(level.getText().toString());
        roleInfo.setServerID(service_id.getText().toString());
        roleInfo.setServerName(service_name.getText().toString());
        roleInfo.setRoleID(roleid.getText().toString());
        // This leaves the TextView non-empty, which is the condition setInfo needs before it will
        // append anything.
        text.setText("传递参数 = " + "\n" + roleInfo.toString());
        // The clicked view's id selects the number passed to getRoleInfo; pressing "three", for
        // example, submits the same RoleInfo with 3.
        if (null != one && one.getId() == v.getId()) {
            GameSDKApi.getInstance(instance).getRoleInfo(instance, roleInfo, 1, new RoleListener());
        }
        if (null != two && two.getId() == v.getId()) {
            GameSDKApi.getInstance(instance).getRoleInfo(instance, roleInfo, 2, new RoleListener());
        }
        if (null != three && three.getId() == v.getId()) {
            GameSDKApi.getInstance(instance).getRoleInfo(instance, roleInfo, 3, new RoleListener());
        }
        if (null != four && four.getId() == v.getId()) {
            GameSDKApi.getInstance(instance).getRoleInfo(instance, roleInfo, 4, new RoleListener());
        }
        if (null != five && five.getId() == v.getId()) {
            GameSDKApi.getInstance(instance).getRoleInfo(instance, roleInfo, 5, new RoleListener());
        }
    }

    /**
     * Each submission gets a new listener that writes the callback's toString to the log on
     * success or failure and does not touch the TextView.
     */
    public class RoleListener implements onRoleListener {
        @Override
        public void onSuccess(RolecallBack rolecallBack) {
            LogUtil.getInstance(TAG).d("提交用户信息成功" + rolecallBack.toString());
        }

        @Override
        public void onError(RolecallBack rolecallBack) {
            LogUtil.getInstance(TAG).d("提交用户信息失败" + rolecallBack.toString());
        }
    }

    /**
     * Appends to the existing text. If the TextView is empty, result stays "" and the view is set
     * to empty, so the result is dropped.
     */
    public static void setInfo(RoleResult roleResult) {
        String result = "";
        // Null until some instance has run initView, so calls made before that are ignored.
        if (text == null) {
            return;
        }
        if (!TextUtils.isEmpty(text.getText().toString())) {
            result = text.getText().toString() + '\n' + "返回结果 = " + '\n' + roleResult.toString();
        }
        text.setText(result);
    }

    /**
     * 提示语句
     */
    public static void setInfo(String key) {
        // Same append rule as the RoleResult overload. An empty TextView ends up cleared, and the
        // key is not shown.
        String result = "";
        if (text == null) {
            return;
        }
        if (!TextUtils.isEmpty(text.getText().toString())) {
            result = text.getText().toString() + '\n' + key;

        }
        text.setText(result);
    }
}
