/*
 * Handles downloads of type game. Each lifecycle callback from the download manager becomes a
 * broadcast limited to this app, whose action is the package name plus a suffix such as
 * .act.progress. DownloadActionReceiver strips that prefix and fans the event out to its
 * registered DownloadListener set. On completion, finishDownload stores the signature, broadcasts
 * an OBB check and validates the game's OBB files on an IO thread. If no OBB must be fetched, it
 * posts onGameCompleted to the main thread; otherwise it queues an OBB download through
 * DownloadManagerHolder. GameInfoCache entries are the shared state, read and updated at each
 * stage, and GameDownInfo carries the version and package inside its extra JSON.
 */
package com.galtenor.kxqp.download.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.android.app.network.multi.down.DownManager;
import com.android.app.network.multi.down.check.DefaultChecker;
import com.android.app.network.multi.down.bean.DownBean;
import com.android.app.network.multi.down.task.DownDecorator;
import com.android.app.network.multi.down.bean.DownloadFileInfo;
import com.galtenor.kxqp.AppHelper;
import com.galtenor.kxqp.action.ApkInstallAction;
import com.galtenor.kxqp.data.ObjectVar;
import com.galtenor.kxqp.download.DownloadManagerHolder;
import com.galtenor.kxqp.download.split.SplitInstaller;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.helper.AccelerateHelper;
import com.galtenor.kxqp.statistics.EventReporter;
import com.galtenor.kxqp.support.GameInfoCache;
import com.galtenor.kxqp.thread.ThreadPools;
import com.galtenor.kxqp.ui.data.model.GameInfo;
import com.galtenor.kxqp.ui.data.model.ObbInfo;
import com.galtenor.kxqp.util.AppInfoUtils;
import com.galtenor.kxqp.util.FileUtil;
import com.galtenor.kxqp.util.GameImporter;
import com.galtenor.kxqp.util.GameInfoUtil;
import com.galtenor.kxqp.util.ObbUtils;
import com.open.netacc.App;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GameDecorate extends DownDecorator {

    Context appContext;

    /**
     * The context is kept as given, not converted to the application context. A log decorator
     * tagged with this download type is attached.
     */
    public GameDecorate(Context context) {
        this.appContext = context;
        addDecorator(new DownLogDecorate("GameDecorate", getDownloadType()));
    }

    /**
     * For package com.example and suffix .act.pause this gives com.example.act.pause; the receiver
     * below removes the same prefix to get the suffix back.
     */
    public static String buildActionName(Context context, String suffix) {
        return context.getPackageName()+suffix;
    }

    @Override
    protected String getDownloadType() {
        return "game";
    }
	

    @Override
    public void onDownloadSwitched(DownBean oldBean, DownBean newBean) {
        super.onDownloadSwitched(oldBean, newBean);
    }

    @Override
    public void onDownloadStarted(DownBean downBean) {
        super.onDownloadStarted(downBean);
        GameDownInfo downInfo = new GameDownInfo(downBean.mDownInfo);
        Intent intent = new Intent(buildActionName(appContext, ".act.downing"));
        intent.setPackage(appContext.getPackageName());
        intent.putExtra("pkg", downInfo.getPackageName());
        intent.putExtra("downid", downBean.getIndentification());
        appContext.sendBroadcast(intent);

        // The download path saved on the cached GameInfo here is set back to null by
        // onGameCompleted.
        GameInfo gameInfo = GameInfoCache.Companion.getGameInfo(appContext, downInfo.getPackageName());
        gameInfo.downPath = downInfo.filePath;
        gameInfo.update(appContext);

        // A download for a package that is already installed is reported as a game update.
        if (AppInfoUtils.isPackageInstalled(appContext, downInfo.getPackageName())) {
            EventReporter.getInstance(appContext).reportGameUpdate();
        }
    }

    @Override
    public void onDownloadPaused(DownBean downBean) {
        super.onDownloadPaused(downBean);
        Intent intent = new Intent(buildActionName(appContext, ".act.pause"));
        intent.setPackage(appContext.getPackageName());
        intent.putExtra("pkg", new GameDownInfo(downBean.mDownInfo).getPackageName());
        appContext.sendBroadcast(intent);
        EventReporter.getInstance(appContext).reportGamePause();
    }

    /**
     * When canReapir is true, nothing is broadcast as an error; instead the bean is reset and
     * announced through onDownloadPaused, which also sends a pause report. Listeners get
     * .act.error, with the error list as text, only when canReapir is false.
     */
    @Override
    public void onDownloadError(DownManager manager, DownBean bean) {
        super.onDownloadError(manager, bean);
        if (bean.canReapir()) {
            LogUtil2.d("GameDecorate", bean.toString());
            // repairTime is read before resetDown and written back plus one, so the count carries
            // across the reset; e.g. 1 becomes 2.
            int repairTime = bean.repairTime;
            bean.resetDown();
            bean.repairTime = repairTime + 1;
            onDownloadPaused(bean);
        } else {
            Intent intent = new Intent(buildActionName(appContext, ".act.error"));
            GameDownInfo downInfo = new GameDownInfo(bean.mDownInfo);
            intent.putExtra("pkg", downInfo.getPackageName());
            intent.putExtra("downid", bean.getIndentification());
            intent.putExtra("errorInfo", bean.errorInfos.toString());
            intent.setPackage(appContext.getPackageName());

            appContext.sendBroadcast(intent);
        }
    }

    @Override
    public void onDownloadProgress(DownBean downBean, long progress) {
        super.onDownloadProgress(downBean, progress);
        Intent intent = new Intent(buildActionName(appContext, ".act.progress"));
        GameDownInfo downInfo = new GameDownInfo(downBean.mDownInfo);
        intent.putExtra("pkg", downInfo.getPackageName());
        // The key spelling curretProgress must match the key DownloadActionReceiver reads.
        intent.putExtra("curretProgress", downBean.getCurrentPos());
        // Speed comes from SpeedCalculator, keyed by package and download id; the package's
        // lastAwakeTime entry is removed when the download completes.
        intent.putExtra("speed", SpeedCalculator.calculate(downInfo.getPackageName(), downBean.getIndentification(), progress));
        intent.putExtra("size", downInfo.size);
        intent.putExtra("downid",downBean.getIndentification());
        intent.setPackage(appContext.getPackageName());
        appContext.sendBroadcast(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDownloadCancelled(DownBean downBean) {
        super.onDownloadCancelled(downBean);
    }

	@Override
	public void onDownloadCompleted(DownBean downBean) {
        super.onDownloadCompleted(downBean);
        GameDownInfo downInfo = new GameDownInfo(downBean.mDownInfo);
        finishDownload(appContext, downInfo, downBean.getIndentification(), true);
        SpeedCalculator.lastAwakeTime.remove(downInfo.getPackageName());
	}

    /**
     * Static so it can be called with a GameDownInfo built outside a download callback; needReport
     * is passed through to onGameCompleted. Nothing happens until
     * SplitInstaller.isDownloadFinished returns true for the game.
     */
    public static void finishDownload(Context context, GameDownInfo downInfo, String downid, boolean  needReport) {
        String packageName = downInfo.getPackageName();
	    GameInfo gameInfo = GameInfoCache.Companion.getGameInfo(context, packageName);
	    if (!SplitInstaller.isDownloadFinished(context, gameInfo)) {
            return;
        }
        gameInfo.sign = AppHelper.getSignature(context,packageName);
        gameInfo.update(context);
        // Listeners get .act.check.obb before the OBB files are examined, and the receiver clears
        // the package's recorded download ids on it.
        sendCheckObbBroadcast(context, packageName, downid);
	    // The OBB check may compute file MD5s, so it runs on an IO thread, and completion is
	    // posted back to the main thread.
	    ThreadPools.runIo(new Runnable() {
            @Override
            public void run() {
                // A true result means an OBB download was already queued, so no completion is sent
                // from here.
                if (!checkObbFiles(context, downInfo)) {
                    //如果不需要下载obb，直接通知完成
                    ThreadPools.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            onGameCompleted(context, downInfo.getPackageName(), needReport);
                        }
                    });
                }
            }
        });
    }

    /**
     * Broadcasts completion, clears downPath and promotes pending OBB versions. It then starts
     * installing the base APK when the app is not installed or GameInfo reports it needs an
     * update.
     */
    public static void onGameCompleted(Context context, String pkg, boolean needReport) {
        Intent intent = new Intent(buildActionName(context, ".act.completed"));
        intent.setPackage(context.getPackageName());
        intent.putExtra("pkg", pkg);
        context.sendBroadcast(intent);

        GameInfo gameInfo = GameInfoCache.Companion.getGameInfo(context, pkg);
        gameInfo.downPath = null;
        // A pending version replaces the current one only when it is higher: updateMainObbVer 5
        // over mainObbVer 3 gives 5, while 2 over 3 leaves 3.
        if (gameInfo.updateMainObbVer > gameInfo.mainObbVer) {
            gameInfo.mainObbVer = gameInfo.updateMainObbVer;
        }
        if (gameInfo.updatePatchObbVer > gameInfo.patchObbVer) {
            gameInfo.patchObbVer = gameInfo.updatePatchObbVer;
        }
        gameInfo.update(context);

        if (!AppInfoUtils.isAppInstalled(context, pkg) || gameInfo.needUpdate(context)) {
            new ApkInstallAction(pkg, GameInfoUtil.getBaseApkPath(context, pkg)).execute(context);
        }
        if(needReport){
            EventReporter.getInstance(context).reportGameLaunch(pkg);
        }
    }

    //校验已下载的obb文件，需要下载obb时创建下载任务并返回true
    private static boolean checkObbFiles(Context context, GameDownInfo downInfo) {
        // Returns true only when it queued a download. For each OBB entry, it checks the full file
        // and the diff file on disk against the stored database record and deletes what fails. It
        // remembers the last main entry and the last patch entry that still need downloading.
        GameInfo gameInfo = GameInfoCache.Companion.getGameInfo(context, downInfo.getPackageName());
        List<ObbInfo> obbInfos = ObbUtils.getObbInfos(downInfo.getPackageName());
        gameInfo.versionCode = downInfo.getVersion();
        ObbInfo mainObb = null;
        ObbInfo patchObb = null;
        for (ObbInfo obbInfo : obbInfos) {
            // Entries belonging to other packages are skipped.
            if (!TextUtils.equals(obbInfo.packageName, downInfo.getPackageName())) {
                continue;
            }

            File file = new File(ObbUtils.buildObbPath(context, obbInfo.packageName, obbInfo.name, obbInfo.versioncode));
            File tmp = new File(ObbUtils.buildDiffPath(context,obbInfo));
            boolean hasTmpFile = false;
            boolean hasFile = false;
            if (tmp.isFile() && tmp.exists()) {
                hasTmpFile = true;
            }

            if (file.isFile() && file.exists()) {
                hasFile = true;
            }
            ObbInfo dbObbInfo = ObbInfo.parseInfoFromDb(context, obbInfo.packageName, obbInfo.name, obbInfo.versioncode);
            if (!hasFile && hasTmpFile) {
                // && binds tighter than ||, so a failed checkPatchFile alone deletes the diff
                // file. The MD5 is computed only when the record's patch MD5 or modified time
                // differs, and checkPatchFile runs only when that first part is false.
                if ((!TextUtils.equals(dbObbInfo.pathchMd5, obbInfo.pathchMd5) ||
                        dbObbInfo.lastModifyTime != tmp.lastModified())&&
                        !TextUtils.equals(FileUtil.computeFileMd5(tmp.getAbsolutePath()), obbInfo.pathchMd5)
                        || !ObbDecorate.checkPatchFile(context, obbInfo, tmp.getAbsolutePath())) {
                    //md5不一致，或者文件修改时间不一致，并且文件md5不正确，或者补丁文件校验不通过，则删除文件
                    FileUtil.deleteFile(tmp.getAbsolutePath());
                    dbObbInfo.delete(context);
                }
            }

            boolean needDown = true;
            if (file.isFile() && file.exists()) {
                // When the record's MD5 and modified time both match, the file is kept without
                // hashing. Otherwise the file is hashed and deleted on a mismatch, which leaves
                // needDown true so it is fetched again.
                if ((!TextUtils.equals(dbObbInfo.md5, obbInfo.md5) ||
                        dbObbInfo.lastModifyTime != file.lastModified()) &&
                        !TextUtils.equals(FileUtil.computeFileMd5(file.getAbsolutePath()), obbInfo.md5)) {
                    //md5不一致，或者文件修改时间不一致，并且文件md5不正确，则删除文件
                    FileUtil.deleteFile(file.getAbsolutePath());
                    dbObbInfo.delete(context);
                } else {
                    // A kept file whose record disagrees is saved on the entry with the file's
                    // current modified time.
                    if (dbObbInfo.lastModifyTime != file.lastModified()
                            || !TextUtils.equals(dbObbInfo.md5, obbInfo.md5)) {
                        obbInfo.lastModifyTime = file.lastModified();
                        obbInfo.update(context);
                    }
                    needDown = false;
                }
            }
            if (needDown) {
                //更新gameinfo中的obb版本字段
                if (TextUtils.equals(obbInfo.name, "main")) {
                    // When the downloaded version equals the pending update version, the OBB
                    // version goes into the update field for onGameCompleted to promote. Otherwise
                    // it becomes the current version directly.
                    if (downInfo.getVersion() == gameInfo.updateVersionCode) {
                        gameInfo.updateMainObbVer = obbInfo.versioncode;
                    } else {
                        gameInfo.mainObbVer = obbInfo.versioncode;
                    }
                    gameInfo.update(context);
                    mainObb = obbInfo;

                } else if (TextUtils.equals(obbInfo.name, "patch")) {
                    if (downInfo.getVersion() == gameInfo.updateVersionCode) {
                        gameInfo.updatePatchObbVer = obbInfo.versioncode;
                    } else {
                        gameInfo.patchObbVer = obbInfo.versioncode;
                    }
                    gameInfo.update(context);
                    patchObb = obbInfo;
                }
            }
        }

        // A main OBB task carries the patch along with the patch size, and a patch alone gets its
        // own task. With neither, nothing is queued and false is returned.
        ObbDecorate.ObbDownInfo downTask = null;
        if (mainObb != null) {
            downTask = new ObbDecorate.ObbDownInfo();
            downTask.initialize(context, mainObb, patchObb, (patchObb == null ? 0L : patchObb.size), 0L);

        } else if (patchObb != null) {
            downTask = new ObbDecorate.ObbDownInfo();
            downTask.initialize(context, patchObb, null, 0L, 0L);
        }
        if (downTask == null) {
            return false;
        }
        DownloadManagerHolder.getInstance(context).startTask(new DownBean(downTask));
        return true;
    }

    /**
     * Download record for a game. Its version and package name live in the extra JSON as ver and
     * pkg; initialize writes them and the copying constructor reads them back.
     */
    public static class GameDownInfo extends DownloadFileInfo {

        public boolean ready = false;
        /** The server already holds the game (its "ishas" is 1). */
        public boolean isHas = false;
        long version;
        String packageName;

        public GameDownInfo() {
            type = "game";
            category = 1;
        }

        /**
         * If extra is not valid JSON the error is logged, version stays 0 and packageName stays
         * null. A valid object without pkg gives an empty string.
         */
        public GameDownInfo(DownloadFileInfo downloadInfo) {
            downloadInfo.copyTo(this);
            try {
                JSONObject json = new JSONObject(extra);
                version = json.optLong("ver", 0);
                packageName = json.optString("pkg");
            } catch (Exception e) {
                LogUtil2.fatal("GameDownInfo", "parseFromDownInfo error");
                e.printStackTrace();
            }
        }

        public long getVersion() {
            return version;
        }

        /** Where the file is downloaded to (initialize's downPath). */
        public String getDownPath() {
            return filePath;
        }

        public String getPackageName() {
            return packageName;
        }

        /**
         * Sets file path, size, MD5, url and the default checker type, then rebuilds extra from
         * scratch, so any earlier extra content is replaced.
         */
        public void initialize(String packageName,long size, String md5, String path,long version, String  downPath) {
            filePath = downPath;
            this.size = size;
            checkType = new DefaultChecker().getCheckType();
            this.md5 = md5;
            url = path;
            JSONObject extar = new JSONObject();
            try {
                this.version = version;
                this.packageName = packageName;
                extar.put("ver", version);
                extar.put("pkg", packageName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            extra = extar.toString();
        }

        /**
         * True only when the file exists and its computed MD5 equals the stored one, so every call
         * hashes the whole file.
         */
        public boolean isComplete(Context context) {
            File file = new File(filePath);
            return file.isFile() && file.exists()
                    && TextUtils.equals(FileUtil.computeFileMd5(filePath), md5);
        }
    }

    //============================发送广播====================


    public static void sendCheckObbBroadcast(Context context, String pkg, String downId) {
        Intent intent = new Intent(buildActionName(context, ".act.check.obb"));
        intent.setPackage(context.getPackageName());
        intent.putExtra("pkg", pkg);
        intent.putExtra("downid", downId);
        context.sendBroadcast(intent);
    }

    /**
     * Wraps one package in a list for the .act.app.update broadcast.
     */
    public static void notifyAppUpdate(Context context, String pkg) {
        ArrayList<String> pkgs = new ArrayList<>();
        pkgs.add(pkg);
        sendAppUpdateBroadcast(context, pkgs);
    }

    public static void sendAppUpdateBroadcast(Context context, ArrayList<String> packages) {
        Log.d("GameDecorate", "sendAppUpdate: " + packages);
        Intent intent = new Intent(context.getPackageName() + ".act.app.update");
        intent.setPackage(context.getPackageName());
        intent.putStringArrayListExtra("pkgs", packages);
        context.sendBroadcast(intent);
    }

    /**
     * Receives the actions added by registerActions and forwards each to every registered
     * listener. Because the listeners are kept in a HashSet, adding the same listener twice keeps
     * one copy and the call order is not defined.
     */
    public static class DownloadActionReceiver extends BroadcastReceiver {

        private final Set<DownloadListener> listeners = new HashSet<>();

        public void addListener(DownloadListener listener) {
            Log.d("GameDecorate", "addDownHandle: "+listeners.size());
            listeners.add(listener);
        }

        public void removeListener(DownloadListener listener) {
            listeners.remove(listener);
            Log.d("GameDecorate", "removeDownHandle: "+listeners.size());
        }

        public boolean hasListener(DownloadListener downloadHandle) {
            return listeners.contains(downloadHandle);
        }

        /**
         * Only adds actions to the caller's filter; the caller still registers the receiver.
         * .act.waitinstall is added but has no case in onReceive, so it reaches no listener.
         */
        public void registerActions(Context context, IntentFilter filter) {
            filter.addAction(buildActionName(context, ".act.progress"));
            filter.addAction(buildActionName(context, ".act.error"));
            filter.addAction(buildActionName(context, ".act.downing"));
            filter.addAction(buildActionName(context, ".act.pause"));
            filter.addAction(buildActionName(context, ".act.completed"));
            filter.addAction(buildActionName(context, ".act.check.obb"));
            filter.addAction(buildActionName(context, ".act.check.md5"));
            filter.addAction(buildActionName(context, ".act.waitinstall"));
            filter.addAction(buildActionName(context, ".act.installed"));
            filter.addAction(buildActionName(context, ".act.uninstalled"));
            filter.addAction(buildActionName(context, ".act.vpn.app"));
            filter.addAction(buildActionName(context, ".act.app.update"));
        }

        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            // Removes the package-name prefix, e.g. com.example.act.error becomes .act.error. A
            // null action becomes the string null and falls to default.
            action = (action + "").replaceAll("^" + context.getPackageName(), "");
            String downId = intent.getStringExtra("downid");
            // JSONObject.put with a null value removes the key, so val has no downid when the
            // intent carries none.
            JSONObject val = new JSONObject();
            try {
                val.put("downid", downId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String pkg = intent.getStringExtra("pkg");
            // One iterator serves whichever single case runs below.
            Iterator<DownloadListener> it = listeners.iterator();
            switch (action) {
                case ".act.progress":
                    // Download ids are collected per package from progress and start events;
                    // completed and check.obb events clear them.
                    if (!TextUtils.isEmpty(downId) && !App.getDownIds(pkg).contains(downId) ) {
                        App.getDownIds(pkg).add(downId);
                    }
                    try {
                        val.put("speed", intent.getLongExtra("speed", 0));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    while (it.hasNext()) {
                        it.next().onProgress(intent.getStringExtra("pkg"), intent.getLongExtra("curretProgress", 0), intent.getLongExtra("size", 0), val);
                    }
                    break;
                case ".act.error":
                    try {
                        val.put("errorInfo", intent.getStringExtra("errorInfo"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    while (it.hasNext()) {
                        it.next().onError(pkg, val);
                    }
                    break;

                case ".act.pause":
                    while (it.hasNext()) {
                        it.next().onPause(pkg, val);
                    }
                    break;
                case ".act.downing":
                    if (!TextUtils.isEmpty(downId)) {
                        EventReporter.getInstance(context).reportGameStart(pkg);
                        App.getDownIds(pkg).add(downId);
                    }
                    while (it.hasNext()) {
                        it.next().onDownloading(pkg, val);
                    }
                    break;

                case ".act.completed":
                    if (!TextUtils.isEmpty(downId)) {
                        App.getDownIds(pkg).clear();
                    }
                    Log.d("GameDecorate", "onReceive: "+val);
                    while (it.hasNext()) {
                        it.next().onCompleted(pkg, val);
                    }
                    break;

                case ".act.check.obb":
                    if (!TextUtils.isEmpty(downId)) {
                        App.getDownIds(pkg).clear();
                    }
                    while (it.hasNext()) {
                        it.next().onCheckObb(pkg, val);
                    }
                    break;

                case ".act.check.md5":
                    while (it.hasNext()) {
                        it.next().onCheckMd5(pkg);
                    }
                    break;

                case ".act.installed":
                    // On install, the cached GameInfo and the stored app data are refreshed. An
                    // accelerated game is then imported unless ObjectVar.gameImporting shows an
                    // import in progress.
                    GameInfoCache.Companion.getGameInfo(context, pkg).setInstalled(context, false);
                    GameInfoUtil.updateGameFromBean(context, AppInfoUtils.getAppInfo(context, pkg));
                    if (AccelerateHelper.AccelerateStateStore.isAccelerated(pkg) && !ObjectVar.gameImporting) {
                        GameImporter.startGameImport(context, pkg, false);
                    }
                    while (it.hasNext()) {
                        it.next().onInstalled(pkg);
                    }
                    break;

                case ".act.uninstalled":
                    while (it.hasNext()) {
                        it.next().onUninstalled(pkg);
                    }
                    break;

                case ".act.vpn.app":
                    String gameJson = intent.getStringExtra("acc_app_info");
                    JSONObject gameData = null;
                    // gameData stays null when the extra is missing or not valid JSON, and
                    // listeners receive that null.
                    if (!TextUtils.isEmpty(gameJson)) {
                        try {
                            gameData = new JSONObject(gameJson);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    while (it.hasNext()) {
                        it.next().onVpnApp(gameData);
                    }
                    break;
                case ".act.app.update":
                    ArrayList<String> packages = intent.getStringArrayListExtra("pkgs");
                    Log.d("GameDecorate", "deleteDownload: .act.app.update\t"+packages);
                    while (it.hasNext()) {
                        it.next().onAppUpdate(packages);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Callbacks for the receiver's handled actions, one per suffix. val holds downid when present,
     * plus speed for progress and errorInfo for errors.
     */
    public interface DownloadListener {
        void onCheckMd5(String pkg);

        void onProgress(String packageName, long currentPos, long size, JSONObject val);

        void onCompleted(String packageName, JSONObject val);
        
        void onError(String packageName, JSONObject val);

        void onPause(String packageName, JSONObject val);

        void onUninstalled(String packageName);

        void onInstalled(String packageName);

        void onVpnApp(JSONObject appInfo);

        void onDownloading(String packageName, JSONObject val);

        void onCheckObb(String packageName, JSONObject val);

        void onAppUpdate(List<String> packages);
    }
	

}
