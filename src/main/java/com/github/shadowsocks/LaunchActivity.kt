/*
 * Reads a config URL, a JSON list of packages to proxy and some flags from the launching intent,
 * then starts or stops the VPN proxy through RunningProxies. The first package becomes proxyApps,
 * and the rest are merged with the stored app list, deduplicated and saved before the proxy
 * starts. When the system still needs VPN consent, startVpn opens the consent dialog and
 * onActivityResult retries after approval. Open hooks let subclasses react when no apps are found,
 * when the user cancels, or when the VPN is ready, and the service callback overrides mostly just
 * log.
 */
package com.github.shadowsocks

import android.app.Activity
import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceDataStore
import com.github.shadowsocks.aidl.AidlCallbacks
import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.aidl.TrafficStats
import com.github.shadowsocks.preference.ServiceStateListener
import org.json.JSONArray

open class LaunchActivity : AppCompatActivity(), AidlCallbacks.ServiceCallback, ServiceStateListener {
  lateinit var configUrl: String
  private var removeApps = false
  private var disconnection = false
  private var autoStart = true
  /**
   * Copied from configUrl only once an app list is ready, so that startVpn, including its retry
   * after the consent dialog, starts with that URL.
   */
  private var activeConfigUrl = ""

  var proxyApps=""
    private set
  /**
   * Defaults to 1, and startVpn passes true as its last argument only when this is 0.
   */
  var canSpeed=1
    private set
  /** The other packages of PROXY_APPS, after the game's own. */
  private var otherApps = emptyList<String>()



  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    intent?.let {
      configUrl=it.getStringExtra("CONFIG_URL_KEY")?: ""
      // PROXY_APPS is a JSON array of {"label", "pkg"}; the game's own package comes first.
      val apps = JSONArray(it.getStringExtra("PROXY_APPS") ?: "[]")
      // An entry without a pkg key yields an empty string from optString rather than throwing.
      val pkgs = (0 until apps.length()).map { i -> apps.getJSONObject(i).optString("pkg") }
      proxyApps = pkgs.firstOrNull().orEmpty()
      otherApps = pkgs.drop(1)
      canSpeed=it.getIntExtra("CAN_SPEED", 1)
      removeApps=it.getBooleanExtra("remove", false)
      disconnection = it.getBooleanExtra("disconnection", false)
    }
    // The Play Store may be proxied only if the caller listed it among the other apps.
    startVpnIfNeeded(otherApps.contains("com.android.vending"))
  }

  open fun onVpnPrepared() {

  }

  override fun onServiceStopped() {
    super.onServiceStopped()
  }

  override fun onServiceConnected(service: IShadowsocksService) {
    Log.d(Config.tag(), "onServiceConnected")
  }

  override fun onTimeUpdate(time: Long) {
    super.onTimeUpdate(time)
  }

  override fun onStateChanged() {
    super<AidlCallbacks.ServiceCallback>.onStateChanged()
  }

  override fun onPreferenceChanged(sharedPreferences: PreferenceDataStore, key: String?) {
    Log.d(Config.tag(), "onPreferenceChanged $key")
  }

  override fun logMessage(level: Int, tag: String?, msg: String?) {
    Log.d(Config.tag(),"${level}\t${tag}\t$${msg}")
  }

  override fun onTrafficStats(state: Long, stats: TrafficStats) {
    super<AidlCallbacks.ServiceCallback>.onTrafficStats(state, stats)
    Log.d(Config.tag(),"${state}\t${stats.txRate}\t${stats.rxRate}\t${stats.rxTotal}\t${stats.txTotal}")
  }
    protected open fun onNoAppsFound(){}

  /**
   * Runs the start path only while autoStart is set, and a false result, meaning nothing was
   * started, leads to onNoAppsFound.
   */
  fun startVpnIfNeeded(canStart: Boolean) {
    if (autoStart) {
      if (!startVpnByIntent(canStart)) {
        onNoAppsFound()
      }
    }
  }

  /**
   * Returns true once an app list was built and saved, even if it came out empty. It returns false
   * for an empty config URL, a disconnect request, an empty proxyApps or any exception while
   * building the list.
   */
  fun startVpnByIntent(canStart: Boolean): Boolean {
    if (!TextUtils.isEmpty(configUrl)) {
      if (disconnection) {
        // A disconnect request stops the running proxies and reports false, so startVpnIfNeeded
        // also calls onNoAppsFound.
        RunningProxies.stop()
        return false
      } else {
        onBeforeStart()
      }
      val useSocks = !TextUtils.isEmpty(configUrl) && !TextUtils.isEmpty(proxyApps)
      Log.d(Config.tag(),"$useSocks")
      if (useSocks) {
        try {
          // Merges the stored list with the intent's extra packages; e.g. stored [b, a], proxyApps
          // a and other apps [com.android.vending] with canStart true give [a, b,
          // com.android.vending].
          val apps = JSONArray(Config.appList(this))
          otherApps.forEach { apps.put(it) }
          val ret = JSONArray()
          // Tracks packages already seen, so each appears at most once and proxyApps stays first.
          val pkgSets = HashSet<String>()
          if (!pkgSets.contains(proxyApps)) {
            pkgSets.add(proxyApps)
            // With removeApps set, nothing is added here or in the loop, so the list stays empty
            // unless the Play Store is appended below.
            if (!removeApps) {
              ret.put(proxyApps)
            }
          }
          apps.length().let {
            for (i in 0 until it) {
              val pkg = apps.optString(i)
              if (pkg != null && !pkgSets.contains(pkg)) {
                pkgSets.add(pkg)
                if (!removeApps) {
                  // Matches the Play Store package ignoring case, and keeps it only when canStart
                  // allows.
                  if ("com.android.vending".equals(pkg, true)) {
                     if (canStart) {
                       ret.put(pkg)
                     }
                  } else {
                    ret.put(pkg)
                  }
                }
              }
            }
          }
          // Adds the Play Store when allowed, even if no source named it.
          if (canStart && !pkgSets.contains("com.android.vending")) {
            ret.put("com.android.vending")
          }
          Log.d(Config.tag(),"startVpnByIntent: apps $ret")
          Config.saveAppList(this, ret)
          // An empty result stops any running proxy instead of starting the VPN.
          if (ret.length() > 0) {
            activeConfigUrl = configUrl
            startVpn()
          } else {
            Log.d(Config.tag(),"pkgs is null")
            RunningProxies.stop()
            onNoAppsFound()
          }
          return true
        } catch (e:Exception) {
          e.printStackTrace()
        }
      }

    } else {
      Log.d(Config.tag(),"intent null")
    }
    return false
  }
   protected open fun onVpnCancelled(){

   }
  protected open fun onBeforeStart(){
  }
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    Log.d(java.lang.String.valueOf(Config.tag()),"onActivityResult $requestCode\t$resultCode")
    when (requestCode) {
      // request code of the VPN permission dialog started in startVpn
      1 -> if (resultCode == Activity.RESULT_OK) {
        // Consent was granted, so prepare should now return null and the proxy starts.
        startVpn()
      } else {
        onVpnCancelled()
      }
      else -> super.onActivityResult(requestCode, resultCode, data)
    }
  }

  open fun reloadProfile() {
    // Restarts with an empty config URL and false as the third argument, unlike startVpn.
    RunningProxies.start("", proxyApps, false)
  }

  private fun startVpn() {
    // prepare returns an intent while the user must still approve this app as a VPN, and null once
    // approved.
    val intent = VpnService.prepare(this)
    if (intent != null) {
      startActivityForResult(intent, 1)
    } else {
       RunningProxies.prepare()
      RunningProxies.start(activeConfigUrl, proxyApps, !removeApps, canSpeed == 0)
      onVpnPrepared()
    }
  }

  protected open fun openLaunchIntent() {
    try {
      // Any exception from resolving or starting the game's launcher activity is only printed.
      startActivity(packageManager.getLaunchIntentForPackage(proxyApps))
    } catch (e:Exception) {
      e.printStackTrace()
    }
  }

}
