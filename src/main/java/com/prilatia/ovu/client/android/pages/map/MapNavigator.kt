/*
 * Opens the room-location search screen and returns that screen's result stream for the caller to
 * subscribe to.
 */
package com.prilatia.ovu.client.android.pages.map

import android.content.Context
import android.content.Intent

import com.prilatia.ovu.client.android.pages.map.roomlocations.MapSearchApartmentActivity
import com.prilatia.ovu.client.android.services.channels.mappage.models.PushMapOutput

import io.reactivex.Observable

class MapNavigator(val _context: Context) {

    fun pushMapRoomLocationsViewController(): Observable<PushMapOutput> {
        _context.startActivity(Intent(_context, MapSearchApartmentActivity::class.java))
        // The stream is read from the activity class, not from the instance just launched.
        return MapSearchApartmentActivity.result
    }
}
