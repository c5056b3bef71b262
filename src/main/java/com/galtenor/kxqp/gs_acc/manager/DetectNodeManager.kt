/*
 * Reads node-probe settings stored as JSON in the "sp_config" preferences, and turns a
 * NodeBeanWrapper into a ZsNodeWrapper with a primary and a backup node for each role. Each config
 * getter re-reads and re-parses the stored string on every call. On missing or malformed data it
 * falls back to null, or to "HEAD" for the method. detect gates on non-empty game nodes plus
 * dual-channel use, then generateDetectRequest fills the GP, game, download, login and ws fields.
 * addDetectRequest takes the first two entries of a list, and bindNode routes each one to a field
 * by the URL constant and the isZs flag.
 */
package com.galtenor.kxqp.gs_acc.manager

import android.util.Log
import com.galtenor.kxqp.gs_acc.launch.DualChanServiceHelper
import com.galtenor.kxqp.gs_acc.util.GsonFactory
import com.galtenor.kxqp.gs_acc.util.SpUtils
import com.galtenor.kxqp.helper.NodeDetector
import com.galtenor.kxqp.ui.data.model.NodeBeanWrapper
import com.galtenor.kxqp.ui.data.model.NodeManager
import com.galtenor.kxqp.ui.data.model.ZsNode
import com.galtenor.kxqp.ui.data.model.ZsNodeWrapper
import com.google.gson.annotations.SerializedName
import com.zero.support.core.AppContextHolder
import java.util.Locale
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import org.json.JSONArray

object DetectNodeManager {

    private const val TAG = "DetectNodeManager"

    /**
     * These three URLs double as keys: bindNode compares against them to choose the game, download
     * or login field, so they must stay distinct from one another.
     */
    private const val URL_DOWN = "http://probd.nodeprobe.example/do_not_delete/noc.gif"
    private const val URL_GAME = "http://prob.nodeprobe.example/do_not_delete/noc.gif"
    private const val URL_LOGIN = "http://probs.nodeprobe.example/do_not_delete/noc.gif"

    /**
     * Shape of the "node_detect_cfg" JSON. URL getters return something only when probe equals 1,
     * and the matching entry is picked by its ptype.
     */
    data class DetectCfg(
        @SerializedName("probe") val probe: Int,
        @SerializedName("probeMethod") val probeMethod: String,
        @SerializedName("probeUrl") val probeUrl: List<DetectUrl>
    )

    data class DetectUrl(
        @SerializedName("ptype") val ptype: String,
        @SerializedName("url") val url: String
    )

    /**
     * Parses "dsni_cfg" as a JSON array. A blank or absent value gives null, and unparseable text
     * is logged and also gives null, so callers need only a null check.
     */
    @JvmStatic
    fun getSni(): JSONArray? {
        val context = AppContextHolder.getContext()
        val sni = SpUtils.getInstance(context, "sp_config").getString("dsni_cfg", null)
        if (sni.isNullOrBlank()) {
            return null
        }
        try {
            return JSONArray(sni)
        } catch (e: Exception) {
            Log.e(TAG, "getSni: $e")
        }
        return null
    }

    /**
     * Returns probeMethod in upper case, for example stored "get" gives "GET". A missing key, a
     * blank method or a parse error all yield "HEAD".
     */
    @JvmStatic
    fun getDetectMethod(): String {
        val context = AppContextHolder.getContext()
        val node = SpUtils.getInstance(context, "sp_config").getString("node_detect_cfg", null)
        if (node.isNullOrBlank()) {
            return "HEAD"
        }
        try {
            val cfg = GsonFactory.getGson().fromJson(node, DetectCfg::class.java)
            return cfg.probeMethod.uppercase(Locale.ROOT).ifBlank { "HEAD" }
        } catch (e: Exception) {
            Log.e(TAG, "getDetectMethod: $e")
        }
        return "HEAD"
    }

    /**
     * Returns null when the key is absent, probe is not 1, the list is empty or parsing fails.
     * Blank url entries are dropped, so [a, "", b] gives [a, b], and a list of only blank entries
     * gives an empty array rather than null.
     */
    @JvmStatic
    fun getAllDetectUrl(): Array<String>? {
        val context = AppContextHolder.getContext()
        val node = SpUtils.getInstance(context, "sp_config").getString("node_detect_cfg", null)
        if (node.isNullOrBlank()) {
            return null
        }
        try {
            val cfg = GsonFactory.getGson().fromJson(node, DetectCfg::class.java)
            if (cfg.probe != 1) {
                return null
            }
            if (cfg.probeUrl.isEmpty()) {
                return null
            }
            val urlArray = ArrayList<String>(cfg.probeUrl.size)
            for (url in cfg.probeUrl) {
                if (url.url.isNotBlank()) {
                    urlArray.add(url.url)
                }
            }
            return urlArray.toTypedArray()
        } catch (e: Exception) {
            Log.e(TAG, "getAllDetectUrl: $e")
        }
        return null
    }

    /**
     * The ptype strings "game", "download" and "login" must match the config's ptype values
     * exactly.
     */
    @JvmStatic
    fun getGameDetectDomain(): String? {
        return getDetectDomain("game")
    }

    @JvmStatic
    fun getDownDetectDomain(): String? {
        return getDetectDomain("download")
    }

    @JvmStatic
    fun getLoginDetectDomain(): String? {
        return getDetectDomain("login")
    }

    @JvmStatic
    fun getGameDetectUrl(): String? {
        return getDetectUrl("game")
    }

    @JvmStatic
    fun getDownDetectUrl(): String? {
        return getDetectUrl("download")
    }

    @JvmStatic
    fun getLoginDetectUrl(): String? {
        return getDetectUrl("login")
    }

    /**
     * Returns the url of the first entry whose ptype equals the argument, compared
     * case-sensitively. The result is null if no entry matches, probe is not 1, or the config is
     * absent or unparseable. A matching entry with a blank url is returned as is.
     */
    private fun getDetectUrl(ptype: String): String? {
        val context = AppContextHolder.getContext()
        val node = SpUtils.getInstance(context, "sp_config").getString("node_detect_cfg", null)
        if (node.isNullOrBlank()) {
            return null
        }
        try {
            val cfg = GsonFactory.getGson().fromJson(node, DetectCfg::class.java)
            if (cfg.probe != 1) {
                return null
            }
            for (url in cfg.probeUrl) {
                if (url.ptype == ptype) {
                    return url.url
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "getDetectUrl $ptype: $e")
        }
        return null
    }

    private fun getDetectDomain(ptype: String): String? {
        val url = getDetectUrl(ptype)
        if (url.isNullOrBlank()) {
            return null
        }
        return url.toHttpUrlOrNull()?.host
    }

    /**
     * 探测入口
     *
     * @param pkg             包名
     * @param wrapper         节点配置包装
     * @param detectDown      是否探测游戏/下载/登录节点
     * @param regionCode      区域代码
     * @param skipGpDetect    是否跳过GP探测
     */
    @JvmStatic
    fun detect(
        pkg: String,
        wrapper: NodeBeanWrapper,
        detectDown: Boolean = true,
        regionCode: String? = null,
        skipGpDetect: Boolean = false
    ): ZsNodeWrapper? {
        // Both conditions must hold; in every other case the result is null and no ZsNodeWrapper
        // is built.
        val predicate = !wrapper.zsGameNode.isNullOrEmpty() && DualChanServiceHelper.useDualChannel()
        if (predicate) {
            return generateDetectRequest(pkg, regionCode, wrapper, detectDown, skipGpDetect)
        }
        return null
    }

    /**
     * 生成探测请求
     */
    private fun generateDetectRequest(
        pkg: String,
        regionCode: String?,
        wrapper: NodeBeanWrapper,
        detectDown: Boolean,
        skipGpDetect: Boolean
    ): ZsNodeWrapper {
        // Builds a fresh wrapper in a fixed order: GP nodes, optional download/game/login nodes,
        // copied config, then ws nodes. Fields never set keep the defaults of ZsNodeWrapper.
        val zsNodeWrapper = ZsNodeWrapper()

        // 1. GP节点探测 - 用户选择区域的GP节点
        if (!wrapper.zsGpNode.isNullOrEmpty() && !skipGpDetect) {
            // The GP node is chosen by the region NodeManager resolves for this package, and the
            // region passed on may be null.
            val userRegion = NodeManager.getRegion(pkg, regionCode)
            val gpNode = NodeBeanWrapper.findGpNode(wrapper.zsGpNode!!, userRegion?.region)

            // 设置GP Region
            zsNodeWrapper.gpRegion = gpNode.country?.region
            // gpRegion is set even when it is "cn", but in that case no GP nodes are bound. A null
            // gpRegion is not equal to "cn", so binding proceeds.
            if (zsNodeWrapper.gpRegion != "cn") {
                val gpDownList = wrapper.zsGpPubNode?.gpDownNodePub ?: null
                val gpLoginList = wrapper.zsGpPubNode?.gpLoginNodePub ?: null
                // Passing false routes these nodes into the gp, gpDown and gpLogin fields instead
                // of the game fields.
                addDetectRequest(gpNode.nodeList, URL_GAME, false, zsNodeWrapper)
                addDetectRequest(gpDownList, URL_DOWN, false, zsNodeWrapper)
                addDetectRequest(gpLoginList, URL_LOGIN, false, zsNodeWrapper)
            }
        }

        if (detectDown) {
            // 下载节点预检测
            if (!wrapper.zsDownNode.isNullOrEmpty()) {
                // Only the first download node is pre-checked, and only if it has no plugin
                // options and passes isValidate. The result of NodeDetector.detect is not used
                // here.
                val node = wrapper.zsDownNode!!.first()
                if (node.pluginOptions.isNullOrBlank() && node.isValidate()) {
                    NodeDetector.detect(node.server!!, 5000)
                }
            }

            // 2. 游戏加速节点
            addDetectRequest(
                wrapper.zsGameNode,
                URL_GAME,
                true,
                zsNodeWrapper
            )

            // 3. 下载/登录节点探测
            addDetectRequest(
                wrapper.zsDownNode,
                URL_DOWN,
                true,
                zsNodeWrapper
            )
            addDetectRequest(
                wrapper.zsLoginNode,
                URL_LOGIN,
                true,
                zsNodeWrapper
            )
        }

        // 4. 复制其他配置字段
        zsNodeWrapper.multiRegionNode = wrapper.zsMultiRegionNode
        zsNodeWrapper.pkgCfg = wrapper.zsPkgCfg

        // 5. ws节点赋值
        if (!wrapper.zsWsNode.isNullOrEmpty()) {
            // The first ws node becomes the primary and the second the backup; any further entries
            // are ignored.
            val wsNodes = wrapper.zsWsNode!!
            zsNodeWrapper.wsNode = wsNodes[0]
            if (wsNodes.size > 1) {
                zsNodeWrapper.wsNodeBackup = wsNodes[1]
            }
        }

        return zsNodeWrapper
    }

    /**
     * 添加探测请求
     */
    private fun addDetectRequest(
        nodeList: List<ZsNode>?, url: String, isZs: Boolean,
        wrapper: ZsNodeWrapper
    ) {
        // A null or empty list binds nothing, leaving the matching wrapper fields untouched.
        if (nodeList.isNullOrEmpty()) return

        // 主节点
        bindNode(isZs, url, nodeList[0], wrapper, false)

        // 备节点
        if (nodeList.size > 1) {
            bindNode(isZs, url, nodeList[1], wrapper, true)
        }
    }

    /**
     * 节点绑定
     */
    private fun bindNode(
        isZs: Boolean, url: String, node: ZsNode, wrapper: ZsNodeWrapper,
        isBackup: Boolean
    ) {
        // Example: isZs false, url URL_LOGIN and isBackup true sets gpLoginBackup. A url equal to
        // none of the three constants matches no branch, so nothing is set.
        if (isZs) {
            when (url) {
                URL_GAME -> {
                    if (isBackup) {
                        wrapper.gameBackup = node
                    } else {
                        wrapper.game = node
                    }
                }

                URL_LOGIN -> {
                    if (isBackup) {
                        wrapper.gameLoginBackup = node
                    } else {
                        wrapper.gameLogin = node
                    }
                }

                URL_DOWN -> {
                    if (isBackup) {
                        wrapper.gameDownBackup = node
                    } else {
                        wrapper.gameDown = node
                    }
                }
            }
        } else {
            when (url) {
                URL_GAME -> {
                    if (isBackup) {
                        wrapper.gpBackup = node
                    } else {
                        wrapper.gp = node
                    }
                }

                URL_LOGIN -> {
                    if (isBackup) {
                        wrapper.gpLoginBackup = node
                    } else {
                        wrapper.gpLogin = node
                    }
                }

                URL_DOWN -> {
                    if (isBackup) {
                        wrapper.gpDownBackup = node
                    } else {
                        wrapper.gpDown = node
                    }
                }
            }
        }
    }
}
