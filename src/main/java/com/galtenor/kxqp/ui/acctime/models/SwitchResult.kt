/*
 * Holds one Long value named result, with data class equality and copy.
 */
package com.galtenor.kxqp.ui.acctime.models

data class SwitchResult(val result: Long)
