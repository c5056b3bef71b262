package com.galtenor.kxqp.gs_acc.bean

/**
 * file count info
 */
data class FileCountInfo(val fileTotalSize: Long, val fileCount: Int)
