/*
 * Implements AppLocalInfoDao on a RoomDatabase for the apps_local_info table, which holds a
 * package name and an app name per row. The constructor builds the insert and update adapters and
 * two reusable delete statements once. The write methods use them inside a transaction, and the
 * query methods bind the package name, read a cursor and map each row into a new AppLocalInfo.
 * Every method first runs Room's guard against blocking calls inside a suspending transaction.
 */
package com.galtenor.kxqp.gs_acc.database.appdao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galtenor.kxqp.gs_acc.bean.AppLocalInfo;

import java.util.ArrayList;
import java.util.List;

public final class AppLocalInfoDao_Impl implements AppLocalInfoDao {
    /**
     * Every statement runs against this database, and the adapters and shared statements below are
     * tied to it.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<AppLocalInfo> __insertionAdapterOfAppLocalInfo;

    private final EntityDeletionOrUpdateAdapter<AppLocalInfo> __updateAdapterOfAppLocalInfo;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAppLocalInfo;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public AppLocalInfoDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Inserts whole entities; the two bind slots follow the column order in the SQL,
        // package_name and then app_name.
        this.__insertionAdapterOfAppLocalInfo = new EntityInsertionAdapter<AppLocalInfo>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE turns an insert that clashes with an existing key into a replacement
                // of that row instead of an error.
                return "INSERT OR REPLACE INTO `apps_local_info`(`package_name`,`app_name`) VALUES (?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final AppLocalInfo value) {
                // bindString does not accept null, so null fields are bound as SQL NULL
                // explicitly.
                if (value.packageName == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.packageName);
                }
                if (value.appName == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.appName);
                }
            }
        };
        this.__updateAdapterOfAppLocalInfo = new EntityDeletionOrUpdateAdapter<AppLocalInfo>(__db) {
            @Override
            public String createQuery() {
                // The third slot is the WHERE key and is bound from the same packageName as the
                // first. An update therefore rewrites app_name for an existing package and cannot
                // change the key. OR ABORT stops the statement on a constraint clash.
                return "UPDATE OR ABORT `apps_local_info` SET `package_name` = ?,`app_name` = ? WHERE `package_name` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final AppLocalInfo value) {
                if (value.packageName == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.packageName);
                }
                if (value.appName == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.appName);
                }
                if (value.packageName == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.packageName);
                }
            }
        };
        this.__preparedStmtOfDeleteAppLocalInfo = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Exact match with =, so only the row with this package name is deleted.
                final String _query = "delete from apps_local_info where package_name = ?";
                return _query;
            }
        };
        // Shared statement with no parameters that removes every row in the table.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "delete from apps_local_info";
                return _query;
            }
        };
    }

    @Override
    public void insertAppLocalInfo(final AppLocalInfo... appLocalInfo) {
        __db.assertNotSuspendingTransaction();
        // All entities passed in one call share one transaction. If any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back the rest; for example,
        // insertAppLocalInfo(a, b) with b failing leaves neither row stored.
        __db.beginTransaction();
        try {
            __insertionAdapterOfAppLocalInfo.insert(appLocalInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAppLocalInfos(final List<AppLocalInfo> appLocalInfo) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfAppLocalInfo.insert(appLocalInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateAppLocalInfo(final AppLocalInfo... appLocalInfo) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handleMultiple runs the update once per entity. An entity whose package has no row
            // changes nothing and raises no error, and the updated count is ignored.
            __updateAdapterOfAppLocalInfo.handleMultiple(appLocalInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateAppLocalInfo(final List<AppLocalInfo> appLocalInfo) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfAppLocalInfo.handleMultiple(appLocalInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAppLocalInfo(final String packageName) {
        __db.assertNotSuspendingTransaction();
        // The shared statement is acquired before binding and released in finally, so it goes back
        // for reuse even if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAppLocalInfo.acquire();
        if (packageName == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, packageName);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAppLocalInfo.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public AppLocalInfo queryAppLocalInfo(final String packageName) {
        final String _sql = "select * from apps_local_info where package_name = ?";
        // Takes a pooled query with one argument slot; the release in finally returns it to the
        // pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (packageName == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, packageName);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            // These lookups throw if the result lacks the column, so a schema mismatch fails here
            // instead of reading the wrong data.
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
            final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
            final AppLocalInfo _result;
            // Only the first row is read, and no match gives null.
            if(_cursor.moveToFirst()) {
                _result = new AppLocalInfo();
                _result.packageName = _cursor.getString(_cursorIndexOfPackageName);
                _result.appName = _cursor.getString(_cursorIndexOfAppName);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<AppLocalInfo> queryAppLocalInfoAll() {
        final String _sql = "select * from apps_local_info";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
            final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
            // Sized to the row count; an empty table returns an empty list, not null.
            final List<AppLocalInfo> _result = new ArrayList<AppLocalInfo>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final AppLocalInfo _item;
                _item = new AppLocalInfo();
                _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
                _item.appName = _cursor.getString(_cursorIndexOfAppName);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
