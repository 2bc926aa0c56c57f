/*
 * Keeps at most one toast from this helper on screen by cancelling the previous one before showing
 * the next.
 */
package com.megvii.faceidiol.sdk.core;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
    private final Context context;
    private Toast toast;

    public ToastHelper(Context context) {
        this.context = context;
    }

    /**
     * A new toast replaces the one still showing.
     */
    public void showToast(String text, boolean longDuration) {
        cancel();
        toast = Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }

    public void cancel() {
        if (toast != null) {
            toast.cancel();
            // Cleared so that a second cancel does nothing, whether it comes directly or through
            // the next showToast.
            toast = null;
        }
    }
}
