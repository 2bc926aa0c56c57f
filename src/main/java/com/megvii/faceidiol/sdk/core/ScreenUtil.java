package com.megvii.faceidiol.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * Screen size in pixels, read by init; the guide views lay themselves out from it.
 */
public class ScreenUtil {
    /**
     * Zero until init runs, so views that read it earlier get zero height.
     */
    public static int screenHeight;

    public static void init(Context context) {
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Hides the status bar for this activity's window only.
     */
    public static void setFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
