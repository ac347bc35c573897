/*
 * Checks what the SDK does at start and when the game asks for a login. The first test reads the
 * state left by the base setup's provider start. It then changes the server's interval and writes
 * a saved buff token file, so that a second provider start must pick up both. The second test
 * calls login three times and each time takes the next started intent from the shadow application,
 * to see which screen and login type the SDK chooses.
 */
package com.game.sdk;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.game.sdk.ui.mainUI.LoginActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.ui.mainUI.LoginQuickActivity;
import com.game.sdk.util.ContextManager;
import com.game.sdk.util.TokenKit;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends SdkTestBase {

    // The provider's start fills context, device, the server's heartbeat interval and checks a saved buff token.
    @Test
    public void providerStartFillsContextDeviceAndServerInterval() throws Exception {
        assertSame(app(), ContextManager.getGlobalContext().getApplicationContext());
        assertNotNull(SDKAppService.dm);
        // 60 is GameServer's default heartbeat, which init answers as onlineTime.
        assertEquals(60, SDKAppService.onlineTime);
        server.setHeartbeatInterval(45);
        server.addBuffToken("saved-buff", "13800000009");
        // The file must exist before the second start; addBuffToken above maps its token to the
        // phone the test expects.
        File buff = new File(Constants.bf_token);
        buff.getParentFile().mkdirs();
        Files.write(buff.toPath(), "{\"token\":\"saved-buff\"}".getBytes("UTF-8"));
        startProvider();
        waitFor(() -> SDKAppService.onlineTime == 45 && SDKAppService.preLoadBuffToken != null);
        assertEquals("13800000009", SDKAppService.preLoadBuffToken.getData().getPhone());
        buff.delete();
    }

    // Login opens LoginActivity with the last type, LoginQuickActivity after a buff login with the app installed.
    @Test
    public void loginOpensLoginOrQuickScreen() {
        GameSDKApi api = GameSDKApi.getInstance(game);
        api.login((code, user, cpToken) -> { });
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("phone", intent.getStringExtra(LoginActivity.KEY_TYPE));

        // After a saved buff login, the next login passes "buff" instead of "phone" in KEY_TYPE.
        TokenKit.saveUserInfo(app(), "", "13800000001", "t1", TokenKit.Type.buff);
        api.login((code, user, cpToken) -> { });
        intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("buff", intent.getStringExtra(LoginActivity.KEY_TYPE));

        // Installing a package with this name in the shadow package manager is what switches the
        // third login to LoginQuickActivity.
        PackageInfo buff = new PackageInfo();
        buff.packageName = "com.anjiu.buff";
        shadowOf(app().getPackageManager()).installPackage(buff);
        api.login((code, user, cpToken) -> { });
        assertEquals(LoginQuickActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
