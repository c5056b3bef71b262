/*
 * Opens a version-1 SQLite database with a single table, downinfo, keyed by file path and holding
 * url and info text columns. The CREATE statement is assembled once, in a static block, from the
 * column fragments below, so each column's name and SQL type are defined in one place.
 */
package com.android.app.network.multi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownDbHelper extends SQLiteOpenHelper {
    protected final static String tableName = "downinfo";

    public DownDbHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= newVersion && oldVersion < 1) {
                db.beginTransaction();
                try {
                    db.setTransactionSuccessful();
                } catch (Exception e){
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            }
    }

    public final static String createTableSql;
    static {
        createTableSql = String.format("CREATE TABLE IF NOT EXISTS %s(%s , %s , %s)",
                tableName,DownInfoColumn.path_,DownInfoColumn.url_,
                DownInfoColumn.info_);
    }
    /**
     * Each column has a bare name, used in queries and ContentValues, and a form ending in _ that
     * adds its SQL type for the table definition; path is the primary key.
     */
    public static final class DownInfoColumn {
        public static final String path = "path";
        public static final String path_ = path + " text primary key ";
        public static final String url = "url";
        public static final String url_ = url + " text not null";
        public static final String info = "info";
        public static final String info_ = info + " text not null";
    }
}
