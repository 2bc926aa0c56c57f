/*
 * Shows the loading footer of the room list. bind maps each LoadingFooterState case to a spinner
 * visibility and a fixed status text. Only Loading shows the spinner; the other cases hide it with
 * INVISIBLE, which keeps its space so the text does not shift.
 */
package com.prilatia.ovu.client.android.pages.map.roomlocations.viewholders

import android.view.View
import android.view.ViewGroup

import com.prilatia.ovu.client.android.R
import com.prilatia.ovu.client.android.pages.map.roomlocations.LoadingFooterState
import com.prilatia.ovu.client.android.publics.ui.LayoutContainerViewHolder
import kotlinx.android.synthetic.main.item_footer_spinner.*

class FooterSpinnerViewHolder(parent: ViewGroup) : LayoutContainerViewHolder(parent,R.layout.item_footer_spinner) {

    fun bind(state:LoadingFooterState) {

        // This is an if/else chain rather than an exhaustive when, so a state that matches none of
        // the four cases leaves both views as the last bind set them.
        if (state is LoadingFooterState.Loading) {
            this.progressBar.visibility = View.VISIBLE
            this.textView.text = "正在加载..."
        } else if (state is LoadingFooterState.LoadedWithMore) {
            this.progressBar.visibility = View.INVISIBLE
            this.textView.text = "上拉加载更多"
        } else if (state is LoadingFooterState.LoadedAll) {
            this.progressBar.visibility = View.INVISIBLE
            this.textView.text = "已经全部加载完毕"
        } else if (state is LoadingFooterState.Error) {
            this.progressBar.visibility = View.INVISIBLE
            this.textView.text = "加载失败: ${state.error.localizedMessage}"
        }


    }
}
