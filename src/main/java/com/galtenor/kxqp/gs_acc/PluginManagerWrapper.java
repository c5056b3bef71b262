package com.galtenor.kxqp.gs_acc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galtenor.app.util.LogUtil2;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton over PluginManagerWrapperBase.
 */
public class PluginManagerWrapper extends PluginManagerWrapperBase {
    private static final String TAG = PluginManagerWrapper.class.getSimpleName();
    private static final boolean DEBUG = true;
    private static PluginManagerWrapper sInstance;
    public static final String GMS_PKG_NAME = "com.google.android.gms";

    /**
     * Maps a package to the native library whose hook option is enabled. The map is public and
     * mutable, so any caller can add entries.
     */
    public static Map<String,String> hookPkgMap = new HashMap<>();
    static{
        hookPkgMap.put("com.square_enix.android_googleplay.dqs", "lib__57d5__.so");
        hookPkgMap.put("com.aniplex.kirarafantasia", "libil2cpp.so");
    }

    public static PluginManagerWrapper getInstance() {
        if (sInstance == null) {
            synchronized (PluginManagerWrapper.class) {
                if (sInstance == null) {
                    sInstance = new PluginManagerWrapper();
                }
            }
        }
        return sInstance;
    }

    @Override
    public int startActivity(int userId, Intent intent) {
        return super.startActivity(userId, intent);
    }

    @Override
    public int installPackagePlugin(int userId, String pkgName, String apkPath, int pluginId) {
        return super.installPackagePlugin(userId, pkgName, apkPath, pluginId);
    }

    public Bundle getAssistantInfo() {
        return super.getAssistantInfo(0);
    }

    /**
     * Null, empty or unmapped packages do nothing. The bundle key is the library file name with
     * value 1, for user 0.
     */
    public synchronized void setDbtHookOptions(String pkg) {
        if(TextUtils.isEmpty(pkg)){
            return;
        }

        if(hookPkgMap.containsKey(pkg)){
            String so_str =  hookPkgMap.get(pkg);

            Bundle bundle = new Bundle();
            bundle.putInt(so_str, 1);
            LogUtil2.d(TAG, "setDbtHookOptions pkg: "+pkg+" so_str:"+so_str);
            // The setDbtHookOptions call happens while this message string is built. Removing this
            // log line removes the call.
            LogUtil2.d(TAG, "setDbtHookOptions pkg: "+pkg+" so_str:"+so_str+" result:"+
                    PluginManagerWrapper.getInstance().setDbtHookOptions(0,pkg,bundle));
        }
    }
}
