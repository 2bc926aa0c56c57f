package com.prilatia.ovu.client.android.services.channels.wechat.models

/**
 * scene is the WeChat share target (SendMessageToWX.Req scene); imageName names the thumbnail, e.g. "appIcon".
 */
data class ShareWebUrlInput(
    val url: String,
    val title: String,
    val description: String? = null,
    val scene: Int,
    val imageName: String? = null
) {
    companion object {
        /**
         * The JSON must carry url, title and scene; the others have defaults.
         */
        fun fromJson(json: String) = klaxon.parse<ShareWebUrlInput>(json)
    }
}
