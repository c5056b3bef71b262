/*
 * Tracks, checks and installs games that come either as one APK or as a base APK plus split APKs.
 * Download size, progress and completeness are worked out per path from the records returned by
 * GameInfoUtil.queryDownloadInfo. Where no record exists, the length of the file already on disk
 * is used instead. buildDownloadTasks turns a server response into one task per file: the base
 * goes to the package's base APK path, and each split goes into the game cache dir as
 * "split_<name>.apk", the same name patterns that deleteSplitApks and hasSplitApks later scan for.
 * installSplitApks streams every .apk in a folder into one PackageInstaller session and commits
 * it, while one shared loading dialog is shown and dismissed through posts to the main thread.
 */
package com.galtenor.kxqp.download.split

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageInstaller
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.galtenor.kxqp.download.bean.ApkSource
import com.galtenor.kxqp.download.bean.DefaultApkSource
import com.galtenor.kxqp.download.bean.DownloadResponse
import com.galtenor.kxqp.download.bean.NormalFileDescriptor
import com.galtenor.kxqp.download.plugin.GameDecorate
import com.galtenor.kxqp.gs.thpool.ThreadPool
import com.galtenor.app.util.LogUtil
import com.galtenor.kxqp.support.GlobalDownloadSupport
import com.galtenor.kxqp.ui.data.model.GameInfo
import com.galtenor.kxqp.ui.dialog.LoadingDialog
import com.galtenor.kxqp.util.AppInstallChecker
import com.galtenor.kxqp.util.FileUtil
import com.galtenor.kxqp.util.GameInfoUtil
import com.cyreno.rapid.R
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/** Split-APK downloads and installs; an object, so that Java and Kotlin callers both name it. */
object SplitInstaller {

/**
 * The one dialog shared by the show and dismiss paths; it is only read or written inside
 * main-thread posts, so creation and dismissal run in the order they were posted.
 */
private var installingDialog: LoadingDialog? = null

/**
 * Returns false only when downPath is null or empty and downPathList is also null or empty; a
 * non-empty downPath, or a non-empty list, gives true.
 */
@JvmStatic
fun hasNoDownloadPath(gameInfo: GameInfo): Boolean {
    val downPath = gameInfo.downPath
    if (downPath.isNullOrEmpty()) {
        val splitApkPathList: List<String>? = gameInfo.downPathList
        if (splitApkPathList == null || splitApkPathList.isEmpty()) {
            return false
        }
    }
    return true
}

/**
 * 获取游戏下载大小，支持split下载
 * 获取 downPathList 中的所有apk下载数据库的长度总和
 * @return
 * downPathList 为空时：
 * 1、给downPath为空，直接返回0；
 * 2、downPath不为空，则获取 downPath 对应的下载长度；
 * downPathList不为空时：
 * 1、downBean 不为空，则从 downBean 中获取下载长度；
 * 2、downBean 为空，则从 filePath 为路径的文件获取长度；
 * 3、对于 1、2 分析的数据求和；
 */
@JvmStatic
fun getTotalDownloadLength(context: Context, gameInfo: GameInfo): Long {
    val splitApkPathList = gameInfo.downPathList
    var length = 0L
    if ((splitApkPathList.isNullOrEmpty()) && gameInfo.downPath.isNullOrEmpty()) {
        return length
    }
    // The single downPath record is used when there is no split list, and also for OBB downloads
    // even if a list exists; a missing record or missing mDownInfo leaves the result at 0.
    if (splitApkPathList.isNullOrEmpty() || gameInfo.isDownloadObb) {
        val downBean = GameInfoUtil.queryDownloadInfo(context, gameInfo.downPath)
        if (downBean != null && downBean.mDownInfo != null) {
            length = downBean.mDownInfo.size
        }
    } else {
        for (filePath in splitApkPathList) {
            val downBean = GameInfoUtil.queryDownloadInfo(context, filePath)
            val size = downBean?.mDownInfo?.size
            LogUtil.d("DownloadUtil", "getTotalDownloadLength, filPath: ${filePath}, " +
                    "downBean: ${downBean}, size: ${size}")
            // For each split, the record's expected size wins; with no record, the bytes already
            // on disk count, and a missing file adds nothing. For example, records of 40 and 10
            // plus an unrecorded 5-byte file give 55.
            if (downBean != null && downBean.mDownInfo != null) {
                length += downBean.mDownInfo.size
            } else {
                val file = File(filePath)
                if (file.exists()) {
                    length += file.length()
                }
            }
        }
        LogUtil.d("DownloadUtil", "getTotalDownloadLength, length=${length}")
    }
    return length
}
/**
 * 获取游戏下载大小，支持split下载
 * 获取 downPathList 中的所有apk下载数据库的长度总和
 * @return
 * 1、downPathList 为空时，给 downPath 为空，直接返回0；
 * 2、downPath 不为空，则获取 downPath 对应的当前下载长度；
 * 3、downPathList 不为空，则获取其中所有的路径对应的下载数据库；
 * 3.1、下载数据库不为空，则从下载数据库获取当前长度；
 * 3.2、下载数据库为空，则给定路径文件存在时，从其中获取长度；
 * 4、对于3中加起来即为总大小；
 */
@JvmStatic
fun getCurrentDownloadLength(context: Context, gameInfo: GameInfo) : Long {
    val splitApkPathList = gameInfo.downPathList
    var length = 0L
    if ((splitApkPathList.isNullOrEmpty()) && gameInfo.downPath.isNullOrEmpty()) {
        return length
    }
    // Chooses its branch the same way as getTotalDownloadLength, but sums currentPos, the bytes
    // fetched so far, so the two results pair up as progress and total.
    if (splitApkPathList.isNullOrEmpty() || gameInfo.isDownloadObb) {
        val downBean = GameInfoUtil.queryDownloadInfo(context, gameInfo.downPath)
        if (downBean != null) {
            length = downBean.currentPos
        }
    } else {
        for (filePath in splitApkPathList) {
            val downBean = GameInfoUtil.queryDownloadInfo(context, filePath)
            LogUtil.d("DownloadUtil", "getCurrentDownloadLength, filPath: ${filePath}, " +
                    "downBean: ${downBean}, currPos: ${downBean?.currentPos}")
            if (downBean != null) {
                length += downBean.currentPos
            } else {
                val file = File(filePath)
                if (file.exists()) {
                    length += file.length()
                }
            }
        }
        LogUtil.d("DownloadUtil", "getCurrentDownloadLength, length=${length}")
    }
    return length
}

/**
 * 下载是否完成
 * @return true 下载完成
 *
 * 判断逻辑，base apk必须下载完成
 * 再判断 splitApkPathList 是否为空判断是否完成
 * 1、不为空，则从后者判断是否下载完成
 * 2、为空，则判断前者 filePath 是否存在,且md5是否一致
 *
 */
@JvmStatic
fun isDownloadFinished(context: Context, gameInfo: GameInfo): Boolean {
    // The base APK must pass isApkValid first; if it fails, the result is false whatever the other
    // files hold.
    val baseApkPath = GameInfoUtil.getBaseApkPath(context, gameInfo.packageName)
    val baseApkValid = isApkValid(context, baseApkPath)
    if (baseApkValid) {
        val splitApkPathList = gameInfo.downPathList
        if (splitApkPathList.isNullOrEmpty()) {
            return isApkValid(context, gameInfo.downPath)
        } else {
            var count = 0
            splitApkPathList.forEach { filePath ->
                if (isApkValid(context, filePath)) {
                    count ++
                }
            }
            // Every split path must be valid; one failure among N leaves count below N, and the
            // method returns false.
            if (count == splitApkPathList.size) {
                return true
            }
        }
    }
    return false
}

/**
 * 根据下载数据库和文件判断一个文件是否有效
 * 文件存在 + 数据库MD5 = 文件实际MD5 有效
 */
fun isApkValid(context: Context, filePath: String?) : Boolean {
    // A null path is invalid.
    val filePath = filePath ?: return false
    val downBean = GameInfoUtil.queryDownloadInfo(context, filePath)
    // The MD5 comparison runs only when a record exists and reports isValid; a mismatch returns
    // false even if the file is present. Without such a record, validity rests only on the file
    // existing as a regular file.
    if (downBean != null && downBean.isValid) {
        val fileMD5 = FileUtil.computeFileMd5(filePath)
        if (!TextUtils.equals(fileMD5, downBean.mDownInfo.md5)) {
            return false
        }
    }
    val file = File(filePath)
    return file.isFile && file.exists()
}

@JvmStatic
fun buildDownloadTasks(it: DownloadResponse, context: Context): ArrayList<GameDecorate.GameDownInfo> {
    val infoList = ArrayList<GameDecorate.GameDownInfo>()
    // The value 1 selects split mode; any other value builds a single plain-APK task.
    if (it.isMulitApk == 1) {
        val multiApk = it.multiApk
        val base = multiApk?.base
        // A missing or zero-length base returns an empty list, so no split tasks are built either.
        if (null == base || base.length == 0L) {
            return infoList
        }
        //base.apk文件可下载
        val baseGameInfo = GameDecorate.GameDownInfo()
        baseGameInfo.ready = true
        val baseApkPath = GameInfoUtil.getBaseApkPath(context, it.pkg)
        baseGameInfo.initialize(it.pkg, base.length, base.md5, base.url, it.ver, baseApkPath)
        if(it.ishas == 1){
            baseGameInfo.isHas = true
        }
        infoList.add(baseGameInfo)
        // The lambda parameter is named split, so it still refers to the DownloadResponse inside
        // this loop.
        it.multiApk?.multi?.forEach {split ->
            if (null == split) return@forEach
            val splitApkInfo = GameDecorate.GameDownInfo()
            splitApkInfo.ready = true
            val cacheDir = GameInfoUtil.getGameCacheDir(context, it.pkg)
            var filePath = cacheDir
            // The path is plain string concatenation, so the cache dir string must end with a
            // separator. For example, "/c/pkg/" + "split_abc.apk" lands inside the dir, while
            // "/c/pkg" would give "/c/pkgsplit_abc.apk", which the check below rejects.
            filePath += "split_" + split.name + ".apk"
            // Split names come from the response; a name with "../" resolves outside the cache
            // dir, so that split is logged and skipped while the other splits are still added.
            if (!isPathInsideDir(cacheDir, filePath)) {
                LogUtil.d("DownloadUtil", "buildDownloadTasks, invalid split name: ${split.name}")
                return@forEach
            }
            splitApkInfo.initialize(it.pkg, split.length, split.md5, split.url, it.ver, filePath)
            if(it.ishas == 1){
                splitApkInfo.isHas = true
            }
            infoList.add(splitApkInfo)
        }
    }
    else  {
        //普通APK包的下载
        val gameInfo = GameDecorate.GameDownInfo()
        gameInfo.ready = false
        val baseApkPath = GameInfoUtil.getBaseApkPath(context, it.pkg)
        gameInfo.initialize(it.pkg, it.length, it.md5, it.url, it.ver, baseApkPath)
        if(it.ishas == 1){
            gameInfo.isHas = true
        }
        infoList.add(gameInfo)
    }
    return infoList
}

/**
 * Compares canonical paths, so ".." segments and symlinks are resolved before the prefix test.
 * Adding the separator stops "/a/bc" from matching the dir "/a/b". An IOException during
 * resolution counts as outside.
 */
private fun isPathInsideDir(dirPath: String, filePath: String): Boolean {
    return try {
        val dir = File(dirPath).canonicalPath
        val target = File(filePath).canonicalPath
        target.startsWith(if (dir.endsWith(File.separator)) dir else dir + File.separator)
    } catch (e: IOException) {
        false
    }
}

/**
 * Collects every regular file ending in ".apk" directly inside filePath, without descending into
 * subfolders; if none are found, no session is created and the dialog is only dismissed.
 */
fun installSplitApks(context: Context, filePath: String, packageName: String) {
    LogUtil.d("DownloadUtil", "install split apk  $filePath, pkg = $packageName")
    showInstallingDialog(context)
    val file = File(filePath)
    val list = arrayListOf<String>()
    file.listFiles()?.forEach {
        if (it.isFile) {
            val name = it.absolutePath
            if (name.endsWith(".apk")) {
                list.add(name)
            }
        }
    }
    if (list.size > 0) {
        var session: PackageInstaller.Session? = null
        try {
            val packageInstaller = context.packageManager.packageInstaller
            val params =
                PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
            params.setInstallLocation(PackageInfo.INSTALL_LOCATION_AUTO)
            // createSession returns the session id that openSession needs.
            val createSession = packageInstaller.createSession(params)
            LogUtil.d("DownloadUtil", "installSplitApk sessionID:$createSession")
            session = packageInstaller.openSession(createSession)
            val fileDescriptorList = arrayListOf<NormalFileDescriptor>()
            list.forEach {
                fileDescriptorList.add(NormalFileDescriptor(File(it)))
            }
            val source: ApkSource = DefaultApkSource(fileDescriptorList)
            while (source.nextApk()) {
                LogUtil.d(
                    "DownloadUtil",
                    "installSplitApk app = ${source.apkName}, lenth = ${source.apkLength}"
                )
                // Each APK is written under its own name with its declared length. fsync runs
                // before the output stream closes, so the bytes reach storage before commit.
                source.openApkInputStream().use { inputStream ->
                    session.openWrite(source.apkName, 0, source.apkLength).use { outputStream ->
                        copyStream(inputStream, outputStream)
                        LogUtil.d(
                            "DownloadUtil",
                            "installSplitApk after app = ${source.apkName}, lenth = ${source.apkLength}"
                        )
                        session.fsync(outputStream)
                    }
                }
            }
            LogUtil.d("DownloadUtil", "installSplitApk to launch install")
            val intent = Intent()
            intent.action = "com.cyreno.rapid.action.install_splits_status"
            intent.component = ComponentName(context.packageName, "com.galtenor.kxqp.download.service.InstallService")
            val pendingIntent = PendingIntent.getService(context, 0, intent, 0)
            // The install outcome is delivered to InstallService through this PendingIntent with
            // the custom action, not returned here.
            session.commit(pendingIntent.intentSender)
        } catch (e: Exception) {
            // The error UI is posted to the main thread, then the session is abandoned so partial
            // writes are discarded; a failure of abandon itself is swallowed, and close in finally
            // runs after either commit or abandon.
            ThreadPool.mainThread { showInstallError(e, context, packageName) }
            try {
                session?.abandon()
            } catch (ignored: Exception) {
            }
        } finally {
            session?.close()
        }
    }
    // Dismissal is requested whether the install was committed, failed, or found no APKs.
    dismissInstallingDialog()
}

private fun showInstallError(e: Exception, context: Context, packageName: String) {
    val msg = e.message
    LogUtil.d("DownloadUtil", "install split error = ${msg}")
    // An IOException whose message contains "allocate" in any case is treated as a storage
    // shortage and broadcast under "<own package>_action_split_install_callback" with status 6 and
    // no toast; every other failure shows the install-failed toast.
    if (e is IOException && msg != null) {
        if (msg.lowercase().contains("allocate")) {
            Log.d("DownloadUtil", "install split no storage = ${msg}")
            val intent = Intent().apply {
                action = context.packageName + "_action_split_install_callback"
                val bundle = Bundle().apply {
                    putString("pkg", packageName)
                    putInt("status", 6)
                }
                putExtra("bundle", bundle)
            }
            context.sendBroadcast(intent)
            return
        }
    }
    Log.e("DownloadUtil", "install split exception = ${msg}")
    Toast.makeText(context, R.string.install_failed, Toast.LENGTH_LONG).show()
}

@Throws(IOException::class)
fun copyStream(inputStream: InputStream, outputStream: OutputStream) {
    // Uses a 1 MiB buffer; the loop stops once read returns -1 at end of stream, or 0. Neither
    // stream is closed here, so callers keep ownership of both.
    val bufferSize = 1024 * 1024
    val buffer = ByteArray(bufferSize)
    var read = 0
    while (inputStream.read(buffer).also { read = it } > 0) {
        outputStream.write(buffer, 0, read)
    }
}

@JvmStatic
fun deleteSplitApks(context: Context, packageName: String) {
    val gameCacheDir = GameInfoUtil.getGameCacheDir(context, packageName)
    val cacheDir = File(gameCacheDir)

    // Deletes only "base.apk" and names that start with "split_" and end in ".apk"; other files
    // are left alone, and a missing dir (null listFiles) does nothing.
    cacheDir.listFiles()?.forEach { file ->
        val filePath = file.name
        if (filePath.endsWith(".apk")) {
            if (filePath == "base.apk") {
                FileUtil.deleteFile(file.absolutePath)
            } else if (filePath.startsWith("split_")) {
                FileUtil.deleteFile(file.absolutePath)
            }
        }
    }
}

/**
 * Returns true at the first split_*.apk; a base.apk on its own gives false, as does a missing dir.
 */
fun hasSplitApks(context: Context, packageName: String): Boolean {
    val gameCacheDir = GameInfoUtil.getGameCacheDir(context, packageName)
    val cacheDir = File(gameCacheDir)
    cacheDir.listFiles()?.forEach { file ->
        val filePath = file.name
        if (filePath.endsWith(".apk")) {
            if (filePath.startsWith("split_")) {
                return true
            }
        }
    }
    return false
}

fun showInstallingDialog(context: Context) {
    ThreadPool.mainThread { createInstallingDialog(context) }
}

/**
 * Returns early if a dialog is already showing, so repeated calls keep a single dialog. The dialog
 * is built on the context from GlobalDownloadSupport; if that context is invalid, nothing is shown
 * and the field is left unchanged.
 */
private fun createInstallingDialog(context: Context) {
    installingDialog?.let {
        if (it.isShowing) {
            return
        }
    }
    val activity = GlobalDownloadSupport.withContext(context).context
    if (AppInstallChecker.isContextInvalid(activity)) {
        return
    }
    installingDialog = LoadingDialog(activity)
    installingDialog?.showMessage(context.getString(R.string.installing))
}

fun dismissInstallingDialog() {
    // The dismissal, including its null check, is posted to the main thread after any pending
    // creation.
    ThreadPool.mainThread { dismissDialogNow() }
}

/**
 * If the dialog's context is no longer valid, the reference is dropped without calling dismiss.
 * Exceptions from dismiss are ignored. On every path the field ends up null, so the next show
 * creates a fresh dialog.
 */
private fun dismissDialogNow() {
    val dialogContext = installingDialog?.context
    if (dialogContext != null && AppInstallChecker.isContextInvalid(dialogContext)) {
        installingDialog = null
        return
    }
    if (installingDialog?.isShowing == true) {
        try {
            installingDialog?.dismiss()
        } catch (e: Exception) {
        }
    }
    installingDialog = null
}
}
