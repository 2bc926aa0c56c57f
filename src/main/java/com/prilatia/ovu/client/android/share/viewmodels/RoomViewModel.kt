/*
 * Wraps a RoomInfo and adds extension properties that build its listing and detail strings. It
 * also adds updateLabels, which fills a fixed set of tag TextViews from the room's JSON label
 * list. Missing text fields become empty strings, so separators such as '·', '-' and '㎡ |' always
 * appear.
 */
package com.prilatia.ovu.client.android.share.viewmodels

import com.prilatia.ovu.client.android.services.networking.models.RoomInfo
import android.view.View
import android.widget.TextView
import com.beust.klaxon.JsonArray
import com.beust.klaxon.Klaxon
import com.prilatia.ovu.client.android.effects.qiniu.QiNiuTool
import com.prilatia.ovu.client.android.effects.qiniu.url
import com.prilatia.ovu.client.android.services.networking.models.HouseType
import java.io.StringReader
import java.text.DecimalFormat

/**
 * Holds only the room info; the display helpers are the extensions below.
 */
class RoomViewModel(
    val  roomInfo: RoomInfo) {

}

val RoomViewModel.locationRoomName: String
    get() {
        return StringBuilder().append(this.roomInfo.locationName ?: "")
            .append('·')
            .append(this.roomInfo.name ?: "")
            .toString()
    }

val RoomViewModel.detailTitle: String
    get() {
        // Only the SingleUser value gives 整租. Any other value, null included, counts as shared and
        // gives "[合租]location·house".
        val suffix = if (this.roomInfo.houseType == HouseType.SingleUser.value) {
            "整租"
        }else {
            "合租"
        }
        return StringBuilder().append('[')
            .append(suffix)
            .append(']')
            .append(this.roomInfo.locationName ?: "")
            .append('·')
            .append(this.roomInfo.houseName ?: "")
            .toString()
    }

val RoomViewModel.areaText: String
    get() {
        // The area is shown with two decimals, so 12.5 becomes "12.50 ㎡ | " followed by the floor
        // name. A null area leaves just " ㎡ | ".
        return StringBuilder().append(formatedArea(this.roomInfo.area) ?: "")
            .append(" ㎡ | ")
            .append(this.roomInfo.floorName ?: "")
            .toString()
    }

val RoomViewModel.locationRangeText: String
    get() {
        return StringBuilder().append(this.roomInfo.regionalName ?: "")
            .append('-')
            .append(this.roomInfo.abusiness ?: "")
            .toString()
    }

val RoomViewModel.priceText: String
    get() {
        return StringBuilder().append("¥ ")
            .append(this.roomInfo.rentUnitPrice?.toInt() ?: "null")
            .append("/月")
            .toString()
    }

val RoomViewModel.imageURL: String?
    get() {
        return QiNiuTool.default.url(this.roomInfo.img)
    }

fun RoomViewModel.updateLabels(labels:List<TextView>) {
    var labelList = emptyList<String>()

    // The label field holds a JSON array of strings
    roomInfo.label?.let {
        val klaxon = Klaxon()
        val array = klaxon.parser(String::class).parse(StringReader(it)) as JsonArray<*>
        labelList = klaxon.parseFromJsonArray<String>(array) ?: emptyList()
    }

    // Views are filled by position. With three views and two labels, the first two show text and
    // the third is hidden, and labels beyond the number of views are dropped. INVISIBLE keeps the
    // space of a hidden view in the layout.
    labels.forEachIndexed { index, label ->
        if(index < labelList.size) {
            label.text = labelList[index]
            label.visibility = View.VISIBLE
        } else {
            label.visibility = View.INVISIBLE
        }
    }

}

private fun formatedArea(area: Double?): String? {
    if(area == null) return null
    // The pattern forces two fraction digits and at least one integer digit, so 0.5 gives "0.50".
    // The symbols follow the default locale.
    val format = DecimalFormat("##0.00")
    return format.format(area)
}
