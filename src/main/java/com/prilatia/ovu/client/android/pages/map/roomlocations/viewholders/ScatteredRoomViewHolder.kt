/*
 * Binds one RoomInfo into an item_scattered_room row through a RoomViewModel, whose extension
 * properties give the image URL, title, area, location range and price texts. The four tag views
 * are handed over together as a list to updateLabels.
 */
package com.prilatia.ovu.client.android.pages.map.roomlocations.viewholders

import android.view.ViewGroup

import com.prilatia.ovu.client.android.R
import com.prilatia.ovu.client.android.publics.picasso.setImage
import com.prilatia.ovu.client.android.publics.ui.LayoutContainerViewHolder
import com.prilatia.ovu.client.android.services.networking.models.RoomInfo
import com.prilatia.ovu.client.android.share.viewmodels.RoomViewModel
import com.prilatia.ovu.client.android.share.viewmodels.areaText
import com.prilatia.ovu.client.android.share.viewmodels.detailTitle
import com.prilatia.ovu.client.android.share.viewmodels.imageURL
import com.prilatia.ovu.client.android.share.viewmodels.locationRangeText
import com.prilatia.ovu.client.android.share.viewmodels.priceText
import com.prilatia.ovu.client.android.share.viewmodels.updateLabels
import kotlinx.android.synthetic.main.item_scattered_room.*

class ScatteredRoomViewHolder(parent: ViewGroup) : LayoutContainerViewHolder(parent, R.layout.item_scattered_room) {

    fun bind(roomInfo: RoomInfo) {
        // The view model is rebuilt on each bind, so a recycled row shows only this room's values.
        val viewModel = RoomViewModel(roomInfo)
        this.roomImageView.setImage(viewModel.imageURL)

        this.titleLabel.text = viewModel.detailTitle
        this.areaLabel.text = viewModel.areaText

        this.locationRangeLabel.text = viewModel.locationRangeText
        this.priceLabel.text = viewModel.priceText

        // bind sets none of label0 to label3 itself; what each one shows, or whether it is shown
        // at all, is left to updateLabels.
        viewModel.updateLabels(listOf(label0, label1, label2, label3))

    }
}
