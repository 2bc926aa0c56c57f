/*
 * States a paging footer can be in: loading, loaded with more to come, loaded everything, or
 * failed with the error kept.
 */
package com.prilatia.ovu.client.android.pages.map.roomlocations

sealed class LoadingFooterState {
    object Loading : LoadingFooterState()
    object LoadedWithMore : LoadingFooterState()
    object LoadedAll : LoadingFooterState()
    data class Error(val error: Throwable) : LoadingFooterState()
}
