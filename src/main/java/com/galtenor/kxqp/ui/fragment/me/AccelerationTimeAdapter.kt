/*
 * Shows one RecyclerView row per acceleration-time type, each with a countdown timer, status
 * labels, a pause/resume control and a refresh button. The adapter keeps a set of bound holders so
 * that releaseAll can stop every timer at once, while onViewRecycled stops and forgets one holder
 * at a time. Binding uploads an exposure event and fills the timer from the item's remaining
 * milliseconds. Clicks run in their own main-thread coroutines. They re-fetch user info through
 * UserInfoRepository, then update the row and post true on the LiveDataBus key
 * "EVENT_VIP_CONSUME_STATE_CHANGED".
 */
package com.galtenor.kxqp.ui.fragment.me

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.galtenor.kxqp.acctime.AccTimeManager
import com.galtenor.kxqp.acctime.VipTimeManager
import com.galtenor.kxqp.gs_acc.LiveDataBus
import com.galtenor.kxqp.gs_acc.helper.BiContentHelper
import com.galtenor.kxqp.gs_acc.util.GSUtil
import com.galtenor.kxqp.ui.dialog.LoadingDialog
import com.galtenor.kxqp.ui.ranking.UserInfoRepository
import com.galtenor.kxqp.ui.vip2.VipActivity
import com.galtenor.kxqp.ui.widget.CountdownTimerView
import com.galtenor.kxqp.util.UserManager
import com.cyreno.bytedancebi.bean.BiEventContent
import com.cyreno.bytedancebi.helper.BiUploadHelper
import com.cyreno.rapid.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * TimeItemCallback identifies rows by timeType alone, so DiffUtil treats two items of the same
 * type as the same row and only rebinds it when their contents differ.
 */
class AccelerationTimeAdapter : ListAdapter<AccelerationTimeItem, AccelerationTimeAdapter.TimeViewHolder>(TimeItemCallback()) {

    /**
     * Holds every holder that has been bound and not yet recycled or released. Being a set,
     * rebinding the same holder does not add a duplicate.
     */
    private val boundHolders = mutableSetOf<TimeViewHolder>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_acceleration_time, parent, false)
        return TimeViewHolder(view)
    }

    override fun onBindViewHolder(holder: TimeViewHolder, position: Int) {
        bindHolder(holder, position)
    }

    override fun onViewRecycled(holder: TimeViewHolder) {
        super.onViewRecycled(holder)
        // Stops this holder's countdown before the view is reused for another position, so a timer
        // from the old item does not keep running on it.
        holder.releaseTimer()
        boundHolders.remove(holder)
    }

    private fun bindHolder(holder: TimeViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
        boundHolders.add(holder)
    }

    /**
     * Stops the timer of each holder still bound and empties the set. After this, only new binds
     * add holders again.
     */
    fun releaseAll() {
        boundHolders.forEach { it.releaseTimer() }
        boundHolders.clear()
    }

    inner class TimeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val titleView: TextView = view.findViewById(R.id.tv_acc_time_title)
        private val timerView: CountdownTimerView = view.findViewById(R.id.countdown_timer_view)
        private val descriptionView: TextView = view.findViewById(R.id.tv_description)
        private val resumeTimeView: TextView = view.findViewById(R.id.rv_resume_time)
        private val accTypeView: TextView = view.findViewById(R.id.tv_acc_type_value)
        private val refreshView: ImageView = view.findViewById(R.id.iv_refresh)
        /**
         * This is the item the click handlers read when a click happens. It is replaced with a
         * copy whose isPaused is updated when the state changes, so it can differ from the item in
         * the adapter's list until a new list is submitted.
         */
        private var boundItem: AccelerationTimeItem? = null
        /**
         * The dialog is created only on the first refresh click of this holder, and each holder
         * has its own dialog.
         */
        private val loadingDialogLazy by lazy { LoadingDialog(view.context) }


        fun bind(item: AccelerationTimeItem) {
            boundItem = item
            // The exposure event is uploaded on every bind, so scrolling back to a row or
            // rebinding after a content change reports it again.
            titleView.text = when (item.timeType) {
                AccelerationTimeItem.TimeType.PAUSABLE -> {
                    val content = BiEventContent()
                    content.current_page = "我的页面"
                    content.expose_banner_area = "我的页面_加速时长_可暂停板块"
                    //曝光事件上报
                    BiUploadHelper.getInstance().uploadContentExposureEvent(content)
                    titleView.context.getString(R.string.pausable_time)
                }
                AccelerationTimeItem.TimeType.UNPAUSABLE -> {
                    val content = BiEventContent()
                    content.current_page = "我的页面"
                    content.expose_banner_area = "我的页面_加速时长_不可暂停板块"
                    //曝光事件上报
                    BiUploadHelper.getInstance().uploadContentExposureEvent(content)
                    titleView.context.getString(R.string.non_pausable_time)
                }
            }

            // 设置倒计时器时间（从毫秒转换为秒）
            val remainingTimeInSeconds = item.remainingTime / 1000
            // remainingTime is in milliseconds and is integer-divided, so 90500 ms shows as 90 s.
            // A running item starts the timer with a finish callback that calls
            // VipTimeManager.onAccGameTimeOut on a new IO scope. Otherwise the timer shows the
            // fixed value and is stopped.
            if (item.isRunning()){
                timerView.start(remainingTimeInSeconds, {
                    VipTimeManager.onAccGameTimeOut(CoroutineScope(Dispatchers.IO))
                }, {})
            }else{
                timerView.setTime(remainingTimeInSeconds)
                timerView.stop()
            }

            // 设置描述文本和可恢复时长显示
            if (item.timeType == AccelerationTimeItem.TimeType.PAUSABLE) {
                descriptionView.text =
                    descriptionView.context.getString(R.string.pausable_time)
                resumeTimeView.visibility = View.VISIBLE
                if (item.isPaused) {
                    resumeTimeView.text = resumeTimeView.context.getString(R.string.open_time)
                } else {
                    resumeTimeView.text = resumeTimeView.context.getString(R.string.close_time)
                }
                accTypeView.visibility = View.VISIBLE
            } else {
                descriptionView.text =
                    descriptionView.context.getString(R.string.non_pausable_time)
                resumeTimeView.visibility = View.GONE
                accTypeView.visibility = View.GONE
            }
            // For a paused PAUSABLE row, the timer is paused after the set/stop or start from the
            // earlier step. Status text is written only for the paused and running cases.
            if (item.isPaused && item.timeType == AccelerationTimeItem.TimeType.PAUSABLE) {
                resumeTimeView.visibility = View.VISIBLE
                timerView.pause()
                accTypeView.text = accTypeView.context.getString(R.string.paused_status)
            } else if(item.isRunning() && item.timeType == AccelerationTimeItem.TimeType.PAUSABLE) {
                accTypeView.text = accTypeView.context.getString(R.string.accelerating)
            }

            // Listeners are reassigned on each bind, and the handlers read boundItem when clicked
            // rather than the item passed in here.
            resumeTimeView.setOnClickListener {
                onResumeClick()
            }
            refreshView.setOnClickListener {
                onRefreshClick()
            }
        }

        // 处理点击事件的方法
        private fun onResumeClick() {
            CoroutineScope(Dispatchers.Main).launch {
                val currentItem = boundItem ?: return@launch
                if (currentItem.timeType != AccelerationTimeItem.TimeType.PAUSABLE) return@launch

                val context = resumeTimeView.context.applicationContext
                // A click on a paused row asks to start consuming, and a click on a running row
                // asks to pause.
                val targetConsuming = currentItem.isPaused
                withContext(Dispatchers.IO) {
                    UserInfoRepository.instance().fetchUserInfo(context)
                }
                // actualConsuming is true when consumption is not active, which matches the
                // meaning of isPaused. For example, if the item has isPaused=true but consumption
                // is already active, actualConsuming=false differs from the target. The row is
                // then corrected to running, the event is posted, and nothing is switched, so a
                // second click is needed.
                val actualConsuming = !UserManager.isConsumeVipActive()
                if (targetConsuming != actualConsuming) {
                    boundItem = currentItem.copy(isPaused = actualConsuming)
                    refreshState(actualConsuming)
                    LiveDataBus.get().with("EVENT_VIP_CONSUME_STATE_CHANGED")
                        .postValue(true)
                    return@launch
                }
                // With no VIP seconds left, the click opens the VIP screen instead of switching
                // state.
                if (VipTimeManager.getRemainingSeconds() <= 0L) {
                    VipActivity.start(resumeTimeView.context)
                    return@launch
                }
                //点击事件埋点
                val content = BiEventContent()
                content.current_page = "我的页面"
                // Button name and function labels are chosen by the requested direction, resume
                // when paused and pause when running.
                content.button_name = if (targetConsuming) {
                    "我的页面_恢复时长"
                } else {
                    "我的页面_暂停时长"
                }
                content.button_function = if (targetConsuming) {
                    "恢复时长"
                } else{
                    "暂停时长"
                }
                content.game_packagename = GSUtil.getLastStartApp()
                GSUtil.addBiItemGameInfo(content, GSUtil.getLastStartApp())
                BiUploadHelper.getInstance().uploadContentClickEvent(content)
                BiContentHelper.reportContentClick("我的页面",if (targetConsuming){
                    "我的页面_加速时长_开启时长"
                } else{
                    "我的页面_加速时长_暂停时长"
                })
                // The row is updated only when the switch reports success. The callback's
                // isConsuming is inverted to get the new paused flag.
                VipTimeManager.switchConsumeState(targetConsuming) { isConsuming, success ->
                    if (success) {
                        val newState = !isConsuming
                        boundItem = currentItem.copy(isPaused = newState)
                        refreshState(newState)
                    }

                }
            }
        }

        // 处理点击事件的方法
        private fun onRefreshClick() {
            // The dialog is shown before the fetch and hidden after an extra 500 ms delay, so it
            // stays up at least that long. finally hides it even if the fetch throws. The change
            // event is posted only for a non-null successful response.
            CoroutineScope(Dispatchers.Main).launch {
                showLoading()
                try {
                    val response = withContext(Dispatchers.IO) {
                        UserInfoRepository.instance().fetchUserInfo(refreshView.context)
                    }
                    delay(500)
                    if (response != null && response.isSuccessful) {
                        LiveDataBus.get().with("EVENT_VIP_CONSUME_STATE_CHANGED")
                            .postValue(true)
                    }
                } finally {
                    hideLoading()
                }
            }
        }

        /**
         * The isConsuming parameter means paused when true. In that case AccTimeManager.checkVip
         * runs on IO first, so the paused display shows the remaining seconds read after that
         * call. When false, the timer restarts from VipTimeManager's remaining seconds.
         */
        private suspend fun refreshState(isConsuming: Boolean) {
            if (isConsuming) {
                // 暂停时长，倒计时停止
                withContext(Dispatchers.IO) {
                    AccTimeManager.checkVip()
                }
                timerView.pause()
                timerView.setTime(VipTimeManager.getRemainingSeconds())
                accTypeView.text = accTypeView.context.getString(R.string.paused_status)
                resumeTimeView.text = resumeTimeView.context.getString(R.string.open_time)
            } else {
                // 恢复时长，倒计时开始
                timerView.start(VipTimeManager.getRemainingSeconds())
                accTypeView.text = accTypeView.context.getString(R.string.accelerating)
                resumeTimeView.text = resumeTimeView.context.getString(R.string.close_time)
            }
        }

        fun releaseTimer() {
            timerView.stop()
        }

        private fun showLoading() {
            val context = itemView.context

            // When the context is an Activity that is finishing or destroyed, the dialog is left
            // alone. Contexts that are not an Activity skip this check.
            if (context is Activity) {
                if (context.isFinishing || context.isDestroyed) return
            }
            if (!loadingDialogLazy.isShowing) {
                loadingDialogLazy.showMessage(context.getString(R.string.on_loading))
            }
        }

        private fun hideLoading() {
            val context = itemView.context

            if (context is Activity) {
                if (context.isFinishing || context.isDestroyed) return
            }
            // isShowing is checked so that dismiss is called only on a dialog that is currently
            // visible.
            if (loadingDialogLazy.isShowing) {
                loadingDialogLazy.dismiss()
            }
        }
    }

    private class TimeItemCallback : DiffUtil.ItemCallback<AccelerationTimeItem>() {
        override fun areItemsTheSame(oldItem: AccelerationTimeItem, newItem: AccelerationTimeItem): Boolean {
            return oldItem.timeType == newItem.timeType
        }

        override fun areContentsTheSame(oldItem: AccelerationTimeItem, newItem: AccelerationTimeItem): Boolean {
            // This relies on the item's equals, so any changed field, such as remainingTime or
            // isPaused, makes DiffUtil rebind the row.
            return oldItem == newItem
        }
    }
}
