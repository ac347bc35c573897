/*
 * Turns anti-addiction warning text into a push message and shows push messages as a single-button
 * GeneralDialog.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.game.sdk.domain.PushBean;

/**
 * 推送消息弹窗
 */
public class PushMessage {

    /**
     * 把防沉迷提示文字包装成一条推送消息
     */
    public static PushBean asTipPushBean(String warnText) {
        PushBean.DataBean dataBean = new PushBean.DataBean();
        dataBean.setPopTitle("防沉迷提示");
        dataBean.setPopContent(warnText);
        PushBean pushBean = new PushBean();
        // show() reads only the data part, so the code set here is not used by it.
        pushBean.setCode(0);
        pushBean.setData(dataBean);
        return pushBean;
    }

    /**
     * 以通用弹窗显示推送消息，“我知道了”关闭
     */
    public static void show(Activity activity, PushBean pushBean) {
        // The title and content come from the bean's data, so getData() must be non-null; the
        // button text is fixed here.
        new GeneralDialog.Builder(activity)
                .setTitle(pushBean.getData().getPopTitle())
                .setContent(pushBean.getData().getPopContent())
                .setSingleText("我知道了")
                .setClickListener(new GeneralDialog.OnClickListener() {
                    @Override
                    public void onClick(GeneralDialog dialog, View view, int which) {
                        // The single button reports BUTTON_NEUTRAL, so this closes the dialog on
                        // its only visible button.
                        if (which == DialogInterface.BUTTON_NEUTRAL) {
                            dialog.dismiss();
                        }
                    }
                })
                .create()
                .show();
    }
}
