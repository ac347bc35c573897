/*
 * Tests quick login, which hands off to a companion app. The app's package is registered with the
 * shadow package manager, LoginActivity's quick entry opens LoginQuickActivity, and its login
 * button starts the app for a result. buffAnswers plays the app's reply back into the activity,
 * and the SDK then exchanges the returned token with the test server for a phone and continues
 * into phone login. Each attempt also caches a buried point whose result field, read by
 * lastQuickResult, tells which outcome occurred.
 */
package com.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ImageView;

import com.game.sdk.ui.mainUI.LoginQuickActivity;
import com.game.sdk.ui.mainUI.SubAccountActivity;
import com.game.sdk.util.MResource;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static com.game.sdk.PhoneLoginTest.PHONE;
import static com.game.sdk.PhoneLoginTest.click;
import static com.game.sdk.PhoneLoginTest.openLogin;
import static com.game.sdk.PhoneLoginTest.started;
import static com.game.sdk.PhoneLoginTest.subAccounts;
import static com.game.sdk.PhoneLoginTest.v;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuickLoginTest extends SdkTestBase {

    /**
     * Package the SDK starts for joint login; installing or deleting it switches between the
     * app-present and app-missing paths.
     */
    private static final String BUFF = "com.anjiu.buff";

    private LoginQuickActivity openQuick() throws Exception {
        PackageInfo buff = new PackageInfo();
        buff.packageName = BUFF;
        // Installs a stub package with that name so the SDK finds the companion app.
        shadowOf(app().getPackageManager()).installPackage(buff);
        click(v(openLogin(game, null), "quick"));
        return Robolectric.buildActivity(LoginQuickActivity.class, started(LoginQuickActivity.class)).setup().get();
    }

    private static void buffAnswers(LoginQuickActivity q, int result, Intent data) {
        click(v(q, "login"));
        Intent sent = shadowOf(q).getNextStartedActivityForResult().intent;
        // The result request also appears in the ordinary started queue, and reading it there
        // consumes it, so later started() calls see only new intents.
        assertEquals(sent, shadowOf(app()).getNextStartedActivity());
        assertEquals(BUFF, sent.getComponent().getPackageName());
        // The game id 101 reaches the companion app as an int extra.
        assertEquals(101, sent.getIntExtra("gameid", 0));
        // Delivers result code and data to the activity as if the companion app had returned.
        shadowOf(q).receiveResult(sent, result, data);
        idle();
    }

    private static String lastQuickResult() throws Exception {
        // Defaults to an empty array when nothing is cached; the last entry is the newest point.
        JSONArray points = new JSONArray(app().getSharedPreferences("buried_point", 0).getString("buried_point", "[]"));
        JSONObject p = points.getJSONObject(points.length() - 1);
        assertEquals(1001, p.getInt("module"));
        // Module 1001, event 10 marks quick-login outcomes.
        assertEquals(10, p.getInt("event"));
        return p.getString("result");
    }

    // The companion app's token -> buff phone -> phone login -> SubAccountActivity with the buff icon.
    @Test
    public void jointLoginOpensSubAccountsWithBuffIcon() throws Exception {
        server.addBuffToken("buff-token", PHONE);
        LoginQuickActivity q = openQuick();
        // code 0 with data is the success reply; the data is the token the server maps to PHONE.
        buffAnswers(q, Activity.RESULT_OK, new Intent().putExtra("code", 0).putExtra("data", "buff-token"));
        Intent i = started(SubAccountActivity.class);
        assertEquals(PHONE, i.getStringExtra("phone"));
        assertEquals("0", lastQuickResult());
        assertTrue(q.isFinishing());
        SubAccountActivity s = subAccounts(i);
        ImageView icon = (ImageView) v(s, "iv_icon");
        int buffIcon = MResource.getIdentifier(s, "drawable", "a_sdk_buff_icon");
        // The icon is awaited until its drawable comes from the buff icon resource.
        waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == buffIcon);
    }

    // Joint login failures: cancel, back out, unknown token, no code, phone login refused, app gone; each toasts and re-enables login, all but no code are collected.
    @Test
    public void jointLoginFailuresToastAndCollect() throws Exception {
        LoginQuickActivity q = openQuick();
        // A code extra of 1 is a cancel inside the companion app, recorded as result 4.
        buffAnswers(q, Activity.RESULT_OK, new Intent().putExtra("code", 1));
        assertEquals("登录取消", lastToast());
        assertEquals("4", lastQuickResult());
        // RESULT_CANCELED with no data is a back-out, recorded as result 2.
        buffAnswers(q, Activity.RESULT_CANCELED, null);
        assertEquals("登录取消，请重试", lastToast());
        assertEquals("2", lastQuickResult());
        // A token the server doesn't know fails during the exchange, so the toast is awaited;
        // result 6.
        buffAnswers(q, Activity.RESULT_OK, new Intent().putExtra("code", 0).putExtra("data", "unknown"));
        waitFor(() -> "联合登录token无效".equals(lastToast()));
        assertEquals("6", lastQuickResult());
        // An empty reply gives the unknown-error toast; its point is not checked because this
        // reply collects none.
        buffAnswers(q, Activity.RESULT_OK, new Intent());
        assertEquals("未知错误", lastToast());
        // The server maps this token to 123, which fails the phone rule during phone login; the
        // progress dialog must be gone afterwards.
        server.addBuffToken("bad-phone", "123");
        buffAnswers(q, Activity.RESULT_OK, new Intent().putExtra("code", 0).putExtra("data", "bad-phone"));
        waitFor(() -> "手机号不合法".equals(lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With the package gone, the login button fails before any intent is sent, recorded as
        // result 1.
        shadowOf(app().getPackageManager()).deletePackage(BUFF);
        click(v(q, "login"));
        assertEquals("登录失败，未安装Buff app", lastToast());
        assertEquals("1", lastQuickResult());
    }
}
