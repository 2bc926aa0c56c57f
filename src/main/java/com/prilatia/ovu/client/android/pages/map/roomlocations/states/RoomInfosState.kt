package com.prilatia.ovu.client.android.pages.map.roomlocations.states

/**
 * Paging state shared by room and focus-room lists.
 */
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
