/*
 * Assembles one JSON object that describes a session: the caller's biz token, the install's
 * persistent UUID from SharedPrefs, the host app's package name, the SDK version from the
 * IDCardManager singleton, and the manufacturer, model and OS release from Build.
 */
package com.megvii.faceidiol.sdk.core;

import android.content.Context;
import android.os.Build;

import com.megvii.faceidiol.sdk.manager.IDCardManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the profile log sent after a grant: the biz token with the device and SDK it ran on.
 */
public class DeviceInfoCollector {
    private final Context context;

    public DeviceInfoCollector(Context context) {
        this.context = context;
    }

    public JSONObject buildLogParams(String bizToken) {
        JSONObject params = new JSONObject();
        try {
            params.put("biz_token", bizToken);
            // The first call on a fresh install generates the UUID and saves it, so this line may
            // also write preferences.
            params.put("uuid", SharedPrefs.getUuid(context));
            params.put("bundle_id", context.getPackageName());
            params.put("sdk_version", IDCardManager.getInstance().getVersion());
            params.put("device", Build.MANUFACTURER);
            params.put("device_model", Build.MODEL);
            params.put("system_version", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
