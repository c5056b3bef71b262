/*
 * Decompresses a whole gzip byte array in memory and returns null on an I/O error instead of
 * throwing.
 */
package com.android.sdk.gemlinkAd.baseCore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public final class GzipUtil {
    public static byte[] gunzip(byte[] data) {
        ByteArrayOutputStream buf = null;
        ByteArrayInputStream bis = null;
        GZIPInputStream gis = null;
        try {
            buf = new ByteArrayOutputStream();
            bis = new ByteArrayInputStream(data);
            // Non-gzip input already fails in this constructor, which throws a ZipException (an
            // IOException) on a bad header.
            gis = new GZIPInputStream(bis);
            byte[] buffer = new byte[1024];
            int len = 0;
            // Each pass copies up to 1024 bytes, stopping when read returns -1 at end of stream.
            while ((len = gis.read(buffer, 0, buffer.length)) > 0) {
                buf.write(buffer, 0, len);
            }
            // The finally block still closes all three streams after this array is built.
            return buf.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (gis != null) {
                    gis.close();
                }
                if (bis != null) {
                    bis.close();
                }
                if (buf != null) {
                    buf.close();
                }
            } catch (IOException ie) {
                ie.printStackTrace();
            }
        }
    }
}
