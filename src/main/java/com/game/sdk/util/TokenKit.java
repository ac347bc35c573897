/*
 * Keeps a local list of login records (token, save time, type, and a username or phone) in
 * SharedPreferences as a JSON array. It also keeps a copy of the most recent record, both overall
 * and for each login type. Saving and clearing both go through add, which reads the list and drops
 * any same-type record for the same account. It then appends a fresh record, writes the list back,
 * and may overwrite the last-login copies. Clearing is an add with an empty token, so the account
 * stays listed but holds no token.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理token信息的工具类
 */
public class TokenKit {
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_USERNAME = "username";
    public static final String FIELD_PHONE = "phone";
    public static final String FIELD_TOKEN = "token";
    public static final String FIELD_DATE = "date";
    public static final String USER_INFO = "user_info";
    public static final String FIELD_SELECT_USERNAME = "select_username";
    /**
     * Twelve digits with a two-digit year; Locale.ENGLISH at the call site keeps the digits ASCII
     * on any device locale.
     */
    public static final String DATE_FORMAT = "yyMMddHHmmss";
    private static final String TAG = "-----" + TokenKit.class.getSimpleName() + "-----";
    /**
     * SharedPreferences file name for the overall last record; each per-type file below holds its
     * record under this same key.
     */
    private static final String LAST_INFO = "last_info";
    private static final String LAST_INFO_PHONE = "last_infophone";
    private static final String LAST_INFO_USER = "last_infouser";
    private static final String LAST_INFO_BUFF = "last_infobuff";

    /**
     * apply writes to disk in the background but updates the in-memory preferences at once, so a
     * read right after sees the new value.
     */
    private static void saveJson(Context context, JSONObject jsonObject, String spName, String key) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, jsonObject.toString()).apply();
    }

    /**
     * Returns an empty object when the key is missing, empty or not valid JSON, so callers never
     * need a null check.
     */
    private static JSONObject getJson(Context context, String spName, String key) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        String jsonString = sp.getString(key, "");
        JSONObject jsonObject = new JSONObject();
        if (TextUtils.isEmpty(jsonString)) {
            return jsonObject;
        }
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private static void saveJsonArray(Context context, JSONArray json, String spName, String key) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, json.toString()).apply();

    }

    /**
     * Same fallback as getJson: a missing or unparsable value yields an empty array.
     */
    private static JSONArray getJsonArray(Context context, String spName, String key) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        String jsonString = sp.getString(key, "");
        JSONArray json = new JSONArray();
        if (TextUtils.isEmpty(jsonString)) {
            return json;
        }
        try {
            json = new JSONArray(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 获取最后一次登录信息
     *
     * @return 最后一次登录信息
     */
    public static JSONObject getLastLoginInfo(Context context) {
        return getJson(context, LAST_INFO, LAST_INFO);
    }

    /**
     * 保存最后一次登录信息
     *
     * @param json json
     */
    public static void saveLastInfo(Context context, Type type, JSONObject json) {
        // The overall record is written before the type check, so it is updated even when the
        // default branch returns without writing a per-type copy.
        saveJson(context, json, LAST_INFO, LAST_INFO);
        String lastType;
        switch (type) {
            case phone:
                lastType = LAST_INFO_PHONE;
                break;
            case username:
                lastType = LAST_INFO_USER;
                break;
            case buff:
                lastType = LAST_INFO_BUFF;
                break;
            default:
                LogUtil.getInstance(TAG).business("保存登录信息异常");
                return;
        }
        saveJson(context, json, lastType, LAST_INFO);
    }

    /**
     * 按类型获取最后一次登录信息
     *
     * @param type 登录类型
     */
    public static JSONObject getLastLoginInfo(Context context, Type type) {
        // Each type reads its own file, always under the LAST_INFO key.
        switch (type) {
            case phone:
                return getJson(context, LAST_INFO_PHONE, LAST_INFO);
            case username:
                return getJson(context, LAST_INFO_USER, LAST_INFO);
            case buff:
                return getJson(context, LAST_INFO_BUFF, LAST_INFO);
            default:
                return new JSONObject();
        }
    }

    /**
     * 保存用户信息
     *
     * @param username 用户名
     * @param phone    手机号
     * @param token    token
     * @param type     类型
     */
    public static void saveUserInfo(Context context, String username, String phone, String token, Type type) {
        add(context, username, phone, token, type);
    }

    /**
     * 清除token
     *
     * @param username 用户名
     * @param phone    手机号
     * @param type     类型
     */

    public static void clearUserInfo(Context context, String username, String phone, Type type) {
        // No token is passed, so add keeps the account in the list with a blank token. Phone and
        // buff pass an empty username, so add matches by phone and blanks select_username.
        // Username passes an empty phone, so add matches by username.
        switch (type) {
            case phone:
            case buff:
                add(context, "", phone, "", type);
                break;
            case username:
                add(context, username, "", "", type);
                break;
        }
    }

    /**
     * 向本地添加一条
     *
     * @param username username
     * @param phone    phone
     * @param token    token
     * @param type     类型
     */
    private static void add(Context context, String username, String phone, String token, Type type) {
        JSONArray newArray = new JSONArray();
        JSONArray jsonArray = getUserInfo(context);
        // Rebuilds the list without the record being replaced; records of other types are kept
        // even if they share the phone or username.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String entryType = jsonObject.optString(FIELD_TYPE);
                boolean replaced = false;
                if (entryType.equals(type.name())) {
                    // An empty phone means a username account. For example, an existing phone
                    // record for A, added again as a phone entry for A, is dropped here and
                    // re-appended below.
                    replaced = phone.isEmpty() ? jsonObject.optString(FIELD_USERNAME).equals(username) : jsonObject.optString(FIELD_PHONE)
                            .equals(phone);
                }
                if (!replaced) {
                    newArray.put(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONObject json = new JSONObject();
        try {
            json.put(FIELD_DATE, new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(new Date()));
            json.put(FIELD_TOKEN, token);
            switch (type) {
                case username:
                    // The username and phone constants have the same text as FIELD_USERNAME and
                    // FIELD_PHONE, so the lookups above and below find these values.
                    json.put(Type.username.name(), username);
                    json.put(FIELD_TYPE, Type.username.name());
                    break;
                case phone:
                    json.put(Type.phone.name(), phone);
                    // For phone and buff records, select_username holds the username tied to that
                    // phone; it is empty after a clear.
                    json.put(FIELD_SELECT_USERNAME, username);
                    json.put(FIELD_TYPE, Type.phone.name());
                    break;
                case buff:
                    json.put(FIELD_PHONE, phone);
                    json.put(FIELD_SELECT_USERNAME, username);
                    json.put(FIELD_TYPE, Type.buff.name());
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Appending after removal puts the most recently saved account at the end of the list.
        newArray.put(json);
        saveJsonArray(context, newArray, USER_INFO, USER_INFO);

        // 覆盖最后一次登录信息
        JSONObject lastInfo = getLastLoginInfo(context, type);
        JSONObject last = getLastLoginInfo(context);
        switch (type) {
            case phone:
            case buff:
                // 若添加的与最后一次登录的电话相同，则覆盖
                if (token.isEmpty()) {
                    if (!lastInfo.optString(FIELD_PHONE).equals(phone)) {
                        return;
                    } else if (!last.optString(FIELD_PHONE)
                            .equals(phone) || !last.optString(FIELD_TYPE).equals(type.name())) {
                        return;
                    }
                }
                break;
            case username:
                // 若添加的与最后一次登录的用户名相同，则覆盖
                if (token.isEmpty()) {
                    // Unlike the phone case, the overall record is matched by username only, not
                    // by type.
                    if (!lastInfo.optString(FIELD_USERNAME).equals(username)) {
                        return;
                    } else if (!last.optString(FIELD_USERNAME).equals(username)) {
                        return;
                    }
                }
                break;
        }
        // Writes the new record as both the overall and the per-type last login.
        saveLastInfo(context, type, json);
    }

    /**
     * 获取已保存的全部的用户token信息
     *
     * @return 获取已缓存的token用户数组
     */
    public static JSONArray getUserInfo(Context context) {
        return getJsonArray(context, USER_INFO, USER_INFO);
    }

    /**
     * Constant names are stored as the type field and compared through name(), so renaming one
     * would stop existing records from matching.
     */
    public enum Type {
        phone, username, buff
    }
}
