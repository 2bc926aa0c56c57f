/*
 * Holds the room-locations screen state, the pure reducer that gives the next state for each
 * event, and values derived from that state. A true trigger makes request emit the versioned city
 * id, marking a load as pending. OnSuccess and OnError set trigger to false, so request becomes
 * None until a city change or reload sets it again.
 */
package com.prilatia.ovu.client.android.pages.map.roomlocations.states

import com.prilatia.ovu.client.android.publics.rxfeedback.Version
import com.prilatia.ovu.client.android.services.networking.models.LocationInfo
import org.notests.rxfeedback.Optional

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

/**
 * City change and reload both clear locations, selection and error before loading, so appended
 * results never mix with an earlier load. A selection change keeps every other field.
 */
fun RoomLocationsState.Companion.reduce(state: RoomLocationsState, event: RoomLocationsEvent): RoomLocationsState {
    return when (event) {
        is RoomLocationsEvent.OnChangeCityId -> state.copy(
            cityId = Version(value = event.cityId),
            locationInfos = listOf(),
            selectedIndex = null,
            error = null,
            trigger = true
        )
        is RoomLocationsEvent.OnTriggerReload -> state.copy(
            locationInfos = listOf(),
            selectedIndex = null,
            error = null,
            trigger = true
        )
        // Loaded locations are appended to the ones already present
        is RoomLocationsEvent.OnSuccess -> state.copy(
            locationInfos = state.locationInfos + event.locationInfos,
            trigger = false
        )
        is RoomLocationsEvent.OnError -> state.copy(
            error = event.error,
            trigger = false
        )
        is RoomLocationsEvent.OnChangeSelectedIndex -> state.copy(
            selectedIndex = event.index
        )
    }
}

/**
 * Some while a load is pending, None once it has succeeded or failed.
 */
val RoomLocationsState.request: Optional<Version<String?>> get() {
    return if (trigger) Optional.Some(cityId) else Optional.None()
}

/**
 * Null when nothing is selected; otherwise the location at selectedIndex in the loaded list.
 */
val RoomLocationsState.selectedLocation: LocationInfo? get() {
    return selectedIndex?.let { locationInfos[it] }
}
