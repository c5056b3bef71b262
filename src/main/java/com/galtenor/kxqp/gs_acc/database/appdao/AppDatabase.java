/*
 * Declares the Room database, whose abstract accessors each return one DAO. It overrides
 * runInTransaction so that a failure inside the body is logged instead of being thrown to the
 * caller.
 */
package com.galtenor.kxqp.gs_acc.database.appdao;

import android.util.Log;

import androidx.room.RoomDatabase;

import com.galtenor.kxqp.gs_acc.database.DeleteAppInfoDao;
import com.galtenor.kxqp.gs_acc.database.StartPageNativeDao;
import com.galtenor.kxqp.gs_acc.database.WebDownBeanDao;

public abstract class AppDatabase extends RoomDatabase {

    public abstract AppDao appDao();

    public abstract GameDao gameDao();

    public abstract WebDownBeanDao WebDownBeanDao();

    public abstract DeleteAppInfoDao DeleteAppInfoDao();

    public abstract StartPageNativeDao StartPageNativeDao();

    public abstract AppExtraDao appExtraDao();

    public abstract AppNativeInfoDao AppNativeInfoDao();

    public abstract AppNativeGameTypeDao AppNativeGameTypeDao();

    public abstract AppNativeImportWhiteGameDao AppNativeImportWhiteGameDao();

    public abstract AppLocalInfoDao AppLocalInfoDao();

    public abstract AppBuyDao AppBuyDao();

    public abstract AppStartedDao AppStartedDao();

    /**
     * 默认只捕获runInTransaction方法的异常，防止调用代码因为异常停止执行
     */
    @Override
    public void runInTransaction(Runnable body) {
        // Catches any Throwable, Errors included. Room ends the transaction without marking it
        // successful when the body throws, so the body's writes are rolled back and the caller
        // sees only a log line with the message.
        try {
            super.runInTransaction(body);
        } catch (Throwable t) {
            Log.e("AppDatabase", "failed in runInTransaction : " + t.getMessage());
        }
    }
}
