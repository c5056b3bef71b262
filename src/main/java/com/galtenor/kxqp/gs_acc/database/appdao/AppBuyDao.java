/*
 * Declares the access contract for AppBuyBean rows, looked up and removed by package name: single
 * and batch insert, update, removal of one row or all rows, direct reads, and LiveData reads that
 * refresh when the table changes.
 */
package com.galtenor.kxqp.gs_acc.database.appdao;

import androidx.lifecycle.LiveData;

import com.galtenor.kxqp.gs_acc.bean.AppBuyBean;

import java.util.List;

public interface AppBuyDao {

    void addApp(AppBuyBean appInfo);

    void addApps(List<AppBuyBean> appBeans);

    void updateApp(AppBuyBean app);

    void removeApp(String packageName);

    void deleteAll();

    List<AppBuyBean> getApps();

    AppBuyBean getApp(String packageName);

    LiveData<List<AppBuyBean>> getAppListLiveData();

    LiveData<AppBuyBean> getAppLiveData(String packageName);

}
