// Stand-in for the shadowsocks core's service callbacks.
package com.github.shadowsocks.aidl

class AidlCallbacks {
    interface ServiceCallback {
        fun onServiceConnected(service: IShadowsocksService)
        fun onServiceStopped() {}
        fun onTimeUpdate(time: Long) {}
        fun onStateChanged() {}
        fun logMessage(level: Int, tag: String?, msg: String?)
        fun onTrafficStats(state: Long, stats: TrafficStats) {}
    }
}
