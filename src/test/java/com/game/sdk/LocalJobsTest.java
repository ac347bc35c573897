/*
 * Exercises SDK pieces that run without screens: the file provider's authority check and content
 * URIs, buried-point caching and upload, saved login tokens, session reset, the floating hide
 * tip's sizing, and the DJVGen holder. Each test works against the app context and game activity
 * from SdkTestBase. The buried-point test reads the shared-preferences cache directly through
 * cached() to see what CollectData and IX stored before and after an upload. Tests that set static
 * SDKAppService fields put back, at the end, the ones clean() keeps, so later tests start from the
 * same state.
 */
package com.game.sdk;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.View;

import com.game.sdk.bean.BuffInfo;
import com.game.sdk.domain.BuffPhoneRes;
import com.game.sdk.domain.GameUserInfo;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.plugin.gen.DJVGen;
import com.game.sdk.plugin.gen.IDJV;
import com.game.sdk.provider.GameFileProvider;
import com.game.sdk.task.CollectData;
import com.game.sdk.ui.floatView.RocketLauncher;
import com.game.sdk.ui.weight.IX;
import com.game.sdk.util.MResource;
import com.game.sdk.util.TokenKit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class LocalJobsTest extends SdkTestBase {

    /**
     * Returns the raw JSON array text the buried-point code keeps under one key in the
     * buried_point preferences; an empty string means nothing is cached, which the post-upload
     * assertion relies on.
     */
    private static String cached() {
        return app().getSharedPreferences("buried_point", Context.MODE_PRIVATE).getString("buried_point", "");
    }

    // Manifest authority passes; files/ gets a content uri (path cache dropped: each test has a new data dir)
    @Test
    public void fileProviderChecksAuthorityAndGivesContentUri() throws Exception {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        assertTrue(GameFileProvider.checkFileProvider(app()));
        // The file is never created; the URI is built only from its path under getFilesDir().
        File file = new File(app().getFilesDir(), "apk/game.apk");
        Uri uri = GameFileProvider.getUriForFile(app(), file);
        // The URI is the provider authority, then the files root name, then the path relative to
        // getFilesDir().
        assertEquals("content://com.game.sdk.sdkinsapk/files/apk/game.apk", uri.toString());
    }

    // Native and H5 (through IX) points are cached, uploaded as dataList, cache cleared
    @Test
    public void buriedPointsAreCachedUploadedAndCleared() throws Exception {
        // Uploading first empties whatever earlier SDK work left in the cache, so the count of 2
        // below covers only the points added here.
        CollectData.getInstance().upload(app());
        // A native point carrying the phone; it becomes cache entry 0 with tag click, and the
        // server later sees it as module 1001, event 5.
        CollectData.getInstance().collect(app(), CollectData.LOGIN, CollectData.LOGIN_GET_SMS, "13800138000");
        IX ix = new IX(game);
        // IX takes the H5 point as a JSON string; this input has no gameId, yet the server later
        // sees gameId 101 on it.
        ix.collect("{\"module\":1010,\"event\":3,\"username\":\"h5user\"}");
        // Unparseable input is dropped without throwing, so the cache still holds exactly two
        // entries.
        ix.collect("not json");
        JSONArray cache = new JSONArray(cached());
        assertEquals(2, cache.length());
        assertEquals("13800138000", cache.getJSONObject(0).getString("phoneNumber"));
        assertEquals("click", cache.getJSONObject(0).getString("tag"));
        // H5 points carry no tag field, unlike native ones.
        assertFalse(cache.getJSONObject(1).has("tag"));

        CollectData.getInstance().upload(app());
        // upload empties the cache at once, before the server has the points, so the server side
        // is awaited rather than checked directly.
        assertEquals("", cached());
        waitFor(() -> server.buriedPoints().size() == 2);
        List<JSONObject> points = server.buriedPoints();
        assertEquals(1001, points.get(0).getInt("module"));
        assertEquals(5, points.get(0).getInt("event"));
        assertEquals("101", points.get(0).getString("gameId"));
        assertEquals("h5user", points.get(1).getString("username"));
        assertEquals("101", points.get(1).getString("gameId"));
        // After an upload the cache starts fresh with one entry; the final upload leaves it empty
        // again.
        CollectData.getInstance().collect(app(), CollectData.FLOAT, CollectData.FLOAT_CLICK, "1");
        assertEquals(1, new JSONArray(cached()).length());
        CollectData.getInstance().upload(app());
    }

    // Saved accounts, last login overall and by type, clearing replaces the token with ""
    @Test
    public void tokenKitSavesClearsAndKeepsLastLoginByType() throws Exception {
        // Each save records the account and makes it the last login for its type and overall; the
        // phone entry also keeps the chosen sub-account as select_username.
        TokenKit.saveUserInfo(app(), "sub1", "13800138000", "pt1", TokenKit.Type.phone);
        TokenKit.saveUserInfo(app(), "player1", "", "tk1", TokenKit.Type.username);
        // The later username save takes the overall last-login slot.
        assertEquals("username", TokenKit.getLastLoginInfo(app()).getString("type"));
        JSONObject phone = TokenKit.getLastLoginInfo(app(), TokenKit.Type.phone);
        assertEquals("13800138000", phone.getString("phone"));
        assertEquals("pt1", phone.getString("token"));
        assertEquals("sub1", phone.getString("select_username"));
        // A type never saved gives an empty JSONObject, not null.
        assertEquals(0, TokenKit.getLastLoginInfo(app(), TokenKit.Type.buff).length());

        // Saving player1 again updates its entry instead of adding one, as the count of 2 below
        // shows.
        TokenKit.saveUserInfo(app(), "player1", "", "tk2", TokenKit.Type.username);
        TokenKit.clearUserInfo(app(), "player1", "", TokenKit.Type.username);
        JSONArray all = TokenKit.getUserInfo(app());
        assertEquals(2, all.length());
        // Entries keep first-save order: the phone account at index 0, player1 at index 1.
        assertEquals("player1", all.getJSONObject(1).getString("username"));
        assertEquals("", all.getJSONObject(1).getString("token"));
        assertEquals("", TokenKit.getLastLoginInfo(app(), TokenKit.Type.username).getString("token"));
        assertEquals("", TokenKit.getLastLoginInfo(app()).getString("token"));

        // A phone that was never saved matches no entry, so the saved phone token is untouched.
        TokenKit.clearUserInfo(app(), "", "13900000000", TokenKit.Type.phone);
        assertEquals("pt1", TokenKit.getLastLoginInfo(app(), TokenKit.Type.phone).getString("token"));
        // Clearing the real phone leaves the overall last login on the username type.
        TokenKit.clearUserInfo(app(), "", "13800138000", TokenKit.Type.phone);
        assertEquals("username", TokenKit.getLastLoginInfo(app()).getString("type"));
    }

    // clean() resets the session fields it names and leaves the others
    @Test
    public void cleanResetsOnlyTheSessionFields() throws Exception {
        // One BuffPhoneRes fills both preLoadBuffToken and sBuffData, so assertSame can show
        // sBuffData keeps its object while preLoadBuffToken is nulled.
        BuffPhoneRes buff = new BuffPhoneRes(0, "ok");
        SDKAppService.isLogin = true;
        SDKAppService.buffLogin = true;
        SDKAppService.preLoadBuffInfo = BuffInfo.parse("{\"token\":\"t\"}");
        SDKAppService.preLoadBuffToken = buff;
        SDKAppService.yxfUserInfo = new YxfUserInfo();
        SDKAppService.gameUserInfo = new GameUserInfo();
        SDKAppService.sBuffData = buff;
        SDKAppService.fanChannel = "fan";
        SDKAppService.lastLoginTime = 42L;
        SDKAppService.clean();
        assertFalse(SDKAppService.isLogin);
        assertFalse(SDKAppService.buffLogin);
        assertNull(SDKAppService.preLoadBuffInfo);
        assertNull(SDKAppService.preLoadBuffToken);
        assertNull(SDKAppService.yxfUserInfo);
        assertNull(SDKAppService.gameUserInfo);
        assertSame(buff, SDKAppService.sBuffData);
        assertEquals("fan", SDKAppService.fanChannel);
        assertEquals(42L, SDKAppService.lastLoginTime);
        // gameid also keeps its value of 101.
        assertEquals("101", SDKAppService.gameid);
        // clean() leaves these three set, so they are reset by hand here.
        SDKAppService.sBuffData = null;
        SDKAppService.fanChannel = null;
        SDKAppService.lastLoginTime = 0;
    }

    // The hide tip inflates its layout and sizes the inner box to the screen width by 90 dp
    @Test
    public void rocketLauncherInflatesAndSizesHideTip() {
        // Building the launcher inflates the hide-tip layout and sets the static width and height
        // that the last two asserts compare against.
        RocketLauncher launcher = new RocketLauncher(game);
        View in = launcher.findViewById(MResource.getIdentifier(game, "id", "rl_in_hide_tip"));
        DisplayMetrics dm = game.getResources().getDisplayMetrics();
        // The width equals the screen width within one density unit; at density 2.0 a 720 px
        // screen passes with any width from 718 to 722.
        assertEquals(dm.widthPixels, in.getLayoutParams().width, dm.density);
        // The height is 90 dp rounded to pixels: density 1.5 gives 135.
        assertEquals(Math.round(90 * dm.density), in.getLayoutParams().height);
        assertEquals(in.getLayoutParams().width, RocketLauncher.width);
        assertEquals(in.getLayoutParams().height, RocketLauncher.height);
    }

    // DJVGen keeps the last non-null IDJV
    @Test
    public void djvGenKeepsLastNonNull() {
        IDJV first = new IDJV() { };
        IDJV second = new IDJV() { };
        DJVGen.getInstance().set(first);
        // A null set is ignored, so first is still held.
        DJVGen.getInstance().set(null);
        assertSame(first, DJVGen.getInstance().get());
        DJVGen.getInstance().set(second);
        assertSame(second, DJVGen.getInstance().get());
    }
}
