/*
 * Events for the room-locations reducer: a city change or reload starts a new load, success or
 * error ends it, and an index change picks a loaded location.
 */
package com.prilatia.ovu.client.android.pages.map.roomlocations.states

import com.prilatia.ovu.client.android.services.networking.models.LocationInfo

sealed class RoomLocationsEvent {
    data class OnChangeCityId(val cityId: String): RoomLocationsEvent()

    object OnTriggerReload: RoomLocationsEvent()

    data class OnSuccess(val locationInfos: List<LocationInfo>): RoomLocationsEvent()

    data class OnError(val error: Throwable): RoomLocationsEvent()

    data class OnChangeSelectedIndex(val index: Int): RoomLocationsEvent()
}
