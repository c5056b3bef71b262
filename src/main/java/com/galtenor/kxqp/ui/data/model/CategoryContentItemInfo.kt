/*
 * Model for one category content entry; as a data class it compares and hashes by id only, since
 * every other field sits outside the constructor.
 */
package com.galtenor.kxqp.ui.data.model

data class CategoryContentItemInfo(val id: Int) {
    var name: String = ""
    var desc: String = ""
    var price = 0f
    var star = 5f
    var pkg: String = ""
    var icon: String = ""
    var version: String = ""
    var buttonText: String = ""
    var buttonStatus = 0
    var tag: String = ""
}
