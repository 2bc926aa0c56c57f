package com.prilatia.ovu.client.android.publics.foundation

/**
 * 去掉值为 null 的项
 */
@Suppress("UNCHECKED_CAST")
fun <K, V : Any> Map<K, V?>.filterNilValues(): Map<K, V> = filterValues { it != null } as Map<K, V>
