/*
 * Gives any Activity a property returning the view with id android.R.id.content.
 */
package com.prilatia.ovu.client.android.publics.foundation

import android.app.Activity
import android.view.View

val Activity.contentView: View get() =
    findViewById(android.R.id.content)
