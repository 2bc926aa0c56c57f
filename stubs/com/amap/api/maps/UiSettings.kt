// Stand-in for the AMap SDK's UiSettings: holds the setting only.
package com.amap.api.maps

class UiSettings {
    var isZoomControlsEnabled = true
}
