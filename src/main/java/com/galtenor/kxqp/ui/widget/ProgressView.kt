package com.galtenor.kxqp.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.github.shadowsocks.a_2.a_5

/**
 * A button whose label sits over a progress fill. state is 0 for download or idle, 1 while
 * downloading, 2 when accelerated, 3 when not installable and 4 when paused; the fill shows in
 * 1 and 4. The label is connectTimeView, which counts the connected time of an accelerated game.
 */
open class ProgressView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {
    var state = 0
        set(value) {
            field = value
            invalidate()
        }
    var textColor: Int = Color.WHITE
    private var progress = 0f
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val connectTimeView = ConnectTimeView(context)
    val actionButton = ImageView(context)

    init {
        setWillNotDraw(false)
        connectTimeView.gravity = Gravity.CENTER
        connectTimeView.setTextColor(textColor)
        addView(connectTimeView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        actionButton.visibility = GONE
        actionButton.setImageResource(android.R.drawable.ic_menu_more)
        addView(actionButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END))
    }

    open fun setText(text: String?) {
        connectTimeView.text = text
    }

    /** progress runs from 0 to 100. */
    fun setProgress(progress: Float) {
        this.progress = progress.coerceIn(0f, 100f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawContent(canvas)
    }

    open fun drawContent(canvas: Canvas) {
        fillPaint.color = when (state) {
            2 -> 0xFF2BB673.toInt()
            3 -> 0xFF9E9E9E.toInt()
            1, 4 -> 0xFF9CC8FF.toInt()
            else -> 0xFF2F80ED.toInt()
        }
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), fillPaint)
        if (state == 1 || state == 4) {
            fillPaint.color = 0xFF2F80ED.toInt()
            canvas.drawRect(0f, 0f, width * progress / 100f, height.toFloat(), fillPaint)
        }
    }

    /** Shows how long the given package has been connected through the proxy, each second. */
    class ConnectTimeView(context: Context) : TextView(context) {
        private var pkg: String? = null
        private val tick = object : Runnable {
            override fun run() {
                val since = a_5.a()[pkg ?: return] ?: return
                val seconds = ((System.currentTimeMillis() - since) / 1000).coerceAtLeast(0)
                text = String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                postDelayed(this, 1000)
            }
        }

        fun setPackage(packageName: String) {
            removeCallbacks(tick)
            pkg = packageName
            tick.run()
        }

        fun reset() {
            removeCallbacks(tick)
            pkg = null
        }
    }
}
