package com.prilatia.ovu.client.android.pages.map.roomlocations

import com.prilatia.ovu.client.android.pages.map.roomlocations.states.MapRoomLocationsState
import com.prilatia.ovu.client.android.pages.map.roomlocations.states.RoomInfosState
import com.prilatia.ovu.client.android.pages.map.roomlocations.states.RoomLocationsState
import com.prilatia.ovu.client.android.pages.map.roomlocations.states.hasMore

/**
 * *****************************************************************************
 * 扩展函数
 */

val MapRoomLocationsState.cellStyles: List<CellStyle>
    get() {
        // Only one list is shown at a time, picked by isFocusRoom; the other state's rooms are
        // ignored.
        val main = if (isFocusRoom) {
            focusRoomInfosState.roomInfos.map { CellStyle.FocusRoomInfoCell(it) }
        } else {
            roomInfosState.roomInfos.map { CellStyle.RoomInfoCell(it) }
        }
        // The footer cell is always appended last, so the list is never empty even with no rooms.
        return main + CellStyle.FooterCell(loadingFooterState)
    }

val MapRoomLocationsState.loadingFooterState: LoadingFooterState
    get() {
        return if (isFocusRoom) {
            focusRoomInfosState.loadingFooterState
        } else {
            roomInfosState.loadingFooterState
        }
    }

val <R> RoomInfosState<R>.loadingFooterState: LoadingFooterState
    get() {
        // Order matters: an active trigger shows Loading even when an error is set, and an error
        // outranks the no-more-pages check.
        return if (trigger) {
            LoadingFooterState.Loading
        } else if (error != null) {
            LoadingFooterState.Error(error)
        } else if (!hasMore) {
            LoadingFooterState.LoadedAll
        } else {
            LoadingFooterState.LoadedWithMore
        }
    }

private val RoomLocationsState.roomLocationsViewModel: RoomLocationsViewModel
    get() {
        return RoomLocationsViewModel(
            roomLocations = locationInfos,
            selectedIndex = selectedIndex
        )
    }
