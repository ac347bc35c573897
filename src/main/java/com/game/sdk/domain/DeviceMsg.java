/*
 * Collects device identifiers and the network type once, in the constructor; SDKAppService.dm
 * keeps the result for the process, and the values are not refreshed later. The MAC and network
 * readers return "" on any failure instead of throwing.
 */
package com.game.sdk.domain;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.net.SocketException;

/**
 * 设备信息，SDK 启动时读取一次。Nothing here needs a runtime permission.
 */
public class DeviceMsg {
    public String android_id;   // Settings.Secure.ANDROID_ID
    public String mac;          // wlan0 的 MAC，取不到为 ""
    public String netType;      // 网络类型，如 WIFI、MOBILE，无网络为 ""
    public String userua;       // 系统 UA

    public DeviceMsg(Context context) {
        android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        mac = readMac();
        netType = readNetType(context);
        // System.getProperty returns null when http.agent is unset, and then userua is null.
        userua = System.getProperty("http.agent");
    }

    /**
     * 设备标识。IMEI needs READ_PHONE_STATE and is not given to apps since Android 10, so the
     * ANDROID_ID stands for it.
     */
    public String getImeil() {
        return android_id;
    }

    private static String readMac() {
        try {
            // getByName returns null when there is no wlan0 interface, and getHardwareAddress may
            // also return null; both cases give "".
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : address) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // Formatting a Byte with %x treats it as unsigned, so -86 prints as aa; six bytes
                // give a colon-separated string such as aa:bb:cc:dd:ee:ff.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (SocketException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String readNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // A null ConnectivityManager and no active network both give "".
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info == null ? "" : info.getTypeName();
        } catch (SecurityException e) {
            // ACCESS_NETWORK_STATE not granted
            e.printStackTrace();
            return "";
        }
    }
}
