/*
 * Declares storage access for local app records, each holding a package name and an app name.
 * AppLocalInfoDao_Impl implements it over the apps_local_info table.
 */
package com.galtenor.kxqp.gs_acc.database.appdao;

import com.galtenor.kxqp.gs_acc.bean.AppLocalInfo;

import java.util.List;

/**
 * @Description :local app info
 */
public interface AppLocalInfoDao {

    void insertAppLocalInfo(AppLocalInfo... appLocalInfo);

    void insertAppLocalInfos(List<AppLocalInfo> appLocalInfo);

    void updateAppLocalInfo(AppLocalInfo... appLocalInfo);

    void updateAppLocalInfo(List<AppLocalInfo> appLocalInfo);

    void deleteAppLocalInfo(String packageName);

    /**
     * Removes every record, not just one package.
     */
    void deleteAll();

    AppLocalInfo queryAppLocalInfo(String packageName);

    List<AppLocalInfo> queryAppLocalInfoAll();


}
