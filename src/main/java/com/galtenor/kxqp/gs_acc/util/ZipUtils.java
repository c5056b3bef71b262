package com.galtenor.kxqp.gs_acc.util;

import android.system.Os;
import android.util.Log;

import com.galtenor.kxqp.gs.thpool.ThreadPool;
import com.galtenor.app.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.io.FileUtils;

public class ZipUtils {
  private static final int CACHE_SIZE = 4096;
  /**
   * 30 * 1024 * 1024 bytes, the most handed to a single transferFrom call.
   */
  public static final long CHANNEL_CACHE_SIZE = 31457280L;
  private static final String TAG = "ZipUtils";
  /**
   * The leading zeros make these octal literals, matching the st_mode layout; written as decimal
   * they would test the wrong bits.
   */
  public static final int S_IFMT = 0170000;   // bits to mask for file type
  public static final int S_FIFO  = 0010000;   // named pipe (fifo)

  /**
   * 解压zip文件
   * @param zipFile 待解压的zip文件
   * @param destinationFolder 解压后的存放路径
   * @throws IOException
   */
  public static void unzip(String zipFile, String destinationFolder) throws IOException {

    final int SKIP = -1;
    final ZipFile zip = new ZipFile(zipFile);
    Enumeration e = zip.getEntries();
    ZipArchiveEntry zipEntry = null;

    new File(destinationFolder).mkdirs();

    // Process each entry
    while (e.hasMoreElements()) {
      zipEntry = (ZipArchiveEntry) e.nextElement();
      String zipEntryName = zipEntry.getName();

      if (zipEntry.isDirectory()) {
        String name = zipEntry.getName();
        // Directory entry names end in a separator; dropping the last character gives the folder
        // path, so "a/b/" becomes "a/b".
        name = name.substring(0, name.length() - 1);

        entryFile(destinationFolder, name).mkdirs();
      } else {
        File file = entryFile(destinationFolder, zipEntry.getName());
        //外层文件夹路径
        int index = zipEntryName.lastIndexOf("\\");
        // Both separators are checked so parent folders are created whether the entry name uses a
        // backslash or a slash.
        if (index != SKIP) {
          entryFile(destinationFolder, zipEntryName.substring(0, index)).mkdirs();
        }
        //外层文件夹路径
        index = zipEntryName.lastIndexOf("/");
        if (index != SKIP) {
          entryFile(destinationFolder, zipEntryName.substring(0, index)).mkdirs();
        }
        //对文件进行读写
        ReadableByteChannel in = Channels.newChannel(zip.getInputStream(zipEntry));
        FileChannel out = new FileOutputStream(file).getChannel();
        long size = zipEntry.getSize();
        long count = 0;
        // Copies in chunks of at most CHANNEL_CACHE_SIZE, each placed at offset count: a 70 MB
        // entry goes over as 30, 30 and 10 MB.
        while (count < size) {
          long limit = size - count;
          //31457280 30MB
          limit = limit > CHANNEL_CACHE_SIZE ? CHANNEL_CACHE_SIZE : limit;
          long ret = out.transferFrom(in, count, limit);
          if (ret == 0) {
            break;
          }
          count += ret;
        }
        out.close();
        in.close();
      }
    }
    zip.close();
  }

  /**
   * 多线程解压zip文件
   * @param zipFile 待解压的zip文件
   * @param destinationFolder 解压后的存放路径
   * @throws IOException
   */
  public static void unzipUseMultiThread(String zipFile, String destinationFolder
          , UnzipProgress progress) throws IOException {

    final int SKIP = -1;
    final ZipFile zip = new ZipFile(zipFile);
    Enumeration<ZipArchiveEntry> e = zip.getEntries();
    ZipArchiveEntry zipEntry;
    // All entries are collected first so the tasks can split them by index.
    List<ZipArchiveEntry> entries = new LinkedList<>();
    while (e.hasMoreElements()) {
      zipEntry = e.nextElement();
      entries.add(zipEntry);
    }
    AtomicInteger atomicInteger = new AtomicInteger();

    new File(destinationFolder).mkdirs();
    int fileCount = entries.size();
    List<FutureTask> futureTasks = new ArrayList<>();
    int unzipCpus = Runtime.getRuntime().availableProcessors();
    final int eachCount = 100;
    // One task per started 100 entries, capped at the CPU count. For 250 entries on 8 CPUs there
    // are 3 tasks; fileAvg is ceil(250 / 3) = 84, giving ranges 0-84, 84-168 and 168-250, with the
    // last end clamped to fileCount.
    int task = (int) Math.min(Math.ceil(1.0f * fileCount / eachCount), unzipCpus);
    Log.d(TAG, "unzipUseMultiThread: threadCount=" + task);
    //将所有条目平均分给各个线程解压
    int fileAvg = (int) Math.ceil(1.0f * fileCount / task);
    for (int i = 0; i < task; i++) {
      int beginIndex = i * fileAvg;
      final int finalCount = fileCount;
      int tempIndex = beginIndex + fileAvg;
      final int finalEndIndex = tempIndex > fileCount ? fileCount : tempIndex;
      Callable unzipCallable = new Callable<Void>() {
        @Override
        public Void call() throws Exception {
          Thread.currentThread().setName("UnZipThread");
          for (int i = beginIndex; i < finalEndIndex; i++) {
            ZipArchiveEntry zipEntry = entries.get(i);
            String zipEntryName = zipEntry.getName();
            if (!zipEntry.isDirectory()) {
              /**
               * 先写入.optmp中，再重命名为目标文件
               */
              String path = destinationFolder + File.separator + zipEntry.getName();
              entryFile(destinationFolder, zipEntry.getName());
              //外层文件夹路径
              int index = zipEntryName.lastIndexOf("\\");
              if (index != SKIP) {
                entryFile(destinationFolder, zipEntryName.substring(0, index)).mkdirs();
              }
              //外层文件夹路径
              index = zipEntryName.lastIndexOf("/");
              if (index != SKIP) {
                entryFile(destinationFolder, zipEntryName.substring(0, index)).mkdirs();
              }
              //对文件进行读写
              File file = new File(path + ".optmp");
              // A temp file left from an earlier run is removed before writing.
              if (file.exists()) {
                file.delete();
              }
              ReadableByteChannel in = Channels.newChannel(zip.getInputStream(zipEntry));
              FileChannel out = new FileOutputStream(file).getChannel();
              long size = zipEntry.getSize();
              long count = 0;
              while (count < size) {
                long limit = size - count;
                //31457280 30MB
                limit = limit > CHANNEL_CACHE_SIZE ? CHANNEL_CACHE_SIZE : limit;
                long ret = out.transferFrom(in, count, limit);
                if (ret == 0) {
                  break;
                }
                count += ret;
              }
              out.close();
              in.close();
              // The target name appears only after the stream is closed, so an interrupted run
              // leaves just a .optmp file.
              file.renameTo(new File(path));
            } else {
              String name = zipEntry.getName();
              name = name.substring(0, name.length() - 1);

              entryFile(destinationFolder, name).mkdirs();
            }

            // Called from pool threads. The counter is shared across tasks and also counts
            // directory entries, so current ends at total only when every entry is handled.
            if (progress != null) {
              progress.onProgressUpdate(atomicInteger.incrementAndGet(), finalCount);
            }

          }
          return null;
        }
      };
      FutureTask t = new FutureTask(unzipCallable);
      futureTasks.add(t);
    }
    try {
      for (FutureTask futureTask : futureTasks) {
        ThreadPool.io(futureTask);
      }
      for (FutureTask futureTask : futureTasks) {
        futureTask.get();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      for (FutureTask futureTask : futureTasks) {
        futureTask.cancel(true);
      }
    }
    zip.close();
  }

  public interface UnzipProgress {
    void onProgressUpdate(int current, int total);

  }

  /**
   * 解压输入流中的zip数据
   *
   * @param in                包含压缩文件数据的输入流（InputStream）
   * @param destinationFolder 解压文件目录
   * @throws IOException
   */
  public static void unzipStream(InputStream in, String destinationFolder) throws IOException {
    final ZipArchiveInputStream zipInputStream = new ZipArchiveInputStream(in);
    ArchiveEntry zipEntry;

    while ((zipEntry = zipInputStream.getNextEntry()) != null) {
      File file = entryFile(destinationFolder, zipEntry.getName());
      if (zipEntry.isDirectory()) {
        file.mkdirs();
      } else {
        if (!file.exists()) {
          FileUtils.forceDelete(file);
        }
        FileOutputStream fos = new FileOutputStream(file);
        BufferedOutputStream bos = new BufferedOutputStream(fos);
        byte[] buffer = new byte[CACHE_SIZE];
        int count = 0;
        while ((count = zipInputStream.read(buffer)) != -1) {
          bos.write(buffer, 0, count);
        }
        bos.close();
        fos.close();
      }
    }
    zipInputStream.close();
  }

  private static File entryFile(String destinationFolder, String entryName) throws IOException {
    String base = new File(destinationFolder + File.separator).getCanonicalPath();
    File file = new File(destinationFolder + File.separator + entryName);
    String path = file.getCanonicalPath();
    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    // The prefix carries a trailing separator so a sibling such as "/data/out2" does not pass for
    // base "/data/out". A name like "../x" resolves above base and throws.
    if (!path.equals(base) && !path.startsWith(prefix)) {
      throw new IOException("Zip entry is outside of the target dir: " + entryName);
    }
    return file;
  }

  /**
   * 压缩文件
   *
   * @param folderPath 压缩目录
   * @param filePath   生成文件名
   * @throws IOException
   */
  public static void zip(String folderPath, String filePath) throws IOException {
    zip(folderPath, filePath, Deflater.DEFAULT_COMPRESSION);
  }

  public static void zip(String folderPath, String filePath, int level) throws IOException {
    OutputStream out = new FileOutputStream(filePath);
    BufferedOutputStream bos = new BufferedOutputStream(out);
    ZipOutputStream zos = new ZipOutputStream(bos);
    zos.setLevel(level);
    File file = new File(folderPath);
    // Entry names are made relative to baseDir: zipping folder "/a/b" stores "/a/b/c/d.txt" as
    // "c/d.txt", and zipping file "/a/b.txt" stores "b.txt".
    String baseDir = "";
    if (file.isDirectory()) {
      baseDir = file.getPath();
    } else {
      baseDir = file.getParent();
    }
    zipFile(file, baseDir, zos);
    zos.closeEntry();
    zos.close();
    bos.close();
    out.close();
  }

  private static void zipFile(File source, String baseDir, ZipOutputStream zos) throws IOException {
    File[] files = null;
    if (source.isDirectory()) {
      files = source.listFiles();
    } else {
      files = new File[1];
      files[0] = source;
    }
    InputStream is;
    String filePath;
    ZipEntry entry;
    BufferedInputStream bis;
    int read;
    byte[] data = new byte[CACHE_SIZE];
    if (files != null && files.length != 0) {
      for (File file : files) {
        // Only files get entries; directories are walked, but an empty one leaves nothing in the
        // archive.
        if (file.isDirectory()) {
          zipFile(file, baseDir, zos);
        } else {
          //压缩包内文件名定义
          filePath = file.getPath().substring(baseDir.length() + 1);
          LogUtil.d(TAG, String.format("ZipUtils/zipFile:thread(%s) file(%s)"
                  , Thread.currentThread().getName(), file.getAbsolutePath()));
          //如果是pipe文件，那么直接跳过
          if (isPipe(file.getAbsolutePath())) {
            continue;
          }
          is = new FileInputStream(file);
          bis = new BufferedInputStream(is);
          entry = new ZipEntry(filePath);

          zos.putNextEntry(entry);
          while ((read = bis.read(data, 0, CACHE_SIZE)) != -1) {
            zos.write(data, 0, read);
          }

          bis.close();
          is.close();
        }
      }
    }
  }

  public static boolean isPipe(String filePath) {
    int mode;
    try {
      // If stat fails, the path counts as not a pipe and is then opened as a normal file.
      mode = Os.stat(filePath).st_mode;
    } catch (Throwable e) {
      e.printStackTrace();
      return false;
    }
    if ((mode & S_IFMT) == S_FIFO) {
      // it is pipe.
      try {
        Log.d(TAG, String.format("ZipUtils/isPipe:thread(%s) filePath(%s) is pipe"
                , Thread.currentThread().getName(), filePath));
      } catch (Throwable e) {
        e.printStackTrace();
      }
      return true;
    }
    return false;
  }
}
