/*
 * Plain data holder for one room record; every property is nullable and defaults to null, so an
 * instance can be built from any subset of fields, while data-class equality, copy and toString
 * cover them all.
 */
package com.prilatia.ovu.client.android.services.networking.models

/**
 * Counts such as maxPersonNum and freeRoomNum are Double, and isLocked is a String, so callers
 * must convert them themselves.
 */
data class FocusRoomInfo(
    val id: String? = null,
    val locationID: String? = null,
    val locationName: String? = null,
    val name: String? = null,
    val img: String? = null,
    val floorPlanImg: String? = null,
    val panoramaURL: String? = null,
    val briefIntroduction: String? = null,
    val area: Double? = null,
    val rentPrice: Double? = null,
    val propertyFee: Double? = null,
    val spaceType: String? = null,
    val orientation: String? = null,
    val maxPersonNum: Double? = null,
    val delFlag: Double? = null,
    val createBy: String? = null,
    val createTime: String? = null,
    val updateBy: String? = null,
    val updateTime: String? = null,
    val freeRoomNum: Double? = null,
    val roomID: String? = null,
    val isLocked: String? = null,
    val roomStatus: String? = null
)
