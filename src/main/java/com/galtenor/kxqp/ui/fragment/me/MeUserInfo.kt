/*
 * Holds a user's icon and name; both default to empty strings.
 */
package com.galtenor.kxqp.ui.fragment.me

data class MeUserInfo(
    val icon: String = "",
    val name: String = "",
)
