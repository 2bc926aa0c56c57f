package com.prilatia.ovu.client.android.services.channels.apppay.models

import com.beust.klaxon.Klaxon

/**
 * One shared Klaxon instance serves toJson and fromJson for every model in this package.
 */
internal val klaxon = Klaxon()
