/*
 * Holds one searched game; equality uses only id, and the mutable fields default to empty, zero or
 * a star of 5.0.
 */
package com.galtenor.kxqp.ui.data.model

/**
 * 搜索结果的游戏信息
 */
data class GameLibrarySearchResultInfo(val id: Int) {
    var buttonStatus: Int = 0
    var gms: Int = 0
    var online: Int = 0
    var price: Float = 0f
    var icon: String? = ""
    var star: Float = 5.0f
    var desc: String? = ""
    var pkgname: String? = ""
    var title: String? = ""
    var buttonText: String = ""
}
