/*
 * Tracks the signed-in account's VIP standing: a high-speed tier and an exclusive tier, each with
 * an expiry timestamp, plus pre-sale and reward-ad flags. refreshVipState turns the user's
 * remaining seconds into timestamps and hands them to setVipState. setVipState saves them per
 * account in sp_vip_related, remembers a lapsed high-speed expiry and publishes a VipState through
 * postVipState. On creation the last saved state is published, so readers have a value before the
 * server answers. The getters read the in-memory mVipState, so they reflect the latest post.
 */
package com.galtenor.kxqp.ui.vip

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.galtenor.kxqp.ui.data.model.PreVipBean
import com.galtenor.kxqp.util.UserManager
import com.galtenor.user.account.util.AccountStore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class VipManager private constructor(context: Context) {

    companion object {
        const val TAG = "VipManager"
        private const val SP_KEY_IS_HIGH_SPEED = "sp_key_is_high_speed_"
        private const val SP_KEY_HIGH_SPEED_EXPIRE_TIME_STAMP = "sp_key_high_speed_expire_time_stamp_"
        const val SP_KEY_LAST_HIGH_SPEED_EXPIRE_TIME_STAMP = "sp_key_last_high_speed_expire_time_stamp_"
        private const val SP_KEY_IS_EXCLUSIVE = "sp_key_is_exclusive_"
        private const val SP_KEY_EXCLUSIVE_EXPIRE_TIME_STAMP = "sp_key_exclusive_expire_time_stamp_"
        private const val SP_KEY_SERVER_TIME_STAMP = "sp_key_server_time_stamp_"

        /**
         * Line grades stored in VipState; a tier that is off falls back to LINE_GRADE_NORMAL, and
         * this class never picks LINE_GRADE_NONE.
         */
        const val LINE_GRADE_NONE = 0
        const val LINE_GRADE_NORMAL = 1
        const val LINE_GRADE_HIGH_SPEED = 2
        const val LINE_GRADE_EXCLUSIVE = 3

        const val ONE_DAY_SECONDS = 24 * 60 * 60
        @Volatile
        private var INSTANCE: VipManager? = null
        /**
         * Double-checked locking: the volatile INSTANCE is read without a lock, and only a miss
         * takes the lock and checks again, so just one instance is created.
         */
        fun getInstance(context: Context): VipManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: createInstance(context).also { INSTANCE = it }
            }
        }

        private  fun createInstance(context: Context): VipManager {
            return VipManager(context)
        }
    }

    /**
     * The application context is kept because the singleton outlives whatever Context created it.
     */
    private var mContext: Context = context.applicationContext

    @Volatile
    private var mVipState: VipState? = null

    private val mRewardAdVipMap: HashMap<String, Boolean> = HashMap<String, Boolean>()

    private var mPreVipBean: PreVipBean? = null
    private var vipLiveState = MutableLiveData<VipState>()

    /**
     * The JvmName gives the Java getter the name vipPurchaseSuccessState, keeping it apart from
     * the explicit getVipPurchaseSuccess method below.
     */
    @get:JvmName("vipPurchaseSuccessState")
    var vipPurchaseSuccess = false
        private set

    private var preVipLiveState = MutableLiveData<PreVipBean>()

    /**
     * This init comes after mContext and vipLiveState in the class body because assumeVipState
     * needs both already set.
     */
    init {
        assumeVipState()
    }

    /**
     * Re-read on each use, so no preferences field has to be initialised before init runs.
     */
    private val sp get() = mContext.getSharedPreferences("sp_vip_related", Context.MODE_PRIVATE)

    /** The keys are kept per account, as the other VIP keys of "sp_vip_related". */
    private fun key(prefix: String) = prefix + AccountStore.getChannelId(mContext)

    /**
     * Until the server answers, the state saved from its last answer stands.
     */
    private fun assumeVipState() {
        getSavedVipState()
        if (mVipState == null) {
            postNoneVipState()
        }
    }

    /**
     * Days left from the server's time to the expiry, a started day counting whole; 0 once expired.
     */
    private fun calculateRemainDays(expireTimeStamp: Long, serverTimeStamp: Long): Int {
        // Example: 36 hours left gives (36h + 24h − 1 ms) / 24h = 2 days; exactly 24 hours left
        // gives 1.
        val left = expireTimeStamp - serverTimeStamp
        if (left <= 0) {
            return 0
        }
        val oneDay = ONE_DAY_SECONDS * 1000L
        return ((left + oneDay - 1) / oneDay).toInt()
    }

    private fun getSavedVipState() {
        // Leaving mVipState null here makes assumeVipState post the empty state instead.
        if (!AccountStore.isAccountReady(mContext)) {
            return
        }
        val prefs = sp
        val serverTimeStamp = prefs.getLong(key(SP_KEY_SERVER_TIME_STAMP), 0)
        // A zero timestamp means setVipState has never run for this account.
        if (serverTimeStamp == 0L) {
            return
        }
        val isHighSpeed = prefs.getBoolean(key(SP_KEY_IS_HIGH_SPEED), false)
        val isExclusive = prefs.getBoolean(key(SP_KEY_IS_EXCLUSIVE), false)
        // Time has passed since the saved answer: the expiries are measured against now.
        postVipState(
            prefs.getLong(key(SP_KEY_HIGH_SPEED_EXPIRE_TIME_STAMP), 0), isHighSpeed,
            if (isHighSpeed) LINE_GRADE_HIGH_SPEED else LINE_GRADE_NORMAL,
            prefs.getLong(key(SP_KEY_EXCLUSIVE_EXPIRE_TIME_STAMP), 0), isExclusive,
            if (isExclusive) LINE_GRADE_EXCLUSIVE else LINE_GRADE_NORMAL,
            maxOf(serverTimeStamp, System.currentTimeMillis())
        )
    }

    /**
     * Builds a VipState from the current time alone, leaving every other field at its default.
     */
    private fun postNoneVipState() {
        val state = VipState(serverTimeStamp = System.currentTimeMillis())
        mVipState = state
        vipLiveState.postValue(state)
    }

    private fun postVipState(
        highSpeedExpireTimeStamp: Long,
        isHighSpeed: Boolean,
        highSpeedLineGrade: Int,
        exclusiveExpireTimeStamp: Long,
        isExclusive: Boolean,
        exclusiveLineGrade: Int,
        serverTimeStamp: Long
    ) {
        val state = VipState(
            highSpeedExpireTimeStamp, isHighSpeed, highSpeedLineGrade,
            exclusiveExpireTimeStamp, isExclusive, exclusiveLineGrade, serverTimeStamp
        )
        // The field is set before posting so getters see the new state at once, while observers
        // receive it on the main thread later.
        mVipState = state
        vipLiveState.postValue(state)
    }

    private fun setLastHighSpeedExpireTimeStamp(time: Long) {
        sp.edit().putLong(key(SP_KEY_LAST_HIGH_SPEED_EXPIRE_TIME_STAMP), time).apply()
    }

    /**
     * 获取独享vip到期日期
     */
    fun getExclusiveExpireDate(): String = formatDate(mVipState?.exclusiveExpireTimeStamp ?: 0)

    /**
     * 获取独享vip剩余天数
     */
    fun getExclusiveRemainDays(): Int {
        val state = mVipState ?: return 0
        return if (state.isExclusiveVip()) {
            calculateRemainDays(state.exclusiveExpireTimeStamp, state.serverTimeStamp)
        } else 0
    }

    /**
     * 获取高速vip到期日期
     */
    fun getHighSpeedExpireDate(): String = formatDate(mVipState?.highSpeedExpireTimeStamp ?: 0)

    /**
     * 获取高速vip剩余天数
     */
    fun getHighSpeedRemainDays(): Int {
        val state = mVipState ?: return 0
        return if (state.isHighSpeedVip()) {
            calculateRemainDays(state.highSpeedExpireTimeStamp, state.serverTimeStamp)
        } else 0
    }

    /**
     * Non-positive timestamps format as an empty string; dates use the device's default locale and
     * time zone.
     */
    private fun formatDate(timeStamp: Long): String =
        if (timeStamp <= 0) "" else SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(timeStamp))

    /**
     * In this class it is written only by setVipState when a high-speed tier lapses, and it reads
     * 0 until then.
     */
    fun getLastHighSpeedExpireTimeStamp(): Long =
        sp.getLong(key(SP_KEY_LAST_HIGH_SPEED_EXPIRE_TIME_STAMP), 0)

    fun getPreVipStateLiveData(): MutableLiveData<PreVipBean> = preVipLiveState

    fun getVipPurchaseSuccess(): Boolean = vipPurchaseSuccess

    fun getVipStateLiveData(): MutableLiveData<VipState> = vipLiveState

    fun isExclusive(): Boolean = mVipState?.isExclusiveVip() ?: false

    fun isHighSpeed(): Boolean = mVipState?.isHighSpeedVip() ?: false

    /**
     * A new device was given pre-sale VIP days that no account holds yet.
     */
    val isNewDevicePreVip: Boolean
        get() = !AccountStore.isAccountReady(mContext) &&
                sp.getInt("SP_KEY_PRE_VIP_DAYS_ON_NEW_DEVICE", 0) > 0

    fun isPreVip(): Boolean = mPreVipBean?.isPreVip ?: false

    /**
     * Reward-ad flags live only in memory and are lost with the process.
     */
    fun isRewardAdVip(key: String): Boolean = mRewardAdVipMap[key] ?: false

    fun isVip(): Boolean = isHighSpeed() || isExclusive()

    fun postPreVipBean(bean: PreVipBean) {
        mPreVipBean = bean
        preVipLiveState.postValue(bean)
    }

    /**
     * Takes the state from the server's last answer about the signed-in user: the VIP tier
     * (exclusive) and the speed tier (high speed), each as seconds left. Signed out, there is none.
     */
    fun refreshVipState() {
        val user = UserManager.getUser()
        if (user == null) {
            postNoneVipState()
            return
        }
        val now = System.currentTimeMillis()
        // Negative remaining seconds count as 0, which means no high-speed tier.
        val highSpeedSeconds = user.speedEndTime.coerceAtLeast(0)
        // The exclusive tier is taken only when user.isVip() is true, whatever vipEndTime holds.
        val exclusiveSeconds = if (user.isVip()) user.vipEndTime.coerceAtLeast(0) else 0
        // Example: speedEndTime 3600 gives a high-speed expiry of now plus 3,600,000 ms and
        // isHighSpeed true.
        setVipState(
            if (highSpeedSeconds > 0) now + highSpeedSeconds * 1000 else 0, highSpeedSeconds > 0,
            if (exclusiveSeconds > 0) now + exclusiveSeconds * 1000 else 0, exclusiveSeconds > 0,
            now
        )
    }

    fun setRewardAdVip(key: String, isVip: Boolean) {
        mRewardAdVipMap[key] = isVip
    }

    fun setVipPurchaseSuccess(success: Boolean) {
        vipPurchaseSuccess = success
    }

    /**
     * Takes the same timestamps and flags as postVipState, but without line grades. A high-speed
     * tier that has run out is remembered for the expiry notice.
     */
    fun setVipState(
        highSpeedExpireTimeStamp: Long,
        isHighSpeed: Boolean,
        exclusiveExpireTimeStamp: Long,
        isExclusive: Boolean,
        serverTimeStamp: Long
    ) {
        // The previous state must be read before postVipState replaces mVipState, or the lapse
        // could not be detected.
        val previous = mVipState
        // Example: if the previous state was high speed expiring at E and the new one is not high
        // speed, E is stored, and shouldShowExpiredDialog compares it with the time the notice was
        // last shown.
        if (previous != null && previous.isHighSpeedVip() && !isHighSpeed) {
            setLastHighSpeedExpireTimeStamp(previous.highSpeedExpireTimeStamp)
        }
        // apply writes in the background; these are the values getSavedVipState reads when the
        // manager is next created.
        sp.edit()
            .putBoolean(key(SP_KEY_IS_HIGH_SPEED), isHighSpeed)
            .putLong(key(SP_KEY_HIGH_SPEED_EXPIRE_TIME_STAMP), highSpeedExpireTimeStamp)
            .putBoolean(key(SP_KEY_IS_EXCLUSIVE), isExclusive)
            .putLong(key(SP_KEY_EXCLUSIVE_EXPIRE_TIME_STAMP), exclusiveExpireTimeStamp)
            .putLong(key(SP_KEY_SERVER_TIME_STAMP), serverTimeStamp)
            .apply()
        postVipState(
            highSpeedExpireTimeStamp, isHighSpeed,
            if (isHighSpeed) LINE_GRADE_HIGH_SPEED else LINE_GRADE_NORMAL,
            exclusiveExpireTimeStamp, isExclusive,
            if (isExclusive) LINE_GRADE_EXCLUSIVE else LINE_GRADE_NORMAL,
            serverTimeStamp
        )
    }
}
