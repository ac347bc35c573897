/*
 * Covers the SDK's web page activity, role reporting and the heartbeat against GameServer. login
 * registers player09 through AccountLoginTest helpers and waits until the callback has recorded
 * one code. Robolectric only records a started activity, so web calls jump and startedWeb then
 * builds FloatWebActivity from the recorded intent. close finishes the activity before its
 * lifecycle is torn down.
 */
package com.game.sdk;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.RolecallBack;
import com.game.sdk.domain.onRoleListener;
import com.game.sdk.ui.dialog.GeneralDialog;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.ui.mainUI.GetInfoActivity;
import com.game.sdk.ui.weight.IX;
import com.game.sdk.util.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.game.sdk.AccountLoginTest.type;
import static com.game.sdk.AccountLoginTest.v;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebRoleHeartbeatTest extends SdkTestBase {

    /**
     * Login callback codes in arrival order; the heartbeat test expects 0 from the login, then 1
     * when the player closes the page.
     */
    private final List<Integer> codes = new ArrayList<>();
    private final LogincallBack callBack = (code, user, cpToken) -> codes.add(code);

    /**
     * The account is registered first so the password login can succeed. Waiting for one code
     * makes sure the login answer has arrived before the test goes on.
     */
    private void login() throws Exception {
        AccountLoginTest.post(Constants.NEW_REGUSER, "username", "player09", "password", "secret9");
        AccountLoginTest.passwordLogin(game, callBack, "player09", "secret9");
        waitFor(() -> codes.size() == 1);
    }

    private static ActivityController<FloatWebActivity> startedWeb() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(FloatWebActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FloatWebActivity.class, intent).setup();
    }

    private ActivityController<FloatWebActivity> web(String url, FloatWebActivity.Settings settings) {
        FloatWebActivity.jump(game, url, settings, false);
        return startedWeb();
    }

    private static void close(ActivityController<FloatWebActivity> c) {
        // finish comes before pause, stop and destroy, so the activity already reports isFinishing
        // while it winds down.
        c.get().finish();
        c.pause().stop().destroy();
    }

    // Protocol page shows its title bar; pay page reports a PayResult on close; anti page closed by the page gives no code 1.
    @Test
    public void webPages() throws Exception {
        ActivityController<FloatWebActivity> c = web("http://hybrid.example/#/potocol",
                FloatWebActivity.Settings.create().isCenter("protocol"));
        assertEquals(View.VISIBLE, v(c.get().getWindow().getDecorView(), "rl_wx").getVisibility());
        v(c.get().getWindow().getDecorView(), "iv_wx").performClick();
        assertTrue(c.get().isFinishing());

        List<Integer> pays = new ArrayList<>();
        // The listener is a static on GameSDKApi, so it is cleared after the page closes to keep
        // it out of later tests.
        GameSDKApi.sOnPayStatusChanged = result -> pays.add(result.getCode());
        c = web(Constants.WEBVIEWURL + "/pay", FloatWebActivity.Settings.create().isPay(true));
        // Nothing is reported while the pay page is open; the single code 0 arrives only on close.
        assertTrue(pays.isEmpty());
        close(c);
        GameSDKApi.sOnPayStatusChanged = null;
        assertEquals(Arrays.asList(0), pays);

        SDKAppService.logincallBack = callBack;
        c = web(Constants.WEBVIEWURL + "/anti/addiction", FloatWebActivity.Settings.create().canCancel(false));
        new IX(c.get()).close();
        c.pause().stop().destroy();
        // Even with logincallBack set, this close gives no code, and closeFromWebAtAddiction is
        // false again after destroy.
        assertTrue(codes.isEmpty());
        assertFalse(FloatWebActivity.closeFromWebAtAddiction);
    }

    // GetInfoActivity asks for a login first, then reports the role to the server and shows its answer.
    @Test
    public void roleInfoNeedsLoginThenReachesServer() throws Exception {
        GetInfoActivity a = Robolectric.buildActivity(GetInfoActivity.class).setup().get();
        View d = a.getWindow().getDecorView();
        TextView info = (TextView) v(d, "info");
        type(d, "role_name", "hero");
        type(d, "level", "12");
        type(d, "service_id", "s1");
        v(d, "one").performClick();
        // Without a login, the report never reaches the server. errors is read with no wait, so
        // getRoleInfo must call onError synchronously, exactly once.
        assertTrue(info.getText().toString().endsWith("请先登录"));
        List<RolecallBack> errors = new ArrayList<>();
        GameSDKApi.getInstance(a).getRoleInfo(a, new RoleInfo(), Constants.TYPE_CREATE_ROLE, new onRoleListener() {
            public void onSuccess(RolecallBack r) { }
            public void onError(RolecallBack r) { errors.add(r); }
        });
        assertEquals(1, errors.size());

        login();
        v(d, "one").performClick();
        waitFor(() -> info.getText().toString().contains("返回结果"));
        // roles() returns a copy of what the server stored. The server stores a report only when
        // the username and token match, so this entry shows the login above took effect.
        JSONObject role = server.roles().get(0);
        assertEquals(1, role.getInt("type"));
        assertEquals("hero", role.getString("roleName"));
        assertEquals("player09", role.getString("username"));
    }

    // After login the heartbeat shows the warning at status 3, opens the anti page once at 2 and stops; the player closing it gives code 1.
    @Test
    public void heartbeatWarnsThenOpensAntiAddictionPage() throws Exception {
        login();
        // For example, a heartbeat report of 60 s leaves 100 - 60 = 40 s, inside the 50 s margin.
        // The server then answers status 3 with (40 + 59) / 60 = 1 minute, as the dialog shows. A
        // second 60 s leaves -20 s, which gives status 2.
        server.setPlayLimit(100);
        server.setWarnMargin(50);
        // Advancing the main looper's clock by one interval lets the SDK's timed heartbeat run.
        // Its request finishes on another thread, hence the waitFor.
        ShadowLooper.idleMainLooper(SDKAppService.onlineTime, TimeUnit.SECONDS);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GeneralDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您今日游戏时间还剩1分钟", ((TextView) v(dialog.getWindow().getDecorView(), "tv_content")).getText().toString());

        ShadowLooper.idleMainLooper(SDKAppService.onlineTime, TimeUnit.SECONDS);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        ActivityController<FloatWebActivity> c = startedWeb();
        assertEquals(Constants.WEBVIEWURL + "/anti/addiction", c.getIntent().getStringExtra("url"));
        // A third interval, a sleep for any request still in flight, and an idle. If no activity
        // has started after that, the heartbeat stopped after opening the page once.
        ShadowLooper.idleMainLooper(SDKAppService.onlineTime, TimeUnit.SECONDS);
        Thread.sleep(500);
        idle();
        assertNull(shadowOf(app()).peekNextStartedActivity());
        close(c);
        assertEquals(Arrays.asList(0, 1), codes);
    }
}
