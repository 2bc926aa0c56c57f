package com.prilatia.ovu.client.android.pages.map.roomlocations.states

import com.prilatia.ovu.client.android.publics.rxfeedback.Version
import com.prilatia.ovu.client.android.services.networking.models.LocationInfo

/**
 * The trigger defaults to true, so a new state asks for its city's locations straight away. The
 * mutable fields are only changed through copy in reduce.
 */
data class RoomLocationsState(
    var cityId: Version<String?> = Version(value = null),
    var locationInfos: List<LocationInfo> = emptyList(),
    var selectedIndex: Int? = null,
    var error: Throwable? = null,
    var trigger: Boolean = true
) {
    constructor(cityID: String?): this(
        cityId = Version(value = cityID)
    )

    companion object
}
