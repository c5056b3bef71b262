/*
 * Stores one row of download details per app package in a local SQLite table, and reads, writes
 * and deletes those rows. getInstance hands out a single shared helper. insertToDB upserts a bean
 * after checking for its package name, query rebuilds a bean from the matching row, and delete
 * removes rows by any column. Each of these three calls raises an open counter, opens the writable
 * database, and closes it again once the counter drops back to zero.
 */
package com.galtenor.kxqp.gs_acc.database.appdao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galtenor.app.util.LogUtil;
import com.galtenor.kxqp.gs_acc.bean.AppDownLoadInfoBean;
import com.galtenor.kxqp.gs_acc.service.ProxyDelayService;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * @Description :the database helper
 * 本地空间查询数据库
 */
public class AppDownLoadInfoDataBaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "AppDownLoadInfoDataBaseHelper";
    // 数据库文件名称
    private static final String DATABASE_ITEM_NAME = "app_downloadinfo_database.db";
    // 表名
    private static final String TABLE_ITEM_NAME = "app_downloadinfo_tb";
    // 数据库版本号
    private static final int DATABASE_VERSION = 1;
    /**
     * Column name of the primary key; it is public, so callers can pass it as the key argument of
     * delete.
     */
    public static final String PACKAGE_NAME = "package_name";

    /**
     * package_name is the primary key, so the table holds at most one row per package, and
     * insertToDB relies on this to choose between update and insert. IF NOT EXISTS makes the
     * statement harmless when the table is already there.
     */
    private static final String CREATE_DATABASE_ITEM_NAME = "CREATE TABLE IF NOT EXISTS " + TABLE_ITEM_NAME + " ( " + PACKAGE_NAME + " TEXT primary key," + "length integer, " + "version_code TEXT, ishas integer, version_name TEXT, path TEXT, assistance integer, base TEXT, split TEXT, appName TEXT)";
    /**
     * Counts calls that are using the database. The three methods that touch it are synchronized
     * on this instance, so within every call it goes from 0 to 1 and back to 0, and each call
     * closes the database it opened.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    private static AppDownLoadInfoDataBaseHelper mAppDownLoadInfoDataBaseHelper;
    private static final String inser_sql = "insert into " + TABLE_ITEM_NAME + " (" + PACKAGE_NAME + ",length,version_code,ishas,version_name,path,,assistance,base,split,appName)" + "values (?,?,?,?,?,?,?,?,?,?)";

    private AppDownLoadInfoDataBaseHelper(Context context) {
        super(context, DATABASE_ITEM_NAME, null, DATABASE_VERSION);

    }

    /**
     * Creates the helper on first use and returns it after that. The second null check inside the
     * lock stops two threads that both saw null from each building an instance. Only the
     * application context is kept, so the caller's Activity or Service is not held by the
     * singleton.
     */
    public static AppDownLoadInfoDataBaseHelper getInstance(Context context) {
        if (mAppDownLoadInfoDataBaseHelper == null) {
            synchronized (AppDownLoadInfoDataBaseHelper.class) {
                if (mAppDownLoadInfoDataBaseHelper == null) {
                    mAppDownLoadInfoDataBaseHelper = new AppDownLoadInfoDataBaseHelper(context.getApplicationContext());
                }
            }
        }
        return mAppDownLoadInfoDataBaseHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A failure to create the table is logged and not rethrown, so opening the database still
        // goes ahead.
        try {
            LogUtil.d(TAG, "onCreate: " + TABLE_ITEM_NAME);
            db.execSQL(CREATE_DATABASE_ITEM_NAME);
        } catch (Exception e) {
            LogUtil.e(TAG, "onCreate Exception=" + e);

        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Writes the bean as the row for its package, updating the row if one is found and inserting
     * otherwise. Example: saving pkg "a" twice leaves one row that holds the second bean's values.
     */
    public synchronized void insertToDB(AppDownLoadInfoBean appDownLoadInfoBean) {
        LogUtil.d(TAG, "insertToDB  enter ");
        ProxyDelayService.logE(TAG, "insertToDB appDownLoadInfoBean :" + appDownLoadInfoBean);
        // 打开计数器加一
        mOpenCounter.incrementAndGet();
        // Creates the file and runs onCreate the first time it is opened.
        final SQLiteDatabase db = getWritableDatabase();
        // 查询包名是否存在
        Cursor cursor = db.query(TABLE_ITEM_NAME, null, "package_name=?", new String[]{appDownLoadInfoBean.pkg}, null, null, null
        );
        // True only when a row for this package already exists; the primary key allows at most
        // one.
        boolean next = cursor.moveToNext();
        LogUtil.i(TAG, "insertToDB next: " + next);
        LogUtil.i(TAG, "insertToDB ---- insert ----: " + cursor.getCount());
        if (next) {
            //update
            ContentValues values = new ContentValues();
            values.put("length", appDownLoadInfoBean.length);
            values.put("version_code", appDownLoadInfoBean.versionCode);
            values.put("ishas", appDownLoadInfoBean.isHas);
            values.put("version_name", appDownLoadInfoBean.versionName);
            values.put("path", appDownLoadInfoBean.path);
            values.put("assistance", appDownLoadInfoBean.isAssistance);
            String baseStr = AppDownLoadInfoDataBaseDBUtil.getBaseStr(appDownLoadInfoBean);
            // A null base string is stored as an empty string, and split below follows the same
            // rule.
            values.put("base", baseStr == null ? "" : baseStr);
            String splitStr = AppDownLoadInfoDataBaseDBUtil.getSplitStr(appDownLoadInfoBean);
            values.put("split", splitStr == null ? "" : splitStr);
            values.put("appName", appDownLoadInfoBean.appName);
            // package_name is not among the update values, so the row keeps its key and only the
            // other columns change.
            db.update(TABLE_ITEM_NAME, values, "package_name=?", new String[]{appDownLoadInfoBean.pkg});
        } else {
            //insert
            ContentValues values = new ContentValues();
            values.put("package_name", appDownLoadInfoBean.pkg);
            values.put("length", appDownLoadInfoBean.length);
            values.put("version_code", appDownLoadInfoBean.versionCode);
            values.put("ishas", appDownLoadInfoBean.isHas);
            values.put("version_name", appDownLoadInfoBean.versionName);
            values.put("path", appDownLoadInfoBean.path);
            values.put("assistance", appDownLoadInfoBean.isAssistance);
            String baseStr = AppDownLoadInfoDataBaseDBUtil.getBaseStr(appDownLoadInfoBean);
            values.put("base", baseStr == null ? "" : baseStr);
            String splitStr = AppDownLoadInfoDataBaseDBUtil.getSplitStr(appDownLoadInfoBean);
            values.put("split", splitStr == null ? "" : splitStr);
            values.put("appName", appDownLoadInfoBean.appName);
            db.insert(TABLE_ITEM_NAME, null, values);
        }
        cursor.close();
        // 打开计数器减一，等于0的时候关闭连接
        if (mOpenCounter.decrementAndGet() == 0) {
            db.close();
        }
    }

    /**
     * Returns the stored row for pckName as a bean, or null when no row matches. pkg is taken from
     * the argument, which the where clause makes equal to the stored key.
     */
    public synchronized AppDownLoadInfoBean query(String pckName) {
        LogUtil.d(TAG, "query  enter ");
        AppDownLoadInfoBean appDownLoadInfoBean = null;
        // 打开计数器加一
        mOpenCounter.incrementAndGet();
        final SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.query(TABLE_ITEM_NAME, null, "package_name=?", new String[]{pckName}, null, null, null);
        if (cursor.moveToNext()) {
            appDownLoadInfoBean = new AppDownLoadInfoBean();
            appDownLoadInfoBean.pkg = pckName;
            appDownLoadInfoBean.length = cursor.getLong(cursor.getColumnIndex("length"));
            appDownLoadInfoBean.versionCode = cursor.getString(cursor.getColumnIndex("version_code"));
            appDownLoadInfoBean.isHas = cursor.getInt(cursor.getColumnIndex("ishas"));
            appDownLoadInfoBean.versionName = cursor.getString(cursor.getColumnIndex("version_name"));
            appDownLoadInfoBean.path = cursor.getString(cursor.getColumnIndex("path"));
            appDownLoadInfoBean.isAssistance = cursor.getInt(cursor.getColumnIndex("assistance"));
            // The base and split text columns are passed to AppDownLoadInfoDataBaseDBUtil, which
            // turns them into the bean's mBase and mSplits fields.
            appDownLoadInfoBean.mBase = AppDownLoadInfoDataBaseDBUtil.parseBase(cursor.getString(cursor.getColumnIndex("base")));
            appDownLoadInfoBean.mSplits = AppDownLoadInfoDataBaseDBUtil.parseSplit(cursor.getString(cursor.getColumnIndex("split")));
            appDownLoadInfoBean.appName = cursor.getString(cursor.getColumnIndex("appName"));
            LogUtil.i(TAG, "query appDownLoadInfoBean: " + appDownLoadInfoBean);
        }
        cursor.close();
        // 打开计数器减一，等于0的时候关闭连接
        if (mOpenCounter.decrementAndGet() == 0) {
            db.close();
        }
        return appDownLoadInfoBean;
    }

    /**
     * Deletes every row whose column key equals value and reports whether any row went away. key
     * goes into the SQL text as a column name while value is bound. Example: delete(PACKAGE_NAME,
     * "a") runs package_name = ? with "a" and returns false if no such row existed.
     */
    public synchronized boolean delete(String key, String value) {
        LogUtil.d(TAG, "delete :  key:" + key + " value:" + value);
        //删除数据库剩余数据
        boolean suc = false;
        mOpenCounter.incrementAndGet();
        final SQLiteDatabase db = getWritableDatabase();
        int count = db.delete(TABLE_ITEM_NAME, key + " = ?", new String[]{value});
        LogUtil.d(TAG, "delete : count = " + count + " key:" + key + " value:" + value);
        if (mOpenCounter.decrementAndGet() == 0) {
            db.close();
        }
        suc = count > 0;
        return suc;
    }

}
