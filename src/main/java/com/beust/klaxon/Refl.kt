package com.beust.klaxon

/**
 * Surface response each Sphere stores as its reflection.
 */
enum class Refl {
    DIFF,
    SPEC, // reflect
    REFR // refract
}
