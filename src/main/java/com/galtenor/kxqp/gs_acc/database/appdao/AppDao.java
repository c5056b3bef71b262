/*
 * Declares the data access contract for GaltenorAppInfo records: single and batch add and update,
 * removal by package name, full listings, lookups by one package name or an array of them, and
 * LiveData variants that callers observe for changes.
 */
package com.galtenor.kxqp.gs_acc.database.appdao;

import androidx.lifecycle.LiveData;

import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;

import java.util.List;

public interface AppDao {

    void addApp(GaltenorAppInfo appInfo);

    void addApps(List<GaltenorAppInfo> appInfos);

    void updateApp(GaltenorAppInfo appInfo);

    void updateApps(List<GaltenorAppInfo> appInfos);

    void removeApp(String packageName);

    List<GaltenorAppInfo> getApps();

    List<GaltenorAppInfo> getAppsOrderByInstallTime();

    List<GaltenorAppInfo> getAppsByPkg(String[] pkgs);

    GaltenorAppInfo getApp(String packageName);

    LiveData<List<GaltenorAppInfo>> getAppListLiveData();

    LiveData<List<GaltenorAppInfo>> getAppsLiveDataByPkg(String[] pkgs);

    LiveData<GaltenorAppInfo> getAppLiveData(String packageName);

}
