/*
 * Holds the mini program entries in a list that starts empty rather than null.
 */
package com.galtenor.kxqp.ui.data.model

class WXMiniProgramConfig {
    var list: MutableList<WXMiniProgram> = mutableListOf()
}
