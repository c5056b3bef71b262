/*
 * Implements AppNativeGameTypeDao on a RoomDatabase for apps_native_game_type, whose rows carry a
 * package name, gameType, attr, attr2 and accelerate. The constructor builds one insert adapter
 * and one update adapter, and the two write methods run them inside a transaction. The two queries
 * map cursor rows into new AppNativeGametype objects. There is no delete operation here.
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

import com.galtenor.kxqp.gs_acc.bean.AppNativeGametype;

import java.util.ArrayList;
import java.util.List;

public final class AppNativeGameTypeDao_Impl implements AppNativeGameTypeDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<AppNativeGametype> __insertionAdapterOfAppNativeGametype;

    private final EntityDeletionOrUpdateAdapter<AppNativeGametype> __updateAdapterOfAppNativeGametype;

    public AppNativeGameTypeDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAppNativeGametype = new EntityInsertionAdapter<AppNativeGametype>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes an insert for an existing key overwrite that row; the five
                // slots follow the column list order.
                return "INSERT OR REPLACE INTO `apps_native_game_type`(`package_name`,`gameType`,`attr`,`attr2`,`accelerate`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final AppNativeGametype value) {
                if (value.packageName == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.packageName);
                }
                // gameType, attr and accelerate are bound as numbers with no null branch, unlike
                // the two string fields.
                stmt.bindLong(2, value.gameType);
                stmt.bindLong(3, value.attr);
                if (value.attr2 == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.attr2);
                }
                stmt.bindLong(5, value.accelerate);
            }
        };
        this.__updateAdapterOfAppNativeGametype = new EntityDeletionOrUpdateAdapter<AppNativeGametype>(__db) {
            @Override
            public String createQuery() {
                // Sets all five columns and matches on the sixth slot, which is bound from the
                // same packageName as the first, so the key itself stays the same.
                return "UPDATE OR ABORT `apps_native_game_type` SET `package_name` = ?,`gameType` = ?,`attr` = ?,`attr2` = ?,`accelerate` = ? WHERE `package_name` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final AppNativeGametype value) {
                if (value.packageName == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.packageName);
                }
                stmt.bindLong(2, value.gameType);
                stmt.bindLong(3, value.attr);
                if (value.attr2 == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.attr2);
                }
                stmt.bindLong(5, value.accelerate);
                if (value.packageName == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.packageName);
                }
            }
        };
    }

    @Override
    public void insertAppNative(final AppNativeGametype... list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All entities in one call share a transaction, so a failure on any one rolls back the
            // others.
            __insertionAdapterOfAppNativeGametype.insert(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateAppNative(final AppNativeGametype... appNativeGametypes) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Entities whose package has no row are passed over without error, and the updated row
            // count is discarded.
            __updateAdapterOfAppNativeGametype.handleMultiple(appNativeGametypes);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public AppNativeGametype queryAppNative(final String packageName) {
        final String _sql = "select * from apps_native_game_type where package_name = ?";
        // Pooled query with one argument; the finally block closes the cursor and releases the
        // query even when mapping throws.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (packageName == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, packageName);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            // Column indexes are looked up by name once, before any row is read, and each lookup
            // throws if its column is missing.
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
            final int _cursorIndexOfGameType = CursorUtil.getColumnIndexOrThrow(_cursor, "gameType");
            final int _cursorIndexOfAttr = CursorUtil.getColumnIndexOrThrow(_cursor, "attr");
            final int _cursorIndexOfAttr2 = CursorUtil.getColumnIndexOrThrow(_cursor, "attr2");
            final int _cursorIndexOfAccelerate = CursorUtil.getColumnIndexOrThrow(_cursor, "accelerate");
            final AppNativeGametype _result;
            // At most the first row is mapped, giving null when the package is not stored.
            if(_cursor.moveToFirst()) {
                _result = new AppNativeGametype();
                _result.packageName = _cursor.getString(_cursorIndexOfPackageName);
                _result.gameType = _cursor.getInt(_cursorIndexOfGameType);
                _result.attr = _cursor.getInt(_cursorIndexOfAttr);
                _result.attr2 = _cursor.getString(_cursorIndexOfAttr2);
                _result.accelerate = _cursor.getInt(_cursorIndexOfAccelerate);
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
    public List<AppNativeGametype> queryAll() {
        final String _sql = "select * from apps_native_game_type";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
            final int _cursorIndexOfGameType = CursorUtil.getColumnIndexOrThrow(_cursor, "gameType");
            final int _cursorIndexOfAttr = CursorUtil.getColumnIndexOrThrow(_cursor, "attr");
            final int _cursorIndexOfAttr2 = CursorUtil.getColumnIndexOrThrow(_cursor, "attr2");
            final int _cursorIndexOfAccelerate = CursorUtil.getColumnIndexOrThrow(_cursor, "accelerate");
            // The capacity comes from the row count; an empty table gives an empty list.
            final List<AppNativeGametype> _result = new ArrayList<AppNativeGametype>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final AppNativeGametype _item;
                _item = new AppNativeGametype();
                _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
                _item.gameType = _cursor.getInt(_cursorIndexOfGameType);
                _item.attr = _cursor.getInt(_cursorIndexOfAttr);
                _item.attr2 = _cursor.getString(_cursorIndexOfAttr2);
                _item.accelerate = _cursor.getInt(_cursorIndexOfAccelerate);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
