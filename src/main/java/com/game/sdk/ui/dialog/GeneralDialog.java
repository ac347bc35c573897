/*
 * Builds a themed dialog from a Builder whose settings are read once, in the constructor, to fill
 * the title, content and buttons. Either the single button or the negative and positive pair is
 * shown, chosen by whether single text was set. All three buttons report to one listener with a
 * DialogInterface constant. The listener gets the dialog itself so it can dismiss it, and callers
 * can disable or enable the main button while the dialog is open.
 */
package com.game.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.util.Constants;
import com.game.sdk.util.MResource;

/**
 * 通用提示弹窗：标题、内容，以及一个按钮（单按钮）或两个按钮（取消/确定）。
 * 点击按钮时以 DialogInterface.BUTTON_NEUTRAL / BUTTON_NEGATIVE / BUTTON_POSITIVE 回调，
 * 弹窗是否关闭由回调决定。
 */
public class GeneralDialog extends Dialog implements View.OnClickListener {

    private Builder builder;
    private Button btn_single;
    private Button btn_negative;
    private Button btn_positive;

    private GeneralDialog(Builder builder) {
        super(builder.context, MResource.getIdentifier(builder.context, Constants.Resouce.STYLE,
                Constants.Resouce.STYLE_NAME));
        this.builder = builder;
        // The layout must be set before initView, because its findViewById calls look up views
        // inside it.
        setContentView(MResource.getLayoutID(builder.context, "a_sdk_dialog_general"));
        initView();
    }

    private void initView() {
        Context context = builder.context;
        TextView tv_title = (TextView) findViewById(MResource.getIdentifier(context, "id", "tv_title"));
        TextView tv_content = (TextView) findViewById(MResource.getIdentifier(context, "id", "tv_content"));
        btn_single = (Button) findViewById(MResource.getIdentifier(context, "id", "btn_single"));
        btn_negative = (Button) findViewById(MResource.getIdentifier(context, "id", "btn_negative"));
        btn_positive = (Button) findViewById(MResource.getIdentifier(context, "id", "btn_positive"));

        // 没有设置的标题或内容不显示
        setTextOrHide(tv_title, builder.title);
        setTextOrHide(tv_content, builder.content);

        // 设置了单按钮文字时只显示单按钮，否则显示取消/确定两个按钮
        if (builder.singleText != null) {
            // Any non-null single text, even "", selects single-button mode, and the double texts
            // are then ignored.
            btn_single.setText(builder.singleText);
            btn_negative.setVisibility(View.GONE);
            btn_positive.setVisibility(View.GONE);
        } else {
            btn_single.setVisibility(View.GONE);
            btn_negative.setText(builder.negativeText);
            btn_positive.setText(builder.positiveText);
        }
        btn_single.setOnClickListener(this);
        btn_negative.setOnClickListener(this);
        btn_positive.setOnClickListener(this);
    }

    private void setTextOrHide(TextView tv, String text) {
        // TextUtils.isEmpty treats null and "" alike, so a title set to "" is hidden the same as
        // one never set.
        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener the clicks do nothing, so the dialog cannot be closed by its buttons.
        if (builder.listener == null) {
            return;
        }
        int which;
        if (v == btn_single) {
            which = DialogInterface.BUTTON_NEUTRAL;
        } else if (v == btn_negative) {
            which = DialogInterface.BUTTON_NEGATIVE;
        } else {
            // Any other view is treated as the positive button; only the three buttons are given
            // this listener.
            which = DialogInterface.BUTTON_POSITIVE;
        }
        builder.listener.onClick(this, v, which);
    }

    /**
     * 主按钮：单按钮模式下为单按钮，否则为确定按钮
     */
    private Button majorButton() {
        // The choice follows the same singleText test as initView, so it always names the button
        // that is visible.
        return builder.singleText != null ? btn_single : btn_positive;
    }

    public void disableMajorButton() {
        majorButton().setEnabled(false);
    }

    public void enableMajorButton() {
        majorButton().setEnabled(true);
    }

    public interface OnClickListener {
        void onClick(GeneralDialog dialog, View view, int which);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String content;
        private String singleText;
        /**
         * These defaults are used when setDoubleText is not called, and they only show in
         * two-button mode.
         */
        private String negativeText = "取消";
        private String positiveText = "确定";
        private OnClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setSingleText(String singleText) {
            this.singleText = singleText;
            return this;
        }

        public Builder setDoubleText(String negative, String positive) {
            this.negativeText = negative;
            this.positiveText = positive;
            return this;
        }

        public Builder setClickListener(OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public GeneralDialog create() {
            return new GeneralDialog(this);
        }
    }
}
