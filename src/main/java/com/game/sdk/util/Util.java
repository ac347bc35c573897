/*
 * Collects small checks used by the login flow: phone format and masking, whether a package is
 * installed, and whether companion-app data is available. checkAndUpdateBuffInfo reads a JSON file
 * into the static SDKAppService.preLoadBuffInfo, which hasPreLoadBuffInfo then reports on.
 * hasPreLoadBuffToken inspects a token result held in another SDKAppService field.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.BuffInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

/**
 * 通用工具
 */
public class Util {

    private static final String TAG = "-----Util-----";

    // 11 位数字，以 1 开头
    public static boolean isPhoneRule(String phone) {
        // matches needs the whole string to fit: 13900000001 passes, while a leading +86 or a
        // space fails.
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * Display form of a saved number, "138****5678"; anything that is not 11 characters is
     * returned unchanged.
     */
    public static String SpiltPhone(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        // Keeps the first three and the last four characters, so 13900000001 gives 139****0001, as
        // the forgot-password test expects.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static boolean checkAppExist(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, and that is the
            // only exception turned into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // 装了补卖渠道 app 才能联合登录
    public static boolean canBuffLogin(Context context) {
        return checkAppExist(context, Constants.BUFF_PACKAGE_NAME);
    }

    public static boolean hasPreLoadBuffInfo() {
        return SDKAppService.preLoadBuffInfo != null;
    }

    public static boolean hasPreLoadBuffToken() {
        // All three parts must hold: a stored result, code 0 and non-null data.
        return SDKAppService.preLoadBuffToken != null
                && SDKAppService.preLoadBuffToken.getCode() == 0
                && SDKAppService.preLoadBuffToken.getData() != null;
    }

    /**
     * Reads the BuffInfo JSON that the companion app leaves in Constants.bf_token into
     * SDKAppService.preLoadBuffInfo. False, and preLoadBuffInfo untouched, when the file is
     * missing or does not parse.
     */
    public static boolean checkAndUpdateBuffInfo(Context context) {
        File file = new File(Constants.bf_token);
        // isFile is false both for a missing path and for a directory.
        if (!file.isFile()) {
            LogUtil.getInstance(TAG).d("no buff file: " + file.getPath());
            return false;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // The file is decoded only after it has been read whole, so multi-byte characters at
            // buffer edges stay intact.
            BuffInfo buffInfo = BuffInfo.parse(out.toString("UTF-8"));
            SDKAppService.preLoadBuffInfo = buffInfo;
            LogUtil.getInstance(TAG).business("读取buff信息：" + buffInfo);
            return true;
        } catch (IOException | JSONException e) {
            LogUtil.getInstance(TAG).e("read buff file failed: " + e.getMessage());
            return false;
        } finally {
            if (in != null) {
                try {
                    // A failure to close is only printed and does not change the true or false
                    // already chosen.
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
