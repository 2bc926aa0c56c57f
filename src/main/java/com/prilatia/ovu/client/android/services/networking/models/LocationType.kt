/*
 * Enumerates two location kinds, with ordinals 0 (Fouce) and 1 (Scattered).
 */
package com.prilatia.ovu.client.android.services.networking.models

enum class LocationType {
    Fouce, Scattered
}
