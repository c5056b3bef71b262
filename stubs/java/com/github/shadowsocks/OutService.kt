// Stand-in for the shadowsocks core's VPN service: it opens no tunnel.
package com.github.shadowsocks

import android.app.Service
import android.content.Intent
import android.net.VpnService

class OutService : VpnService() {
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = Service.START_NOT_STICKY
}
