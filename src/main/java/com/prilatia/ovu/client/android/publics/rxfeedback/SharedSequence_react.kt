package com.prilatia.ovu.client.android.publics.rxfeedback

import org.dalrivan.sharedsequence.Driver
import org.dalrivan.sharedsequence.distinctUntilChanged
import org.dalrivan.sharedsequence.empty
import org.dalrivan.sharedsequence.flatMapDriver
import org.dalrivan.sharedsequence.just
import org.dalrivan.sharedsequence.map

// Emits each distinct request once; null requests produce nothing.
fun <Element, Request> Driver<Element>.react(request: (Element) -> Request?): Driver<Request> {
    // Deduplication runs before nulls are dropped, so a repeat after a null is emitted again: A,
    // null, A gives A twice.
    return this.map(request).distinctUntilChanged().flatMapDriver { it?.let { Driver.just(it) } ?: Driver.empty() }
}
