package com.prilatia.ovu.client.android.pages.map.roomlocations.states

import com.prilatia.ovu.client.android.publics.rxfeedback.Version
import com.prilatia.ovu.client.android.services.channels.mappage.models.PushMapOutput
import com.prilatia.ovu.client.android.services.networking.models.FocusRoomInfo
import com.prilatia.ovu.client.android.services.networking.models.LocationInfo
import com.prilatia.ovu.client.android.services.networking.models.RoomInfo

/**
 * State for the map page; Version-wrapped fields let the same value be emitted again as a new
 * change.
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
     * Starts with room locations for the given city and all other state at defaults.
     */
    constructor(cityId: String?): this(
        roomLocationsState =  Version(value = RoomLocationsState(cityId))
    )

    /**
     * Empty companion so reducers and helpers can be added as extensions.
     */
    companion object
}
