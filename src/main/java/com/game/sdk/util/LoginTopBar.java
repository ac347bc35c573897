/*
 * Looks up the three title-bar entry views by resource name, so a page can wire their clicks.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录页标题栏：手机登录、账号登录、注册三个入口
 */
public class LoginTopBar {

    /**
     * The views login_topbar_ll1..ll3 of the activity's layout, in that order. Starting from
     * first (1 for the login page) the ids are numbered upwards.
     */
    public static List<View> top_bar(Activity activity, int first) {
        List<View> views = new ArrayList<>(3);
        // With first = 1 the names are login_topbar_ll1 to ll3, and with first = 2 they run from
        // ll2 to ll4. The list always holds three entries, in id order.
        for (int i = first; i < first + 3; i++) {
            views.add(activity.findViewById(MResource.getIdentifier(activity, Constants.Resouce.ID, "login_topbar_ll" + i)));
        }
        return views;
    }
}
