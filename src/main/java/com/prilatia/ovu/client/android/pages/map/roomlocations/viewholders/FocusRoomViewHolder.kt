/*
 * Binds one FocusRoomInfo into an item_focus_room row. The info is wrapped in a
 * FocusRoomViewModel, whose extension properties give the image URL, the title, area, price and
 * description texts, and the status text, color and border, and bind writes each value into the
 * layout's synthetic views. The holder keeps no state between binds, so rebinding a recycled row
 * overwrites every view it sets.
 */
package com.prilatia.ovu.client.android.pages.map.roomlocations.viewholders

import android.view.ViewGroup

import com.prilatia.ovu.client.android.R
import com.prilatia.ovu.client.android.publics.picasso.setImage
import com.prilatia.ovu.client.android.publics.ui.context
import com.prilatia.ovu.client.android.publics.ui.LayoutContainerViewHolder
import com.prilatia.ovu.client.android.services.networking.models.FocusRoomInfo
import com.prilatia.ovu.client.android.share.viewmodels.FocusRoomViewModel
import com.prilatia.ovu.client.android.share.viewmodels.borderColor
import com.prilatia.ovu.client.android.share.viewmodels.descriptionText
import com.prilatia.ovu.client.android.share.viewmodels.imageURL
import com.prilatia.ovu.client.android.share.viewmodels.priceText
import com.prilatia.ovu.client.android.share.viewmodels.statueColor
import com.prilatia.ovu.client.android.share.viewmodels.statueText
import com.prilatia.ovu.client.android.share.viewmodels.subTitleText
import com.prilatia.ovu.client.android.share.viewmodels.titleText
import kotlinx.android.synthetic.main.item_focus_room.*

class FocusRoomViewHolder(parent: ViewGroup) : LayoutContainerViewHolder(parent, R.layout.item_focus_room) {

    fun bind(focusRoomInfo: FocusRoomInfo) {
        // A new view model is built on each bind, so every value shown comes only from the info
        // passed in and none from an earlier room.
        val viewModel = FocusRoomViewModel(focusRoomInfo)

        this.roomImageView.setImage(viewModel.imageURL)

        this.titleLabel.text = viewModel.titleText
        this.areaLabel.text = viewModel.subTitleText
        this.priceLabel.text = viewModel.priceText
        this.descriptionLabel.text = viewModel.descriptionText

        // label0 is the status badge; its text, text color and background all come from the same
        // view model, so they change together on rebind.
        this.label0.text = viewModel.statueText

        // statueColor must be a color resource id and borderColor a drawable resource
        // id, since both are resolved through resources rather than used directly.
        label0.setTextColor(context.resources.getColor(viewModel.statueColor))
        // The whole background drawable is replaced on each bind, so a recycled row does not keep
        // the previous room's border.
        label0.background = context.resources.getDrawable(viewModel.borderColor)
    }
}
