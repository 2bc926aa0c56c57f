/*
 * Selected room given by id and houseID, both null by default.
 */
package com.prilatia.ovu.client.android.services.channels.mappage.models

data class OnSelectedRoom(
    val id: String? = null,
    val houseID: String? = null
)
