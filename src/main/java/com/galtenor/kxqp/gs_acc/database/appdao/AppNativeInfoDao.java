/*
 * Declares storage access for AppNativeInfo records: insert and update as varargs or list, delete
 * by package or all, and lookup by package name or of the whole set.
 */
package com.galtenor.kxqp.gs_acc.database.appdao;

import com.galtenor.kxqp.gs_acc.bean.AppNativeInfo;

import java.util.List;

/**
 * @Description :local app info
 */
public interface AppNativeInfoDao {

    /**
     * Each write comes in two overloads that take the same records as varargs or as a list.
     */
    void insertAppAppNativeInfo(AppNativeInfo... appNativeInfo);

    void insertAppAppNativeInfo(List<AppNativeInfo> appNativeInfo);

    void updateAppAppNativeInfo(AppNativeInfo... appNativeInfo);

    void updateAppAppNativeInfo(List<AppNativeInfo> appNativeInfo);

    void deleteAppAppNativeInfo(String packageName);

    void deleteAll();

    AppNativeInfo queryAppAppNativeInfo(String packageName);

    List<AppNativeInfo> queryAppAppNativeInfoAll();


}
