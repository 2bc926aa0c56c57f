package com.megvii.faceidiol.sdk.core;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.megvii.faceidiol.sdk.listener.MeLiveCrashUploadListener;
import com.megvii.faceidiol.sdk.manager.IDCardManager;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Posts profile and crash logs as JSON to the log endpoints, on the SDK's request queue. Needs the
 * context that init or startDetect gave IDCardManager.
 */
public class LogUploader {

    public static void reportProfile(JSONObject data) {
        // Sent with no listener, so neither outcome is reported back.
        post(ApiUrls.getProfileLogUrl(), data.toString(), null);
    }

    /**
     * The listener hears only of success; a failed upload leaves the record for the next run.
     */
    public static void reportCrash(String content, MeLiveCrashUploadListener listener) {
        post(ApiUrls.getCrashLogUrl(), content, listener);
    }

    private static void post(String url, final String body, final MeLiveCrashUploadListener listener) {
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure is only logged and is not retried here.
                Logger.log("log upload failed", String.valueOf(error));
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                // Encoded as UTF-8 to match the charset declared in the content type.
                return body.getBytes(StandardCharsets.UTF_8);
            }
        };
        // Volley delivers the listeners on the main thread after this returns, never during the
        // call.
        RequestQueueManager.getInstance(IDCardManager.getInstance().getContext()).addRequest(request);
    }
}
