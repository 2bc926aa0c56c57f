// Stand-in for Umeng analytics' MobclickAgent (an analytics service, not rebuilt): logs each call and keeps a record.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Sends nothing anywhere: each call is logged and appended to {@link #calls}, e.g. "onEvent name {k=v}". */
public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL }

    public static final List<String> calls = new ArrayList<>();

    private static void record(String call) {
        Log.i("MobclickAgent", call);
        calls.add(call);
    }

    public static void setPageCollectionMode(PageMode mode) {
        record("setPageCollectionMode " + mode);
    }

    public static void onPageStart(String pageName) {
        record("onPageStart " + pageName);
    }

    public static void onPageEnd(String pageName) {
        record("onPageEnd " + pageName);
    }

    public static void onResume(Context context) {
        record("onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("onPause " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        record("onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> info) {
        record("onEvent " + eventId + " " + info);
    }
}
