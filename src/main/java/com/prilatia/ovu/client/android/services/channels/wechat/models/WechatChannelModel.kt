/*
 * One Klaxon parser is shared by the fromJson companions of these models.
 */
package com.prilatia.ovu.client.android.services.channels.wechat.models

import com.beust.klaxon.Klaxon

internal val klaxon = Klaxon()
