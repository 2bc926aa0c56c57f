/*
 * Holds the map page's state for location markers and for the room lists of the selected location,
 * and runs that state as a feedback loop. reduce turns each MapRoomLocationsEvent into a new
 * state. It passes marker events to RoomLocationsState.reduce and list events to
 * RoomInfosState.reduce. createSystem starts from the city id and watches three request values in
 * the state. It calls the matching loader for each and feeds the result or the error back into
 * reduce as an event. The output and back values written by reduce are handed to the handleOutput
 * and back callbacks.
 */
package com.prilatia.ovu.client.android.pages.map.roomlocations.states

import com.prilatia.ovu.client.android.publics.rxfeedback.Version
import com.prilatia.ovu.client.android.services.channels.mappage.models.PushMapOutput
import com.prilatia.ovu.client.android.services.networking.models.FocusRoomInfo
import com.prilatia.ovu.client.android.services.networking.models.LocationInfo
import com.prilatia.ovu.client.android.services.networking.models.RoomInfo
import com.prilatia.ovu.client.android.publics.rxfeedback.DriverSystem
import com.prilatia.ovu.client.android.publics.rxfeedback.binded
import com.prilatia.ovu.client.android.publics.rxfeedback.react
import com.prilatia.ovu.client.android.publics.rxfeedback.reacted
import com.prilatia.ovu.client.android.services.channels.mappage.models.Data
import com.prilatia.ovu.client.android.services.channels.mappage.models.OnSelectedFocusRoom
import com.prilatia.ovu.client.android.services.channels.mappage.models.OnSelectedRoom
import com.prilatia.ovu.client.android.services.networking.models.LocationType
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import org.notests.rxfeedback.Bindings
import org.notests.sharedsequence.Signal
import org.notests.sharedsequence.asSignal
import org.notests.sharedsequence.debug
import org.notests.sharedsequence.delay
import org.notests.sharedsequence.drive
import org.notests.sharedsequence.just

/**
 * Every field is a var, so reduce can copy the state and reassign fields on the copy inside apply,
 * leaving the incoming state's fields as they were. isFocusRoom records which of the two room
 * lists belongs to the currently selected location.
 */
data class MapRoomLocationsState(
    // 房间标点描述信息
    // 地图上显示的标点，就是以roomLocations为根据来生成的。
    var roomLocationsState: Version<RoomLocationsState> = Version(value = RoomLocationsState()),
    // 屋子list
    var roomInfosState: RoomInfosState<RoomInfo> = RoomInfosState(),
    // 焦点房屋
    var focusRoomInfosState: RoomInfosState<FocusRoomInfo> = RoomInfosState(),
    var isFocusRoom: Boolean = false,
    // 进入到详情页面
    var routeToLocation: Version<LocationInfo>? = null,
    var output: Version<PushMapOutput>? = null,
    var isRoomInfosShow: Boolean = false,
    // 地图页面返回操作
    var back: Version<Boolean>? = null,
)
{
    /**
     * Seeds only the marker state with the city id. Both room lists start without a location id,
     * so their requests stay None until a location is selected.
     */
    constructor(cityId: String?): this(
        roomLocationsState =  Version(value = RoomLocationsState(cityId))
    )

    /**
     * Empty; it exists so that reduce and createSystem can be declared as extension functions on
     * it.
     */
    companion object
}

/**
 * Each branch copies the state and replaces only the fields its event touches, so fields such as
 * output and back carry over unchanged from earlier events.
 */
fun MapRoomLocationsState.Companion.reduce(
    state: MapRoomLocationsState,
    event: MapRoomLocationsEvent
): MapRoomLocationsState = when (event) {
    is MapRoomLocationsEvent.OnTriggerReloadRoomLocations -> state.copy().apply {
        // The room lists and isRoomInfosShow are left as they are; only the marker state is
        // reloaded.
        roomLocationsState = Version(RoomLocationsState.reduce(state.roomLocationsState.value, RoomLocationsEvent.OnTriggerReload))
    }

    is MapRoomLocationsEvent.OnGetRoomLocationsSuccess -> {
        state.copy().apply {
            this.roomLocationsState = Version(
                RoomLocationsState.reduce(
                    state.roomLocationsState.value,
                    RoomLocationsEvent.OnSuccess(event.locationInfos)
                )
            )
        }
    }

    is MapRoomLocationsEvent.OnGetRoomLocationsError -> {
        state.copy().apply {
            this.roomLocationsState = Version(
                RoomLocationsState.reduce(
                    state.roomLocationsState.value,
                    RoomLocationsEvent.OnError(event.error)
                )
            )
        }
    }

    is MapRoomLocationsEvent.OnChangeRoomLocationSelectedIndex -> {

        state.copy().apply {
            this.roomLocationsState = Version(
                RoomLocationsState.reduce(
                    state.roomLocationsState.value,
                    RoomLocationsEvent.OnChangeSelectedIndex(event.index)
                )
            )
            // Reads the selection from the marker state reduced just above, not from the old
            // state, so the new index decides which list loads.
            val locationType = this.roomLocationsState.value.selectedLocation?.locationType
            val locationId = this.roomLocationsState.value.selectedLocation?.id
            // If the index selects nothing, or the location lacks a type or an id, both lists and
            // isRoomInfosShow keep their previous values.
            if (locationType != null && locationId != null) {
                // Clear both room lists, then load the one matching the selected location's type
                this.roomInfosState = RoomInfosState()
                // An empty RoomInfosState has no location id, so the list not chosen below yields
                // no request and its loader is not called.
                this.focusRoomInfosState = RoomInfosState()
                // The comparison is against the ordinal of LocationType.Fouce: a location whose
                // type equals that ordinal loads focus rooms, and any other type loads ordinary
                // rooms.
                this.isFocusRoom = locationType == LocationType.Fouce.ordinal
                if (this.isFocusRoom) {
                    // Reducing from the old list gives the same result as reducing from the
                    // cleared one, because OnChangeLocationId overwrites all five fields. The
                    // result is locationId set, an empty list, cursor 1, no error and trigger
                    // true, so its request becomes Request(locationId, 1).
                    this.focusRoomInfosState =
                        RoomInfosState.reduce(
                            state.focusRoomInfosState,
                            RoomInfosEvent.OnChangeLocationId(locationId)
                        )
                } else {
                    this.roomInfosState =
                        RoomInfosState.reduce(
                            state.roomInfosState,
                            RoomInfosEvent.OnChangeLocationId(locationId)
                        )
                }
                // The list panel is shown only here; OnTriggerHideRoomInfos is the one branch that
                // sets it back to false.
                this.isRoomInfosShow = true
            }
        }
    }

    is MapRoomLocationsEvent.OnTriggerRouteToLocation -> {
        val locationInfo =
            state.roomLocationsState.value.selectedLocation
        // With nothing selected, the same state instance is returned and routeToLocation is not
        // replaced.
        if (locationInfo == null) state else state.copy(
            routeToLocation = Version(locationInfo)
        )
    }

    is MapRoomLocationsEvent.OnTriggerGetMoreRoomInfos -> {
        // Sets trigger on the ordinary list. If the cursor is already null because the last page
        // was short, the request stays None and nothing loads.
        state.copy().apply {
            this.roomInfosState = RoomInfosState.reduce(
                state.roomInfosState,
                RoomInfosEvent.OnTriggerGetMore()
            )
        }
    }

    is MapRoomLocationsEvent.OnGetRoomInfosSuccess -> {
        // Appends the page and advances or clears the cursor. trigger turns false, so the same
        // request is not issued again.
        state.copy().apply {
            this.roomInfosState = RoomInfosState.reduce(
                state.roomInfosState,
                RoomInfosEvent.OnGetSuccess(event.roomInfos)
            )
        }
    }

    is MapRoomLocationsEvent.OnGetRoomInfosError -> {
        // Keeps the loaded rooms and the cursor, so a later OnTriggerGetMore retries the same
        // page.
        state.copy().apply {
            this.roomInfosState = RoomInfosState.reduce(
                state.roomInfosState,
                RoomInfosEvent.OnGetError(event.error)
            )
        }
    }

    is MapRoomLocationsEvent.OnTriggerGetMoreFocusRoomInfos -> {
        // Follows the same paging rules as the ordinary list, applied to the focus list only.
        state.copy().apply {
            this.focusRoomInfosState = RoomInfosState.reduce(
                state.focusRoomInfosState,
                RoomInfosEvent.OnTriggerGetMore()
            )
        }
    }

    is MapRoomLocationsEvent.OnGetFocusRoomInfosSuccess -> {
        state.copy().apply {
            this.focusRoomInfosState = RoomInfosState.reduce(
                state.focusRoomInfosState,
                RoomInfosEvent.OnGetSuccess(event.roomInfos)
            )
        }
    }

    is MapRoomLocationsEvent.OnGetFocusRoomInfosError -> {
        state.copy().apply {
            this.focusRoomInfosState = RoomInfosState.reduce(
                state.focusRoomInfosState,
                RoomInfosEvent.OnGetError(event.error)
            )
        }
    }

    is MapRoomLocationsEvent.OnTriggerHideRoomInfos -> {
        // Hides the panel and reloads the markers in one copy; both room lists keep their
        // contents.
        state.copy(
            roomLocationsState = Version(RoomLocationsState.reduce(state.roomLocationsState.value, RoomLocationsEvent.OnTriggerReload)),
            isRoomInfosShow = false
        )
    }

    is MapRoomLocationsEvent.OnSelectedRoom -> {
        // Emits an onSelectedRoom output with the room id and house id in the first slot of Data,
        // and sets back to false. Both values reach the callbacks through the bindings in
        // createSystem.
        state.copy(
            output = Version(
                PushMapOutput(
                    "onSelectedRoom",
                    Data(OnSelectedRoom(event.roomInfo.id,event.roomInfo.houseID), null)
                )
            ),back = Version(false)
        )
    }
    is MapRoomLocationsEvent.OnSelectedFocusRoom -> {
        // Mirrors OnSelectedRoom, but puts the focus room id and location id in the second slot of
        // Data.
        state.copy(
             output = Version(
                 PushMapOutput(
                     "onSelectedFocusRoom",
                     Data(null, OnSelectedFocusRoom(event.roomInfo.id,event.roomInfo.locationID))
                 )
                ),back = Version(false)
        )
    }
    is MapRoomLocationsEvent.OnBack -> {
        // Emits an onBack output without data and sets back to true, so handleOutput and the back
        // callback both run.
        state.copy(
            output = Version(PushMapOutput("onBack", null)),
            back = Version(true)
        )
    }
}

fun MapRoomLocationsState.Companion.createSystem(
    cityId:String?,
    roomLocations: (cityId: String?) -> Single<List<LocationInfo>>,
    roomInfos: (locationId: String, cursor: Int) -> Single<List<RoomInfo>>,
    focusRoomInfos: (locationId: String, cursor: Int) -> Single<List<FocusRoomInfo>>,
    handleOutput: (output: PushMapOutput) -> Unit,
    back: (back: Boolean) -> Unit
): DriverSystem<MapRoomLocationsState, MapRoomLocationsEvent> {
    // The initial state comes from the secondary constructor, so the first marker request carries
    // cityId.
    return DriverSystem.create(
        MapRoomLocationsState(
            cityId
        ), MapRoomLocationsState.Companion::reduce
    )
        .reacted({
            // The location request is the request of the current location state, and its
            // value is the city id passed to roomLocations.
            it.roomLocationsState.value.request
        }) { request ->
            return@reacted roomLocations(request.value).toObservable()
                .map { MapRoomLocationsEvent.OnGetRoomLocationsSuccess(it) as MapRoomLocationsEvent }
                .asSignal { Signal.just(MapRoomLocationsEvent.OnGetRoomLocationsError(it)) }
                .debug("MapRoomLocationsState") { println(it) }
        }
        .reacted({
            // Present only while the ordinary list has a location id and a cursor and trigger is
            // set; see request in RoomInfosState. Loader failures become OnGetRoomInfosError
            // events through asSignal instead of ending the signal. Each result event is delayed
            // by 500 ms before it reaches reduce.
            it.roomInfosState.request
        }) { request ->
            return@reacted roomInfos(request.locationId, request.cursor).toObservable()
                .map { MapRoomLocationsEvent.OnGetRoomInfosSuccess(roomInfos = it) as MapRoomLocationsEvent }
                .asSignal { Signal.just(MapRoomLocationsEvent.OnGetRoomInfosError(it)) }
                .delay(500, TimeUnit.MILLISECONDS)
                .debug("MapRoomLocationsState") { println(it) }
        }.reacted({
            // The focus list works the same way. After a location change only one of the two lists
            // has a location id, so only one of them can produce a request.
            it.focusRoomInfosState.request
        }) { request ->
            return@reacted focusRoomInfos(request.locationId, request.cursor).toObservable()
                .map { MapRoomLocationsEvent.OnGetFocusRoomInfosSuccess(roomInfos = it) as MapRoomLocationsEvent }
                .asSignal { Signal.just(MapRoomLocationsEvent.OnGetFocusRoomInfosError(it)) }
                .delay(500, TimeUnit.MILLISECONDS)
                .debug("MapRoomLocationsState") { println(it) }
        }.binded { driver ->
            return@binded Bindings.safe(
                listOf(
                    driver.react { it.output }.drive { handleOutput(it.value) },
                    driver.react { it.back }.drive { back(it.value) }
                ),
                emptyList()
            )
        }
}
