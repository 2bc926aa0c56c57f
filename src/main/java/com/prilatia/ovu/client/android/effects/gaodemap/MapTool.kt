/*
 * Launches an external map app by intents: isInstalled checks for its package, and
 * routeToDownloadPage opens a web page through a VIEW intent when it's missing. openMapAndRoute
 * builds a route-planning URI from the destination and a RouteKind. Both launchers call
 * startActivity on the given Context, so a non-Activity context needs FLAG_ACTIVITY_NEW_TASK on
 * the intent.
 */
package com.prilatia.ovu.client.android.effects.gaodemap

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.prilatia.ovu.client.android.publics.android.isAppInstalled

class MapTool {
    companion object {
        fun routeToDownloadPage(context: Context) {
            val uri = Uri.parse("https://mobile.amap.com/#/")
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = uri
            context.startActivity(intent)
        }

        fun isInstalled(context: Context): Boolean {
            return isAppInstalled(context, "com.autonavi.minimap")
        }

        /**
         * lat and lon go into the URI unencoded, so callers should pass plain numeric strings;
         * appName is also inserted as is.
         */
        fun openMapAndRoute(context: Context, appName: String, destinationName: String, lat: String, lon: String, kind: RouteKind) {
            // The destination name is encoded, so a name containing & or # stays one value; t takes
            // the RouteKind value.
            val uri = Uri.parse("amapuri://route/plan/?sourceApplication=${appName}&dname=${Uri.encode(destinationName)}&dlat=${lat}&dlon=${lon}&t=${kind.value}&dev=0")
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = uri
            context.startActivity(intent)
        }
    }
}
