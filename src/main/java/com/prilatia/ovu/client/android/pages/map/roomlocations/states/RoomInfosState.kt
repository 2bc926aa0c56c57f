/*
 * Keeps one paged room list and derives from it whether a page request is pending. reduce resets
 * the list on a location change and sets trigger to ask for a page. When a result arrives it
 * appends the rooms and clears trigger. request turns the state into the loader's arguments only
 * while trigger is set.
 */
package com.prilatia.ovu.client.android.pages.map.roomlocations.states

import org.notests.rxfeedback.Optional

data class RoomInfosState<R>(
    // 商圈id
    var locationId: String? = null,
    // 房屋list
    var roomInfos: List<R> = emptyList(),
    // 当前游标
    var cursor: Int? = 1,
    // 错误信息
    var error: Throwable? = null,  // 是否正在请求房源数据列表
    var trigger: Boolean = true
) {
    //  请求数据参数
    class Request(
        val locationId: String,
        val cursor: Int
    )

    companion object
}

private const val defaultPageSize = 10

/**
 * Some only when locationId and cursor are both non-null and trigger is true. The default state
 * has no location id, so it yields None even though trigger starts true.
 */
val <R>RoomInfosState<R>.request: Optional<RoomInfosState.Request>
    get() = locationId?.let { locationId ->
        cursor?.let {cursor ->
            if (trigger) Optional.Some(RoomInfosState.Request(locationId, cursor)) else Optional.None<RoomInfosState.Request>()
        } ?: Optional.None()
    } ?: Optional.None()
val <R>RoomInfosState<R>.hasMore: Boolean
    get() = cursor != null
/**
 * True when no page is in flight and more pages remain.
 */
val <R>RoomInfosState<R>.shouldGetMore: Boolean
    get() = !trigger && hasMore
fun <R>RoomInfosState.Companion.reduce(state: RoomInfosState<R>, event: RoomInfosEvent<R>): RoomInfosState<R> {
    return when (event) {
        is RoomInfosEvent.OnChangeLocationId<R> -> {
            state.copy(
                locationId = event.locationId,
                roomInfos = emptyList(),
                cursor = 1,
                error = null,
                trigger = true
            )
        }
        is RoomInfosEvent.OnTriggerGetMore<R> -> {
            state.copy(
                error = null,
                trigger = true
            )
        }
        is RoomInfosEvent.OnGetSuccess<R> -> {
            // Pages hold 10 rooms. With cursor 1, a page of 10 rooms gives cursor 2, while a page
            // of 7 gives null, which means no more pages.
            state.copy(
                roomInfos = state.roomInfos + event.roomInfos,
                cursor =  if (event.roomInfos.size < defaultPageSize) null else state.cursor!! + 1,
                error = null,
                trigger = false
            )
        }
        is RoomInfosEvent.OnGetError<R> -> {
            state.copy(
                error = event.error,
                trigger = false
            )
        }
    }
}
