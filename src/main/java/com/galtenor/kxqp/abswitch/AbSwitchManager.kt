/*
 * Keeps an in-memory table of A/B switches, each with a bitmask of usable branches and a preset
 * branch, and tracks which branch each name was last selected on. The defaults load once, when the
 * object is first touched.
 */
package com.galtenor.kxqp.abswitch

import com.galtenor.kxqp.abswitch.model.AbSwitch
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

object AbSwitchManager {
    private val switches = ConcurrentHashMap<String, AbSwitch>()
    private val selectedBranches = ConcurrentHashMap<String, Int>()
    private val enabledKeys = Collections.synchronizedList(ArrayList<String>())

    init {
        initDefaults()
    }

    fun putSwitch(name: String, branchUsable: Int, selectedBranchNumber: Int = -1) {
        switches[name] = AbSwitch(name, branchUsable, selectedBranchNumber)
    }

    fun checkSwitch(name: String, branchNumber: Int): Boolean? {
        val sw = switches[name] ?: return null
        // Bit n of branchUsable allows branch n: with branchUsable 6 (binary 110), branches 1 and
        // 2 pass and branch 0 returns false.
        if ((1 shl branchNumber) and sw.branchUsable == 0) return false
        if (sw.selectedBranchNumber == branchNumber) return true
        // A usable branch that is not the preset one returns null, so the caller falls back to the
        // remote config.
        return null
    }

    fun selectBranch(name: String, branchNumber: Int) {
        // Swaps out the name's previous key in enabledKeys, so sequential calls leave one key per
        // name. Reselecting the same branch changes nothing.
        if (selectedBranches.containsKey(name)) {
            val previousBranchNumber = selectedBranches[name] ?: -1
            if (previousBranchNumber == branchNumber) return
            enabledKeys.remove(buildKey(name, previousBranchNumber))
        }
        selectedBranches[name] = branchNumber
        enabledKeys.add(buildKey(name, branchNumber))
    }

    fun getEnabledKeys(): List<String> = enabledKeys

    private fun initDefaults() {
        putSwitch("", 16, 4)
        putSwitch("", 4, 2)
        putSwitch("", 0)
        putSwitch("", 2, 1)
        putSwitch("", 2, 1)
        putSwitch("", 2, 1)
        putSwitch("", 2, 1)
        putSwitch("", 4, 2)
        putSwitch("", 4, 2)
    }
}
