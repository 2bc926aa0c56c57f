/*
 * Installs a CellStyleAdapter on a RecyclerView and returns its list setter for callers to invoke
 * with new data. The other two functions recover that adapter's tap and bottom-reached Signals by
 * casting the view's current adapter.
 */
package com.prilatia.ovu.client.android.publics.rxdatasources

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import org.notests.sharedsequence.Signal
import org.notests.sharedsequence.map

/**
 * Returns update function for invoking in Relay and so on.
 */
fun <CellStyle : IsCellStyle>
    RecyclerView.items(
        viewHolder: (ViewGroup, Int) -> RecyclerView.ViewHolder,
        bind: (CellStyle, RecyclerView.ViewHolder, Int) -> Unit
    ): (List<CellStyle>) -> Unit {
    val adapter = CellStyleAdapter(viewHolder, bind)
    // An existing adapter is only reported, then replaced.
    if (this.adapter != null) println("RecyclerView items error: adapter should be null!")
    this.adapter = adapter
    return adapter::updateCellStyles
}

fun <CellStyle : IsCellStyle>
    /**
     * Returns null when the current adapter is not a CellStyleAdapter; the cast to the requested
     * style type is unchecked.
     */
    RecyclerView.onCellStyleSelected(): Signal<CellStyle>? =
    (this.adapter as? CellStyleAdapter<CellStyle>)?.onCellStyleSelected?.map { it }

val RecyclerView.listReachBottom: Signal<Unit>?
    get() = (this.adapter as? CellStyleAdapter<*>)?.listReachBottom
