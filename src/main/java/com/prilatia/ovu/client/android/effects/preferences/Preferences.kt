/*
 * Wraps SharedPreferences to store two nullable URL strings under fixed keys. Reads return null
 * while a key is unset, and writes are applied asynchronously with apply().
 */
package com.prilatia.ovu.client.android.effects.preferences

import android.content.SharedPreferences

class Preferences(val _preference: SharedPreferences) {
    var commonURL: String?
        get() {
            return _preference.getString("Preferences.commonURL", null)
        }
        set(value) {
            // Setting null makes SharedPreferences remove the key, so the getter returns null
            // again.
            _preference.edit().putString("Preferences.commonURL", value).apply()
        }
    var cityURL: String?
        get() {
            return _preference.getString("Preferences.cityURL", null)
        }
        set(value) {
            _preference.edit().putString("Preferences.cityURL", value).apply()
        }

}
