/*
 * Gates a game launch on login state, a server token check, an optional real-name check and
 * acceleration time, then runs the caller's action. beforeLaunchGame runs on the activity's
 * lifecycleScope and ends either in checkLaunchedGame or in a one-time VIP grant through
 * getVipByAct. checkLaunchedGame may stop the previously accelerated package first, and every path
 * that has acceleration time goes through checkPcOffLine. checkPcOffLine calls switchAcc and runs
 * the action on success or from the code-4 dialog. getLastAccelerated merges the map from a_5.a()
 * with addedTimes and accPackages, which recordAccelerated fills, and both stop methods rely on
 * it.
 */
package com.galtenor.kxqp.acctime

import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.galtenor.app.util.AccountUtil
import com.galtenor.app.util.DialogClickHandlers
import com.galtenor.app.util.LogUtil2
import com.galtenor.kxqp.antiaddiction.AntiAddictionManager
import com.galtenor.kxqp.gs_acc.LiveDataBus
import com.galtenor.kxqp.gs_acc.PlatSdk
import com.galtenor.kxqp.gs_acc.util.GSUtil
import com.galtenor.kxqp.gs_acc.util.PluginUtil
import com.galtenor.kxqp.network.ApiClient
import com.galtenor.kxqp.network.api.GoodsApi
import com.galtenor.kxqp.proxy.ProxyStarter
import com.galtenor.kxqp.statistics.BiAction
import com.galtenor.kxqp.support.GameInfoCache
import com.galtenor.kxqp.ui.acctime.models.GiveAccTime
import com.galtenor.kxqp.ui.ranking.RankingApi
import com.galtenor.kxqp.util.FeatureSwitchManager
import com.galtenor.kxqp.util.UserManager
import com.galtenor.user.account.util.AccountStore
import com.galtenor.user.account.util.PrefsHelper
import com.github.shadowsocks.a_2.a_5
import com.open.netacc.App
import com.zero.support.core.AppContextHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 加速时间管理
 */
object AccTimeManager {

    /**
     * Key in the "sp_config" preferences; showBeforeLaunchDialog writes it true after showing the
     * dialog, and nothing here resets it.
     */
    private val showBeforeKey = "SP_KEY_UPGRADE_DIALOG_SHOW_BEFORE"
    /**
     * Holds a %s placeholder, so it is a pattern for String.format rather than a key on its own.
     */
    val vipTimeKey = "SP_KEY_GET_VIP_TIME_%s"
    /**
     * Package to System.currentTimeMillis() at the latest recordAccelerated call;
     * getLastAccelerated compares these values against the map from a_5.a(). Kept in memory only,
     * for the life of the process.
     */
    private val addedTimes = HashMap<String, Long>()
    /**
     * Filled together with addedTimes by recordAccelerated, so every addedTimes key is also in
     * this set.
     */
    private val accPackages = HashSet<String>()

    /** The name the game widgets call beforeLaunchGame by. */
    fun runBeforeLaunch(
        activity: FragmentActivity,
        pkg: String,
        reason: StringBuilder,
        from: StringBuilder,
        paramAction: () -> Unit
    ) = beforeLaunchGame(activity, pkg, reason, from, paramAction)

    /** Reloads the user's VIP time from the server into VipTimeManager, whose remaining seconds the callers read next (blocking). */
    fun checkVip() {
        // If the refresh returns no data or no userInfo, the method returns and VipTimeManager
        // keeps its old value.
        val user = com.galtenor.kxqp.ui.ranking.UserInfoRepository.getInstance()
            .refreshUserInfo(AppContextHolder.getContext()).data()?.userInfo ?: return
        VipTimeManager.refreshTimeFromServer(AppContextHolder.getContext(), user)
    }

    /** Keeps the time left after acceleration stopped as the server counts it (blocking). */
    fun saveAccTime() = checkVip()

    /**
     * 启动游戏前检查登录状态和加速时间
     */
    fun beforeLaunchGame(
        activity: FragmentActivity,
        pkg: String,
        reason: StringBuilder,
        from: StringBuilder,
        paramAction: () -> Unit
    ) {
        // Tied to the activity's lifecycle: if the activity is destroyed mid-flow, the coroutine
        // is cancelled and paramAction never runs.
        activity.lifecycleScope.launch {
            val isLogin = AccountStore.isAccountReady(AppContextHolder.getApplication())
            // from is cleared on each attempt, but reason is only appended to, so a caller reading
            // it after several logged-out attempts sees "login" repeated.
            from.clear()
            if (!isLogin) {
                // The caller learns the package and the cause through the two builders. The flow
                // stops here after the login callbacks are set up.
                from.append(pkg)
                reason.append("login")
                AccountUtil.initLoginCallbacks(activity)
                return@launch
            }
            // An exception or a null response is only logged, and the flow goes on as if the token
            // were valid.
            try {
                // 通过请求用户信息，检测token是否过期
                val response = withContext(Dispatchers.IO) {
                    RankingApi.getInstance().fetchUserInfo(activity)
                }
                LogUtil2.d("AccTimeManager", "beforeLaunchGame resp $response")
                if (response != null) {
                    // 401 ends the launch with no prompt, while codes 2 and 3 bring up login
                    // again. Any other code falls through.
                    if (response.code() == 401) {
                        return@launch
                    }
                    if (response.code() == 2 || response.code() == 3) {
                        AccountUtil.initLoginCallbacks(activity)
                        return@launch
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("AccTimeManager", "" + e.message)
            }
            // Runs only while the anti-addiction switch is on, and suspends until the verification
            // dialog reports a status.
            if (FeatureSwitchManager.isAntiaddictionEnabled() && !isRealNameVerified(activity, pkg, reason, from, paramAction)) {
                return@launch
            }
            // True once a getVipByAct grant has succeeded on this device, so the grant request is
            // skipped and only the time check remains.
            val hasReceiveVipTime = VipTimeManager.getConsumeStateFlag()
            Log.i(
                "AccTimeManager",
                "beforeLaunchGame login " + isLogin + ", hasReceiveVipTime " + hasReceiveVipTime + " "
            )
            if (hasReceiveVipTime) {
                checkLaunchedGame(activity, pkg, paramAction)
                return@launch
            }
            // On success the flag is saved first so the grant is not asked for again.
            // remainVipTime, or 0 when data is absent, becomes the end time, and the game starts
            // through launchGameWithCheck on Main instead of checkLaunchedGame. Any failure falls
            // back to checkLaunchedGame.
            try {
                val response = withContext(Dispatchers.IO) {
                    ApiClient.retrofit.create(GoodsApi::class.java)
                        .getVipByAct("1").execute().body()
                }
                Log.i("AccTimeManager", "getVipByAct response = " + response + " ")
                if (response?.isSuccessful == true) {
                    VipTimeManager.saveConsumeStateFlag(true)
                    val endTime =
                        (response!!.data() as GiveAccTime?)?.remainVipTime ?: 0L
                    Log.i("AccTimeManager", "getVipByAct endTime = " + endTime + " ")
                    UserManager.updateEndTime(endTime)
                    withContext(Dispatchers.Main) {
                        DialogClickHandlers.launchGameWithCheck(activity, pkg, "") {
                            paramAction()
                        }
                    }
                } else {
                    checkLaunchedGame(activity, pkg, paramAction)
                    Log.i("AccTimeManager", "getVipByAct else " + response?.code() + " ")
                }
            } catch (e: Exception) {
                checkLaunchedGame(activity, pkg, paramAction)
                e.printStackTrace()
            }
        }
    }


    /**
     * The anti-addiction check: whether the server has the user's real name verified; if not, its
     * dialog asks for it and a verified submission starts the launch over.
     */
    private suspend fun isRealNameVerified(
        activity: FragmentActivity,
        pkg: String,
        reason: StringBuilder,
        from: StringBuilder,
        paramAction: () -> Unit
    ): Boolean = suspendCoroutine { result ->
        AntiAddictionManager.obtain(activity).verifyRealName(pkg, activity, BiAction.getCurrentPage()) { status, _ ->
            when (status) {
                // VERIFIED resumes with true and UNVERIFIED with false. Any other status restarts
                // beforeLaunchGame without resuming, so this coroutine stays suspended while the
                // new attempt does the work.
                AntiAddictionManager.STATUS_VERIFIED -> result.resume(true)
                AntiAddictionManager.STATUS_UNVERIFIED -> result.resume(false)
                else -> beforeLaunchGame(activity, pkg, reason, from, paramAction)
            }
        }
    }

    /**
     * 非新用户且未显示过时，显示一次启动前弹窗
     */
    fun showBeforeLaunchDialog(activity: FragmentActivity) {
        // The dialog is shown once, and only to users GSUtil does not report as new. The flag is
        // written after the show call.
        val isNewUser = GSUtil.isNewUser(activity)
        val sp = PrefsHelper.open(activity, "sp_config")
        val showBefore = sp.getBoolean(showBeforeKey, false)
        Log.i("AccTimeManager", "beforeLaunchGame showBefore " + showBefore + "" + isNewUser)
        if (!showBefore && !isNewUser) {
            DialogClickHandlers.showBeforeLaunchDialog(activity, GSUtil.getLastStartApp())
            PrefsHelper.open(activity, "sp_config").putBoolean(showBeforeKey, true)
        }
    }

    /**
     * 新用户弹窗检查
     */
    fun checkNewUserDialog(activity: FragmentActivity?) {
        // Same grant as beforeLaunchGame, but with no package and no action. It does nothing once
        // the flag is set or when there is no activity.
        val hasReceiveVipTime = VipTimeManager.getConsumeStateFlag()
        Log.i("AccTimeManager", "checkNewUserDialog hasReceiveVipTime $hasReceiveVipTime")
        if (hasReceiveVipTime || activity == null) {
            return
        }
        activity.lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    ApiClient.retrofit.create(GoodsApi::class.java)
                        .getVipByAct("1").execute().body()
                }
                // Waits 1.5 s after the response before acting. If the activity is destroyed
                // meanwhile, the scope is cancelled and no dialog appears. A failed request shows
                // nothing.
                delay(1500)
                Log.i("AccTimeManager", "checkNewUserDialog getVipByAct response = $response ")
                if (response?.isSuccessful == true) {
                    VipTimeManager.saveConsumeStateFlag(true)
                    val endTime =
                        (response!!.data() as GiveAccTime?)?.remainVipTime ?: 0L
                    Log.i("AccTimeManager", "getVipByAct endTime = " + endTime + " ")
                    UserManager.updateEndTime(endTime)
                    withContext(Dispatchers.Main) {
                        DialogClickHandlers.launchGameWithCheck(activity, "", "", null)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 有加速时间时检查是否需要切换加速，再做风控检查；否则直接执行回调
     */
    private suspend fun checkLaunchedGame(
        activity: FragmentActivity,
        pkg: String,
        paramAction: () -> Unit
    ) {
        // With no active time, the action runs on Main directly, skipping the switchAcc check.
        val hasAccTime = UserManager.hasActiveTime()
        val lastAccPkg = getLastAccelerated()
        Log.d(
            "AccTimeManager",
            "checkLaunchedGame: pkg=$pkg;  lastAccPkg=$lastAccPkg hasAccTime=$hasAccTime"
        )
        if (hasAccTime) {
            // Example: lastAccPkg "a" and pkg "b" bring up the switch dialog, and confirming stops
            // "a" before checking "b". The cancel lambda is empty, so cancelling runs nothing.
            // Same package or none goes straight to checkPcOffLine.
            if (!lastAccPkg.isNullOrEmpty() && lastAccPkg != pkg) { // 切换加速
                DialogClickHandlers.switchAccelerate(activity, lastAccPkg, pkg, "", {
                    stopPreAccGameSuspend()
                    checkPcOffLine(activity, pkg, "") {
                        paramAction()
                    }
                }) {

                }
            } else {
                checkPcOffLine(activity, pkg, "") {
                    paramAction()
                }
            }
        } else {
            withContext(Dispatchers.Main) {
                paramAction()
            }
        }
    }

    /**
     * 在页面生命周期内执行风控检查
     */
    @JvmStatic
    fun launchPcOffLineCheck(
        activity: FragmentActivity,
        pkg: String,
        from: String,
        paramAction: () -> Unit
    ) {
        // Entry point for callers that are not in a coroutine; the check is bound to the
        // activity's lifecycle.
        activity.lifecycleScope.launch {
            checkPcOffLine(activity, pkg, from, paramAction)
        }
    }

    /**
     * 检查游戏风控情况
     */
    private suspend fun checkPcOffLine(
        activity: FragmentActivity,
        pkg: String,
        from: String,
        paramAction: () -> Unit
    ) {
        try {
            // switchAcc gets "0" here and "1" in notifyServerMobileUseTime. On success the action
            // runs; on code 4 it runs only from the dialog's callback. Other codes and exceptions
            // leave it unrun, and only exceptions are logged.
            val gameId = GameInfoCache.getOrLoadGameInfo(activity, pkg).gameId.toString()
            val springResponse = withContext(Dispatchers.IO) {
                RankingApi.getInstance().switchAcc(activity, gameId, "0")
            }
            LogUtil2.d("AccTimeManager", "checkPcOffLine gameId=$gameId,   response = $springResponse")
            if (springResponse.isSuccessful) {
                withContext(Dispatchers.Main) {
                    paramAction()
                }
                return
            } else if (springResponse.code() == 4) {
                // 返回码为4时弹出提示弹窗
                DialogClickHandlers.showPcOffLineDialog(activity, pkg, from) {
                    withContext(Dispatchers.Main) {
                        paramAction()
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil2.e("AccTimeManager", "checkLaunchedGame error: ${e.message}")
        }
    }

    /**
     * 取最近一次加速的包名
     */
    fun getLastAccelerated(): String? {
        // Plugin and internal packages are dropped, then the entry with the largest Long value
        // wins.
        val runningProxies: Map<String, Long> = a_5.a()
        val filteredMaxEntry = runningProxies
            .filter {
                // 过滤插件和内部应用
                !PluginUtil.isPlugin(it.key) && !PluginUtil.isInternalApp(it.key)
            }.maxByOrNull {
                it.value
            }
        val filteredAddMaxEntry = addedTimes.filter {
            // 过滤未加速的包名
            accPackages.contains(it.key)
        }.maxByOrNull {
            it.value
        }
        // Example: the filtered a_5.a() entry is {x:100} and addedTimes is {y:200}, so 100 < 200
        // and y is returned. A tie goes to the a_5.a() entry, and null is returned when both are
        // empty.
        return when {
            filteredMaxEntry != null && filteredAddMaxEntry != null ->
                if (filteredMaxEntry.value >= (filteredAddMaxEntry.value))
                    filteredMaxEntry.key
                else filteredAddMaxEntry.key

            filteredMaxEntry != null -> filteredMaxEntry.key
            else -> filteredAddMaxEntry?.key
        }
    }

    @JvmStatic
    suspend fun stopPreAccGameSuspend() {
        // The package is resolved before anything is stopped. A null or empty result is still
        // passed to runningGames and stopApp, but the stopped event is posted only for a non-empty
        // name.
        val lastStartGame = getLastAccelerated()
        ProxyStarter.ProxyController2.stop()
        App.runningGames.remove(lastStartGame)
        PlatSdk.getInstance().stopApp(AppContextHolder.getApplication(), lastStartGame, 0)
        Log.d("AccTimeManager", "stopPreAccGame: lastStartGame $lastStartGame")
        if (!lastStartGame.isNullOrEmpty()) {
            LiveDataBus.get().with("EVENT_ACCELERATION_STOPPED")
                .postValue(lastStartGame)
        }
    }

    @JvmStatic
    fun stopPreAccGame() {
        // Same steps as stopPreAccGameSuspend for callers outside coroutines.
        val lastStartGame = getLastAccelerated()
        ProxyStarter.ProxyController2.stop()
        App.runningGames.remove(lastStartGame)
        PlatSdk.getInstance().stopApp(AppContextHolder.getApplication(), lastStartGame, 0)
        Log.d("AccTimeManager", "stopPreAccGame: lastStartGame $lastStartGame")
        if (!lastStartGame.isNullOrEmpty()) {
            LiveDataBus.get().with("EVENT_ACCELERATION_STOPPED")
                .postValue(lastStartGame)
        }
    }

    fun notifyServerMobileUseTime(pkg: String?) {
        // Fire-and-forget on a new IO scope not tied to any lifecycle. A null pkg is looked up as
        // "", and the response is only logged.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val gameId =
                    GameInfoCache.getOrLoadGameInfo(AppContextHolder.getApplication(), pkg ?: "")
                        .gameId
                val retryResponse = RankingApi.getInstance().switchAcc(
                    AppContextHolder.getApplication(), gameId.toString(), "1"
                )
                LogUtil2.d(
                    "AccTimeManager",
                    "setSpeedSwitch1 checkPcOffLine  retryResponse=$retryResponse "
                )

            } catch (e: Exception) {
                e.printStackTrace()
                LogUtil2.d(
                    "AccTimeManager",
                    "notifyServerMobileUseTime ${e.message}"
                )
            }
        }
    }

    @JvmStatic
    fun recordAccelerated(pkg: String) {
        // A repeat call leaves the set unchanged and overwrites the timestamp, so the latest call
        // decides in getLastAccelerated.
        accPackages.add(pkg)
        addedTimes[pkg] = System.currentTimeMillis()
    }
}
