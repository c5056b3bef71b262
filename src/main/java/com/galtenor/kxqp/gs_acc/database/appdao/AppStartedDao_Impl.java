/*
 * Implements AppStartedDao on a Room database for the apps_started_info table. The constructor
 * builds two statement adapters that bind AppStartedInfo fields to the six columns by position.
 * The insert and update methods run those adapters inside a transaction. The two queries take a
 * pooled RoomSQLiteQuery, read cursor columns by name, and close the cursor and release the
 * statement in finally, whether or not reading throws.
 */
package com.galtenor.kxqp.gs_acc.database.appdao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galtenor.kxqp.gs_acc.bean.AppStartedInfo;

import java.util.ArrayList;
import java.util.List;

public final class AppStartedDao_Impl implements AppStartedDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<AppStartedInfo> __insertionAdapterOfAppStartedInfo;

    private final EntityDeletionOrUpdateAdapter<AppStartedInfo> __updateAdapterOfAppStartedInfo;

    public AppStartedDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // With INSERT OR REPLACE, a conflict on a unique column replaces the existing row instead
        // of failing. The bind indexes must follow the column list: 1 package_name, 2 app_name, 3
        // start_time, 4 start_count, 5 app_from, 6 app_or_game. Null strings are bound as SQL
        // NULL, and the numeric fields are always bound.
        this.__insertionAdapterOfAppStartedInfo = new EntityInsertionAdapter<AppStartedInfo>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `apps_started_info`(`package_name`,`app_name`,`start_time`,`start_count`,`app_from`,`app_or_game`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AppStartedInfo value) {
                if (value.packageName == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.packageName);
                }
                if (value.appName == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.appName);
                }
                statement.bindLong(3, value.startTime);
                statement.bindLong(4, value.startCount);
                statement.bindLong(5, value.appFrom);
                statement.bindLong(6, value.appOrGame);
            }
        };
        // The value's own packageName is bound both in SET and as the WHERE argument at index 7,
        // so this update can never move a row to a different package name. When no row matches,
        // nothing changes. With OR ABORT, a constraint violation fails the statement.
        this.__updateAdapterOfAppStartedInfo = new EntityDeletionOrUpdateAdapter<AppStartedInfo>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `apps_started_info` SET `package_name` = ?,`app_name` = ?,`start_time` = ?,`start_count` = ?,`app_from` = ?,`app_or_game` = ? WHERE `package_name` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AppStartedInfo value) {
                if (value.packageName == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.packageName);
                }
                if (value.appName == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.appName);
                }
                statement.bindLong(3, value.startTime);
                statement.bindLong(4, value.startCount);
                statement.bindLong(5, value.appFrom);
                statement.bindLong(6, value.appOrGame);
                if (value.packageName == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.packageName);
                }
            }
        };
    }

    @Override
    public void insertAppStartInfo(AppStartedInfo... appStartedInfos) {
        // All given entries share one transaction. If any insert throws, setTransactionSuccessful
        // is skipped and endTransaction rolls every entry back. Empty varargs commit nothing.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfAppStartedInfo.insert(appStartedInfos);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateStartedApp(AppStartedInfo appStartedInfo) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfAppStartedInfo.handle(appStartedInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<AppStartedInfo> queryAppLocalStartInfoAll() {
        // Newest start_time comes first. The query takes no arguments, so the statement is
        // acquired with zero bind slots.
        final String _sql = "select * from apps_started_info order by start_time desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            // Indexes are looked up once, before the loop. An absent column throws here rather
            // than returning -1.
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
            final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
            final int _cursorIndexOfStartCount = CursorUtil.getColumnIndexOrThrow(_cursor, "start_count");
            final int _cursorIndexOfAppFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "app_from");
            final int _cursorIndexOfAppOrGame = CursorUtil.getColumnIndexOrThrow(_cursor, "app_or_game");
            final List<AppStartedInfo> _result = new ArrayList<AppStartedInfo>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final AppStartedInfo _item;
                _item = new AppStartedInfo();
                _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
                _item.appName = _cursor.getString(_cursorIndexOfAppName);
                _item.startTime = _cursor.getLong(_cursorIndexOfStartTime);
                _item.startCount = _cursor.getInt(_cursorIndexOfStartCount);
                _item.appFrom = _cursor.getInt(_cursorIndexOfAppFrom);
                _item.appOrGame = _cursor.getInt(_cursorIndexOfAppOrGame);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public AppStartedInfo getStartedApp(String pkg) {
        // LIKE makes the argument a pattern: % and _ inside pkg act as wildcards, and SQLite
        // compares ASCII letters case-insensitively. A null pkg binds NULL, which matches no row,
        // so the method returns null.
        final String _sql = "select * from apps_started_info where package_name like ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (pkg == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, pkg);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
            final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
            final int _cursorIndexOfStartCount = CursorUtil.getColumnIndexOrThrow(_cursor, "start_count");
            final int _cursorIndexOfAppFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "app_from");
            final int _cursorIndexOfAppOrGame = CursorUtil.getColumnIndexOrThrow(_cursor, "app_or_game");
            final AppStartedInfo _result;
            // Only the first matching row is read. With no match, the result is null.
            if(_cursor.moveToFirst()) {
                _result = new AppStartedInfo();
                _result.packageName = _cursor.getString(_cursorIndexOfPackageName);
                _result.appName = _cursor.getString(_cursorIndexOfAppName);
                _result.startTime = _cursor.getLong(_cursorIndexOfStartTime);
                _result.startCount = _cursor.getInt(_cursorIndexOfStartCount);
                _result.appFrom = _cursor.getInt(_cursorIndexOfAppFrom);
                _result.appOrGame = _cursor.getInt(_cursorIndexOfAppOrGame);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
