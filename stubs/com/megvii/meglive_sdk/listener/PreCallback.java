// Stand-in for Megvii's MegLive liveness SDK (closed, not rebuilt).
package com.megvii.meglive_sdk.listener;

public interface PreCallback {
    void onPreStart();

    void onPreFinish(String token, int errorCode, String errorMessage);
}
