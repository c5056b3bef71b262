/*
 * Builds a game-attributes request from the games in a list that are installed locally and hands
 * it to local rule generation on a background IO coroutine. initAcl is synchronized and guards
 * repeats with gameCount and state. state moves from 0 to GENERATING before the launch, and to
 * GENERATED after GameAttrsHandler returns.
 */
package com.galtenor.kxqp.gs_acc.util

import android.content.Context
import android.content.pm.PackageInfo

import com.galtenor.kxqp.AppHelper
import com.galtenor.kxqp.gs_acc.game.handler.GameAttrsHandler
import com.galtenor.kxqp.gs_acc.req.GameAttrsRequest
import com.galtenor.kxqp.ui.data.model.GameInfo

import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object GameAclManager {
    private var gameCount = 0
    private val state = AtomicInteger(0)
    private const val GENERATING = 1
    private const val GENERATED = 2

    @JvmStatic
    @Synchronized
    fun initAcl(
        context: Context,
        localGames: Map<String, PackageInfo>,
        list: ArrayList<GameInfo>
    ) {
        if (list.isEmpty()) {
            return
        }
        // A repeat call is skipped when the list has the same size as before and a run has
        // started, finished or not. A list of a different size starts a new run even while one is
        // in progress.
        if (gameCount == list.size && state.get() != 0) {
            return
        }

        gameCount = list.size
        state.set(GENERATING)
        GlobalScope.launch(Dispatchers.IO) {

            val requestBuilder = GameAttrsRequest.Builder()
            val pkgIdMap = HashMap<Int, String>()
            // Ids start at 1 and count only games found in localGames: for [a, b, c] with b
            // missing, a gets 1 and c gets 2, and pkgIdMap maps each id back to its package name.
            var pkgId = 1
            list.forEach { info ->
                val packageInfo = localGames[info.packageName] ?: return@forEach
                val requestPackageInfo = GameAttrsRequest.PackageInfo()
                requestPackageInfo.pkgName = info.packageName
                requestPackageInfo.appname = info.name
                requestPackageInfo.vc = packageInfo.versionCode
                requestPackageInfo.sign = TextUtil.getMD5Three(AppHelper.getSignature(context, packageInfo.packageName))
                requestPackageInfo.pkgId = pkgId
                pkgIdMap[pkgId] = info.packageName
                pkgId++
                requestBuilder.addPackageInfo(requestPackageInfo)
            }
            requestBuilder.pkgsIdMap(pkgIdMap)

            val request = requestBuilder.build()
            initAclInner(context, request)
            // Set only if initAclInner returns normally.
            state.set(GENERATED)
        }
    }

    private fun initAclInner(
        context: Context,
        request: GameAttrsRequest
    ) {
        // 本地执行加速规则生成
        val gameAttributes = GameAttributesHelper.getInstance().getGameAttributes(context, request)
        GameAttrsHandler(context).handle(request, gameAttributes)
    }
}
