/*
 * Payload of a pushMap result, holding two room selections that may each be null.
 */
package com.prilatia.ovu.client.android.services.channels.mappage.models

data class Data(
    val onSelectedRoom: OnSelectedRoom? = null,
    val onSelectedFocusRoom: OnSelectedFocusRoom? = null
)
