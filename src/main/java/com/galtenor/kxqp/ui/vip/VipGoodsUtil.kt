/*
 * Keeps a 30-minute limited-time VIP offer countdown in the sp_vip_goods preferences, reads the
 * VIP expiry-notice and new-device pre-sale values from sp_vip_related, and opens the purchase
 * page. The countdown starts on the first read and restarts once it has been over for more than 30
 * days.
 */
package com.galtenor.kxqp.ui.vip

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.galtenor.app.util.SpUtils
import com.galtenor.kxqp.ui.activity.VipPurchaseActivity
import com.galtenor.user.account.util.AccountStore

/**
 * The VIP goods' limited-time offer, the purchase page and the VIP expiry and pre-sale checks.
 */
object VipGoodsUtil {

private const val SP_VIP_GOODS = "sp_vip_goods"
/**
 * Length of one offer period, 30 minutes in milliseconds.
 */
private const val MILLS_FOR_OVER_TIME = 30 * 60 * 1000
/**
 * Time that must pass after an offer's end before a new one starts, 30 days in milliseconds.
 */
private const val MILLS_FOR_THIRD_TIME = 30L * 24 * 60 * 60 * 1000

private const val SP_KEY_VIP_GOODS_LIMITED_TIME = "SP_KEY_VIP_GOODS_LIMITED_TIME"

private const val SP_KEY_VIP_GOODS_FIRST_LIMITED_TIME =
    "SP_KEY_VIP_GOODS_FIRST_LIMITED_TIME"

/**
 * 获取限时优惠的倒计时长
 */
@JvmStatic
fun getGoodsLimitedTime(context: Context): Long {
    val spUtils = SpUtils.getInstance(context, SP_VIP_GOODS)
    var endTime = spUtils.getLong(SP_KEY_VIP_GOODS_LIMITED_TIME, 0L)
    val currentTime = System.currentTimeMillis()
    // The first-offer start is stamped only when no end time exists yet, that is on the first
    // read.
    if (endTime == 0L) {
        spUtils.commitLong(SP_KEY_VIP_GOODS_FIRST_LIMITED_TIME, currentTime)
    }
    // Example: with the offer ending at T, a call at T plus 31 days sets a new end time of now
    // plus 30 minutes.
    if (endTime == 0L
        || currentTime - endTime > MILLS_FOR_THIRD_TIME
    ) {
        //时间未初始化或者已过期超过30天
        endTime = currentTime + MILLS_FOR_OVER_TIME
        spUtils.commitLong(SP_KEY_VIP_GOODS_LIMITED_TIME, endTime)
    }
    // Returns the milliseconds left, or 0 between the end and the 30-day restart.
    return if (endTime > currentTime && endTime - currentTime <= MILLS_FOR_OVER_TIME) {
        endTime - currentTime
    } else {
        0
    }
}

@JvmStatic
fun isFirstPeriodExpired(context: Context): Boolean {
    val spUtils = SpUtils.getInstance(context, SP_VIP_GOODS)
    val currentTime = System.currentTimeMillis()
    // With no stamped start this defaults to now, so it stays false until getGoodsLimitedTime has
    // run and 30 minutes have passed.
    val startTime = spUtils.getLong(SP_KEY_VIP_GOODS_FIRST_LIMITED_TIME, currentTime)
    return currentTime - startTime >= MILLS_FOR_OVER_TIME
}

@JvmStatic
fun openVipPurchase(context: Context) {
    val intent = Intent(context, VipPurchaseActivity::class.java)
    context.startActivity(intent)
}

/**
 * 是否应该显示vip过期弹窗
 */
@JvmStatic
fun shouldShowExpiredDialog(activity: FragmentActivity): Boolean {
    val vipManager = VipManager.getInstance(activity)
    var isExpired = false
    if (!vipManager.isVip() && AccountStore.isAccountReady(activity)) {
        val showExpiredDialogTime = SpUtils.getInstance(
            activity,
            "sp_vip_related"
        ).getLong(
            "SP_KEY_VIP_EXPIRED_DIALOG_SHOW_TIME_" + AccountStore.getChannelId(
                activity
            ),
            0
        )
        // True only for a signed-in non-VIP account whose last high-speed expiry is later than the
        // stored time the notice was last shown for its channel id.
        if (vipManager.getLastHighSpeedExpireTimeStamp() > showExpiredDialogTime) {
            isExpired = true
        }
    }
    return isExpired
}

/**
 * 获取新设备赠送预售vip天数
 */
@JvmStatic
fun getPreVipDaysOnNewDevice(context: Context): Int {
    return SpUtils.getInstance(
        context, "sp_vip_related"
    ).getInt("SP_KEY_PRE_VIP_DAYS_ON_NEW_DEVICE", 0)
}
}
