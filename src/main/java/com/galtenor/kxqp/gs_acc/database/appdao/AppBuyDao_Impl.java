/*
 * Implements AppBuyDao with Room against the apps_p_list table, whose columns are package_name and
 * detail. The constructor builds the insert and update adapters and two shared delete statements
 * once. Each write method runs its single statement in a transaction that is committed only if the
 * statement returns without throwing. Reads turn each cursor row into a new AppBuyBean, finding
 * column indexes by name. The two LiveData methods bind their query once and let Room's
 * invalidation tracker rerun it whenever apps_p_list changes while the LiveData is observed.
 */
package com.galtenor.kxqp.gs_acc.database.appdao;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.lifecycle.LiveData;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.galtenor.kxqp.gs_acc.bean.AppBuyBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class AppBuyDao_Impl implements AppBuyDao {
  /**
   * All the adapters and statements below are bound to this database, and every method runs
   * against it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AppBuyBean> __insertionAdapterOfAppBuyBean;

  private final EntityDeletionOrUpdateAdapter<AppBuyBean> __updateAdapterOfAppBuyBean;

  /**
   * Shared statements are compiled once and lent out through acquire and release, so each use must
   * release in a finally block before another caller can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemoveApp;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AppBuyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppBuyBean = new EntityInsertionAdapter<AppBuyBean>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes a row that conflicts on a unique or primary key and writes the new
        // one, so addApp acts as an upsert when package_name is such a key.
        return "INSERT OR REPLACE INTO `apps_p_list`(`package_name`,`detail`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AppBuyBean entity) {
        // Null fields are bound as SQL NULL explicitly; placeholders are 1-based and follow the
        // column order of the INSERT.
        if (entity.packageName == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.packageName);
        }
        if (entity.detail == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.detail);
        }
      }
    };
    this.__updateAdapterOfAppBuyBean = new EntityDeletionOrUpdateAdapter<AppBuyBean>(__db) {
      @Override
      public String createQuery() {
        // The WHERE key is the same packageName as the SET value, so this cannot rename a package.
        // An entity with no matching row updates nothing. Matching here is exact equality, unlike
        // the LIKE used by getApp.
        return "UPDATE OR ABORT `apps_p_list` SET `package_name` = ?,`detail` = ? WHERE `package_name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AppBuyBean entity) {
        if (entity.packageName == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.packageName);
        }
        if (entity.detail == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.detail);
        }
        // Placeholder 3 is the WHERE key, and it gets the same packageName as placeholder 1.
        if (entity.packageName == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.packageName);
        }
      }
    };
    this.__preparedStmtOfRemoveApp = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Exact match with =, so only the row with this package name is deleted.
        final String _query = "delete from apps_p_list where package_name = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from apps_p_list";
        return _query;
      }
    };
  }

  @Override
  public void addApp(final AppBuyBean appInfo) {
    // Room's check that this blocking call is not made from inside a suspending (coroutine)
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the
      // finally block rolls the write back.
      __insertionAdapterOfAppBuyBean.insert(appInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addApps(final List<AppBuyBean> appBeans) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every bean in the list goes through one compiled statement in one transaction, so a
      // failure partway rolls back the earlier rows of the same call; an empty list writes
      // nothing.
      __insertionAdapterOfAppBuyBean.insert(appBeans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateApp(final AppBuyBean app) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed; that count is dropped here, so an update that
      // matches no row raises no error.
      __updateAdapterOfAppBuyBean.handle(app);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeApp(final String packageName) {
    __db.assertNotSuspendingTransaction();
    // The statement is bound before the transaction begins and released only after endTransaction,
    // so it is not lent to another caller while still in use.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveApp.acquire();
    // A null name binds NULL, and `= NULL` is never true in SQL, so removeApp(null) deletes
    // nothing.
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
      __preparedStmtOfRemoveApp.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Clears the table; observed LiveData queries over apps_p_list then rerun and get an empty
      // result.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<AppBuyBean> getApps() {
    final String _sql = "select * from apps_p_list";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // getColumnIndexOrThrow throws if the table lacks the column, instead of reading a wrong
      // index; lookup by name also makes the result independent of the column order that select *
      // returns.
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "detail");
      // Sized to the row count; an empty table gives an empty list, never null.
      final List<AppBuyBean> _result = new ArrayList<AppBuyBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppBuyBean _item;
        _item = new AppBuyBean();
        _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
        _item.detail = _cursor.getString(_cursorIndexOfDetail);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query object released on both normal return and exception.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AppBuyBean getApp(final String packageName) {
    // Uses LIKE matching. When several rows match, only the first row the
    // cursor yields is returned; no match gives null.
    final String _sql = "select * from apps_p_list where package_name like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (packageName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, packageName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "detail");
      final AppBuyBean _result;
      if (_cursor.moveToFirst()) {
        _result = new AppBuyBean();
        _result.packageName = _cursor.getString(_cursorIndexOfPackageName);
        _result.detail = _cursor.getString(_cursorIndexOfDetail);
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
  public LiveData<List<AppBuyBean>> getAppListLiveData() {
    final String _sql = "select * from apps_p_list";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The array names the table to watch, and false means the query is not wrapped in a
    // transaction. The LiveData runs call() when it becomes active and again after each
    // invalidation of apps_p_list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"apps_p_list"}, false, new Callable<List<AppBuyBean>>() {
      @Override
      public List<AppBuyBean> call() throws Exception {
        // Each run closes only its cursor; _statement is not released here because every rerun
        // reuses it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
          final int _cursorIndexOfDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "detail");
          final List<AppBuyBean> _result = new ArrayList<AppBuyBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AppBuyBean _item;
            _item = new AppBuyBean();
            _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
            _item.detail = _cursor.getString(_cursorIndexOfDetail);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<AppBuyBean> getAppLiveData(final String packageName) {
    // Same LIKE query as getApp, bound once at creation, so the LiveData always tracks the name
    // passed here.
    final String _sql = "select * from apps_p_list where package_name like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (packageName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, packageName);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"apps_p_list"}, false, new Callable<AppBuyBean>() {
      @Override
      public AppBuyBean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
          final int _cursorIndexOfDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "detail");
          final AppBuyBean _result;
          if (_cursor.moveToFirst()) {
            _result = new AppBuyBean();
            _result.packageName = _cursor.getString(_cursorIndexOfPackageName);
            _result.detail = _cursor.getString(_cursorIndexOfDetail);
          } else {
            // Emits null when no row matches, including after the matched row has been removed.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
