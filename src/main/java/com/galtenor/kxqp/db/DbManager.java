package com.galtenor.kxqp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own records: game and OBB infos (GameDbInfo) and the search history, in "game.db".
 */
public class DbManager extends SQLiteOpenHelper {
    private static volatile DbManager instance;

    /** Called once per matching record: package, key, type and the record. */
    public abstract static class QueryCallback {
        protected abstract void exec(String packageName, String key, String type, String info);
    }

    private DbManager(Context context) {
        super(context, "game.db", null, 1);
    }

    public static DbManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DbManager.class) {
                if (instance == null) {
                    instance = new DbManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE game_info (package TEXT NOT NULL, key TEXT NOT NULL, type INTEGER NOT NULL,"
                + " info TEXT, PRIMARY KEY (package, key, type))");
        db.execSQL("CREATE TABLE search_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Fills info with the stored record of exactly this package, key and type (null when none). */
    public void query(GameDbInfo dbInfo) {
        try (Cursor c = getReadableDatabase().query("game_info", new String[]{"info"},
                "package = ? AND key = ? AND type = ?",
                new String[]{dbInfo.getPackageName(), dbInfo.getKey(), String.valueOf(dbInfo.getType())},
                null, null, null)) {
            dbInfo.setInfo(c.moveToFirst() ? c.getString(0) : null);
        }
    }

    /** Hands each record matching the package and key patterns ("%" for any) to the callback. */
    public void query(GameDbInfo dbInfo, QueryCallback callback) {
        try (Cursor c = getReadableDatabase().query("game_info", new String[]{"package", "key", "type", "info"},
                "package LIKE ? AND key LIKE ? AND type = ?",
                new String[]{dbInfo.getPackageName(), dbInfo.getKey(), String.valueOf(dbInfo.getType())},
                null, null, "rowid")) {
            while (c.moveToNext()) {
                callback.exec(c.getString(0), c.getString(1), c.getString(2), c.getString(3));
            }
        }
    }

    public void queryAll(GameDbInfo dbInfo, QueryCallback callback) {
        query(dbInfo, callback);
    }

    public void update(GameDbInfo dbInfo) {
        ContentValues values = new ContentValues();
        values.put("package", dbInfo.getPackageName());
        values.put("key", dbInfo.getKey());
        values.put("type", dbInfo.getType());
        values.put("info", dbInfo.getInfo());
        getWritableDatabase().insertWithOnConflict("game_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(GameDbInfo dbInfo) {
        getWritableDatabase().delete("game_info", "package = ? AND key = ? AND type = ?",
                new String[]{dbInfo.getPackageName(), dbInfo.getKey(), String.valueOf(dbInfo.getType())});
    }

    /** The search history, oldest first. */
    public List<String> getAllHistory() {
        List<String> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("search_history", new String[]{"keyword"},
                null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                list.add(c.getString(0));
            }
        }
        return list;
    }

    public void insertHistory(String keyword) {
        ContentValues values = new ContentValues();
        values.put("keyword", keyword);
        getWritableDatabase().insertWithOnConflict("search_history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteHistory(String keyword) {
        getWritableDatabase().delete("search_history", "keyword = ?", new String[]{keyword});
    }

    public void clearHistory() {
        getWritableDatabase().delete("search_history", null, null);
    }
}
