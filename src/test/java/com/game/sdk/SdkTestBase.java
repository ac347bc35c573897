/*
 * Gives every SDK test the same fresh start: a new GameServer on a free port, with its URL in the
 * sdk.host property, SDKAppService statics reset, the provider start, a plain Activity as the
 * game, and init with the game's ids. Setup returns only once SDKAppService.onlineTime is above
 * zero, the sign that init's answer has arrived. Subclasses then use waitFor, idle and lastToast
 * to drive the main looper and read results, and the server stops after each test.
 */
package com.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.game.sdk.provider.GameFileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.GameServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in, points the SDK at it with sdk.host, and starts the SDK through its
 * provider as a phone does at process start; the game's activity is a plain Activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected GameServer server;
    protected Activity game;

    @Before
    public void startSdk() throws Exception {
        // Each test gets a new server with empty state; port 0 lets the system pick a free port.
        server = GameServer.start(0);
        System.setProperty("sdk.host", server.url());
        SDKAppService.clean();
        SDKAppService.isAutomatic = false;
        SDKAppService.logincallBack = null;
        // onlineTime is set to 0 so that the wait at the end of setup passes only once init has
        // written a new value.
        SDKAppService.onlineTime = 0;
        startProvider();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        GameSDKApi.getInstance(game).init("101", "1", "1");
        waitFor(() -> SDKAppService.onlineTime > 0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Creates GameFileProvider from its manifest declaration, as the phone does at process start. */
    protected static GameFileProvider startProvider() throws Exception {
        ProviderInfo info = app().getPackageManager().getProviderInfo(
                new ComponentName(app(), GameFileProvider.class), PackageManager.GET_META_DATA);
        return Robolectric.buildContentProvider(GameFileProvider.class).create(info).get();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, while the tasks work on their threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 10 s. Robolectric runs posted main-thread work only when the looper is
        // idled, so each round idles it first, then checks the condition and sleeps 10 ms.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }
}
