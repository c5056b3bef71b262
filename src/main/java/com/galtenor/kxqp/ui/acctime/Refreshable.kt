/*
 * Lets a host ask a tab fragment to reload without knowing its concrete class.
 */
package com.galtenor.kxqp.ui.acctime

/**
 * 时长明细页面Tab Fragment的刷新接口
 */
interface Refreshable {
    fun refresh()
}
