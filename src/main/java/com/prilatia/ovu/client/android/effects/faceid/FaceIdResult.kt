/*
 * Holds one SDK outcome: code and message, plus optional token and deltaData.
 */
package com.prilatia.ovu.client.android.effects.faceid

data class FaceIdResult(val code: Int, val message: String?, val bizToken: String?, val deltaData: String?)
