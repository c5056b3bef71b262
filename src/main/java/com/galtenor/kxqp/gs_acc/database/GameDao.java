/*
 * Reads and writes game records in the gs_game_info table of gs_game.db. Each record is keyed by
 * the pkg, uid and type of a GameInfo, and its own state is stored in the info column. query hands
 * an open cursor to a callback and closes it afterwards. update uses query to choose between
 * update and insert, and fillInfo uses an Execute subclass to copy a stored info string back into
 * a FreeInstallGameInfo. One instance is shared through getInstance.
 */
package com.galtenor.kxqp.gs_acc.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.android.app.network.multi.db.DownInfoDao;

public class GameDao {
    private static GameDao instance;
    private GameSQLite gameSQLite;
    private static final String TAG = "GameDao";

    private GameDao(Context context) {
        gameSQLite = new GameSQLite(context.getApplicationContext(), "gs_game.db");
    }

    public static GameDao getInstance(Context context){
        if (instance == null){
            instance = new GameDao(context);
        }
        return instance;
    }

    /**
     * The lookup and the update's WHERE clause both match pkg, uid and type.
     * Only the existing row stored under that type is rewritten.
     */
    public void update(final GameInfo bean) {
        query(bean, new DownInfoDao.QueryCallback() {
            @Override
            public void exec(Cursor cursor) {
                SQLiteDatabase writableDatabase = gameSQLite.getWritableDatabase();

                String whereClause = String.format("%s=? AND  %s=? AND  %s=?", "pkg", "uid", "type");
                String[] whereArgs = new String[]{bean.pkg, bean.uid, bean.getType()};
                // Whether the cursor holds a row decides between the update branch and the insert
                // branch below.
                boolean next = cursor.moveToNext();
                cursor.close();

                ContentValues contentValues = new ContentValues();
                contentValues.put("info", bean.getInfo());
                contentValues.put("type", bean.getType());
                if (next){
                    int update = writableDatabase.update("gs_game_info", contentValues, whereClause, whereArgs);
                    Log.d(TAG, "update: "+ update);
                }else {
                    // pkg and uid are written only on insert; on update they already equal the
                    // WHERE arguments.
                    contentValues.put("pkg", bean.pkg);
                    contentValues.put("uid", bean.uid);
                    writableDatabase.insert("gs_game_info", null, contentValues);
                }
            }
        });
    }

    public void delete(GameInfo gameInfo) {
        String whereClause = String.format("%s=? AND  %s=? AND  %s=?", "pkg", "uid", "type");
        String[] whereArgs = new String[]{gameInfo.pkg, gameInfo.uid, gameInfo.getType()};
        SQLiteDatabase writableDatabase = gameSQLite.getWritableDatabase();
        writableDatabase.delete("gs_game_info", whereClause, whereArgs);
    }

    /**
     * The cursor is closed as soon as exec returns, so a callback must finish reading inside exec
     * and must not keep the cursor.
     */
    public void query(GameInfo gameInfo, DownInfoDao.QueryCallback callback){
        String whereClause = String.format("%s=? AND  %s=? AND  %s=?", "pkg", "uid", "type");
        String[] whereArgs = new String[]{gameInfo.pkg, gameInfo.uid, gameInfo.getType()};
        SQLiteDatabase writableDatabase = gameSQLite.getWritableDatabase();
        Cursor cursor = writableDatabase.query("gs_game_info", null, whereClause, whereArgs, null, null, null);
        callback.exec(cursor);
        cursor.close();
    }

    /**
     * Walks every row of the cursor and passes its pkg, uid, type and info to the abstract exec,
     * all read as strings. Subclasses set result to report back. As a non-static inner class it
     * needs a GameDao instance.
     */
    public abstract class Execute implements DownInfoDao.QueryCallback{
        boolean result = false;
        @Override
        public void exec(Cursor cursor) {
            if (cursor != null){
                // On an empty cursor, moveToFirst leaves the position after the last row, so the
                // loop body never runs.
                cursor.moveToFirst();
                int indexTag = -1, indexLibname = -1, indexType = -1, indexDownloadinfo = -1;
                while (!cursor.isAfterLast()){
                    // Column indexes are resolved once, on the first row, and reused for the rest.
                    if (indexTag == -1){
                        indexTag = cursor.getColumnIndex("pkg");
                        indexLibname = cursor.getColumnIndex("uid");
                        indexType = cursor.getColumnIndex("type");
                        indexDownloadinfo = cursor.getColumnIndex("info");
                    }
                    String pkg = cursor.getString(indexTag);
                    String uid = cursor.getString(indexLibname);
                    String type = cursor.getString(indexType);
                    String info = cursor.getString(indexDownloadinfo);
                    exec(pkg, uid, type, info);
                    cursor.moveToNext();
                }
            }
        }

        protected abstract void exec(String pkg, String uid, String type, String info);
    }

    /**
     * Returns true when a stored row matched, after copying that row's info into bean and parsing
     * it. If several rows matched, the last one read wins. When it returns false, bean is left
     * unchanged.
     */
    public boolean fillInfo(FreeInstallGameInfo bean){
        Execute execute = new Execute(){
            @Override
            protected void exec(String pkg, String uid, String type, String info) {
                if (TextUtils.equals(pkg, bean.pkg) && TextUtils.equals(uid, bean.uid)
                    && TextUtils.equals(type, bean.getType())){
                    bean.setInfo(info);
                    bean.parseInfo();
                    result = true;
                }
            }
        };
        query(bean, execute);
        return execute.result;
    }
}
