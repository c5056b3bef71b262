/*
 * Gson model holding per-package game attribute entries from the "list" key, plus a separate
 * aclPublic entry.
 */
package com.galtenor.kxqp.ui.data.model

import com.google.gson.annotations.SerializedName

// 代表着游戏的加固、防检测，签名信息以及禁止开启acl的游戏
class PkgAttrBeanWrapper {
    @SerializedName("list")
    var pkgAttrBeans: MutableList<PkgAttrBean>? = null
    var aclPublic: PkgAttrBean.GameAcl? = null

    /**
     * Data-class equality and hashing use only pkg, not the mutable fields declared in the body.
     */
    data class PkgAttrBean(val pkg: String) {
        var apkAttr: Int = 0
        var signCheckFail: Int = 0
        // 多盒全局游戏黑名单
        var aclPkg: GameAcl? = null

        class GameAcl {
            var game: AclBean? = null
        }
    }
}
