/*
 * Pairs a value with a Date stamped when it is constructed.
 */
package com.prilatia.ovu.client.android.publics.rxfeedback

import java.util.Date

data class Version<T>(val value:T, val createAt:Date = Date())
