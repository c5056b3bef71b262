/*
 * Starts, reuses and stops local proxy processes, each an instance of a native executable in the
 * app's native library directory, and points app traffic at per-target traffic config files.
 * switchProcess is the entry point: it drops repeated or too-early requests, then
 * prepareProcessConfig picks a local port, rewrites the traffic config through switchConnectState
 * and switchProxyConfig, signals the old proxy, and initProcess writes a JSON config and launches
 * a new process. A running proxy is tied back to its role only through that JSON file: its path is
 * read from /proc/<pid>/cmdline after "-c", then its "pid" and "bind_port" fields are read. The
 * timing state in startingTask, pkgLastApp and timeLastApp is shared by every caller; only
 * startingTask is a concurrent map.
 */
package com.galtenor.kxqp.gs_acc.manager

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import com.android.app.util.phone.PhoneInfo2
import com.galtenor.app.util.LogUtil2
import com.galtenor.kxqp.gs_acc.AppRepository
import com.galtenor.kxqp.gs_acc.PlatSdk
import com.galtenor.kxqp.gs_acc.PluginManagerWrapper
import com.galtenor.kxqp.gs_acc.bean.ReginBean
import com.galtenor.kxqp.gs_acc.consts.GameSourceConfig
import com.galtenor.kxqp.gs_acc.database.ToGpUtil
import com.galtenor.kxqp.gs_acc.intercept.GooglePlayInterceptor
import com.galtenor.kxqp.gs_acc.launch.DualChanServiceHelper
import com.galtenor.kxqp.gs_acc.util.BiABoutUtil
import com.galtenor.kxqp.gs_acc.util.CloseUtil
import com.galtenor.kxqp.gs_acc.util.FileUtil
import com.galtenor.kxqp.gs_acc.util.GSUtil
import com.galtenor.kxqp.gs_acc.util.GameUtil
import com.galtenor.kxqp.gs_acc.util.PlatSdkHelper
import com.galtenor.kxqp.gs_acc.util.PluginUtil
import com.galtenor.kxqp.gs_acc.util.SPAESUtil
import com.galtenor.kxqp.gs_acc.util.SpUtils
import com.galtenor.kxqp.gs_acc.util.VersionUtil
import com.galtenor.kxqp.helper.DetectUtils
import com.galtenor.kxqp.helper.NodeDetector
import com.galtenor.kxqp.ui.data.model.LimitConfig
import com.galtenor.kxqp.ui.data.model.NodeManager
import com.galtenor.kxqp.ui.data.model.SwitchProxyReq
import com.galtenor.kxqp.ui.data.model.ZsNode
import com.zero.support.core.AppContextHolder
import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap

/**
 * ZSProxy进程管理
 */
object ZsProcessManager {

    private const val TAG = "ZsProcessManager"

    /**
     * Used on non-x86 devices; getRunningPidList searches for processes under both executable
     * names, so proxies started with either name are found.
     */
    const val ZS_SO_NAME = "libzs-local.so"
    const val ZS_SO_X8_NAME = "libzs-local-x8.so"

    /**
     * 启动任务时间
     */
    private val startingTask = ConcurrentHashMap<String, Long>()

    /**
     * 新启动应用的包名
     */
    private var pkgLastApp: String? = null

    /**
     * 新启动应用的时间戳
     */
    private var timeLastApp: Long = 0

    /**
     * Drops a request that has no package when it arrives less than 2500 ms after the last
     * recorded game-port request. For example, a game-port request recorded at t=10000 and a
     * blank-package request at t=12000 give cost 2000, which is below 2500, so the result is true.
     * pkgLastApp and timeLastApp are never cleared, so after 2500 ms they have no effect.
     */
    private fun interceptStartSpecial(req: SwitchProxyReq): Boolean {
        if (req.pkgName.isNullOrBlank()) {
            if (!pkgLastApp.isNullOrBlank() && timeLastApp > 0) {
                val cost = SystemClock.elapsedRealtime() - timeLastApp
                if (cost < 2500) {
                    Log.e(TAG, "skip the initialization of proxy following game started localPort(${req.localPort})")
                    return true
                }
            }
        }
        // Only game-port requests that get this far update the record. A blank package is also
        // stored, which disables the check above until the next game-port request.
        if (req.localPort == LocalPort.GAME) {
            pkgLastApp = req.pkgName
            timeLastApp = SystemClock.elapsedRealtime()
        }
        return false
    }

    /**
     * Only these three scene labels make a repeat eligible for dropping. Any other scene,
     * including null, always passes interceptRestart.
     */
    private fun interceptScene(scene: String?): Boolean {
        return scene == "首页初始化" || scene == "启动游戏" || scene == "挂掉重启"
    }

    /**
     * The key joins package and port, for example "com.x-11091"; a null package gives
     * "null-11091". A repeat with the same key within 3000 ms is dropped only when interceptScene
     * accepts its scene.
     */
    private fun interceptRestart(req: SwitchProxyReq): Boolean {
        val key = "${req.pkgName}-${req.localPort}"
        val time = startingTask[key]
        val now = SystemClock.elapsedRealtime()
        if (time != null) {
            val cost = now - time
            if (cost < 3000 && interceptScene(req.scene)) {
                Log.e(TAG, "ignore start: $key - ${req.scene}")
                return true
            }
        }
        // A dropped call returns before this line, so its timestamp is not refreshed. Requests at
        // 0 ms and 2000 ms and 3500 ms drop only the second, because the third is measured against
        // the first.
        startingTask[key] = now
        return false
    }

    /**
     * 切换进程
     */
    @JvmStatic
    fun switchProcess(req: SwitchProxyReq): Boolean {
        // The try's value is the result of the last startRootNet call in the branch taken.
        // Intercepted requests and any exception give false, while ignored non-accelerated games
        // give true.
        return try {
            // Short-circuit order means a request dropped by interceptStartSpecial never records a
            // timestamp in startingTask.
            if (interceptStartSpecial(req) || interceptRestart(req)) {
                return false
            }
            val context = req.context
            val pkgName = req.pkgName
            val localPort = req.localPort
            //非加速游戏直接忽略
            if (!isLaunchSpecial(localPort) && !req.forceSwitch) {
                // GP-port requests, forced switches and requests with a blank package skip this
                // check; otherwise a package with no extra, or not set to accelerate, stops here
                // before any process work.
                if (!pkgName.isNullOrBlank()) {
                    val appExtra = AppRepository.getInstance(context).getAppExtra(pkgName)
                    if (appExtra == null || !appExtra.isAccelerate()) {
                        Log.d(TAG, "switchProcess:thread(${Thread.currentThread().name}) ignore non-accelerate game localPort($localPort) pkgName($pkgName)")
                        return true
                    }
                }
            }
            //准备代理进程配置
            prepareProcessConfig(req)
            // prepareProcessConfig has already launched the proxy; this step only attaches traffic
            // config files to packages: the plugin packages for the GP port, and otherwise the
            // browser package and then the game.
            if (isLaunchSpecial(localPort)) {
                startSpecialRootNet(context)
            } else {
                //先为浏览器挂载游戏流量配置
                val gameCfgPath = GameSourceConfig.getZsTrafficDir(context) + TrafficCfg.getGameCfgName(pkgName)
                // With a blank package, getGameCfgName returns an empty name, so the path given
                // here is only the traffic directory.
                startRootNet(context, "com.mibelor.android.browser", gameCfgPath)
                val gameCfgPathInHost = ProcessManager.getProxyConfigFilePathInRunningHost(context, pkgName, gameCfgPath)
                val gameCfg = if (gameCfgPath != gameCfgPathInHost) gameCfgPathInHost else gameCfgPath
                startRootNet(context, pkgName, gameCfg)
            }
        } catch (e: Exception) {
            // Failures from any step, including port probing and config writing inside
            // prepareProcessConfig, end up here and are reported as false.
            Log.e(TAG, "switchProcess: $e")
            false
        }
    }

    /**
     * The special (GP) channel listens on LocalPort.GP; game and browser channels use the others.
     */
    private fun isLaunchSpecial(localPort: String?): Boolean {
        return localPort == LocalPort.GP
    }

    /**
     * 为插件应用重新挂载网络代理配置
     */
    @JvmStatic
    fun startSpecialRootNet(context: Context): Boolean {
        // Each listed plugin index gets the GP traffic config, except index 8, which gets an empty
        // string, and index 1, which gets the browser-vending config. An empty string is not null,
        // so startRootNet's default game lookup never applies to index 8. Only the result of the
        // last call, for index 11, is returned.
        val zsTrafficDir = GameSourceConfig.getZsTrafficDir(context)
        val gpForgeTrafficPath = zsTrafficDir + TrafficCfg.GP
        startRootNet(context, PluginUtil.getPackageName(8), "")
        startRootNet(context, PluginUtil.getPackageName(5), gpForgeTrafficPath)
        startRootNet(context, PluginUtil.getPackageName(3), gpForgeTrafficPath)
        startRootNet(context, PluginUtil.getPackageName(6), gpForgeTrafficPath)
        startRootNet(context, PluginUtil.getPackageName(4), gpForgeTrafficPath)
        startRootNet(context, PluginUtil.getPackageName(7), gpForgeTrafficPath)
        startRootNet(context, PluginUtil.getPackageName(2), gpForgeTrafficPath)
        startRootNet(context, PluginUtil.getPackageName(1), zsTrafficDir + TrafficCfg.BROWSER_VENDING)
        startRootNet(context, PluginUtil.getPackageName(0), gpForgeTrafficPath)
        return startRootNet(context, PluginUtil.getPackageName(11), gpForgeTrafficPath)
    }

    /**
     * Order matters here. Proxies of other games that are no longer running are signalled first,
     * then a port is chosen, then switchConnectState rewrites the traffic config with that port
     * and signals the previous proxy for this target, then the new process is started and the
     * proxy info saved.
     */
    private fun prepareProcessConfig(req: SwitchProxyReq) {
        val context = req.context
        val pkgName = req.pkgName
        val localPort = req.localPort
        LogUtil2.d(TAG, "prepareProcessConfig pkgName: $pkgName, localPort: $localPort")
        //先判断将没有启动的游戏代理进程，如果有回收
        if (!pkgName.isNullOrBlank() && localPort == LocalPort.GAME) {
            recycleUnusedProxy(context, pkgName)
        }
        //获取可用的端口号
        val proxyLocalPort = if (localPort == LocalPort.GAME) {
            if (!pkgName.isNullOrBlank()) {
                getAvailableLocalPortForGame(context, pkgName) ?: localPort
            } else {
                localPort
            }
        } else {
            getAvailableLocalPortForSpecial(context, localPort)
        }
        //切换代理进程
        switchConnectState(context, true, req.killGoogleAffinity,
            req.killOnlyGp, pkgName, localPort, proxyLocalPort, req.scene)

        // proxyLocalPort is asserted non-null on the next line; getAvailableLocalPortForSpecial
        // always returns a non-null value, and the game branch falls back to localPort.
        LogUtil2.d(TAG, "prepareProcessConfig proxyLocalPort: $proxyLocalPort, ip: ${req.node}")
        //初始化代理进程
        initProcess(req, proxyLocalPort!!)
        //保存代理信息
        ProxyInfoHelper.saveIpAndPort(context, req)
    }

    /**
     * 启动进程
     * @param req 请求
     * @param proxyLocalPort 使用的本地端口号
     */
    fun initProcess(req: SwitchProxyReq, proxyLocalPort: String) {
        // Builds the command [executable path, "-c", config path, "--restart"]. If writing the
        // config file fails, it returns without launching anything. The command is saved to
        // preferences before launch, and the execCommand result is only logged, so callers get no
        // failure signal.
        val context = req.context
        val cmd = ArrayList<String>()
        //初始化命令
        cmd.add(getNativeLibrary(context))
        // "-c" must be followed directly by a path ending in ".zs": readConfigFilePathByPid later
        // finds "-c " in the process command line to map a pid back to this config file.
        cmd.add("-c")
        //生成当前配置
        val configInfo = getConfigInfo(req, proxyLocalPort)
        //保存配置到配置文件
        try {
            // Example paths are <config dir>vending.zs for the GP port and <config dir>com.x.zs
            // for game "com.x". Any previous file at that path is overwritten with the new JSON.
            val configPath = ProxyConfig.getPath(context, req.localPort, req.pkgName)
            File(configPath).writeText(configInfo)
            cmd.add(configPath)
        } catch (e: Exception) {
            Log.e(TAG, "initProcess: $e")
            return
        }
        cmd.add("--restart")
        //向日志模块添加信息
        if (req.localPort == LocalPort.GAME) {
            val throughState = "${req.node.server}:${req.node.serverPort}"
            ProcessManager.recordSslocalGameIPInfo(context, req.pkgName, throughState)
        }
        //保存启动命令
        val spTotal = SpUtils.getInstance(context, "last_app_bind_proxy")
        // The key suffix is "vending", "browser_vending" or the package; a blank package gives
        // "sslocal_cmd_for_game_". The value is the command joined with "||", for example
        // "<lib>||-c||<cfg>||--restart".
        val key = String.format("sslocal_cmd_for_game_%s", getPkgNameByLocalPort(req))
        spTotal.putString(key, cmd.joinToString("||"))
        // isInjected is evaluated once. When it is true, the thread keeps sleeping in 100 ms
        // steps, and join below blocks the caller with it. When it is false, the thread ends at
        // once and the launch proceeds.
        val thread = Thread {
            val isInjected = DetectUtils.isInjected(context)
            //检测到注入时线程不会结束
            while (isInjected) {
                try {
                    Thread.sleep(100)
                } catch (e: InterruptedException) {
                    Log.e(TAG, "initProcess: $e")
                }
            }
        }
        thread.start()
        try {
            thread.join()
        } catch (e: Exception) {
            Log.e(TAG, "initProcess: $e")
        }
        //启动代理进程
        val pluginManager = PluginManagerWrapper.getInstance()
        // Runs with the app's files directory as the working directory; the remaining null and 0
        // arguments are passed as they stand.
        val result = pluginManager.execCommand(cmd, null, context.filesDir.absolutePath, 0, null)
        Log.d(TAG, "initProcess: $result-$cmd")
    }

    /**
     * 获取本地so库路径
     */
    @JvmStatic
    fun getNativeLibrary(context: Context): String {
        // The choice between the two executable names depends only on VersionUtil.x86. The path is
        // returned even when the file is missing, because existence is only logged.
        val name = if (VersionUtil.x86(context)) {
            ZS_SO_X8_NAME
        } else {
            ZS_SO_NAME
        }
        val dirPath = context.applicationInfo.nativeLibraryDir
        val path = "${dirPath}${File.separator}$name"
        val zsLibFile = File(path)
        val exist = zsLibFile.exists()
        Log.d(TAG, "getNativeLibrary:thread(${Thread.currentThread().name}) zsLibFile(${zsLibFile}.absolutePath) exist($exist) nativeLibraryDir($path)")
        return path
    }

    /**
     * 获取配置信息
     */
    @JvmStatic
    fun getConfigInfo(req: SwitchProxyReq, proxyLocalPort: String): String {
        // Builds the proxy JSON config. Server entries are added in a fixed order: login, down
        // (plain or plugin), ws, the three backups, per-region nodes, then game and game backup.
        // Each entry is tagged with a role. If anything throws, building stops, but the partly
        // filled object is still returned.
        val jsonObject = JSONObject()
        try {
            val daemon = DualChanServiceHelper.openZsFeature()
            val jsonArray = JSONArray()
            // A node contributes an entry only when it is non-null and isValidate() returns true.
            if (req.loginNode?.isValidate() == true) {
                jsonArray.put(getLoginServer(req.loginNode!!))
            }
            // addCf is true only when the primary down node produced a plugin entry; in that case
            // the backup down node is left out below.
            var addCf = false
            //优先判断上下行插件
            if (req.downNode?.isValidate() == true) {
                // With plugin options present, getCfDownServer can return null, when there is no
                // plugin library or the node is not accepted. Then no primary down entry is added
                // and addCf stays false, so the backup down node can still be added.
                if (req.downNode!!.pluginOptions.isNullOrBlank()) {
                    jsonArray.put(getDownServer(req.downNode!!))
                } else {
                    val downServer = getCfDownServer(req.downNode!!)
                    if (downServer != null) {
                        jsonArray.put(downServer)
                        addCf = true
                    }
                }
            }
            if (req.wsNode?.isValidate() == true) {
                jsonArray.put(getWsServer(req.wsNode!!))
            }
            if (req.loginNodeBackup?.isValidate() == true) {
                jsonArray.put(getLoginServer(req.loginNodeBackup!!))
            }
            if (req.downNodeBackup?.isValidate() == true && !addCf) {
                jsonArray.put(getDownServer(req.downNodeBackup!!))
            }
            if (req.wsNodeBackup?.isValidate() == true) {
                jsonArray.put(getWsServer(req.wsNodeBackup!!))
            }
            // Only when openZsFeature is on: each region with a non-blank name and at least one
            // node adds its first node, with the region name as the role. A region named "hk" with
            // nodes [a, b] adds a with role "hk".
            var multiRegion = false
            if (daemon) {
                req.multiRegion?.let {
                    it.forEach { r ->
                        if (!r.region.isNullOrBlank() && r.nodeList.isNotEmpty()) {
                            jsonArray.put(getServer(r.region, r.nodeList[0], false))
                            multiRegion = true
                        }
                    }
                }
            }
            //存在多区域节点时，游戏端口的游戏节点不设置区域
            if (req.node.isValidate()) {
                // With region entries present, the game and game-backup entries on the game port
                // get an empty region; on other ports, they keep their own region.
                jsonArray.put(getGameServer(req.node, multiRegion && req.localPort == LocalPort.GAME))
            }
            if (req.nodeBackup?.isValidate() == true) {
                jsonArray.put(getGameServer(req.nodeBackup!!, multiRegion && req.localPort == LocalPort.GAME))
            }
            jsonObject.put("servers", jsonArray)
            // These top-level values equal the per-server defaults set in getServer, where an
            // unset timeout falls back to 1200 and udp_timeout is always 180.
            jsonObject.put("timeout", 1200)
            jsonObject.put("udp_timeout", 180)
            // Rules are added only when DetectNodeManager returns a non-empty value.
            val dsni = DetectNodeManager.getSni()
            if (dsni != null && dsni.length() > 0) {
                jsonObject.put("global_dsni_rules", dsni)
            }
            if (daemon) {
                // The replicate settings and the dual-channel fields below are written only when
                // openZsFeature is on.
                jsonObject.put("replicate_threshold", TurboRepo.getThreshold())
                jsonObject.put("replicate_count", TurboRepo.getCount())
            }
            if (daemon && DualChanServiceHelper.isDualChannelOpenForZs()) {
                jsonObject.put("dual_chan", true)
                jsonObject.put("dual_chan_service", DualChanServiceHelper.socketName)
            }
            //browser_vending使用自定义域名服务
            if (req.localPort == LocalPort.BROWSER_VENDING) {
                // Only the browser-vending port gets this fixed nameserver list; every other port
                // gets no "nameservers" field.
                val nameservers = JSONArray()
                nameservers.put("114.114.114.114")
                nameservers.put("223.5.5.5")
                jsonObject.put("nameservers", nameservers)
            }
            jsonObject.put("use_zs", true)
            // The VIP flag picks the route-rules file below and is also written as "vip" 1 or 0.
            val v = SPAESUtil.getInstance().checkVip(req.context)
            val configFile = req.pkgName
            // The route-rules name is "vending", "browser_vending" or the package, the same
            // mapping the saved command key uses.
            val aclFile = getPkgNameByLocalPort(req)
            if (!req.routeMode.isNullOrBlank()) {
                //路由模式
                jsonObject.put("route_mode", req.routeMode)
            }
            jsonObject.put("route_rules", ZsAclManager.getZsAclFilePath(req.context, aclFile, v))
            // This pid path is what isPidProxy and isPidProxySpecial later match by suffix, so a
            // change in its name breaks the lookup of running proxies.
            jsonObject.put("pid", PidFile.getPidPath(req.context, req.localPort, configFile))
            jsonObject.put("bind_address", "::")
            //判断动态端口
            if (proxyLocalPort == LocalPort.NATIVE || !BiABoutUtil.isKdEnabled()) {
                // A fixed port is written for the native port, or when isKdEnabled is false.
                // Otherwise bind_port is 0 with a traffic file and run number, and
                // getLocalPortFromPid then reports "0" for that process.
                jsonObject.put("bind_port", proxyLocalPort.toInt())
            } else {
                //判断配置文件
                val filename = TrafficCfg.getFileName(req.localPort, configFile)
                // For game "com.x", the file name is "proxy_game_com.x.cfg" in the traffic
                // directory.
                jsonObject.put("vm_config_file", TrafficCfg.getPath(req.context, filename))
                jsonObject.put("run_sn", ProxyTrafficHelper.getSn(filename))
                jsonObject.put("bind_port", 0)
            }
            //限速配置
            if (req.localPort == LocalPort.GAME && !req.pkgName.isNullOrBlank()) {
                // Speed limits apply only on the game port with a package, and only when both min
                // and max are above zero; for example, min 0 and max 500 writes nothing.
                val config = NodeManager.getLimitConfig(req.pkgName)
                if (config != null && config.min > 0 && config.max > 0) {
                    jsonObject.put("speed_limit_delay", config.delay)
                    val limitArray = JSONArray()
                    if (config.roles.isNullOrEmpty()) {
                        // With no roles, one entry with an empty role is written; otherwise there
                        // is one entry per role, all with the same limits.
                        limitArray.put(getLimit("", config))
                    } else {
                        config.roles.forEach {
                            limitArray.put(getLimit(it, config))
                        }
                    }
                    jsonObject.put("dyn_max_speed", limitArray)
                }
            }
            if (!configFile.isNullOrBlank()) {
                jsonObject.put("pkgName", configFile)
            }
            // Device and account identifiers are added last; if an earlier step threw, they are
            // missing from the returned config.
            jsonObject.put("rid", SPAESUtil.getInstance().getRid(req.context))
            jsonObject.put("andid", PhoneInfo2.getAndroidId(req.context))
            jsonObject.put("vip", if (v) 1 else 0)
        } catch (e: Exception) {
            Log.e(TAG, "getConfigInfo: $e")
        }
        // The returned string keeps the server passwords. Only the copy parsed for logging has
        // "password" removed from each server entry.
        return jsonObject.toString().apply {
            //日志中不输出节点密码
            val logObject = JSONObject(this)
            // If building failed before "servers" was set, there is nothing to strip and the copy
            // is logged as it stands.
            logObject.optJSONArray("servers")?.let {
                for (i in 0 until it.length()) {
                    it.optJSONObject(i)?.remove("password")
                }
            }
            LogUtil2.d(TAG, logObject.toString())
        }
    }

    /**
     * config is asserted non-null and would throw on null; the shown caller passes only a non-null
     * config. The two points are fixed at (0,0) and (1,1) for every role.
     */
    private fun getLimit(role: String?, config: LimitConfig?): JSONObject {
        return JSONObject().apply {
            put("min", config!!.min)
            put("max", config.max)
            put("duration", config.duration)
            put("p1x", 0)
            put("p1y", 0)
            put("p2x", 1)
            put("p2y", 1)
            put("role", role)
        }
    }

    /**
     * 获取cf下行节点配置
     */
    private fun getCfDownServer(node: ZsNode): JSONObject? {
        //判断是否包含插件参数
        if (node.pluginOptions.isNullOrBlank()) {
            // The rest of this method builds a down-role entry with the plugin path and options.
            // That happens only when the node has options, a plugin library path exists and
            // NodeDetector.isPrefer01 accepts the server; any other case gives null.
            return null
        }
        //判断是否有cf的so库
        val filePath = ProcessManager.getNativeLibraryPlugin(AppContextHolder.getContext())
        if (filePath.isNullOrBlank()) {
            return null
        }
        //节点满足条件时才使用插件
        if (NodeDetector.isPrefer01(node.server!!)) {
            // server is asserted non-null, so a null server throws; getConfigInfo's catch then
            // ends config building.
            val obj = getDownServer(node, false)
            obj.put("plugin", filePath)
            obj.put("plugin_opts", node.pluginOptions)
            obj.put("always_available", true)
            return obj
        }
        return null
    }

    /**
     * 获取cf下行节点配置
     */
    private fun getCfDownServer(node: ReginBean): JSONObject? {
        //判断是否包含插件参数
        if (node.pluginOptions.isNullOrBlank()) {
            // Same rules as the ZsNode overload, reading ip and pluginOptions from a ReginBean.
            return null
        }
        //判断是否有cf的so库
        val filePath = ProcessManager.getNativeLibraryPlugin(AppContextHolder.getContext())
        if (filePath.isNullOrBlank()) {
            return null
        }
        //节点满足条件时才使用插件
        if (NodeDetector.isPrefer01(node.ip)) {
            // Entry fields come from the ReginBean overload of getServer, so the port text must
            // parse as an integer.
            val obj = getDownServer(node, false)
            obj.put("plugin", filePath)
            obj.put("plugin_opts", node.pluginOptions)
            obj.put("always_available", true)
            return obj
        }
        return null
    }

    /**
     * 游戏节点配置
     */
    private fun getGameServer(node: ZsNode?, isSuperGame: Boolean = false): JSONObject {
        // The role tags used in this file are "game", "si", "dl" and "ws", plus region names from
        // getConfigInfo. isSuperGame only blanks the region.
        return getServer("game", node, isSuperGame)
    }

    /**
     * 登录节点配置
     */
    private fun getLoginServer(node: ZsNode?, isSuperGame: Boolean = false): JSONObject {
        return getServer("si", node, isSuperGame)
    }

    /**
     * 下行节点配置
     */
    private fun getDownServer(node: ZsNode?, isSuperGame: Boolean = false): JSONObject {
        return getServer("dl", node, isSuperGame)
    }

    /**
     * ws节点配置
     */
    private fun getWsServer(node: ZsNode?, isSuperGame: Boolean = false): JSONObject {
        // Only the ZsNode type has a ws builder in this file.
        return getServer("ws", node, isSuperGame)
    }

    /**
     * 游戏节点配置
     */
    private fun getGameServer(node: ReginBean?, isSuperGame: Boolean = false): JSONObject {
        return getServer("game", node, isSuperGame)
    }

    /**
     * 登录节点配置
     */
    private fun getLoginServer(node: ReginBean?, isSuperGame: Boolean = false): JSONObject {
        return getServer("si", node, isSuperGame)
    }

    /**
     * 下行节点配置
     */
    private fun getDownServer(node: ReginBean?, isSuperGame: Boolean = false): JSONObject {
        return getServer("dl", node, isSuperGame)
    }

    /**
     * node is asserted non-null, so a null node throws. The password is copied into the entry,
     * which is why getConfigInfo strips it before logging.
     */
    private fun getServer(role: String?, node: ZsNode?, isSuperGame: Boolean = false): JSONObject {
        return JSONObject().apply {
            put("server", node!!.server)
            put("server_port", node.serverPort)
            put("region", if (isSuperGame) "" else node.region)
            put("password", node.password)
            put("method", node.method)
            put("role", role)
            // A timeout of 0 or less falls back to 1200; for example, 0 gives 1200 and 600 stays
            // 600.
            put("timeout", if (node.timeout > 0) node.timeout else 1200)
            put("udp_timeout", 180)
        }
    }

    /**
     * Maps ip to server, pwd to password and key to method.
     */
    private fun getServer(role: String?, node: ReginBean?, isSuperGame: Boolean = false): JSONObject {
        return JSONObject().apply {
            put("server", node!!.ip)
            // port is text here; a non-numeric value throws NumberFormatException, which
            // getConfigInfo's catch absorbs.
            put("server_port", node.port.toInt())
            put("region", if (isSuperGame) "" else node.region)
            put("password", node.pwd)
            put("method", node.key)
            put("role", role)
            put("timeout", if (node.timeout > 0) node.timeout else 1200)
            put("udp_timeout", 180)
        }
    }

    /**
     * 获取可用端口号
     */
    private fun getAvailableLocalPortForGame(ctx: Context, pkgName: String?): String? {
        // Works in three stages. First, a running proxy already owned by this package keeps its
        // port. Next, if PlatSdk reports the game running, the last port from its traffic file is
        // used. Otherwise, ports 11091 to 11190 are scanned, skipping ports held by other running
        // proxies, and the first port that isPortAvailable accepts wins. With other proxies on
        // 11091 and 11092, the result is "11093".
        val innerUsedPort = mutableSetOf<String>()
        val runningPidList = getRunningPidList(ctx)
        for (pid in runningPidList) {
            val localPort = getLocalPortFromPid(pid)
            if (localPort.isNullOrBlank()) {
                continue
            }
            // A proxy using a dynamic port reports "0", so "0" can be reused here, or added to
            // innerUsedPort where it never matches a scanned port.
            if (isPidProxy(pid, pkgName)) {
                Log.e(TAG, "getAvailableLocalPortForGame pkg = $pkgName, use running localPort:$localPort")
                return localPort
            } else {
                innerUsedPort.add(localPort)
            }
        }

        if (PlatSdk.getInstance().isRunning(pkgName)) {
            // Missing, non-numeric or non-positive values become -1, and the scan below runs
            // instead.
            val lastUseLocalPort = readGameLastUsePort(ctx, pkgName)?.toIntOrNull() ?: -1
            if (lastUseLocalPort > 0) {
                Log.e(TAG, "getAvailableLocalPortForGame: use last game port $lastUseLocalPort")
                return lastUseLocalPort.toString()
            }
            Log.e(TAG, "getAvailableLocalPortForGame: maybe acc failure")
        }

        var resultPort: String? = null
        // If every port in the range is held by another running proxy, the loop ends without a
        // result and null is returned.
        for (port in LocalPort.GAME_START..11190) {
            if (innerUsedPort.contains(port.toString())) {
                //内部已经使用的端口跳过
                continue
            }
            var availablePort = isPortAvailable(port)
            LogUtil2.d(TAG, "getAvailableLocalPortForGame pkg: $pkgName, port: $port, availablePort = $availablePort")
            //最后一个端口不可用时仍然使用
            if (port == 11190 && !availablePort) {
                availablePort = true
            }
            if (availablePort) {
                resultPort = port.toString()
                break
            }
        }
        Log.e(TAG, "getAvailableLocalPortForGame pkg: $pkgName, localPort: $resultPort")
        return resultPort
    }

    /**
     * 读取游戏上次使用端口号
     */
    private fun readGameLastUsePort(ctx: Context, pkgName: String?): String? {
        // Reads the game's traffic file line by line and keeps the third space-separated field of
        // the last line that has one. For example, "a b 11093" gives "11093". A missing file, no
        // such line or a read error gives null.
        val cfgPath = TrafficCfg.getPath(ctx, TrafficCfg.getGameCfgName(pkgName))
        val file = File(cfgPath)
        var reader: BufferedReader? = null
        if (file.exists() && file.isFile) {
            try {
                reader = BufferedReader(FileReader(file))
                var text: String?
                var port: String? = null
                while ((reader.readLine().also { text = it }) != null) {
                    if (text!!.isNotBlank()) {
                        // Splitting on single spaces keeps empty fields between doubled spaces, so
                        // "a  b 1" yields ["a", "", "b", "1"] and index 2 is "b".
                        val array = text!!.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (array.size > 2) {
                            port = array[2]
                        }
                    }
                }
                if (port.isNullOrBlank()) {
                    Log.e(TAG, "readGameLastUsePort: no port")
                }
                return port
            } catch (e: Exception) {
                Log.e(TAG, "readGameLastUsePort failed read pkg = $pkgName -$e")
            } finally {
                CloseUtil.CloseQuietly(reader)
            }
        } else {
            Log.e(TAG, "readGameLastUsePort: file not exist")
        }
        return null
    }

    /**
     * 获取特殊端口可用的端口号
     */
    private fun getAvailableLocalPortForSpecial(ctx: Context, localPort: String): String {
        // Reuses a running proxy whose pid file matches the port. Otherwise, it searches downward
        // in steps of 10 and skips ports held by other running proxies. A blank port is returned
        // unchanged, and a non-numeric port throws in toInt.
        LogUtil2.d(TAG, "getAvailableLocalPortForSpecial localPort = $localPort")
        if (localPort.isNullOrBlank()) {
            return localPort
        }

        val usedPortList = mutableSetOf<String>()
        //优先复用已经运行的代理端口
        val runningPidList = getRunningPidList(ctx)
        for (pid in runningPidList) {
            val runningPort = getLocalPortFromPid(pid)
            if (runningPort.isNullOrBlank()) {
                continue
            }
            if (isPidProxySpecial(pid, localPort)) {
                LogUtil2.d(TAG, "getAvailableLocalPortForSpecial localPort: $localPort, use running localPort:$runningPort")
                return runningPort
            } else {
                usedPortList.add(runningPort)
            }
        }
        // For "11080", the candidates are 11080, 11070 down to 10980 (eleven ports). 10980 is
        // taken even when in use, and if all eleven are held, the original port is returned.
        val startPort = (localPort.toInt() - 10 * 10)
        var availablePort = localPort
        for (p in localPort.toInt() downTo startPort step 10) {
            if (usedPortList.contains(p.toString())) {
                //当前已经使用的端口跳过
                continue
            }
            var available = isPortAvailable(p)
            LogUtil2.d(TAG, "getAvailableLocalPortForSpecial pkg = $localPort, port:$p, available: $available")
            if (p == startPort && !available) {
                available = true
            }
            if (available) {
                availablePort = p.toString()
                break
            }
        }
        Log.d(TAG, "getAvailableLocalPortForSpecial localPort: $localPort, availPort: $availablePort")
        return availablePort
    }

    /**
     * 判断本地端口号是否可用
     */
    private fun isPortAvailable(port: Int): Boolean {
        // Runs two probes: a ServerSocket on the port, then a plain java.net.Socket bound to the
        // local host address and that port. Only failures whose message contains "EADDRINUSE" mark
        // the port unavailable. Any other failure, such as permission or address lookup, still
        // counts as available.
        var available = true
        LogUtil2.i(TAG, "isPortAvailable port:$port")
        try {
            ServerSocket(port).use {
                LogUtil2.i(TAG, "isPortAvailable available port:$port")
            }
        } catch (e: Exception) {
            val errorMsg = e.message
            Log.e(TAG, "isPortAvailable exception localPort:$port, errMsg = $errorMsg")
            //只有端口被占用的错误才视为不可用
            if (errorMsg?.contains("EADDRINUSE") == true) {
                Log.e(TAG, "isPortAvailable unavailable localPort:$port")
                available = false
            }
        }
        if (available) {
            LogUtil2.i(TAG, "isPortAvailable udp port:$port")
            try {
                // Runs only when the first probe did not report the port in use.
                Socket().use {
                    val inetAddress = InetAddress.getLocalHost()
                    val ip = inetAddress.hostAddress
                    it.bind(InetSocketAddress(ip, port))
                    LogUtil2.i(TAG, "isPortAvailable after bind udp available port:$port")
                }
            } catch (e: Exception) {
                val errorMsg = e.message
                Log.e(TAG, "isPortAvailable udp exception localPort:$port, errMsg: $errorMsg")
                //只有端口被占用的错误才视为不可用
                if (!TextUtils.isEmpty(errorMsg) && errorMsg!!.contains("EADDRINUSE")) {
                    Log.e(TAG, "isPortAvailable udp unavailable localPort:$port")
                    available = false
                }
            }
        }
        return available
    }

    /**
     * 没有启动的游戏proxy需要回收
     */
    private fun recycleUnusedProxy(ctx: Context, pkgName: String?) {
        // Signals the game proxies of other installed games that no longer appear among running
        // apps. The requested package is skipped, so its own proxy stays for reuse. A game proxy
        // is found only through its pid file name.
        LogUtil2.d(TAG, "recycleUnusedProxy pkg: $pkgName")
        val apps = AppRepository.getInstance(ctx).getApps()
        if (apps.isNullOrEmpty()) {
            return
        }
        // Entries are read by index with valueAt, and each one's "pkg" value is compared as text.
        val runningAppMemoryInfos = PluginManagerWrapper.getInstance().getRunningAppMemoryInfos(0)
        for (appInfo in apps) {
            if (appInfo == null || appInfo.appPackageName == pkgName) {
                continue
            }
            if (!isGame(appInfo.appPackageName)) {
                continue
            }
            val size = runningAppMemoryInfos.size()
            var running = false
            for (i in 0 until size) {
                val info = runningAppMemoryInfos.valueAt(i)
                val packageName = "${info["pkg"]}"
                LogUtil2.d(TAG, "recycleUnusedProxy running packageName = $packageName")
                if (packageName == appInfo.appPackageName) {
                    LogUtil2.d(TAG, "recycleUnusedProxy found packageName = $packageName")
                    running = true
                    break
                }
            }
            if (!running) {
                val pid = getProcessPid(ctx, LocalPort.GAME, appInfo.appPackageName)
                // A pid of -1 means no game proxy for that package was found.
                if (pid != -1 && isPidProxy(pid, appInfo.appPackageName)) {
                    LogUtil2.d(TAG, "recycleUnusedProxy to recycle proxy appInfo package = ${appInfo.appPackageName}, pid = $pid")
                    killProcess(pid, "游戏进程不存在")
                }
            }
        }
    }

    /**
     * 切换连接状态
     */
    @JvmStatic
    fun switchConnectState(
        context: Context,
        connect: Boolean,
        killTouristGoogle: Boolean,
        killOnlyGp: Boolean,
        pkgName: String?,
        localPort: String,
        proxyLocalPort: String?,
        scene: String?
    ) {
        // The traffic config is always switched first. On connect, the GP port may kill processes
        // tied to GP and then signals the running GP proxy; other ports signal the proxy matching
        // port and package. On disconnect, GSUtil.isNeedProxy chooses between signalling every
        // proxy and keeping the GP and game lookups.
        Log.d(TAG, "connect: $connect, killTouristGoogle: $killTouristGoogle, killOnlyGp:$killOnlyGp, scene:$scene")
        //切换proxy流量配置
        switchProxyConfig(context, connect, pkgName, localPort, proxyLocalPort)
        if (connect) {
            if (isLaunchSpecial(localPort)) {
                //结束google相关进程
                val needKillGp = (killTouristGoogle && ToGpUtil.judgeKillGoogleAffinity(context)) ||
                    GooglePlayInterceptor.getIsFromDownLoadGp_ToKill()
                // Processes are killed when the tourist flag holds and ToGpUtil agrees, or when
                // GooglePlayInterceptor reports a download flag; killOnlyGp is passed through
                // unchanged.
                ProcessManager.killGoogleAffinity(needKillGp, killOnlyGp)
                //有选择的结束代理进程
                killProxyProcess(context, localPort, scene)
            } else {
                // With a blank package on the game port, getProcessPid finds nothing, so no
                // process is signalled.
                val pid = getProcessPid(context, localPort, pkgName)
                if (pid != -1) {
                    killProcess(pid, scene)
                }
            }
        } else {
            if (!GSUtil.isNeedProxy(true)) {
                killProxyProcess(context, scene)
            } else {
                killGameProxyProcess(context, scene)
            }
        }
    }

    /**
     * 结束指定端口号的proxy进程
     */
    @JvmStatic
    fun killProxyProcess(context: Context, localPort: String, scene: String?) {
        // Signals at most one proxy, the first pid that getProcessPid matches for this port.
        val pid = getProcessPid(context, localPort)
        LogUtil2.d(TAG, "killProxyProcess:processPid: $pid")
        if (pid != -1) {
            killProcess(pid, scene)
        }
    }

    /**
     * 结束所有proxy进程
     */
    @JvmStatic
    fun killProxyProcess(context: Context, scene: String?) {
        // Targeted signals go first for the GP, browser-vending and game lookups.
        // killAllProxyProcess then signals every pid found by executable name, including any
        // already signalled here.
        val gpPid = getProcessPid(context, LocalPort.GP, null)
        LogUtil2.i(TAG, "killProxyProcess:-switchProcess: -gpPid: $gpPid")
        if (gpPid != -1) {
            killProcess(gpPid, scene)
        }
        val browserVendingPid = getProcessPid(context, LocalPort.BROWSER_VENDING, null)
        LogUtil2.i(TAG, "killProxyProcess:-PROXY_BROWSER_VENDING: -browserVendingPid: $browserVendingPid")
        if (browserVendingPid != -1) {
            killProcess(browserVendingPid, scene)
        }
        val gamePid = getProcessPid(context, LocalPort.GAME, null)
        LogUtil2.i(TAG, "killProxyProcess:-switchProcess: -gamePid:$gamePid")
        if (gamePid != -1) {
            killProcess(gamePid, scene)
        }
        killAllProxyProcess(context, scene)
    }

    /**
     * 结束所有代理进程
     */
    @JvmStatic
    fun killAllProxyProcess(context: Context, scene: String?) {
        // Only positive pids are signalled.
        val list = getRunningPidList(context)
        list.forEach {
            if (it > 0) {
                killProcess(it, scene)
            }
        }
    }

    /**
     * 结束gp和游戏以外的代理进程
     */
    @JvmStatic
    fun killGameProxyProcess(context: Context, scene: String?) {
        // Signals each running proxy except the pids returned by the two lookups; a lookup that
        // finds nothing returns -1, which never equals a running pid.
        val gpPid = getProcessPid(context, LocalPort.GP, null)
        val gamePid = getProcessPid(context, LocalPort.GAME, null)
        val pids = getRunningPidList(context)
        LogUtil2.d(TAG, "killGameProxyProcess: gpPid: $gpPid gamePid:$gamePid pids: $pids")
        for (pid in pids) {
            if (pid == gpPid || pid == gamePid) {
                continue
            }
            killProcess(pid, scene)
        }
    }

    /**
     * 判断当前原生节点服务是否加速
     */
    @JvmStatic
    fun isNativeRunning(context: Context, state: String): Boolean {
        // A pid counts only when its config binds port 11089, its config path contains
        // "local_config.zs" and its pid file name ends with the game pid name built from state.
        val list = getRunningPidList(context)
        list.forEach {
            if (getLocalPortFromPid(it) == LocalPort.NATIVE) {
                val running = isPidNative(it, state)
                if (running) {
                    Log.d(TAG, "isNativeRunning: true $state, pid: $it")
                    return true
                }
            }
        }
        return false
    }

    /**
     * 获取运行中的本地端口号
     */
    @JvmStatic
    @JvmOverloads
    fun getRunningLocalPort(context: Context, localPort: String, pkgName: String? = null): String? {
        // Returns the bound port of the first running proxy that matches the target. Entries with
        // no port and native proxies are skipped, but a dynamic port is returned as "0".
        val runningPidList = getRunningPidList(context)
        for (pid in runningPidList) {
            val runningPort = getLocalPortFromPid(pid)
            if (runningPort.isNullOrBlank() || runningPort == LocalPort.NATIVE) {
                continue
            }
            val isProxy = if (localPort == LocalPort.GAME) {
                isPidProxy(pid, pkgName)
            } else {
                isPidProxySpecial(pid, localPort)
            }
            LogUtil2.d(TAG, "getRunningLocalPort pkg: $pkgName, localPort: $localPort, running port: $runningPort, isProxy: $isProxy")
            if (isProxy) {
                return runningPort
            }
        }
        LogUtil2.d(TAG, "getRunningLocalPort pkg = $pkgName， runningPort: null")
        return null
    }

    /**
     * 启动root流量服务
     */
    @JvmStatic
    fun startRootNet(ctx: Context, packageName: String?, netProxy: String? = null, uid: Int = 0): Boolean {
        // With netProxy null, a game gets its own traffic config as the default path, mapped
        // through the running host. This happens only when "sp_disconnectioin" is false and
        // AccDataManager.isDisAcc returns false. For any other package, null is passed on
        // unchanged; an explicit path, including an empty one, is always sent as given.
        var proxy = netProxy
        if (isGame(packageName) && netProxy == null) {
            val spTotal = SpUtils.getInstance(ctx, "sp_total_info")
            val disConnection = spTotal.getBoolean("sp_disconnectioin", false)
            if (!disConnection) {
                if (!AccDataManager.isDisAcc(packageName)) {
                    proxy = TrafficCfg.getPath(ctx, TrafficCfg.getGameCfgName(packageName))
                    val path = ProcessManager.getProxyConfigFilePathInRunningHost(ctx, packageName, proxy)
                    if (proxy != path) {
                        proxy = path
                    }
                }
            }
        }
        val pluginManager = PluginManagerWrapper.getInstance()
        // uid defaults to 0; the call's result is both logged and returned.
        val result = pluginManager.setNetProxyConfigFile(uid, packageName, proxy)
        Log.d(TAG, "startRootNet:thread(${Thread.currentThread().name}) packageName($packageName) netProxy($proxy) reback($result)")
        return result
    }

    /**
     * 切换配置文件
     */
    fun switchProxyConfig(
        ctx: Context,
        connect: Boolean,
        pkgName: String?,
        localPort: String,
        proxyLocalPort: String?
    ) {
        // On connect, the GP and browser-vending ports only rewrite their own traffic file with
        // the chosen port and return. Any other port rewrites the game file and, for accelerated
        // games, attaches it to the game through startRootNet. On disconnect, it deletes the GP
        // file when a global VPN is in use, and the game's file.
        Log.d(TAG, "switchProxyConfig:thread(${Thread.currentThread().name}) connect($connect), pkg($pkgName), localPort($proxyLocalPort)")
        if (connect) {
            // A missing proxyLocalPort writes "0" for the two fixed configs.
            val isProxyGp = localPort == LocalPort.GP
            if (isProxyGp) {
                ProxyTrafficHelper.resetPort(ctx, TrafficCfg.GP, proxyLocalPort ?: "0")
                return
            }
            val isProxyVending = localPort == LocalPort.BROWSER_VENDING
            if (isProxyVending) {
                ProxyTrafficHelper.resetPort(ctx, TrafficCfg.BROWSER_VENDING, proxyLocalPort ?: "0")
                return
            }
            // Defaults used when there is no package: rewrite the file named "" with port "11091".
            var needInitGame = true
            var isPreStart = false
            var gameCfg = ""
            var pPort = LocalPort.GAME
            if (!pkgName.isNullOrBlank()) {
                // With a package, the game file is rewritten only on the game port. A package that
                // is not accelerated keeps gameCfg empty and pPort "11091", whatever
                // proxyLocalPort holds.
                needInitGame = localPort == LocalPort.GAME
                val appExtra = AppRepository.getInstance(ctx).getAppExtra(pkgName)
                isPreStart = (appExtra != null && appExtra.isAccelerate())
                if (isPreStart) {
                    gameCfg = TrafficCfg.getGameCfgName(pkgName)
                    if (proxyLocalPort.isNullOrBlank()) {
                        pPort = LocalPort.GAME
                    } else {
                        pPort = proxyLocalPort
                    }
                }
            }
            Log.d(TAG, "switchProxyConfig:thread(${Thread.currentThread().name}) pkg($pkgName), needInitGame($needInitGame), proxyPort($pPort), gameConfig($gameCfg)")
            if (needInitGame) {
                ProxyTrafficHelper.resetPort(ctx, gameCfg, pPort)
                //游戏准备启动，做特殊处理
                if (isPreStart && isGame(pkgName)) {
                    // The true flag and the copy are used only when the game is in the assistant
                    // host and the mapped path differs from the local one. Every other case calls
                    // resetPort with the same three arguments.
                    val canSpecial = PlatSdkHelper.isGameInAssistant(ctx, pkgName)
                    if (canSpecial) {
                        val gameConfigPath = TrafficCfg.getPath(ctx, gameCfg)
                        val gameConfigPathInHost = ProcessManager.getProxyConfigFilePathInRunningHost(ctx, pkgName, gameConfigPath)
                        if (gameConfigPath != gameConfigPathInHost) {
                            ProxyTrafficHelper.resetPort(ctx, gameCfg, pPort, true)
                            val response = PlatSdkHelper.copyFileToAssistant(ctx, 0, gameConfigPath, gameConfigPathInHost)
                            LogUtil2.d(TAG, "switchProxyConfig gameConfigPathInHost = $gameConfigPathInHost, responseData = $response")
                        } else {
                            ProxyTrafficHelper.resetPort(ctx, gameCfg, pPort)
                        }
                    } else {
                        ProxyTrafficHelper.resetPort(ctx, gameCfg, pPort)
                    }
                } else {
                    ProxyTrafficHelper.resetPort(ctx, gameCfg, pPort)
                }
            }

            // Runs even when needInitGame is false, so an accelerated game on another port still
            // gets its traffic path re-attached.
            if (isPreStart && isGame(pkgName)) {
                val gameConfigPath = TrafficCfg.getPath(ctx, TrafficCfg.getGameCfgName(pkgName))
                val gameConfigPathInHost = ProcessManager.getProxyConfigFilePathInRunningHost(ctx, pkgName, gameConfigPath)
                //设置新的代理配置
                startRootNet(ctx, pkgName, if (gameConfigPath == gameConfigPathInHost) gameConfigPath else gameConfigPathInHost)
            }
        } else {
            // A blank traffic directory skips all deletion.
            val zsTrfDir = GameSourceConfig.getZsTrafficDir(ctx)
            if (!zsTrfDir.isNullOrBlank()) {
                val dirFile = File(zsTrfDir)
                val isGlobalVpnUsed = GSUtil.isGlobalVpnUsed()
                LogUtil2.d(TAG, "switchProxyConfig isGlobalVpnUsed: $isGlobalVpnUsed")
                if (isGlobalVpnUsed) {
                    FileUtil.deleteFile(File(dirFile, TrafficCfg.GP).absolutePath)
                }
                if (!pkgName.isNullOrBlank()) {
                    FileUtil.deleteFile(File(dirFile, TrafficCfg.getGameCfgName(pkgName)).absolutePath)
                }
            }
        }
    }

    /**
     * 结束代理进程并清理代理配置
     */
    fun forbiddenProxy(ctx: Context, scene: String) {
        // Signals the GP and browser-vending proxies, kills processes tied to GP when ToGpUtil
        // allows, then detaches plugin traffic configs. Game proxies are left running.
        Log.d(TAG, "forbiddenCnProxy:thread(${Thread.currentThread().name})")
        killProxyProcess(ctx, LocalPort.GP, scene)
        killProxyProcess(ctx, LocalPort.BROWSER_VENDING, scene)
        val judgeKillGoogleAffinity = ToGpUtil.judgeKillGoogleAffinity(ctx)
        ProcessManager.killGoogleAffinity(judgeKillGoogleAffinity, false)
        clearProxyConfig(ctx)
    }

    /**
     * 清理插件应用的代理配置
     */
    private fun clearProxyConfig(ctx: Context) {
        // Detaches configs by passing null for the same plugin indices as startSpecialRootNet
        // except 8, plus the browser package.
        Log.d(TAG, "clearProxyConfig:thread(${Thread.currentThread().name})")
        startRootNet(ctx, PluginUtil.getPackageName(5), null)
        startRootNet(ctx, PluginUtil.getPackageName(3), null)
        startRootNet(ctx, PluginUtil.getPackageName(6), null)
        startRootNet(ctx, PluginUtil.getPackageName(4), null)
        startRootNet(ctx, PluginUtil.getPackageName(7), null)
        startRootNet(ctx, PluginUtil.getPackageName(2), null)
        startRootNet(ctx, PluginUtil.getPackageName(1), null)
        startRootNet(ctx, PluginUtil.getPackageName(11), null)
        startRootNet(ctx, PluginUtil.getPackageName(0), null)
        startRootNet(ctx, "com.mibelor.android.browser", null)
    }

    /**
     * 获取本地服务代理进程
     */
    @JvmStatic
    @JvmOverloads
    fun getProcessPid(ctx: Context, localPort: String, pkgName: String? = null): Int {
        // Returns the first matching pid in the order getRunningPidList gives, or -1. On the game
        // port a blank package never matches, and any port other than GP or browser-vending never
        // matches.
        LogUtil2.d(TAG, "getProcessPid:localPort = $localPort, pkg = $pkgName")
        val runningPidList = getRunningPidList(ctx)
        for (pid in runningPidList) {
            if (localPort == LocalPort.GAME) {
                if (isPidProxy(pid, pkgName)) {
                    return pid
                }
            } else {
                if (isPidProxySpecial(pid, localPort)) {
                    return pid
                }
            }
        }
        return -1
    }

    /**
     * Signal 9 is sent when isKdEnabled is true and 15 otherwise. The call only sends the signal
     * and does not wait for the process to exit.
     */
    fun killProcess(execPid: Int, scene: String?) {
        LogUtil2.d(TAG, "killProcess: ----execPid:$execPid")
        val kdEnabled = BiABoutUtil.isKdEnabled()
        //9: SIGKILL, 15: SIGTERM
        android.os.Process.sendSignal(execPid, if (kdEnabled) 9 else 15)
    }

    /**
     * 判断是否游戏
     */
    fun isGame(pkgName: String?): Boolean {
        // Blank names, plugin packages and packages PluginUtil flags as abnormal are not games.
        return !pkgName.isNullOrBlank() && !PluginUtil.isPlugin(pkgName) && !PluginUtil.isAbnormalApp(pkgName)
    }

    /**
     * 根据进程Id获取其配置文件对应的本地端口号信息
     */
    @JvmStatic
    fun getLocalPortFromPid(pid: Int): String? {
        // Chains the cmdline path, then the config file, then "bind_port". An unreadable config
        // gives null, while a missing "bind_port" gives "0" because optInt falls back to 0.
        val configPath = readConfigFilePathByPid(pid)
        if (configPath.isNullOrBlank()) {
            return null
        }

        val port = readBindPort(configPath)
        LogUtil2.d(TAG, "getLocalPortFromPid pid = $pid, localPort: $port")
        return port
    }

    /**
     * Uses the same name mapping as ProxyConfig.getPath, and falls back to "" when the package is
     * null.
     */
    private fun getPkgNameByLocalPort(req: SwitchProxyReq): String {
        val localPort = req.localPort
        return when (localPort) {
            LocalPort.GP -> "vending"
            LocalPort.BROWSER_VENDING -> "browser_vending"
            else -> req.pkgName.orEmpty()
        }
    }

    /**
     * Accepts only configs whose path contains "local_config.zs", the reverse of isPidProxy, then
     * matches the pid file suffix built from state, ignoring case.
     */
    private fun isPidNative(pid: Int, state: String?): Boolean {
        if (state.isNullOrBlank()) {
            return false
        }
        val configPath = readConfigFilePathByPid(pid)
        if (configPath.isNullOrBlank()) {
            LogUtil2.d(TAG, "isPidNative pkg: $state, pid: $pid, configFilePath: $configPath")
            return false
        }
        //非原生节点
        if (!configPath.contains("local_config.zs", true)) {
            // Any config path without that marker, including every game and special proxy config
            // written by initProcess, is rejected here.
            Log.d(TAG, "isPidNative: not native proxy")
            return false
        }
        val pidFilePath = readPidFilePath(configPath)
        if (pidFilePath.isNullOrBlank()) {
            LogUtil2.d(TAG, "isPidNative pkg: $state, pid: $pid, pidFilePath: $pidFilePath")
            return false
        }
        val running = pidFilePath.endsWith(PidFile.getGamePidName(state), true)
        LogUtil2.d(TAG, "isPidNative pkg: $state, pid: $pid, running: $running, pidFileName: $pidFilePath")
        return running
    }

    /**
     * 判断当前进程是否是代理
     */
    private fun isPidProxy(pid: Int, pkgName: String?): Boolean {
        // Matches a non-native proxy to a package by pid file suffix, ignoring case. For example,
        // "com.x" matches a path ending in "pid_file_game_com.x".
        if (pkgName.isNullOrBlank()) {
            return false
        }
        val configPath = readConfigFilePathByPid(pid)
        if (configPath.isNullOrBlank()) {
            LogUtil2.d(TAG, "isPidGameProxy pkg: $pkgName, pid: $pid, configFilePath: $configPath")
            return false
        }
        //native节点
        if (configPath.contains("local_config.zs", true)) {
            Log.d(TAG, "isPidProxy: native proxy")
            return false
        }
        val pidFilePath = readPidFilePath(configPath)
        if (pidFilePath.isNullOrBlank()) {
            LogUtil2.d(TAG, "isPidGameProxy pkg: $pkgName, pid: $pid, pidFilePath: $pidFilePath")
            return false
        }
        // These two fixed packages are matched against the GP pid file instead of a per-game one.
        val running = if (pkgName == "com.google.android.gms" ||
            pkgName == "com.exce.wv"
        ) {
            pidFilePath.endsWith(PidFile.GP, true)
        } else {
            pidFilePath.endsWith(PidFile.getGamePidName(pkgName), true)
        }
        LogUtil2.d(TAG, "isPidGameProxy pkg: $pkgName, pid: $pid, running: $running, pidFileName: $pidFilePath")
        return running
    }

    /**
     * Only the GP and browser-vending ports can match; native configs are not excluded here.
     */
    private fun isPidProxySpecial(pid: Int, localPort: String): Boolean {
        val configPath = readConfigFilePathByPid(pid)
        if (configPath.isNullOrBlank()) {
            LogUtil2.d(TAG, "isPidProxySpecial pid: $pid, configFilePath: $configPath")
            return false
        }
        val pidFilePath = readPidFilePath(configPath)
        if (pidFilePath.isNullOrBlank()) {
            LogUtil2.d(TAG, "isPidProxySpecial pid: $pid, pidFilePath: $pidFilePath")
            return false
        }
        val running = when (localPort) {
            LocalPort.GP -> {
                pidFilePath.endsWith(PidFile.GP, true)
            }
            LocalPort.BROWSER_VENDING -> {
                pidFilePath.endsWith(PidFile.BROWSER_VENDING, true)
            }
            else -> {
                false
            }
        }
        LogUtil2.d(TAG, "isPidProxySpecial localPort: $localPort, pid = $pid, running: $running, pidFileName = $pidFilePath")
        return running
    }

    /**
     * 根据进程Id读取可执行文件配置文件
     */
    @JvmStatic
    fun readConfigFilePathByPid(pid: Int): String? {
        // Runs cat on /proc/<pid>/cmdline, where arguments are NUL-separated, and turns each NUL
        // into a space. It then takes the text after the first "-c " up to and including the next
        // ".zs". Non-positive pids and read errors give null.
        if (pid <= 0) {
            return null
        }
        var reader: BufferedReader? = null
        try {
            val process = Runtime.getRuntime().exec("cat /proc/$pid/cmdline")
            reader = BufferedReader(InputStreamReader(process.inputStream))
            var line: String?
            while ((reader.readLine().also { line = it }) != null) {
                var result = line!!.replace("\u0000", " ")
                val indexC = result.indexOf("-c ", 0)
                if (indexC >= 0) {
                    val indexSuffix = result.indexOf(ProxyConfig.SUFFIX, indexC)
                    if (indexSuffix > indexC) {
                        // The end index adds 3, the length of ".zs". For example, "lib -c
                        // /d/com.x.zs --restart " gives "/d/com.x.zs".
                        val filePath = result.substring(indexC + 3, indexSuffix + 3)
                        LogUtil2.d(TAG, "readConfigFilePathByPid pid = $pid, path: $filePath")
                        return filePath
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "readConfigFilePathByPid: $e")
        } finally {
            CloseUtil.close(reader)
        }
        LogUtil2.d(TAG, "readConfigFilePathByPid pid: $pid, path: null")
        return null
    }

    /**
     * 读取http服务端口
     */
    fun readHttpServerPort(configPath: String): Int? {
        // Returns 0 when the field is absent, and null only when the file cannot be read or
        // parsed.
        val config = readConfig(configPath)
        return config?.optInt("http_server_port")
    }

    /**
     * optString returns "" when "pid" is missing, which the callers treat as no match.
     */
    private fun readPidFilePath(configPath: String?): String? {
        val config = readConfig(configPath)
        return config?.optString("pid")
    }

    private fun readBindPort(configPath: String): String? {
        val config = readConfig(configPath)
        return config?.optInt("bind_port")?.toString()
    }

    /**
     * A null path throws inside the try, so it returns null like an unreadable file or invalid
     * JSON.
     */
    private fun readConfig(configPath: String?): JSONObject? {
        return try {
            val configFile = File(configPath!!)
            val result = String(configFile.readBytes(), Charsets.UTF_8)
            JSONObject(result)
        } catch (e: Exception) {
            Log.e(TAG, "readBindPort: $e")
            null
        }
    }

    /**
     * Unlike readConfig, read and parse errors propagate to the caller.
     */
    @JvmStatic
    fun readConfigForReport(configPath: String): String {
        val configFile = File(configPath)
        val result = String(configFile.readBytes(), Charsets.UTF_8)
        val configJson = JSONObject(result)
        val servers = configJson.optJSONArray("servers")
        val count = servers?.length() ?: 0
        if (count > 0) {
            for (i in 0 until count) {
                val server = servers?.getJSONObject(i)
                // In org.json, putting a null value removes the key, so each server entry loses
                // its "password".
                server?.put("password", null)
            }
        }
        return configJson.toString()
    }

    /**
     * Appends the second name's results to the list returned for the first, so that list must be
     * mutable.
     */
    @JvmStatic
    fun getRunningPidList(context: Context): ArrayList<Int> {
        val data = GameUtil.getIntance().getRunningProcesses(context, ZS_SO_NAME)
        data.addAll(GameUtil.getIntance().getRunningProcesses(context, ZS_SO_X8_NAME))
        return data
    }

    object TrafficCfg {
        const val NONE = ""

        const val GP = "proxy_gp.cfg"

        const val BROWSER_VENDING = "proxy_browser_vending.cfg"

        /**
         * 游戏流量配置文件名
         */
        @JvmStatic
        fun getGameCfgName(pkgName: String?): String {
            // For example, "com.x" gives "proxy_game_com.x.cfg", and a blank package gives "".
            return if (pkgName.isNullOrBlank()) {
                NONE
            } else "proxy_game_${pkgName}.cfg"
        }

        /**
         * Uses the same port mapping as ProxyConfig and PidFile, so the three file families stay
         * paired per target.
         */
        fun getFileName(localPort: String, pkgName: String?): String {
            return when (localPort) {
                LocalPort.GP -> GP
                LocalPort.BROWSER_VENDING -> BROWSER_VENDING
                else -> getGameCfgName(pkgName)
            }
        }

        /**
         * Plain concatenation with no separator added.
         */
        @JvmStatic
        fun getPath(ctx: Context, fileName: String): String {
            return GameSourceConfig.getZsTrafficDir(ctx) + fileName
        }
    }

    object ProxyConfig {

        const val SUFFIX = ".zs"
        /**
         * GP gives "vending.zs", browser-vending gives "browser_vending.zs", and any other port
         * gives the package name plus ".zs", or ".zs" alone for null.
         */
        fun getPath(ctx: Context, localPort: String, pkgName: String?): String {
            val config = pkgName
            val fileName = when (localPort) {
                LocalPort.GP -> "vending"
                LocalPort.BROWSER_VENDING -> "browser_vending"
                else -> config ?: ""
            }
            return GameSourceConfig.getZsConfigDir(ctx) + fileName + SUFFIX
        }
    }

    /**
     * GAME_START and GAME hold the same value as a number and as text; the game scan runs from it
     * up to 11190.
     */
    object LocalPort {
        /**
         * 游戏代理本地起始端口号
         */
        const val GAME_START = 11091

        /**
         * 游戏代理本地端口号
         */
        const val GAME = "11091"

        /**
         * The special-port search goes down from here: 11080 reaches 10980, and BROWSER_VENDING's
         * 11081 reaches 10981.
         */
        const val GP = "11080"

        const val BROWSER_VENDING = "11081"

        /**
         * 原生节点代理端口号
         */
        const val NATIVE = "11089"
    }

    object PidFile {
        /**
         * GP代理进程pid文件名
         */
        const val GP = "pid_file_gp"

        /**
         * browser_vending代理进程pid文件名
         */
        const val BROWSER_VENDING = "pid_file_browser_vending"

        /**
         * 游戏代理进程pid文件名
         */
        fun getGamePidName(pkg: String?): String {
            return if (pkg.isNullOrBlank()) {
                ""
            } else {
                "pid_file_game_$pkg"
            }
        }

        /**
         * GP, browser-vending and game ports get their pid file name under the files directory.
         * Any other port, such as 11089, gives the directory path with a trailing separator.
         */
        fun getPidPath(ctx: Context, localPort: String, pkg: String?): String {
            val filePath = when (localPort) {
                LocalPort.GP -> GP
                LocalPort.BROWSER_VENDING -> BROWSER_VENDING
                LocalPort.GAME -> getGamePidName(pkg)
                else -> ""
            }
            return ctx.filesDir.absolutePath + File.separator + filePath
        }
    }
}
