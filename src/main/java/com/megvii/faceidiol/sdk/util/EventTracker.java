package com.megvii.faceidiol.sdk.util;

import com.megvii.faceidiol.sdk.core.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records the capture flow's steps (enter, pass, timeout of each side, and the OCR result) in the
 * SDK log, tagged with the biz token.
 */
public class EventTracker {

    public static void track(String bizToken, String event) {
        track(bizToken, event, null);
    }

    public static void track(String bizToken, String event, int code, String message) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            result.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        track(bizToken, event, result);
    }

    private static void track(String bizToken, String event, JSONObject result) {
        JSONObject record = new JSONObject();
        try {
            record.put("biz_token", bizToken);
            record.put("event", event);
            // Milliseconds since the epoch, taken when the record is logged.
            record.put("time", System.currentTimeMillis());
            // putOpt skips a null result, so events without one have no result key.
            record.putOpt("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Written only to logcat.
        Logger.log("event", record.toString());
    }
}
