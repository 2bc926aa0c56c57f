// Stand-in for Megvii's MegLive liveness SDK (closed, not rebuilt): a plain liveness flow with no camera.
package com.megvii.meglive_sdk.manager;

import android.content.Context;
import android.util.Log;

import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;

/**
 * preDetect accepts any non-empty biz token (code 1000); startDetect has no liveness engine to run, so it
 * finishes with {@link #NOT_AVAILABLE} and no delta data.
 */
public class MegLiveManager {
    private static final int SUCCESS = 1000;
    private static final int ILLEGAL_PARAMETER = 1001;
    private static final int NOT_AVAILABLE = 4000;

    private static MegLiveManager instance;
    private String token;

    public static synchronized MegLiveManager getInstance() {
        if (instance == null) instance = new MegLiveManager();
        return instance;
    }

    public void preDetect(Context context, String bizToken, String language, String host, PreCallback callback) {
        Log.i("MegLiveManager", "preDetect " + bizToken + " " + language + " " + host);
        callback.onPreStart();
        token = bizToken;
        if (bizToken == null || bizToken.isEmpty()) callback.onPreFinish(bizToken, ILLEGAL_PARAMETER, "ILLEGAL_PARAMETER");
        else callback.onPreFinish(bizToken, SUCCESS, "SUCCESS");
    }

    public void setVerticalDetectionType(int type) {
        Log.i("MegLiveManager", "setVerticalDetectionType " + type);
    }

    public void startDetect(DetectCallback callback) {
        callback.onDetectFinish(token, NOT_AVAILABLE, "LIVENESS_NOT_AVAILABLE", "");
    }
}
