/*
 * Loads an image from a URL into this view using Picasso's shared instance.
 */
package com.prilatia.ovu.client.android.publics.picasso

import android.widget.ImageView

import com.squareup.picasso.Picasso

fun ImageView.setImage(url: String?) = Picasso.get().load(url).into(this)
