package com.galtenor.kxqp.ui.vip

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.galtenor.kxqp.ui.data.model.PreVipBean

/**
 * Process-wide singleton. It keeps only the application context, so an Activity passed to
 * getInstance is not retained.
 */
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
         * Line grades run from none (0) to exclusive (3).
         */
        const val LINE_GRADE_NONE = 0
        const val LINE_GRADE_NORMAL = 1
        const val LINE_GRADE_HIGH_SPEED = 2
        const val LINE_GRADE_EXCLUSIVE = 3

        /**
         * 24 × 60 × 60 = 86400 seconds.
         */
        const val ONE_DAY_SECONDS = 24 * 60 * 60
        @Volatile
        private var INSTANCE: VipManager? = null
        /**
         * Double-checked locking. The volatile INSTANCE lets the unlocked read see a fully built
         * object, and the second check inside the lock stops two threads from each creating one.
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

    private var mContext: Context = context.applicationContext

    @Volatile
    private var mVipState: VipState? = null

    private val mRewardAdVipMap: HashMap<String, Boolean> = HashMap<String, Boolean>()

    private var mPreVipBean: PreVipBean? = null
    private var vipLiveState = MutableLiveData<VipState>()

    private var vipPurchaseSuccess = false

    private var preVipLiveState = MutableLiveData<PreVipBean>()

    // 以下方法由 native 层实现

    private external fun assumeVipState()

    private external fun calculateRemainDays(expireTimeStamp: Long, serverTimeStamp: Long): Int

    private external fun getSavedVipState()

    private external fun postNoneVipState()

    /**
     * Takes both tiers' expiry timestamps, flags and line grades together with the server
     * timestamp.
     */
    private external fun postVipState(
        highSpeedExpireTimeStamp: Long,
        isHighSpeed: Boolean,
        highSpeedLineGrade: Int,
        exclusiveExpireTimeStamp: Long,
        isExclusive: Boolean,
        exclusiveLineGrade: Int,
        serverTimeStamp: Long
    )

    private external fun setLastHighSpeedExpireTimeStamp(time: Long)

    /**
     * 获取独享vip到期日期
     */
    external fun getExclusiveExpireDate(): String

    /**
     * 获取独享vip剩余天数
     */
    external fun getExclusiveRemainDays(): Int

    /**
     * 获取高速vip到期日期
     */
    external fun getHighSpeedExpireDate(): String

    /**
     * 获取高速vip剩余天数
     */
    external fun getHighSpeedRemainDays(): Int

    external fun getLastHighSpeedExpireTimeStamp(): Long

    external fun getPreVipStateLiveData(): MutableLiveData<PreVipBean>

    external fun getVipPurchaseSuccess(): Boolean

    external fun getVipStateLiveData(): MutableLiveData<VipState>

    external fun isExclusive(): Boolean

    external fun isHighSpeed(): Boolean

    external fun isNewDevicePreVip(): Boolean

    external fun isPreVip(): Boolean

    external fun isRewardAdVip(key: String): Boolean

    external fun isVip(): Boolean

    external fun postPreVipBean(bean: PreVipBean)

    external fun refreshVipState()

    external fun setRewardAdVip(key: String, isVip: Boolean)

    external fun setVipPurchaseSuccess(success: Boolean)

    /**
     * Takes the same timestamps and flags as postVipState, but without line grades.
     */
    external fun setVipState(
        highSpeedExpireTimeStamp: Long,
        isHighSpeed: Boolean,
        exclusiveExpireTimeStamp: Long,
        isExclusive: Boolean,
        serverTimeStamp: Long
    )
}
