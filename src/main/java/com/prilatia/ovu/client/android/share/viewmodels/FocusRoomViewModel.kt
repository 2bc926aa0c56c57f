package com.prilatia.ovu.client.android.share.viewmodels

import com.prilatia.ovu.client.android.services.networking.models.FocusRoomInfo

/**
 * Holds only the room info; the display strings are extension properties in FocusRoomViewModelKt.
 */
class FocusRoomViewModel(
    val focusRoomInfo: FocusRoomInfo) {

}
