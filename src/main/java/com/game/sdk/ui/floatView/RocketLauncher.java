/*
 * Inflates a float-tip layout into this horizontal LinearLayout, stretches the outer tip to full
 * width and sizes the inner tip to the scaled screen width by 90 dip, then publishes that inner
 * size through the static width and height fields for other code to read.
 */
package com.game.sdk.ui.floatView;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.MResource;

public class RocketLauncher extends LinearLayout {


    private static final String TAG = "-----RocketLauncher-----";
    /**
     * Static, so every new instance overwrites the context held for all of them.
     */
    private static Context mcContext;
    private RelativeLayout rl_in_hide_tip;
    private RelativeLayout rl_out_hide_tip;

    public static int width;
    public static int height;

    public RocketLauncher(Context context) {
        super(context);
        mcContext = context;
        LayoutInflater.from(mcContext).inflate(MResource.getLayoutID(mcContext, "a_sdk_float_tip_hide_layout"), this);

        rl_out_hide_tip = findViewById(MResource.getIdentifier(mcContext, "id", "rl_out_hide_tip"));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rl_out_hide_tip.setLayoutParams(params);

        rl_in_hide_tip = findViewById(MResource.getIdentifier(mcContext, "id", "rl_in_hide_tip"));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DimensionUtil.dip2px(mcContext, DimensionUtil.getWidth(mcContext)), DimensionUtil.dip2px(mcContext, 90));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl_in_hide_tip.setLayoutParams(layoutParams);
        // Read back from the params just set, so width and height are pixel values from dip2px,
        // known before any layout pass runs.
        width = rl_in_hide_tip.getLayoutParams().width;
        height = rl_in_hide_tip.getLayoutParams().height;
    }


    public void updateLauncherStatus(boolean canLaunch) {


    }

}
