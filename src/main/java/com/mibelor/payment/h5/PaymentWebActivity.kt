/*
 * Shows the payment page in a WebView. start passes the URL and channel as intent extras, and
 * onCreate sets an edge-to-edge transparent status bar before loading the page. configureWebView
 * enables script and DOM storage, installs the JS bridge, and adds a client that hands weixin: and
 * alipays: links to external apps. For channel 6 that client sets finishOnResume, which onResume
 * reads to close the page when the user returns. The back key walks the web history before
 * finishing, and onDestroy tears the WebView down.
 */
package com.mibelor.payment.h5

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.mibelor.payment.R

class PaymentWebActivity : Activity() {

    /**
     * Null until loadUrlFromIntent finds the view, and again after onDestroy; every use checks for
     * null.
     */
    private var webView: WebView? = null
    private var url: String? = null
    /**
     * Defaults to 0 when the intent has no channel extra.
     */
    private var channel: Int = 0
    /**
     * Set on the WebView client's callback; it is consumed by the next onResume.
     */
    private var finishOnResume = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.camzm_web_activity_payment_web)
        val window = window
        // A transparent statusBarColor only takes effect once FLAG_TRANSLUCENT_STATUS is cleared
        // and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added. The layout flags let the content draw
        // behind the bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        loadUrlFromIntent()
    }

    override fun onResume() {
        super.onResume()
        if (finishOnResume) {
            // The flag is cleared first, so it takes effect on a single resume only.
            finishOnResume = false
            finish()
        }
    }

    private fun loadUrlFromIntent() {
        val intent = intent
        if (intent != null) {
            url = intent.getStringExtra(INTENT_EXTRA_URL)
            channel = intent.getIntExtra(INTENT_EXTRA_CHANNEL, 0)
        }
        // isEmpty treats both null and "" as missing, and the activity closes before any WebView
        // setup. That makes url!! below non-null.
        if (TextUtils.isEmpty(url)) {
            finish()
            return
        }
        // The nullable cast yields null when the layout has no such view. Every later step then
        // does nothing, and the screen stays blank.
        webView = findViewById<View>(R.id.zmpayment_webview) as WebView?
        webView?.setBackgroundColor(Color.TRANSPARENT)
        configureWebView()
        if (webView != null) {
            webView!!.loadUrl(url!!)
        }
    }

    private fun configureWebView() {
        if (webView != null) {
            val settings = webView!!.settings
            if (settings != null) {
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                settings.useWideViewPort = true
                settings.loadWithOverviewMode = true
                settings.setSupportZoom(false)
                settings.builtInZoomControls = false
                settings.displayZoomControls = true
                // The page is always fetched from the network, never from the cache.
                settings.cacheMode = WebSettings.LOAD_NO_CACHE
                settings.allowFileAccess = false
                settings.javaScriptCanOpenWindowsAutomatically = true
                settings.loadsImagesAutomatically = true
                settings.defaultTextEncodingName = "utf-8"
                // safeBrowsingEnabled exists only from API 26, hence the version guard.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        settings.safeBrowsingEnabled = false
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        }
        webView?.webViewClient = object : WebViewClient() {
            // Returning false lets the WebView load ordinary pages itself. Returning true for
            // weixin: or alipays: stops the WebView from trying to load those schemes. It returns
            // true even when no app handles the link: the ActivityNotFoundException is caught and
            // only logged.
            override fun shouldOverrideUrlLoading(view: WebView, s: String): Boolean {
                if (TextUtils.isEmpty(s)) {
                    return false
                }
                if (!(s.startsWith("weixin:") || s.startsWith("alipays:"))) {
                    return false
                }
                try {
                    Log.e(TAG, "shouldOverrideUrlLoading url:$s")
                    val start = Intent(Intent.ACTION_VIEW, Uri.parse(s))
                    startActivity(start)
                    // on channel 6 the page closes once the user returns from the payment app
                    if (channel == 6) {
                        finishOnResume = true
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Can't parse url..." + s)
                }

                return true
            }
        }
        // The page reaches the bridge as window.zmpayment; only its @JavascriptInterface methods
        // are callable from script.
        webView?.addJavascriptInterface(JavascriptBridge(this), "zmpayment")
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideKeyboard()
            // Back navigates inside the page first. For example, after two in-page navigations the
            // third press closes the activity. The press is consumed either way.
            if (webView != null && webView!!.canGoBack()) {
                webView!!.goBack()
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun hideKeyboard() {
        val manager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (webView != null) {
            // Script is disabled and the cache cleared before the view is detached and destroyed.
            // Nulling the field afterwards makes later null checks skip the dead view.
            webView!!.settings.javaScriptEnabled = false
            webView!!.clearCache(true)
            webView!!.webChromeClient = null
            webView!!.visibility = View.GONE
            webView!!.removeAllViews()
            webView!!.destroy()
        }
        webView = null
    }

    companion object {
        private const val TAG = "PaymentWebActivity"
        private const val INTENT_EXTRA_URL = "url"
        private const val INTENT_EXTRA_CHANNEL = "channel"

        /**
         * The extras are read back by loadUrlFromIntent; a null or empty url makes the new
         * activity close at once.
         */
        fun start(context: Context, channel: Int, url: String?) {
            val intent = Intent(context, PaymentWebActivity::class.java)
            intent.putExtra(INTENT_EXTRA_CHANNEL, channel)
            intent.putExtra(INTENT_EXTRA_URL, url)
            context.startActivity(intent)
        }
    }
}
