/*
 * Implements DeleteAppInfoDao on a RoomDatabase for the apps_delete_app table, whose six columns
 * map one to one onto DeleteAppInfo's fields. The constructor builds the write helpers once, and
 * each write runs them inside a transaction on the caller's thread. Reads bind their arguments
 * into a pooled RoomSQLiteQuery, walk the cursor and build fresh DeleteAppInfo objects. Each
 * method except the LiveData one first checks that it is not inside a suspending transaction. The
 * LiveData query keeps its statement for the life of the returned object and re-reads the table
 * whenever Room reports a change to it.
 */
package com.galtenor.kxqp.gs_acc.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galtenor.kxqp.gs_acc.bean.DeleteAppInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class DeleteAppInfoDao_Impl implements DeleteAppInfoDao {
    /**
     * Owns the connection and the transactions; every adapter and shared statement below is built
     * against it.
     */
    private final RoomDatabase __db;
    /**
     * Binds the INSERT OR REPLACE statement used by both insert overloads.
     */
    private final EntityInsertionAdapter<DeleteAppInfo> __insertionAdapterOfDeleteAppInfo;
    /**
     * Binds the UPDATE keyed on package_name used by both update overloads.
     */
    private final EntityDeletionOrUpdateAdapter<DeleteAppInfo> __updateAdapterOfDeleteAppInfo;
    /**
     * Reusable compiled DELETE statements. Each call acquires one and must release it afterwards
     * so the next call can take it again.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteDeleteAppInfo;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Builds all four write helpers once, so every write call reuses them instead of rebuilding
     * SQL.
     */
    public DeleteAppInfoDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        __insertionAdapterOfDeleteAppInfo = new EntityInsertionAdapter<DeleteAppInfo>(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a row that clashes with an existing one on a unique or key
                // column replaces that row rather than failing the batch.
                return "INSERT OR REPLACE INTO `apps_delete_app`(`package_name`,`app_name`,`is_recommend`,`icon_path`,`install_path`,`type`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DeleteAppInfo value) {
                // Parameters are 1-based and follow the column order above. A null string is bound
                // as SQL NULL, because bindString does not accept null.
                if (value.packageName == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.packageName);
                }
                if (value.app_Name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.app_Name);
                }
                // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false.
                final int _tmp = value.isRecommendApp ? 1 : 0;
                statement.bindLong(3, _tmp);
                if (value.iconPath == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.iconPath);
                }
                if (value.path == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.path);
                }
                statement.bindLong(6, value.type);
            }
        };
        __updateAdapterOfDeleteAppInfo = new EntityDeletionOrUpdateAdapter<DeleteAppInfo>(__db) {
            @Override
            public String createQuery() {
                // With OR ABORT, a constraint violation throws out of this statement. Because the
                // adapter runs inside the caller's transaction, the exception skips
                // setTransactionSuccessful and the whole batch is rolled back.
                return "UPDATE OR ABORT `apps_delete_app` SET `package_name` = ?,`app_name` = ?,`is_recommend` = ?,`icon_path` = ?,`install_path` = ?,`type` = ? WHERE `package_name` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DeleteAppInfo value) {
                if (value.packageName == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.packageName);
                }
                if (value.app_Name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.app_Name);
                }
                final int _tmp = value.isRecommendApp ? 1 : 0;
                statement.bindLong(3, _tmp);
                if (value.iconPath == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.iconPath);
                }
                if (value.path == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.path);
                }
                statement.bindLong(6, value.type);
                // The seventh parameter is the WHERE key. The row is found by the object's own
                // packageName, so an update rewrites the other columns but cannot move a record to
                // a new package name. An object with no matching row changes nothing.
                if (value.packageName == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.packageName);
                }
            }
        };
        __preparedStmtOfDeleteDeleteAppInfo = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The argument is bound in deleteDeleteAppInfo. A null name binds NULL, and
                // package_name = NULL is never true in SQL, so that call deletes nothing.
                final String _query = "delete from apps_delete_app where package_name = ?";
                return _query;
            }
        };
        __preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "delete from apps_delete_app";
                return _query;
            }
        };
    }

    /**
     * All items are inserted in one transaction. If any insert throws, setTransactionSuccessful is
     * skipped and endTransaction rolls back every row of the batch.
     */
    @Override
    public void insertDeleteAppInfo(DeleteAppInfo... deleteAppInfo) {
        // Refuses to run inside a suspending transaction, because this path blocks the calling
        // thread.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfDeleteAppInfo.insert(deleteAppInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Behaves like the array overload but takes a list; an empty list commits an empty
     * transaction.
     */
    @Override
    public void insertDeleteAppInfo(List<DeleteAppInfo> deleteAppInfo) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfDeleteAppInfo.insert(deleteAppInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateDeleteAppInfo(DeleteAppInfo... deleteAppInfo) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handleMultiple runs the UPDATE once per item and totals the affected rows; this void
            // method discards that total.
            __updateAdapterOfDeleteAppInfo.handleMultiple(deleteAppInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateDeleteAppInfo(List<DeleteAppInfo> deleteAppInfo) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfDeleteAppInfo.handleMultiple(deleteAppInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteDeleteAppInfo(String packageName) {
        __db.assertNotSuspendingTransaction();
        // The shared statement is taken before the transaction starts. It is handed back in the
        // finally block after endTransaction, even when the delete throws, so it stays free for
        // the next call.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDeleteAppInfo.acquire();
        int _argIndex = 1;
        if (packageName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, packageName);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteDeleteAppInfo.release(_stmt);
        }
    }

    /**
     * Empties the table in one transaction; the table itself remains.
     */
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

    /**
     * Returns the row whose package_name equals the argument, or null when there is none. A null
     * argument always yields null, because comparing with NULL is never true.
     */
    @Override
    public DeleteAppInfo queryDeleteAppInfo(String packageName) {
        final String _sql = "select * from apps_delete_app where package_name = ?";
        // Takes a pooled query sized for one argument. It is released in the finally block after
        // the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (packageName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, packageName);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false);
        try {
            // Columns are looked up by name rather than by position, so a missing column throws
            // instead of filling the wrong field.
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
            final int _cursorIndexOfApp_Name = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
            final int _cursorIndexOfIsRecommendApp = CursorUtil.getColumnIndexOrThrow(_cursor, "is_recommend");
            final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_path");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "install_path");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final DeleteAppInfo _result;
            // Only the first row is read, and any further rows are ignored.
            if (_cursor.moveToFirst()) {
                _result = new DeleteAppInfo();
                _result.packageName = _cursor.getString(_cursorIndexOfPackageName);
                _result.app_Name = _cursor.getString(_cursorIndexOfApp_Name);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsRecommendApp);
                // Any nonzero stored value reads as true; for example 2 reads as true and 0 reads
                // as false.
                _result.isRecommendApp = _tmp != 0;
                _result.iconPath = _cursor.getString(_cursorIndexOfIconPath);
                _result.path = _cursor.getString(_cursorIndexOfPath);
                _result.type = _cursor.getInt(_cursorIndexOfType);
            } else {
                // With no row the result is null rather than an empty object, so callers must
                // check for it.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Reads every row. An empty table yields an empty list, never null.
     */
    @Override
    public List<DeleteAppInfo> queryDeleteAppInfoAll() {
        final String _sql = "select * from apps_delete_app";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false);
        try {
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
            final int _cursorIndexOfApp_Name = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
            final int _cursorIndexOfIsRecommendApp = CursorUtil.getColumnIndexOrThrow(_cursor, "is_recommend");
            final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_path");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "install_path");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            // The list is sized to the row count, so it does not grow while it is being filled.
            final List<DeleteAppInfo> _result = new ArrayList<DeleteAppInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DeleteAppInfo _item;
                _item = new DeleteAppInfo();
                _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
                _item.app_Name = _cursor.getString(_cursorIndexOfApp_Name);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsRecommendApp);
                _item.isRecommendApp = _tmp != 0;
                _item.iconPath = _cursor.getString(_cursorIndexOfIconPath);
                _item.path = _cursor.getString(_cursorIndexOfPath);
                _item.type = _cursor.getInt(_cursorIndexOfType);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The argument is bound as 1 or 0, the same way the insert and update adapters store the flag.
     * Rows written through this DAO therefore match exactly one of the two values.
     */
    @Override
    public List<DeleteAppInfo> queryDeleteRecommendAppInfo(boolean recommend) {
        final String _sql = "select * from apps_delete_app where is_recommend = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final int _tmp = recommend ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false);
        try {
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
            final int _cursorIndexOfApp_Name = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
            final int _cursorIndexOfIsRecommendApp = CursorUtil.getColumnIndexOrThrow(_cursor, "is_recommend");
            final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_path");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "install_path");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final List<DeleteAppInfo> _result = new ArrayList<DeleteAppInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DeleteAppInfo _item;
                _item = new DeleteAppInfo();
                _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
                _item.app_Name = _cursor.getString(_cursorIndexOfApp_Name);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsRecommendApp);
                _item.isRecommendApp = _tmp_1 != 0;
                _item.iconPath = _cursor.getString(_cursorIndexOfIconPath);
                _item.path = _cursor.getString(_cursorIndexOfPath);
                _item.type = _cursor.getInt(_cursorIndexOfType);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns a one-time snapshot of the rows with the given type;
     * queryDeleteStatusAppInfoLiveData runs the same SQL but keeps watching the table.
     */
    @Override
    public List<DeleteAppInfo> queryDeleteStatusAppInfo(int type) {
        final String _sql = "select * from apps_delete_app where type = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, type);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false);
        try {
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
            final int _cursorIndexOfApp_Name = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
            final int _cursorIndexOfIsRecommendApp = CursorUtil.getColumnIndexOrThrow(_cursor, "is_recommend");
            final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_path");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "install_path");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final List<DeleteAppInfo> _result = new ArrayList<DeleteAppInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DeleteAppInfo _item;
                _item = new DeleteAppInfo();
                _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
                _item.app_Name = _cursor.getString(_cursorIndexOfApp_Name);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsRecommendApp);
                _item.isRecommendApp = _tmp != 0;
                _item.iconPath = _cursor.getString(_cursorIndexOfIconPath);
                _item.path = _cursor.getString(_cursorIndexOfPath);
                _item.type = _cursor.getInt(_cursorIndexOfType);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns without touching the database. The query runs when the LiveData is observed and runs
     * again each time apps_delete_app is invalidated by a write.
     */
    @Override
    public LiveData<List<DeleteAppInfo>> queryDeleteStatusAppInfoLiveData(int type) {
        final String _sql = "select * from apps_delete_app where type = ?";
        // This one statement is bound once and reused by every re-run of call(), so the type
        // filter stays fixed for the life of the LiveData.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, type);
        // The table-name array tells the invalidation tracker which table's changes trigger a
        // reload. false means the reload is not wrapped in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"apps_delete_app"}, false, new Callable<List<DeleteAppInfo>>() {
            // The pooled statement is released only when the callable is finalized, because call()
            // may run again at any time before then.
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List<DeleteAppInfo> call() throws Exception {
                // Runs on each reload. A missing column throws out of call() rather than yielding
                // a partial list.
                final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false);
                try {
                    final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
                    final int _cursorIndexOfApp_Name = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
                    final int _cursorIndexOfIsRecommendApp = CursorUtil.getColumnIndexOrThrow(_cursor, "is_recommend");
                    final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_path");
                    final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "install_path");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final List<DeleteAppInfo> _result = new ArrayList<DeleteAppInfo>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final DeleteAppInfo _item;
                        _item = new DeleteAppInfo();
                        _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
                        _item.app_Name = _cursor.getString(_cursorIndexOfApp_Name);
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsRecommendApp);
                        _item.isRecommendApp = _tmp != 0;
                        _item.iconPath = _cursor.getString(_cursorIndexOfIconPath);
                        _item.path = _cursor.getString(_cursorIndexOfPath);
                        _item.type = _cursor.getInt(_cursorIndexOfType);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Each run closes only its cursor; the statement must stay bound for the next
                    // reload.
                    _cursor.close();
                }
            }
        });
    }
}
