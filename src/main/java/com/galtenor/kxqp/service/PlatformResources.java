/*
 * Builds a Resources object over an APK found on the class path and splits each lookup between it
 * and the application's own Resources by testing high bits of the resource id. The static init
 * finds an AndroidManifest.xml through the class loader of com.galtenor.kxqp.PlatSdk. It picks the
 * first jar containing one whose name ends in main.jar, loads that jar into a fresh AssetManager
 * and wraps it in a PlatformResources. The host Resources, the instance, the application context
 * and the package name are static and shared. Once hostResources is set, later init calls only
 * refresh appContext and return, even if building the plugin instance failed.
 */
package com.galtenor.kxqp.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * 该类包含的资源包含了两部分：宿主和插件的
 */
public class PlatformResources extends Resources {
    private static Resources hostResources;
    private static Resources pluginResources;
    private static boolean initialized;
    /**
     * Overwritten on every init call with a non-null context; getDrawable, getIdentifier and
     * getColor use it to reach the host Resources.
     */
    private static Context appContext;
    /**
     * Static, so the most recently constructed instance decides which package getIdentifier
     * searches first.
     */
    private static String packageName;

    private PlatformResources(String pkgName, AssetManager assets, DisplayMetrics metrics, Configuration configuration) {
        super(assets, metrics, configuration);
        packageName = pkgName;
    }

    /**
     * Synchronized so concurrent first callers do not both build the plugin Resources. A null
     * context leaves all state untouched. Any exception during the search or loading is printed
     * and swallowed, leaving pluginResources null while hostResources stays set.
     */
    private static synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        if (hostResources != null || pluginResources != null) {
            return;
        }
        hostResources = appContext.getResources();
        try {
            Class kxqpClz = Class.forName("com.galtenor.kxqp.PlatSdk");
            ClassLoader platformLoader = kxqpClz.getClassLoader();
            // The loader may list several manifests, one per jar on its path; when it lists none,
            // the single getResource result is wrapped so the loop below treats both cases alike.
            Enumeration<URL> urls = platformLoader.getResources("AndroidManifest.xml");
            String filePath = null;
            if (urls == null || !urls.hasMoreElements()) {
                URL url = platformLoader.getResource("AndroidManifest.xml");
                if (url != null) {
                    ArrayList<URL> liUrl = new ArrayList<>();
                    liUrl.add(url);
                    urls = Collections.enumeration(liUrl);
                }
            }

            // 查找以 main.jar 结尾的 jar 包路径
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if (url == null) {
                    continue;
                }
                try {
                    // Each URL is expected to point into a jar; one that cannot be opened or cast
                    // to JarURLConnection is skipped by the empty catch, and the first jar name
                    // ending in main.jar wins.
                    JarURLConnection conn = (JarURLConnection) url.openConnection();
                    JarEntry entry = conn.getJarEntry();
                    JarFile file = conn.getJarFile();
                    String jarFilePath = file.getName();
                    if (!jarFilePath.endsWith("main.jar")) {
                        continue;
                    }
                    filePath = jarFilePath;
                    break;
                } catch (Exception e) {

                }
            }

            // filePath is still null here when no jar matched; a null PackageInfo or any failure
            // in these steps ends in the outer catch.
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
            String pkgName = info.applicationInfo.packageName;
            // addAssetPath is not public API, so it is invoked by reflection; the new instance
            // reuses the host's display metrics and configuration.
            AssetManager assets = AssetManager.class.newInstance();
            assets.getClass().getMethod("addAssetPath", String.class).invoke(assets, filePath);
            pluginResources = new PlatformResources(pkgName, assets, hostResources.getDisplayMetrics(), hostResources.getConfiguration());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs init first and throws a RuntimeException if no non-null context has ever been supplied,
     * since hostResources is then still null.
     */
    public static Resources getPluginResources(Context context) {
        init(context);
        if (hostResources == null) {
            throw new RuntimeException("PlatformResources not inited1");
        }
        return hostResources;
    }

    /**
     * Same init-then-check sequence; callers need a non-null context at least once before this can
     * succeed.
     */
    public static Resources getHostResources(Context context) {
        init(context);
        if (hostResources == null) {
            throw new RuntimeException("PlatformResources not inited2");
        }
        return hostResources;
    }

    /**
     * Example: 0x01080000 has bits 0x40000000, 0x20000000 and 0x10000000 clear, so it is a system
     * id and super resolves it; 0x7f010001 has 0x40000000 set and also goes to super; 0x3f010001
     * has that bit clear, becomes 0x7f010001 and is fetched from the host.
     */
    @Override
    public Drawable getDrawable(int id) {
        if (isHostResId(id)) {
            return super.getDrawable(id);
        } else {
            id = toPluginResId(id);
            return getHostResources(appContext).getDrawable(id);
        }
    }

    /**
     * Example: if the own package lacks the name and the host returns 0x7f020003, masking gives
     * 0x3f020003, which getDrawable and getColor later turn back into 0x7f020003 for the host; a
     * host result of 0 stays 0.
     */
    @Override
    public int getIdentifier(String name, String defType, String defPackage) {
        int id = super.getIdentifier(name, defType, packageName);
        if (id > 0) {
            return id;
        }
        return getHostResources(appContext).getIdentifier(name, defType, defPackage) & 0x3fffffff;
    }

    @Override
    public CharSequence getText(int id) throws NotFoundException {
        return super.getText(id);
    }

    /**
     * Uses the same bit routing as getDrawable.
     */
    @Override
    public int getColor(int id) throws NotFoundException {
        if (isHostResId(id)) {
            return super.getColor(id);
        } else {
            return getHostResources(appContext).getColor(toPluginResId(id));
        }
    }

    /**
     * 0x40000000 & id is either 0 or 0x40000000, so the comparison is simply a test of that single
     * bit.
     */
    private boolean isHostResId(int resourceId) {
        if (isSystemResId(resourceId)) {
            return true;
        }
        int resType = (0x40000000 & resourceId);
        return resType > 0;
    }

    /**
     * Reverses the mask applied in getIdentifier by setting bit 0x40000000 again.
     */
    private int toPluginResId(int resourceId) {
        resourceId = 0x40000000 | resourceId;
        return resourceId;
    }

    /**
     * True only when bits 0x40000000, 0x20000000 and 0x10000000 are all clear; the sign bit is not
     * examined.
     */
    private boolean isSystemResId(int resourceId) {
        int mask = 0x40000000 & resourceId;
        if (mask != 0) return false;
        mask = 0x20000000 & resourceId;
        if (mask != 0) return false;
        mask = 0x10000000 & resourceId;
        if (mask != 0) return false;
        return true;
    }

}
