/*
 * Selected focus room given by id and locationid, both null by default.
 */
package com.prilatia.ovu.client.android.services.channels.mappage.models

data class OnSelectedFocusRoom(
    val id: String? = null,
    val locationid: String? = null
)
