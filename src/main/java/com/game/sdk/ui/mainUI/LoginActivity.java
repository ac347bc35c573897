/*
 * Hosts a three-page ViewPager (phone login, username login, register) under a title bar whose tab
 * styling follows the current page. Swipes reach switchTitleState through onPageSelected, and
 * title clicks move the pager, which triggers that same listener. The start page comes from the
 * KEY_TYPE intent extra that jump() fills from the last login info. A quick-login link is hidden
 * when Util.canBuffLogin is false; otherwise it opens LoginQuickActivity and finishes this screen.
 */
package com.game.sdk.ui.mainUI;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.LoginTopBar;
import com.game.sdk.util.MResource;
import com.game.sdk.util.TokenKit;
import com.game.sdk.util.Util;

/**
 * SDK登陆界面  分离成手机号登录、注册、用户名登录三个Fragment模块
 * 所属包名：com.game.sdk.ui.mainUI
 */
public class LoginActivity extends FragmentActivity implements View.OnClickListener, ILoginOperate {

    private static final String TAG = "LoginActivity";
    private TextView phoneTitle, accountTitle, registerTitle;
    private TextView quickLogin;
    private View indicate;
    private View phoneIndicate, accountIndicate, registerIndicate;
    private ViewPager viewPager;
    private View layout;

    /**
     * Used both as the intent extra key and as the field read from the last-login JSON in jump().
     */
    public static final String KEY_TYPE = "type";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置横竖屏
        GameSDKApi.setOrientation(this);
        setContentView(MResource.getLayoutID(this, "a_sdk_activity_login"));
        initView();
        setViewData();
    }

    private void initView() {

        findView();

        // When quick login is hidden, 14dp is added to the top bar's top padding and 8dp to its
        // bottom.
        if (!Util.canBuffLogin(this)) {
            quickLogin.setVisibility(View.GONE);
            indicate.setPadding(indicate.getPaddingLeft(), indicate.getPaddingTop() + DimensionUtil.dip2px(this, 14),
                    indicate.getPaddingRight(), indicate.getPaddingBottom() + DimensionUtil.dip2px(this, 8));
        }
    }

    private void findView() {
        indicate = findViewById(MResource.getIdentifier(this, "id", "top_bar"));
        viewPager = (ViewPager) findViewById(MResource.getIdentifier(this, "id", "content"));
        quickLogin = (TextView) findViewById(MResource.getIdentifier(this, "id", "quick"));
        layout = findViewById(MResource.getIdentifier(this, "id", "layout"));
        //标题栏信息
        phoneTitle = (TextView) findViewById(MResource.getIdentifier(this, "id", "login_topbar_tv1"));
        accountTitle = (TextView) findViewById(MResource.getIdentifier(this, "id", "login_topbar_tv2"));
        registerTitle = (TextView) findViewById(MResource.getIdentifier(this, "id", "login_topbar_tv3"));
        //底部分界线
        phoneIndicate = findViewById(MResource.getIdentifier(this, "id", "login_topbar_v1"));
        accountIndicate = findViewById(MResource.getIdentifier(this, "id", "login_topbar_v2"));
        registerIndicate = findViewById(MResource.getIdentifier(this, "id", "login_topbar_v3"));
        //标题栏的点击事件，里面包括登录、注册按钮
        for (View view : LoginTopBar.top_bar(this, 1)) {
            view.setOnClickListener(this);
        }

        quickLogin.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switchTitleState(position);
            }
        });
    }
    //将页面和适配器传入
    private void setViewData() {
        viewPager.setAdapter(new LoginAdapter(getSupportFragmentManager()));
        // Runs after setAdapter so the pager already has its pages when setCurrentItem is called.
        switchLastLoginPage();
    }
    //配置标题，选中的那个显示指示线并加粗，其他恢复原样
    private void switchTitleState(int position) {
        // The array order matches the adapter's fragment order: 0 phone, 1 account, 2 register.
        // The position must lie in 0..2.
        TextView[] titles = {phoneTitle, accountTitle, registerTitle};
        View[] indicates = {phoneIndicate, accountIndicate, registerIndicate};

        indicates[position].setVisibility(View.VISIBLE);
        titles[position].setTextColor(MResource.getColorInt(this, "yxf_sdk_nav_bar_select"));
        titles[position].setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titles[position].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        //不是点击的那个TV，则设置成其他TV不可见，文字颜色、布局恢复原样
        for (int i = 0; i < titles.length; i++) {
            if (i != position) {
                indicates[i].setVisibility(View.INVISIBLE);
                titles[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                titles[i].setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                titles[i].setTextColor(MResource.getColorInt(this, "yxf_sdk_nav_bar"));
            }
        }
    }


    /**
     * 点击登录页面元素
     */

    @Override
    public void onClick(View v) {
        if (v.getId() == MResource.getIdentifier(this, "id", "login_topbar_ll1")) {
            viewPager.setCurrentItem(0, true);
        } else if (v.getId() == MResource.getIdentifier(this, "id", "login_topbar_ll2")) {
            viewPager.setCurrentItem(1, true);
        } else if (v.getId() == MResource.getIdentifier(this, "id", "login_topbar_ll3")) {
            viewPager.setCurrentItem(2, true);
        } else if (v == quickLogin) {
            LoginQuickActivity.jump(this);
            finish();
        }
    }

    public static void jump(Context context) {
        // optString yields "" when the key is absent, so a missing or empty type falls back to the
        // phone page.
        String type = TokenKit.getLastLoginInfo(context).optString(KEY_TYPE);
        if (TextUtils.isEmpty(type)) {
            type = TokenKit.Type.phone.name();
        }

        // The log labels every type other than username as phone, including buff.
        LogUtil.getInstance(TAG).business("启动页面类型 = " + (type.equals(TokenKit.Type.username.name()) ? "用户名密码" : "手机号"));

        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(KEY_TYPE, type);
        context.startActivity(intent);
    }

    //  根据上次登录方式切换viewpager页面
    private void switchLastLoginPage() {
        Intent intent = getIntent();
        String lastLoginType = intent.getStringExtra(KEY_TYPE);
        int pageIndex = getPageIndexFromType(lastLoginType);
        // Titles are styled here directly rather than relying on the page-change listener for the
        // starting page.
        switchTitleState(pageIndex);
        viewPager.setCurrentItem(pageIndex);
    }

    // 最后的登录页面
    private int getPageIndexFromType(String type) {
        // A null type (activity started without the extra) goes to page 0. "username" maps to 1,
        // while "phone", "buff" and any unknown value map to 0.
        if (type == null) {
            return 0;
        }
        switch (type) {
            case "phone":
                return 0;
            case "username":
                return 1;
            case "buff":
                return 0;
        }
        return 0;
    }

    // 设置viewpager 适配器
    static class LoginAdapter extends FragmentPagerAdapter {
        /**
         * The three fragments are created once per adapter, and getItem hands back the same
         * instance for an index.
         */
        private Fragment[] fragments = {new LoginPhoneFragment(), new LoginPwdFragment(), new LoginRegisterFragment()};

        public LoginAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }

    @Override
    public void setLayoutVisible(boolean visible) {
        // INVISIBLE hides the layout but keeps its space, so the surrounding layout does not
        // shift.
        layout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
