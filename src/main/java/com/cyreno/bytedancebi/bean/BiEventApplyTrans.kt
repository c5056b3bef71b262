/*
 * Data bean holding a required success flag plus optional failure reason and entrance type.
 */
package com.cyreno.bytedancebi.bean

import com.cyreno.bytedancebi.base.AppBaseInfo

data class BiEventApplyTrans(
    val is_succeed: String
) : AppBaseInfo() {
    var failure_reason: String? = null
    var entrance_type: String? = null
}
