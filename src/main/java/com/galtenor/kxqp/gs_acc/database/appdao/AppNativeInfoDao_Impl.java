/*
 * Implements AppNativeInfoDao over the Room table apps_native_info, whose rows hold a package
 * name, a version code and a file path. The constructor builds the statements once and keeps them
 * in fields: an insertion adapter, an update adapter keyed by package_name, and two shared delete
 * statements that each call acquires and releases. Every write method runs inside its own
 * transaction on the shared RoomDatabase, so a batch is applied fully or not at all. Both reads
 * map cursor rows to AppNativeInfo by looking up the column indices by name.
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

import com.galtenor.kxqp.gs_acc.bean.AppNativeInfo;

import java.util.ArrayList;
import java.util.List;

public final class AppNativeInfoDao_Impl implements AppNativeInfoDao {
  /**
   * Shared by every statement and transaction below; it is set once in the constructor and never
   * replaced.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AppNativeInfo> __insertionAdapterOfAppNativeInfo;

  private final EntityDeletionOrUpdateAdapter<AppNativeInfo> __updateAdapterOfAppNativeInfo;

  /**
   * Acquire hands out a cached compiled statement, so every acquire must be matched by a release
   * or later calls cannot reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAppAppNativeInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AppNativeInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppNativeInfo = new EntityInsertionAdapter<AppNativeInfo>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that breaks a uniqueness constraint overwrites the existing row
        // instead of failing the insert.
        return "INSERT OR REPLACE INTO `apps_native_info`(`package_name`,`version_code`,`file_path`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AppNativeInfo value) {
        // Null fields are bound as SQL NULL rather than handed to bindString; version_code is a
        // primitive and is always bound.
        if (value.packageName == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.packageName);
        }
        statement.bindLong(2, value.version_code);
        if (value.file_path == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.file_path);
        }
      }
    };
    this.__updateAdapterOfAppNativeInfo = new EntityDeletionOrUpdateAdapter<AppNativeInfo>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw, which skips setTransactionSuccessful in the
        // caller and rolls back the whole batch.
        return "UPDATE OR ABORT `apps_native_info` SET `package_name` = ?,`version_code` = ?,`file_path` = ? WHERE `package_name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AppNativeInfo value) {
        if (value.packageName == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.packageName);
        }
        statement.bindLong(2, value.version_code);
        if (value.file_path == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.file_path);
        }
        // The package name is bound twice, as the new value and as the WHERE key, so an update
        // never changes the key: an info with packageName "p" rewrites only row "p", and if no
        // such row exists nothing changes.
        if (value.packageName == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.packageName);
        }
      }
    };
    this.__preparedStmtOfDeleteAppAppNativeInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Exact match with =, so only the row with this package name is deleted.
        final String _query = "delete from apps_native_info where package_name = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from apps_native_info";
        return _query;
      }
    };
  }

  @Override
  public void insertAppAppNativeInfo(AppNativeInfo... infos) {
    // Room throws here if called inside a coroutine-style suspending transaction, which this
    // blocking code cannot join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppNativeInfo.insert(infos);
      // Only reached once every row is inserted; if insert throws, endTransaction rolls back all
      // rows of the batch.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAppAppNativeInfo(List<AppNativeInfo> infoList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppNativeInfo.insert(infoList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAppAppNativeInfo(AppNativeInfo... infos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count that handleMultiple returns is dropped, so a caller cannot tell
      // that an update matched no row.
      __updateAdapterOfAppNativeInfo.handleMultiple(infos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAppAppNativeInfo(List<AppNativeInfo> infoList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfAppNativeInfo.handleMultiple(infoList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAppAppNativeInfo(String pkg) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAppAppNativeInfo.acquire();
    // A null pkg binds NULL, and "= NULL" matches no row, so nothing is deleted.
    if (pkg == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, pkg);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released only after the transaction ends, and in finally, so it is freed
      // even when the delete throws.
      __preparedStmtOfDeleteAppAppNativeInfo.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The statement has no WHERE clause, so this empties the table.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public AppNativeInfo queryAppAppNativeInfo(String pkg) {
    final String _sql = "select * from apps_native_info where package_name = ?";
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
      final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "version_code");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final AppNativeInfo _result;
      // Only the first matching row is read; when nothing matches, the method returns null rather
      // than an empty object.
      if (_cursor.moveToFirst()) {
        _result = new AppNativeInfo();
        _result.packageName = _cursor.getString(_cursorIndexOfPackageName);
        // version_code is read back with getInt, although the insert binds it as a long.
        _result.version_code = _cursor.getInt(_cursorIndexOfVersionCode);
        _result.file_path = _cursor.getString(_cursorIndexOfFilePath);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released in finally, so they are freed even if a column
      // lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AppNativeInfo> queryAppAppNativeInfoAll() {
    final String _sql = "select * from apps_native_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "version_code");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      // Presized from the row count; an empty table yields an empty list, never null.
      final List<AppNativeInfo> _result = new ArrayList<AppNativeInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppNativeInfo _item;
        _item = new AppNativeInfo();
        _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
        _item.version_code = _cursor.getInt(_cursorIndexOfVersionCode);
        _item.file_path = _cursor.getString(_cursorIndexOfFilePath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
