/*
 * Describes one package's download: a single APK's URL, md5, length and version, flags stored as
 * 0/1 integers, an optional split-APK set and optional OBB files. Equality and hashing, here and
 * in the nested classes, use only the constructor name. Two responses for the same pkg are
 * therefore equal whatever their other fields hold.
 */
package com.galtenor.kxqp.download.bean

data class DownloadResponse(
    val pkg: String
) {
    var length: Long = 0
    var md5: String = ""
    var url: String = ""
    var ver: Long = 0
    var vn: String = ""

    /**
     * 0：远程版本无此包 1：远程版本有此包
     */
    var ishas: Int = 0


    /**
     * 0:不支持当前CPU 1：支持当前CPU
     */
    var apkCpu: Int = 0

    /**
     * 当前版本是否上架
     * 0:下架中 1：上架中
     */
    var online: Int = 0

    /**
     * 游戏支持的国家地区
     */
    var area: List<String>? = null


    /**
     * 最低GMS版本
     */
    var lowgms: Int = 0

    /**
     * 是否强制更新
     * 0：选更 1：强更
     */
    var forceUpdate: Int = 0
    var isMulitApk: Int = 0
    var versionUpdatetime: String = ""
    var apkUpdateVersion: Long = 0
    var datafinderGameId: Int = 0
    /**
     * Null when the package has no split set; otherwise it holds a base Apk and an optional list
     * of further Apks.
     */
    var multiApk: MultiApk? = null
    /**
     * Carries the main and patch OBB descriptions, either of which may be null.
     */
    var obbInfo: ObbInfoWrapper? = null

    override fun toString(): String {
        return "DownloadResponse(pkg='$pkg', length=$length, md5='$md5', url='$url', ver=$ver, vn='$vn', ishas=$ishas, apkCpu=$apkCpu, online=$online, area=$area, lowgms=$lowgms, forceUpdate=$forceUpdate, isMulitApk=$isMulitApk, versionUpdatetime='$versionUpdatetime', apkUpdateVersion=$apkUpdateVersion, datafinderGameId=$datafinderGameId, multiApk=$multiApk, obbInfo=$obbInfo)"
    }

    /**
     * Matches the generated data-class rule, which also covers only pkg, because every other field
     * is a body property.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DownloadResponse) return false
        if (pkg != other.pkg) return false
        return true
    }

    override fun hashCode(): Int {
        return pkg.hashCode()
    }

    data class MultiApk(val name: String) {
        var base: Apk? = null
        var multi: List<Apk>? = null

        /**
         * Prints only name, so base and multi never appear in logs.
         */
        override fun toString(): String {
            return "MultiApk(name=$name)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MultiApk) return false
            if (name != other.name) return false
            return true
        }

        override fun hashCode(): Int {
            return name.hashCode()
        }
    }

    /**
     * One APK file of a split set; name alone decides equality.
     */
    data class Apk(val name: String) {
        var length: Long = 0
        var md5: String = ""
        var url: String = ""
        var type: String = ""
        override fun toString(): String {
            return "Apk(name='$name', length=$length, md5='$md5', url='$url', type='$type')"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Apk) return false
            if (name != other.name) return false
            return true
        }

        override fun hashCode(): Int {
            return name.hashCode()
        }
    }
}
