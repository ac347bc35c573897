/*
 * Resolves resource ids at runtime from a type and a name in the app's own package, with shortcuts
 * for layouts and colors.
 */
package com.game.sdk.util;

import android.content.Context;

/**
 * 按名字查找资源id，SDK 以源码或 jar 形式接入时不能直接引用 R
 */
public class MResource {

    public static int getLayoutID(Context context, String name) {
        return getIdentifier(context, Constants.Resouce.LAYOUT, name);
    }

    /**
     * Returns 0 when no resource of that type and name exists in the app's package.
     */
    public static int getIdentifier(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    // R.color.<name> 的颜色值
    @SuppressWarnings("deprecation")
    public static int getColorInt(Context context, String name) {
        // An unknown color name gives id 0, and getColor then throws Resources.NotFoundException.
        return context.getResources().getColor(getIdentifier(context, Constants.Resouce.COLOR, name));
    }
}
