package com.prilatia.ovu.client.android.publics.networking.modelrequest

import com.prilatia.ovu.client.android.publics.networking.alamofire.SessionManager

class ModelRequest(
    val sessionManager: SessionManager
) {
    companion object {
        /**
         * Built on first access and shared afterwards, so every caller of default uses the same
         * SessionManager.default.
         */
        val default by lazy { ModelRequest(SessionManager.default) }
    }
}
