/*
 * Keeps one row per package name in a local SQLite table that holds the last known version name
 * and version code for that package. A single helper instance is shared through getInstance.
 * insertToDB adds a row for a package it has not seen, or rewrites the existing row, and query
 * reads a row back. Both methods are synchronized and bump an open counter around their work, so
 * the counter is back at zero when each call ends and the database is closed, to be reopened by
 * the next getWritableDatabase.
 */
package com.galtenor.kxqp.gs_acc.database.appdao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.bean.AppVersionBean;
import com.galtenor.kxqp.gs_acc.service.ProxyDelayService;

import java.util.concurrent.atomic.AtomicInteger;

public class AppVersionNameDataBaseHeleper extends SQLiteOpenHelper {

    private final static String TAG = "AppVersionNameDataBaseHeleper";

    private final static String DATABASE_ITEM_NAME = "app_versionname_database.db";
    private final static String TABLE_ITEM_NAME = "app_versionname_tb";
    /**
     * Built in the static block below; package_name is the primary key, so each package has at
     * most one row.
     */
    private static final String CREATE_DATABASE_ITEM_NAME;
    private static final String inser_sql = "insert into " + TABLE_ITEM_NAME + " (" + "package_name,"
            + "version_name," + "version_code)values (?,?,?)";

    /**
     * Counts calls that are using the database; the connection is closed only when this drops to
     * zero.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    private static AppVersionNameDataBaseHeleper sAppVersionNameDataBaseHeleper;

    private static final int DATABASE_VERSION = 1;

    private AppVersionNameDataBaseHeleper(Context context) {
        super(context, DATABASE_ITEM_NAME, null, DATABASE_VERSION);
    }

    static {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(TABLE_ITEM_NAME);
        sb.append(" ( ");

        sb.append("package_name TEXT primary key,");

        sb.append("version_name TEXT, ");
        sb.append("version_code INTEGER");
        sb.append(")");

        CREATE_DATABASE_ITEM_NAME = sb.toString();

    }

    public static AppVersionNameDataBaseHeleper getInstance(Context context) {
        if (sAppVersionNameDataBaseHeleper == null) {
            synchronized (AppVersionNameDataBaseHeleper.class) {
                if (sAppVersionNameDataBaseHeleper == null) {
                    // The application context is kept, so the shared helper does not hold on to an
                    // Activity passed in by a caller.
                    sAppVersionNameDataBaseHeleper = new AppVersionNameDataBaseHeleper(context.getApplicationContext());
                }
            }
        }
        return sAppVersionNameDataBaseHeleper;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Errors from creating the table are logged and swallowed rather than passed up to the
        // open call.
        try {
            LogUtil2.d(TAG, "onCreate: " + TABLE_ITEM_NAME);
            db.execSQL(
                    CREATE_DATABASE_ITEM_NAME
            );
        } catch (Exception e) {
            LogUtil2.e(TAG, "onCreate Exception=" + e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public synchronized void insertToDB(AppVersionBean appVersionBean) {
        LogUtil2.d(TAG, "insertToDB  enter ");
        ProxyDelayService.logE(TAG, "insertToDB appVersionBean :" + appVersionBean);
        mOpenCounter.incrementAndGet();

        SQLiteDatabase db = getWritableDatabase();
        // Looks up the existing row for this package to decide between update and insert.
        Cursor cursor = db.query(TABLE_ITEM_NAME, null, "package_name=?",new String[]{appVersionBean.pkgName}, null, null, null);
        boolean next = cursor.moveToNext();
        LogUtil2.i(TAG, "insertToDB next: " + next);
        LogUtil2.i(TAG, "insertToDB ---- insert ----: " + cursor.getCount());
        if (next) {
            AppVersionBean temp = new AppVersionBean();
            temp.pkgName = appVersionBean.pkgName;
            temp.versionName = cursor.getString(cursor.getColumnIndex("version_name"));
            temp.versionCode = cursor.getInt(cursor.getColumnIndex("version_code"));
            // The stored row is rewritten only when its version code differs and is positive:
            // stored 5 with new 7 updates to 7, stored 7 with new 7 does nothing, and stored 0
            // keeps its row unchanged whatever the new code is.
            if (temp.versionCode != appVersionBean.versionCode && temp.versionCode > 0) {
                ContentValues cv = new ContentValues();
                cv.put("version_name", appVersionBean.versionName);
                cv.put("version_code", appVersionBean.versionCode);
                db.update(TABLE_ITEM_NAME, cv, "package_name=?", new String[]{appVersionBean.pkgName});
            }
        } else {
            // No row exists yet, so all three columns are written from the bean.
            ContentValues cv = new ContentValues();
            cv.put("package_name", appVersionBean.pkgName);
            cv.put("version_name", appVersionBean.versionName);
            cv.put("version_code", appVersionBean.versionCode);
            db.insert(TABLE_ITEM_NAME, null, cv);
        }
        cursor.close();

        // Both public methods are synchronized on this helper, so this reaches zero at the end of
        // every call and closes the connection.
        if (mOpenCounter.decrementAndGet() == 0) {
            db.close();
        }
    }

    public synchronized AppVersionBean query(String pkgName) {
        LogUtil2.d(TAG, "query  enter ");
        mOpenCounter.incrementAndGet();
        AppVersionBean appVersionBean = null;
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.query(TABLE_ITEM_NAME, null, "package_name=?",new String[]{pkgName}, null, null, null);
        // Only the first matching row is read; the primary key allows no more than one.
        if (cursor.moveToNext()) {
            appVersionBean = new AppVersionBean();
            appVersionBean.pkgName=pkgName;
            appVersionBean.versionName = cursor.getString(cursor.getColumnIndex("version_name"));
            appVersionBean.versionCode =  cursor.getInt(cursor.getColumnIndex("version_code"));
            LogUtil2.i(TAG, "query appVersionBean: "+  appVersionBean);

        }
        cursor.close();

        if (mOpenCounter.decrementAndGet() == 0) {
            db.close();
        }
        // Null when the package has no stored row.
        return appVersionBean;
    }



}
