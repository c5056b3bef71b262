package com.galtenor.kxqp.gs_acc.helper

import com.galtenor.kxqp.ui.data.model.LeadVipBean

object SingTonData {
    // 按游戏分别存储用户的下载选择（true=本地网络, false=接口网络）
    private val gameUseLocalNetForDownload = mutableMapOf<String, Boolean>()

    /**
     * cf 下载节点的检查结果
     */
    val cfDownNodeCheckedResult = mutableMapOf<String, Boolean>()


    /**
     * 存放领取VIP的相关数据
     * */
    var leadVipBean: LeadVipBean? = null

    /**
     * 设置指定游戏的网络选择
     * @param packageName 游戏包名
     * @param useLocalNet true=使用本地网络, false=使用接口网络
     */
    fun setUseLocalNetForDownload(packageName: String, useLocalNet: Boolean) {
        gameUseLocalNetForDownload[packageName] = useLocalNet
    }

    /**
     * 检查指定游戏是否已设置过网络选择
     * @param packageName 游戏包名
     * @return true=已设置过, false=未设置过
     */
    fun gameUseLocalNetForDownloadExist(packageName: String): Boolean {
        // This tells an explicit false apart from a game that was never set, which
        // getUseLocalNetForDownload cannot do.
        return gameUseLocalNetForDownload.containsKey(packageName)
    }

    /**
     * 获取指定游戏的网络选择
     * @param packageName 游戏包名
     * @return true=使用本地网络, false=使用接口网络（默认接口网络）
     */
    fun getUseLocalNetForDownload(packageName: String): Boolean {
        // Falls back to false when no choice is stored; it does not fall back to the global value.
        return gameUseLocalNetForDownload[packageName] ?: false
    }

    /**
     * 切换指定游戏的线路选择
     * @param packageName 游戏包名
     */
    fun toggleUseLocalNetForDownload(packageName: String) {
        // For a game with no stored choice this stores true, so the game then also counts as set.
        gameUseLocalNetForDownload[packageName] = !(gameUseLocalNetForDownload[packageName] ?: false)
    }

    /**
     * 同步游戏维度的线路选择到全局默认值，无论该游戏未选择过还是选择过，都会改为和全局设置相同
     * @param packageName 游戏包名
     */
    fun syncGameFromGlobal(packageName: String) {
        // This copies the current global value. Later changes to the global value do not reach
        // this game.
        gameUseLocalNetForDownload[packageName] = globalUseLocalNetForDownload
    }

    // 全局默认值
    var globalUseLocalNetForDownload: Boolean = false
}
