package com.prilatia.ovu.client.android.services.channels.wechat.models

/**
 * username is the mini program's original id; a null path opens its home page.
 */
data class OpenMiniProgramInput(
    val username: String,
    val path: String? = null,
    val miniprogramType: Int
) {
    companion object {
        /**
         * username and miniprogramType have no defaults, so the JSON must carry both.
         */
        fun fromJson(json: String) = klaxon.parse<OpenMiniProgramInput>(json)
    }
}
