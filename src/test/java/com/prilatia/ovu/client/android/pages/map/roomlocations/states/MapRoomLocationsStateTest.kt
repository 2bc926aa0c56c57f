/*
 * Exercises MapRoomLocationsState.reduce without any screen, folding scripted events in order over
 * a state that already holds loaded locations. The cases cover which selections start a room or
 * room-type request, the route event when nothing is selected, paging by cursor, the footer state
 * after each page, and how an error and its retry keep the list and the page.
 */
package com.prilatia.ovu.client.android.pages.map.roomlocations.states

import com.prilatia.ovu.client.android.pages.map.roomlocations.LoadingFooterState
import com.prilatia.ovu.client.android.pages.map.roomlocations.cellStyles
import com.prilatia.ovu.client.android.pages.map.roomlocations.loadingFooterState
import com.prilatia.ovu.client.android.services.networking.models.FocusRoomInfo
import com.prilatia.ovu.client.android.services.networking.models.LocationInfo
import com.prilatia.ovu.client.android.services.networking.models.RoomInfo

import org.notests.rxfeedback.Optional
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class MapRoomLocationsStateTest {
    /**
     * Applies the events left to right, each one to the result of the one before, so a test can
     * script a whole sequence in one call.
     */
    private fun reduce(state: MapRoomLocationsState, vararg events: MapRoomLocationsEvent) =
        events.fold(state) { s, e -> MapRoomLocationsState.reduce(s, e) }

    /**
     * Starts from a fresh state and feeds it one successful locations load.
     */
    private fun loaded(vararg locations: LocationInfo) =
        reduce(MapRoomLocationsState(null as String?), MapRoomLocationsEvent.OnGetRoomLocationsSuccess(locations.toList()))

    /**
     * Rooms with ids room-0, room-1 and so on; only the count matters for paging.
     */
    private fun rooms(count: Int) = List(count) { RoomInfo(id = "room-$it") }

    @Test
    fun selectingALocationWithoutTypeOrIdOnlyMovesTheSelection() {
        // One location has an id but no type and the other a type but no id; neither is expected
        // to start a request or show the room list.
        val state = loaded(LocationInfo(id = "a"), LocationInfo(locationType = 1))
        for (index in 0..1) {
            val selected = reduce(state, MapRoomLocationsEvent.OnChangeRoomLocationSelectedIndex(index))
            assertEquals(index, selected.roomLocationsState.value.selectedIndex)
            assertFalse(selected.isRoomInfosShow)
            assertEquals(Optional.None<RoomInfosState.Request>(), selected.roomInfosState.request)
            assertEquals(Optional.None<RoomInfosState.Request>(), selected.focusRoomInfosState.request)
        }
    }

    @Test
    fun routeWithoutSelectionLeavesTheStateAlone() {
        val state = loaded(LocationInfo(id = "a", locationType = 1))
        // assertSame: with nothing selected, the reducer must return the very same state object.
        assertSame(state, reduce(state, MapRoomLocationsEvent.OnTriggerRouteToLocation))
    }

    @Test
    fun aShortPageEndsPaging() {
        // Type 1 loads rooms into roomInfosState, while type 0 in the last test loads room types
        // into focusRoomInfosState; a selection asks for cursor 1 and shows the loading footer.
        val selected = reduce(loaded(LocationInfo(id = "a", locationType = 1)), MapRoomLocationsEvent.OnChangeRoomLocationSelectedIndex(0))
        assertEquals(1, (selected.roomInfosState.request as Optional.Some).data.cursor)
        assertEquals(LoadingFooterState.Loading, selected.loadingFooterState)

        // A page of 10 leaves more to load, so the next trigger moves the cursor to 2.
        val firstPage = reduce(selected, MapRoomLocationsEvent.OnGetRoomInfosSuccess(rooms(10)))
        assertEquals(LoadingFooterState.LoadedWithMore, firstPage.loadingFooterState)
        assertTrue(firstPage.roomInfosState.shouldGetMore)

        val more = reduce(firstPage, MapRoomLocationsEvent.OnTriggerGetMoreRoomInfos)
        assertEquals(2, (more.roomInfosState.request as Optional.Some).data.cursor)

        // A page of 3, shorter than the 10 before it, ends paging: 13 rooms in all, and 14 cell
        // styles, one per room plus the footer.
        val last = reduce(more, MapRoomLocationsEvent.OnGetRoomInfosSuccess(rooms(3)))
        assertEquals(13, last.roomInfosState.roomInfos.size)
        assertEquals(LoadingFooterState.LoadedAll, last.loadingFooterState)
        assertFalse(last.roomInfosState.shouldGetMore)
        assertEquals(14, last.cellStyles.size)
    }

    @Test
    fun anErrorKeepsTheListAndTheRetryAsksForTheSamePage() {
        val selected = reduce(loaded(LocationInfo(id = "f", locationType = 0)), MapRoomLocationsEvent.OnChangeRoomLocationSelectedIndex(0))
        val error = IllegalStateException("down")
        // Ten types load, then a second page is asked for and fails.
        val failed = reduce(selected,
            MapRoomLocationsEvent.OnGetFocusRoomInfosSuccess(List(10) { FocusRoomInfo(id = "t$it") }),
            MapRoomLocationsEvent.OnTriggerGetMoreFocusRoomInfos,
            MapRoomLocationsEvent.OnGetFocusRoomInfosError(error))
        assertEquals(10, failed.focusRoomInfosState.roomInfos.size)
        assertEquals(LoadingFooterState.Error(error), failed.loadingFooterState)

        // The failed page never arrived, so the retry asks for cursor 2 again rather than 3.
        val retry = reduce(failed, MapRoomLocationsEvent.OnTriggerGetMoreFocusRoomInfos)
        assertEquals(2, (retry.focusRoomInfosState.request as Optional.Some).data.cursor)
        assertEquals(LoadingFooterState.Loading, retry.loadingFooterState)
    }
}
