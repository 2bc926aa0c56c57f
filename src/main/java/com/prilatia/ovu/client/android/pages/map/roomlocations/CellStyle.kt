/*
 * Sealed set of list row kinds for the room-locations list, each holding its row data and a fixed
 * view type number that getItemViewType reports.
 */
package com.prilatia.ovu.client.android.pages.map.roomlocations

import com.prilatia.ovu.client.android.publics.rxdatasources.IsCellStyle
import com.prilatia.ovu.client.android.services.networking.models.FocusRoomInfo
import com.prilatia.ovu.client.android.services.networking.models.RoomInfo

sealed class CellStyle(private val itemViewType: Int) :
        IsCellStyle {

    /**
     * Room rows use 0, focused room rows 1 and the footer 2, so each kind maps to its own type.
     */
    data class RoomInfoCell(val roomInfo: RoomInfo) : CellStyle(0)
    data class FocusRoomInfoCell(val focusRoomInfo: FocusRoomInfo) : CellStyle(1)
    data class FooterCell(val footerState: LoadingFooterState) : CellStyle(2)

    override fun getItemViewType(): Int {
        return itemViewType
}
}
