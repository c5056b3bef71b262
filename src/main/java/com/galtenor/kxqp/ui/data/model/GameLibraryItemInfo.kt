/*
 * Model for one game library entry that compares by id only; rank_num starts at 1 and star starts
 * at 5.
 */
package com.galtenor.kxqp.ui.data.model

data class GameLibraryItemInfo(val id: Int) {
    var name: String = ""
    var desc: String = ""
    var price = 0f
    var star = 5f
    var icon: String = ""
    var buttonText: String = ""
    var buttonStatus = 0
    var pkg: String = ""
    var version: String = ""
    var tag: String = ""
    var rank_num: Int = 1

}
