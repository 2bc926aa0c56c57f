/*
 * Holds the OkHttpClient that requests are created on; default lazily builds one client shared by
 * every caller.
 */
package com.prilatia.ovu.client.android.publics.networking.alamofire

import okhttp3.OkHttpClient

class SessionManager constructor(val client: OkHttpClient) {

    companion object {

        val default: SessionManager by lazy {
            SessionManager(
                OkHttpClient()
            )
        }
    }
}
