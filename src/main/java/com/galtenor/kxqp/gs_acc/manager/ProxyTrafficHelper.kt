/*
 * Writes a small per-path config file under the GameSourceConfig traffic directory, holding three
 * address lines for one local port plus a sequence number. resetPort picks the port, advances the
 * in-memory counter for that path and passes both to writeConfig. writeConfig locks, rewrites and
 * syncs the file. getSn reads the same counter, so it reports the number last written for a path.
 */
package com.galtenor.kxqp.gs_acc.manager

import android.content.Context
import android.os.SystemClock
import android.util.Log
import com.galtenor.app.util.LogUtil
import com.galtenor.kxqp.gs_acc.consts.GameSourceConfig
import com.galtenor.kxqp.gs_acc.util.BiABoutUtil
import com.galtenor.kxqp.gs_acc.util.CloseUtil
import com.galtenor.kxqp.gs_acc.util.PlatSdkHelper
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

object ProxyTrafficHelper {

    private const val TAG = "ProxyTrafficHelper"

    /**
     * Keyed by the path string passed to resetPort; counters live only in memory, so they start
     * again at 0 after the process restarts.
     */
    private val trafficCounters = ConcurrentHashMap<String, AtomicLong>()

    /**
     * Returns 0 both before the first reset and right after it, since the first write uses 0.
     */
    fun getSn(path: String): Long {
        return trafficCounters[path]?.get() ?: 0
    }

    fun resetPort(
        context: Context,
        path: String,
        port: String = "0",
        force: Boolean = false
    ) {
        // Unless forced, the requested port is replaced by "0" while BiABoutUtil.isKdEnabled() is
        // true; for example, port "1080" with force false and isKdEnabled true writes 0.
        val realPort = if(force || !BiABoutUtil.isKdEnabled()) port else "0"
        Log.e(TAG, "resetPort: $path - $realPort - $port")
        val trafficDir = GameSourceConfig.getZsTrafficDir(context)
        val resetPort = File(trafficDir, path)
        // 首次写入计数为0，之后每次递增
        val sn = trafficCounters[path]?.incrementAndGet() ?: 0L.also { trafficCounters[path] = AtomicLong(0) }
        // The Boolean result of writeConfig is not used, so a failed write shows up only in the
        // log.
        writeConfig(resetPort, realPort, sn)
    }

    private fun writeConfig(file: File, port: String, sn: Long): Boolean {
        val socksString = "socks5 127.0.0.1 $port"
        val lines = "$socksString\n" +
                "socks5v6 ::1 $port\n" +
                "ssudp 127.0.0.1 $port\n" +
                "sn $sn"
        LogUtil.d(TAG, "writeConfig: $lines")
        var raf: RandomAccessFile? = null
        var channel: FileChannel? = null
        var lock: FileLock? = null
        try {
            // Mode rwd creates the file if it is absent and writes its content to the storage
            // device synchronously.
            raf = RandomAccessFile(file, "rwd")
            channel = raf.channel

            // 最多尝试1秒获取文件锁
            val startLock = SystemClock.elapsedRealtime()
            while (SystemClock.elapsedRealtime() - startLock < 1000) {
                try {
                    // tryLock returns null while another process holds the lock, and throws if
                    // this process already holds an overlapping one. Both cases wait 100 ms and
                    // retry, giving about ten tries within the second.
                    lock = channel.tryLock()
                    if (lock != null) {
                        break
                    }
                    Thread.sleep(100)
                } catch (ex: Exception) {
                    Thread.sleep(100)
                }
            }
            if (lock == null) {
                throw IOException("tryLock failure")
            }

            // Truncating before writing at offset 0 leaves no old bytes behind when the new text
            // is shorter than the old.
            channel.truncate(0)
            raf.seek(0)
            raf.write(lines.toByteArray())
            raf.fd.sync()
            PlatSdkHelper.setCanReadOfFile(file)
            return true
        } catch (ex: IOException) {
            Log.e(TAG, "writeConfig: $ex")
        } finally {
            // The lock is closed before its channel, since releasing a FileLock on an already
            // closed channel fails.
            CloseUtil.close(lock)
            CloseUtil.close(channel)
            CloseUtil.close(raf)
        }
        return false
    }
}
