/*
 * Keeps at most one ProgressDialog in a static field, replacing any earlier one on each show, and
 * records in the public flag whether the player cancelled it. dismissDialog is the single teardown
 * path: it drops a pending delayed dismissal, closes the dialog if it is showing and clears the
 * field. delayDismiss schedules that same teardown on the main looper, and toast is a plain short
 * Toast.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 进度框与 toast，同一时间只显示一个进度框
 */
public class DialogUtil {

    private static final String TAG = "-----DialogUtil-----";

    /**
     * True after the player cancelled the progress dialog, so a late result is not toasted;
     * showDialog resets it.
     */
    public static boolean flag = false;

    private static ProgressDialog dialog;
    /**
     * Bound to the main looper, so the delayed dismissal always runs on the UI thread, whichever
     * thread called delayDismiss.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissDialog();
        }
    };

    public static void showDialog(Context context, String msg) {
        // Dismissing first means a second show never leaves an earlier dialog on screen, and it
        // also cancels a pending delayed dismissal that would otherwise close the new dialog.
        dismissDialog();
        flag = false;
        // 页面正在关闭时不再弹框
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            LogUtil.getInstance(TAG).d("activity is finishing, dialog not shown: " + msg);
            return;
        }
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                flag = true;
            }
        });
        dialog.show();
    }

    public static void dismissDialog() {
        // Removing the pending runnable first keeps an old delayed dismissal from firing later
        // against a dialog shown after this call.
        handler.removeCallbacks(dismissRunnable);
        if (dialog == null) {
            return;
        }
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // the dialog's activity is already gone, its window went with it
            LogUtil.getInstance(TAG).e("dismiss: " + e.getMessage());
        }
        // The field is cleared even when dismiss threw, so the next call returns early instead of
        // touching the dead dialog.
        dialog = null;
    }

    // 延时关闭进度框
    public static void delayDismiss(long ms) {
        handler.removeCallbacks(dismissRunnable);
        // Only the latest delay counts, because an earlier pending dismissal is removed before the
        // new one is posted.
        handler.postDelayed(dismissRunnable, ms);
    }

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
