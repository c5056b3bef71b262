/*
 * Entry point for payment. pay switches to the given coroutine context, checks that a charge
 * factory is set, finds the provider for the request's pay type and runs its flow. Failures along
 * the way become payError codes on the request's callback. The object also holds the callbacks
 * that providers register by order key.
 */
package com.mibelor.payment

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * 支付入口：按支付类型分发到对应的 ChargeProvider
 */
object PaymentManager {

    /**
     * 创建具体的charge对象
     */
    var chargeFactory: ChargeFactory? = null

    /**
     * 订单处理回调存储。key 优先取 prepayId（微信），无 prepayId 时用 orderNo。
     */
    val processors: ConcurrentHashMap<String, PaymentCallback> = ConcurrentHashMap()

    /**
     * 在指定的协程上下文中发起支付
     */
    suspend fun pay(
        request: PayRequest,
        coroutines: CoroutineContext
    ) {
        withContext(coroutines) {
            // With no factory set, only a log line is written and the callback gets no error.
            if (chargeFactory == null) {
                Log.e("ZMPayment", "pay: chargeProvider is null")
                return@withContext
            }
            val provider = ChargeRegistry.findProvider(request.payType)
            if (provider == null) {
                // An unregistered pay type is reported as error 5.
                request.processor.payError(5, "不支持的支付方式，请联系客服")
                return@withContext
            }
            try {
                provider.processCharge(request)
            } catch (e: Exception) {
                Log.e("ZMPayment", "pay: $e")
                e.printStackTrace()
                request.processor.payError(3, "支付异常，请重试")
            }
        }
    }

    /**
     * 校验安装包是否存在
     */
    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        return try {
            // A missing package throws NameNotFoundException, which is turned into false.
            context.packageManager.getPackageInfo(packageName, 0) != null
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
