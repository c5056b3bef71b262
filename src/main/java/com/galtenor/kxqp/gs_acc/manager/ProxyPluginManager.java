/*
 * Builds the file paths for the v2ray proxy plugin library and for its downloaded zip, both under
 * the app data path from PathUtil. The lazily created singleton stores the application context.
 */
package com.galtenor.kxqp.gs_acc.manager;

import android.content.Context;

import com.galtenor.kxqp.gs_acc.util.PathUtil;

import java.io.File;

/**
 * @Description: 代理插件管理相关
 */
public class ProxyPluginManager {

    private static final String TAG = "ProxyPluginManager";

    public static final String PROXY_PLUGIN_DIR = "proxy";
    public static final String SO_NAME_V2RAY_ZIP = "libv2ray.zip";
    public static final String SO_NAME_V2RAY = "libv2ray.so";
    public static final int SO_V2RAY_VERSION = 1;
    public static final String PLUGIN_NAME = "v2ray-plugin";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    public static volatile ProxyPluginManager instance;

    /**
     * Holds the application context rather than the caller's context; it is set only when the
     * first instance is created.
     */
    private static Context mApplicationContext;

    private ProxyPluginManager() {
    }

    public static ProxyPluginManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ProxyPluginManager.class) {
                if (instance == null) {
                    mApplicationContext = context.getApplicationContext();
                    instance = new ProxyPluginManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取v2ray前置插件路径
     */
    public static String getProxyPluginLibPath(Context context) {
        String dataPkgPath = PathUtil.getDataPkgPath(context);
        // The directory name is appended to getDataPkgPath's result with no separator in between,
        // so the result relies on that path ending in one.
        String soPath = dataPkgPath + "platformcache"
                + File.separator + PROXY_PLUGIN_DIR
                + File.separator + SO_NAME_V2RAY;
        return soPath;
    }

    /**
     * 获取v2ray下载路径
     */
    public static String getProxyPluginDownloadPath(Context context) {
        String dirPath = PathUtil.getDataPkgPath(context) + "download"
                + File.separator + PROXY_PLUGIN_DIR + File.separator;
        // Creates the download directory on every call, before returning the zip path inside it.
        PathUtil.createDir(dirPath);
        return dirPath + SO_NAME_V2RAY_ZIP;
    }

}
