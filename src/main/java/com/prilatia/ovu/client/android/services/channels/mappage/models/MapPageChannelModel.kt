/*
 * Shared Klaxon instance, internal to the module, that PushMapOutput uses to convert JSON.
 */
package com.prilatia.ovu.client.android.services.channels.mappage.models

import com.beust.klaxon.Klaxon

internal val klaxon = Klaxon()
