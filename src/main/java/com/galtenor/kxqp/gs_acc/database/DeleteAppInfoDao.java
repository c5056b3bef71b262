/*
 * Declares the storage operations for DeleteAppInfo records. They cover batch insert and update
 * from arrays or lists, removal by package name or of every row, and lookups by package name, by
 * recommend flag or by type; the type lookup also comes as an observable LiveData.
 */
package com.galtenor.kxqp.gs_acc.database;

import androidx.lifecycle.LiveData;

import com.galtenor.kxqp.gs_acc.bean.DeleteAppInfo;

import java.util.List;

public interface DeleteAppInfoDao {
    public void insertDeleteAppInfo(DeleteAppInfo... deleteAppInfo);

    public void insertDeleteAppInfo(List<DeleteAppInfo> deleteAppInfo);

    public void updateDeleteAppInfo(DeleteAppInfo... deleteAppInfo);

    public void updateDeleteAppInfo(List<DeleteAppInfo> deleteAppInfo);

    public void deleteDeleteAppInfo(String packageName);

    public void deleteAll();

    public DeleteAppInfo queryDeleteAppInfo(String packageName);

    public List<DeleteAppInfo> queryDeleteAppInfoAll();

    public List<DeleteAppInfo> queryDeleteRecommendAppInfo(boolean recommend);

    public List<DeleteAppInfo> queryDeleteStatusAppInfo(int type);

    public LiveData<List<DeleteAppInfo>> queryDeleteStatusAppInfoLiveData(int type);
}
