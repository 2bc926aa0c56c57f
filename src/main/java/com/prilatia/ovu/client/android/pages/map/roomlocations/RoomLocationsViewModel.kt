/*
 * Pairs the map's room locations with an optional selected index, and selectedLocationInfo returns
 * null when no index is selected.
 */
package com.prilatia.ovu.client.android.pages.map.roomlocations

import com.prilatia.ovu.client.android.services.networking.models.LocationInfo

data class RoomLocationsViewModel(
    val roomLocations: List<LocationInfo>,
    val selectedIndex: Int?
)

val RoomLocationsViewModel.selectedLocationInfo: LocationInfo?
    get() {
        return selectedIndex?.let { roomLocations[it] }
    }
