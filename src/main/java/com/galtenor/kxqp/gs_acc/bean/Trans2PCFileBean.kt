/*
 * Describes one file for transfer to a PC: its size, owning game id, a type tag from the companion
 * constants, path, checksum and progress. Only fileSize is in the constructor, so equals and
 * hashCode compare just that.
 */
package com.galtenor.kxqp.gs_acc.bean

data class Trans2PCFileBean(
    var fileSize: Long
) {
    companion object {
        const val FILE_TYPE_BASE_APK = "base"
        const val FILE_TYPE_SPLIT_APK = "split"
        const val FILE_TYPE_OBB = "obb"
        const val FILE_TYPE_USER_DATA_INNER = "user_data_inner"
        const val FILE_TYPE_USER_DATA_EXTERNAL = "user_data_external"
    }

    var belongToGame: Long = 0
    var id:Long = 0

    var fileName: String = ""
    var fileType: String = ""
    var filePath: String = ""
    var needZip: Boolean = false
    var fileCount: Int = 1
    var fileMd5: String = ""

    var transferredSize: Long = 0

    /**
     * A path ending in a slash, such as "obb/", counts as a directory.
     */
    fun isDirectory(): Boolean {
        return filePath.endsWith("/")
    }
}
