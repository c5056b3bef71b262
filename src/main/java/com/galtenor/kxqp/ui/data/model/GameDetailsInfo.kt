/*
 * Detail record for a game, holding nullable string fields that default to empty, download state
 * values, tag lists and a nested Tag type; as a data class it compares by id only.
 */
package com.galtenor.kxqp.ui.data.model

data class GameDetailsInfo(val id: String) {
    var name: String? = ""
    var icon: String? = ""
    var pkgname: String? = ""
    var version: String? = ""
    var apksize: String? = ""
    var publisher: String? = ""
    var developer: String? = ""
    var imglist: String? = ""
    var imgsize: String? = ""
    var content: String? = ""
    var compatibility: String? = ""
    var download: String? = ""
    var star: String? = ""
    var video: String? = ""
    var buttonText: String = ""
    var buttonStatus: Int = 0
    var downState: Int = 0
    var downloadPosition: Long = 0
    /**
     * Starts at -1, so isMainLanGame stays false until a source value is set.
     */
    var apkfrom = -1

    // 大语言游戏标识
    val isMainLanGame: Boolean
        get() {
            return apkfrom == 2
        }

    var formatTag: List<Tag>? = ArrayList()
    var tags: List<String>? = ArrayList()
    var imgs: List<String>? = ArrayList()

    var downPath: String? = ""
        get() {
            // Turns a stored null or empty path into an empty string, so callers never receive
            // null.
            return if (field.isNullOrEmpty()) "" else field
        }

    /**
     * Tag also compares by its id alone.
     */
    data class Tag(val id: String) {
        var tag: String? = ""
        var pkg_cnt: String? = ""
    }
}
