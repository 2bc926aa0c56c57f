/*
 * Wraps a FocusRoomInfo and adds extension properties that turn its fields into card display
 * values: image URL, title, area and orientation line, monthly price and intro. It also gives an
 * availability label with matching color and border resources. All three availability values go
 * through isAvailable, so the free room count alone decides whether a room looks rentable or full.
 */
package com.prilatia.ovu.client.android.share.viewmodels

import com.prilatia.ovu.client.android.services.networking.models.FocusRoomInfo
import com.prilatia.ovu.client.android.R
import com.prilatia.ovu.client.android.effects.qiniu.QiNiuTool
import com.prilatia.ovu.client.android.effects.qiniu.url

/**
 * Holds only the room info; the display strings are the extension properties below.
 */
class FocusRoomViewModel(
    val focusRoomInfo: FocusRoomInfo) {

}

val FocusRoomViewModel.imageURL: String?
    get() {
        return QiNiuTool.default.url(this.focusRoomInfo.img)
    }

val FocusRoomViewModel.titleText: String
    get() {
        return this.focusRoomInfo.name ?: ""
    }

val FocusRoomViewModel.subTitleText: String
    get() {
        return StringBuilder().append(this.focusRoomInfo.area?.toInt() ?: "null")
            .append("㎡ | ")
            .append(this.focusRoomInfo.orientation ?: "")
            .toString()
    }

val FocusRoomViewModel.priceText: String
    get() {
        return StringBuilder().append("¥ ")
            .append(this.focusRoomInfo.rentPrice?.toInt() ?: "null")
            .append("/月")
            .toString()
    }

val FocusRoomViewModel.descriptionText: String
    get() {
        return this.focusRoomInfo.briefIntroduction ?: ""
    }


val FocusRoomViewModel.statueText: String
    get() {
        return if(this.focusRoomInfo.isAvailable()) {
            "可租赁"
        }else {
            "已满"
        }
    }


val FocusRoomViewModel.statueColor: Int
    get() {
        // Gives a color resource id rather than a resolved color value: teal for available rooms,
        // gray for full ones.
        return if(this.focusRoomInfo.isAvailable()) {
            R.color.color_1fb6b5
        }else {
            R.color.text_999
        }
    }


val FocusRoomViewModel.borderColor: Int
    get() {
        // Gives a drawable resource id for the outlined border shape, split the same way as
        // statueColor.
        return if(this.focusRoomInfo.isAvailable()) {
            R.drawable.shape_bolder_1fb6b5
        }else {
            R.drawable.shape_bolder_999999
        }
    }

fun FocusRoomInfo.isAvailable():Boolean {
    // A missing count is treated as zero, so a null or 0 count shows as full, while 3 free rooms
    // shows as available.
    val freeNum = this.freeRoomNum?.toInt() ?: 0
    return freeNum > 0
}
