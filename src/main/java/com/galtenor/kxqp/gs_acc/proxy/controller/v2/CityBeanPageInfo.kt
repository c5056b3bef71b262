/*
 * Holds the page context that a node-switch report carries: dialog name, current page, process
 * label and the exposed banner areas. The two factories return fixed values for the start-page
 * dialog and the in-game floating-ball dialog. Each list holds three areas, but the end
 * interceptor only reads index 0 or 1.
 */
package com.galtenor.kxqp.gs_acc.proxy.controller.v2

data class CityBeanPageInfo(
    var dialog_name: String?,
    var expose_banner_area: List<String>,//下标 0 为高速节点区域，1 为普通节点区域
    var current_page: String?,
    var process_of_node: String?
) {
    companion object {
        fun getStartPageBiProxyEx(): CityBeanPageInfo {
            return CityBeanPageInfo(
                "启动页节点切换弹窗",
                listOf(
                    "节点切换弹窗高速节点切换区域",
                    "节点切换弹窗普通节点切换区域",
                    "节点切换弹窗最优节点切换区域"
                ),
                "启动页", "OP默认进程"
            )
        }

        fun getGameBallBiProxyEx(): CityBeanPageInfo {
            return CityBeanPageInfo(
                "游戏内_悬浮球_选择线路弹窗",
                listOf(
                    "节点切换弹窗高速节点切换区域",
                    "节点切换弹窗普通节点切换区域",
                    "节点切换弹窗最优节点切换区域"
                ),
                "游戏内", "游戏独立进程"
            )
        }
    }
}
