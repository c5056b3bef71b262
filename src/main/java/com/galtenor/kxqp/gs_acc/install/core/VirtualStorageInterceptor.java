package com.galtenor.kxqp.gs_acc.install.core;

import android.os.Environment;
import android.util.Log;

import com.galtenor.kxqp.gs_acc.bean.Response;

import java.io.File;

/**
 * After a successful install, makes the game's data directory in the space's virtual SD card
 * (the one PlatSdk.removeVirtualSdDirForPkg deletes).
 */
public class VirtualStorageInterceptor implements Interceptor {

    private static final String TAG = "VirtualStorageInterceptor";

    @Override
    public Response accept(Chain chain) {
        Request request = chain.request();
        Response response = chain.accept(request);
        if (response.code == 1 && request.packageName() != null) {
            File dir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator
                    + request.context().getPackageName() + File.separator + request.uid()
                    + "/Android/data/" + request.packageName());
            if (!dir.exists() && !dir.mkdirs()) {
                Log.d(TAG, "VirtualStorageInterceptor/accept() cannot make " + dir);
            }
        }
        return response;
    }
}
