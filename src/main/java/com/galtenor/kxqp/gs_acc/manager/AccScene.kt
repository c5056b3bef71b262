/*
 * String labels naming the scenes in which acceleration is started, restarted or has its node
 * switched. Each is a plain string constant, so callers pass and compare these values as whole
 * text, and a changed value no longer matches earlier uses of the same label.
 */
package com.galtenor.kxqp.gs_acc.manager

object AccScene {
    // 首页初始化
    const val HOME_INIT = "首页初始化"

    // 搜索页切换区域
    const val SEARCH_PAGE = "搜索页切换区域"

    // 同步谷歌账号区域
    const val GOOGLE_ACCOUNT_REGION = "同步谷歌账号区域"

    // 快捷方式启动
    const val SHORTCUT = "快捷方式启动"

    //赠送VIP广告
    const val REWARD_VIP_AD = "看激励视频获取vip"

    // 伪装加速
    const val FAKE_ACC = "伪装加速"

    // 启动游戏
    const val LAUNCH_GAME = "启动游戏"

    // 生成-GMS_ACL
    const val ACL_GMS_GENERATED = "gms-acl生成"

    // 游戏进程不存在
    const val GAME_EXIT = "游戏进程不存在"

    // 用户切换节点
    const val USER_SWITCH_NODE = "用户切换节点"

    // 切换备份节点
    const val BACKUP_NODE = "切换备份节点"

    // 谷歌登录
    const val LOGIN_GOOGLE = "谷歌登录"

    // 谷歌登录成功
    const val LOGIN_GOOGLE_SUCCESS = "谷歌登录成功"

    // 谷歌登录失败重试
    const val LOGIN_GOOGLE_FAILURE = "谷歌登录失败重试"

    // 谷歌登录加载失败重试
    const val LOGIN_GOOGLE_LOADING = "谷歌登录加载失败重试"

    // 谷歌登录加载失败自动选择节点重试
    const val LOGIN_GOOGLE_LOADING_AUTO = "谷歌登录加载失败自动选择节点重试"

    // 网络恢复可用
    const val NET_AVAILABLE = "网络恢复可用"

    // 加速页重建时重启
    const val RECONNECT_ACC_PAGE_RECOVER = "加速页重建时重启"

    // 使用上一次节点重连
    const val RECONNECT_USE_LAST_NODE = "使用上一次节点重连"

    // 购买谷歌账号切换节点
    const val PURCHASED_GA = "购买谷歌账号切换节点"

    // 退出登录切换至普通节点
    const val LOGIN_OUT = "退出登录切换至普通节点"

    // 挂掉重启
    const val RECOVER = "挂掉重启"

    // 跳转gp下载页
    const val GP_DOWNLOAD = "跳转gp下载页"

    // 挤下线切换至普通节点
    const val KICKED_OFFLINE = "挤下线切换至普通节点"

    // vip状态变化切换节点
    const val VIP_STATE_CHANGED = "vip状态变化切换节点"


    /**
     * Dual-channel switch label in the zs form. It is kept distinct from the ss label below so the
     * two switches can be told apart by value alone.
     */
    const val DUAL_CHANNEL_SWITCH = "zs双通道切换"

    const val OLD_DUAL_CHANNEL_SWITCH = "ss双通道切换"

    //GMS环境准备完成
    const val GMS_ENVIRONMENT_PREPARED = "GMS环境准备完成"

}
