/*
 * Manages ACL rule files. Each file holds named domain lists under "[:name]" headers and ends with
 * an "#[end]" marker, and this code writes them, reads them back and picks which file path to hand
 * out. generateAcl writes to a ".bak" sibling, compares MD5 with the current file and renames over
 * it, tracking per-path state in cache. rebuildAclIfAbsent loads the generated lists and probes
 * each detect host with NodeDetector on a background coroutine. It moves domains between the DL
 * and DI sets and writes a custom file, which getZsAclFilePath prefers for 90 seconds. When
 * neither a fresh custom file nor a complete generated file exists, default files copied from
 * assets are used.
 */
package com.galtenor.kxqp.gs_acc.manager

import android.content.Context
import android.os.SystemClock
import android.util.Log
import com.galtenor.kxqp.gs_acc.consts.GameSourceConfig
import com.galtenor.kxqp.gs_acc.util.CloseUtil
import com.galtenor.kxqp.gs_acc.util.FileUtil
import com.galtenor.kxqp.gs_acc.util.SPAESUtil
import com.galtenor.kxqp.helper.NodeDetector
import com.zero.support.core.AppContextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import org.apache.commons.io.input.ReversedLinesFileReader
import org.json.JSONObject
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

object ZsAclManager {

    private const val EVENT_NAME = "acc_acl"

    /**
     * Section headers written by writeAcl; parseAclFromFile treats any trimmed line starting with
     * "[:" and ending with "]" as a header, so other names produced by convertToZsKey round-trip
     * too.
     */
    const val GAME = "[:game]"
    const val SNI = "[:sni]"
    const val DL = "[:dl]"
    const val DI = "[:di]"
    const val WS = "[:ws]"
    const val SI = "[:si]"
    /**
     * Written as the final line of every generated file; a file whose last line differs is treated
     * as incomplete, so a half-written file is never handed out.
     */
    private const val ACL_END_LINE = "#[end]"

    /**
     * Appended to default file names, e.g. "ss_game.acl" becomes "ss_game.acl.0"; changing it
     * makes the exists check fail, so a fresh copy is taken from assets.
     */
    private const val DEFAULT_ACL_VERSION = 0

    /**
     * Per-path write states stored in cache; STATE_SUCCESS lets generateAcl skip rewriting while
     * the target exists, STATE_FAILURE leaves the next call free to retry.
     */
    private const val STATE_WRITING = 1
    private const val STATE_SUCCESS = 2
    private const val STATE_FAILURE = 3

    private const val TAG = "ZsAclManager"

    /**
     * Keyed by backup path (target path plus ".bak"), valued by STATE_* codes; held only in
     * memory, so a new process rewrites files again.
     */
    private val cache = ConcurrentHashMap<String, Int>()

    /**
     * Keyed by custom file name such as "vending-1"; rebuildAclIfAbsent looks here first before
     * parsing the generated file.
     */
    private val customAcl by lazy { ConcurrentHashMap<String, LinkedHashMap<String, HashSet<String>>>(8) }

    /**
     * Custom file name to written custom ACL path; an empty string is stored when generation
     * fails, which getZsAclFilePath treats as absent through isNullOrBlank.
     */
    private val customAclPath by lazy { ConcurrentHashMap<String, String>(8) }

    /**
     * elapsedRealtime of the last custom write per name; getCustomZsAclFilePath stops returning
     * the path 90 seconds after it.
     */
    private val customAclGenerateTime by lazy { ConcurrentHashMap<String, Long>(8) }

    /**
     * Names whose detection pass has finished; once present, rebuildAclIfAbsent skips probing for
     * the rest of the process.
     */
    private val checked by lazy { ConcurrentHashMap<String, Boolean>(8) }

    /**
     * One latch per name while a pass runs; putIfAbsent lets only the first concurrent caller
     * start a pass.
     */
    private val rebuildAclWaiter by lazy { ConcurrentHashMap<String, CountDownLatch>(8) }


    /**
     * 创建自定义的acl文件
     */
    @JvmStatic
    fun rebuildAclIfAbsent(aclType: String, urls: Map<String, Map<String, String>>?) {
        val context = AppContextHolder.application() ?: return
        val vip = SPAESUtil.getInstance().checkVip(context)
        // urls is keyed by tier ("vip" or "common"); each inner entry maps a host probed by
        // NodeDetector to the domain moved between the DL and DI lists.
        val detectMap = if (vip) urls?.get("vip") else urls?.get("common")
        if (detectMap.isNullOrEmpty()) {
            // With nothing to probe for this tier, the custom path is forgotten so
            // getZsAclFilePath falls back to the generated or default file.
            if (customAclPath.isNotEmpty()) {
                //删除旧的自定义acl
                val fileName = getCustomAclFileName(aclType, SPAESUtil.getInstance().checkVip(context))
                customAclPath.remove(fileName)
            }
            return
        }
        val aclFileName = getCustomAclFileName(aclType, vip)

        // parseAclFromFile returns null when the generated file is missing, unreadable or lacks
        // the end marker, and then nothing is rebuilt.
        val aclMap = customAcl[aclFileName]
            ?: parseAclFromFile(context, aclType, vip) ?: run {
                Log.e(TAG, "rebuildAclIfAbsent: acl not created")
                return
            }

        // Both DL and DI sections must exist, since every probe result moves a domain from one to
        // the other.
        val dlSet = aclMap[DL] ?: return
        val diSet = aclMap[DI] ?: return

        val latch = CountDownLatch(1)
        // A non-null previous latch means a pass for this name is already running, so this call
        // returns without probing.
        if (rebuildAclWaiter.putIfAbsent(aclFileName, latch) != null) {
            return
        }

        // Already checked: the just-registered latch is withdrawn and released so it never blocks
        // anyone.
        if (checked.containsKey(aclFileName)) {
            rebuildAclWaiter.remove(aclFileName, latch)
            latch.countDown()
            return
        }
        // Runs on GlobalScope, so this method returns before probing ends and the work outlives
        // the caller.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // Set only when add or remove actually changes a set, so a pass that confirms the
                // current layout does not rewrite the file.
                val flag = AtomicBoolean(false)
                try {
                    // One async probe per entry runs in parallel and awaitAll waits for all; if
                    // one throws, the rest are cancelled, the error is logged, and changes already
                    // applied are still written.
                    coroutineScope { detectMap.map { item ->
                        async(Dispatchers.IO) {
                            NodeDetector.refresh(item.key, 5000)
                            // Bypass host: its domain leaves DL and joins DI, e.g. "x" in dl only
                            // becomes "x" in di only, with flag set.
                            if (NodeDetector.isBypass(item.key)) {
                                Log.d(TAG, "rebuildAclIfAbsent bypass: ${item.key} - ${item.value}")
                                // The async blocks run concurrently on IO threads and the sets are
                                // plain HashSets, so every mutation locks aclMap.
                                synchronized(aclMap) {
                                    if (dlSet.remove(item.value)) {
                                        flag.set(true)
                                    }
                                    if (diSet.add(item.value)) {
                                        flag.set(true)
                                    }
                                }
                            } else {
                                // Not bypassed: the opposite move, into DL and out of DI.
                                Log.d(TAG, "rebuildAclIfAbsent proxy: ${item.key} - ${item.value}")
                                synchronized(aclMap) {
                                    if (dlSet.add(item.value)) {
                                        flag.set(true)
                                    }
                                    if (diSet.remove(item.value)) {
                                        flag.set(true)
                                    }
                                }
                            }
                        }
                    }.awaitAll() }
                } catch (e: Exception) {
                    Log.e(TAG, "rebuildAclIfAbsent: $e")
                }
                Log.d(TAG, "rebuildAclIfAbsent acl changed: ${flag.get()}")
                if (flag.get()) {
                    // generateCustomAcl returns null on failure, stored as an empty path that
                    // readers ignore.
                    customAclPath[aclFileName] = generateCustomAcl(context, aclFileName, aclMap).orEmpty()
                    customAclGenerateTime[aclFileName] = SystemClock.elapsedRealtime()
                }
                // Reached even when probing threw, because the inner catch swallows it, so a
                // failed pass is not retried in this process.
                checked[aclFileName] = true
            } catch (e: Exception) {
                Log.e(TAG, "rebuildAclIfAbsent: $e")
            } finally {
                // Always releases the latch and removes the waiter entry, so a later call is not
                // shut out by a finished or failed pass.
                latch.countDown()
                rebuildAclWaiter.remove(aclFileName)
            }
        }
    }

    /**
     * ss默认规则路径
     */
    @JvmStatic
    @Synchronized
    fun getSsDefaultAclFilePath(context: Context, aclType: String): String {
        // Only the two AclName values pick vending assets; every other aclType gets the game
        // asset.
        val defaultAclFileName = when (aclType) {
            AclName.VENDING -> "ss_vending.acl"
            AclName.BROWSER_VENDING -> "ss_browser_vending.acl"
            else -> "ss_game.acl"
        }
        val file = File(getDefaultAclFilePath(context, defaultAclFileName))
        // The asset is copied once; later calls return the existing copy. @Synchronized keeps two
        // threads from copying into the same file at once.
        if (file.exists()) {
            return file.absolutePath
        }
        try {
            context.assets.open("acl/$defaultAclFileName").use { defaultAcl ->
                FileOutputStream(file).use { out ->
                    defaultAcl.copyTo(out)
                    return file.absolutePath
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "getSsDefaultAclFilePath: $e")
            // A partial copy is deleted so the next call retries instead of returning a truncated
            // file.
            file.delete()
        }
        // Empty string tells callers no default file is available.
        return ""
    }

    /**
     * zs默认规则路径
     */
    @Synchronized
    private fun getZsDefaultAclFilePath(context: Context, aclType: String): String {
        // Same lookup-or-copy as getSsDefaultAclFilePath but with zs asset names; used as the last
        // fallback of getZsAclFilePath.
        val defaultAclFileName = when (aclType) {
            AclName.VENDING -> "zs_vending.acl"
            AclName.BROWSER_VENDING -> "zs_browser_vending.acl"
            else -> "zs_game.acl"
        }
        val file = File(getDefaultAclFilePath(context, defaultAclFileName))
        if (file.exists()) {
            return file.absolutePath
        }
        try {
            context.assets.open("acl/$defaultAclFileName").use { defaultAcl ->
                FileOutputStream(file).use { out ->
                    defaultAcl.copyTo(out)
                    return file.absolutePath
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "getZsDefaultAclFilePath: $e")
            file.delete()
        }
        return ""
    }

    private fun getCustomZsAclFilePath(aclType: String, vip: Boolean): String? {
        val aclFileName = getCustomAclFileName(aclType, vip)
        val time = customAclGenerateTime[aclFileName]
        if (time != null) {
            // Expiry example: written at 10_000 ms and asked at 100_000 ms gives 90_000, so null
            // is returned. With no recorded time the stored path, if any, is returned as is.
            if (SystemClock.elapsedRealtime() - time >= 90_000) {
                return null
            }
        }
        return customAclPath[aclFileName]
    }

    /**
     * 文件最后一行为结束标记时才解析
     */
    private fun parseAclFromFile(context: Context, aclType: String, vip: Boolean): LinkedHashMap<String, HashSet<String>>? {
        val file = File(getAclFilePath(context, aclType, vip))
        if (file.exists()) {
            try {
                // Reading backwards fetches only the last line, checking the end marker without
                // scanning the whole file.
                ReversedLinesFileReader(file, Charsets.UTF_8).use {
                    val endLine = it.readLine()
                    if (endLine != ACL_END_LINE) {
                        Log.e(TAG, "parseAclFromFile endLine: $endLine")
                        return null
                    }
                }
                val aclMap = LinkedHashMap<String, HashSet<String>>()
                val reader = file.inputStream().reader().buffered(8 * 1024)
                reader.useLines { lines ->
                    var listName: String? = null
                    // Trimmed lines that are blank or start with "#" are dropped, which also drops
                    // the "#[end]" marker itself.
                    lines.map { it.trim() }
                        .filterNot { it.isEmpty() || it.startsWith("#") }
                        .forEach { line ->
                            if (line.startsWith("[:") && line.endsWith("]")) {
                                // A repeated header replaces its earlier set with a new empty one.
                                listName = line
                                aclMap[line] = HashSet()
                            } else {
                                // Domain lines before the first header have no section and are
                                // discarded.
                                listName?.let {
                                    if (line.isNotEmpty()) {
                                        aclMap[it]?.add(line)
                                    }
                                }
                            }
                        }
                }
                // Only IOException is caught; other exceptions reach the caller.
                return aclMap
            } catch (e: IOException) {
                Log.e(TAG, "parseAclFromFile: $e")
            }
        }
        return null
    }

    /**
     * 优先使用自定义acl，其次是完整的已生成acl，否则使用默认acl
     */
    @Synchronized
    fun getZsAclFilePath(context: Context, aclType: String, vip: Boolean): String {
        // Order of preference: an unexpired, non-blank custom path, then the generated file if
        // complete, then the asset default.
        val customAclFilePath = getCustomZsAclFilePath(aclType, vip)
        if (!customAclFilePath.isNullOrBlank()) {
            return customAclFilePath
        }
        // Stays blank only when the last line is the end marker and reading succeeded.
        var error = ""
        val file = File(getAclFilePath(context, aclType, vip))
        if (file.exists()) {
            try {
                ReversedLinesFileReader(file, Charsets.UTF_8).use {
                    val endLine = it.readLine()
                    if (endLine != ACL_END_LINE) {
                        error = "end line error:$endLine"
                    }
                }
            } catch (e: IOException) {
                Log.e(TAG, "getZsAclFilePath: $e")
                error = "parse error:${e.message}"
            }
            if (error.isBlank()) {
                return file.absolutePath
            }
        }
        // May return "" if the asset copy fails.
        return getZsDefaultAclFilePath(context, aclType)
    }

    @JvmStatic
    fun parseAcl(json: JSONObject, aclMap: LinkedHashMap<String, HashSet<String>>) {
        // Merges a JSON object of string arrays into aclMap, e.g. {"bypass_list":["a",""]} adds
        // only "a" to the "[:di]" set. A key with no array still creates an empty section, and
        // existing sets are extended, not replaced.
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val listName = convertToZsKey(key)
            val set = HashSet<String>()
            json.optJSONArray(key)?.takeIf { it.length() > 0 }?.let {
                for (i in 0 until it.length()) {
                    it.optString(i).takeIf { domain -> domain.isNotBlank() }?.let { domain ->
                        set.add(domain)
                    }
                }
            }
            val old = aclMap[listName]
            if (old == null) {
                aclMap[listName] = set
            } else {
                old.addAll(set)
            }
        }
    }

    @JvmStatic
    fun append(key: String, list: HashSet<String>, originAcl: LinkedHashMap<String, HashSet<String>>): Serializable? =
        originAcl[key]?.addAll(list)
            ?: originAcl.put(key, list)

    /**
     * Writes the non-VIP generated file for aclType.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun generateAcl(context: Context, aclType: String, acl: LinkedHashMap<String, HashSet<String>>) {
        generateAcl(context, aclType, false, acl)
    }

    /**
     * Writes the VIP generated file, named with the "zs_vip_" prefix.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun generateVipAcl(context: Context, aclType: String, acl: LinkedHashMap<String, HashSet<String>>) {
        generateAcl(context, aclType, true, acl)
    }

    @Throws(IOException::class)
    private fun generateAcl(context: Context, aclType: String, vip: Boolean, acl: LinkedHashMap<String, HashSet<String>>) {
        val aclFilePath = getAclFilePath(context, aclType, vip)
        val backupFilePath = aclFilePath + ".bak"
        if (cache[backupFilePath] == STATE_WRITING) {
            Log.e(TAG, "generateAcl: writing")
            return
        }
        // Once recorded as written and still present, the file is not rewritten in this process,
        // so later acl content is ignored until the file is deleted.
        if (cache[backupFilePath] == STATE_SUCCESS && File(aclFilePath).exists()) {
            Log.e(TAG, "generateAcl: $backupFilePath created")
            return
        }
        // Runs before the try, so an IOException from recreateFile reaches the caller; failures
        // inside the try are caught and recorded instead.
        val backupFile = recreateFile(backupFilePath)
        var writer: BufferedWriter? = null
        try {
            writer = BufferedWriter(OutputStreamWriter(FileOutputStream(backupFile), "UTF-8"))
            // Sections go out in the LinkedHashMap's insertion order.
            acl.forEach { (key, value) ->
                writeAcl(writer, key, value)
            }
            writer.write(ACL_END_LINE)
            // Flushed before hashing and renaming so the backup holds every written byte.
            writer.flush()

            val aclFile = File(aclFilePath)
            if (aclFile.exists()) {
                val origin = FileUtil.computeFileMd5(aclFile.absolutePath)
                val backup = FileUtil.computeFileMd5(backupFile.absolutePath)
                // Identical content: the backup is dropped and the existing file kept.
                if (origin == backup) {
                    Log.e(TAG, "generateAcl: equals $aclType $vip")
                    backupFile.delete()
                    cache[backupFilePath] = STATE_SUCCESS
                    return
                }
                // Between this delete and the rename no target exists; a reader in that gap falls
                // back to the default file.
                aclFile.delete()
            }
            val result = backupFile.renameTo(aclFile)
            // A failed rename records STATE_FAILURE, so the next call rewrites instead of
            // skipping.
            cache[backupFilePath] = if (result) {
                STATE_SUCCESS
            } else {
                STATE_FAILURE
            }
        } catch (e: Exception) {
            cache[backupFilePath] = STATE_FAILURE
            Log.e(TAG, "generateAcl: $e")
        } finally {
            CloseUtil.CloseQuietly(writer)
        }
    }

    @Throws(IOException::class)
    private fun generateCustomAcl(context: Context, aclType: String, acl: LinkedHashMap<String, HashSet<String>>): String? {
        val aclFilePath = getCustomAclFilePath(context, aclType)
        val backupFilePath = aclFilePath + ".bak"
        if (cache[backupFilePath] == STATE_WRITING) {
            Log.e(TAG, "generateCustomAcl: writing")
            return aclFilePath
        }
        val backupFile = recreateFile(backupFilePath)
        var writer: BufferedWriter? = null
        try {
            writer = BufferedWriter(OutputStreamWriter(FileOutputStream(backupFile), "UTF-8"))
            acl.forEach { (key, value) ->
                writeAcl(writer, key, value)
            }
            writer.write(ACL_END_LINE)
            writer.flush()

            val aclFile = File(aclFilePath)
            if (aclFile.exists()) {
                val origin = FileUtil.computeFileMd5(aclFile.absolutePath)
                val backup = FileUtil.computeFileMd5(backupFile.absolutePath)
                if (origin == backup) {
                    Log.e(TAG, "generateCustomAcl: equals $aclType")
                    backupFile.delete()
                    cache[backupFilePath] = STATE_SUCCESS
                    return aclFilePath
                }
                aclFile.delete()
            }
            val result = backupFile.renameTo(aclFile)
            cache[backupFilePath] = if (result) {
                STATE_SUCCESS
            } else {
                STATE_FAILURE
            }
        } catch (e: Exception) {
            cache[backupFilePath] = STATE_FAILURE
            Log.e(TAG, "generateCustomAcl: $e")
            return null
        } finally {
            CloseUtil.CloseQuietly(writer)
        }
        return aclFilePath
    }

    @Throws(IOException::class)
    private fun writeAcl(writer: BufferedWriter, key: String, list: HashSet<String>) {
        writer.write(key)
        list.forEach { value ->
            writer.newLine()
            writer.write(value)
        }
        if (key == DL) {
            DetectNodeManager.getDownDetectDomain().takeIf { !it.isNullOrBlank() }?.let { value ->
                writer.newLine()
                writer.write(value)
            }
        } else if (key == SI) {
            DetectNodeManager.getLoginDetectDomain().takeIf { !it.isNullOrBlank() }?.let { value ->
                writer.newLine()
                writer.write(value)
            }
        }
        writer.newLine()
        writer.newLine()
    }

    /**
     * Maps JSON list names to section headers, e.g. "proxy_list" to "[:game]"; unknown names are
     * wrapped, so "foo" becomes "[:foo]".
     */
    private fun convertToZsKey(listName: String): String {
        return when (listName) {
            "proxy_list" -> GAME
            "sni_list" -> SNI
            "bypass_list" -> DI
            "ws_list" -> WS
            "dl_list" -> DL
            "si_list" -> SI
            else -> "[:$listName]"
        }
    }

    /**
     * E.g. ("vending", true) gives "vending-1".
     */
    private fun getCustomAclFileName(aclType: String, vip: Boolean) = "$aclType-${if (vip) 1 else 0}"

    private fun getCustomAclFilePath(context: Context, aclType: String) = GameSourceConfig.getAclDir(context) + "zs_" + aclType + ".acl"

    /**
     * E.g. VIP "vending" gives "zs_vip_vending.acl" under the ACL directory.
     */
    private fun getAclFilePath(context: Context, aclType: String, vip: Boolean) = GameSourceConfig.getAclDir(context) + (if (vip) "zs_vip_" else "zs_") + aclType + ".acl"

    private fun getDefaultAclFilePath(context: Context, defaultAclFileName: String) = GameSourceConfig.getAclDir(context) + defaultAclFileName + "." + DEFAULT_ACL_VERSION

    /**
     * 重新生成新文件
     */
    @Throws(IOException::class, SecurityException::class)
    fun recreateFile(path: String): File {
        // Deletes any old file, creates missing parent directories and an empty file, so the
        // writer starts from nothing.
        val file = File(path)
        // 如果文件已经存在，先删除它
        if (file.exists()) {
            file.delete()
        }
        file.parentFile?.mkdirs()
        if (!file.exists()) {
            file.createNewFile()
        }
        return file
    }

    /**
     * aclType values that select vending asset files; every other value maps to the game defaults.
     */
    object AclName {
        const val VENDING = "vending"
        const val BROWSER_VENDING = "browser_vending"
    }
}
