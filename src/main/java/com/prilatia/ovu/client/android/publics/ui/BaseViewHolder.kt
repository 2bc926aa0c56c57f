/*
 * RecyclerView view holder that wraps a given item view, or inflates a layout resource into the
 * parent to make one.
 */
package com.prilatia.ovu.client.android.publics.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Inflates with attachToRoot false, so the parent's layout params apply but RecyclerView
     * attaches the view itself.
     */
    constructor(parent: ViewGroup, @LayoutRes resource: Int) : this(
        LayoutInflater.from(parent.context).inflate(
            resource,
            parent,
            false
        )
    )
}
