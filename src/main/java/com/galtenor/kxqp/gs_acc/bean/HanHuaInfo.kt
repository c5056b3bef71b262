/*
 * Mutable record of package, title, content, vc and showTime, both numbers defaulting to zero.
 */
package com.galtenor.kxqp.gs_acc.bean

data class HanHuaInfo(var pkg: String?, var title: String?, var content: String?, var vc: Int = 0, var showTime: Int = 0)
