/*
 * Describes one privilege through Android resource IDs for its icon, title and description.
 */
package com.galtenor.kxqp.ui.vip2.bean

data class VipPrivilegeBean(
    val iconResId: Int,
    val titleResId: Int,
    val descriptionResId: Int
)
