package com.prilatia.ovu.client.android.publics.apache

import org.apache.commons.lang3.builder.MultilineRecursiveToStringStyle
import org.apache.commons.lang3.builder.ToStringBuilder

fun <T> dumpValue(value: T) {

    val src = ToStringBuilder.reflectionToString(value, MultilineRecursiveToStringStyle())

    // Tabs indent every line of the multiline dump so it stands apart in log output.
    val formatted = "\t" + src.replace("\n", "\n\t") + "\n "

    println(formatted)
}
