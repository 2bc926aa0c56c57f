package com.prilatia.ovu.client.android.publics.ui

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

/**
 * The context of the view the holder shows.
 */
val RecyclerView.ViewHolder.context: Context
    get() = itemView.context
