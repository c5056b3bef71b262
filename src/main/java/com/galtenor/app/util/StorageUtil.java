/*
 * Provides three file-system helpers: copying a stream into a file, reading a UTF-8 text file into
 * a list of lines, and measuring free space on external storage. Each one reports failure through
 * its return value (false, an empty or partial list, or 0) rather than by throwing, so callers
 * must check those values.
 */
package com.galtenor.app.util;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class StorageUtil {

    public static boolean saveStream(InputStream inputStream, String path, String fileName) {
        boolean ret = true;
        // The path and name are joined by plain concatenation, so path must end with a separator:
        // "/data/dl/" + "a.apk" gives the intended file, while "/data/dl" + "a.apk" gives
        // "/data/dla.apk".
        File file = new File(path + fileName);// 保存文件
        OutputStream outputStream = null;// 文件输出流
        try {
            // 4K的数据缓冲
            byte[] bs = new byte[1024 * 4];
            // 读取到的数据长度
            int len;
            // 输出的文件流保存到本地文件
            outputStream = new FileOutputStream(file);
            // 开始读取
            long count = 0;
            // read may fill less than the 4 KB buffer, so only len bytes are written each pass; -1
            // marks the end of the stream.
            while ((len = inputStream.read(bs)) != -1) {
                outputStream.write(bs, 0, len);
                count += len;
            }
            Log.w("saveFile", "file size: " + count);
            // 完毕，刷新一下
            outputStream.flush();
        } catch (IOException e) {
            // On an I/O error the partly written file is left on disk and only the false result
            // signals the failure.
            ret = false;
        } finally {
            // The caller's input stream is always closed here, so the caller must not reuse it
            // after the call.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    ret = false;
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    ret = false;
                }
            }
        }
        return ret;
    }

    /**
     * 按行读取文件内容
     */
    public static List<String> readLines(String dir, String fileName) {
        List<String> lines = new ArrayList<>();

        File file = new File(dir, fileName);
        // A missing file gives an empty list, and an error partway through returns the lines read
        // so far, so the two cases look alike to the caller.
        if (!file.exists()) {
            return lines;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
            BufferedReader br = new BufferedReader(isr);

            String line;
            while ((line = br.readLine()) != null) {
                lines.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return lines;
    }

    /**
     * 获取SDcard的可用空间
     */
    public static long getSdCardAvailableSpace() {
        long ret = 0;
        try {
            File path = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(path.getPath());
            // The long getters exist from API 18. The older branch casts to long before
            // multiplying, because 4096 × 600000 = 2,457,600,000 would overflow an int.
            if (Build.VERSION.SDK_INT >= 18) {
                ret = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
            } else {
                ret = (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
            }
        } catch (Exception e) {
            // Any failure, such as unmounted storage, is reported as 0 bytes available.
            ret = 0;
            e.printStackTrace();
        }
        Log.d("SDCardUtil", "getSDCardAvailableSpace: ret = " + ret);
        return ret;
    }
}
