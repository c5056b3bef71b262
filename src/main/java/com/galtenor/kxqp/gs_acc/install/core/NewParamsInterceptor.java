/*
 * Builds the install flags and the apk path before forwarding. It sets bits 1, 16 and 23, and adds
 * bit 31 for non-standby requests. It then ORs in any per-app install flag from AppExtraBean. If
 * apkParentPath is set, it replaces the apk path with it. Both changes are written into the shared
 * Request, so every later interceptor sees them. readLibInfo checks whether an app ships armeabi
 * libraries or has a native library whose byte at offset 4 is 2.
 */
package com.galtenor.kxqp.gs_acc.install.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.Response;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NewParamsInterceptor implements Interceptor {

    private static final String TAG = "ParamsInterceptor";

    @Override
    public Response accept(Chain chain) {
        Request request = chain.request();
        Log.d(TAG, "NewParamsInterceptor/accept() called with: "
                + "thread = 【" + Thread.currentThread() + "】, request = 【"
                + request + "】");
        // Starting from 0, bits 1, 16 and 23 give 0x810002. With standby false, bit 31 makes it
        // 0x80810002, which is negative as an int.
        int flag = request.flag();
        flag |= 1 << 1;
        flag |= 1 << 16;
        flag |= 1 << 23;

        // With a null or empty parent path, apkPath is set to itself and stays as it was.
        if(TextUtils.isEmpty(request.apkParentPath())){
            request.setApkPath(request.apkPath());
        }else{
            request.setApkPath(request.apkParentPath());
        }

        if(!request.standby()){
            flag |= 1 << 31;
        }
        AppExtraBean extraBean = AppRepository.getInstance(request.context()).getAppExtra(request.packageName());
        if(extraBean != null){
            int installFlag = extraBean.getInstallFlag();
            LogUtil2.d(TAG, "NewParamsInterceptor/accept() pkg = " + request.packageName()
                    + ",flag = 【"+Integer.toHexString(flag) + "】, installFlag = 【" + Integer.toHexString(installFlag) + "】");
            // OR can only add bits, so installFlag never clears the bits set above.
            if (installFlag != 0) {
                flag |= installFlag;
            }
        }
        // The Request is the same object passed down the chain, so the new flag is what
        // InstallPackageInterceptor sends to installPackage.
        request.setFlag(flag);
        return chain.accept(request);
    }

    /**
     * Returns true only when the APK has no matching .so entry and the first native library file
     * with more than 4 readable bytes has the value 2 at byte 4. It returns false on any
     * exception, including getApplicationInfo failing for a package that is not installed.
     */
    private boolean readLibInfo(Context context, String apkPath, String pkg) {
        boolean ret = false;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(pkg, 0);
            if(appInfo == null) {
                return ret;
            }
            boolean exist = false;
            try {
                // A missing or unreadable APK is caught here and leaves exist false, so the check
                // falls through to the native library directory.
                ZipFile zf = new ZipFile(apkPath);
                Enumeration<? extends ZipEntry> entries = zf.entries();
                while(entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    int indexArmLib = entry.getName().indexOf("lib/armeabi/", 0);
                    int indexArmv7Lib = entry.getName().indexOf("lib/armeabi-v7a/", 0);
                    boolean isLibSo = entry.getName().endsWith(".so");
                    // indexOf from 0 matches the folder anywhere in the entry name, and the name
                    // must also end in .so.
                    if((indexArmLib != -1 || indexArmv7Lib != -1) && isLibSo) {
                        exist = true;
                        break;
                    }
                }
                zf.close();
            }catch(Exception e) {
                e.printStackTrace();
            }
            if(!exist) {
                if(appInfo.nativeLibraryDir != null){
                    File[] files = new File(appInfo.nativeLibraryDir).listFiles();
                    if(files != null) {
                        for(File f : files) {
                            if(f.isFile()) {
                                InputStream is = new BufferedInputStream(new FileInputStream(f));
                                int tempData;
                                byte[] buff = new byte[8];
                                int off = 0;
                                // Reads until more than 4 bytes are in the buffer so that index 4
                                // is filled. For example, reads of 3 and then 2 bytes give off = 5
                                // and stop. A file of 4 bytes or fewer hits -1 and the loop moves
                                // to the next file.
                                while((tempData = is.read(buff, off, buff.length - off)) != -1) {
                                    off += tempData;
                                    if(off > 4) {
                                        break;
                                    }
                                }
                                is.close();
                                if(off > 4) {
                                    ret = buff[4] == 2;
                                    // Only the first file long enough decides the result; later
                                    // files are not read.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
