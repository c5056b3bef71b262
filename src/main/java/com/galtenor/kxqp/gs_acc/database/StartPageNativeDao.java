/*
 * Declares reads and writes for StartPageNativeGame records. Inserts and updates accept either a
 * list or varargs, single lookups and deletion take a package string, and one query returns
 * LiveData so callers can observe results instead of reading once.
 */
package com.galtenor.kxqp.gs_acc.database;

import androidx.lifecycle.LiveData;

import com.galtenor.kxqp.gs_acc.bean.StartPageNativeGame;

import java.util.List;

public interface StartPageNativeDao {

    void insertStartPageNativeGame(List<StartPageNativeGame> gameList);

    void insertStartPageNativeGame(StartPageNativeGame... arrayGame);

    void updateStartPageNativeGame(List<StartPageNativeGame> gameList);

    void updateStartPageNativeGame(StartPageNativeGame... arrayGame);

    public List<StartPageNativeGame> queryAppNativeImportWhiteGameAll(boolean isWhite);

    public LiveData<List<StartPageNativeGame>> getStartPageNativeIsRecommend(boolean isRecommend);

    public StartPageNativeGame getStartPageNativeGame(String pkg);

    StartPageNativeGame getStartPageNative(String pkg);

    void deleteStartPageNative(String pkg);

    void removeAll();

    List<StartPageNativeGame> getAllStartPageGame();
}
