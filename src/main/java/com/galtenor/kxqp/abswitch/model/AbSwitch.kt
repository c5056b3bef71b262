/*
 * Immutable record of one switch: name, usable-branch bitmask, preset branch.
 */
package com.galtenor.kxqp.abswitch.model

data class AbSwitch(
    val abName: String,
    val branchUsable: Int,
    val selectedBranchNumber: Int
)
