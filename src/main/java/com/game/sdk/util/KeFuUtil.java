/*
 * Checks whether QQ, WeChat or Alipay is installed and opens a QQ chat with a given number. QQ and
 * WeChat are detected by package name through Util.checkAppExist; Alipay is detected by whether
 * any activity resolves its alipays URI.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 客服与第三方应用检测
 */
public class KeFuUtil {

    private static final String TAG = "-----KeFuUtil-----";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String WEIXIN_PACKAGE = "com.tencent.mm";

    // 打开 QQ 与客服聊天
    public static void initQQ(Activity activity, String qq) {
        // The check comes first so that, without QQ, the player sees a toast and no intent is
        // started.
        if (!Util.checkAppExist(activity, QQ_PACKAGE)) {
            DialogUtil.toast(activity, "请先安装手机QQ");
            return;
        }
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
        LogUtil.getInstance(TAG).d("initQQ url : " + url);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static boolean isWeixinAvilible(Context context) {
        return Util.checkAppExist(context, WEIXIN_PACKAGE);
    }

    // 有应用能打开 alipays:// 即认为装了支付宝
    public static boolean checkAliPayInstalled(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"));
        // resolveActivity returning null means no installed app claims the scheme, so the result
        // is false; this check does not depend on any package name.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
