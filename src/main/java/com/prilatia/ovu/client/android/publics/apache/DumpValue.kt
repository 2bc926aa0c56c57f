package com.prilatia.ovu.client.android.publics.apache

import org.apache.commons.lang3.builder.MultilineRecursiveToStringStyle
import org.apache.commons.lang3.builder.ToStringBuilder

fun <T> dumpValue(value: T) {

    // A JVM host refuses reflection into its own classes (an Android runtime allows it): print toString() then.
    val src = runCatching { ToStringBuilder.reflectionToString(value, MultilineRecursiveToStringStyle()) }.getOrElse { value.toString() }

    // Tabs indent every line of the multiline dump so it stands apart in log output.
    val formatted = "\t" + src.replace("\n", "\n\t") + "\n "

    println(formatted)
}
