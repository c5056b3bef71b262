package com.galtenor.kxqp.gs_acc;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

/**
 * Resources view over a package read from an archive named main.jar on PlatSdk's class path. Ids
 * that isMain rejects are passed to the host app's resources.
 */
public class PlatformResources extends Resources {

    private static final String TAG = "PlatformResources";
    /**
     * Host application resources. Set once by init and never cleared.
     */
    private static Resources apkres = null;
    private static Resources mainres = null;
    private static Context mContext;
    private static String mPkgName;
    private static boolean DEBUG;

    private static final String MAINJAR_TAG ="AndroidManifest.xml";

    private PlatformResources(String packageName, AssetManager assets, DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);
        mPkgName =packageName;
    }

    /**
     * Does nothing on a null context. The build only runs while both fields are null. Synchronized
     * so concurrent first calls create one instance.
     */
    private static synchronized void init(Context context) {
        if (context == null) return;
        mContext = context.getApplicationContext();
        if (mContext == null) {
            mContext = context;
        }
        if(apkres==null&&mainres==null){
            apkres = mContext.getResources();
            try {
                String mainJarPath=null;
                ClassLoader classLoader = Class.forName("com.galtenor.kxqp.gs_acc.PlatSdk").getClassLoader();
                // Every packaged archive carries AndroidManifest.xml, so listing that entry lists
                // the candidate archives.
                Enumeration<URL> urls=classLoader.getResources(MAINJAR_TAG);
                // Fall back to a single lookup when the enumeration is empty
                if(urls==null||!urls.hasMoreElements()){
                    URL url = classLoader.getResource(MAINJAR_TAG);
                    if(url!=null){
                        ArrayList<URL> list=new ArrayList<URL>();
                        list.add(url);
                        urls=Collections.enumeration(list);
                    }
                }
                // The first archive whose file name ends with main.jar wins. URLs that are not jar
                // URLs, or that fail to open, throw and are skipped.
                while(urls.hasMoreElements()){
                    URL resUrl=urls.nextElement();
                    if(resUrl==null){
                        continue;
                    }
                    JarURLConnection conn=null;
                    try {
                        conn=(JarURLConnection)resUrl.openConnection();
                        conn.getJarEntry();
                        String tempMainJar= conn.getJarFile().getName();
                        if(tempMainJar.endsWith("main.jar")){
                            mainJarPath=tempMainJar;
                            break;
                        }
                    } catch (Exception e) {
                        continue;
                    }
                }
                PackageManager pm = mContext.getPackageManager();
                String pkgName =  mContext.getPackageName();
                // With no main.jar found, this asset manager gets no paths and the package name
                // stays the host's.
                AssetManager newAsset=AssetManager.class.newInstance();
                if(mainJarPath!=null){
                    PackageInfo packageInfo = pm.getPackageArchiveInfo(mainJarPath, PackageManager.GET_ACTIVITIES);
                    pkgName=packageInfo.applicationInfo.packageName;
                    Method addAssetPath = newAsset.getClass().getMethod("addAssetPath", String.class);
                    addAssetPath.invoke(newAsset, mainJarPath);
                }
                mainres=new PlatformResources(pkgName, newAsset, apkres.getDisplayMetrics(), apkres.getConfiguration());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public static Resources getMainResources(Context context) {
        init(context);
        if (apkres != null) {
            return apkres;
        }
        throw new RuntimeException("PlatformResources not inited1");
    }

    public static Resources getApkResources(Context context) {
        init(context);
        if (apkres != null) {
            return apkres;
        }
        throw new RuntimeException("PlatformResources not inited2");
    }

    @Override
    public Drawable getDrawable(int id) {
        // Ids outside this package are forwarded with bit 0x40000000 set, e.g. 0x2f010001 becomes
        // 0x6f010001.
        if (isMain(id)) {
            return super.getDrawable(id);
        }
        return getApkResources(mContext).getDrawable(calculateId(id));
    }

    /**
     * The archive's package is tried first and defPackage is ignored there. On a miss the host id
     * loses its top two bits, e.g. 0x7f020003 becomes 0x3f020003.
     */
    public int getIdentifier(String name, String defType, String defPackage) {
    	int intSuper=super.getIdentifier(name, defType, mPkgName);
    	  return intSuper  >0 ? intSuper 
    			             :getApkResources(mContext).getIdentifier(name, defType, defPackage)&~0xC0000000;
    }

    public CharSequence getText(int id) throws NotFoundException {
        return super.getText(id);
    }

    public int getColor(int id) throws NotFoundException {

        if (isMain(id)) {
            return super.getColor(id);
        }
        return getApkResources(mContext).getColor(calculateId(id));
    }

    private boolean isMain(int id) {
        return isSystemResource(id)? true : (id&0x40000000)>0;
    }

    private int calculateId(int id) {
        return id|0x40000000;
    }

    /**
     * True when none of 0x40000000, 0x20000000 and 0x10000000 is set, e.g. 0x01080000.
     */
    private boolean isSystemResource(int id) {
        if ((id & 0x40000000) == 0 && (id & 0x20000000) == 0 && (id & 0x10000000) == 0) {
            return true;
        }
        return false;
    }
}
