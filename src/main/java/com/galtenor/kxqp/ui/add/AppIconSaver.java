/*
 * Writes an app's icon, or any Drawable, to a file as a PNG. saveAppIcon loads the icon from
 * ApplicationInfo and passes it to saveIconToFile. saveIconToFile converts it to a Bitmap, creates
 * parent folders and writes the file. Null or empty inputs return without writing, and write
 * errors are only printed.
 */
package com.galtenor.kxqp.ui.add;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.android.app.util.resource.ResourceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class AppIconSaver {
    public static void saveAppIcon(PackageManager pm, ApplicationInfo info, String path) {
        if (pm == null || info == null || TextUtils.isEmpty(path)) {
            return;
        }
        Drawable icon = info.loadIcon(pm);
        saveIconToFile(icon, path);
    }

    public static void saveIconToFile(Drawable drawable, String path) {
        if (drawable == null || TextUtils.isEmpty(path)) {
            return;
        }

        Bitmap bitmap = ResourceUtil.drawableToBitmap(drawable);
        // A recycled bitmap cannot be compressed, so it is skipped in the same way as a null one.
        if (bitmap != null && !bitmap.isRecycled()) {
            File f = new File(path);
            if (!f.exists() || !f.isDirectory()) {
                f.getParentFile().mkdirs();
            }
            try {
                OutputStream os = new FileOutputStream(path);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
