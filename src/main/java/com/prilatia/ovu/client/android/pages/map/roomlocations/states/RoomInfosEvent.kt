/*
 * Events for one paged room list of type R: pick a location, ask for the next page, or report a
 * page or a failure.
 */
package com.prilatia.ovu.client.android.pages.map.roomlocations.states

// 对应房屋的事件
sealed class RoomInfosEvent<R> {
    data class OnChangeLocationId<R>(val locationId: String): RoomInfosEvent<R>()
    class OnTriggerGetMore<R>: RoomInfosEvent<R>()
    data class OnGetSuccess<R>(val roomInfos: List<R>): RoomInfosEvent<R>()
    data class OnGetError<R>(val error: Throwable): RoomInfosEvent<R>()
}
