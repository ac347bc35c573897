/*
 * A ListView whose measured height is capped at a pixel value that can be changed at runtime,
 * while leaving smaller parent limits alone.
 */
package com.game.sdk.ui.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可限制最大高度的 ListView，用于下拉选择账号的弹窗
 */
public class MyMaxHeightListView extends ListView {

    /** 最大高度（px），0 表示不限制 **/
    private int listViewHeight;

    public MyMaxHeightListView(Context context) {
        super(context);
    }

    public MyMaxHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyMaxHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * requestLayout makes the new cap apply on the next measure pass; a value of 0 or less turns
     * the cap off.
     */
    public void setListViewHeight(int px) {
        this.listViewHeight = px;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 父布局给的高度不限或大于上限时，改为最多 listViewHeight
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        // Example: with listViewHeight 600, an EXACTLY spec of 900 becomes AT_MOST 600, so the
        // list may end up shorter than 600 when its rows need less. A parent limit of 400 is kept
        // as it is, because 400 does not exceed 600.
        if (listViewHeight > 0 && (mode == MeasureSpec.UNSPECIFIED || size > listViewHeight)) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(listViewHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
