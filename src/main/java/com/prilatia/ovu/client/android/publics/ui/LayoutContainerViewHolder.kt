/*
 * View holder built from a layout resource that exposes its inflated item view as the
 * LayoutContainer root for view lookups.
 */
package com.prilatia.ovu.client.android.publics.ui

import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes

import kotlinx.android.extensions.LayoutContainer

open class LayoutContainerViewHolder(parent: ViewGroup, @LayoutRes resource: Int) :
    BaseViewHolder(parent, resource), LayoutContainer {
    /**
     * Always the inflated item view.
     */
    override val containerView: View
        get() = itemView
}
