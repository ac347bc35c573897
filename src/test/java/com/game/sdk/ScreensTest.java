/*
 * Opens each SDK screen in Robolectric and checks its first state and main navigation: the login
 * pager, quick login, the sub-account list with its tips, the forgot-password chooser, the
 * GetInfoActivity demo and FloatWebActivity. Each screen is started through its static jump or a
 * click. open() then takes the next intent the app started, checks that it targets the expected
 * class and builds that activity with the same extras. Views are looked up by resource name
 * through MResource.
 */
package com.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.domain.LoginUserDataBean;
import com.game.sdk.domain.NewLoginBean;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.ui.mainUI.ForgetChoseActivity;
import com.game.sdk.ui.mainUI.ForgetPwdActivity;
import com.game.sdk.ui.mainUI.GetInfoActivity;
import com.game.sdk.ui.mainUI.LoginActivity;
import com.game.sdk.ui.mainUI.LoginPhoneFragment;
import com.game.sdk.ui.mainUI.LoginPwdFragment;
import com.game.sdk.ui.mainUI.LoginQuickActivity;
import com.game.sdk.ui.mainUI.LoginRegisterFragment;
import com.game.sdk.ui.mainUI.SubAccountActivity;
import com.game.sdk.ui.weight.IX;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.MResource;
import com.game.sdk.util.TokenKit;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends SdkTestBase {

    private static View view(Activity a, String id) {
        return a.findViewById(MResource.getIdentifier(a, "id", id));
    }

    /**
     * Consumes the next started intent, so each call must follow exactly one start.
     */
    private static <T extends Activity> T open(Class<T> cls) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    // LoginActivity: three pages, page 0 by default, page 1 after a username login, no quick entry
    @Test
    public void loginActivityOpensOnLastLoginTypePage() {
        // With no saved account the pager opens on page 0.
        LoginActivity.jump(game);
        LoginActivity first = open(LoginActivity.class);
        ViewPager pager = (ViewPager) view(first, "content");
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(3, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof LoginPhoneFragment);
        assertTrue(adapter.getItem(1) instanceof LoginPwdFragment);
        assertTrue(adapter.getItem(2) instanceof LoginRegisterFragment);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, view(first, "login_topbar_v1").getVisibility());
        assertEquals(View.GONE, view(first, "quick").getVisibility());

        // Saving a username login makes the next LoginActivity open on the password page with the
        // account prefilled.
        TokenKit.saveUserInfo(app(), "player1", "", "tk1", TokenKit.Type.username);
        LoginActivity.jump(game);
        LoginActivity second = open(LoginActivity.class);
        // Runs posted work so the page change and the prefill are in place before the checks.
        idle();
        assertEquals(1, ((ViewPager) view(second, "content")).getCurrentItem());
        assertEquals(View.VISIBLE, view(second, "login_topbar_v2").getVisibility());
        assertEquals(View.INVISIBLE, view(second, "login_topbar_v1").getVisibility());
        // Returns as soon as the password fragment is found; reaching the throw means it was never
        // attached.
        for (Fragment f : second.getSupportFragmentManager().getFragments()) {
            if (f instanceof LoginPwdFragment) {
                EditText account = f.getView().findViewById(MResource.getIdentifier(second, "id", "et_account"));
                assertEquals("player1", account.getText().toString());
                return;
            }
        }
        throw new AssertionError("LoginPwdFragment not shown");
    }

    // LoginQuickActivity: opens its layout; "other login" goes to LoginActivity
    @Test
    public void loginQuickActivityOpensAndLeadsToOtherLogin() {
        LoginQuickActivity.jump(game);
        LoginQuickActivity quick = open(LoginQuickActivity.class);
        assertEquals(View.VISIBLE, view(quick, "layout").getVisibility());
        assertTrue(view(quick, "login").isEnabled());
        view(quick, "other_login").performClick();
        open(LoginActivity.class);
        assertTrue(quick.isFinishing());
    }

    // SubAccountActivity: phone, rows with the last game, tips shown until closed for that phone
    @Test
    public void subAccountActivityShowsPhoneRowsAndTips() {
        HashMap<String, LoginUserDataBean> data = new HashMap<>();
        // Each value holds the last game shown in that sub-account's row.
        data.put("sub1", new LoginUserDataBean("游戏A"));
        data.put("sub2", new LoginUserDataBean("游戏B"));
        SubAccountActivity.jump(game, "13800138000", "pt", new ArrayList<>(Arrays.asList("sub1", "sub2")), data);
        SubAccountActivity sub = open(SubAccountActivity.class);
        assertEquals("13800138000", ((TextView) view(sub, "account")).getText().toString());
        ListView list = (ListView) view(sub, "list");
        // Builds row 1 straight from the adapter; rows follow the list order, so sub2 is second.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("sub2", ((TextView) row.findViewById(MResource.getIdentifier(sub, "id", "account"))).getText().toString());
        assertEquals("最近登录：游戏B", ((TextView) row.findViewById(MResource.getIdentifier(sub, "id", "info"))).getText().toString());
        assertEquals(View.VISIBLE, view(sub, "tips").getVisibility());
        // Closing hides the tips with INVISIBLE, so they keep their space.
        view(sub, "tips_close").performClick();
        assertEquals(View.INVISIBLE, view(sub, "tips").getVisibility());

        SubAccountActivity.jump(game, "13800138000", "pt", new ArrayList<>(Arrays.asList("sub1")), data);
        SubAccountActivity again = open(SubAccountActivity.class);
        // The second screen has no tips_close view in its tree at all, not merely a hidden one.
        assertNull(view(again, "tips_close"));
    }

    // ForgetChoseActivity's password row opens ForgetPwdActivity on its account step
    @Test
    public void forgetScreensOpenOnTheirFirstStep() {
        // Built without an intent, since the chooser needs no extras.
        ForgetChoseActivity chose = Robolectric.buildActivity(ForgetChoseActivity.class).setup().get();
        assertTrue(view(chose, "rl_forget_acc").isClickable());
        view(chose, "rl_forget_pwd").performClick();
        ForgetPwdActivity pwd = open(ForgetPwdActivity.class);
        assertTrue(chose.isFinishing());
        // Only the account step shows; the phone step and the tip stay GONE.
        assertEquals(View.VISIBLE, view(pwd, "ll_account").getVisibility());
        assertEquals(View.GONE, view(pwd, "ll_phone").getVisibility());
        assertEquals(View.GONE, view(pwd, "tv_tip").getVisibility());
    }

    // GetInfoActivity: setInfo appends "请先登录" when logged out, the server's RoleResult when logged in
    @Test
    public void getInfoActivityShowsSetInfoOutput() throws Exception {
        GetInfoActivity info = Robolectric.buildActivity(GetInfoActivity.class).setup().get();
        TextView out = (TextView) view(info, "info");
        ((EditText) view(info, "role_name")).setText("hero");
        // Button one calls setInfo while logged out, so the prompt to log in is appended.
        view(info, "one").performClick();
        assertTrue(out.getText().toString().startsWith("传递参数 = \nRoleInfo{roleName='hero'"));
        assertTrue(out.getText().toString().endsWith("}\n请先登录"));

        // Registers hero01 through quickLogin to get a real token from the test server, then marks
        // the SDK logged in with it.
        NewLoginBean reg = NewLoginBean.parseJson(GetDataImpl.getInstance(app())
                .quickLogin("{\"username\":\"hero01\",\"password\":\"secret1\"}"));
        YxfUserInfo user = new YxfUserInfo();
        user.username = "hero01";
        user.setToken(reg.getData().getToken());
        SDKAppService.yxfUserInfo = user;
        SDKAppService.isLogin = true;
        view(info, "two").performClick();
        // The report's reply arrives asynchronously, so the text is awaited.
        waitFor(() -> out.getText().toString().contains("返回结果"));
        assertTrue(out.getText().toString().endsWith("\n返回结果 = \nRoleResult{code=0, message='上报成功'}"));
        assertEquals("hero", server.roles().get(0).getString("roleName"));
        // Button two's report reaches the server with type 2.
        assertEquals(2, server.roles().get(0).getInt("type"));
    }

    // FloatWebActivity: the protocol page shows the title bar rl_wx, a plain page hides it; ix is registered
    @Test
    public void floatWebActivityShowsTitleBarOnProtocolPage() {
        String url = server.url() + "/protocol";
        // isCenter("protocol") marks this as the protocol page, which shows rl_wx.
        FloatWebActivity.jump(game, url, FloatWebActivity.Settings.create().isCenter("protocol"), false);
        FloatWebActivity protocol = open(FloatWebActivity.class);
        assertEquals(View.VISIBLE, view(protocol, "rl_wx").getVisibility());
        WebView wv = (WebView) view(protocol, "wx");
        assertEquals(url, shadowOf(wv).getLastLoadedUrl());
        // The WebView exposes an IX instance to page scripts under the name ix.
        assertTrue(shadowOf(wv).getJavascriptInterface("ix") instanceof IX);

        // Default settings with the same URL give the plain page without the title bar.
        FloatWebActivity.jump(game, url, FloatWebActivity.Settings.create(), false);
        FloatWebActivity plain = open(FloatWebActivity.class);
        assertEquals(View.GONE, view(plain, "rl_wx").getVisibility());
    }
}
