/*
 * Lists the events of the map room-locations screen as one closed set. Events without parameters
 * are triggers that ask for work. Each of the three loads (room locations, room infos and focus
 * room infos) has a success and error pair that carries either the fetched list or the thrown
 * cause.
 */
package com.prilatia.ovu.client.android.pages.map.roomlocations.states

import com.prilatia.ovu.client.android.services.networking.models.FocusRoomInfo
import com.prilatia.ovu.client.android.services.networking.models.LocationInfo
import com.prilatia.ovu.client.android.services.networking.models.RoomInfo

/**
 * Because the class is sealed, a `when` over these events can be exhaustive, so adding a subtype
 * makes every such `when` handle it.
 */
sealed class MapRoomLocationsEvent {
    object OnTriggerReloadRoomLocations : MapRoomLocationsEvent()

    data class OnGetRoomLocationsSuccess(val locationInfos: List<LocationInfo>) :
        MapRoomLocationsEvent()
    data class OnGetRoomLocationsError(val error: Throwable) : MapRoomLocationsEvent()

    /**
     * The index is passed as given, with no range check here.
     */
    data class OnChangeRoomLocationSelectedIndex(val index: Int) : MapRoomLocationsEvent()

    object OnTriggerRouteToLocation : MapRoomLocationsEvent()

    object OnTriggerGetMoreRoomInfos : MapRoomLocationsEvent()

    data class OnGetRoomInfosSuccess(val roomInfos: List<RoomInfo>) : MapRoomLocationsEvent()
    data class OnGetRoomInfosError(val error: Throwable) : MapRoomLocationsEvent()

    /**
     * This works like the room-info flow above, but its results are FocusRoomInfo rather than
     * RoomInfo.
     */
    object OnTriggerGetMoreFocusRoomInfos : MapRoomLocationsEvent()

    data class OnGetFocusRoomInfosSuccess(val roomInfos: List<FocusRoomInfo>) : MapRoomLocationsEvent()
    data class OnGetFocusRoomInfosError(val error: Throwable) : MapRoomLocationsEvent()

    object OnTriggerHideRoomInfos : MapRoomLocationsEvent()

    /**
     * Selection has one event for each room model, matching the two load flows.
     */
    data class OnSelectedRoom(val roomInfo: RoomInfo) : MapRoomLocationsEvent()
    data class OnSelectedFocusRoom(val roomInfo: FocusRoomInfo) : MapRoomLocationsEvent()

    object OnBack : MapRoomLocationsEvent()
}
