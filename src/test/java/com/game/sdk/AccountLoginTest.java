/*
 * Drives the login screens end to end under Robolectric, using game, app, server, waitFor and
 * lastToast from SdkTestBase. Each test opens the real activities, types into views found by
 * resource name, clicks buttons and waits for the login callback, toasts or view changes. Accounts
 * and SMS codes are prepared by posting straight to the SDK endpoints with GetDataImpl.doRequest,
 * and outcomes are checked again the same way. The callback appends one line per login to results,
 * so the list's size counts logins.
 */
package com.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.domain.LogincallBack;
import com.game.sdk.ui.mainUI.ForgetChoseActivity;
import com.game.sdk.ui.mainUI.ForgetPwdActivity;
import com.game.sdk.ui.mainUI.LoginActivity;
import com.game.sdk.ui.mainUI.LoginPwdFragment;
import com.game.sdk.ui.mainUI.LoginRegisterFragment;
import com.game.sdk.util.Constants;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.MResource;
import com.game.sdk.util.SpUtil;
import com.game.sdk.util.TokenKit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountLoginTest extends SdkTestBase {

    private final List<String> results = new ArrayList<>();
    /**
     * Each login is recorded as code, user.gameid, gameUsername and whether cpToken is 32
     * lowercase hex characters, for example "0 101 player01 true".
     */
    private final LogincallBack callBack = (code, user, cpToken) ->
            results.add(code + " " + user.gameid + " " + user.gameUsername + " " + cpToken.matches("[0-9a-f]{32}"));

    /**
     * Views are found by name, as the SDK itself does, so the tests do not depend on generated R
     * ids.
     */
    static View v(View root, String name) {
        return root.findViewById(MResource.getIdentifier(root.getContext(), "id", name));
    }

    static void type(View root, String name, String text) {
        ((TextView) v(root, name)).setText(text);
    }

    /**
     * Arguments alternate key and value, and an odd count throws ArrayIndexOutOfBoundsException. A
     * failed request makes doRequest return null, and parsing that throws, failing the test.
     */
    static JSONObject post(String url, String... kv) throws Exception {
        JSONObject json = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            json.put(kv[i], kv[i + 1]);
        }
        return new JSONObject(GetDataImpl.doRequest(url, json.toString()));
    }

    /**
     * Takes the next activity the app started, checks that it is cls, and brings it through setup
     * to a visible, resumed state with the same intent.
     */
    static <T extends Activity> T started(Class<T> cls) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Searches only the fragments currently attached to the support FragmentManager, and fails if
     * none is of the given class.
     */
    static View page(LoginActivity a, Class<? extends Fragment> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(cls + " not shown");
    }

    /**
     * login must start LoginActivity; started fails otherwise.
     */
    static LoginActivity openLogin(Activity game, LogincallBack cb) {
        GameSDKApi.getInstance(game).login(cb);
        return started(LoginActivity.class);
    }

    static LoginActivity passwordLogin(Activity game, LogincallBack cb, String user, String pwd) {
        LoginActivity a = openLogin(game, cb);
        // The second title-bar entry switches to the password page before its fields are looked
        // up.
        v(a.getWindow().getDecorView(), "login_topbar_ll2").performClick();
        View p = page(a, LoginPwdFragment.class);
        type(p, "et_account", user);
        type(p, "et_pwd", pwd);
        v(p, "btn_login").performClick();
        return a;
    }

    // Password login reaches the game with code 0 and the CP token, then the saved token logs in automatically.
    @Test
    public void passwordLoginThenAutomaticTokenLogin() throws Exception {
        // The account is created through the register endpoint directly, without the UI.
        post(Constants.NEW_REGUSER, "username", "player01", "password", "secret1");
        LoginActivity a = passwordLogin(game, callBack, "player01", "secret1");
        waitFor(() -> results.size() == 1);
        assertEquals("0 101 player01 true", results.get(0));
        // On success the login activity finishes itself and SDKAppService.isLogin is true.
        assertTrue(a.isFinishing() && SDKAppService.isLogin);
        // The last login is saved with type username and with the token the SDK now holds; the
        // automatic login below relies on it.
        JSONObject saved = TokenKit.getLastLoginInfo(app());
        assertEquals("username", saved.optString("type"));
        assertEquals(SDKAppService.yxfUserInfo.getToken(), saved.optString("token"));

        // With auto-login on, opening the login again fills in the saved account and logs in
        // without a click.
        SpUtil.setAutoLogin(true);
        LoginActivity b = openLogin(game, callBack);
        View p = page(b, LoginPwdFragment.class);
        assertEquals("player01", ((TextView) v(p, "et_account")).getText().toString());
        waitFor(() -> results.size() == 2);
        assertEquals("0 101 player01 true", results.get(1));
        assertTrue(b.isFinishing());
    }

    // Account login errors: a wrong password toasts the server's message; a rejected saved token is cleared.
    @Test
    public void wrongPasswordAndBadSavedToken() throws Exception {
        post(Constants.NEW_REGUSER, "username", "player02", "password", "secret2");
        LoginActivity a = passwordLogin(game, callBack, "player02", "wrong22");
        // Once the error toast appears, the login button is enabled again so the player can retry.
        waitFor(() -> "账号或密码错误".equals(lastToast()));
        assertTrue(v(page(a, LoginPwdFragment.class), "btn_login").isEnabled());

        // Saves player02 with a token the server does not accept, so clicking login tries that
        // token.
        TokenKit.saveUserInfo(app(), "player02", "", "badtoken", TokenKit.Type.username);
        View p = page(openLogin(game, callBack), LoginPwdFragment.class);
        v(p, "btn_login").performClick();
        waitFor(() -> "登录已失效，请重新登录".equals(lastToast()));
        // After the rejection the saved token is emptied and the password field cleared, and no
        // login ever reached the callback in this test.
        assertEquals("", TokenKit.getLastLoginInfo(app(), TokenKit.Type.username).optString("token"));
        assertEquals("", ((TextView) v(p, "et_pwd")).getText().toString());
        assertTrue(results.isEmpty());
    }

    // The register page gets a proposed name, registers it with a password and logs the game in.
    @Test
    public void quickRegistrationLogsIn() throws Exception {
        LoginActivity a = openLogin(game, callBack);
        ((ViewPager) v(a.getWindow().getDecorView(), "content")).setCurrentItem(2);
        View p = page(a, LoginRegisterFragment.class);
        TextView account = (TextView) v(p, "et_account");
        waitFor(() -> account.getText().length() > 0);
        String name = account.getText().toString();
        type(p, "et_pwd", "secret3");
        v(p, "btn_login").performClick();
        waitFor(() -> results.size() == 1);
        assertEquals("0 101 " + name + " true", results.get(0));
        // Logging in with the new name and password at the account-password endpoint returns code
        // 0, which shows the registration stored the password.
        assertEquals(0, post(Constants.NEW_ACC_PWD_LOGIN, "username", name, "password", "secret3").getInt("code"));
    }

    // A phone-bound account resets its password by SMS code; the new password logs in.
    @Test
    public void forgotPasswordResetByPhone() throws Exception {
        // Sending an SMS and then logging in by SMS creates an account bound to the phone; the
        // account name is the first entry of data.userNames.
        post(Constants.GETVERTIFY, "mobile", "13900000001");
        String user = post(Constants.NEW_PHONE_LOGIN_SMS, "mobile", "13900000001", "code", server.lastCode("13900000001"))
                .getJSONObject("data").getJSONArray("userNames").getString(0);
        ForgetChoseActivity chose = Robolectric.buildActivity(ForgetChoseActivity.class).setup().get();
        v(chose.getWindow().getDecorView(), "rl_forget_pwd").performClick();
        View f = started(ForgetPwdActivity.class).getWindow().getDecorView();
        type(f, "et_account", user);
        v(f, "btn_next").performClick();
        // ll_phone becomes visible once the account check finds a bound phone, which is then shown
        // masked as 139****0001.
        waitFor(() -> v(f, "ll_phone").getVisibility() == View.VISIBLE);
        assertEquals("139****0001", ((TextView) v(f, "tv_phone")).getText().toString());
        v(f, "bt_send_code").performClick();
        // The send button stays disabled after a send, so both conditions are waited on together.
        waitFor(() -> "验证码已发送".equals(lastToast()) && !v(f, "bt_send_code").isEnabled());
        type(f, "et_code", server.lastCode("13900000001"));
        type(f, "et_pwd", "newpass1");
        v(f, "btn_confirm").performClick();
        waitFor(() -> "密码修改成功".equals(lastToast()));
        // After a successful reset the screen starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, post(Constants.NEW_ACC_PWD_LOGIN, "username", user, "password", "newpass1").getInt("code"));
    }

    // The other rows of the forgot screen: no bound phone shows the server's tip; forgot account opens QQ, or toasts when QQ is missing.
    @Test
    public void forgotWithoutPhoneAndForgotAccount() throws Exception {
        post(Constants.NEW_REGUSER, "username", "player04", "password", "secret4");
        View f = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get().getWindow().getDecorView();
        type(f, "et_account", "player04");
        v(f, "btn_next").performClick();
        TextView tip = (TextView) v(f, "tv_tip");
        waitFor(() -> tip.getVisibility() == View.VISIBLE);
        // For an account without a bound phone, the tip is visible and carries exactly this text.
        assertEquals("该账号未绑定手机，请联系客服找回", tip.getText().toString());

        View chose = Robolectric.buildActivity(ForgetChoseActivity.class).setup().get().getWindow().getDecorView();
        v(chose, "rl_forget_acc").performClick();
        // The toast matches the prompt in KeFuUtil.initQQ.
        assertEquals("请先安装手机QQ", lastToast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registering the QQ package with the shadow PackageManager makes the installed-app check
        // pass, so the second click starts a chat intent.
        shadowOf(app().getPackageManager()).installPackage(qq);
        v(chose, "rl_forget_acc").performClick();
        assertTrue(shadowOf(app()).getNextStartedActivity().getDataString().startsWith("mqqwpa://im/chat"));
    }
}
