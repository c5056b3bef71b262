/*
 * Declares storage operations for AppNativeImportWhiteGame records. They cover insert and update
 * as varargs or list, delete by package, by status or all, status updates, and lookups by package
 * or of the whole set. Callers can also get the full list as observable LiveData.
 */
package com.galtenor.kxqp.gs_acc.database.appdao;

import androidx.lifecycle.LiveData;

import com.galtenor.kxqp.gs_acc.bean.AppNativeImportWhiteGame;

import java.util.List;

public interface AppNativeImportWhiteGameDao {
    void insertAppNativeImportWhiteGame(AppNativeImportWhiteGame... list);

    void insertAppNativeImportWhiteGame(List<AppNativeImportWhiteGame> list);

    void updateAppNativeImportWhiteGame(AppNativeImportWhiteGame... list);

    void updateAppNativeImportWhiteGame(List<AppNativeImportWhiteGame> list);

    void deleteAppNativeImportWhiteGame(String packageName);

    /**
     * Takes both a string and an int status argument.
     */
    void removeWhiteNativeAppByStatus(String status, int statusCode);

    void deleteAll(boolean status);

    void updateAppNativeImportWhiteGameStatus(String packageName, int newStatus);

    AppNativeImportWhiteGame queryAppNativeImportWhiteGame(String packageName);

    List<AppNativeImportWhiteGame> queryAppNativeImportWhiteGameAll(boolean isGameBox);

    List<AppNativeImportWhiteGame> queryAppNativeImportWhiteGameAll();

    /**
     * Returns LiveData rather than a plain list, so callers observe the value instead of reading
     * it directly.
     */
    LiveData<List<AppNativeImportWhiteGame>> getAppNativeImportWhiteGameListLiveData();
}
