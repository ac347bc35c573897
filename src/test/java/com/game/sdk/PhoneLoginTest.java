/*
 * Drives the phone-number login page end to end against the test server: asking for SMS or voice
 * codes, logging in with a code, picking a sub-account, input checks, server errors and reuse of
 * saved phones. The static helpers are shared with QuickLoginTest. openLogin starts the SDK login
 * and builds the LoginActivity it asked for, and phonePage finds the phone fragment's view.
 * askCode and smsLogin chain on from there to reach the sub-account screen, and started and
 * subAccounts turn the next started intent into a live activity. Every click asserts the view is
 * enabled and then idles the main looper, so posted work runs before the next step.
 */
package com.game.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.domain.GameUserInfo;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.ui.mainUI.LoginActivity;
import com.game.sdk.ui.mainUI.LoginPhoneFragment;
import com.game.sdk.ui.mainUI.SubAccountActivity;
import com.game.sdk.ui.weight.MyMaxHeightListView;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Tip;
import com.game.sdk.util.TokenKit;
import com.game.sdk.util.Util;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.GameServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhoneLoginTest extends SdkTestBase {

    /**
     * Passes the phone rule: 11 digits starting with 1.
     */
    static final String PHONE = "13800138000";

    /**
     * Resolves the id by resource name through MResource and takes the context from the view
     * itself, so it also works inside dialog windows.
     */
    static View v(View root, String id) {
        return root.findViewById(MResource.getIdentifier(root.getContext(), "id", id));
    }

    static View v(Activity a, String id) {
        return v(a.getWindow().getDecorView(), id);
    }

    /**
     * Asserting enabled first makes a click on a disabled button fail the test instead of silently
     * doing nothing.
     */
    static void click(View view) {
        assertTrue(view.isEnabled());
        view.performClick();
        idle();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static LoginActivity openLogin(Activity game, LogincallBack cb) {
        // login() only starts an intent; the activity is built from that same next-started intent
        // so it gets its extras.
        GameSDKApi.getInstance(game).login(cb);
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
    }

    /**
     * Searches all attached fragments for the phone fragment and fails the test when none is
     * attached.
     */
    static View phonePage(FragmentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof LoginPhoneFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no phone page");
    }

    static Intent started(Class<?> cls) throws Exception {
        // The start may follow a network reply, so it is awaited; getNextStartedActivity then
        // consumes the intent, so the next call sees only a newer one.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent i = shadowOf(app()).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    static String progress() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives the message only while the newest dialog is a showing ProgressDialog, otherwise
        // null; server errors are read from this message.
        return d instanceof ProgressDialog && d.isShowing() ? String.valueOf(shadowOf((ProgressDialog) d).getMessage()) : null;
    }

    static View askCode(GameServer server, View page, String phone) throws Exception {
        ((EditText) v(page, "et_phone")).setText(phone);
        click(v(page, "bt_vetify"));
        // Waits until the server has issued a code for this phone and the button text ends with s,
        // which marks a running countdown.
        waitFor(() -> server.lastCode(phone) != null && text(v(page, "bt_vetify")).endsWith("s"));
        return page;
    }

    static Intent smsLogin(GameServer server, Activity game, String phone, LogincallBack cb) throws Exception {
        View page = askCode(server, phonePage(openLogin(game, cb)), phone);
        ((EditText) v(page, "et_vetify")).setText(server.lastCode(phone));
        click(v(page, "btn_login"));
        // Returns the intent that opens the sub-account list, still unconsumed for subAccounts.
        return started(SubAccountActivity.class);
    }

    static SubAccountActivity subAccounts(Intent i) {
        return Robolectric.buildActivity(SubAccountActivity.class, i).setup().get();
    }

    static void clickRow(Activity a, int row) {
        // Goes through the ListView's item-click path, the same as a tap on that row.
        shadowOf((ListView) v(a, "list")).performItemClick(row);
        idle();
    }

    // The SMS code button gets a code from the server and runs the 60 s countdown.
    @Test
    public void smsCodeButtonGetsCodeAndCountsDown() throws Exception {
        View page = askCode(server, phonePage(openLogin(game, null)), PHONE);
        TextView bt = (TextView) v(page, "bt_vetify");
        assertFalse(bt.isEnabled());
        // Idling 61 virtual seconds runs the whole 60 s countdown plus its last tick; the button
        // then shows its resend text and is enabled again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新发送", text(bt));
        assertTrue(bt.isEnabled());
    }

    // Voice link -> voice dialog -> confirm -> the server issues a code and the countdown starts.
    @Test
    public void voiceCodeDialogSendsCodeAndCountsDown() throws Exception {
        View page = phonePage(openLogin(game, null));
        ((EditText) v(page, "et_phone")).setText(PHONE);
        // On this page tv_protocol opens the voice-code confirm dialog when the phone is valid.
        click(v(page, "tv_protocol"));
        Dialog d = ShadowDialog.getLatestDialog();
        // Confirming dismisses the dialog and asks the server for a code for the entered phone.
        click(v(d.getWindow().getDecorView(), "btn_positive"));
        View bt = v(page, "bt_vetify");
        waitFor(() -> server.lastCode(PHONE) != null && text(bt).endsWith("s"));
        assertFalse(bt.isEnabled());
        assertFalse(d.isShowing());
    }

    // SMS login -> sub-accounts -> row -> the game gets code 0, its user and CP token; TokenKit keeps it.
    @Test
    public void smsLoginThroughSubAccountReachesGame() throws Exception {
        List<Object[]> got = new ArrayList<>();
        // The callback records result code, user and CP token, in that order.
        Intent i = smsLogin(server, game, PHONE, (c, u, t) -> got.add(new Object[]{c, u, t}));
        ArrayList<String> subs = i.getStringArrayListExtra("sub_account");
        assertEquals(PHONE, i.getStringExtra("phone"));
        // This phone gets exactly one sub-account, which row 0 then selects.
        assertEquals(1, subs.size());
        SubAccountActivity a = subAccounts(i);
        clickRow(a, 0);
        waitFor(() -> got.size() == 1);
        GameUserInfo user = (GameUserInfo) got.get(0)[1];
        assertEquals(0, got.get(0)[0]);
        assertEquals(subs.get(0), user.gameUsername);
        assertEquals("101", user.gameid);
        assertFalse(((String) got.get(0)[2]).isEmpty());
        // Picking a row finishes the sub-account screen.
        assertTrue(a.isFinishing());
        JSONObject last = TokenKit.getLastLoginInfo(app());
        assertEquals("phone", last.optString("type"));
        assertEquals(PHONE, last.optString("phone"));
        // TokenKit stores the same token the sub-account intent carried.
        assertEquals(i.getStringExtra("token"), last.optString("token"));
    }

    // Input checks: empty / bad phone on the voice link (bad phone also keeps the code button off), blank code.
    @Test
    public void badInputToastsTips() throws Exception {
        View page = phonePage(openLogin(game, null));
        EditText phone = (EditText) v(page, "et_phone");
        click(v(page, "tv_protocol"));
        assertEquals(Tip.PHONE_EMPTY, lastToast());
        // A number starting with 2 fails the phone rule, so the code button stays disabled and the
        // voice link toasts PHONE_FALSE.
        phone.setText("23800138000");
        assertFalse(v(page, "bt_vetify").isEnabled());
        click(v(page, "tv_protocol"));
        assertEquals(Tip.PHONE_FALSE, lastToast());
        phone.setText(PHONE);
        ((EditText) v(page, "et_vetify")).setText("    ");
        // A code of only spaces counts as empty.
        click(v(page, "btn_login"));
        assertEquals(Tip.SEND_CODE_EMPTY, lastToast());
    }

    // Server failures: a wrong code shows the server's message and clears the code; server down shows "未知错误".
    @Test
    public void loginFailuresShowMessage() throws Exception {
        View page = askCode(server, phonePage(openLogin(game, null)), PHONE);
        EditText code = (EditText) v(page, "et_vetify");
        String right = server.lastCode(PHONE);
        // Picks a code sure to differ from the issued one: if the server issued 0000, 1111 is
        // sent.
        code.setText("0000".equals(right) ? "1111" : "0000");
        click(v(page, "btn_login"));
        waitFor(() -> "验证码错误".equals(progress()));
        assertEquals("", code.getText().toString());
        code.setText(right);
        // With the server stopped the request fails and the progress dialog shows the generic
        // error text.
        server.stop();
        click(v(page, "btn_login"));
        waitFor(() -> "未知错误".equals(progress()));
    }

    // Saved phones prefill the page, the list selects and deletes, login by the saved token.
    @Test
    public void savedPhonesPrefillSelectDeleteAndTokenLogin() throws Exception {
        String a = "13800138001";
        String b = "13800138002";
        // A one-element array so the lambda can count callback calls.
        int[] n = {0};
        LogincallBack cb = (c, u, t) -> n[0]++;
        clickRow(subAccounts(smsLogin(server, game, a, cb)), 0);
        waitFor(() -> n[0] == 1);
        // Separates the two logins by over a second before b is saved; the prefill below expects b
        // as the latest.
        Thread.sleep(1100);
        clickRow(subAccounts(smsLogin(server, game, b, cb)), 0);
        waitFor(() -> n[0] == 2);
        View page = phonePage(openLogin(game, cb));
        assertEquals(Util.SpiltPhone(b), text(v(page, "et_phone")));
        // The page prefills the latest phone in masked form and a four-star placeholder in place
        // of a code.
        assertEquals("****", text(v(page, "et_vetify")));
        click(v(page, "iv_userselect"));
        // The saved-phone list is the content view of the latest popup window.
        ListView list = (MyMaxHeightListView) shadowOf(app()).getLatestPopupWindow().getContentView();
        assertEquals(2, list.getCount());
        // Row 1 is the older phone a: rows run newest first.
        shadowOf(list).performItemClick(1);
        assertEquals(Util.SpiltPhone(a), text(v(page, "et_phone")));
        click(v(page, "iv_userselect"));
        View row0 = list.getChildAt(0);
        assertEquals(Util.SpiltPhone(b), text(v(row0, "tv_username")));
        // Deleting b from the list leaves one row; login then uses a's saved token without a code
        // and goes straight to the sub-account screen.
        v(row0, "ib_delete").performClick();
        assertEquals(1, list.getCount());
        click(v(page, "btn_login"));
        assertEquals(a, started(SubAccountActivity.class).getStringExtra("phone"));
    }
}
