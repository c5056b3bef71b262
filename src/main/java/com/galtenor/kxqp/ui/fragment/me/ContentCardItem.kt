package com.galtenor.kxqp.ui.fragment.me

/**
 * One entry of the me page: read from assets/me/page_me_common_function.json or built in code.
 * title and subtitle hold string resource names until MineViewModel resolves them; icon is a
 * drawable name; checked shows the entry's dot.
 */
class ContentCardItem {
    var key: String = ""
    var title: String = ""
    var subtitle: String = ""
    var icon: String = ""
    var route: String = ""
    var type: String = ""
    var tag: String = ""
    var sortOrder: Int = 0
    var checked: Boolean = false
    var enabled: Boolean = true
    var hasUpdate: Boolean = false
    var isHidden: Boolean = false
}
