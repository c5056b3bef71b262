/*
 * Pairs a package name with a non-accelerated state string. Both checks compare accState to exact
 * constants, so the default empty string and STATE_DIS_ACC make both checks false.
 */
package com.galtenor.kxqp.gs_acc.manager

data class DisAccGame(var pkg: String, var accState: String = "") {

    companion object {
        /**
         * 未加速
         */
        const val STATE_DIS_ACC = "select_disACC"

        /**
         * 真实未加速
         */
        const val STATE_PROCESS_DIS_ACC = "process_disAcc"

        /**
         * vpn设置导致的未加速
         */
        const val STATE_VPN_SET_DIS_ACC = "vpn_set_process_disAcc"
    }

    fun isRealDisAcc(): Boolean {
        return accState == STATE_PROCESS_DIS_ACC
    }

    fun isVpnDisAcc(): Boolean {
        return accState == STATE_VPN_SET_DIS_ACC
    }
}
