/*
 * Static helpers for loading, saving and downloading bitmaps. decodeSampledBitmap first reads only
 * the image bounds, picks a sample size from them, then decodes the scaled-down image.
 * downloadBitmap caps the downloaded byte count before decoding. Errors are printed and turned
 * into a null result or no file rather than thrown.
 */
package com.android.feedback.impl.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {

    /**
     * Returns the rounded ratio of actual to requested size along the side that needs less
     * scaling. For example, a 4000x3000 image asked for at 1000x1000 gives a width ratio of 4 and
     * a height ratio of 3, so 3. Returns 1 when neither side exceeds the request.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmap(String pathName, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this fills outWidth and outHeight without allocating
        // pixels.
        BitmapFactory.decodeFile(pathName, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    public static void saveBitmapAsJpeg(Bitmap bitmap, String file) {
        try {
            FileOutputStream out = new FileOutputStream(new File(file));

            // Quality 100 is the highest JPEG quality. FileOutputStream overwrites any existing
            // file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap downloadBitmap(String url) {
        if (!TextUtils.isEmpty(url)) {
            InputStream stream = null;
            try {
                URL imageURL = new URL(url);
                stream = imageURL.openStream();
                // A stream of 50 * 1024 = 51200 or more bytes is not decoded and
                // gives null.
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int read;
                while ((read = stream.read(chunk)) != -1) {
                    // The check runs before each chunk is written. After twelve full 4096-byte
                    // reads the buffer holds 49152 bytes, and one more full chunk would reach
                    // 53248, so null is returned.
                    if (buffer.size() + read >= 50 * 1024) { // bitmap size should be less than 50k
                        return null;
                    }
                    buffer.write(chunk, 0, read);
                }
                // decodeByteArray returns null if the bytes are not a decodable image.
                return BitmapFactory.decodeByteArray(buffer.toByteArray(), 0, buffer.size());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on every exit, including the early size-limit return.
                closeStreamQuietly(stream);
            }
        }
        return null;
    }

    public static void closeStreamQuietly(InputStream stream) {
        closeQuietly(stream);
    }

    public static void closeQuietly(Closeable stream) {
        if (null != stream) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
