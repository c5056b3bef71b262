/*
 * Stores download progress for each file in the downinfo table so a download can resume later. A
 * lazily built singleton owns the database helper. Reads go through queryDownInfo, which passes a
 * cursor to a callback and closes it afterward. saveDownInfo and checkDownInfo both build on
 * queryDownInfo: the first inserts or updates the row for a bean's file path, and the second
 * restores a bean from that row.
 */
package com.android.app.network.multi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.android.app.network.multi.down.bean.DownBean;

public class DownInfoDao {

    private static DownInfoDao instance;
    private DownDbHelper helper;

    private DownInfoDao(Context context) {
        helper = new DownDbHelper(context.getApplicationContext(), "file_download.db");
    }

    /**
     * Only the first caller's context is used to build the helper; contexts passed on later calls
     * are ignored.
     */
    public static DownInfoDao getInstance(Context context){
        if (instance == null) {
            instance = new DownInfoDao(context );
        }
        return instance;
    }

    /**
     * Inserts or updates by file path, letting the existing-row lookup choose between the two.
     * Nothing is written once the bean is marked cancelled, so a cancelled download does not
     * recreate the row that cancelById deleted.
     */
    public void saveDownInfo(final DownBean bean){
        queryDownInfo(bean.mDownInfo.filePath, new QueryCallback() {
            @Override
            public void exec(Cursor cursor) {
                SQLiteDatabase db = helper.getWritableDatabase();
                String whereClause = String.format("%s=?",DownDbHelper.DownInfoColumn.path);
                String[] whereArgs = new String[]{bean.mDownInfo.filePath};
                boolean isExist = cursor.moveToNext();
                cursor.close();
                if(bean.cancel){
                    Log.d("DownDao", "exec: " + bean.getIndentification() + "\t" + bean.cancel);
                    return;
                }
                ContentValues values = new ContentValues();
                values.put(DownDbHelper.DownInfoColumn.info, bean.getInfo().toString());
                values.put(DownDbHelper.DownInfoColumn.url, bean.mDownInfo.url);
                if(isExist)
                    db.update(DownDbHelper.tableName,values,whereClause,whereArgs);
                else {
                    // The path key is added only on insert; on update it already matches the where
                    // clause.
                    values.put(DownDbHelper.DownInfoColumn.path, bean.mDownInfo.filePath);
                    db.insert(DownDbHelper.tableName, null, values);
                }
            }
        });
    }

    public void deleteDownInfo(String path){
        Log.d("DownDao", "delete: " );
        String whereClause = String.format("%s=?",DownDbHelper.DownInfoColumn.path);
        String[] whereArgs = new String[]{path};
        helper.getWritableDatabase().delete(DownDbHelper.tableName, whereClause, whereArgs);
    }

    /**
     * The cursor is closed after the callback returns, so a callback must read it inside exec and
     * must not keep it.
     */
    public void queryDownInfo(String path,QueryCallback callback) {
        String selection = String.format("%s=?",DownDbHelper.DownInfoColumn.path);
        String[] selectionArgs = new String[]{path};
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query(DownDbHelper.tableName, null, selection, selectionArgs, null, null, null);
        callback.exec(cursor);
        cursor.close();
    }

    public interface QueryCallback {
        void exec(Cursor cursor);
    }

    /**
     * Restores saved progress into the bean when the stored row's url matches either the bean's
     * url or its backupUrl. If resetInfo rejects the stored info, the row is deleted. A row
     * holding any other url is left untouched.
     */
    public void checkDownInfo(final DownBean bean) {
        queryDownInfo(bean.mDownInfo.filePath, new QueryCallback() {
            @Override
            public void exec(Cursor cursor) {
                if (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(DownDbHelper.DownInfoColumn.path));
                    String url = cursor.getString(cursor.getColumnIndex(DownDbHelper.DownInfoColumn.url));
                    String info = cursor.getString(cursor.getColumnIndex(DownDbHelper.DownInfoColumn.info));
                    if (TextUtils.equals(bean.mDownInfo.url, url) || TextUtils.equals(bean.mDownInfo.backupUrl, url)) {
                        if(!bean.resetInfo(info)){
                            deleteDownInfo(path);
                        }
                    }
                }
            }
        });
    }
}
