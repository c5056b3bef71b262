/*
 * Declares the operations on started-app records: bulk insert, single update, listing all records,
 * and lookup by package name.
 */
package com.galtenor.kxqp.gs_acc.database.appdao;

import com.galtenor.kxqp.gs_acc.bean.AppStartedInfo;

import java.util.List;

public interface AppStartedDao {

    void insertAppStartInfo(AppStartedInfo... appStartedInfos);

    void updateStartedApp(AppStartedInfo appStartedInfo);

    List<AppStartedInfo> queryAppLocalStartInfoAll();

    AppStartedInfo getStartedApp(String pkg);
}
