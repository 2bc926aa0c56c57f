package com.prilatia.ovu.client.android.share.viewmodels

import com.prilatia.ovu.client.android.services.networking.models.RoomInfo

/**
 * Holds only the room info; display helpers live in RoomViewModelKt.
 */
class RoomViewModel(
    val  roomInfo: RoomInfo) {

}
