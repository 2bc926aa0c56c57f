package com.prilatia.ovu.client.android.pages.map.roomlocations

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.model.LatLng
import com.prilatia.ovu.client.android.pages.map.roomlocations.viewholders.FocusRoomViewHolder
import com.prilatia.ovu.client.android.pages.map.roomlocations.viewholders.FooterSpinnerViewHolder
import com.prilatia.ovu.client.android.pages.map.roomlocations.viewholders.ScatteredRoomViewHolder
import com.prilatia.ovu.client.android.services.networking.models.LocationInfo
import com.prilatia.ovu.client.android.services.networking.models.LocationType

/**
 * *****************************************************************************
 * 扩展函数
 */

private fun createViewHolder(parent: ViewGroup, ordinal: Int): RecyclerView.ViewHolder {
    // Ordinals 0, 1 and 2 map to scattered, focus and footer holders; any other value falls back
    // to the footer holder instead of throwing.
    return when (ordinal) {
        0 -> ScatteredRoomViewHolder(parent)
        1 -> FocusRoomViewHolder(parent)
        2 -> FooterSpinnerViewHolder(parent)
        else -> FooterSpinnerViewHolder(parent)
    }
}

val LocationInfo.coordinate2D: LatLng
    get() {
        // A missing or unparsable latitude or longitude becomes 0.0, so such a location still
        // yields a LatLng rather than failing.
        return LatLng(
            latitude?.toDoubleOrNull() ?: 0.0,
            longitude?.toDoubleOrNull() ?: 0.0
        )
    }

val LocationInfo.displayName: String
    get() {
        // Focus locations show a room-type count and all others a house count, e.g. a name with 3
        // room types reads "name（3个房型）".
        return if (locationType == LocationType.Fouce.ordinal) {
            "$name（${this.roomTypeCount}个房型）"
        } else {
            "$name（${houseCount}套）"
        }
    }
