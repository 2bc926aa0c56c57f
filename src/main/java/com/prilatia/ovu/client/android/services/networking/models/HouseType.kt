/*
 * Enumerates two house types, each with a fixed Int code.
 */
package com.prilatia.ovu.client.android.services.networking.models

/**
 * value is 1 or 2, unlike ordinal, which is 0 or 1.
 */
enum class HouseType(val value: Int) {
    SingleUser(1),
    MultiUser(2)
}
