/*
 * Stores one downloadinfo string per libname, with a type number beside it, in an SQLite table of
 * download_game.db through a single shared DownDbHelper. update inserts or overwrites the row for
 * a libname, delete removes that row and query reads its text back. Disk I/O errors, and on update
 * a full disk as well, are printed and swallowed, so callers get no signal that a write failed.
 */
package com.galtenor.kxqp.gs_acc.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;

import com.android.app.network.multi.db.DownDbHelper;

public class DownDao {
    /**
     * The volatile field and the double check in getInstance let exactly one instance be created
     * under the lock, while later calls skip the lock.
     */
    private static volatile DownDao instance;
    private DownDbHelper downSQLite;
    private static final String TAG = "DownDao";
    /** The table's name holds a dot, so it is quoted wherever it is used. */
    private static final String TABLE = "`file_download.db`";

    private DownDao(Context context) {
        // Keeps the application context rather than the caller's, so an Activity passed to
        // getInstance is not retained by the singleton.
        downSQLite = new DownDbHelper(context.getApplicationContext(), "download_game.db") {
            @Override
            public void onOpen(SQLiteDatabase db) {
                // The helper only makes its own downinfo table; this one is made on first use.
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                        + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, libname TEXT UNIQUE, type INTEGER, downloadinfo TEXT)");
            }
        };
    }

    public static DownDao getInstance(Context context){
        if (instance == null){
            synchronized (DownDao.class){
                if (instance == null){
                    instance = new DownDao(context);
                }
            }
        }
        return instance;
    }

    public void update(String libname, int type, String downloadInfo) {
        try {
            SQLiteDatabase writableDatabase = downSQLite.getWritableDatabase();
            // libname is UNIQUE, so at most one row can match; whether one exists decides between
            // update and insert.
            Cursor cursor = writableDatabase.query(TABLE, null, "libname=?", new String[]{libname}, null, null, null);
            try {
                boolean next = cursor.moveToNext();
                ContentValues contentValues = new ContentValues();
                contentValues.put("libname", libname);
                contentValues.put("type", type);
                contentValues.put("downloadinfo", downloadInfo);
                if (next){
                    cursor.getCount();
                    writableDatabase.update(TABLE, contentValues, "libname=?", new String[]{libname});
                }else {
                    writableDatabase.insert(TABLE, null, contentValues);
                }
            } finally {
                cursor.close();
            }
        } catch (SQLiteDiskIOException e) {
            e.printStackTrace();
        } catch (SQLiteFullException e) {
            e.printStackTrace();
        }
    }

    public void delete(String libname) {
        try {
            SQLiteDatabase writableDatabase = downSQLite.getWritableDatabase();
            writableDatabase.delete(TABLE, "libname=?", new String[]{libname});
        } catch (SQLiteDiskIOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the downloadinfo text stored for libname, or null when there is no row or the read
     * fails.
     */
    public String query(String libname){
        SQLiteDatabase writableDatabase = downSQLite.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = writableDatabase.query(TABLE, null, "libname=?", new String[]{libname}, null, null, null);
            if (cursor.moveToNext()){
                // Index 3 is downloadinfo, because a query for all columns returns them in the
                // declared order _id, libname, type, downloadinfo.
                return cursor.getString(3);
            }else {
                return null;
            }
        } catch (SQLiteDiskIOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }
        // Reached only after a SQLiteDiskIOException, which is printed without returning a value.
        return null;
    }
}
