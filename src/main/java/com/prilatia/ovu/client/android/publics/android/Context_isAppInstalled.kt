package com.prilatia.ovu.client.android.publics.android

import android.content.Context
import android.content.pm.PackageManager

/**
 * True when the package manager knows an app under packageName.
 */
fun isAppInstalled(context: Context, packageName: String): Boolean {
    return try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        // getPackageInfo reports an unknown package by throwing NameNotFoundException, not by
        // returning null.
        false
    }
}
