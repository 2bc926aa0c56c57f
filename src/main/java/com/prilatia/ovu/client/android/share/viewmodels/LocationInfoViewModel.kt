/*
 * Wraps a LocationInfo and builds its list title, whose count suffix depends on the location type.
 */
package com.prilatia.ovu.client.android.share.viewmodels

import com.prilatia.ovu.client.android.services.networking.models.LocationInfo
import com.prilatia.ovu.client.android.services.networking.models.LocationType

/**
 * Holds only the location info; the title is built by the extension below.
 */
class LocationInfoViewModel(
    val locationInfo: LocationInfo) {

}

val LocationInfoViewModel.title: String
    get() {
        val locationType = this.locationInfo.locationType

        // The stored type is compared with the enum ordinal, so this depends on LocationType's
        // declaration order. Fouce locations count room types, so a null count gives "name
        // (0个房型)". Other types count houses, so 5 gives "name 5套".
        return if (locationType == LocationType.Fouce.ordinal) {
            StringBuilder().append(this.locationInfo.name ?: "")
                .append(" (")
                .append(this.locationInfo.roomTypeCount ?: 0)
                .append("个房型)")
                .toString()
        }else {
            StringBuilder().append(this.locationInfo.name ?: "")
                .append(" ")
                .append(this.locationInfo.houseCount ?: 0)
                .append("套")
                .toString()
        }
    }
