/*
 * Acts as the single entry point over one Room database named app-db. It turns repository calls
 * into DAO calls for installed apps, their extra attributes, native game types, import whitelists,
 * deleted and local apps, purchases, start counts, start-page games and web downloads. One lazily
 * built instance owns the database handle and the context, and every method shares them. Some
 * writes fan out: adding an app also clears a whitelist row and registers the package with
 * AppOrderRepository, while removing one first writes diagnostics to a file and then deletes the
 * app and extra rows in one transaction. Migration methods read legacy cache files and an older
 * area table, write their contents into the extra table, and then delete the source.
 */
package com.galtenor.kxqp.gs_acc;

import android.content.Context;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.galtenor.kxqp.ApkRepairHelper;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.bean.AppAreaBean;
import com.galtenor.kxqp.gs_acc.bean.AppBuyBean;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.AppLocalInfo;
import com.galtenor.kxqp.gs_acc.bean.AppNativeGametype;
import com.galtenor.kxqp.gs_acc.bean.AppNativeImportWhiteGame;
import com.galtenor.kxqp.gs_acc.bean.AppNativeInfo;
import com.galtenor.kxqp.gs_acc.bean.AppStartedInfo;
import com.galtenor.kxqp.gs_acc.bean.DeleteAppInfo;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.bean.Game;
import com.galtenor.kxqp.gs_acc.bean.GameDetail;
import com.galtenor.kxqp.gs_acc.bean.SearchedGame;
import com.galtenor.kxqp.gs_acc.bean.StartPageNativeGame;
import com.galtenor.kxqp.gs_acc.bean.WebDownBean;
import com.galtenor.kxqp.gs_acc.database.appdao.AppDatabase;
import com.galtenor.kxqp.gs_acc.database.appdao.AppStartAppAreaDataBaseDBUtil;
import com.galtenor.kxqp.gs_acc.database.appdao.AppStartAppAreaDataBaseHelper;
import com.galtenor.kxqp.gs_acc.util.CollectionUtil;
import com.galtenor.kxqp.gs_acc.util.FileUtil;
import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.galtenor.kxqp.gs_acc.util.GameTypeHelper;
import com.galtenor.kxqp.gs_acc.util.GameUtil;
import com.galtenor.kxqp.gs_acc.util.GlobalUtil;
import com.galtenor.kxqp.gs_acc.util.JsonUtil;
import com.galtenor.kxqp.gs_acc.util.PathUtil;
import com.galtenor.kxqp.gs_acc.util.PlatSdkHelper;
import com.galtenor.kxqp.gs_acc.util.SpUtils;
import com.galtenor.kxqp.gs_acc.util.Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @decs AppRepository作为数据仓库的统一入口，封装对数据库的读写。
 */
public class AppRepository {
    private static final String TAG = "AppRepository";
    /**
     * Declared volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed repository, never a half-built one.
     */
    private static volatile AppRepository sInstance = null;
    /**
     * Built once in the constructor and shared by every method; no method closes it, so it lives
     * as long as the singleton.
     */
    private AppDatabase mDatabase;
    /**
     * Usually the application context, chosen in getInstance, so the singleton does not keep an
     * Activity alive; it is used for logging paths, preferences and the other repositories.
     */
    private Context mContext;

    /**
     * 使用单例模式
     */
    public static AppRepository getInstance(Context context) {
        // The first check runs without the lock, so calls after creation never block. The second
        // check inside the lock stops two threads that both saw null from each building a
        // database.
        if (null == sInstance) {
            synchronized (AppRepository.class) {
                if (null == sInstance) {
                    // Prefers the application context and falls back to the given context only
                    // when getApplicationContext returns null.
                    Context appContext = context.getApplicationContext();
                    if (appContext == null) {
                        appContext = context;
                    }
                    sInstance = new AppRepository(appContext);
                }
            }
        }
        return sInstance;
    }

    private AppRepository(Context context) {
        this.mContext = context;
        // allowMainThreadQueries turns off Room's check that would otherwise throw when a query
        // runs on the main thread. Most methods here query synchronously and rely on this.
        mDatabase = Room.databaseBuilder(context, AppDatabase.class, "app-db").allowMainThreadQueries().build();
        // Any failure while recording process info is swallowed, so it can never stop the
        // repository from being built.
        try {
            dumpRunProcessInfo(mContext);
        } catch (Exception e) {
        }
    }

    /**
     * 非主进程记录调用栈和进程名，用于区分。
     */
    private void dumpRunProcessInfo(Context mContext) {
        if (mContext == null) {
            return;
        }
        // Only non-main processes record anything; in the main process the method returns before
        // touching preferences.
        if (GlobalUtil.isMainProcess(mContext)) {
            return;
        }
        GlobalUtil.getProcessName();
        // A fresh Throwable captures the current call stack, so the saved text shows which code
        // path built the repository in this process.
        String stackTraceElement = Log.getStackTraceString(new Throwable());
        String processName = GlobalUtil.getProcessName();
        // The process name is appended after a dash, so one stored string holds both the stack and
        // the process that produced it.
        stackTraceElement = stackTraceElement + "-" + processName;
        SpUtils.getInstance(mContext, "hello").commitString("dbDumpInfo", stackTraceElement);
    }

    /**
     * Maps each row in list order through the single-row appToGame overload; a null list would
     * throw on iteration.
     */
    private List<SearchedGame> appToGame(List<GaltenorAppInfo> appInfoList) {
        List<SearchedGame> gameList = new ArrayList<>();
        for (GaltenorAppInfo appInfo : appInfoList) {
            gameList.add(appToGame(appInfo));
        }
        return gameList;
    }

    private GaltenorAppInfo gameToApp(SearchedGame game) {
        // The flag and gameType ints are stored as strings through String.valueOf, so 3 becomes
        // "3". appToGame parses them back.
        GaltenorAppInfo appInfo = new GaltenorAppInfo(null,
                game.gameLib, game.gameName, null, game.icon,
                game.savePath, String.valueOf(game.flag), String.valueOf(game.gameType),
                game.gameId, game.sid);
        appInfo.setDownloadStatus(game.getDownloadStatus());
        // An empty or null version leaves the version code unset. A value that is not a plain
        // integer, such as "1.2", makes Integer.valueOf throw NumberFormatException out of this
        // method.
        if (!TextUtils.isEmpty(game.version)) {
            appInfo.setVersionCode(Integer.valueOf(game.version));
        }
        appInfo.setMainObb(game.mainObb);
        appInfo.setPatchObb(game.patchObb);
        appInfo.downloadSource = game.downloadSource;
        appInfo.downloadButtonVisible = game.downloadAvailable;
        appInfo.apkFrom = game.apkFrom;
        appInfo.isWhite = game.isWhite;
        appInfo.last_install_from_gp = game.last_install_from_gp;
        appInfo.haveGpConfirmed = game.haveGpConfirmed;
        appInfo.setInstallFrom(game.installForm);
        // This field and the three below are copied only when the source holds a value (non-empty
        // text or a non-zero number). Otherwise the target keeps whatever the GaltenorAppInfo
        // constructor gave it.
        if (!TextUtils.isEmpty(game.datafinder_game_id)) {
            appInfo.datafinder_game_id = game.datafinder_game_id;
        }
        if (!TextUtils.isEmpty(game.appUpdateTime)) {
            appInfo.appUpdateTime = game.appUpdateTime;
        }
        if (game.serverVc != 0) {
            appInfo.serverVc = game.serverVc;
        }
        if (game.maxShowTimes != 0) {
            appInfo.maxShowTimes = game.maxShowTimes;
        }
        return appInfo;
    }

    /**
     * Same mapping as the SearchedGame overload, plus the special download source, the local
     * market-install field and a when-installed version stamp. addApp(GameDetail) uses it.
     */
    private GaltenorAppInfo gameToApp(GameDetail game) {
        GaltenorAppInfo appInfo = new GaltenorAppInfo(null,
                game.gameLib, game.gameName, null, game.icon,
                game.savePath, String.valueOf(game.flag), String.valueOf(game.gameType),
                game.gameId, game.sid);
        appInfo.setDownloadStatus(game.getDownloadStatus());
        if (!TextUtils.isEmpty(game.version)) {
            appInfo.setVersionCode(Integer.valueOf(game.version));
        }
        appInfo.setMainObb(game.mainObb);
        appInfo.setPatchObb(game.patchObb);
        appInfo.downloadSource = game.downloadSource;
        appInfo.download_special_source = game.download_special_source;
        appInfo.market_install_local = game.market_install_local;
        appInfo.downloadButtonVisible = game.downloadAvailable;
        appInfo.apkFrom = game.apkFrom;
        appInfo.isWhite = game.isWhite;
        appInfo.last_install_from_gp = game.last_install_from_gp;
        appInfo.haveGpConfirmed = game.haveGpConfirmed;
        appInfo.setInstallFrom(game.installForm);
        // Records the value GameUtil.getApkVersion returns for the repository context at the time
        // of conversion.
        appInfo.setWhenInstalledOpVc(GameUtil.getApkVersion(mContext));
        if (!TextUtils.isEmpty(game.datafinder_game_id)) {
            appInfo.datafinder_game_id = game.datafinder_game_id;
        }
        if (!TextUtils.isEmpty(game.appUpdateTime)) {
            appInfo.appUpdateTime = game.appUpdateTime;
        }
        if (game.serverVc != 0) {
            appInfo.serverVc = game.serverVc;
        }
        if (game.maxShowTimes != 0) {
            appInfo.maxShowTimes = game.maxShowTimes;
        }
        return appInfo;
    }

    /**
     * Reverse mapping used by getGame and getGames. An empty gameType or flag string becomes 0,
     * while a non-numeric one throws NumberFormatException.
     */
    private SearchedGame appToGame(GaltenorAppInfo app) {
        SearchedGame game = new SearchedGame(app.getGameId(), null, null, app.getAppName(),
                app.getAppPackageName(),
                TextUtils.isEmpty(app.getGameType()) ? 0 : Integer.valueOf(app.getGameType()), TextUtils.isEmpty(app.getFlag()) ? 0 : Integer.valueOf(app.getFlag()), app.getCid(),
                0);
        game.downloadStatus = app.getDownloadStatus();
        game.icon = app.getIconPath();
        // Sets flag again after construction, using the same parse rule as the constructor
        // argument.
        game.flag = !TextUtils.isEmpty(app.getFlag()) ? Integer.valueOf(app.getFlag()) : 0;
        game.adt = app.getAdt();
        game.getime = app.getGetime();
        game.uid = app.getUid();
        game.savePath = app.getPath();
        game.downloadAvailable = app.downloadButtonVisible;
        game.apkFrom = app.apkFrom;
        game.isWhite = app.isWhite;
        return game;
    }

    /**
     * 深拷贝
     */
    public <T extends Parcelable> ArrayList<T> deepCopy(ArrayList<T> list) throws Exception {
        ArrayList<T> dest = new ArrayList<T>();
        Parcel p = null;
        for (T t : list) {
            p = Parcel.obtain();
            p.writeParcelable(t, 0);
            // Rewinds to the start so readParcelable reads what was just written; without it the
            // read would begin at the end of the data.
            p.setDataPosition(0);
            dest.add(p.readParcelable(t.getClass().getClassLoader()));
            p.recycle();
        }
        return dest;
    }

    /**
     * 深拷贝
     */
    public static <T extends Parcelable> List<T> deepCopy(List<T> list) {
        // Same per-element Parcel round trip as the ArrayList overload, but static, without a
        // checked exception, and typed as a plain List.
        List<T> dest = new ArrayList<T>();
        Parcel p = null;
        for (T t : list) {
            p = Parcel.obtain();
            p.writeParcelable(t, 0);
            p.setDataPosition(0);
            dest.add(p.readParcelable(t.getClass().getClassLoader()));
            p.recycle();
        }
        return dest;
    }

    /**
     * 深拷贝
     */
    public static <T extends Parcelable> T deepCopy(T object) {
        // Round-trips one object through a single Parcel. A null object throws at getClass before
        // the Parcel is recycled.
        Parcel p = Parcel.obtain();
        p.writeParcelable(object, 0);
        p.setDataPosition(0);
        T res = p.readParcelable(object.getClass().getClassLoader());
        p.recycle();
        return res;
    }

    /**
     * Returns the shared handle typed as RoomDatabase, so callers see only the base class and not
     * the DAO accessors.
     */
    public RoomDatabase getDatabase() {
        return mDatabase;
    }

    /**
     * 添加应用到数据库
     */
    public void addApp(GameDetail gameDetail) {
        // Logging happens before the null check, so a null call still leaves a log line.
        LogUtil2.i(TAG, "AppRepository/addApp() called with: " +
                "thread = 【" + Thread.currentThread() + "】, " +
                "gameDetail = 【" + gameDetail + "】");
        if (gameDetail == null) {
            return;
        }
        // After conversion, three separate writes follow: insert the row, remove any
        // import-whitelist row for the package with status 8, and add the package to
        // AppOrderRepository. They are not wrapped in one transaction.
        GaltenorAppInfo appInfo = gameToApp(gameDetail);
        mDatabase.appDao().addApp(appInfo);
        removeWhiteNativeAppByStatus(appInfo.getAppPackageName(), 8);
        AppOrderRepository.getInstance(mContext).addApp(appInfo.getAppPackageName());
    }

    /**
     * Same three writes as the GameDetail overload, for a row that is already a GaltenorAppInfo,
     * with no conversion or version stamp.
     */
    public void addApp(GaltenorAppInfo appInfo) {
        LogUtil2.i(TAG, "AppRepository/addApp() called with: " +
                "thread = 【" + Thread.currentThread() + "】, " +
                "appInfo = 【" + appInfo + "】");
        if (appInfo == null) {
            return;
        }
        mDatabase.appDao().addApp(appInfo);
        removeWhiteNativeAppByStatus(appInfo.getAppPackageName(), 8);
        AppOrderRepository.getInstance(mContext).addApp(appInfo.getAppPackageName());
    }

    /**
     * 添加应用到数据库
     */
    public void addApps(List<GaltenorAppInfo> appList) {
        // Bulk insert only. Unlike addApp, it does not touch the whitelist table or
        // AppOrderRepository. A list that CollectionUtil.isEmpty reports as empty is skipped.
        if (CollectionUtil.isEmpty(appList)) {
            return;
        }
        mDatabase.appDao().addApps(appList);
    }

    /**
     * 从数据库移除应用，并把移除信息和调用栈写入日志文件
     */
    public void removeApp(final String appPackageName) {
        // Before deleting, writes a record to debug_log_for_issues.log: a header with package and
        // time, the stored row with a check of its APK path, the extra row, and the current call
        // stack. The logging sits in its own try block, so an I/O failure is only printed and the
        // deletion below still runs.
        String logFilePath = "";
        BufferedWriter bw = null;
        try {
            Log.e(TAG, String.format("AppRepository/removeApp:thread(%s) packageName(%s)", Thread.currentThread().getName(), appPackageName));
            // Created only to capture the caller's stack trace; it is never thrown.
            Exception exception = new Exception();
            if (!TextUtils.isEmpty(appPackageName)) {
                OutputStreamWriter underlyingWriter = null;
                boolean isFileExist = false;
                // Prefers the internal files directory. The external log folder is used only when
                // there is no context and external storage is mounted; if neither applies, the
                // prefix stays empty and the file name alone is used.
                if (mContext != null) {
                    logFilePath = mContext.getFilesDir().getAbsolutePath() + File.separator;
                } else if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    logFilePath = Environment.getExternalStorageDirectory()
                            .getAbsolutePath()
                            + File.separator
                            + "log"
                            + File.separator;
                }

                logFilePath = logFilePath + "debug_log_for_issues.log";
                File logFile = new File(logFilePath);
                // ensure DIR is existing
                if (logFile.getParentFile() != null
                        && !logFile.getParentFile().exists()) {
                    logFile.getParentFile().mkdirs();
                }
                if (!logFile.exists()) {
                    logFile.createNewFile();
                } else {
                    isFileExist = true;

                    // Caps the log at 1048576 bytes (1 MiB). A larger file is deleted and
                    // recreated empty before this record is appended, so older entries are dropped
                    // all at once, not trimmed.
                    if (logFile.length() > 1048576L) {
                        logFile.delete();
                        logFile.createNewFile();
                    }

                }
                // Opened in append mode with UTF-8, so records accumulate across calls until the
                // size cap resets the file.
                underlyingWriter = new OutputStreamWriter(
                        new FileOutputStream(logFile, true), "UTF-8");
                bw = new BufferedWriter(underlyingWriter);

                String time = new SimpleDateFormat("yyyy/MM/dd:HH:mm:ss")
                        .format(new Date(System.currentTimeMillis()));
                // A blank separator line precedes the record only when the file already existed,
                // including when it was just recreated for size.
                if (isFileExist) {
                    bw.newLine();
                }
                bw.write(appPackageName + "::" + time);
                bw.newLine();

                bw.write("removeApp:" + appPackageName + "::" + time);
                // The stored row is read before any deletion, so the log shows the state being
                // removed.
                GaltenorAppInfo app = getApp(appPackageName);
                if (app != null) {
                    String apkPathStr = app.getPath();
                    // The path line holds one of three results: an empty-path notice, a
                    // missing-file notice, or existence plus readability and the
                    // PlatSdkHelper.existApk result. An exception from existApk is recorded as
                    // "exception" and does not end the record.
                    if (TextUtils.isEmpty(apkPathStr)) {
                        apkPathStr = "path is null or empty";
                    } else {
                        File apkFile = new File(apkPathStr);
                        if (!apkFile.exists()) {
                            apkPathStr = "path is not exist " + apkPathStr;
                        } else {
                            boolean canRead = apkFile.canRead();
                            String status;
                            try {
                                status = PlatSdkHelper.existApk(mContext, apkFile) ? "exist" : "not exist";
                            } catch (Exception e) {
                                e.printStackTrace();
                                status = "exception";
                            }
                            apkPathStr = apkPathStr + " path is exist canRead = " + canRead + ", apkStatus = " + status;
                        }
                    }
                    bw.newLine();
                    bw.write(apkPathStr);
                    bw.newLine();
                    bw.write(app.toString());
                }

                AppExtraBean appExtra = getAppExtra(appPackageName);
                if (appExtra != null) {
                    bw.newLine();
                    bw.write(appExtra.toString());
                }

                bw.newLine();
                // Each frame goes both to logcat and to the file, one per line. The first frame is
                // removeApp itself, because the exception was created here.
                StackTraceElement[] elements = exception.getStackTrace();
                if (elements != null) {
                    for (int i = 0, len = elements.length; i < len; i++) {
                        StackTraceElement element = elements[i];
                        Log.e(TAG, "AppRepository/removeApp:stackTrace = " + element);
                        if (element != null) {
                            bw.write(element.toString());
                            bw.newLine();
                        }
                    }
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
        } finally {
            // Closing the BufferedWriter flushes buffered text and closes the file stream; a close
            // failure is only printed.
            try {
                if (bw != null) {
                    bw.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        // Deletion needs a non-empty package name. The app row and its extra row are removed in
        // one Room transaction, so both go or neither does. The AppOrderRepository removal runs
        // afterwards, outside that transaction.
        if (!TextUtils.isEmpty(appPackageName)) {
            mDatabase.runInTransaction(new Runnable() {
                @Override
                public void run() {
                    mDatabase.appDao().removeApp(appPackageName);
                    mDatabase.appExtraDao().deleteAppExtra(appPackageName);
                }
            });
            AppOrderRepository.getInstance(mContext).removeApp(appPackageName);
        }
    }

    public void updateApp(GaltenorAppInfo appInfo) {
        Log.d(TAG, "updateApp/appInfo:" + appInfo);
        if (appInfo == null) {
            return;
        }
        // Compares against the stored row to write a note through GSUtil.saveLogToFileForGame. A
        // path change takes precedence over a downloadStatus change, so at most one note is
        // written per call.
        if (mContext != null) {
            GaltenorAppInfo appInfoInDb = getApp(appInfo.getAppPackageName());
            if (appInfoInDb != null) {
                if (!TextUtils.equals(appInfoInDb.getPath(), appInfo.getPath())) {
                    GSUtil.saveLogToFileForGame(mContext, appInfo, "updateApp from AppRepository for path updated");
                } else if (appInfoInDb.downloadStatus != appInfo.downloadStatus) {
                    GSUtil.saveLogToFileForGame(mContext, appInfo, "updateApp from AppRepository for downloadStatus updated");
                }
            }
        }
        // The update runs whether or not a stored row was found for the package.
        mDatabase.appDao().updateApp(appInfo);
    }

    public void updateApp(SearchedGame game) {
        // Converts with gameToApp(SearchedGame) first. Only fields that mapping copies come from
        // the game; the rest are whatever a newly built GaltenorAppInfo holds.
        updateApp(gameToApp(game));
    }

    /**
     * 获取数据库中缓存的应用信息
     */
    public List<GaltenorAppInfo> getApps() {
        // A query failure is printed and the empty list created here is returned; on success, the
        // DAO's list is returned as is.
        List<GaltenorAppInfo> apps = new ArrayList<>();
        try {
            apps = mDatabase.appDao().getApps();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apps;
    }

    /**
     * 获取数据库中缓存的应用信息(按安装时间排序)
     */
    public List<GaltenorAppInfo> getAppsOrderByInstallTime() {
        // Same failure rule as getApps; the order comes from the DAO query.
        List<GaltenorAppInfo> apps = new ArrayList<GaltenorAppInfo>();
        try {
            apps = mDatabase.appDao().getAppsOrderByInstallTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apps;
    }

    public LiveData<List<GaltenorAppInfo>> getAppLiveData() {
        // Room LiveData re-queries and emits again when the observed table changes, so observers
        // see later addApp and removeApp writes.
        return mDatabase.appDao().getAppListLiveData();
    }

    /**
     * 获取数据库中缓存的应用信息
     */
    public GaltenorAppInfo getApp(String appPackageName) {
        // Returns null both when no row matches and when the query throws.
        GaltenorAppInfo app = null;
        try {
            app = mDatabase.appDao().getApp(appPackageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return app;
    }

    /**
     * 以appPackageName为key，获取数据库中缓存的应用信息map
     */
    public HashMap<String, GaltenorAppInfo> getAppMap() {
        // Keyed by the appPackageName field. If two rows shared a name, the later one in query
        // order would win; a failed query yields an empty map.
        HashMap<String, GaltenorAppInfo> result = new HashMap<>();
        List<GaltenorAppInfo> apps = new ArrayList<>();
        try {
            apps = mDatabase.appDao().getApps();
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (GaltenorAppInfo app : apps) {
            result.put(app.appPackageName, app);
        }
        return result;
    }

    public SearchedGame getGame(String appPackageName) {
        SearchedGame game = null;
        // Unlike getApp, this query is not wrapped, so a database exception reaches the caller; a
        // missing row gives null.
        GaltenorAppInfo app = mDatabase.appDao().getApp(appPackageName);
        if (app != null) {
            game = appToGame(app);
        }
        return game;
    }

    public List<SearchedGame> getGames() {
        List<SearchedGame> games = null;
        // Built on getApps, so a failed query yields an empty game list, not an exception.
        List<GaltenorAppInfo> apps = getApps();
        games = appToGame(apps);
        return games;
    }

    public LiveData<GaltenorAppInfo> getAppLiveData(String appPackageName) {
        return mDatabase.appDao().getAppLiveData(appPackageName);
    }

    public List<AppExtraBean> getAppExtraList() {
        return mDatabase.appExtraDao().queryAll();
    }

    /**
     * 查询一个Item
     *
     * @param packageName 包名
     * @return 返回一个Item
     */
    public AppExtraBean getAppExtra(String packageName) {
        // An empty or null name returns null before any query runs; a failing query also gives
        // null.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        AppExtraBean app = null;
        try {
            app = mDatabase.appExtraDao().queryAppExtra(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return app;
    }

    public void addAppExtra(AppExtraBean appExtraBean) {
        // Inserts as given, with no null or existence check; updateAppExtraInfo does
        // insert-or-update.
        mDatabase.appExtraDao().insertAppExtra(appExtraBean);
    }

    /**
     * 搜索大陆游戏
     */
    public List<Game> searchMainlandList(String content) {
        // Wraps the text in SQL LIKE wildcards, so "ab" becomes "%ab%" and matches any value
        // containing it. A % or _ inside the text keeps its wildcard meaning.
        String searchContent = "%" + content + "%";
        return mDatabase.gameDao().getMainlandGame(searchContent, 0);
    }

    public int getMainlandGameMaxId() {
        return mDatabase.gameDao().getMaxId(0);
    }

    public void addGames(List<Game> games) {
        mDatabase.gameDao().insertMainlandGame(games);
    }

    /**
     * 更新appExtra
     */
    public void updateAppGameType(String packageName, String gameType) {
        // Insert-or-update for one field. A missing extra row is created with only the game type
        // set; an existing row goes through the DAO's game-type update alone.
        AppExtraBean appExtra = getAppExtra(packageName);
        if (appExtra == null) {
            appExtra = new AppExtraBean(packageName);
            appExtra.setGameType(gameType);
            mDatabase.appExtraDao().insertAppExtra(appExtra);
        } else {
            mDatabase.appExtraDao().updateGameType(packageName, gameType);
        }
    }

    /**
     * 更新appExtra
     */
    public void updateVirtualOrder(String packageName, String virtualOrder) {
        // Unlike updateAppGameType, a missing extra row is not created; the call only logs an
        // error.
        AppExtraBean appExtra = getAppExtra(packageName);
        if (appExtra == null) {
            Log.e(TAG, "updateVirtualOrder: appExtra  == null");
        } else {
            mDatabase.appExtraDao().updateVirtualOrder(packageName, virtualOrder);
        }
    }

    /**
     * 迁移appExtra字段到数据库
     */
    public void migrateAppExtraToDb() {
        // One-way migration into the database. Each of the three game-type cache files (game, ext,
        // crack) that exists is read into a package-to-type map, handed to GameTypeHelper under
        // main, ext or crack, and deleted. Then app_position.json under the ApkRepairHelper root
        // is parsed, and each entry is saved as an AppExtraBean through insert-or-update.
        LogUtil2.d(TAG, String.format("migrateAppExtraToDb/thread(%s)", Thread.currentThread().getName()));
        final File gamePath = new File(PathUtil.getGameTypePath(mContext, "game"));
        final File extPath = new File(PathUtil.getGameTypePath(mContext, "ext"));
        final File crackPath = new File(PathUtil.getGameTypePath(mContext, "crack"));
        LogUtil2.d(TAG, String.format("gamePath:%s extPath:%s crackPath:%s",
                PathUtil.getGameTypePath(mContext, "game"),
                PathUtil.getGameTypePath(mContext, "ext"),
                PathUtil.getGameTypePath(mContext, "crack")
        ));
        //迁移appGametype到数据库
        if (gamePath.exists()) {
            HashMap<String, Integer> gameTypeMap = FileUtil.initGameTypeFromCache(
                    PathUtil.getGameTypePath(mContext, "game"),
                    mContext);
            GameTypeHelper.getInstance().updateGameTypeByKeyWithMap(gameTypeMap, mContext, "main");
            // Deleted right after the hand-off, so a later run finds no file and skips this step.
            gamePath.delete();
            LogUtil2.d(TAG, "migrateAppExtraToDb/gameTypeMap migrate success: " + " gameTypeMap:" + gameTypeMap);
        }

        //迁移extGametype到数据库
        if (extPath.exists()) {
            HashMap<String, Integer> extTypeMap = FileUtil.initGameTypeFromCache(
                    PathUtil.getGameTypePath(mContext, "ext"),
                    mContext);
            GameTypeHelper.getInstance().updateGameTypeByKeyWithMap(extTypeMap, mContext, "ext");
            extPath.delete();
            LogUtil2.d(TAG, "migrateAppExtraToDb/extTypeMap migrate success: " + " extTypeMap:" + extTypeMap);
        }

        //迁移crackGametype到数据库
        if (crackPath.exists()) {
            HashMap<String, Integer> crackGameType = FileUtil.initGameTypeFromCache(
                    PathUtil.getGameTypePath(mContext, "crack"),
                    mContext);
            GameTypeHelper.getInstance().updateGameTypeByKeyWithMap(crackGameType, mContext, "crack");
            crackPath.delete();
            LogUtil2.d(TAG, "migrateAppExtraToDb/crackGameType migrate success: " + " crackGameType:" + crackGameType);
        }

        //迁移App属性到数据库
        ApkRepairHelper apkRepairHelper = ApkRepairHelper.getInstance();
        apkRepairHelper.init(mContext);
        String repairFilePath = apkRepairHelper.getRootPath() + "game_res/3rd/config/app_position.json";
        LogUtil2.d(TAG, "migrateAppExtraToDb/configPath exists:" + new File(repairFilePath).exists());
        if (new File(repairFilePath).exists()) {
            String content = Utils.getAppListFileContent(repairFilePath);
            LogUtil2.d(TAG, "migrateAppExtraToDb/content:" + content);
            try {
                JSONObject jsonObject = null;
                // An empty file is treated as an empty object. No entries are migrated, but the
                // file is still deleted below.
                if (TextUtils.isEmpty(content)) {
                    jsonObject = new JSONObject();
                } else {
                    jsonObject = new JSONObject(content + "");
                }
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONObject keyValue = jsonObject.optJSONObject(key);
                    // Entries whose value is not a JSON object are skipped without error.
                    if (keyValue != null) {
                        // The package name is the key's text before its first underscore, so
                        // "com.example.game_1" gives "com.example.game"; a key with no underscore
                        // is used whole.
                        String packageName = key.split("_")[0];
                        AppExtraBean appExtraBean = new AppExtraBean(packageName);
                        appExtraBean.setInstallPath(keyValue.optString("installPath"));
                        // Absent fields take the opt defaults: positionFlag -1, installState
                        // false, 0 for depend64, gms and gacc, and an empty string for each text
                        // field.
                        appExtraBean.setPositionFlag(keyValue.optInt("positionFlag", -1));
                        appExtraBean.setInstallState(keyValue.optBoolean("installState", false));
                        appExtraBean.setObbInfoJson(keyValue.optJSONObject("obbInfo"));
                        appExtraBean.setLastInstallPath(keyValue.optString("lastPath"));
                        appExtraBean.setDepend64(keyValue.optInt("depend64"));
                        appExtraBean.setArea(keyValue.optString("area"));
                        appExtraBean.setGms(keyValue.optInt("gms"));
                        //已安装时才读取cpu
                        appExtraBean.setCpu(appExtraBean.isInstallState() ? keyValue.optInt("cpu", -1) : -1);
                        // When lowgms is absent, the bean's own initial lowGms is passed back in,
                        // so the field is left as constructed.
                        appExtraBean.setLowGms(keyValue.optInt("lowgms", appExtraBean.getLowGms()));
                        appExtraBean.setGacc(keyValue.optInt("gacc"));
                        appExtraBean.setExtra(keyValue.optString("extra"));
                        appExtraBean.setBaseApkMd5(keyValue.optString("md5"));

                        // Insert-or-update catches its own write errors, so one failing entry does
                        // not stop the others.
                        updateAppExtraInfo(appExtraBean);
                        LogUtil2.d(TAG, "migrateAppExtraToDb/" + "property migrate success packageName:" + packageName);
                    }
                }
                // The source file is removed only after the loop. If the JSON fails to parse, the
                // catch skips this delete and the next run retries the whole file.
                new File(repairFilePath).delete();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil2.e(TAG, "migrateAppExtraToDb/" + "property failure:" + e);
            }
        }
    }

    /**
     * 迁移appextra中的appArea字段
     */
    public void migrateAppAreaToAppExtra() {
        // Moves rows from the older area table into each package's extra row. proxyArea gets a
        // JSON object with all_area, area, pkgname, limit_free and check_res, and permissions are
        // copied when the helper converts them. Existing rows are updated and missing ones
        // inserted, then the old table is cleared through the helper's delete.
        List<AppAreaBean> appAreaBeans = AppStartAppAreaDataBaseHelper.getInstance(mContext).queryAll();
        LogUtil2.d(TAG, "migrateAppAreaToAppExtra/appAreaBeans:" + appAreaBeans);
        if (CollectionUtil.isEmpty(appAreaBeans)) {
            return;
        }
        final List<AppExtraBean> updateList = new ArrayList<>();
        final List<AppExtraBean> insertList = new ArrayList<>();
        for (AppAreaBean appAreaBean : appAreaBeans) {
            AppExtraBean appExtra = getAppExtra(appAreaBean.pkg);

            //appAreaBean更新proxyArea字段
            JSONObject proxyAreaJsonObject = new JSONObject();
            JSONArray areaArr = new JSONArray();
            // Both areas_all and areas must be non-null here, or the loops throw and the method
            // ends before any write.
            for (String area : appAreaBean.areas_all) {
                areaArr.put(area);
            }
            JSONArray selectAreaArr = new JSONArray();
            for (String area : appAreaBean.areas) {
                selectAreaArr.put(area);
            }
            try {
                proxyAreaJsonObject.put("all_area", areaArr);
                proxyAreaJsonObject.put("area", selectAreaArr);
                proxyAreaJsonObject.put("pkgname", appAreaBean.pkg);
                proxyAreaJsonObject.put("limit_free", appAreaBean.limitFree);
                proxyAreaJsonObject.put("check_res", appAreaBean.check);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (appExtra == null) {
                appExtra = new AppExtraBean();
                appExtra.setPackageName(appAreaBean.pkg);
                // A new row is queued for insert only when the area bean has a non-empty package
                // name; otherwise it is filled in below but never saved.
                if (!TextUtils.isEmpty(appExtra.getPackageName())) {
                    insertList.add(appExtra);
                }
            } else {
                updateList.add(appExtra);
            }
            // Set after the row was queued. The list holds the same object, so this value is still
            // written when the list is saved.
            appExtra.setProxyArea(proxyAreaJsonObject.toString());

            //更新权限字段
            JSONArray jsonPermissionArray = AppStartAppAreaDataBaseDBUtil.permissionsToJsonArry(appAreaBean.permission_list);
            // Permissions are set only when the helper returns an array, so an existing row
            // otherwise keeps its old permissions.
            if (jsonPermissionArray != null) {
                appExtra.setPermissions(jsonPermissionArray.toString());
            }
        }
        if (!CollectionUtil.isEmpty(updateList)) {
            mDatabase.appExtraDao().updateAppExtra(updateList);
        }
        if (!CollectionUtil.isEmpty(insertList)) {
            mDatabase.appExtraDao().insertAppExtra(insertList);
        }
        mDatabase.appExtraDao().updateAppExtra(updateList);
        // The old table is cleared only after the writes. If a write throws first, the method
        // exits and the old rows remain for a later run.
        AppStartAppAreaDataBaseHelper.getInstance(mContext).delete();
    }

    /**
     * 不存在时插入appExtra，存在时更新
     */
    public synchronized void updateAppExtraInfo(AppExtraBean appExtraBean) {
        // The method is synchronized, so two callers through it cannot both see no row and both
        // insert the same package. Write failures are printed and swallowed.
        AppExtraBean appExtra = getAppExtra(appExtraBean.getPackageName());
        try {
            if (appExtra == null) {
                mDatabase.appExtraDao().insertAppExtra(appExtraBean);
            } else {
                mDatabase.appExtraDao().updateAppExtra(appExtraBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询appAreaBean
     */
    public AppAreaBean getAppAreaBean(String packageName) {
        // Decodes the stored proxyArea text, such as the JSON built in migrateAppAreaToAppExtra,
        // back into an AppAreaBean through JsonUtil; returns null when the package has no extra
        // row.
        AppExtraBean appExtra = getAppExtra(packageName);
        if (appExtra != null) {
            return JsonUtil.getGameProxyArea(appExtra.getProxyArea());
        } else {
            return null;
        }
    }

    /**
     * 获取原生游戏类型列表
     *
     * @return List<AppNativeGametype>
     */
    public List<AppNativeGametype> getAppNativeGameTypeList() {
        return mDatabase.AppNativeGameTypeDao().queryAll();
    }

    /**
     * 查询一个原生游戏类型
     *
     * @param pkg 包名
     * @return 返回一个Item
     */
    public AppNativeGametype getAppNativeGameType(String pkg) {
        return mDatabase.AppNativeGameTypeDao().queryAppNative(pkg);
    }

    /**
     * 添加一个原生游戏类型
     *
     * @param appNativeGametype 游戏信息
     */
    public void addAppNativeGametype(AppNativeGametype appNativeGametype) {
        // A null argument is ignored rather than passed to the DAO.
        if (appNativeGametype != null) {
            mDatabase.AppNativeGameTypeDao().insertAppNative(appNativeGametype);
        }
    }

    /**
     * 更新原生游戏类型列表中的一条数据
     */
    public void updateAppNativeGametype(AppNativeGametype appNativeGametype) {
        // Update only, with no insert fallback, unlike updateAppNativeInfo below.
        if (appNativeGametype != null) {
            mDatabase.AppNativeGameTypeDao().updateAppNative(appNativeGametype);
        }
    }

    /**
     * 获取原生游戏信息列表
     *
     * @return List<AppNativeInfo>
     */
    public List<AppNativeInfo> getAppNativeInfoList() {
        return mDatabase.AppNativeInfoDao().queryAppAppNativeInfoAll();
    }

    /**
     * 查询一个原生游戏信息
     *
     * @param pkg 包名
     * @return 返回一个Item
     */
    public AppNativeInfo getAppNativeInfo(String pkg) {
        return mDatabase.AppNativeInfoDao().queryAppAppNativeInfo(pkg);
    }

    public void addAppNativeInfos(List<AppNativeInfo> appNativeInfos) {
        // Null or empty lists are skipped, so the DAO only ever sees a non-empty batch.
        if (appNativeInfos != null && appNativeInfos.size() != 0) {
            mDatabase.AppNativeInfoDao().insertAppAppNativeInfo(appNativeInfos);
        }
    }

    /**
     * 更新原生游戏信息列表中的一条数据
     */
    public void updateAppNativeInfo(AppNativeInfo appNativeInfo) {
        // Insert-or-update by package name: the stored row is looked up, then updated if found or
        // inserted if not. Null input or a null package name is ignored. The same pattern recurs
        // for whitelist, deleted-app, purchase and local-app rows below.
        if (appNativeInfo != null && appNativeInfo.packageName != null) {
            AppNativeInfo appNativeInfoCashed = mDatabase.AppNativeInfoDao().queryAppAppNativeInfo(appNativeInfo.packageName);
            if (appNativeInfoCashed != null) {
                mDatabase.AppNativeInfoDao().updateAppAppNativeInfo(appNativeInfo);
            } else {
                mDatabase.AppNativeInfoDao().insertAppAppNativeInfo(appNativeInfo);
            }

        }
    }

    /**
     * 删除缓存
     */
    public void removeAppNativeInfo() {
        mDatabase.AppNativeInfoDao().deleteAll();
    }

    /**
     * 获取白名单列表
     *
     * @return List<AppNativeImportWhiteGame>
     */
    public List<AppNativeImportWhiteGame> getAppNativeImportWhiteGameList() {
        return mDatabase.AppNativeImportWhiteGameDao().queryAppNativeImportWhiteGameAll();
    }

    /**
     * 获取白名单中的推荐游戏列表
     *
     * @return List<AppNativeImportWhiteGame>
     */
    public List<AppNativeImportWhiteGame> getRecommendAppInImportWhiteGameList() {
        return mDatabase.AppNativeImportWhiteGameDao().queryAppNativeImportWhiteGameAll(true);
    }

    /**
     * 获取白名单列表真实的白名单(不包括推荐游戏)
     *
     * @return List<AppNativeImportWhiteGame>
     */
    public List<AppNativeImportWhiteGame> getRealNativeImportWhiteGameList() {
        // Same DAO query as getRecommendAppInImportWhiteGameList, with false instead of true.
        return mDatabase.AppNativeImportWhiteGameDao().queryAppNativeImportWhiteGameAll(false);
    }

    /**
     * 获取所有启动页游戏
     */
    public List<StartPageNativeGame> getStartPageGames() {
        return mDatabase.StartPageNativeDao().getAllStartPageGame();
    }

    /**
     * 通过包名查询启动页游戏
     *
     * @param pkg 包名
     */
    public StartPageNativeGame getStartPageGame(String pkg) {
        return mDatabase.StartPageNativeDao().getStartPageNativeGame(pkg);
    }

    /**
     * 从DB中移除启动页游戏
     */
    public void removeStartPageGame(String pkg) {
        mDatabase.StartPageNativeDao().deleteStartPageNative(pkg);
    }

    /**
     * 存一批应用
     */
    public void saveStartPageGame(List<StartPageNativeGame> games) {
        mDatabase.StartPageNativeDao().insertStartPageNativeGame(games);
    }

    /**
     * 存入一个数据
     */
    public void insertStartPageGame(StartPageNativeGame game) {
        mDatabase.StartPageNativeDao().insertStartPageNativeGame(game);
    }

    /**
     * 更新游戏数据
     */
    public void updateStartPageGame(StartPageNativeGame game) {
        mDatabase.StartPageNativeDao().updateStartPageNativeGame(game);
    }

    /**
     * 删除全部数据
     */
    public void deleteAllStartPageGame() {
        mDatabase.StartPageNativeDao().removeAll();
    }

    /**
     * 查询一个白名单
     *
     * @param pkg 包名
     * @return 返回一个Item
     */
    public AppNativeImportWhiteGame getAppNativeImportWhiteGame(String pkg) {
        return mDatabase.AppNativeImportWhiteGameDao().queryAppNativeImportWhiteGame(pkg);
    }

    /**
     * 添加白名单列表中的数据
     *
     * @param appNativeImportWhiteGames 白名单游戏列表数据
     */
    public void addAppNativeImportWhiteGames(List<AppNativeImportWhiteGame> appNativeImportWhiteGames) {
        // Null or empty input returns before the log line and the insert.
        if (appNativeImportWhiteGames == null || appNativeImportWhiteGames.size() == 0) {
            return;
        }
        LogUtil2.d(TAG, "addAppNativeImportWhiteGames appNativeImportWhiteGames:" + appNativeImportWhiteGames);
        mDatabase.AppNativeImportWhiteGameDao().insertAppNativeImportWhiteGame(appNativeImportWhiteGames);
    }

    /**
     * 更新白名单列表中的一条数据
     */
    public void updateAppNativeImportWhiteGame(AppNativeImportWhiteGame appNativeImportWhiteGame) {
        if (appNativeImportWhiteGame == null || appNativeImportWhiteGame.packageName == null) {
            return;
        }
        AppNativeImportWhiteGame appNativeImportWhiteGameCache =
                mDatabase.AppNativeImportWhiteGameDao().queryAppNativeImportWhiteGame(appNativeImportWhiteGame.packageName);
        if (appNativeImportWhiteGameCache != null) {
            mDatabase.AppNativeImportWhiteGameDao().updateAppNativeImportWhiteGame(appNativeImportWhiteGame);
        } else {
            mDatabase.AppNativeImportWhiteGameDao().insertAppNativeImportWhiteGame(appNativeImportWhiteGame);
        }
    }

    /**
     * 从白名单中删除一个游戏
     */
    public void removeAppNativeImportWhiteGame(String pkg) {
        mDatabase.AppNativeImportWhiteGameDao().deleteAppNativeImportWhiteGame(pkg);
    }

    /**
     * 根据白名单状态删除对应的包名
     */
    public void removeWhiteNativeAppByStatus(String appPackageName, int status) {
        // Both addApp overloads call this with status 8 each time an app is added.
        mDatabase.AppNativeImportWhiteGameDao().removeWhiteNativeAppByStatus(appPackageName, status);
    }

    /**
     * 删除缓存
     */
    public void removeAppNativeImportWhiteGameAll() {
        // Passes false to deleteAll, the same flag value getRealNativeImportWhiteGameList passes
        // to its query.
        mDatabase.AppNativeImportWhiteGameDao().deleteAll(false);
    }

    public LiveData<List<AppNativeImportWhiteGame>> getAppNativeImportWhiteGameListLiveData() {
        return mDatabase.AppNativeImportWhiteGameDao().getAppNativeImportWhiteGameListLiveData();
    }

    public void updateAppNativeImportWhiteGameStatus(String packageName, int status) {
        LogUtil2.i(TAG, "AppRepository/updateAppNativeImportWhiteGameStatus() called with: " +
                "thread = 【" + Thread.currentThread() + "】, " +
                "packageName = 【" + packageName + "】, " +
                "status = 【" + status + "】");
        // Writes the status directly without checking that a row exists; the log above records the
        // thread and arguments.
        mDatabase.AppNativeImportWhiteGameDao().updateAppNativeImportWhiteGameStatus(packageName, status);
    }

    /**
     * 获取删除应用信息列表
     *
     * @return List<DeleteAppInfo>
     */
    public List<DeleteAppInfo> getDeleteAppInfoList() {
        return mDatabase.DeleteAppInfoDao().queryDeleteAppInfoAll();
    }

    /**
     * 获取删除推荐应用信息列表
     *
     * @return List<DeleteAppInfo>
     */
    public List<DeleteAppInfo> getDeleteRecommendAppInfoList() {
        return mDatabase.DeleteAppInfoDao().queryDeleteRecommendAppInfo(true);
    }

    /**
     * 根据白名单状态获取删除应用信息列表
     */
    public List<DeleteAppInfo> getDeleteStatusAppInfoList(int whiteStatus) {
        return mDatabase.DeleteAppInfoDao().queryDeleteStatusAppInfo(whiteStatus);
    }

    /**
     * 根据白名单状态获取删除应用信息的liveData
     */
    public LiveData<List<DeleteAppInfo>> getDeleteStatusAppInfoListLiveData(int whiteStatus) {
        return mDatabase.DeleteAppInfoDao().queryDeleteStatusAppInfoLiveData(whiteStatus);
    }

    /**
     * 查询一个删除应用信息
     *
     * @param pkg 包名
     * @return 返回一个Item
     */
    public DeleteAppInfo getDeleteAppInfo(String pkg) {
        return mDatabase.DeleteAppInfoDao().queryDeleteAppInfo(pkg);
    }

    /**
     * 批量添加删除应用信息
     */
    public void addDeleteAppInfos(List<DeleteAppInfo> deleteAppInfos) {
        // Null or empty lists are skipped.
        if (deleteAppInfos != null && deleteAppInfos.size() != 0) {
            mDatabase.DeleteAppInfoDao().insertDeleteAppInfo(deleteAppInfos);
        }
    }

    /**
     * 添加一条删除应用信息
     */
    public void addDeleteAppInfo(DeleteAppInfo deleteAppInfo) {
        // Plain insert without a lookup; updateDeleteAppInfo is the insert-or-update variant.
        if (deleteAppInfo != null && deleteAppInfo.packageName != null) {
            mDatabase.DeleteAppInfoDao().insertDeleteAppInfo(deleteAppInfo);
        }
    }

    /**
     * 更新删除应用信息
     */
    public void updateDeleteAppInfo(DeleteAppInfo deleteAppInfo) {
        if (deleteAppInfo != null && deleteAppInfo.packageName != null) {
            // Same insert-or-update rule as updateAppNativeInfo, applied to deleted-app rows.
            DeleteAppInfo deleteAppInfoCache = mDatabase.DeleteAppInfoDao().queryDeleteAppInfo(deleteAppInfo.packageName);
            if (deleteAppInfoCache != null) {
                mDatabase.DeleteAppInfoDao().updateDeleteAppInfo(deleteAppInfo);
            } else {
                mDatabase.DeleteAppInfoDao().insertDeleteAppInfo(deleteAppInfo);
            }
        }
    }

    /**
     * 移除删除应用信息
     */
    public void removeDeleteAppInfo(String pkg) {
        mDatabase.DeleteAppInfoDao().deleteDeleteAppInfo(pkg);
    }

    /**
     * @decs 获取保存数据库中的购买信息
     */
    public List<AppBuyBean> getAppBuyBeanList() {
        return mDatabase.AppBuyDao().getApps();
    }

    /**
     * @decs 获取某个app保存到数据库中的购买信息
     *
     * @param appPackageName 应用包名
     */
    public AppBuyBean getAppBuyBean(String appPackageName) {
        return mDatabase.AppBuyDao().getApp(appPackageName);
    }

    /**
     * 添加购买信息列表到数据库中
     *
     * @param appBuyBeans 购买信息列表
     */
    public void addAppBuyBeans(List<AppBuyBean> appBuyBeans) {
        // Null or empty lists return before the DAO call.
        if (appBuyBeans == null || appBuyBeans.size() == 0) {
            return;
        }
        mDatabase.AppBuyDao().addApps(appBuyBeans);
    }

    /**
     * 添加或更新应用的购买信息到数据库
     */
    public void updateAppBuyBean(AppBuyBean appBuyBean) {
        if (appBuyBean == null || appBuyBean.packageName == null) {
            return;
        }
        // Same insert-or-update rule as updateAppNativeInfo, applied to purchase rows.
        AppBuyBean appBuyBeanCache =
                mDatabase.AppBuyDao().getApp(appBuyBean.packageName);
        if (appBuyBeanCache != null) {
            mDatabase.AppBuyDao().updateApp(appBuyBean);
        } else {
            mDatabase.AppBuyDao().addApp(appBuyBean);
        }
    }

    /**
     * 删除某个包名的购买信息
     */
    public void removeAppBuyBean(String pkg) {
        mDatabase.AppBuyDao().removeApp(pkg);
    }

    /**
     * 删除缓存
     */
    public void removeAppBuyBeanAll() {
        mDatabase.AppBuyDao().deleteAll();
    }

    /**
     * 获取数据库中所有的购买信息LiveData
     */
    public LiveData<List<AppBuyBean>> getAppBuyBeanListLiveData() {
        return mDatabase.AppBuyDao().getAppListLiveData();
    }

    /**
     * @decs 获取某个app保存到数据库中的购买信息的LiveData
     *
     * @param packageName 包名
     */
    public LiveData<AppBuyBean> getLiveAppBuyBeanData(String packageName) {
        return mDatabase.AppBuyDao().getAppLiveData(packageName);
    }

    /**
     * 类型为1时把首页icon显示类型设为7
     */
    private void judgeRecommendAndLocalExist(GaltenorAppInfo galtenorAppInfo, int virtualDisPlayIconType) {
        // Only input 1 changes the field, setting it to 7; any other value leaves it as it was.
        if (virtualDisPlayIconType == 1) {
            galtenorAppInfo.virtual_DisPlay_Icon_Type = 7;
        }
    }

    /**
     * 生成以AppPackageName为key的map形式数据
     */
    public Map<String, GaltenorAppInfo> createAppInfoMap(List<GaltenorAppInfo> appInfoBeanList) {
        Map<String, GaltenorAppInfo> appInfoBeanMap = new HashMap<>();
        // Null or empty input gives an empty map. Duplicate package names keep the last element in
        // list order.
        if (appInfoBeanList != null && appInfoBeanList.size() > 0) {
            for (GaltenorAppInfo appInfoBean : appInfoBeanList) {
                appInfoBeanMap.put(appInfoBean.getAppPackageName(), appInfoBean);
            }
        }
        return appInfoBeanMap;
    }

    /**
     * 获取本地应用信息列表
     */
    public List<AppLocalInfo> getAppLocalInfoList() {
        return mDatabase.AppLocalInfoDao().queryAppLocalInfoAll();
    }

    /**
     * 获取本地应用信息
     */
    public AppLocalInfo getAppLocalInfo(String pkg) {
        return mDatabase.AppLocalInfoDao().queryAppLocalInfo(pkg);
    }

    /**
     * 增加本地应用信息
     */
    public void addAppLocalInfos(List<AppLocalInfo> deleteAppInfos) {
        // Null or empty lists are skipped before the DAO call.
        if (deleteAppInfos != null && deleteAppInfos.size() != 0) {
            mDatabase.AppLocalInfoDao().insertAppLocalInfos(deleteAppInfos);
        }
    }

    /**
     * 增加本地应用信息
     */
    public void addAppLocalInfo(AppLocalInfo appLocalInfo) {
        if (appLocalInfo != null && appLocalInfo.packageName != null) {
            mDatabase.AppLocalInfoDao().insertAppLocalInfo(appLocalInfo);
        }
    }

    /**
     * 更新本地应用信息
     */
    public void updateAppLocalInfo(AppLocalInfo appLocalInfo) {
        if (appLocalInfo != null && appLocalInfo.packageName != null) {
            // Same insert-or-update rule as updateAppNativeInfo, applied to local-app rows.
            AppLocalInfo appLocalInfoCache = mDatabase.AppLocalInfoDao().queryAppLocalInfo(appLocalInfo.packageName);
            if (appLocalInfoCache != null) {
                mDatabase.AppLocalInfoDao().updateAppLocalInfo(appLocalInfo);
            } else {
                mDatabase.AppLocalInfoDao().insertAppLocalInfo(appLocalInfo);
            }
        }
    }

    /**
     * 删除本地应用信息
     */
    public void removeAppLocalInfo() {
        mDatabase.AppLocalInfoDao().deleteAll();
    }

    /**
     * @param appInfo 应用信息
     */
    public void addAppStartedInfo(AppStartedInfo appInfo) {
        // Counts starts. The incoming object's startCount is replaced by the stored count plus
        // one, or 1 on first start, so a stored 4 becomes 5. appInfo must not be null, since its
        // packageName is read first.
        AppStartedInfo cachedAppInfo = mDatabase.AppStartedDao().getStartedApp(appInfo.packageName);
        if (cachedAppInfo != null) {
            appInfo.startCount = cachedAppInfo.startCount + 1;
        } else {
            appInfo.startCount = 1;
        }
        // The read above and this insert are separate calls with no lock around them.
        mDatabase.AppStartedDao().insertAppStartInfo(appInfo);
    }

    public List<AppStartedInfo> getAppStartedList() {
        return mDatabase.AppStartedDao().queryAppLocalStartInfoAll();
    }

    /**
     * @param packageName 包名
     * @return 应用的启动信息
     */
    public AppStartedInfo getAppStart(String packageName) {
        return mDatabase.AppStartedDao().getStartedApp(packageName);
    }

    public void resetStartCount(String packageName) {
        // Resets the stored row's count to 0 rather than deleting it; an unknown package is a
        // no-op.
        AppStartedInfo cachedAppInfo = mDatabase.AppStartedDao().getStartedApp(packageName);
        if (cachedAppInfo != null) {
            cachedAppInfo.startCount = 0;
            mDatabase.AppStartedDao().updateStartedApp(cachedAppInfo);
        }
    }

    public void updateApps(List<GaltenorAppInfo> appInfos) {
        // Passes the list straight to the DAO with no null or empty check, unlike addApps.
        mDatabase.appDao().updateApps(appInfos);
    }

    public WebDownBean getWebDownBean(long downloadId) {
        return mDatabase.WebDownBeanDao().getWebDownBean(downloadId);
    }

    public List<WebDownBean> getWebDownBeans() {
        return mDatabase.WebDownBeanDao().getWebDownBeans();
    }

    public List<WebDownBean> getWebDownBeans(String appPackageName) {
        List<WebDownBean> webDownBeans = new ArrayList<>();
        // Filters every stored bean in memory, not in SQL. TextUtils.equals treats two nulls as
        // equal, so a null name returns the beans whose fromServerDownloadPkg is null.
        for (WebDownBean webDownBean : mDatabase.WebDownBeanDao().getWebDownBeans()) {
            if (TextUtils.equals(appPackageName, webDownBean.fromServerDownloadPkg)) {
                webDownBeans.add(webDownBean);
            }
        }
        return webDownBeans;
    }

    /**
     * 添加webDownBean到数据库
     */
    public void addWebDownBean(WebDownBean webDownBean) {
        LogUtil2.d(TAG, String.format("addWebDownBean:thread(%s) ", Thread.currentThread().getName()));
        // The thread is logged before the null check; the bean itself is logged only when it is
        // present.
        if (webDownBean == null) {
            return;
        }
        LogUtil2.d(TAG, String.format("addWebDownBeans:thread(%s) webDownBean(%s)", Thread.currentThread().getName(), webDownBean));
        mDatabase.WebDownBeanDao().addWebDownBean(webDownBean);
    }

    /**
     * 从数据库移除WebDownBeans
     */
    public void removeWebDownBean(final long downloadId) {
        LogUtil2.d(TAG, String.format("removeWebDownBean:thread(%s) downloadId(%s)", Thread.currentThread().getName(), downloadId + ""));
        // The single delete runs inside runInTransaction.
        mDatabase.runInTransaction(new Runnable() {
            @Override
            public void run() {
                mDatabase.WebDownBeanDao().removeWebDownBean(downloadId);
            }
        });
    }
}
