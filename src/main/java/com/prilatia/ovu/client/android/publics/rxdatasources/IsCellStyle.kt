/*
 * Gives each cell style the view-type code the adapter uses when creating holders.
 */
package com.prilatia.ovu.client.android.publics.rxdatasources

interface IsCellStyle {
    fun getItemViewType(): Int
}
