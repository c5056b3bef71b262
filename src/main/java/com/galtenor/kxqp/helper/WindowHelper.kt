package com.galtenor.kxqp.helper

import android.graphics.Color
import android.view.View
import android.view.Window

/** Lays a window out behind transparent status and navigation bars; its content pads itself for them. */
object WindowHelper {
    @JvmStatic
    fun fitWindow(window: Window) {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
    }
}
