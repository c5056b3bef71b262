/*
 * Sets the install flags before forwarding. Bits 1 and 16 are always set, and bit 31 is added when
 * the request is not standby. It then ORs in the per-app install flag from AppExtraBean and stores
 * the result in the shared Request. Unlike NewParamsInterceptor, it adds no bit 23 and leaves the
 * apk path as it is.
 */
package com.galtenor.kxqp.gs_acc.install.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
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

public class ParamsInterceptor implements Interceptor {

    private static final String TAG = "ParamsInterceptor";

    @Override
    public Response accept(Chain chain) {
        Request request = chain.request();
        Log.d(TAG, "ParamsInterceptor/accept() called with: "
                + "thread = 【" + Thread.currentThread() + "】, request = 【"
                + request + "】");
        // Starting from 0, bits 1 and 16 give 0x10002. A non-standby request adds bit 31, giving
        // 0x80010002.
        int flag = request.flag();
        flag |= 1 << 1;
        flag |= 1 << 16;

        if(!request.standby()){
            flag |= 1 << 31;
        }
        AppExtraBean extraBean = AppRepository.getInstance(request.context()).getAppExtra(request.packageName());
        if(extraBean != null){
            int installFlag = extraBean.getInstallFlag();
            LogUtil2.d(TAG, "ParamsInterceptor/accept() pkg = " + request.packageName()
                    + ",flag = 【"+Integer.toHexString(flag) + "】, installFlag = 【" + Integer.toHexString(installFlag) + "】");
            // A zero installFlag adds nothing, and a non-zero one only adds bits, so it never
            // removes the bits set above.
            if (installFlag != 0) {
                flag |= installFlag;
            }
        }
        // Later interceptors read the flag from the same Request object, so this value is what
        // reaches the install call.
        request.setFlag(flag);
        return chain.accept(request);
    }

    /**
     * Returns true when the APK holds no armeabi or armeabi-v7a .so entry and the first file in
     * nativeLibraryDir with more than 4 readable bytes has 2 at byte 4. It returns false when none
     * of these apply or when any step throws.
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
                // Errors opening or scanning the APK are swallowed with exist still false, so the
                // native library directory is checked instead.
                ZipFile zf = new ZipFile(apkPath);
                Enumeration<? extends ZipEntry> entries = zf.entries();
                while(entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    int indexArmLib = entry.getName().indexOf("lib/armeabi/", 0);
                    int indexArmv7Lib = entry.getName().indexOf("lib/armeabi-v7a/", 0);
                    boolean isLibSo = entry.getName().endsWith(".so");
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
                                // Short reads accumulate in off until more than 4 bytes have
                                // arrived. A file that ends first leaves off at 4 or less and is
                                // skipped.
                                while((tempData = is.read(buff, off, buff.length - off)) != -1) {
                                    off += tempData;
                                    if(off > 4) {
                                        break;
                                    }
                                }
                                is.close();
                                if(off > 4) {
                                    ret = buff[4] == 2;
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
