/*
 * Keeps per-package acceleration state on a singleton: each app's region list, its chosen region,
 * its built acceleration node, and a set of packages excluded from acceleration, all in concurrent
 * maps. The chosen regions and the exclusion set are loaded lazily from one SpUtils store on first
 * access. After each change the whole map is written back as JSON. A region list is built by
 * AccNodeFactory on first request and then checked against the saved choice, which is dropped if
 * the list no longer holds it. Lookups fall back from exclusion, to saved choice, to the list
 * default.
 */
package com.galtenor.kxqp.gs_acc.manager

import android.text.TextUtils
import android.util.Log
import com.galtenor.kxqp.gs.acc.AccGameNode
import com.galtenor.kxqp.gs.acc.AccNodeFactory
import com.galtenor.kxqp.gs.acc.CityBeanList
import com.galtenor.kxqp.gs_acc.AppRepository
import com.galtenor.kxqp.gs_acc.bean.CityBean
import com.galtenor.kxqp.gs_acc.util.BiABoutUtil
import com.galtenor.kxqp.gs_acc.util.GSUtil
import com.galtenor.kxqp.gs_acc.util.PluginUtil
import com.galtenor.kxqp.gs_acc.util.SPAESUtil
import com.galtenor.kxqp.gs_acc.util.SpUtils
import com.galtenor.kxqp.gs_acc.util.TextUtil
import com.google.gson.reflect.TypeToken
import com.zero.support.core.AppContextHolder
import com.zero.support.core.json.JsonHelper
import java.util.concurrent.ConcurrentHashMap

/**
 * @Description: 加速地区选择与禁止加速游戏的数据仓库
 */
object AccDataManager {

    const val TAG = "AccDataManager"

    /**
     * Built nodes keyed by package name. The empty-string key holds the node from
     * getGameNodeForGp, which findFirstCityBean reads as a fallback. getGameNode overwrites
     * entries, while getGameAccNode and getGpCityBeanList create them only on a miss.
     */
    val gameNodeMap = ConcurrentHashMap<String, AccGameNode>()

    /**
     * Filled only by getGameCountryList; nothing in this object removes entries, so a list stays
     * cached for the life of the process.
     */
    val mAllCountriesMap = ConcurrentHashMap<String, CityBeanList>()

    //当前选择的地区，按包名存储
    private val mSelectCountryMap: ConcurrentHashMap<String, CityBean> by lazy {
        // On first access this is read from KEY_SELECT_GAME_NODE, and a missing or unparsable
        // value gives an empty map. A package with no entry counts as auto-select in
        // isAutoSelect(pkg).
        getLocalSelectCountry()
    }

    /**
     * Both keys below live in this one store file, and each holds a complete map serialized as
     * JSON.
     */
    const val SP_FILE_ACC_GAME_NODE = "new_acc_game_node"

    const val KEY_SELECT_GAME_NODE = "select_acc_game_node"
    const val KEY_DIS_ACC_GAME = "dis_acc_game_set"

    //禁止加速游戏列表
    val mDisAccGameSet: ConcurrentHashMap<String, DisAccGame> by lazy {
        // On first access this is read from KEY_DIS_ACC_GAME. isDisAcc treats any entry as
        // excluded whatever its content, whereas isDisAccInProcess also asks the entry's
        // isRealDisAcc.
        getDisAccGameSet()
    }

    fun isAutoSelect(): Boolean {
        return false
    }

    /**
     * Runs right after a fresh list is cached, and returns early when there is no saved choice or
     * no list. If containsCity says the saved CityBean is absent, the choice is removed and
     * persisted, so getSelectCity falls back to the list's default city.
     */
    private fun mergeRemoteAndLocal(pkg: String?) {
        if (TextUtils.isEmpty(pkg)) {
            return
        }
        //先获取当前是否有缓存，有缓存则比对
        val cityBean = mSelectCountryMap[pkg] ?: return
        val list = mAllCountriesMap[pkg] ?: return
        val containsSelected = list.containsCity(cityBean)
        if (!containsSelected) {
            //包含不相同的自动选择
            changeToAutoSelect(pkg)
        }
    }

    fun getGameCountryList(pkg: String): CityBeanList {
        val list = if (mAllCountriesMap[pkg] != null) {
            mAllCountriesMap[pkg]!!
        } else {
            // The list is put into the map before mergeRemoteAndLocal runs, because that method
            // reads the list from the map and would return without checking if it were absent.
            val countries = AccNodeFactory.createCityBeanList(pkg)
            mAllCountriesMap[pkg] = countries
            //数据合并,获取最新数据，保证最新数据缓存
            mergeRemoteAndLocal(pkg)
            countries
        }
        return list
    }

    /**
     * Returns null until getGameCountryList has run for the package, and never builds a list
     * itself.
     */
    fun getGameCountryListCache(pkg: String): CityBeanList? {
        return mAllCountriesMap[pkg]
    }

    //获取包名对应服务器列表，ip，port
    fun getGameNode(
        pkg: String,
        countryCode: String,
        nodeNameMark: String
    ): AccGameNode {
        // Always builds a new node and replaces any cached one, unlike getGameAccNode, which
        // reuses a cached node.
        val baseGameNode = AccNodeFactory.createGameNode(pkg, countryCode, nodeNameMark)
        gameNodeMap[pkg] = baseGameNode
        return baseGameNode
    }

    //获取gp服务器列表
    fun getGameNodeForGp(): AccGameNode {
        val baseGameNode = AccNodeFactory.createEmptyGameNode()
        // The empty-string key is where findFirstCityBean looks for gp nodes.
        gameNodeMap[""] = baseGameNode
        return baseGameNode
    }

    fun selectCountry(pkg: String, cityBean: CityBean) {
        mSelectCountryMap[pkg] = cityBean
        // The whole map is rewritten after each selection, and an earlier choice for the same
        // package is replaced.
        saveSelectCountry()
    }

    fun getSelectCity(pkg: String?): CityBean? {
        // Precedence: an excluded package always gets the no-connection node. Otherwise the saved
        // choice is used, then the default city of a cached list, or null when no list has been
        // built.
        return if (this.isDisAcc(pkg)) {
            CityBean.buildNoConnectionNode(AppContextHolder.get())
        } else (if (mSelectCountryMap[pkg] == null) {
            mAllCountriesMap[pkg]?.getDefaultCity()
        } else {
            mSelectCountryMap[pkg]
        })
    }

    //查找第一项可用的CityBean
    fun findFirstCityBean(): CityBean? {
        val gameCountryListMap = mAllCountriesMap
        if (gameCountryListMap.size > 0) {
            //遍历全部包含地区列表，获取第一个城市
            val itemIterator = gameCountryListMap.entries.iterator()
            while (itemIterator.hasNext()) {
                val (_, value) = itemIterator.next()
                val cityBeanList = value
                // For a VIP user each list offers vip[0], otherwise common[0]. A list whose
                // matching tier is empty is skipped, and the first hit in the map's iteration
                // order wins.
                if (SPAESUtil.getInstance().checkVip(AppContextHolder.get())) {
                    //选择第一个vip城市
                    if (cityBeanList.vip.isNotEmpty()) {
                        return cityBeanList.vip[0]
                    }
                } else {
                    //选择第一个公共城市
                    if (cityBeanList.common.isNotEmpty()) {
                        return cityBeanList.common[0]
                    }
                }
            }
        }
        //再从gp中获取
        if (gameNodeMap.isNotEmpty()) {
            val cityBean = gameNodeMap[""]?.gpNodeList?.get(0)?.country
            if (cityBean != null) {
                // The id is rebuilt from region and type, so region "jp" with type 1 becomes
                // "jp_1".
                cityBean.id = cityBean.region + "_" + cityBean.type
            }
            return cityBean
        }
        //最后将hk作为默认地区
        return CityBean("hk_0", "香港")
    }

    fun onCheckCityBean(cityBean: CityBean, pkg: String) {
        // Routes a picked CityBean. No-connection clears and persists the saved choice,
        // auto-connection goes through changeToAutoSelect, and any other city is saved as the
        // package's choice.
        if (cityBean.isNoConnection || cityBean.isAutoConnection) {
            if (cityBean.isNoConnection) {
                this.saveDisAccGame(pkg, "select_disACC")
                mSelectCountryMap.remove(pkg)
                saveSelectCountry()
            } else if (cityBean.isAutoConnection) {
                this.changeToAutoSelect(pkg)
            } else {
                removeDisAccGame(pkg)
            }
        } else {
            selectCountry(pkg, cityBean)
            removeDisAccGame(pkg)
        }
    }

    fun isAutoSelect(pkg: String?): Boolean {
        // An excluded package never counts as auto-select, even with no saved choice, and an empty
        // or null package gives false.
        if (TextUtil.isEmpty(pkg)) return false
        if (mDisAccGameSet.containsKey(pkg)) {
            return false
        }
        return mSelectCountryMap[pkg] == null
    }

    //判断此包是否禁止加速
    fun isDisAcc(pkg: String?): Boolean {
        return if (TextUtil.isEmpty(pkg)) false else mDisAccGameSet[pkg] != null
    }

    fun isDisAccInProcess(pkg: String?): Boolean {
        // Stricter than isDisAcc: the stored entry's isRealDisAcc must be true, and a missing
        // entry gives false.
        return if (TextUtil.isEmpty(pkg)) false else mDisAccGameSet[pkg]?.isRealDisAcc() ?: false
    }

    fun removeDisAccGame(pkg: String?) {

    }

    fun isDisAcc(): Boolean {
        return false
    }

    /**
     * Reuses a cached node. On a miss it builds one from the selected city's name_mark and type,
     * using "" and "0" when there is no selection, and caches it.
     */
    fun getGameAccNode(pkg: String): AccGameNode {
        if (gameNodeMap[pkg] != null) {
            return gameNodeMap[pkg]!!
        } else {
            val nameMark = getSelectCity(pkg)?.name_mark ?: ""
            val type = getSelectCity(pkg)?.type?.toString() ?: "0"
            val mapping = AccNodeFactory.createGameNode(pkg, nameMark, type)
            gameNodeMap[pkg] = mapping
            return mapping
        }
    }

    fun getGameAccIpPort(packageName: String?): String {
        // The ip falls back to "" but the port does not, so an uncached package yields ":null".
        return (gameNodeMap[packageName]?.gameNode?.ip ?: "") + ":" + gameNodeMap[packageName]?.gameNode?.port
    }

    fun changeToAutoSelect(pkg: String?) {
        if (!TextUtils.isEmpty(pkg)) {
            //移除选择
            mSelectCountryMap.remove(pkg)

            //保存选择的地区信息
            saveSelectCountryToSp()

            //移除disAccGame
            removeDisAccGame(pkg)
        }
    }

    /**
     * 保存选择的地区
     */

    private fun saveSelectCountry() {
        val toJson = JsonHelper.gson().toJson(mSelectCountryMap)
        SpUtils.getInstance(AppContextHolder.get(), SP_FILE_ACC_GAME_NODE).putString(KEY_SELECT_GAME_NODE, toJson)
    }

    //获取历史选择的地区
    private fun getLocalSelectCountry(): ConcurrentHashMap<String, CityBean> {
        // Starts as an empty map so that a read or parse failure still returns a usable map.
        var selectMap = ConcurrentHashMap<String, CityBean>()
        try {
            val historyGameJson = SpUtils.getInstance(AppContextHolder.get(), SP_FILE_ACC_GAME_NODE)
                .getString(KEY_SELECT_GAME_NODE, "")
            if (!TextUtil.isEmpty(historyGameJson)) {
                val type = object : TypeToken<ConcurrentHashMap<String, CityBean>>() {}.type
                selectMap = JsonHelper.gson().fromJson(historyGameJson, type)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return selectMap
    }

    private fun saveSelectCountryToSp() {
        try {
            val toJson = JsonHelper.gson().toJson(mSelectCountryMap)
            if (!TextUtils.isEmpty(toJson)) {
                SpUtils.getInstance(AppContextHolder.get(), SP_FILE_ACC_GAME_NODE)
                    .putString(KEY_SELECT_GAME_NODE, toJson)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun saveDisAccGame(pkg: String?, content: String) {

    }

    private fun saveDisAccGameReal(pkg: String?, content: String?) {
        if (TextUtil.isEmpty(pkg)) return
        // Adds or replaces the package's entry, storing null content as "". The in-memory change
        // stays even if the write below fails.
        mDisAccGameSet[pkg!!] = DisAccGame(pkg, content ?: "")
        try {
            val toJson = JsonHelper.gson().toJson(mDisAccGameSet)
            if (!TextUtil.isEmpty(toJson)) {
                SpUtils.getInstance(AppContextHolder.get(), SP_FILE_ACC_GAME_NODE)
                    .putString(KEY_DIS_ACC_GAME, toJson)
            }
        } catch (e: Exception) {
            Log.e(TAG, "saveDisAccGameReal: pkg=$pkg,ex=${e.message}", e)
            e.printStackTrace()
        }
    }

    /**
     * Marks every listed user app as excluded with the VPN reason, skipping abnormal, plugin and
     * internal apps. It never overwrites an existing entry, so an exclusion made earlier keeps its
     * content.
     */
    fun markVpnAppDisconnect() {
        val list = AppRepository.getInstance(AppContextHolder.get()).appExtraList
        val pkgList = arrayListOf<String>()
        list?.let {
            //梳理需要加速的app
            for (bean in list) {
                if (PluginUtil.isAbnormalApp(bean.packageName) ||
                    PluginUtil.isPlugin(bean.packageName) || PluginUtil.isInternalApp(bean.packageName)
                ) {
                    continue
                }
                pkgList.add(bean.packageName)
            }
            // The store is written only when at least one package qualified, and a null app list
            // does nothing.
            if (pkgList.isNotEmpty()) {
                pkgList.forEach {
                    if (mDisAccGameSet[it] == null) {
                        mDisAccGameSet[it] = DisAccGame(it, "vpn_set_process_disAcc")
                    }
                }
                try {
                    val toJson = JsonHelper.gson().toJson(mDisAccGameSet)
                    if (!TextUtil.isEmpty(toJson)) {
                        SpUtils.getInstance(AppContextHolder.get(), SP_FILE_ACC_GAME_NODE)
                            .putString(KEY_DIS_ACC_GAME, toJson)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    //ab 测试 dr对app禁止加速的处理，如果对黑名单的处理
    fun dealABTestDrAddApp(pkg: String) {
        // Acts only when the Dr flag is on. Under a global VPN the package is added with the VPN
        // reason, replacing any entry. Otherwise only an entry for which isVpnDisAcc is true is
        // removed, so other exclusions survive.
        if (BiABoutUtil.isDrEnabled()) {
            if (GSUtil.isGlobalVpnUsed()) {
                //vpn全局加速，异常包名，插件，小号不处理
                if (PluginUtil.isPlugin(pkg) || PluginUtil.isAbnormalApp(pkg) || PluginUtil.isInternalApp(pkg)) {
                    Log.d(TAG, "dealABDRAddApp: ignored,pkg=$pkg")
                    return
                }
                saveDisAccGameReal(pkg, "vpn_set_process_disAcc")
            } else {
                //vpn非全局加速，移除加速
                if (mDisAccGameSet.containsKey(pkg)) {
                    mDisAccGameSet[pkg]?.let {
                        if (it.isVpnDisAcc()) {
                            removeDisAccGameReal(pkg)
                        }
                    }
                }
            }
        }
    }

    private fun removeDisAccGameReal(pkg: String?) {
        if (TextUtil.isEmpty(pkg)) return
        // Nothing is written when the package has no entry.
        if (mDisAccGameSet.containsKey(pkg)) {
            mDisAccGameSet.remove(pkg)
            try {
                val json = JsonHelper.gson().toJson(mDisAccGameSet)
                if (!TextUtil.isEmpty(json)) {
                    SpUtils.getInstance(AppContextHolder.get(), SP_FILE_ACC_GAME_NODE)
                        .putString(KEY_DIS_ACC_GAME, json)
                }
            } catch (e: Exception) {
                Log.e(TAG, "removeDisAccGameReal: pkg=$pkg,ex=${e.message}", e)
                e.printStackTrace()
            }
        }
    }

    /**
     * Reverse of markVpnAppDisconnect: only entries marked isVpnDisAcc are dropped for qualifying
     * apps. The map is rewritten once after the loop, even if nothing was removed.
     */
    fun removeVpnSetDisAccGame() {
        val list = AppRepository.getInstance(AppContextHolder.get()).appExtraList
        if (!list.isNullOrEmpty()) {
            //梳理需要加速的app
            list.forEach {
                if (PluginUtil.isPlugin(it.packageName) || PluginUtil.isAbnormalApp(it.packageName) || PluginUtil.isInternalApp(it.packageName)) {
                    return@forEach
                }
                if (mDisAccGameSet[it.packageName] != null && mDisAccGameSet[it.packageName]!!.isVpnDisAcc()) {
                    mDisAccGameSet.remove(it.packageName)
                }
            }
            try {
                val json = JsonHelper.gson().toJson(mDisAccGameSet)
                if (!TextUtil.isEmpty(json)) {
                    SpUtils.getInstance(AppContextHolder.get(), SP_FILE_ACC_GAME_NODE)
                        .putString(KEY_DIS_ACC_GAME, json)
                }
            } catch (e: Exception) {
                Log.e(TAG, "removeDisAccGameReal: ex=${e.message}", e)
                e.printStackTrace()
            }
        }
    }

    //获取禁止加速的游戏列表
    private fun getDisAccGameSet(): ConcurrentHashMap<String, DisAccGame> {
        // Same load pattern as getLocalSelectCountry: an empty map on a missing value or a parse
        // failure.
        var disAccGameSet = ConcurrentHashMap<String, DisAccGame>()
        try {
            val historyGameJson = SpUtils.getInstance(AppContextHolder.get(), SP_FILE_ACC_GAME_NODE)
                .getString(KEY_DIS_ACC_GAME, "")
            if (!TextUtil.isEmpty(historyGameJson)) {
                val type = object : TypeToken<ConcurrentHashMap<String, DisAccGame>>() {}.type
                disAccGameSet = JsonHelper.gson().fromJson(historyGameJson, type)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return disAccGameSet
    }

    /**
     * 判断城市（节点）是否位于列表里
     */
    fun hasCityBeanInCountry(cityBean: CityBean?, cityBeanList: CityBeanList): Boolean {
        // Matching is by id only, checking common before vip. TextUtils.equals treats two null ids
        // as equal.
        if (cityBean == null) {
            return false
        }
        cityBeanList.common?.forEach {
            if (TextUtils.equals(cityBean.id, it.id)) {
                return true
            }
        }
        cityBeanList.vip?.forEach {
            if (TextUtils.equals(cityBean.id, it.id)) {
                return true
            }
        }
        return false
    }

    fun getGpCityBeanList(pkg: String): List<CityBean> {
        val gpList = arrayListOf<CityBean>()
        if (gameNodeMap[pkg] == null) {
            // On a miss the node is built with "hk" and "0" through getGameNode, which caches it
            // so the next line can read it back.
            getGameNode(pkg, "hk", "0")
        }
        gameNodeMap[pkg]?.gpNodeList?.forEach {
            val country = it.country
            if (country != null) {
                // Each gp country's id is overwritten in place as region_type, which changes the
                // CityBean held inside the cached node.
                country.id = country.region.toString() + "_" + country.type
                gpList.add(country)
            }
        }
        return gpList
    }

    /**
     * Returns true as soon as one qualifying app has isAccelerate set and is not excluded.
     * isDisAcc counts any exclusion entry, including those added for the VPN.
     */
    fun hasAccelerateGame(): Boolean {
        val appExtraList = AppRepository.getInstance(AppContextHolder.get()).appExtraList
        if (!appExtraList.isNullOrEmpty()) {
            for (bean in appExtraList) {
                //若包名为插件、异常应用或内部应用，跳过
                if (PluginUtil.isPlugin(bean.packageName) || PluginUtil.isAbnormalApp(bean.packageName) || PluginUtil.isInternalApp(
                        bean.packageName
                    )
                ) {
                    continue
                }

                //是否在加速列表
                val isAcc = bean.isAccelerate
                if (isAcc && !isDisAcc(bean.packageName)) {
                    return true
                }
            }
        }
        return false
    }

}
