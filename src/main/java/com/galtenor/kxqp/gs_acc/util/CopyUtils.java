/*
 * Two copy helpers. copyStreamToFile moves a whole file with FileChannel.transferTo in chunks of
 * at most 30 MiB. copyStream pumps any InputStream into an OutputStream through a 1 MiB buffer.
 * Neither method closes the input, and copyStream also leaves the output open, so the caller owns
 * those streams.
 */
package com.galtenor.kxqp.gs_acc.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;

public class CopyUtils {

    /**
     * 30 × 1024 × 1024 = 31,457,280 bytes, the cap for a single transferTo call.
     */
    public static final long CHANNEL_CACHE_SIZE = 30 * 1024 * 1024;

    // 分块传输，每次最多 CHANNEL_CACHE_SIZE 字节
    public static void copyStreamToFile(FileInputStream in, File out) throws IOException {
        FileChannel inCh = in.getChannel();
        WritableByteChannel outCh = Channels.newChannel(new FileOutputStream(out));
        try {
            // The size is read once, so bytes appended to the source later are not copied. A
            // zero-length source skips the loop and leaves an empty output file.
            long sourceLength = inCh.size();
            long transferOffset = 0;
            while (transferOffset < sourceLength) {
                long size = sourceLength - transferOffset;
                size = size > CHANNEL_CACHE_SIZE ? CHANNEL_CACHE_SIZE : size;
                // transferTo may move fewer bytes than asked, so the offset advances by the real
                // count. A 70 MiB file takes at least three calls (30 + 30 + 10). A zero return
                // ends the loop so it cannot spin.
                long content = inCh.transferTo(transferOffset, size, outCh);
                if (content != 0) {
                    transferOffset += content;
                } else {
                    break;
                }
            }
        } finally {
            // Closing the channel also closes the FileOutputStream created for it.
            outCh.close();
        }
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] megabyte = new byte[1024 * 1024];
        while (true) {
            // read returns -1 at end of stream. The loop also stops on a 0 return.
            int readBytes = in.read(megabyte);
            if (readBytes > 0) {
                out.write(megabyte, 0, readBytes);
            } else {
                break;
            }
        }
    }
}
