/*
 * Shows a one-time spotlight over a video container. It snapshots the container into a bitmap,
 * takes the container's on-screen rectangle, converts that rectangle to the window's decor view
 * and adds a GuideOverlayView there. Display depends on two pieces of shared state: guideText set
 * by the caller, and a boolean in the sp_config preferences that is written only when the overlay
 * is dismissed. Capture first runs from a post on the container and, if the container has no size
 * yet, retries on each global layout pass. Each explicit early exit calls onDismiss so the caller
 * learns the guide did not run.
 */
package com.galtenor.kxqp.ui.guide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.FragmentActivity
import com.galtenor.app.util.SpUtils
import com.galtenor.kxqp.ui.widget.GuideOverlayView

/**
 * 看视频引导工具类
 * 封装前判断、截图、遮罩添加、标记已看完成
 */
object WatchVideoGuideHelper {

    private const val TAG = "WatchVideoGuideHelper"

    // 引导文案（由调用方设置）
    private var guideText: String = ""

    /**
     * 设置引导文案
     */
    fun setGuideText(text: String) {
        // Process-wide value held by this object; it must be non-empty before shouldShow can
        // return true.
        guideText = text
    }

    /**
     * 判断是否需要显示引导（文案已设置且未看过）
     */
    fun shouldShow(context: Context): Boolean {
        val sp = SpUtils.getInstance(context, "sp_config")
        return !sp.getBoolean("sp_key_watch_video_guide_shown", false)
                && guideText.isNotEmpty()
    }

    /**
     * 标记已看完引导
     */
    private fun markShown(activity: FragmentActivity) {
        val sp = SpUtils.getInstance(activity, "sp_config")
        // Called only from the overlay's dismiss callback, so a guide that ends at an early exit
        // is offered again the next time.
        sp.putBoolean("sp_key_watch_video_guide_shown", true)
    }

    /**
     * 在视频容器布局完成后显示新手引导遮罩
     * @param container 视频播放容器
     * @param activity Activity 上下文
     * @param onDismiss 引导结束回调（无论点击还是跳过）
     */
    fun showIfNeeded(
        activity: FragmentActivity,
        container: View,
        onDismiss: (() -> Unit)?,
    ) {
        // Each check below ends the flow through onDismiss without writing the preference flag.
        if (!shouldShow(activity)) {
            onDismiss?.invoke()
            return
        }
        if (activity.isFinishing || activity.isDestroyed) {
            onDismiss?.invoke()
            return
        }
        if (!container.isShown) {
            Log.w(TAG, "Container view not visible, skip guide")
            onDismiss?.invoke()
            return
        }

        waitForLayout(
            container,
            onFailed = {
                Log.w(TAG, "Snapshot capture failed, skip guide")
                onDismiss?.invoke()
            },
        ) { bitmap, highlightRect ->
            if (activity.isFinishing || activity.isDestroyed) {
                // The activity may have finished while waiting for layout, so it is checked again.
                // The snapshot is recycled on every exit that does not hand it to the overlay.
                if (!bitmap.isRecycled) bitmap.recycle()
                onDismiss?.invoke()
                return@waitForLayout
            }

            val rootView = activity.window?.decorView as? ViewGroup
            if (rootView == null) {
                if (!bitmap.isRecycled) bitmap.recycle()
                onDismiss?.invoke()
                return@waitForLayout
            }
            val location = IntArray(2)
            rootView.getLocationOnScreen(location)
            // Converts screen coordinates to decor view coordinates. Example: a container at
            // screen (100, 300) sized 400x200, with the decor view at (0, 50), gives Rect(100,
            // 250, 500, 450).
            val highlightRectInRoot = Rect(
                highlightRect.left - location[0],
                highlightRect.top - location[1],
                highlightRect.right - location[0],
                highlightRect.bottom - location[1],
            )

            // On this path the bitmap is not recycled; it is passed to the overlay together with
            // the converted rectangle.
            val overlay = GuideOverlayView(activity, bitmap, highlightRectInRoot)
            overlay.setOnDismissCallback {
                // The flag is written before the delayed notice, so shouldShow is already false
                // when onDismiss runs 500 ms later on the main thread.
                markShown(activity)
                // 延迟通知引导结束
                Handler(Looper.getMainLooper()).postDelayed({
                    onDismiss?.invoke()
                }, 500)
            }
            overlay.attachTo(rootView)
        }
    }

    private fun waitForLayout(
        container: View,
        onFailed: () -> Unit,
        onCapture: (Bitmap, Rect) -> Unit,
    ) {
        // The first attempt runs from the container's message queue rather than immediately. If
        // the size is still zero at that point, captureWhenLaidOut falls back to layout callbacks.
        container.post {
            captureWhenLaidOut(container, onCapture, onFailed)
        }
    }

    private fun captureWhenLaidOut(
        container: View,
        onCapture: (Bitmap, Rect) -> Unit,
        onFailed: () -> Unit,
    ) {
        if (tryCapture(container, onCapture)) return
        // A hidden container ends with onFailed instead of waiting for a layout pass that may
        // never give it a size.
        if (!container.isShown) {
            onFailed()
            return
        }

        // Fallback to ViewTreeObserver if post() didn't give size yet
        val vto = container.viewTreeObserver
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // If the container becomes hidden on a later pass, the listener removes itself and
                // reports failure. isAlive guards the removal because removing from a dead
                // observer throws.
                if (!container.isShown) {
                    if (vto.isAlive) {
                        vto.removeOnGlobalLayoutListener(this)
                    }
                    onFailed()
                    return
                }
                // A failed capture leaves the listener registered so it retries on the next layout
                // pass; only success or a hidden container removes it.
                val success = tryCapture(container, onCapture)
                if (success && vto.isAlive) {
                    vto.removeOnGlobalLayoutListener(this)
                }
            }
        })
    }

    private fun tryCapture(container: View, onCapture: (Bitmap, Rect) -> Unit): Boolean {
        val bitmap = captureBitmap(container) ?: return false
        val highlightRect = screenRect(container)
        onCapture(bitmap, highlightRect)
        return true
    }

    private fun captureBitmap(container: View): Bitmap? {
        // Zero width or height means the view is not laid out yet, so null is returned and the
        // caller can retry.
        if (container.width == 0 || container.height == 0) {
            Log.w(TAG, "View has zero size, cannot capture")
            return null
        }
        return try {
            // ARGB_8888 takes 4 bytes per pixel, so 1080x608 needs 2,626,560 bytes. Any Exception
            // while allocating or drawing is logged and returned as null, which callers treat like
            // a view that is not laid out.
            val bitmap = Bitmap.createBitmap(container.width, container.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            container.draw(canvas)
            bitmap
        } catch (e: Exception) {
            Log.e(TAG, "Failed to capture view", e)
            null
        }
    }

    private fun screenRect(view: View): Rect {
        val location = IntArray(2)
        // The rectangle is the screen position plus the view's size, so a view at (100, 300) sized
        // 400x200 gives Rect(100, 300, 500, 500).
        view.getLocationOnScreen(location)
        return Rect(
            location[0],
            location[1],
            location[0] + view.width,
            location[1] + view.height,
        )
    }
}
