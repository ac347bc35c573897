/*
 * Drives the sub-account screen through helpers shared from PhoneLoginTest: smsLogin logs a phone
 * in, and subAccounts wraps the screen that opens. One test adds accounts through the add dialog
 * until GameServer's limit of 10 per phone, then opens the help dialog. The other checks a row for
 * auto-login and picks it, then expects a second login to pass both screens without input and give
 * the same game username.
 */
package com.game.sdk;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.game.sdk.domain.LogincallBack;
import com.game.sdk.ui.mainUI.LoginActivity;
import com.game.sdk.ui.mainUI.SubAccountActivity;
import com.game.sdk.util.SpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.game.sdk.PhoneLoginTest.PHONE;
import static com.game.sdk.PhoneLoginTest.click;
import static com.game.sdk.PhoneLoginTest.clickRow;
import static com.game.sdk.PhoneLoginTest.openLogin;
import static com.game.sdk.PhoneLoginTest.smsLogin;
import static com.game.sdk.PhoneLoginTest.started;
import static com.game.sdk.PhoneLoginTest.subAccounts;
import static com.game.sdk.PhoneLoginTest.text;
import static com.game.sdk.PhoneLoginTest.v;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SubAccountTest extends SdkTestBase {

    /**
     * Footer views are subtracted so that only sub-account rows are counted.
     */
    private static int rows(ListView list) {
        return list.getCount() - list.getFooterViewsCount();
    }

    // The add dialog creates sub-accounts up to 10, then the server's limit message; the help dialog opens and closes.
    @Test
    public void addSubAccountsUpToTheLimitAndHelp() throws Exception {
        SubAccountActivity s = subAccounts(smsLogin(server, game, PHONE, null));
        ListView list = (ListView) v(s, "list");
        click(v(s, "btn_add"));
        Dialog add = ShadowDialog.getLatestDialog();
        View ok = v(add.getWindow().getDecorView(), "btn_positive");
        // The phone login already created one sub-account, so k is the count expected after each
        // add. At k = 2 the count is 2, and at k = 11 the server refuses, so the count stays at
        // min(11, 10) = 10.
        for (int k = 2; k <= 11; k++) {
            // The dialog is already open on the first pass; later passes reopen it. add and ok are
            // taken once and reused, so the waits rely on the same dialog being shown again.
            if (k > 2) {
                click(v(s, "btn_add"));
            }
            click(ok);
            waitFor(() -> !add.isShowing());
            assertEquals(Math.min(k, 10), rows(list));
        }
        assertEquals("每个手机号最多可创建10个小号", lastToast());
        click(v(s, "help"));
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(text(v(help.getWindow().getDecorView(), "tv_content")).contains("最多可创建10个小号"));
        click(v(help.getWindow().getDecorView(), "btn_single"));
        assertFalse(help.isShowing());
    }

    // A checked row turns auto-login on; the next login runs by itself through both screens.
    @Test
    public void checkedRowLogsInAutomaticallyNextTime() throws Exception {
        String[] users = new String[2];
        int[] n = {0};
        // Each callback stores the game username in the next slot, so users[0] holds the manual
        // login and users[1] the automatic one.
        LogincallBack cb = (c, u, t) -> users[n[0]++] = u.gameUsername;
        SubAccountActivity s = subAccounts(smsLogin(server, game, PHONE, cb));
        View row = ((ListView) v(s, "list")).getChildAt(0);
        click(v(row, "check_area"));
        assertTrue(((CheckBox) v(row, "checkbox")).isChecked());
        clickRow(s, 0);
        waitFor(() -> n[0] == 1);
        assertTrue(SpUtil.isAutoLogin());
        LoginActivity login = openLogin(game, cb);
        // An INVISIBLE layout means the screen goes on without waiting for input.
        assertEquals(View.INVISIBLE, v(login, "layout").getVisibility());
        SubAccountActivity auto = subAccounts(started(SubAccountActivity.class));
        assertEquals(View.INVISIBLE, v(auto, "layout").getVisibility());
        waitFor(() -> n[0] == 2);
        assertEquals(users[0], users[1]);
        // The server builds this text from the last gameid an account logged in with, and 101 is
        // the id given to init.
        assertEquals("最近登录：游戏101", text(v(((ListView) v(auto, "list")).getChildAt(0), "info")));
    }
}
