package com.prilatia.ovu.client.android.share.viewmodels

import com.prilatia.ovu.client.android.services.networking.models.LocationInfo

/**
 * Holds only the location info; the title is built in LocationInfoViewModelKt.
 */
class LocationInfoViewModel(
    val locationInfo: LocationInfo) {

}
