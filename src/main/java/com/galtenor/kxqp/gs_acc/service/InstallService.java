/*
 * Receives package install, upgrade and uninstall notices as start intents and keeps the cached
 * game list and the plugin-side package state in step with them. onStartCommand ignores every
 * intent until GameDataUtil reports a cache exists. After that it either starts an
 * InstallOrDelAppEditInfoThread to add or drop one entry in the cached list, or posts an upgrade
 * or uninstall message to mHandler. The handler first makes sure the plugin framework is loaded,
 * which is tracked by a flag in GameUtil; if it is not, it loads it and re-posts the message a
 * second later, and only then starts an UpdateThread or UnInstalledThread. Edits of the cached
 * list are serialised on the InstallService class lock.
 */
package com.galtenor.kxqp.gs_acc.service;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.ApkRepairHelper;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.InitialData;
import com.galtenor.kxqp.gs_acc.PlatSdk;
import com.galtenor.kxqp.gs_acc.PluginManagerWrapper;
import com.galtenor.kxqp.gs_acc.bean.AddGameBean;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.galtenor.kxqp.gs_acc.util.GameDataUtil;
import com.galtenor.kxqp.gs_acc.util.GameTypeHelper;
import com.galtenor.kxqp.gs_acc.util.GameUtil;
import com.galtenor.kxqp.gs_acc.util.PlatSdkHelper;
import com.galtenor.kxqp.gs_acc.util.Utils;

import java.util.HashMap;
import java.util.List;

/**
 * 当安装或者卸载的时候，会将安装包名发过来，并进行缓存
 */
public class InstallService extends Service {
    private static final String TAG = "InstallService";
    /**
     * Application context taken in onCreate; the worker threads and the handler use it after
     * onStartCommand has returned, and the handler casts it to Application.
     */
    private Context mContext;
    /**
     * Handler message codes; MSG_LOAD_PLT carries in arg1 the UPDATE or UNINSTALL value naming the
     * job to resume once the plugin framework is loaded.
     */
    protected static final int MSG_LOAD_PLT = 0;
    protected static final int MSG_UNINSTALL = 1;
    protected static final int MSG_UPDATE = 2;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Until a game list has been cached there is nothing to edit, so the intent is dropped;
        // the service stays sticky in either case.
        if(!GameDataUtil.ifCached(mContext)){
            return Service.START_STICKY;
        }
        if (intent == null) {
            return Service.START_STICKY;
        }

        // Install takes priority: uninstallpkg is only looked at when installpkg is empty. The two
        // booleans choose between the handler path and a direct list edit.
        String installpkg = intent.getStringExtra("installpkg");
        String uninstallpkg = intent.getStringExtra("uninstallpkg");
        boolean update = intent.getBooleanExtra("update", false);
        boolean uninstalled = intent.getBooleanExtra("uninstalled", false);

        Log.i(TAG, "onStartCommand------uninstallpkg: " + uninstallpkg + "------installpkg: " + installpkg);

        if (!TextUtils.isEmpty(installpkg)) {
           // 处理安装相关的逻辑
            if(update){
                // 游戏升级
                Message msg = mHandler.obtainMessage(MSG_UPDATE);
                msg.obj = installpkg;
                // arg1 records the job kind so that, if this message is turned into MSG_LOAD_PLT,
                // the reload step knows which message to post again.
                msg.arg1 = UPDATE;
                mHandler.sendMessage(msg);
            }else{
                // 游戏安装
                new InstallOrDelAppEditInfoThread(installpkg).start();
            }
        } else if (!TextUtils.isEmpty(uninstallpkg)) {
            // 处理卸载相关的逻辑
            if(uninstalled){
                // 游戏卸载
                Message msg = mHandler.obtainMessage(MSG_UNINSTALL);
                msg.obj = uninstallpkg;
                msg.arg1 = UNINSTALL;
                mHandler.sendMessage(msg);
            }else{
                // 游戏卸载后的操作
                new InstallOrDelAppEditInfoThread(uninstallpkg).start();
            }
        }

        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Adds the package to the cached game list. It is also started for the uninstall path. For a
     * package that is no longer installed, getApplicationInfo throws, the package is removed from
     * the cached list, and the service still stops.
     */
    class InstallOrDelAppEditInfoThread extends Thread {

        private String packageName;

        InstallOrDelAppEditInfoThread(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public void run() {
            PackageManager packageManager = mContext.getPackageManager();
            try {
                HashMap<String, Integer> hashMap = ApkRepairHelper.getAppOrderMap(mContext);
                // Throws NameNotFoundException when the package is not installed, which sends the
                // run into the removal branch below before any bean is built.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName,0);
                AddGameBean addGameBean = GameDataUtil.getAppInfo(applicationInfo, mContext);
                // A package absent from the order map gets order 10000; one found in it keeps its
                // mapped value.
                Integer order = hashMap.get(packageName);
                addGameBean.order = order != null ? order : 10000;
                LogUtil2.d(TAG,"addGameBean: "+addGameBean);
                // The class lock makes reading, changing and writing the cached list one step, so
                // two threads handling different packages cannot each read the old list and
                // overwrite the other's change.
                synchronized (InstallService.class) {
                List<AddGameBean> lsAddGameBeans = GameDataUtil.parserAppInfo(mContext);

                // An entry is only added when no cached bean has the same package name; an
                // existing one is left as it is, icon and order included.
                boolean needCache = true;
                for (AddGameBean temp : lsAddGameBeans) {
                    if (TextUtils.equals(temp.packageName, addGameBean.packageName)){
                        needCache = false;
                    }
                }
                // The icon file and the game type check are done only for a new entry, before the
                // new list is written back.
                if(needCache){
                    lsAddGameBeans.add(addGameBean);
                    GSUtil.sortByTopApps(lsAddGameBeans);
                    // 保存游戏的图标
                    GameDataUtil.saveBitmapToFile(mContext, packageManager, applicationInfo, addGameBean.iconPath);
                    // 检查新增native游戏的小类
                    GameTypeHelper.getInstance().checkNativeGameType(mContext.getApplicationContext(), lsAddGameBeans);
                    // 缓存新的游戏数据
                    GameDataUtil.cacheAppInfo(mContext, lsAddGameBeans);
                }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                synchronized (InstallService.class) {
                    List<AddGameBean> cached = GameDataUtil.parserAppInfo(mContext);
                    boolean removed = false;
                    // Walking backwards lets remove(i) run without skipping the element that
                    // slides into slot i, and drops every duplicate entry of the package.
                    for (int i = cached.size() - 1; i >= 0; i--) {
                        if (TextUtils.equals(cached.get(i).packageName, packageName)) {
                            cached.remove(i);
                            removed = true;
                        }
                    }
                    // The cache is only rewritten when something was actually removed.
                    if (removed) {
                        GameDataUtil.cacheAppInfo(mContext, cached);
                    }
                }
            } finally {
                // The service is stopped whichever branch ran, including when an unchecked
                // exception escapes.
                stopSelf();
            }

        }
    }

    /**
     * Retry budget for uninstall messages that find the plugin framework not loaded; each retry
     * costs one and it is never refilled, so once it reaches zero, uninstall messages arriving
     * before the load are dropped.
     */
    private int uninstallTimeOut = 3;

    /**
     * 卸载
     */
    class UnInstalledThread extends Thread{
        private String packageName;
        UnInstalledThread(String packageName) {
            this.packageName = packageName;
        }
        @Override
        public void run() {
            // The repair helper is initialised before every use, here and in UpdateThread.
            ApkRepairHelper apkRepairHelper = ApkRepairHelper.getInstance();
            apkRepairHelper.init(mContext);
            apkRepairHelper.removePackage(packageName);
            // Reports the removal, then tells the platform SDK to uninstall its copy of the
            // package.
            GSUtil.uploadAPPRemove(mContext.getApplicationContext(), packageName, 5);
            PlatSdk.getInstance().uninstallApp(mContext, packageName, 0);
        }
    }

    /**
     * Same retry budget as uninstallTimeOut, counted separately for upgrade messages.
     */
    private int updateTimeOut = 3;

    /**
     * 升级游戏
     */
    class UpdateThread extends Thread{
        private String packageName;
        UpdateThread(String packageName) {
            this.packageName = packageName;
        }
        @Override
        public void run() {
            GameTypeHelper typeMgr = GameTypeHelper.getInstance();
            // type is only used in the log line after a successful install.
            int type = typeMgr.getMainType(packageName);

           String  gameInstallType = GameDataUtil.installedGameType(mContext, packageName);
            String apkPath = GameUtil.getIntance().getInstalledSplitApkPathStr(packageName);
            Log.d(TAG, "run start: " + System.currentTimeMillis());
            // Without an installed APK path there is nothing to reinstall, so the thread ends
            // without touching any state.
            if (TextUtils.isEmpty(apkPath)) {
                return;
            }
            // Only when no assistant is present and the APK is 64-bit is the package state updated
            // and the app's position flag rewritten before the install.
            if (!Utils.existAssistant(mContext)
                    && PlatSdkHelper.is64Bit(mContext, apkPath)) {
                ApkRepairHelper apkRepairHelper = ApkRepairHelper.getInstance();
                apkRepairHelper.init(mContext);
                apkRepairHelper.updatePackage(packageName, 0);

                //更新标签
                GaltenorAppInfo galtenorAppInfo = InitialData.getInstance(mContext)
                        .getGaltenorAppInfo(-1, 0, packageName);
                if (galtenorAppInfo != null) {
                    AppExtraBean appExtraBean = Utils.getAppExtraInfo(mContext,
                            galtenorAppInfo.getAppPackageName(),
                            galtenorAppInfo.getUid());
                    appExtraBean.setPositionFlag(262144);
                    Utils.updateAppExtraInfo(mContext, appExtraBean);
                }
            }
            // Installs the new APK through the platform SDK; the follow-up steps below run only if
            // it reports success.
            boolean ret = PlatSdk.getInstance().install(mContext, apkPath, 0);
            Log.d(TAG, "run end: " + System.currentTimeMillis());
            Log.d(TAG, " ret: " + ret);
            if (ret) {
                ApkRepairHelper apkRepairHelper = ApkRepairHelper.getInstance();
                apkRepairHelper.init(mContext);
                apkRepairHelper.updatePackage(packageName, 0);
                // The install type is read again after the install, replacing the value read
                // before it.
                gameInstallType = GameDataUtil.installedGameType(mContext, packageName);
                LogUtil2.d(TAG, " type: " + type + " gameInstallType: " + gameInstallType);
                //如果是f服且安装类型为5，转换游戏的主类型
                if (typeMgr.isFgoType(packageName) && TextUtils.equals("5", gameInstallType)) {
                    typeMgr.transformMainTypeValue(packageName, mContext);
                }
                GaltenorAppInfo app = AppRepository.getInstance(mContext).getApp(packageName);
                // For games whose stored type is 5, the app record is saved with the new APK path.
                if(app != null &&  TextUtils.equals(String.valueOf(5),app.getGameType())){
                    LogUtil2.d(TAG," update apkpath: "+apkPath);
                    app.setPath(apkPath);
                    AppRepository.getInstance(mContext).updateApp(app);
                }
            }
        }
    }

    /**
     * Created without an explicit Looper, so it runs on the looper of the thread that constructs
     * the service; plugin loading runs here, while update and uninstall work runs on new threads.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_LOAD_PLT:
                    int type = msg.arg1;
                    // Trace for an upgrade when not loaded: MSG_UPDATE becomes MSG_LOAD_PLT with
                    // arg1 UPDATE, the plugin is loaded and the flag set, MSG_UPDATE is posted
                    // again after 1000 ms, and since the flag is now set UpdateThread starts. If
                    // another message loaded it meanwhile, the else branch starts the thread at
                    // once.
                    if(!GameUtil.isPtLoaded()) {
                        PluginManagerWrapper pluginManagerWrapper = PluginManagerWrapper.getInstance();
                        pluginManagerWrapper.attachBaseContext((Application) mContext, (Application) mContext);
                        pluginManagerWrapper.onCreate((Application) mContext);
                        GameUtil.setPtLoaded(true);
                        if(type == UPDATE){
                            Message message = mHandler.obtainMessage(MSG_UPDATE);
                            message.obj = msg.obj;
                            mHandler.sendMessageDelayed(message, 1000);
                        }else if(type == UNINSTALL){
                            Message message = mHandler.obtainMessage(MSG_UNINSTALL);
                            message.obj = msg.obj;
                            mHandler.sendMessageDelayed(message, 1000);
                        }
                    }else{
                        if(type == UPDATE){
                            String packageName = (String) msg.obj;
                            UpdateThread updateThread = new UpdateThread(packageName);
                            updateThread.start();
                        }else if(type == UNINSTALL){
                            String packageName = (String) msg.obj;
                            UnInstalledThread unInstalledThread = new UnInstalledThread(packageName);
                            unInstalledThread.start();
                        }
                    }
                    break;
                case MSG_UNINSTALL:
                    if(!GameUtil.isPtLoaded()){
                        if(uninstallTimeOut > 0){
                            Message message = mHandler.obtainMessage(MSG_LOAD_PLT);
                            message.obj = msg.obj;
                            message.arg1 = msg.arg1;
                            mHandler.sendMessage(message);
                            uninstallTimeOut --;
                        }
                    }else{
                        String packageName = (String) msg.obj;
                        UnInstalledThread unInstalledThread = new UnInstalledThread(packageName);
                        unInstalledThread.start();
                    }
                    break;
                case MSG_UPDATE:
                    if(!GameUtil.isPtLoaded()){
                        if(updateTimeOut > 0){
                            Message message = mHandler.obtainMessage(MSG_LOAD_PLT);
                            message.obj = msg.obj;
                            message.arg1 = msg.arg1;
                            mHandler.sendMessage(message);
                            updateTimeOut --;
                        }
                    }else{
                        String packageName = (String) msg.obj;
                        UpdateThread updateThread = new UpdateThread(packageName);
                        updateThread.start();
                    }
                    break;
            }
        }
    } ;


    /**
     * Job kinds stored in arg1; they are kept apart from the MSG_ codes even though the numbers
     * overlap.
     */
    private static final int UPDATE = 0;
    private static final int UNINSTALL = 1;
}
