/*
 * Combines per-call headers with provider headers, with the later map winning duplicate keys.
 */
package com.prilatia.ovu.client.android.effects.networking.request

//* 合并 Header，后者覆盖前者的同名项
fun mergeHeaders(headers: Map<String, String>?, getHeaders: (() -> Map<String, String>)?) =
        listOf(headers, getHeaders?.invoke())
                .fold(null as Map<String, String>?) { left, right ->
                    when {
                        left == null && right != null -> right
                        left != null && right == null -> left
                        // Example: headers {A:1} and provider {A:2, B:3} give {A:2, B:3}.
                        left != null && right != null -> left.merging(right) { _, r -> r }
                        else -> null
                    }
                }

//* 同上，两者都没有时为空
@JvmName("mergeHeadersOf")
fun Map<String, String>?.mergeHeaders(getHeaders: (() -> Map<String, String>)?): Map<String, String> =
        mergeHeaders(this, getHeaders) ?: emptyMap()

/**
 * Returns a new map; neither input is modified, and keys only in other are added as-is.
 */
fun <K, V> Map<K, V>.merging(other: Map<K, V>, combine: (V, V) -> V): Map<K, V> = other
        .toList()
        .fold(this.toMutableMap()) { dict, (key, value) ->
            dict[key] = when (val left = dict[key]) {
                // A key stored with a null value counts as absent, so combine is not called for
                // it.
                null -> value
                else -> combine(left, value)
            }
            dict
        }
