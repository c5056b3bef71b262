package com.android.staticslio.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.android.staticslio.annotation.Column;
import com.android.staticslio.annotation.Table;
import com.android.staticslio.bean.AdvCtrlBean;
import com.android.staticslio.bean.MainNewsBean;
import com.android.staticslio.bean.OperationPointBean;
import com.android.staticslio.bean.StatisticBean;
import com.android.staticslio.bean.StayTimeBean;
import com.android.staticslio.bean.StayTimeBean2;
import com.android.staticslio.bean.StreamBean;

import java.lang.reflect.Field;

/**
 * The provider <pkg>.staticslioprovider: the module's records in staticslio.db, one table a bean
 * class (named by its @Table, columns by its @Column fields) and the events table. A URI's last
 * segment names the table: content://<authority>/<table>.
 */
public class StatisticsProvider extends ContentProvider {
    public static final String EVENT_TABLE = "event_info";
    private static final Class<?>[] TABLES = {StatisticBean.class, OperationPointBean.class, StayTimeBean.class,
            StayTimeBean2.class, MainNewsBean.class, StreamBean.class, AdvCtrlBean.class};

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new Helper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(uri.getLastPathSegment(), projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long row = helper.getWritableDatabase().insert(uri.getLastPathSegment(), null, values);
        return row < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(row));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(uri.getLastPathSegment(), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(uri.getLastPathSegment(), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "staticslio.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (Class<?> cls : TABLES) {
                StringBuilder sql = new StringBuilder("CREATE TABLE ").append(cls.getAnnotation(Table.class).name()).append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
                for (Field field : cls.getDeclaredFields()) {
                    Column column = field.getAnnotation(Column.class);
                    if (column != null) sql.append(", ").append(column.name()).append(" TEXT");
                }
                db.execSQL(sql.append(")").toString());
            }
            db.execSQL("CREATE TABLE " + EVENT_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, funid INTEGER, id TEXT,"
                    + " network INTEGER, data TEXT, opcode INTEGER, time TEXT, isold INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
