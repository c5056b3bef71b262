// Stand-in for the shadowsocks core's preference listener.
package com.github.shadowsocks.preference

import androidx.preference.PreferenceDataStore

interface ServiceStateListener {
    fun onPreferenceChanged(store: PreferenceDataStore, key: String?)
}
