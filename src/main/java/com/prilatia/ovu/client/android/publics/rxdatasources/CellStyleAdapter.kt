/*
 * Adapts a list of cell styles to a RecyclerView: the caller's factory creates a holder for each
 * view type, and bind fills it for a given style and position. Replacing the list through
 * updateCellStyles redraws every row. Binding also publishes two event streams, exposed as
 * Signals: a tapped cell's style and reaching the last row.
 */
package com.prilatia.ovu.client.android.publics.rxdatasources

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxrelay2.PublishRelay

import org.notests.sharedsequence.Signal
import org.notests.sharedsequence.asSignal
import org.notests.sharedsequence.empty

class CellStyleAdapter<CellStyle : IsCellStyle>(
    val viewHolder: (parent: ViewGroup, viewType: Int) -> RecyclerView.ViewHolder,
    val bind: (cellStyle: CellStyle, viewHolder: RecyclerView.ViewHolder, position: Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var cellStyles = listOf<CellStyle>()
        set(value) {
            field = value
            // Every replacement triggers a full redraw, with no item-level change detection.
            notifyDataSetChanged()
        }

    private val _listReachBottom = PublishRelay.create<Unit>()
    val listReachBottom: Signal<Unit> by lazy { _listReachBottom.asSignal(Signal.empty()) }

    private val _onCellStyleSelected = PublishRelay.create<CellStyle>()
    val onCellStyleSelected: Signal<CellStyle> by lazy { _onCellStyleSelected.asSignal(Signal.empty()) }

    fun updateCellStyles(cellStyles: List<CellStyle>) { this.cellStyles = cellStyles }

    override fun getItemCount(): Int = cellStyles.size

    override fun getItemViewType(position: Int): Int = cellStyles[position].getItemViewType()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return viewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cellStyle = cellStyles[position]
        bind(cellStyle, holder, position)
        // The listener captures this row's style, so rebinding a recycled holder replaces it with
        // the new row's style.
        holder.itemView.setOnClickListener { _onCellStyleSelected.accept(cellStyle) }
        // Fires each time the last row is bound, so a redraw or scrolling back to it can emit
        // again; with a single item, binding row 0 fires it.
        if (position == cellStyles.size - 1) _listReachBottom.accept(Unit)
    }
}
