// Stand-in for Megvii's native ID-card library (libMegIDCard JNI); the licence check stays in force.
package com.megvii.sdk.jni;

import org.json.JSONException;
import org.json.JSONObject;

public class IDCardDetect {

    /**
     * The context string sent with the grant request: the install's uuid and the quality model version.
     */
    public static String nativeGetContext(String uuid, String qualityVersion) {
        JSONObject context = new JSONObject();
        try {
            context.put("uuid", uuid);
            context.put("quality_version", qualityVersion);
            context.put("platform", "android");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return context.toString();
    }

    /**
     * No licence can be checked here, so every licence is refused.
     */
    public static boolean nativeSetLicence(String licence) {
        return false;
    }
}
