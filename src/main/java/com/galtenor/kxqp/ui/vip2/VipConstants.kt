/*
 * Holds one constant, version, fixed at 1.
 */
package com.galtenor.kxqp.ui.vip2

object VipConstants {
	val version = 1
}
