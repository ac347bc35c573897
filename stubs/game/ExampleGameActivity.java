package game;

import android.app.Activity;
import android.os.Bundle;

import com.game.sdk.GameSDKApi;
import com.game.sdk.domain.GameUserInfo;
import com.game.sdk.domain.LogincallBack;

/**
 * Stand-in for the game that embeds the SDK: it does the host's part and no more. It gives the SDK
 * its ids, asks for the login and prints what the login callback gets.
 */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameSDKApi.getInstance(this).init("101", "1", "1");
        GameSDKApi.getInstance(this).login(new LogincallBack() {
            @Override
            public void callback(int code, GameUserInfo userInfo, String cpToken) {
                System.out.println("game: login code = " + code + ", user = " + userInfo + ", cpToken = " + cpToken);
            }
        });
    }
}
