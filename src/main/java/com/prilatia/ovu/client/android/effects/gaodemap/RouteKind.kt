/*
 * Route modes whose value fills the t parameter of the route URI.
 */
package com.prilatia.ovu.client.android.effects.gaodemap

enum class RouteKind (val value: Int) {
    DRIVE(0),
    BUS(1),
    WALK(2),
    BIKE(3),
    TRAIN(4),
    COACH(5)
}
