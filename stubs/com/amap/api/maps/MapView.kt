// Stand-in for the AMap SDK's MapView (a renderer not served here): a plain view that holds one AMap.
package com.amap.api.maps

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View

class MapView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    val map: AMap = AMap(this)

    /**
     * Does nothing here; the real MapView sets up its map in onCreate.
     */
    fun onCreate(bundle: Bundle?) {}
}
