/*
 * Writes debug-level logcat lines under one fixed tag, with the caller's own tag as a prefix.
 */
package com.megvii.faceidiol.sdk.core;

import android.util.Log;

public class Logger {
    private static final String TAG = "MegIDCard";

    public static void log(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }
}
