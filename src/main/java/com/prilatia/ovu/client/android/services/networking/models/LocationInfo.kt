/*
 * Holds one location record as a plain immutable value: every property is read-only, nullable and
 * defaults to null, so an instance can be built from any subset of fields and the rest stay null.
 */
package com.prilatia.ovu.client.android.services.networking.models

/**
 * As a data class it gets equals, hashCode, toString and copy over all properties. Longitude and
 * latitude are strings, so callers must parse them; sort, remarks, brandID, coordinate and
 * houseCount are typed Any? and hold whatever value is supplied.
 */
data class LocationInfo(
    // 唯一标识
    val id: String? = null,
    // 编号
    val locationNo: String? = null,
    // 名称
    val name: String? = null,
    // 城市Id
    val cityID: String? = null,

    val longitude: String? = null,
    val latitude: String? = null,
    // 简介
    val briefIntroduction: String? = null,
    // 详细介绍
    val detailedIntroduction: String? = null,
    // 地址
    val address: String? = null,
    // 图片
    val pic: String? = null,
    // 状态
    val status: Long? = null,
    // 环境图
    val environmentImg: String? = null,
    // 排序
    val sort: Any? = null,
    // 备注
    val remarks: Any? = null,

    val brandID: Any? = null,

    val delFlag: Long? = null,
    val createBy: String? = null,
    val createTime: String? = null,
    val updateBy: String? = null,
    val updateTime: String? = null,
    val ovuliveCompanyID: String? = null,
    val ovuliveSignPartyA: String? = null,
    val cityName: String? = null,
    val regionalID: String? = null,
    val regionalName: String? = null,
    val abusinessCircleID: String? = null,
    val abusinessCircleName: String? = null,
    val matchingInfo: String? = null,
    val minPrice: Double? = null,
    val communityIntroduction: String? = null,
    val coordinate: Any? = null,
    val ovuliveCompanyName: String? = null,

    val locationType: Int? = null,
    val houseCount: Any? = null,
    val roomTypeCount: Long? = null
)
