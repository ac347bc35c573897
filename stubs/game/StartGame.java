package game;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.SDKAppService;
import com.game.sdk.provider.GameFileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.GameServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric stands in for the phone. It starts the server stand-in on a free loopback
 * port, lets GameFileProvider start the SDK as a phone does at process start, opens the example game
 * and prints which SDK screen opened and the texts it shows.
 * Run: mvn -B -q test -Dtest=StartGame -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void start() throws Exception {
        GameServer server = GameServer.start(0);
        System.setProperty("sdk.host", server.url());
        System.out.println("server stand-in at " + server.url());

        ProviderInfo info = RuntimeEnvironment.getApplication().getPackageManager().getProviderInfo(
                new ComponentName(RuntimeEnvironment.getApplication(), GameFileProvider.class), PackageManager.GET_META_DATA);
        Robolectric.buildContentProvider(GameFileProvider.class).create(info);
        for (int i = 0; i < 500 && SDKAppService.onlineTime == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("SDK started, heartbeat every " + SDKAppService.onlineTime + " s");

        Robolectric.buildActivity(ExampleGameActivity.class).setup();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Class<? extends Activity> screenClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(screenClass, intent).setup().visible().get();
        System.out.println("SDK screen opened: " + screenClass.getSimpleName());
        printTexts(screen.getWindow().getDecorView());
        server.stop();
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println("  [" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
