/*
 * Carries a required is_succeed string plus optional entrance type and failure reason, on top of
 * AppBaseInfo fields.
 */
package com.mibelor.bytedancebi.bean

import com.mibelor.bytedancebi.base.AppBaseInfo

data class BiEventApplyTrans(
    val is_succeed:String
):AppBaseInfo() {

    //入口类型
    var entrance_type:String?=null
    //失败原因
    var failure_reason:String?=null

}
