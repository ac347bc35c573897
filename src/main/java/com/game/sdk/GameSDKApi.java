/*
 * Holds the SDK's process-wide state around the game's Activity. getInstance keeps that Activity
 * and its orientation, and SDK screens reuse them through setOrientation and the window-sizing
 * helpers. Login opens a login screen; on success, go_saveLoginSuccessData marks the session,
 * starts a main-thread heartbeat and reports to the game's LogincallBack. Each heartbeat tick runs
 * OnlineTask and reschedules itself. A successful tick shows a push tip on the game Activity; a
 * failed one cancels the loop and opens the anti-addiction page. Role reports run as RoleInfoTask
 * on the shared executor and reach both the listener and GetInfoActivity.
 */
package com.game.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.game.sdk.domain.BuffPhoneRes;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.GameUserInfo;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.PayResult;
import com.game.sdk.domain.PushBean;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.RoleResult;
import com.game.sdk.domain.RolecallBack;
import com.game.sdk.domain.SendVerifyListener;
import com.game.sdk.domain.onRoleListener;
import com.game.sdk.task.BPTask;
import com.game.sdk.task.BaseNetTask;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.InitTask;
import com.game.sdk.task.OnlineTask;
import com.game.sdk.ui.dialog.GeneralDialog;
import com.game.sdk.ui.dialog.PushMessage;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.ui.mainUI.GetInfoActivity;
import com.game.sdk.ui.mainUI.LoginActivity;
import com.game.sdk.ui.mainUI.LoginQuickActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.ContextManager;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.SpUtil;
import com.game.sdk.util.Tip;
import com.game.sdk.util.TokenKit;
import com.game.sdk.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 入口，游戏和 SDK 各界面都通过它调用。
 */
public class GameSDKApi {

    private static final String TAG = "-----GameSDKApi-----";
    /**
     * SDK 自己的界面所在的包；这些界面调用 getInstance 时不替换游戏的 Activity。
     */
    private static final String SDK_UI_PACKAGE = "com.game.sdk.ui.";
    /**
     * Appended to Constants.WEBVIEWURL to form the page opened when a heartbeat fails.
     */
    private static final String ROUTER_ADDICTION = "/anti/addiction";
    /**
     * 初始化未成功（onlineTime 为 0）时心跳的间隔秒数，OnlineTask 此时只记日志。
     */
    private static final int ONLINE_RETRY_SECONDS = 60;

    /**
     * volatile so the double-checked locking in getInstance never hands another thread a reference
     * before construction has finished.
     */
    private static volatile GameSDKApi instance;
    /**
     * Static for the whole process. It is set by the first getInstance call, whatever kind of
     * context that is, and afterwards only by a game Activity. Until a game Activity arrives, the
     * instanceof Activity checks below only log.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context acontext; // 游戏的 Activity
    /**
     * Updated together with acontext; setOrientation applies it to SDK screens.
     */
    private static int orientation = Constants.ORIENTATION_PORTRAIT; // 游戏的横竖屏

    /**
     * 由游戏设置，支付页面关闭时收到支付状态
     */
    public static OnPayStatusChanged sOnPayStatusChanged;

    /**
     * Main-looper handler, so heartbeat ticks run on the UI thread. startOnline and onFail must
     * remove callbacks from this same handler for cancelling to work.
     */
    private final Handler mOnlineHandler = new Handler(Looper.getMainLooper());

    private GameSDKApi() {
    }

    /**
     * Keeps the context it is called with as the game's context and takes the game's orientation
     * from it. Later calls replace it only with an Activity outside the SDK's own screens.
     */
    public static GameSDKApi getInstance(Context context) {
        // The unsynchronized test keeps later calls lock-free. The second test, inside the lock,
        // stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (GameSDKApi.class) {
                if (instance == null) {
                    instance = new GameSDKApi();
                }
            }
        }
        // Example: the first call sets acontext even with an Application context. A later call
        // from com.game.sdk.ui.mainUI.LoginActivity matches the prefix and leaves it unchanged,
        // while a call from the game's own Activity replaces it.
        if (acontext == null || (context instanceof Activity
                && !context.getClass().getName().startsWith(SDK_UI_PACKAGE))) {
            acontext = context;
            // Only a landscape configuration maps to landscape; portrait, square and undefined all
            // map to portrait.
            orientation = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? Constants.ORIENTATION_LANDSPACE : Constants.ORIENTATION_PORTRAIT;
        }
        return instance;
    }

    /**
     * Null until getInstance has been called once.
     */
    public static Context getAcontext() {
        return acontext;
    }

    /**
     * 进程启动时由 GameFileProvider.onCreate 调用
     */
    public static void onProviderCreate(Context context) {
        // Done first, before the SpUtil reads below, which are given no Context.
        ContextManager.injectGlobalContext(context);
        // Device data is read once per process and kept in SDKAppService.dm.
        SDKAppService.dm = new DeviceMsg(context);
        // 恢复保存的 buff 渠道信息
        SDKAppService.fanChannel = SpUtil.getFanChannel();
        SDKAppService.appUserId = SpUtil.getAppUserId();

        // Runs asynchronously and nothing here waits for it. While SDKAppService.onlineTime is
        // still 0, onlinePeriodMillis uses the 60-second fallback.
        new InitTask().executeOnExecutor(BaseNetTask.TASK_EXECUTOR);

        // 有 buff 信息时预先校验它的 token，BPTask 把结果存进 SDKAppService.preLoadBuffToken
        if (Util.checkAndUpdateBuffInfo(context)) {
            Map<String, String> params = new HashMap<>(4);
            params.put("token", SDKAppService.preLoadBuffInfo.token);
            BPTask.Call("https://sdkapiv2.example/sdkapi/apiv2/checkbufftoken", params, new IBaseCallBack<BuffPhoneRes>() {
                @Override
                public void onSuccess(BuffPhoneRes data) {
                    LogUtil.getInstance(TAG).business("buff token 校验成功：" + data);
                }

                @Override
                public void onFail(String error) {
                    LogUtil.getInstance(TAG).e("buff token 校验失败：" + error);
                }
            });
        }
    }

    /**
     * Stored statically. LoginSuccess copies gameid into the user info and RoleInfoTask sends it,
     * so calls made before init carry null ids.
     */
    public void init(String gameid, String appid, String agentid) {
        SDKAppService.gameid = gameid;
        SDKAppService.appid = appid;
        SDKAppService.agentid = agentid;
    }

    /**
     * Kept statically so go_saveLoginSuccessData can reach it later from whichever SDK screen
     * completes the login.
     */
    public void login(LogincallBack callBack) {
        SDKAppService.logincallBack = callBack;
        SDKAppService.isAutomatic = SpUtil.isAutoLogin();
        showUiLogin();
    }

    /**
     * 上次是 buff 登录且能联合登录时打开一键登录，否则打开登录界面
     */
    public void showUiLogin() {
        // optString yields "" when no type was saved, which falls through to LoginActivity.
        // acontext must already be set by getInstance.
        String lastType = TokenKit.getLastLoginInfo(acontext).optString(TokenKit.FIELD_TYPE);
        // Example: a last type of buff with canBuffLogin false still opens LoginActivity.
        if (TokenKit.Type.buff.name().equals(lastType) && Util.canBuffLogin(acontext)) {
            LoginQuickActivity.jump(acontext);
        } else {
            LoginActivity.jump(acontext);
        }
    }

    /**
     * 登录成功：记录状态，上传埋点，开始心跳，通知游戏
     */
    public static void go_saveLoginSuccessData(Activity activity, int popupStatus, int closeStatus) {
        // isLogin must be true by the first heartbeat tick, because the runnable stops itself when
        // it is false.
        SDKAppService.isLogin = true;
        SDKAppService.lastLoginTime = System.currentTimeMillis();
        SDKAppService.popupStatus = popupStatus;
        SDKAppService.closeStatus = closeStatus;
        CollectData.getInstance().upload(activity);
        // Passing the activity may replace acontext, but only when it is not one of the SDK's own
        // screens.
        GameSDKApi api = getInstance(activity);
        // The heartbeat is scheduled before the game is told, so it is already pending when the
        // game's callback runs with code 0.
        api.startOnline();
        api.LoginSuccess(activity, 0, SDKAppService.logincallBack);
    }

    /**
     * code 0 登录成功，1 防沉迷页面被玩家关闭
     */
    public void LoginSuccess(Context context, int code, LogincallBack callBack) {
        // Nothing is delivered, but the login state already set by the caller stays in place.
        if (callBack == null) {
            LogUtil.getInstance(TAG).e("logincallBack is null");
            return;
        }
        // Writes gameid into the shared SDKAppService.gameUserInfo object itself, so every later
        // reader sees it too.
        GameUserInfo gameUserInfo = SDKAppService.gameUserInfo;
        gameUserInfo.gameid = SDKAppService.gameid;
        callBack.callback(code, gameUserInfo, SDKAppService.yxfUserInfo.getCPToken());
    }

    /**
     * 心跳：登录期间每 onlineTime 秒上报一次，只保留一个
     */
    private void startOnline() {
        // Removing first keeps a single pending tick. Two logins without it would leave two
        // self-rescheduling runnables and double the report rate.
        mOnlineHandler.removeCallbacks(mOnlineRunnable);
        mOnlineHandler.postDelayed(mOnlineRunnable, onlinePeriodMillis());
    }

    private static long onlinePeriodMillis() {
        // Example: onlineTime 300 gives 300000 ms; 0 or a negative value gives 60000 ms.
        // Multiplying by 1000L keeps the product in long, so large periods do not overflow int.
        int seconds = SDKAppService.onlineTime > 0 ? SDKAppService.onlineTime : ONLINE_RETRY_SECONDS;
        return seconds * 1000L;
    }

    /**
     * Each tick re-reads the period, so a new onlineTime takes effect from the next tick.
     */
    private final Runnable mOnlineRunnable = new Runnable() {
        @Override
        public void run() {
            // Returning without posting again ends the loop; a later login restarts it through
            // startOnline.
            if (!SDKAppService.isLogin) {
                LogUtil.getInstance(TAG).d("未登录，停止心跳");
                return;
            }
            // The next tick is posted right after the task starts, not after its reply, so onFail
            // has to remove that already posted tick.
            new OnlineTask(mOnlineCallBack).executeOnExecutor(BaseNetTask.TASK_EXECUTOR);
            mOnlineHandler.postDelayed(this, onlinePeriodMillis());
        }
    };

    private final IBaseCallBack<PushBean> mOnlineCallBack = new IBaseCallBack<PushBean>() {
        @Override
        public void onSuccess(PushBean data) {
            // 即将停止游戏：提示
            if (acontext instanceof Activity) {
                // The tip needs an Activity, so while acontext is some other Context the tip is
                // only logged.
                PushMessage.show((Activity) acontext, data);
            } else {
                LogUtil.getInstance(TAG).e("no game activity for the tip");
            }
        }

        @Override
        public void onFail(String error) {
            // 停止游戏：停止心跳，打开防沉迷页面
            mOnlineHandler.removeCallbacks(mOnlineRunnable);
            // With the pending tick removed just above, no further heartbeat is sent until
            // startOnline runs again.
            if (acontext instanceof Activity) {
                FloatWebActivity.jump((Activity) acontext, Constants.WEBVIEWURL + ROUTER_ADDICTION,
                        FloatWebActivity.Settings.create().canCancel(false).canFinishTouchOutside(false), false);
            } else {
                LogUtil.getInstance(TAG).e("no game activity for the anti-addiction page");
            }
        }
    };

    /**
     * 上报角色信息，type 为 Constants.TYPE_CREATE_ROLE..TYPE_EXIT_GAME
     */
    public void getRoleInfo(Activity activity, RoleInfo roleInfo, int type, onRoleListener listener) {
        // Without a login no request is sent. The listener gets code 1 with the message, and
        // GetInfoActivity gets the same text.
        if (!SDKAppService.isLogin || SDKAppService.yxfUserInfo == null) {
            String msg = "请先登录";
            listener.onError(new RolecallBack(1, msg));
            GetInfoActivity.setInfo(msg);
            return;
        }
        new RoleInfoTask(activity, roleInfo, type, listener).executeOnExecutor(BaseNetTask.TASK_EXECUTOR);
    }

    /**
     * A static nested class, so it holds no GameSDKApi reference; it keeps the Activity until the
     * task completes.
     */
    private static class RoleInfoTask extends AsyncTask<Void, Void, ResultCode> {
        @SuppressLint("StaticFieldLeak")
        private final Activity activity;
        private final RoleInfo roleInfo;
        private final int type;
        private final onRoleListener listener;

        RoleInfoTask(Activity activity, RoleInfo roleInfo, int type, onRoleListener listener) {
            this.activity = activity;
            this.roleInfo = roleInfo;
            this.type = type;
            this.listener = listener;
        }

        @Override
        protected ResultCode doInBackground(Void... voids) {
            // Runs on the executor thread. In org.json, putting a null value removes the key, so
            // unset role fields are left out of the request.
            try {
                JSONObject json = new JSONObject();
                json.put("roleName", roleInfo.getRoleName());
                json.put("roleVIP", roleInfo.getRoleVIP());
                json.put("roleLevel", roleInfo.getRoleLevel());
                json.put("serverID", roleInfo.getServerID());
                json.put("serverName", roleInfo.getServerName());
                json.put("roleID", roleInfo.getRoleID());
                json.put("type", type);
                json.put("gameid", SDKAppService.gameid);
                json.put("username", SDKAppService.yxfUserInfo.username);
                json.put("token", SDKAppService.yxfUserInfo.getToken());
                // A blocking call, which is fine here because doInBackground runs off the main
                // thread.
                return GetDataImpl.getInstance(activity).getUserGameInfo(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ResultCode resultCode) {
            // null: the request failed or the reply was not JSON
            int code = resultCode == null ? 1 : resultCode.code;
            // Example: a null result becomes code 1 with Tip.NET_WORSE and goes to onError.
            String message = resultCode == null ? Tip.NET_WORSE : resultCode.message;
            LogUtil.getInstance(TAG).d(String.format("角色上报 type = %s, code = %s, msg = %s", type, code, message));
            // Only code 0 counts as success; any other server code goes to onError.
            if (code == 0) {
                listener.onSuccess(new RolecallBack(code, message));
            } else {
                listener.onError(new RolecallBack(code, message));
            }
            // GetInfoActivity receives every outcome, success or failure.
            GetInfoActivity.setInfo(new RoleResult(code, message));
        }
    }

    /**
     * 语音验证码弹窗：确认发语音验证码，另一按钮改用短信
     */
    public void showVertifyVoiceDialog(final SendVerifyListener listener, Activity activity) {
        // Button indices come from DialogInterface; any other which value only dismisses the
        // dialog.
        new GeneralDialog.Builder(activity)
                .setTitle("语音验证码")
                .setContent("收不到短信？我们将通过电话语音播报验证码，请注意接听。")
                .setDoubleText("短信验证", "语音验证")
                .setClickListener(new GeneralDialog.OnClickListener() {
                    @Override
                    public void onClick(GeneralDialog dialog, View view, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                listener.yesVoice();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                listener.clickSms();
                                break;
                        }
                        // Dismissed after every click, so one dialog never delivers a second
                        // callback.
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * requestFocus does nothing on a view that is not focusable, and in touch mode it also needs
     * focusableInTouchMode, so both flags are set first.
     */
    public void focusEt(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    /**
     * SDK 界面使用游戏的横竖屏
     */
    public static void setOrientation(Activity activity) {
        // Uses the orientation captured by the last getInstance call that updated acontext.
        setActRequestedOrientation(activity, orientation);
    }

    /**
     * Android 8.0 refuses an orientation for translucent activities with IllegalStateException.
     */
    public static void setActRequestedOrientation(Activity activity, int requestedOrientation) {
        // Only IllegalStateException is caught; the activity then keeps its current orientation.
        try {
            activity.setRequestedOrientation(requestedOrientation);
        } catch (IllegalStateException e) {
            LogUtil.getInstance(TAG).e("setRequestedOrientation: " + e.getMessage());
        }
    }

    /**
     * 居中的对话框窗口：宽为屏幕短边减去两侧 margin（dp），高随内容
     */
    public void getWindow(Activity activity, int margin) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Uses the short side so the width is the same in both orientations. Example: on a
        // 1080x1920 screen, with dip2px returning 60 px for the margin, the width is 1080 - 120 =
        // 960 px.
        lp.width = Math.min(metrics.widthPixels, metrics.heightPixels) - 2 * DimensionUtil.dip2px(activity, margin);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        // Editing the params from getAttributes changes nothing on screen until setAttributes
        // applies them.
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 网页窗口：横屏时居中、宽为屏幕 60%、满高；竖屏时贴底、满宽、高为屏幕 70%
     */
    public void getWebWindow(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // A square screen takes the portrait branch. Example: 2400x1080 gives a 1440 px wide,
        // full-height window; 1080x2400 gives a full-width, 1680 px high window at the bottom. The
        // int cast truncates.
        if (metrics.widthPixels > metrics.heightPixels) {
            lp.width = (int) (metrics.widthPixels * 0.6f);
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.CENTER;
        } else {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = (int) (metrics.heightPixels * 0.7f);
            lp.gravity = Gravity.BOTTOM;
        }
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 带标题栏的协议窗口：居中，宽高各为屏幕的 85%
     */
    public void getHoldWindow(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Example: 1080x1920 gives a 918 x 1632 px window.
        lp.width = (int) (metrics.widthPixels * 0.85f);
        lp.height = (int) (metrics.heightPixels * 0.85f);
        lp.gravity = Gravity.CENTER;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * True only in a debug build of this module.
     */
    public static boolean isShowFileProviderErrorToast() {
        return BuildConfig.DEBUG;
    }

    public interface OnPayStatusChanged {
        void onPayStatusChanged(PayResult result);
    }
}
