package com.megvii.faceidiol.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;

/**
 * The detect screen's dialogs. An error dialog's button finishes the activity, since the screen
 * cannot go on after it.
 */
public class DialogUtil {
    private final Activity activity;
    private AlertDialog dialog;

    public DialogUtil(Activity activity) {
        this.activity = activity;
    }

    public void showErrorDialog(String message, boolean cancelable) {
        // Only one dialog is tracked, so the old one is dismissed first and cannot outlive its
        // reference.
        dismiss();
        dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        activity.finish();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Shows the view as the whole dialog; in landscape the dialog takes half the screen width.
     */
    public AlertDialog showViewDialog(View view, boolean cancelable, boolean portrait) {
        dismiss();
        dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(cancelable).create();
        dialog.show();
        // Resized after show, once the dialog's window exists; a 1080-pixel-wide screen gives a
        // 540-pixel dialog.
        if (!portrait) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = activity.getResources().getDisplayMetrics().widthPixels / 2;
            dialog.getWindow().setAttributes(params);
        }
        return dialog;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even if the dialog was already hidden, so dismiss can be called any number of
        // times.
        dialog = null;
    }
}
