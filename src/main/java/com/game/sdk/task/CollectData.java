/*
 * Collects analytics events and queues them in SharedPreferences until upload sends them. collect
 * builds a JSON record for a native event from a module id and event id, or takes an H5 record as
 * given, then adds shared device and user fields. add appends the record to an in-memory array,
 * loaded lazily from the prefs, and rewrites the whole array to the prefs after each event. upload
 * hands the stored text to a background task, then clears the prefs and the in-memory array, so
 * the next add starts a fresh queue. eventKey decides which JSON field name each native event's
 * value is stored under.
 */
package com.game.sdk.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.BaseBean;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 采集数据工具
 */
public class CollectData {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile CollectData instance;

    private CollectData() {
        init();
    }

    public static CollectData getInstance() {
        if (instance == null) {
            synchronized (CollectData.class) {
                if (instance == null) {
                    instance = new CollectData();
                }
            }
        }
        return instance;
    }

    private static final String TAG = "CollectData";  // log tag
    private static final String KEY_SP = "buried_point";  // 存放未上传的埋点数据

    /**
     * Maps module * 100 + event to the JSON field name that holds that event's value. It is filled
     * once in init.
     */
    private SparseArray<String> eventKey = new SparseArray<>(20);  // 每个事件的区分key，表明事件的含义

    /**
     * In-memory copy of the queued events. It is null until the first add and again after upload,
     * which forces a reload from the prefs.
     */
    private JSONArray mOriginPoint;  // 缓存的用户行为

    // module 模块Id
    // prime module number for module description
    // 1000 : float
    // 1001 : login
    // 1002 : register
    // 1003 : findPassword
    // 1010 : antiAddiction
    public static final int FLOAT = 1000;
    public static final int LOGIN = 1001;
    public static final int REGISTER = 1002;
    public static final int FIND_PASSWORD = 1003;
    public static final int ANTI_ADDICTION = 1010;


    // FLOAT事件id

    // 悬浮球点击
    public static final int FLOAT_CLICK = 1;


    // LOGIN事件id

    // 用户名密码登陆
    public static final int LOGIN_USER_LOGIN = 1;
    // 手机登陆输入号码（进入界面）
    public static final int LOGIN_PHONE_LOGIN = 3;
    // 手机登陆获取验证码
    public static final int LOGIN_GET_SMS = 5;
    // 手机登陆获取语音验证码
    public static final int LOGIN_GET_VOICE = 6;
    // 手机登陆接受验证码
    public static final int LOGIN_ACCEPT_VOICE = 7;
    // 一键登陆点击
    public static final int LOGIN_QUICK = 10;
    // 显示小号选择
    public static final int LOGIN_SUB_ACCOUNT_SHOW = 11;
    // 小号选择返回
    public static final int LOGIN_SUB_ACCOUNT_BACK = 12;
    // 显示是否补卡弹窗
    public static final int LOGIN_ADD_SUB_ACCOUNT_SHOW = 13;
    // 补卡弹窗选择是
    public static final int LOGIN_ADD_SUB_ACCOUNT_YES = 14;
    // 补卡弹窗选择否
    public static final int LOGIN_ADD_SUB_ACCOUNT_NO = 15;
    // 小号列表点击选择
    public static final int LOGIN_SUB_ACCOUNT_SELECT = 16;
    // 小号列表点击登陆
    public static final int LOGIN_SUB_ACCOUNT_LOGIN = 17;
    // 登陆界面切换动画
    public static final int LOGIN_ANIM_SWITCH = 18;


    // REGISTER事件id

    // 注册界面显示
    public static final int REGISTER_PAGE = 1;
    // 查看注册协议
    public static final int REGISTER_PROTOCOL = 3;
    // 点击注册
    public static final int REGISTER_CLICK_REGISTER = 4;


    // FIND_PASSWORD事件id

    // 找回密码显示
    public static final int FIND_PASSWORD_PAGE = 1;
    // 忘记密码
    public static final int FIND_PASSWORD_FORGET_PASSWORD = 2;
    // 忘记账号
    public static final int FIND_PASSWORD_FORGET_ACCOUNT = 3;
    // 忘记密码账号
    public static final int FIND_PASSWORD_FORGET_PASSWDACC = 4;
    // 输入账号下一步
    public static final int FIND_PASSWORD_NEXT_STEP = 5;
    // 手机找回
    public static final int FIND_PASSWORD_PHONE_FIND = 6;
    // 填写验证码
    public static final int FIND_PASSWORD_SMS = 7;
    // 填写密码并登录
    public static final int FIND_PASSWORD_ENTER = 8;

    // 游戏主动关闭外部浏览器
    public static final int CLOSE_FROM_OUTSIDE = 10;

    // 采集数据，单次
    public void collect(Context ctx, int module, int event, String value) {
        // Example: collect(ctx, LOGIN, LOGIN_GET_SMS, v) looks up 1001 * 100 + 5 = 100105, finds
        // "phoneNumber", and stores v under that name next to module and event.
        JSONObject data = new JSONObject();
        try {
            data.put("module", module);
            data.put("event", event);
            // When the event has no mapped name, or the mapped name is empty (REGISTER_PAGE, for
            // instance), the value is dropped and the record keeps only its ids and the shared
            // fields.
            if (!TextUtils.isEmpty(getKey(module, event))) {
                data.putOpt(getKey(module, event), value);
            }

            addPublicParams(ctx, data, false);

            // Shared fields must be added before add, because add serializes and stores the record
            // at once.
            add(ctx, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // H5埋点
    public void collect(Context ctx, String msg) {
        LogUtil.getInstance(TAG).business("H5埋点收集：" + msg);

        try {
            // msg must be the text of a JSON object. Otherwise the exception is logged and the
            // event is not stored.
            JSONObject data = new JSONObject(msg);
            // H5 records are expected to carry their own sendTime and tag, so these are not added.
            addPublicParams(ctx, data, true);

            add(ctx, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void add(Context ctx, JSONObject data) {

        // The array is loaded from the prefs on the first add after start or after upload, so
        // events already queued are kept and appended to rather than overwritten.
        if (mOriginPoint == null) {
            SharedPreferences originSP = ctx.getSharedPreferences(KEY_SP, Context.MODE_PRIVATE);
            String originPoint = originSP.getString(KEY_SP, "");
            try {
                mOriginPoint = (TextUtils.isEmpty(originPoint)) ? new JSONArray() :
                        new JSONArray(originPoint);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mOriginPoint.put(data);
        // The full array is rewritten on every event, so the stored text always matches
        // mOriginPoint.
        store(ctx);
    }

    private void store(Context ctx) {
        SharedPreferences originSP = ctx.getSharedPreferences(KEY_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = originSP.edit();
        editor.putString(KEY_SP, mOriginPoint.toString());
        // apply writes to disk asynchronously; the in-memory preference values update at once.
        editor.apply();
    }

    // 上传缓存起来的埋点数据
    public void upload(Context ctx) {
        SharedPreferences originSP = ctx.getSharedPreferences(KEY_SP, Context.MODE_PRIVATE);
        // The text is read before the clear below, and the task receives that copy, so clearing
        // does not affect what is sent.
        String needUpload = originSP.getString(KEY_SP, "");
        new UploadTask().executeOnExecutor(BaseNetTask.TASK_EXECUTOR, needUpload);
        // 清空原有的sp缓存，用户行为缓存置空
        originSP.edit().clear().apply();
        mOriginPoint = null;
    }

    /**
     * Sends the queued events as the dataList array of one JSON body. The returned BaseBean is not
     * used, because onPostExecute is not overridden.
     */
    static class UploadTask extends AsyncTask<String, Void, BaseBean> {

        @Override
        protected BaseBean doInBackground(String... strings) {
            JSONObject param = new JSONObject();
            try {
                // If the text is not a JSON array, the exception is logged and the body is sent
                // without dataList.
                JSONArray data = new JSONArray(strings[0]);
                param.put("dataList", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return GetDataImpl.collectBuriedPoint(param.toString());
        }
    }

    private void addPublicParams(Context ctx, JSONObject params, boolean isH5)
            throws JSONException {
        if (!isH5) {
            // sendTime is in whole seconds since the epoch.
            params.put("sendTime", System.currentTimeMillis() / 1000);
            params.put("tag", "click");
        }
        // An existing username, such as one sent by H5, is kept; the logged-in user's name fills
        // it only when it is absent.
        if (!params.has("username") && SDKAppService.yxfUserInfo != null) {
            params.put("username", SDKAppService.yxfUserInfo.username);
        }
        // The fields from here on overwrite any value of the same name already in the record.
        params.put("sdkPlatform", "1");
        params.put("gameId", SDKAppService.gameid);
        params.put("imei", SDKAppService.dm.getImeil());
        params.put("netEnv", SDKAppService.dm.netType);
        params.put("phoneSupplier", Build.BRAND);
        params.put("phoneModel", Build.MODEL);
        params.put("phoneOS", "android");
        params.put("phoneOSVer", Build.VERSION.RELEASE);
    }

    /**
     * 对每一个事件的“含义”进行定义
     * 从0-100000，认定为不可用，以作区分
     */
    private void init() {

        // FLOAT
        {
                // Each block's base is its module id * 100, here FLOAT 1000 * 100 = 100000, so
                // that getKey's module * 100 + event lands on these entries.
                final int FLOAT_KEY = 100000;
                eventKey.put(FLOAT_KEY + FLOAT_CLICK, "type");
        }

        // LOGIN
        {
            // LOGIN 1001 * 100 = 100100; for example, LOGIN_QUICK maps to 100110, whose value is
            // stored as "result".
            final int LOGIN_KEY = 100100;
            eventKey.put(LOGIN_KEY + LOGIN_USER_LOGIN, "username");
            eventKey.put(LOGIN_KEY + LOGIN_PHONE_LOGIN, "phoneNumber");
            eventKey.put(LOGIN_KEY + LOGIN_GET_SMS, "phoneNumber");
            eventKey.put(LOGIN_KEY + LOGIN_GET_VOICE, "phoneNumber");
            eventKey.put(LOGIN_KEY + LOGIN_ACCEPT_VOICE, "phoneNumber");
            eventKey.put(LOGIN_KEY + LOGIN_QUICK, "result");
            eventKey.put(LOGIN_KEY + LOGIN_SUB_ACCOUNT_SELECT, "username");
            eventKey.put(LOGIN_KEY + LOGIN_SUB_ACCOUNT_LOGIN, "username");
        }

        // REGISTER
        {
            // REGISTER 1002 * 100 = 100200; only REGISTER_CLICK_REGISTER gets a named value.
            final int REGISTER_KEY = 100200;
            eventKey.put(REGISTER_KEY + REGISTER_PAGE, "");
            eventKey.put(REGISTER_KEY + REGISTER_PROTOCOL, "");
            eventKey.put(REGISTER_KEY + REGISTER_CLICK_REGISTER, "username");
        }

        // FIND_PASSWORD
        {
            // FIND_PASSWORD 1003 * 100 = 100300.
            final int FIND_PASSWORD_KEY = 100300;
            eventKey.put(FIND_PASSWORD_KEY + FIND_PASSWORD_PAGE, "");
            eventKey.put(FIND_PASSWORD_KEY + FIND_PASSWORD_FORGET_PASSWORD, "");
            eventKey.put(FIND_PASSWORD_KEY + FIND_PASSWORD_FORGET_ACCOUNT, "");
            eventKey.put(FIND_PASSWORD_KEY + FIND_PASSWORD_FORGET_PASSWDACC, "");
            eventKey.put(FIND_PASSWORD_KEY + FIND_PASSWORD_NEXT_STEP, "username");
            eventKey.put(FIND_PASSWORD_KEY + FIND_PASSWORD_PHONE_FIND, "bindingState");
            eventKey.put(FIND_PASSWORD_KEY + FIND_PASSWORD_SMS, "phoneNumber");
            eventKey.put(FIND_PASSWORD_KEY + FIND_PASSWORD_ENTER, "username");
        }
    }

    private String getKey(int module, int event) {
        // SparseArray.get returns null for a missing key. ANTI_ADDICTION (1010), for example, has
        // no entries under 101000 + event, so its events carry no value.
        return eventKey.get(module * 100 + event);
    }

}
