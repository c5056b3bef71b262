/*
 * Queries a payment's status and reports purchase and payment data to analytics. queryPayResult
 * wraps one blocking status query in the waiting dialog of PayQueryDialogManager and closes it for
 * final outcomes. reportContentEvent and reportPurchaseGoods fill event objects and hand them to
 * BiUploadHelper. uploadPayResult moves to the IO pool, where uploadPayInfo builds body, header
 * and extra JSON, posts them through GoodsApi, and reports the outcome of that upload as a further
 * content event.
 */
package com.galtenor.kxqp.ui.vip2

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.galtenor.app.util.LogUtil2
import com.galtenor.kxqp.gs_acc.util.ChannelUtil
import com.galtenor.kxqp.gs_acc.util.GSUtil
import com.galtenor.kxqp.network.ApiClient
import com.galtenor.kxqp.network.api.GoodsApi
import com.galtenor.kxqp.network.result.Response
import com.galtenor.kxqp.pay.PayResultCode
import com.galtenor.kxqp.thread.ThreadPools
import com.galtenor.kxqp.ui.acctime.models.PayResultInfo
import com.galtenor.kxqp.ui.vip2.bean.VipGoodsBean
import com.cyreno.bytedancebi.base.ItemInfo
import com.cyreno.bytedancebi.bean.BiEventPurchaseGoods
import com.cyreno.bytedancebi.bean.BiSendContentEvent
import com.cyreno.bytedancebi.helper.BiUploadHelper
import com.cyreno.bytedancebi.manager.BiManager
import com.zero.support.core.json.JsonUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object QueryHelper {

    private const val TAG = "QueryHelper"

    /**
     * Blocks until the query returns. A result of 17 leaves the dialog open until its 9000 ms auto
     * close, while 1 and 16 close it at once. If the dialog was already shown for this trade
     * number, the query still runs.
     */
    @JvmStatic
    fun queryPayResult(context: Context, tradeNo: String): Int {
        PayQueryDialogManager.showPayQueryDialog(context, tradeNo)
        val code = queryPayResultOnce(tradeNo)
        PayQueryDialogManager.onQueryResult(code, tradeNo)
        return code
    }

    // Returns 1 when paid, 17 while still processing and 16 for failure or any other outcome
    @JvmStatic
    private fun queryPayResultOnce(tradeNo: String): Int {
        // Starting at 16 makes an empty trade number, a null body, null data, a FAILED status or
        // any exception all end as 16.
        var resultCode = 16
        if (TextUtils.isEmpty(tradeNo)) {
            return resultCode
        }
        try {
            Log.i(TAG, "queryPayResultOnce: start query for tradeNo=$tradeNo")
            // execute() is synchronous, so this must run off the main thread; any exception it
            // throws is caught below and yields 16.
            val queryOrderCall = ApiClient.retrofit.create(GoodsApi::class.java)
                .queryPayResult(0, tradeNo)
            val queryOrderResponse = queryOrderCall?.execute()?.body()
            // The raw response is reported with the trade number as submitted content before its
            // data is checked, so responses without data are reported too.
            queryOrderResponse?.let {
                val responseJson = it.toString()
                reportContentEvent(tradeNo, responseJson, "queryPayResult")
            }
            if (queryOrderResponse != null && queryOrderResponse.data() != null) {
                val data = queryOrderResponse.data()!!
                // For example paySuccess 5 maps to PROCESSING and so to 17, while 0 maps to FAILED
                // and keeps 16.
                val result = PayQueryResult.fromCode(data.paySuccess)
                when (result) {
                    PayQueryResult.SUCCESS -> {
                        resultCode = 1
                        Log.i(TAG, "queryPayResultOnce: SUCCESS")
                    }
                    PayQueryResult.FAILED -> {
                        Log.i(TAG, "queryPayResultOnce: FAILED")
                    }
                    PayQueryResult.PROCESSING -> {
                        resultCode = 17
                        Log.i(TAG, "queryPayResultOnce: PROCESSING")
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "queryPayResultOnce: query error", e)
        }

        return resultCode
    }

    @JvmStatic
    fun reportContentEvent(
        submitContent: String,
        receiveContent: String,
        currentSituation: String
    ) {
        val contentEvent = BiSendContentEvent()
        contentEvent.submit_content = submitContent
        contentEvent.receive_content = receiveContent
        contentEvent.current_situation = currentSituation
        BiUploadHelper.getInstance().uploadSendContentEvent(contentEvent)
    }

    @JvmStatic
    fun reportPurchaseGoods(
        currentPage: String,
        bean: VipGoodsBean?,
        resultCode: Int,
        paymentMethod: Int,
        price: Float,
        rebuyType: Int,
        deductibleBond: String,
        gamePackagename: String?
    ) {
        val event = BiEventPurchaseGoods()
        event.current_page = currentPage
        event.goods_num = "1"
        event.order_num = "1"
        event.vip_package_price = bean?.price.toString()
        event.goods_type = "会员"
        // bean must be non-null: the !! throws otherwise.
        event.vip_package_type = bean!!.title
        // A result code matching none of these four leaves is_succeed, order_situation and
        // failure_reason unset.
        if (resultCode == PayResultCode.SUCCESS) {
            event.is_succeed = "成功"
            event.order_situation = "成功"
        } else if (resultCode == PayResultCode.CANCEL) {
            event.is_succeed = "失败"
            event.order_situation = "失败"
            event.failure_reason = "取消"
        } else if (resultCode == PayResultCode.ERROR) {
            event.is_succeed = "失败"
            event.order_situation = "失败"
            // The bean's stored SDK result code is appended to the error label, so a failing code
            // shows in the reported reason.
            val errorCode = "-错误码" + bean.sdkPayResultCodeForBi
            event.failure_reason = "接口错误$errorCode"
        } else if (resultCode == PayResultCode.NO_STOCK) {
            event.is_succeed = "失败"
            event.order_situation = "失败"
            event.failure_reason = "没有库存"
        }
        event.is_rebuy = if (rebuyType == VipGoodsBean.CREATOR.getRebuyType()) "是" else "否"
        // nameOf returns a label for codes 1 to 7 and a fixed unknown label for any other code.
        event.payment_method = PaymentMethod.nameOf(paymentMethod)
        // goods_num is fixed at 1, so the same price fills each-item, total and order price.
        event.goods_each_price = price.toString()
        event.goods_name = bean.title
        event.goods_total_price = price.toString()
        event.order_price = price.toString()
        event.purchase_entrance = ""
        event.game_packagename = gamePackagename
        GSUtil.addBiItemGameInfo(event, gamePackagename)
        event.deductible_bond = deductibleBond
        BiUploadHelper.getInstance().uploadPurchaseGoodsEvent(event)
    }

    fun uploadPayResult(
        context: Context?,
        orderNo: String?,
        payType: Int,
        currentPage: String?,
        purchaseEntrance: String?,
        isRebuy: String?,
        gamePackage: String?,
        riotAccountType: String?
    ) {
        // Runs on the IO pool because uploadPayInfo executes a blocking network call.
        ThreadPools.runIo {
            uploadPayInfo(currentPage, purchaseEntrance, isRebuy, riotAccountType, gamePackage, context, orderNo, payType)
        }
    }

    private fun uploadPayInfo(
        currentPage: String?,
        purchaseEntrance: String?,
        isRebuy: String?,
        riotAccountType: String?,
        gamePackage: String?,
        context: Context?,
        orderNo: String?,
        payType: Int
    ) {
        LogUtil2.d(TAG, "upload pay start")
        val bodyJson = JSONObject()
        // Each JSON block catches its own JSONException, so a failure keeps the keys already put
        // and later blocks still run.
        try {
            bodyJson.put("current_page", currentPage)
            bodyJson.put("purchase_entrance", purchaseEntrance)
            bodyJson.put("is_rebuy", isRebuy)
            bodyJson.put("riot_account_type", riotAccountType)
            // A null or empty package becomes an empty string and skips the game fields.
            val packageName = if (!TextUtils.isEmpty(gamePackage)) gamePackage else ""
            if (!TextUtils.isEmpty(packageName)) {
                bodyJson.put("game_packagename", packageName)
                val bi = ItemInfo()
                GSUtil.addBiItemGameInfo(bi, packageName)
                // The item info is serialized and reparsed only to pull out its "__items" value,
                // which is stored as a string.
                val gename = JsonUtil.getInstance().toJson(bi)
                val geneJson = JSONObject(gename)
                val items = geneJson.optString("__items")
                bodyJson.put("__items", items)
            }
            bodyJson.put("game_from", "")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val mapHeader = BiManager.getAllHeader()
        val headJson = JSONObject(mapHeader)
        val testValue = BiManager.getAllAbTestConfig()
        val abVersionArray = JSONArray()
        // Collects the "vid" of each A/B config entry; for {"a":{"vid":"7"},"b":{}} the array is
        // ["7"].
        val keyAb = testValue.keys()
        while (keyAb.hasNext()) {
            val key = keyAb.next()
            val value = testValue.optJSONObject(key)
            val vid = value?.optString("vid")
            if (!TextUtils.isEmpty(vid)) {
                abVersionArray.put(vid)
            }
        }
        try {
            headJson.put("ab_version", abVersionArray)
            // context must be non-null; the resulting NullPointerException is not a JSONException
            // and escapes this catch.
            val channel = ChannelUtil.getLastChannel(context!!).toString()
            // An op_device_new_time already present in the headers is kept; otherwise the channel
            // fills it when non-empty.
            if (!headJson.has("op_device_new_time") && !TextUtils.isEmpty(channel)) {
                headJson.put("op_device_new_time", channel)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val extJson = JSONObject()
        try {
            extJson.put("order_no", orderNo)
            extJson.put("pay_type", payType)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Not wrapped in try, so a network exception ends the IO task and no result event below is
        // sent.
        val response = ApiClient.retrofit.create(GoodsApi::class.java).uploadEvent(
            "purchase_vip",
            BiManager.getDevicesId(),
            BiManager.getSSID(),
            bodyJson.toString(),
            headJson.toString(),
            extJson.toString()
        ).execute().body()
        LogUtil2.d(TAG, "upload pay start,response=$response")
        val forFeiShuEvent = BiSendContentEvent()
        forFeiShuEvent.content_type = "支付检测回调"
        // A null body gives the reason "response is null"; an unsuccessful one gives its own
        // message.
        if (response == null || !response.isSuccessful()) {
            forFeiShuEvent.is_succeed = "失败"
            if (response == null) forFeiShuEvent.failure_reason =
                "response is null" else forFeiShuEvent.failure_reason = response.message()
        } else {
            forFeiShuEvent.is_succeed = "成功"
        }
        BiUploadHelper.getInstance().uploadSendContentEvent(forFeiShuEvent)
    }
}
