/*
 * Shows a countdown as hours, minutes and seconds, driven by a Runnable on a main-looper Handler.
 * start resets state and posts the first tick at once; each tick shows the value, calls onTick,
 * decrements and reposts a second later, and at zero shows 0, clears isRunning and calls
 * onFinished. stop, pause and detachment remove the pending tick.
 */
package com.galtenor.kxqp.ui.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.cyreno.rapid.R

/**
 * 倒计时视图，每秒通过 Handler 刷新时、分、秒
 */
class CountdownTimerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val hoursView: TextView
    private val minutesView: TextView
    private val secondsView: TextView

    private val handler: Handler = Handler(Looper.getMainLooper())
    private var tickRunnable: Runnable? = null
    /**
     * After a tick shows N this holds N - 1. Example: start(3) calls onTick with 3, 2 and 1 a
     * second apart, then shows 0 and calls onFinished a second later.
     */
    private var remainingSeconds: Long = 0
    private var isRunning = false
    private var onFinished: (() -> Unit)? = null
    private var onTick: ((remainingSeconds: Long) -> Unit)? = null

    private fun createTickRunnable(): Runnable? {
        return Runnable {
            // A tick that finds isRunning false does nothing, and rescheduling goes through the
            // tickRunnable field, so once stop nulls it nothing is queued again.
            if (isRunning && remainingSeconds > 0) {
                setTime(remainingSeconds)
                onTick?.invoke(remainingSeconds)
                remainingSeconds--
                tickRunnable?.let { handler.postDelayed(it, 1000) }
            } else if (isRunning && remainingSeconds <= 0) {
                // A start value of zero or below lands here on the first tick, calling onFinished
                // without any onTick.
                setTime(0)
                isRunning = false
                onFinished?.invoke()
            }
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_countdown_timer, this, true)
        hoursView = requireViewById(R.id.tv_hours)
        minutesView = requireViewById(R.id.tv_minutes)
        secondsView = requireViewById(R.id.tv_seconds)
        setTime(0)
    }

    fun setTime(totalSeconds: Long) {
        // Example: 3725 shows 1, 02 and 05; hours are neither padded nor capped.
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        hoursView.text = String.format("%d", hours)
        minutesView.text = String.format("%02d", minutes)
        secondsView.text = String.format("%02d", seconds)
    }

    fun getRemainingSeconds(): Long = remainingSeconds

    fun start(
        remainingSeconds: Long,
        onFinished: (() -> Unit)? = null,
        onTick: ((remainingSeconds: Long) -> Unit)? = null
    ) {
        // Cancels any earlier countdown first so its runnable does not keep ticking alongside the
        // new one.
        stop()
        this.remainingSeconds = remainingSeconds
        this.onFinished = onFinished
        this.onTick = onTick
        isRunning = true
        tickRunnable = createTickRunnable()
        tickRunnable?.let { handler.post(it) }
    }

    fun stop() {
        isRunning = false
        tickRunnable?.let { handler.removeCallbacks(it) }
        tickRunnable = null
    }

    /**
     * 暂停计时
     */
    fun pause() {
        if (isRunning) {
            // Unlike stop, keeps tickRunnable and remainingSeconds, so getRemainingSeconds still
            // reports the next value to show.
            isRunning = false
            tickRunnable?.let { handler.removeCallbacks(it) }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stop()
    }
}
