/*
 * Turns a Driver of elements into a Driver of the requests derived from them, for use as a
 * feedback trigger.
 */
package com.prilatia.ovu.client.android.publics.rxfeedback

import org.notests.sharedsequence.Driver
import org.notests.sharedsequence.distinctUntilChanged
import org.notests.sharedsequence.empty
import org.notests.sharedsequence.flatMapDriver
import org.notests.sharedsequence.just
import org.notests.sharedsequence.map

// Emits each distinct request once; null requests produce nothing.
fun <Element, Request> Driver<Element>.react(request: (Element) -> Request?): Driver<Request> {
    // The duplicate filter runs before nulls are dropped, so the sequence A, null, A emits A
    // twice.
    return this.map(request).distinctUntilChanged().flatMapDriver { it?.let { Driver.just(it) } ?: Driver.empty() }
}
