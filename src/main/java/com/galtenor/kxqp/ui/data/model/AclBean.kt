/*
 * Plain holder for three nullable string lists, each of which stays null until assigned.
 */
package com.galtenor.kxqp.ui.data.model

class AclBean {
    var bypassList: List<String>? = null
    var dlList: List<String>? = null
    var siList: List<String>? = null
}
