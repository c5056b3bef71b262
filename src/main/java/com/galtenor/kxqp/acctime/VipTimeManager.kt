/*
 * Keeps a local prediction of a user's remaining VIP and speed seconds, so UI checks can read the
 * time without a server call. The shared fields hold one of two modes. In the consuming mode they
 * store an elapsedRealtime deadline and the bucket split at its start; in the paused mode they
 * store fixed bucket values. updateCacheFromUser and setPauseVipStatus write this state, and
 * getRemainingSeconds and the UI helpers read it. startAllPeriodicTasks starts two IO loops that
 * poll user info and send heartbeats, posting LiveDataBus events and calling onAccGameTimeOut when
 * time runs out, while switchConsumeStateDelayed and turnOnConsumeTime ask the server to pause or
 * restore and apply the result locally on success.
 */
package com.galtenor.kxqp.acctime

import android.content.Context
import android.os.SystemClock
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.galtenor.kxqp.data.RespUserInfo
import com.galtenor.kxqp.data.UserInfo
import com.galtenor.kxqp.gs.thpool.ThreadPool
import com.galtenor.app.util.SpUtils
import com.galtenor.kxqp.gs_acc.LiveDataBus
import com.galtenor.kxqp.gs_acc.util.GSUtil
import com.galtenor.kxqp.network.ApiClient
import com.galtenor.kxqp.network.api.GoodsApi
import com.galtenor.kxqp.ui.guide.GuideChecker
import com.galtenor.kxqp.ui.ranking.UserInfoRepository
import com.galtenor.kxqp.util.UserManager
import com.galtenor.user.account.api.AccountServiceHolder
import com.zero.support.core.AppContextHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * VIP时间管理器 - 应用内统一时间状态管理
 *
 * 设计
 * 1. 使用时间戳 + 本地预测，消除UI判断的延迟和偏差
 * 2. 缓存剩余时间状态，避免频繁解析用户信息
 * 3. 线程安全的时间状态管理
 *
 */
object VipTimeManager {

    val TAG = "VipTimeManager"

    // 暂停VIP消耗的状态
    private var pauseVipConsuming = false
    /**
     * Deadline in elapsedRealtime milliseconds at which consuming time reaches zero; it is 0
     * whenever pauseVipConsuming is false.
     */
    private var consumingEndElapsedTime: Long = 0L
    /**
     * The VIP and speed split captured when the current consuming run began;
     * computeRemainingBuckets subtracts elapsed time from these.
     */
    private var consumingVipSeconds: Long = 0L
    private var consumingSpeedSeconds: Long = 0L
    /**
     * Fixed bucket values used while not consuming; getRemainingSeconds returns their sum
     * unchanged as time passes.
     */
    private var pausedVipSeconds: Long = 0L
    private var pausedSpeedSeconds: Long = 0L

    // periodic refresh job holder
    private var periodicRefreshJob: Job? = null
    /**
     * Held so startPeriodicHeartBeat can refuse to launch a second loop while this one is active.
     */
    private var heartBeatJob: Job? = null

    /**
     * totalSeconds is clamped at zero, so vipSeconds 100 with speedSeconds -200 gives a total of
     * 0, not -100.
     */
    private data class RemainingBuckets(val vipSeconds: Long, val speedSeconds: Long) {
        val totalSeconds: Long = (vipSeconds + speedSeconds).coerceAtLeast(0L)
    }

    /**
     * 从UserInfo更新缓存和基准时间
     */
    @Synchronized
    @JvmStatic
    private fun updateCacheFromUser(userInfo: UserInfo, fromServer: Boolean = false) {
        // elapsedRealtime counts from boot and ignores wall-clock changes, so a deadline built on
        // it is unaffected when the device clock is edited.
        val nowElapsed = SystemClock.elapsedRealtime()
        // vipEndTime and speedEndTime are treated as durations in seconds here: they are summed
        // and later multiplied by 1000 to offset the elapsed clock.
        val vipSeconds = userInfo.vipEndTime.coerceAtLeast(0L)
        val speedSeconds = userInfo.speedEndTime.coerceAtLeast(0L)
        val totalSeconds = vipSeconds + speedSeconds

        // With no time in either bucket, both modes are cleared so every reader sees 0.
        if (totalSeconds <= 0L) {
            pauseVipConsuming = false
            consumingEndElapsedTime = 0L
            consumingVipSeconds = 0L
            consumingSpeedSeconds = 0L
            pausedVipSeconds = 0L
            pausedSpeedSeconds = 0L
            return
        }

        val consuming = userInfo.isConsumeState
        if (consuming) {
            // A local update arriving while a countdown is still running is ignored, so a cached
            // UserInfo cannot push the deadline back; for example, with 120 s left locally and 300
            // s in userInfo, the 120 s deadline stays. Server updates always pass through.
            val localRemaining = ((consumingEndElapsedTime - nowElapsed) / 1000).coerceAtLeast(0L)
            val localTotal = consumingVipSeconds + consumingSpeedSeconds
            if (!fromServer && pauseVipConsuming && localTotal > 0L && localRemaining > 0L) {
                return
            }
            pauseVipConsuming = true
            consumingVipSeconds = vipSeconds
            consumingSpeedSeconds = speedSeconds
            // For example, 3600 total seconds at elapsed 1,000,000 ms gives a deadline of
            // 4,600,000 ms.
            consumingEndElapsedTime = nowElapsed + totalSeconds * 1000
            pausedVipSeconds = 0L
            pausedSpeedSeconds = 0L
        } else {
            // Paused mode: the buckets are frozen as given and the consuming fields are zeroed.
            pauseVipConsuming = false
            consumingEndElapsedTime = 0L
            consumingVipSeconds = 0L
            consumingSpeedSeconds = 0L
            pausedVipSeconds = vipSeconds
            pausedSpeedSeconds = speedSeconds
        }

        Log.d(TAG, "updateCacheFromUser consuming=$consuming vipSeconds=$vipSeconds speedSeconds=$speedSeconds consumingEndElapsedTime=$consumingEndElapsedTime isPauseVipConsuming=$pauseVipConsuming")
    }

    /**
     * 手动从服务器/外部传入的 userInfo 刷新对时并触发 UI 变化
     */
    @JvmStatic
    fun refreshTimeFromServer(context: Context, userInfo: UserInfo) {
        Log.d(TAG, "refreshTimeFromServer vipEndTime=${userInfo.vipEndTime},consumeVipStatus=${userInfo.isConsumeState} ")
        // fromServer=true lets the server values replace any running local countdown.
        updateCacheFromUser(userInfo, true)

        // Only a FragmentActivity gets the follow-up stop check; for any other context only the
        // cache is updated.
        val activity = context as? FragmentActivity
        activity?.lifecycleScope?.launch(Dispatchers.IO) {
            // 双重容错
            if (getRemainingSecondsSnapshot() <= 0 || !userInfo.isConsumeState) {
                // Runs when either the predicted time is used up or the server reports that
                // consumption is off.
                AccTimeManager.stopPreAccGameSuspend()
                // 通知 UI 立即执行回收逻辑
                LiveDataBus.get()
                    .with("EVENT_ACCELERATION_STOPPED")
                    .postValue(true)
            }
        }
    }

    /**
     * 清空VIP缓存状态
     */
    @JvmStatic
    fun resetCache() {
        // Clears both modes; getRemainingSeconds calls this as soon as it sees an expired or
        // inconsistent countdown.
        pauseVipConsuming = false
        consumingEndElapsedTime = 0L
        consumingVipSeconds = 0L
        consumingSpeedSeconds = 0L
        pausedVipSeconds = 0L
        pausedSpeedSeconds = 0L
    }

    /**
     * Start a periodic background job that refreshes user info from server every [intervalMs]
     * and updates the shared UI/time state. Uses applicationContext so it's safe to call from App.onCreate.
     */
    @Synchronized
    @JvmStatic
    private fun startPeriodicUserInfoRefresh(context: Context, intervalMs: Long = 5 * 60 * 1000L) {
        // A finished or cancelled job fails this check, so the loop can be started again later.
        if (periodicRefreshJob?.isActive == true) {
            Log.d(TAG, "startPeriodicUserInfoRefresh skipped: already active")
            return
        }

        val appContext = context.applicationContext
        // The scope is created here and not bound to any lifecycle, so the loop runs until the job
        // is cancelled.
        periodicRefreshJob = CoroutineScope(Dispatchers.IO).launch {
            while (isActive) {
                try {
                    val refreshIntervalMs = intervalMs
                    Log.i("VipTimeManager.kt", "startPeriodicUserInfoRefresh intervalMs = $refreshIntervalMs")
                    // Each cycle fetches user info first and then the acceleration status; both
                    // results feed the decision below.
                    val userInfo = UserInfoRepository.getInstance().refreshUserInfo(appContext)
                    Log.e(TAG, "startPeriodicUserInfoRefresh = $userInfo")

                    val response = UserInfoRepository.getInstance().queryAccStatus(AppContextHolder.getApplication(), "", "0")
                    Log.e(TAG, "startPeriodicUserInfoRefresh = $response")

                    // If the response has no data, both values fall back to 0 below, and the time
                    // is then handled as expired.
                    val userInfoObj = userInfo?.data() as RespUserInfo?
                    val vipEndTime = userInfoObj?.userInfo?.vipEndTime ?: 0L
                    val speedEndTime = userInfoObj?.userInfo?.speedEndTime ?: 0L
                    // remain is true only when both buckets are zero or negative.
                    val remain = if (vipEndTime <= 0 && speedEndTime <= 0) {
                        true
                    } else {
                        false
                    }

                    if (remain) {
                        Log.e(TAG,"startPeriodicUserInfoRefresh stop game.. ")
                        LiveDataBus.get().with("EVENT_FINISH_GAME_LAUNCH").postValue(true)
                        // The expired path posts the finish event and then pauses consumption,
                        // refreshes and stops pre-acceleration through onAccGameTimeOut.
                        onAccGameTimeOut(CoroutineScope(Dispatchers.IO))
                    } else {
                        val state = userInfoObj?.userInfo?.isConsumeState ?: false

                        // The consume-state event is posted only when the status code is not 4,
                        // the user info code is not -99 and the server reports consuming; any
                        // other combination finishes the game launch instead.
                        if ((response?.code() != 4) && state && userInfo?.code() != -99) {
                            LiveDataBus.get().with("EVENT_VIP_CONSUME_STATE_CHANGED")
                                .postValue(true)
                        } else {
                            LiveDataBus.get().with("EVENT_FINISH_GAME_LAUNCH").postValue(true)
                            AccTimeManager.stopPreAccGameSuspend()
                        }
                    }

                    // The delay comes at the end of each cycle, so the first poll runs right after
                    // start.
                    delay(refreshIntervalMs)
                } catch (e: Exception) {
                    Log.e(TAG, "startPeriodicUserInfoRefresh: ", e)
                    // A failed cycle still waits a full interval before it retries, so repeated
                    // exceptions do not loop without a pause.
                    delay(intervalMs)
                }
            }
        }
    }


    /**
     * 统一启动对时 & 加速耗时
     */
    @JvmStatic
    fun startAllPeriodicTasks() {
        // Both loops guard against duplicates, so calling this more than once keeps a single
        // instance of each.
        val application = AppContextHolder.getApplication()
        startPeriodicUserInfoRefresh(application)
        startPeriodicHeartBeat()
    }

    /**
     * Start a periodic background heartbeat that posts every [intervalMs] while consumption state is active.
     * It will post a 'report state data' style request to the account service heartbeat.
     */
    @Synchronized
    @JvmStatic
    private fun startPeriodicHeartBeat(intervalMs: Long = 3 * 60 * 1000L) {
        // The same single-instance guard as the refresh loop.
        if (heartBeatJob?.isActive == true) {
            Log.d(TAG, "startPeriodicHeartBeat skipped: already active")
            return
        }

        heartBeatJob = CoroutineScope(Dispatchers.IO).launch {
            while (isActive) {
                try {
                    // Only send heartbeat when logged in and consumption flag is active
                    if (UserManager.isLoggedIn() && UserManager.isConsumeVipActive()) {

                        val gameName = GSUtil.getLastStartApp()

                        // Sends a body of the form {"operateClient":1,"gameName":<last started
                        // app>}.
                        val requestBody = JSONObject().put("operateClient", 1).put("gameName", gameName)
                            ?.let { ApiClient.jsonToRequestBody(it) }

                        // execute() blocks until the response arrives, which is why this loop runs
                        // on Dispatchers.IO.
                        AccountServiceHolder.getService()
                            .heartBeat(requestBody!!)
                            .execute()
                            .apply {
                                Log.d(TAG, "startPeriodicHeartBeat game=$gameName response=$this")
                            }
                    } else if (!UserManager.isLoggedIn()) {
                        // While logged out, every cycle calls onAccGameTimeOut again.
                        onAccGameTimeOut(CoroutineScope(Dispatchers.IO))
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "startPeriodicHeartBeat: ", e)
                } finally {
                    // report() runs once per cycle whether the user is logged in or the request
                    // threw.
                    AccelerationTimer.report();
                }

                delay(intervalMs)
            }
        }
    }

    /**
     * 获取当前剩余时间（秒）- 基于缓存的时间状态和elapsedRealtime预测
     * 消除时间戳统一管理，防止单纯秒级时间累加失败的情况
     *
     * @return 剩余秒数，如果没有缓存则返回0
     */
    @Synchronized
    @JvmStatic
    fun getRemainingSeconds(): Long {
        // In consuming mode the result is derived from the deadline. Any zero or expired state
        // resets the cache and returns 0, so the first read after expiry also clears the state.
        // Example: deadline 4,600,000 and now 4,000,500 give 599,500 / 1000 = 599, because integer
        // division truncates.
        val nowElapsed = SystemClock.elapsedRealtime()
        if (pauseVipConsuming) {
            val endElapsed = consumingEndElapsedTime
            if (endElapsed <= 0L) {
                resetCache()
                return 0L
            }
            val totalSeconds = consumingVipSeconds + consumingSpeedSeconds
            if (totalSeconds <= 0L) {
                resetCache()
                return 0L
            }
            val remainingSeconds = ((endElapsed - nowElapsed) / 1000).coerceAtLeast(0L)
            if (remainingSeconds <= 0L) {
                resetCache()
                return 0L
            }
            return remainingSeconds
        }

        // In paused mode the stored sum is returned and does not count down.
        val totalSeconds = pausedVipSeconds + pausedSpeedSeconds
        if (totalSeconds <= 0L) return 0L
        return totalSeconds
    }

    suspend fun switchConsumeState(restore: Boolean, onResult: (suspend (restore: Boolean, success: Boolean) -> Unit)?) {
        // The same as the delayed variant with no wait.
        switchConsumeStateDelayed(restore, delayMs = 0L, onResult = onResult)
    }

    /**
     * restore=true sends "restore", and on success setPauseVipStatus(true) starts a local
     * countdown; false sends "pause". A logged-out user returns early without onResult being
     * called.
     */
    suspend fun switchConsumeStateDelayed(
        restore: Boolean,
        delayMs: Long,
        onResult: (suspend (restore: Boolean, success: Boolean) -> Unit)?
    ) {
        try {
            if (delayMs > 0L) {
                delay(delayMs)
            }
            if (!UserManager.isLoggedIn()) {
                return
            }
            val currentState = if (restore) "restore" else "pause"
            // The Retrofit call is executed synchronously, so it is moved onto the IO dispatcher.
            withContext(Dispatchers.IO) {
                val api = ApiClient.retrofit.create(GoodsApi::class.java)
                val response = api.switchConsumeTime(currentState, "1").execute().body()
                Log.d(TAG, "turnOnConsumeTime turnOn=$restore , resp=$response")
                val success = response?.isSuccessful() == true

                // The local state change and the callback both run on Main; a request that comes
                // back unsuccessful still reports success=false.
                withContext(Dispatchers.Main) {
                    if (success) {
                        setPauseVipStatus(restore)
                    }
                    onResult?.invoke(restore, success)
                }
            }
        } catch (e: Exception) {
            // Any exception, including network failure, is reported to onResult as failure.
            e.printStackTrace()
            withContext(Dispatchers.Main) {
                onResult?.invoke(restore, false)
            }
        }
    }


    /**
     * 同步调用暂停/恢复接口，成功后在主线程更新本地状态
     */
    fun turnOnConsumeTime(turnOn: Boolean, delayMs: Long) {
        // This method blocks the calling thread with both sleep and a synchronous request, so it
        // must not be called on the main thread.
        try {
            if (delayMs > 0L) {
                SystemClock.sleep(delayMs)
            }
            val currentState = if (turnOn) "restore" else "pause"
            val api = ApiClient.retrofit.create(GoodsApi::class.java)
            val response = api.switchConsumeTime(currentState, "1").execute().body()
            Log.d(TAG, "turnOnConsumeTime turnOn=$turnOn , resp=$response")
            // On failure nothing is applied and no caller is notified.
            if (response?.isSuccessful() == true) {
                ThreadPool.mainThread {
                    applyPauseVipStatus(turnOn)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    private fun applyPauseVipStatus(turnOn: Boolean) {
        setPauseVipStatus(turnOn)
    }

    /**
     * 加速时间耗尽：延迟暂停VIP消耗，刷新用户信息并停止预加速游戏
     *
     */
    @Synchronized
    @JvmStatic
    fun onAccGameTimeOut(scope: CoroutineScope?) {
        // A null scope makes this a no-op. Inside the launch the steps are sequential because
        // switchConsumeStateDelayed suspends: pause after 1.5 s, then refresh user info, then stop
        // pre-acceleration.
        scope?.launch(Dispatchers.IO) {
            Log.d(TAG, "==onAccGameTimeOut==")
            switchConsumeStateDelayed(false, 1500L, null)
            UserInfoRepository.getInstance().refreshUserInfo(AppContextHolder.getApplication())
            AccTimeManager.stopPreAccGame()
        }
    }

    /**
     * 获取当前剩余时间的快照
     */
    @JvmStatic
    fun getRemainingSecondsSnapshot(): Long {
        // Returns exactly what getRemainingSeconds computes.
        return getRemainingSeconds()
    }

    /**
     * 设置VIP消耗的状态
     *
     * true 为开始消耗（consumeVipStatus = 1），false 为暂停消耗（consumeVipStatus = 0）
     */
    @Synchronized
    @JvmStatic
    fun setPauseVipStatus(isPause: Boolean) {
        // Without a stored user, nothing changes.
        val user = UserManager.getUser() ?: return
        val nowElapsed = SystemClock.elapsedRealtime()
        if (isPause) {
            // Buckets are computed from the current local state before it is overwritten, so time
            // already consumed carries into the new values.
            val buckets = computeRemainingBuckets(nowElapsed, user)
            // With nothing left, the state stays as it was and the user is not rewritten.
            if (buckets.totalSeconds <= 0L) return
            pauseVipConsuming = true
            consumingVipSeconds = buckets.vipSeconds
            consumingSpeedSeconds = buckets.speedSeconds
            consumingEndElapsedTime = nowElapsed + buckets.totalSeconds * 1000
            pausedVipSeconds = 0L
            pausedSpeedSeconds = 0L
            // The stored user is updated to the same buckets and consumeVipStatus=1, so
            // UserManager agrees with the cache.
            val updatedUser = user.copy(
                vipEndTime = buckets.vipSeconds,
                speedEndTime = buckets.speedSeconds,
                consumeVipStatus = 1
            )
            Log.d(
                TAG,
                "setPauseVipStatus enabled vip=${buckets.vipSeconds} speed=${buckets.speedSeconds} total=${buckets.totalSeconds} consumeVipStatus=${updatedUser.isConsumeState}"
            )
            UserManager.setUser(updatedUser)
            // Because the fields were just set with a future deadline, updateCacheFromUser
            // (fromServer=false) returns early and the deadline set here is kept.
            updateCacheFromUser(updatedUser)
        } else {
            // The values at this instant become the frozen paused buckets.
            val buckets = computeRemainingBuckets(nowElapsed, user)
            pausedVipSeconds = buckets.vipSeconds
            pausedSpeedSeconds = buckets.speedSeconds
            pauseVipConsuming = false
            consumingEndElapsedTime = 0L
            consumingVipSeconds = 0L
            consumingSpeedSeconds = 0L
            val updatedUser = user.copy(
                vipEndTime = buckets.vipSeconds,
                speedEndTime = buckets.speedSeconds,
                consumeVipStatus = 0
            )
            Log.d(
                TAG,
                "setPauseVipStatus disabled vip=${buckets.vipSeconds} speed=${buckets.speedSeconds} total=${buckets.totalSeconds} consumeVipStatus=${updatedUser.isConsumeState}"
            )
            UserManager.setUser(updatedUser)
            // Here updateCacheFromUser takes its non-consuming branch and writes the same paused
            // values again.
            updateCacheFromUser(updatedUser)
        }
    }

    // ==================== UI状态判断方法 ====================

    /**
     * 判断VIP是否即将到期（15分钟以内）
     */
    @JvmStatic
    fun isVipNearExpiry(): Boolean {
        val remainingSeconds = getRemainingSeconds()
        // True only for 1 to 900 seconds; 0 means no time at all, not near expiry.
        return remainingSeconds > 0 && remainingSeconds <= 900  // 15分钟 = 900秒
    }

    /**
     * 格式化剩余时间为UI显示字符串
     *
     * @param totalSeconds 总剩余秒数
     * @return 格式化后的时间字符串 (例如: "2时30分15秒", "45分30秒", "50秒")
     */
    @JvmStatic
    fun formatRemainingTime(totalSeconds: Long): String {
        // Zero or negative input gives "0秒". Minutes and seconds are padded to two digits and
        // hours are not: 9015 gives "2时30分15秒", 3600 gives "1时" because zero parts are dropped,
        // and 5 gives "05秒".
        if (totalSeconds <= 0) {
            return "0秒"
        }

        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60

        val sb = StringBuilder()

        if (hours > 0) {
            sb.append("${hours}时")
        }

        if (minutes > 0) {
            sb.append(String.format("%02d", minutes) + "分")
        }

        // Seconds are also written when nothing else was, which keeps the output from being empty.
        if (seconds > 0 || sb.isEmpty()) {
            sb.append(String.format("%02d", seconds) + "秒")
        }

        return sb.toString()
    }

    /**
     * 判断VIP是否有剩余时间
     */
    @JvmStatic
    fun hasRemainingTime(): Boolean {
        return getRemainingSecondsSnapshot() > 0
    }

    /**
     * 判断用户是否应该显示升级弹窗
     *
     * 判断条件：
     * 1. vip有剩余时间 > 0
     * 2. vip剩余时间 > 15 分钟
     * 3. 正在时间消耗状态中 (isConsumeVipActive)
     * 4. 未完成引导 (GuideChecker.isGuideShown)
     *
     * @return true 如果符合升级弹窗显示条件
     */
    @JvmStatic
    fun shouldShowUpgradeDialog(): Boolean {
        val application = AppContextHolder.getApplication()
        val guideShown = GuideChecker.isGuideShown(application)
        // Taken together, the first two checks require more than 900 remaining seconds.
        return getRemainingSeconds() > 0 && !isVipNearExpiry() && UserManager.isConsumeVipActive() && !guideShown
    }

    /**
     * 判断有剩余时间且当前不处于VIP消耗状态
     *
     * @return true 如果有剩余时间且未处于VIP消耗状态
     */
    @JvmStatic
    fun hasSpeedOnlyTime(): Boolean {
        // True when time is left but UserManager reports that consumption is not active.
        return getRemainingSeconds() > 0 && !UserManager.isConsumeVipActive()
    }

    /**
     * 保存购买记录
     */
    @JvmStatic
    fun saveBuyIvpFlag(buyIvp: Boolean) {
        val spUtils = SpUtils.getInstance(AppContextHolder.getApplication(), "sp_config")
        // The flag is stored per user: the key joins "sp_key_buy_ivp_" with the rid string, in the
        // "sp_config" preferences.
        val key = String.format("sp_key_buy_ivp_%s", UserManager.getRidString())
        spUtils.putBoolean(key, buyIvp)
    }

    /**
     * 获取当前用户的购买记录标记
     */
    @JvmStatic
    fun getBuyIvpFlag(): Boolean {
        val spUtils = SpUtils.getInstance(AppContextHolder.getApplication(), "sp_config")
        val key = String.format("sp_key_buy_ivp_%s", UserManager.getRidString())
        return spUtils.getBoolean(key, false)
    }

    /**
     * 获取消耗状态的标记
     */
    fun getConsumeStateFlag(): Boolean {
        val spUtils = SpUtils.getInstance(AppContextHolder.getApplication(), "sp_config")
        // The key is built by formatting AccTimeManager.vipTimeKey with the rid string, so the
        // flag is kept per user.
        val key = String.format(AccTimeManager.vipTimeKey, UserManager.getRidString())
        return spUtils.getBoolean(key, false)
    }

    /**
     * 保存当前消耗的状态标记
     */
    fun saveConsumeStateFlag(pauseState: Boolean) {
        val spUtils = SpUtils.getInstance(AppContextHolder.getApplication(), "sp_config")
        val key = String.format(AccTimeManager.vipTimeKey, UserManager.getRidString())
        spUtils.putBoolean(key, pauseState)
    }

    @Synchronized
    private fun computeRemainingBuckets(nowElapsed: Long, user: UserInfo): RemainingBuckets {
        // While consuming, elapsed time is taken from the VIP bucket first and then from speed.
        // Example: vip 600 and speed 300 make a total of 900. With 700 s left, 200 s are consumed,
        // giving vip 400 and speed 300. With 100 s left, 800 s are consumed, giving vip 0 and
        // speed 100.
        if (pauseVipConsuming && consumingEndElapsedTime > 0L) {
            val totalSeconds = consumingVipSeconds.coerceAtLeast(0L) + consumingSpeedSeconds.coerceAtLeast(0L)
            if (totalSeconds > 0L) {
                val localRemaining = ((consumingEndElapsedTime - nowElapsed) / 1000).coerceIn(0L, totalSeconds)
                val newConsumed = (totalSeconds - localRemaining).coerceIn(0L, totalSeconds)
                val updatedVip = (consumingVipSeconds.coerceAtLeast(0L) - newConsumed).coerceAtLeast(0L)
                val updatedSpeed = (consumingSpeedSeconds.coerceAtLeast(0L) -
                    (newConsumed - consumingVipSeconds.coerceAtLeast(0L)).coerceAtLeast(0L)).coerceAtLeast(0L)
                return RemainingBuckets(updatedVip, updatedSpeed)
            }
        }

        // When not consuming, the local paused values win if either is positive; otherwise the
        // user's stored values are used.
        val hasLocal = pausedVipSeconds > 0L || pausedSpeedSeconds > 0L
        val vip = (if (hasLocal) pausedVipSeconds else user.vipEndTime.coerceAtLeast(0L)).coerceAtLeast(0L)
        val speed = (if (hasLocal) pausedSpeedSeconds else user.speedEndTime.coerceAtLeast(0L)).coerceAtLeast(0L)
        return RemainingBuckets(vip, speed)
    }

}
