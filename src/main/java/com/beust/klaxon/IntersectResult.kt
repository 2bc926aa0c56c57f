package com.beust.klaxon

/*
 yes: hit or not
 id: hit obj id
 */
class IntersectResult(
    val yes: Boolean, val id: Int
)
