/*
 * Keeps a user-defined order of app package names, stores it as JSON in the app's files directory,
 * and applies it to lists of GaltenorAppInfo. The main order lives in app_order.json and is cached
 * in mPackageNameList. A separate order for built-in games lives in internal_app_order.json and is
 * held in hadSavedInternalGameList. orderApps and getSortedNativeApp merge the saved order with
 * the current apps, sort by seat, and rewrite the file when its entry count no longer matches. A
 * reentrant read-write lock guards the main cache and file, and the write paths call into each
 * other while already holding the write lock, which reentrancy allows.
 */
package com.galtenor.kxqp.gs_acc;

import android.content.Context;
import android.util.Log;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.util.CollectionUtil;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 应用排序的Repository
 */
public class AppOrderRepository {

    private static final String TAG = "AppOrderRepository";

    public static final String FILE_INTERNAL_APP_ORDER = "internal_app_order.json";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private volatile static AppOrderRepository sInstance;

    private Context mContext;

    private Gson mGson;
    /**
     * Cached contents of app_order.json, where null means not yet loaded; the list object itself
     * is handed to callers and is mutated in place by addApp and removeApp.
     */
    private List<String> mPackageNameList;
    private AppRepository mAppRepository;

    /**
     * In-memory order for built-in games; while it is empty, getSortedNativeApp tries to load
     * internal_app_order.json.
     */
    private List<String> hadSavedInternalGameList = new ArrayList<>();

    //读写执行排序相关方法并发读写的锁
    private final ReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();
    private final Lock mReadLock = mReadWriteLock.readLock();
    private final Lock mWriteLock = mReadWriteLock.writeLock();

    private AppOrderRepository(Context context){
        mContext = context;
        mAppRepository = AppRepository.getInstance(context);
    }

    public static AppOrderRepository getInstance(Context context){
        if(sInstance == null){
            synchronized (AppOrderRepository.class){
                if(sInstance == null){
                    // The long-lived singleton keeps the application context when one exists,
                    // rather than the passed context, which may be an Activity.
                    Context appContext = context.getApplicationContext();
                    if(appContext != null){
                        context = appContext;
                    }
                    sInstance = new AppOrderRepository(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Created on first use, without locking.
     */
    private Gson getGson(){
        if(mGson == null){
            mGson = new Gson();
        }
        return mGson;
    }

    /**
     * Builds the result in three steps. Apps named in packageNameOrders come first in that order,
     * skipping repeated names and names with no matching app. Every remaining app follows in its
     * original order. A stable sort by ascending seat then runs, so seat decides and the saved
     * order only breaks ties. Example: orders [b,a] with apps a,b,c all at seat 0 gives b,a,c; if
     * c has seat -1 the result is c,b,a.
     */
    private List<GaltenorAppInfo> getOrderApps(List<GaltenorAppInfo> allApps, List<String> packageNameOrders){
        LogUtil2.i(TAG, "AppOrderRepository/getOrderApps() called with: thread = 【" + Thread.currentThread() + "】, packageNameOrders = 【" + packageNameOrders + "】");
        // With no saved order the input list itself is returned, neither copied nor sorted by
        // seat.
        if(CollectionUtil.isEmpty(packageNameOrders)){
            return allApps;
        }
        Map<String, GaltenorAppInfo> allAppsMap = new HashMap<>();
        for(GaltenorAppInfo appInfo : allApps){
            // A later app with the same package name replaces an earlier one in the map.
            allAppsMap.put(appInfo.getAppPackageName(), appInfo);
        }
        List<GaltenorAppInfo> result = new ArrayList<>();

        Set<String> jointSet = new HashSet<>();
        for(String packageName : packageNameOrders){
            if(jointSet.contains(packageName)){
                continue;
            }
            GaltenorAppInfo app = allAppsMap.get(packageName);
            if(app != null){
                result.add(app);
                jointSet.add(packageName);
            }
        }
        for (GaltenorAppInfo app : allApps){
            // contains compares with equals on GaltenorAppInfo and scans the whole result for each
            // app.
            if(result.contains(app)){
                continue;
            }
            result.add(app);
        }

        Collections.sort(result, new Comparator<GaltenorAppInfo>() {
            @Override
            public int compare(GaltenorAppInfo o1, GaltenorAppInfo o2) {
                return o1.seat - o2.seat;
            }
        });

        return result;
    }


    /**
     * Returns allApps arranged by the saved order and seat, and rewrites app_order.json when the
     * saved order is empty or its count differs from the result.
     */
    public List<GaltenorAppInfo> orderApps(List<GaltenorAppInfo> allApps){
        LogUtil2.d(TAG, String.format("AppOrderRepository/orderApps:thread(%s) apps(%s)", Thread.currentThread().getName(), allApps.size()));
        // Read before taking the read lock, because loading the file needs the write lock, and a
        // thread holding the read lock cannot acquire the write lock.
        List<String> packageNameOrders = readAppOrderInFile();
        mReadLock.lock();
        List<GaltenorAppInfo> result = null;
        try {
            result = getOrderApps(allApps, packageNameOrders);
        }finally {
            mReadLock.unlock();
        }

        //检测没有保存AppOrder文件，如果文件没有保存，就应该保存
        if(CollectionUtil.isEmpty(packageNameOrders) || packageNameOrders.size() != result.size()){
            saveAppListOrderInFile(result);
        }

        return result;
    }

    /**
     * 将排序的信息保存到文件中
     * @param packageNameOrders
     */
    public void saveAppOrderInFile(List<String> packageNameOrders){
        // The write lock covers both the cache update and the file write; addApp, removeApp and
        // saveAppListOrderInFile already hold it when they call here and re-enter it.
        mWriteLock.lock();
        try {
            // The cache takes the caller's list object itself and keeps it even if the write below
            // fails.
            mPackageNameList = packageNameOrders;
            String appOrderString = getGson().toJsonTree(packageNameOrders, List.class).toString();
            LogUtil2.d(TAG, String.format("AppOrderRepository/saveAppOrderInFile:thread(%s) appOrderString(%s)", Thread.currentThread().getName(), appOrderString));
            File appOrderFile = new File(mContext.getFilesDir(), "app_order.json");
            try {
                if(!appOrderFile.exists()){
                    appOrderFile.createNewFile();
                }
                // FileOutputStream opened without append truncates the file, so the old JSON array
                // is fully replaced.
                OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(appOrderFile), "UTF-8");
                BufferedWriter bw = new BufferedWriter(writer);
                try {
                    bw.write(appOrderString);
                    bw.flush();
                } finally {
                    bw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "AppOrderRepository/saveAppOrderInFile:" + e.toString());
            }
        } finally {
            mWriteLock.unlock();
        }
    }

    /**
     * Returns the cached order and loads app_order.json only while the cache is null. A missing,
     * empty or unreadable file yields an empty list rather than null.
     */
    public List<String> readAppOrderInFile(){
        mReadLock.lock();
        try {
            if (mPackageNameList != null) {
                return mPackageNameList;
            }
        } finally {
            mReadLock.unlock();
        }
        // The read lock is released before the write lock is taken because ReentrantReadWriteLock
        // cannot upgrade a read lock. The null check repeats inside because another thread may
        // load the list in between.
        if (mPackageNameList == null) {
            mWriteLock.lock();
            try {
                if(mPackageNameList == null) {
                    StringBuilder json = new StringBuilder();
                    List<String> packageNames = new ArrayList<>();
                    File file = new File(mContext.getFilesDir(), "app_order.json");
                    if (file.exists()) {
                        InputStreamReader reader = null;
                        try {
                            reader = new InputStreamReader(new FileInputStream(file), Charset.forName("UTF-8"));
                            BufferedReader br = new BufferedReader(reader);
                            String line = "";
                            while ((line = br.readLine()) != null) {
                                json.append(line);
                            }
                            // Gson with List.class gives a list of whatever JSON values the file
                            // holds; an empty file parses to null, which becomes an empty list.
                            packageNames = getGson().fromJson(json.toString(), List.class);
                            if (packageNames == null) {
                                packageNames = new ArrayList<>();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (reader != null) {
                                try {
                                    reader.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    mPackageNameList = packageNames;
                }
            } finally {
                mWriteLock.unlock();
            }
        }

        LogUtil2.d(TAG, String.format("AppOrderRepository/readAppOrderInFile:thread(%s) mPackageNameList(%s)",
                Thread.currentThread().getName(), mPackageNameList != null ? mPackageNameList.size() : -1));
        return mPackageNameList;
    }

    /**
     * Appends the name to the end of the saved order and saves it, doing nothing if the name is
     * already present; the contains check runs before the lock is taken.
     */
    public void addApp(String packagename){
        List<String> packageNameOrders = readAppOrderInFile();
        boolean contains = packageNameOrders.contains(packagename);
        if(!contains) {
            mWriteLock.lock();
            try {
                packageNameOrders.add(packagename);
                this.mPackageNameList = packageNameOrders;
                // saveAppOrderInFile takes the write lock again, which the reentrant lock permits.
                saveAppOrderInFile(packageNameOrders);
            } finally {
                mWriteLock.unlock();
            }
        }
    }

    /**
     * Removes the first occurrence of the name, if any, and rewrites the file even when nothing
     * was removed.
     */
    public void removeApp(String packageName){
        LogUtil2.d(TAG, String.format("AppOrderRepository/removeApp:thread(%s)", Thread.currentThread().getName()));
        List<String> packageNameOrders = readAppOrderInFile();
        mWriteLock.lock();
        try {
            packageNameOrders.remove(packageName);
            this.mPackageNameList = packageNameOrders;
            saveAppOrderInFile(packageNameOrders);
        } finally {
            mWriteLock.unlock();
        }
    }

    /**
     * 将列表排序存储到文件中
     * @param apps
     */
    public void saveAppListOrderInFile(List<GaltenorAppInfo> apps){
        LogUtil2.d(TAG, String.format("AppOrderRepository/saveAppListOrderInFile:thread(%s)", Thread.currentThread().getName()));
        // Reduces apps to package names in list order, keeping the first of any duplicates; for
        // example, apps a,b,a,c save [a,b,c]. The cache is cleared and then set to the new list
        // within the same write-lock hold.
        mWriteLock.lock();
        try {
            mPackageNameList = null;
            List<String> packageNames = new ArrayList<>();
            Set<String> tempSet = new HashSet<>();
            LogUtil2.d(TAG, String.format("AppOrderRepository/saveAppListOrderInFile:thread(%s) allApps(%s)", Thread.currentThread().getName(), apps.size()));
            for (GaltenorAppInfo app : apps){
                if(tempSet.contains(app.appPackageName)){
                    continue;
                }
                tempSet.add(app.appPackageName);
                packageNames.add(app.getAppPackageName());
            }
            saveAppOrderInFile(packageNames);
        } finally {
            mWriteLock.unlock();
        }
    }

    /**
     * 这里保存的内置游戏排序文件
     * @param packageNames
     */
    public void saveInternalAppOrder(List<String> packageNames) {
        // Does the same as saveAppOrderInFile, but for internal_app_order.json and
        // hadSavedInternalGameList.
        mWriteLock.lock();
        try {
            hadSavedInternalGameList = packageNames;
            String appOrderString = getGson().toJsonTree(packageNames, List.class).toString();
            LogUtil2.d(TAG, String.format("AppOrderRepository/saveAppOrderInFile:thread(%s) appOrderString(%s)", Thread.currentThread().getName(), appOrderString));
            File appOrderFile = new File(mContext.getFilesDir(), FILE_INTERNAL_APP_ORDER);
            try {
                if(!appOrderFile.exists()){
                    appOrderFile.createNewFile();
                }
                OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(appOrderFile), "UTF-8");
                BufferedWriter bw = new BufferedWriter(writer);
                try {
                    bw.write(appOrderString);
                    bw.flush();
                } finally {
                    bw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "AppOrderRepository/saveAppOrderInFile:" + e.toString());
            }
        } finally {
            mWriteLock.unlock();
        }
    }


    /**
     * 按保存的内置游戏排序文件对内置游戏排序
     * @param internalGames
     * @return
     */
    public List<GaltenorAppInfo> getSortedNativeApp(List<GaltenorAppInfo> internalGames) {
        //这里检测一下有没有之前保存的InternalApp order，有，就读出来
        if (hadSavedInternalGameList.size() == 0) {
            // Loaded without the lock and only while the in-memory list is empty, so an empty
            // saved array is read again on each call.
            StringBuilder json = new StringBuilder();
            File internalAppOrderFile = new File(mContext.getFilesDir(), FILE_INTERNAL_APP_ORDER);
            if (internalAppOrderFile.exists()) {
                InputStreamReader reader = null;
                try {
                    reader = new InputStreamReader(new FileInputStream(internalAppOrderFile), Charset.forName("UTF-8"));
                    BufferedReader br = new BufferedReader(reader);
                    String line = "";
                    while ((line = br.readLine()) != null) {
                        json.append(line);
                    }
                    hadSavedInternalGameList = getGson().fromJson(json.toString(), List.class);
                    if (hadSavedInternalGameList == null) {
                        hadSavedInternalGameList = new ArrayList<>();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // Uses the same merge-and-seat-sort as orderApps.
        List<GaltenorAppInfo> sortedInternalApps = getOrderApps(internalGames, hadSavedInternalGameList);


        //这里写入信息到保存的文件，如果有的话，就直接返回，没有的话就存进去
        if (CollectionUtil.isEmpty(hadSavedInternalGameList) || hadSavedInternalGameList.size() != internalGames.size()) {
            List<String> temp = new ArrayList<>();
            for (GaltenorAppInfo info : sortedInternalApps) {
                temp.add(info.appPackageName);
            }
            saveInternalAppOrder(temp);
            hadSavedInternalGameList = temp;
        }

        return sortedInternalApps;
    }

    /**
     * 读出来文件中的packagename list
     * @param fileName
     * @return
     */
    public List<String> getPackageNameList(String fileName) {
        // Parses any JSON list file in the files directory under the read lock. It neither reads
        // nor updates either in-memory order, and a missing or unreadable file gives an empty
        // list.
        mReadLock.lock();
        try {
            List<String> packageNames = new ArrayList<>();
            File file = new File(mContext.getFilesDir(), fileName);
            StringBuilder json = new StringBuilder();
            if (file.exists()) {
                InputStreamReader reader = null;
                try {
                    reader = new InputStreamReader(new FileInputStream(file), Charset.forName("UTF-8"));
                    BufferedReader br = new BufferedReader(reader);
                    String line = "";
                    while ((line = br.readLine()) != null) {
                        json.append(line);
                    }
                    packageNames = getGson().fromJson(json.toString(), List.class);
                    if (packageNames == null) {
                        packageNames = new ArrayList<>();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return packageNames;
        } finally {
            mReadLock.unlock();
        }
    }
}
