/*
 * Stores and reads StartPageNativeGame rows in the start_page_native_game table of a Room
 * database. The constructor builds four reusable statement holders from the given RoomDatabase: an
 * insert adapter, an update adapter and two shared delete statements. Every write method runs its
 * statement inside one database transaction, which commits only if no exception is thrown. The
 * read methods bind their argument into a pooled RoomSQLiteQuery, walk the cursor and copy each of
 * the 27 columns into a new StartPageNativeGame, turning the two 0/1 columns into booleans.
 * getStartPageNativeIsRecommend instead hands its query to the invalidation tracker, which reruns
 * it for a LiveData whenever the table is reported changed.
 */
package com.galtenor.kxqp.gs_acc.database;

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

import com.galtenor.kxqp.gs_acc.bean.StartPageNativeGame;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements StartPageNativeDao over one RoomDatabase, and all state lives in the final fields set
 * in the constructor. The column names and the order of the bound parameters must stay in step
 * with the start_page_native_game table and the fields of StartPageNativeGame, because every query
 * below reads columns by name and writes them by position.
 */
public final class StartPageNativeDao_Impl implements StartPageNativeDao {
  /**
   * The database every statement, transaction and query in this class goes through; it is set once
   * in the constructor and never replaced.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement and the bind logic for one entity; both
   * insertStartPageNativeGame overloads run it once per element.
   */
  private final EntityInsertionAdapter __insertionAdapterOfStartPageNativeGame;

  /**
   * Holds the UPDATE OR ABORT statement keyed on package_name; both updateStartPageNativeGame
   * overloads run it once per element.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfStartPageNativeGame;

  /**
   * Reusable compiled form of the unconditional delete used by removeAll; it is acquired and
   * released around each call rather than rebuilt.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

  /**
   * Reusable compiled form of the delete-by-package statement used by deleteStartPageNative, which
   * binds its single parameter on every call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteStartPageNative;

  /**
   * Only builds the statement holders; no SQL runs here, and each holder compiles its query from
   * createQuery when first acquired.
   */
  public StartPageNativeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStartPageNativeGame = new EntityInsertionAdapter<StartPageNativeGame>(__db) {
      @Override
      public String createQuery() {
        // When the new row conflicts with a UNIQUE or PRIMARY KEY constraint of the table, SQLite
        // deletes the old row and inserts this one, so inserting an existing key overwrites every
        // column instead of failing. The 27 placeholders are filled by bind below in exactly this
        // column order.
        return "INSERT OR REPLACE INTO `start_page_native_game`(`package_name`,`version_code`,`is_white`,`app_name`,`icon_path`,`is_recommend`,`size`,`apkFrom`,`lowgms`,`status`,`market_install_local`,`auto_import`,`is_show`,`free`,`has_third_domin`,`download_button_visible`,`subscribe`,`is_local_exist`,`appUpdateTime`,`datafinder_game_id`,`serverVc`,`max_show_times`,`seat`,`buttonText`,`buttonStatus`,`webUrl`,`crash_app`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StartPageNativeGame value) {
        // Nullable String fields are bound as SQL NULL when null, since bindString does not accept
        // a null value; the same pattern repeats for every String field.
        if (value.packageName == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.packageName);
        }
        // Primitive fields need no null check and go straight to bindLong; parameter indexes are
        // 1-based and must match the column list above, so position 2 is version_code, 3 is
        // is_white, and so on.
        stmt.bindLong(2, value.version_code);
        stmt.bindLong(3, value.is_White);
        if (value.app_Name == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.app_Name);
        }
        if (value.icon_Path == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.icon_Path);
        }
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as 0 or 1: isRecommendApp true gives
        // _tmp 1 and binds 1 at index 6, false binds 0. The readers turn it back with a non-zero
        // test.
        _tmp = value.isRecommendApp ? 1 : 0;
        stmt.bindLong(6, (long) _tmp);
        // size is read back with getLong, unlike the other numeric columns, which are read with
        // getInt.
        stmt.bindLong(7, value.size);
        stmt.bindLong(8, value.apkFrom);
        stmt.bindLong(9, value.lowgms);
        stmt.bindLong(10, value.status);
        stmt.bindLong(11, value.market_install_local);
        stmt.bindLong(12, value.autoImport);
        stmt.bindLong(13, value.isShow);
        final int _tmp_1;
        // free is converted the same way as isRecommendApp, landing at index 14 as 0 or 1.
        _tmp_1 = value.free ? 1 : 0;
        stmt.bindLong(14, (long) _tmp_1);
        stmt.bindLong(15, value.hasThirdDomin);
        stmt.bindLong(16, value.downloadButtonVisible);
        stmt.bindLong(17, value.subscribe);
        stmt.bindLong(18, value.isLocalExist);
        // From index 19 on, the nullable strings and the ints alternate; any reordering here has
        // to be mirrored in the column list of createQuery.
        if (value.appUpdateTime == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.appUpdateTime);
        }
        if (value.datafinder_game_id == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.datafinder_game_id);
        }
        stmt.bindLong(21, value.serverVc);
        stmt.bindLong(22, value.maxShowTimes);
        stmt.bindLong(23, value.seat);
        if (value.buttonText == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.buttonText);
        }
        stmt.bindLong(25, value.buttonStatus);
        if (value.webUrl == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.webUrl);
        }
        // Index 27 is the last placeholder of the insert; a statement with more bound values than
        // placeholders would fail when the parameter is bound.
        stmt.bindLong(27, value.crashApp);
      }
    };
    this.__updateAdapterOfStartPageNativeGame = new EntityDeletionOrUpdateAdapter<StartPageNativeGame>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw and undo the current statement; because the
        // caller's transaction then skips setTransactionSuccessful, the whole batch is rolled
        // back. The 28th placeholder is the key in the WHERE clause.
        return "UPDATE OR ABORT `start_page_native_game` SET `package_name` = ?,`version_code` = ?,`is_white` = ?,`app_name` = ?,`icon_path` = ?,`is_recommend` = ?,`size` = ?,`apkFrom` = ?,`lowgms` = ?,`status` = ?,`market_install_local` = ?,`auto_import` = ?,`is_show` = ?,`free` = ?,`has_third_domin` = ?,`download_button_visible` = ?,`subscribe` = ?,`is_local_exist` = ?,`appUpdateTime` = ?,`datafinder_game_id` = ?,`serverVc` = ?,`max_show_times` = ?,`seat` = ?,`buttonText` = ?,`buttonStatus` = ?,`webUrl` = ?,`crash_app` = ? WHERE `package_name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StartPageNativeGame value) {
        // Indexes 1 to 27 are bound exactly as in the insert adapter, so the SET list receives the
        // same values in the same order.
        if (value.packageName == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.packageName);
        }
        stmt.bindLong(2, value.version_code);
        stmt.bindLong(3, value.is_White);
        if (value.app_Name == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.app_Name);
        }
        if (value.icon_Path == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.icon_Path);
        }
        final int _tmp;
        _tmp = value.isRecommendApp ? 1 : 0;
        stmt.bindLong(6, (long) _tmp);
        stmt.bindLong(7, value.size);
        stmt.bindLong(8, value.apkFrom);
        stmt.bindLong(9, value.lowgms);
        stmt.bindLong(10, value.status);
        stmt.bindLong(11, value.market_install_local);
        stmt.bindLong(12, value.autoImport);
        stmt.bindLong(13, value.isShow);
        final int _tmp_1;
        _tmp_1 = value.free ? 1 : 0;
        stmt.bindLong(14, (long) _tmp_1);
        stmt.bindLong(15, value.hasThirdDomin);
        stmt.bindLong(16, value.downloadButtonVisible);
        stmt.bindLong(17, value.subscribe);
        stmt.bindLong(18, value.isLocalExist);
        if (value.appUpdateTime == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.appUpdateTime);
        }
        if (value.datafinder_game_id == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.datafinder_game_id);
        }
        stmt.bindLong(21, value.serverVc);
        stmt.bindLong(22, value.maxShowTimes);
        stmt.bindLong(23, value.seat);
        if (value.buttonText == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.buttonText);
        }
        stmt.bindLong(25, value.buttonStatus);
        if (value.webUrl == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.webUrl);
        }
        stmt.bindLong(27, value.crashApp);
        // The key is taken from the object's own packageName, so the row matched is the one whose
        // package_name already equals the new value; package_name cannot be renamed through this
        // update. A null packageName binds NULL, and package_name = NULL matches no row, so
        // nothing is changed.
        if (value.packageName == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.packageName);
        }
      }
    };
    this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row of the table is deleted.
        final String _query = "delete from start_page_native_game";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteStartPageNative = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes at most the rows whose package_name equals the bound value; a null binds NULL,
        // which matches nothing.
        final String _query = "delete from start_page_native_game where package_name = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertStartPageNativeGame(StartPageNativeGame... gamesList) {
    // Room's guard that throws if this blocking call is made from inside a suspending (coroutine)
    // transaction on this thread, where a blocking transaction could deadlock.
    __db.assertNotSuspendingTransaction();
    // All elements are written inside one transaction: either every row is committed or, on the
    // first failure, none are.
    __db.beginTransaction();
    try {
      // The adapter acquires its statement, binds and executes it once per array element and
      // releases it afterwards; an empty array runs no statement and commits an empty transaction.
      __insertionAdapterOfStartPageNativeGame.insert(gamesList);
      // Reached only if every insert returned normally; if insert throws, this is skipped and
      // endTransaction rolls everything back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on both the normal and the exception path, so the transaction is never left open; the
      // exception still propagates to the caller.
      __db.endTransaction();
    }
  }

  @Override
  public void insertStartPageNativeGame(List<StartPageNativeGame> gamesList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStartPageNativeGame.insert(gamesList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateStartPageNativeGame(StartPageNativeGame... gamesList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfStartPageNativeGame.handleMultiple(gamesList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateStartPageNativeGame(List<StartPageNativeGame> gamesList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfStartPageNativeGame.handleMultiple(gamesList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and returned only after it ends, so
    // the same compiled statement is not handed out twice while in use.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing after endTransaction, in the finally block, returns the statement to the holder
      // even when the delete throws.
      __preparedStmtOfRemoveAll.release(_stmt);
    }
  }

  @Override
  public void deleteStartPageNative(String pkgName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStartPageNative.acquire();
    int _argIndex = 1;
    // A null pkgName binds NULL, and since package_name = NULL is never true in SQL, the call then
    // deletes nothing and does not throw.
    if (pkgName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pkgName);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteStartPageNative.release(_stmt);
    }
  }

  @Override
  public StartPageNativeGame getStartPageNative(String pkgName) {
    final String _sql = "select * from start_page_native_game where package_name = ?";
    // The 1 is the number of arguments and must equal the number of ? placeholders; the query
    // object comes from a shared pool and has to be released in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (pkgName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkgName);
    }
    // Checked after binding but before any database access, so a misuse throws before a cursor is
    // opened.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column positions are looked up by name once, before reading any row; a missing column
      // makes getColumnIndexOrThrow throw, which closes the cursor and releases the statement
      // through the finally block.
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "version_code");
      final int _cursorIndexOfIsWhite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_white");
      final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
      final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_path");
      final int _cursorIndexOfIsRecommendApp = CursorUtil.getColumnIndexOrThrow(_cursor, "is_recommend");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfApkFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "apkFrom");
      final int _cursorIndexOfLowgms = CursorUtil.getColumnIndexOrThrow(_cursor, "lowgms");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfMarketInstallLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "market_install_local");
      final int _cursorIndexOfAutoImport = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_import");
      final int _cursorIndexOfIsShow = CursorUtil.getColumnIndexOrThrow(_cursor, "is_show");
      final int _cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(_cursor, "free");
      final int _cursorIndexOfHasThirdDomin = CursorUtil.getColumnIndexOrThrow(_cursor, "has_third_domin");
      final int _cursorIndexOfDownloadButtonVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "download_button_visible");
      final int _cursorIndexOfSubscribe = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribe");
      final int _cursorIndexOfIsLocalExist = CursorUtil.getColumnIndexOrThrow(_cursor, "is_local_exist");
      final int _cursorIndexOfAppUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "appUpdateTime");
      final int _cursorIndexOfDatafinderGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "datafinder_game_id");
      final int _cursorIndexOfServerVc = CursorUtil.getColumnIndexOrThrow(_cursor, "serverVc");
      final int _cursorIndexOfMaxShowTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "max_show_times");
      final int _cursorIndexOfSeat = CursorUtil.getColumnIndexOrThrow(_cursor, "seat");
      final int _cursorIndexOfButtonText = CursorUtil.getColumnIndexOrThrow(_cursor, "buttonText");
      final int _cursorIndexOfButtonStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "buttonStatus");
      final int _cursorIndexOfWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "webUrl");
      final int _cursorIndexOfCrashApp = CursorUtil.getColumnIndexOrThrow(_cursor, "crash_app");
      final StartPageNativeGame _result;
      // Only the first row is read; if several rows shared the same package_name, the rest would
      // be ignored, and an empty cursor leaves _result null.
      if(_cursor.moveToFirst()) {
        _result = new StartPageNativeGame();
        _result.packageName = _cursor.getString(_cursorIndexOfPackageName);
        _result.version_code = _cursor.getInt(_cursorIndexOfVersionCode);
        _result.is_White = _cursor.getInt(_cursorIndexOfIsWhite);
        _result.app_Name = _cursor.getString(_cursorIndexOfAppName);
        _result.icon_Path = _cursor.getString(_cursorIndexOfIconPath);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRecommendApp);
        // Any non-zero value reads back as true, so a stored 1 gives isRecommendApp true and 0
        // gives false.
        _result.isRecommendApp = _tmp != 0;
        // size is the one numeric column read with getLong, matching the bindLong of a long field
        // on the write side.
        _result.size = _cursor.getLong(_cursorIndexOfSize);
        _result.apkFrom = _cursor.getInt(_cursorIndexOfApkFrom);
        _result.lowgms = _cursor.getInt(_cursorIndexOfLowgms);
        _result.status = _cursor.getInt(_cursorIndexOfStatus);
        _result.market_install_local = _cursor.getInt(_cursorIndexOfMarketInstallLocal);
        _result.autoImport = _cursor.getInt(_cursorIndexOfAutoImport);
        _result.isShow = _cursor.getInt(_cursorIndexOfIsShow);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfFree);
        // free is restored with the same non-zero test as isRecommendApp.
        _result.free = _tmp_1 != 0;
        _result.hasThirdDomin = _cursor.getInt(_cursorIndexOfHasThirdDomin);
        _result.downloadButtonVisible = _cursor.getInt(_cursorIndexOfDownloadButtonVisible);
        _result.subscribe = _cursor.getInt(_cursorIndexOfSubscribe);
        _result.isLocalExist = _cursor.getInt(_cursorIndexOfIsLocalExist);
        _result.appUpdateTime = _cursor.getString(_cursorIndexOfAppUpdateTime);
        _result.datafinder_game_id = _cursor.getString(_cursorIndexOfDatafinderGameId);
        _result.serverVc = _cursor.getInt(_cursorIndexOfServerVc);
        _result.maxShowTimes = _cursor.getInt(_cursorIndexOfMaxShowTimes);
        _result.seat = _cursor.getInt(_cursorIndexOfSeat);
        _result.buttonText = _cursor.getString(_cursorIndexOfButtonText);
        _result.buttonStatus = _cursor.getInt(_cursorIndexOfButtonStatus);
        _result.webUrl = _cursor.getString(_cursorIndexOfWebUrl);
        _result.crashApp = _cursor.getInt(_cursorIndexOfCrashApp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before _statement.release() runs, on both the return path and the exception
      // path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<StartPageNativeGame> queryAppNativeImportWhiteGameAll(boolean isRecommend) {
    final String _sql = "select * from start_page_native_game where is_recommend = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    // The flag is bound in its stored 0/1 form: true binds 1 and selects rows written with
    // isRecommendApp true, false binds 0.
    _tmp = isRecommend ? 1 : 0;
    _statement.bindLong(_argIndex, (long) _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "version_code");
      final int _cursorIndexOfIsWhite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_white");
      final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
      final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_path");
      final int _cursorIndexOfIsRecommendApp = CursorUtil.getColumnIndexOrThrow(_cursor, "is_recommend");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfApkFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "apkFrom");
      final int _cursorIndexOfLowgms = CursorUtil.getColumnIndexOrThrow(_cursor, "lowgms");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfMarketInstallLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "market_install_local");
      final int _cursorIndexOfAutoImport = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_import");
      final int _cursorIndexOfIsShow = CursorUtil.getColumnIndexOrThrow(_cursor, "is_show");
      final int _cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(_cursor, "free");
      final int _cursorIndexOfHasThirdDomin = CursorUtil.getColumnIndexOrThrow(_cursor, "has_third_domin");
      final int _cursorIndexOfDownloadButtonVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "download_button_visible");
      final int _cursorIndexOfSubscribe = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribe");
      final int _cursorIndexOfIsLocalExist = CursorUtil.getColumnIndexOrThrow(_cursor, "is_local_exist");
      final int _cursorIndexOfAppUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "appUpdateTime");
      final int _cursorIndexOfDatafinderGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "datafinder_game_id");
      final int _cursorIndexOfServerVc = CursorUtil.getColumnIndexOrThrow(_cursor, "serverVc");
      final int _cursorIndexOfMaxShowTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "max_show_times");
      final int _cursorIndexOfSeat = CursorUtil.getColumnIndexOrThrow(_cursor, "seat");
      final int _cursorIndexOfButtonText = CursorUtil.getColumnIndexOrThrow(_cursor, "buttonText");
      final int _cursorIndexOfButtonStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "buttonStatus");
      final int _cursorIndexOfWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "webUrl");
      final int _cursorIndexOfCrashApp = CursorUtil.getColumnIndexOrThrow(_cursor, "crash_app");
      // The list is sized to the cursor's row count up front; with no matching rows the loop never
      // runs and an empty list, not null, is returned.
      final List<StartPageNativeGame> _result = new ArrayList<StartPageNativeGame>(_cursor.getCount());
      // moveToNext starts before the first row, so each pass reads one row and the loop ends after
      // the last; every row yields a fresh StartPageNativeGame.
      while(_cursor.moveToNext()) {
        final StartPageNativeGame _item;
        _item = new StartPageNativeGame();
        _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
        _item.version_code = _cursor.getInt(_cursorIndexOfVersionCode);
        _item.is_White = _cursor.getInt(_cursorIndexOfIsWhite);
        _item.app_Name = _cursor.getString(_cursorIndexOfAppName);
        _item.icon_Path = _cursor.getString(_cursorIndexOfIconPath);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsRecommendApp);
        _item.isRecommendApp = _tmp_1 != 0;
        _item.size = _cursor.getLong(_cursorIndexOfSize);
        _item.apkFrom = _cursor.getInt(_cursorIndexOfApkFrom);
        _item.lowgms = _cursor.getInt(_cursorIndexOfLowgms);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        _item.market_install_local = _cursor.getInt(_cursorIndexOfMarketInstallLocal);
        _item.autoImport = _cursor.getInt(_cursorIndexOfAutoImport);
        _item.isShow = _cursor.getInt(_cursorIndexOfIsShow);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfFree);
        _item.free = _tmp_2 != 0;
        _item.hasThirdDomin = _cursor.getInt(_cursorIndexOfHasThirdDomin);
        _item.downloadButtonVisible = _cursor.getInt(_cursorIndexOfDownloadButtonVisible);
        _item.subscribe = _cursor.getInt(_cursorIndexOfSubscribe);
        _item.isLocalExist = _cursor.getInt(_cursorIndexOfIsLocalExist);
        _item.appUpdateTime = _cursor.getString(_cursorIndexOfAppUpdateTime);
        _item.datafinder_game_id = _cursor.getString(_cursorIndexOfDatafinderGameId);
        _item.serverVc = _cursor.getInt(_cursorIndexOfServerVc);
        _item.maxShowTimes = _cursor.getInt(_cursorIndexOfMaxShowTimes);
        _item.seat = _cursor.getInt(_cursorIndexOfSeat);
        _item.buttonText = _cursor.getString(_cursorIndexOfButtonText);
        _item.buttonStatus = _cursor.getInt(_cursorIndexOfButtonStatus);
        _item.webUrl = _cursor.getString(_cursorIndexOfWebUrl);
        _item.crashApp = _cursor.getInt(_cursorIndexOfCrashApp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<StartPageNativeGame> getAllStartPageGame() {
    final String _sql = "select * from start_page_native_game";
    // Zero arguments, because the query has no placeholders; the query object is still pooled and
    // released in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "version_code");
      final int _cursorIndexOfIsWhite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_white");
      final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
      final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_path");
      final int _cursorIndexOfIsRecommendApp = CursorUtil.getColumnIndexOrThrow(_cursor, "is_recommend");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfApkFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "apkFrom");
      final int _cursorIndexOfLowgms = CursorUtil.getColumnIndexOrThrow(_cursor, "lowgms");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfMarketInstallLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "market_install_local");
      final int _cursorIndexOfAutoImport = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_import");
      final int _cursorIndexOfIsShow = CursorUtil.getColumnIndexOrThrow(_cursor, "is_show");
      final int _cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(_cursor, "free");
      final int _cursorIndexOfHasThirdDomin = CursorUtil.getColumnIndexOrThrow(_cursor, "has_third_domin");
      final int _cursorIndexOfDownloadButtonVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "download_button_visible");
      final int _cursorIndexOfSubscribe = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribe");
      final int _cursorIndexOfIsLocalExist = CursorUtil.getColumnIndexOrThrow(_cursor, "is_local_exist");
      final int _cursorIndexOfAppUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "appUpdateTime");
      final int _cursorIndexOfDatafinderGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "datafinder_game_id");
      final int _cursorIndexOfServerVc = CursorUtil.getColumnIndexOrThrow(_cursor, "serverVc");
      final int _cursorIndexOfMaxShowTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "max_show_times");
      final int _cursorIndexOfSeat = CursorUtil.getColumnIndexOrThrow(_cursor, "seat");
      final int _cursorIndexOfButtonText = CursorUtil.getColumnIndexOrThrow(_cursor, "buttonText");
      final int _cursorIndexOfButtonStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "buttonStatus");
      final int _cursorIndexOfWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "webUrl");
      final int _cursorIndexOfCrashApp = CursorUtil.getColumnIndexOrThrow(_cursor, "crash_app");
      // Pre-sizing from getCount avoids list growth while copying; every row is mapped the same
      // way as in queryAppNativeImportWhiteGameAll.
      final List<StartPageNativeGame> _result = new ArrayList<StartPageNativeGame>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StartPageNativeGame _item;
        _item = new StartPageNativeGame();
        _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
        _item.version_code = _cursor.getInt(_cursorIndexOfVersionCode);
        _item.is_White = _cursor.getInt(_cursorIndexOfIsWhite);
        _item.app_Name = _cursor.getString(_cursorIndexOfAppName);
        _item.icon_Path = _cursor.getString(_cursorIndexOfIconPath);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRecommendApp);
        _item.isRecommendApp = _tmp != 0;
        _item.size = _cursor.getLong(_cursorIndexOfSize);
        _item.apkFrom = _cursor.getInt(_cursorIndexOfApkFrom);
        _item.lowgms = _cursor.getInt(_cursorIndexOfLowgms);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        _item.market_install_local = _cursor.getInt(_cursorIndexOfMarketInstallLocal);
        _item.autoImport = _cursor.getInt(_cursorIndexOfAutoImport);
        _item.isShow = _cursor.getInt(_cursorIndexOfIsShow);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfFree);
        _item.free = _tmp_1 != 0;
        _item.hasThirdDomin = _cursor.getInt(_cursorIndexOfHasThirdDomin);
        _item.downloadButtonVisible = _cursor.getInt(_cursorIndexOfDownloadButtonVisible);
        _item.subscribe = _cursor.getInt(_cursorIndexOfSubscribe);
        _item.isLocalExist = _cursor.getInt(_cursorIndexOfIsLocalExist);
        _item.appUpdateTime = _cursor.getString(_cursorIndexOfAppUpdateTime);
        _item.datafinder_game_id = _cursor.getString(_cursorIndexOfDatafinderGameId);
        _item.serverVc = _cursor.getInt(_cursorIndexOfServerVc);
        _item.maxShowTimes = _cursor.getInt(_cursorIndexOfMaxShowTimes);
        _item.seat = _cursor.getInt(_cursorIndexOfSeat);
        _item.buttonText = _cursor.getString(_cursorIndexOfButtonText);
        _item.buttonStatus = _cursor.getInt(_cursorIndexOfButtonStatus);
        _item.webUrl = _cursor.getString(_cursorIndexOfWebUrl);
        _item.crashApp = _cursor.getInt(_cursorIndexOfCrashApp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<StartPageNativeGame>> getStartPageNativeIsRecommend(boolean isRecommend) {
    final String _sql = "select * from start_page_native_game where is_recommend = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isRecommend ? 1 : 0;
    _statement.bindLong(_argIndex, (long) _tmp);
    // The table array names the table whose changes trigger a rerun of call; the false argument
    // means the query is not wrapped in a transaction. Statement and flag are captured by the
    // anonymous class.
    return __db.getInvalidationTracker().createLiveData(new String[]{"start_page_native_game"}, false, new Callable<List<StartPageNativeGame>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      // call() never hands back _statement, so the same bound statement serves every call. The
      // only _statement.release() for it is in finalize above. isRecommend was bound before this
      // Callable was built, so every call filters on that same value.
      @Override
      public List<StartPageNativeGame> call() throws Exception {
        // No assertNotSuspendingTransaction here: the query runs later on the thread Room's
        // LiveData uses for call, not on the thread that built the LiveData.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
          final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "version_code");
          final int _cursorIndexOfIsWhite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_white");
          final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
          final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_path");
          final int _cursorIndexOfIsRecommendApp = CursorUtil.getColumnIndexOrThrow(_cursor, "is_recommend");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfApkFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "apkFrom");
          final int _cursorIndexOfLowgms = CursorUtil.getColumnIndexOrThrow(_cursor, "lowgms");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfMarketInstallLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "market_install_local");
          final int _cursorIndexOfAutoImport = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_import");
          final int _cursorIndexOfIsShow = CursorUtil.getColumnIndexOrThrow(_cursor, "is_show");
          final int _cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(_cursor, "free");
          final int _cursorIndexOfHasThirdDomin = CursorUtil.getColumnIndexOrThrow(_cursor, "has_third_domin");
          final int _cursorIndexOfDownloadButtonVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "download_button_visible");
          final int _cursorIndexOfSubscribe = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribe");
          final int _cursorIndexOfIsLocalExist = CursorUtil.getColumnIndexOrThrow(_cursor, "is_local_exist");
          final int _cursorIndexOfAppUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "appUpdateTime");
          final int _cursorIndexOfDatafinderGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "datafinder_game_id");
          final int _cursorIndexOfServerVc = CursorUtil.getColumnIndexOrThrow(_cursor, "serverVc");
          final int _cursorIndexOfMaxShowTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "max_show_times");
          final int _cursorIndexOfSeat = CursorUtil.getColumnIndexOrThrow(_cursor, "seat");
          final int _cursorIndexOfButtonText = CursorUtil.getColumnIndexOrThrow(_cursor, "buttonText");
          final int _cursorIndexOfButtonStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "buttonStatus");
          final int _cursorIndexOfWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "webUrl");
          final int _cursorIndexOfCrashApp = CursorUtil.getColumnIndexOrThrow(_cursor, "crash_app");
          // Each run builds a new list, so observers receive a fresh List on every change rather
          // than a mutated earlier one.
          final List<StartPageNativeGame> _result = new ArrayList<StartPageNativeGame>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StartPageNativeGame _item;
            _item = new StartPageNativeGame();
            _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
            _item.version_code = _cursor.getInt(_cursorIndexOfVersionCode);
            _item.is_White = _cursor.getInt(_cursorIndexOfIsWhite);
            _item.app_Name = _cursor.getString(_cursorIndexOfAppName);
            _item.icon_Path = _cursor.getString(_cursorIndexOfIconPath);
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsRecommendApp);
            _item.isRecommendApp = _tmp_1 != 0;
            _item.size = _cursor.getLong(_cursorIndexOfSize);
            _item.apkFrom = _cursor.getInt(_cursorIndexOfApkFrom);
            _item.lowgms = _cursor.getInt(_cursorIndexOfLowgms);
            _item.status = _cursor.getInt(_cursorIndexOfStatus);
            _item.market_install_local = _cursor.getInt(_cursorIndexOfMarketInstallLocal);
            _item.autoImport = _cursor.getInt(_cursorIndexOfAutoImport);
            _item.isShow = _cursor.getInt(_cursorIndexOfIsShow);
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfFree);
            _item.free = _tmp_2 != 0;
            _item.hasThirdDomin = _cursor.getInt(_cursorIndexOfHasThirdDomin);
            _item.downloadButtonVisible = _cursor.getInt(_cursorIndexOfDownloadButtonVisible);
            _item.subscribe = _cursor.getInt(_cursorIndexOfSubscribe);
            _item.isLocalExist = _cursor.getInt(_cursorIndexOfIsLocalExist);
            _item.appUpdateTime = _cursor.getString(_cursorIndexOfAppUpdateTime);
            _item.datafinder_game_id = _cursor.getString(_cursorIndexOfDatafinderGameId);
            _item.serverVc = _cursor.getInt(_cursorIndexOfServerVc);
            _item.maxShowTimes = _cursor.getInt(_cursorIndexOfMaxShowTimes);
            _item.seat = _cursor.getInt(_cursorIndexOfSeat);
            _item.buttonText = _cursor.getString(_cursorIndexOfButtonText);
            _item.buttonStatus = _cursor.getInt(_cursorIndexOfButtonStatus);
            _item.webUrl = _cursor.getString(_cursorIndexOfWebUrl);
            _item.crashApp = _cursor.getInt(_cursorIndexOfCrashApp);
            // Rows are mapped exactly as in the blocking list queries, including the non-zero test
            // for the two boolean columns.
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run, so the statement stays bound and usable for the
          // next run.
          _cursor.close();
        }
      }
    });
  }

  @Override
  public StartPageNativeGame getStartPageNativeGame(String pkgName) {
    final String _sql = "select * from start_page_native_game where package_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (pkgName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkgName);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is opened after the assertion, so a rejected call never leaves a cursor to close.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "version_code");
      final int _cursorIndexOfIsWhite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_white");
      final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
      final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_path");
      final int _cursorIndexOfIsRecommendApp = CursorUtil.getColumnIndexOrThrow(_cursor, "is_recommend");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfApkFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "apkFrom");
      final int _cursorIndexOfLowgms = CursorUtil.getColumnIndexOrThrow(_cursor, "lowgms");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfMarketInstallLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "market_install_local");
      final int _cursorIndexOfAutoImport = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_import");
      final int _cursorIndexOfIsShow = CursorUtil.getColumnIndexOrThrow(_cursor, "is_show");
      final int _cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(_cursor, "free");
      final int _cursorIndexOfHasThirdDomin = CursorUtil.getColumnIndexOrThrow(_cursor, "has_third_domin");
      final int _cursorIndexOfDownloadButtonVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "download_button_visible");
      final int _cursorIndexOfSubscribe = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribe");
      final int _cursorIndexOfIsLocalExist = CursorUtil.getColumnIndexOrThrow(_cursor, "is_local_exist");
      final int _cursorIndexOfAppUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "appUpdateTime");
      final int _cursorIndexOfDatafinderGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "datafinder_game_id");
      final int _cursorIndexOfServerVc = CursorUtil.getColumnIndexOrThrow(_cursor, "serverVc");
      final int _cursorIndexOfMaxShowTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "max_show_times");
      final int _cursorIndexOfSeat = CursorUtil.getColumnIndexOrThrow(_cursor, "seat");
      final int _cursorIndexOfButtonText = CursorUtil.getColumnIndexOrThrow(_cursor, "buttonText");
      final int _cursorIndexOfButtonStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "buttonStatus");
      final int _cursorIndexOfWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "webUrl");
      final int _cursorIndexOfCrashApp = CursorUtil.getColumnIndexOrThrow(_cursor, "crash_app");
      final StartPageNativeGame _result;
      // As in getStartPageNative, only the first matching row is mapped; no match leaves _result
      // null.
      if(_cursor.moveToFirst()) {
        _result = new StartPageNativeGame();
        _result.packageName = _cursor.getString(_cursorIndexOfPackageName);
        _result.version_code = _cursor.getInt(_cursorIndexOfVersionCode);
        _result.is_White = _cursor.getInt(_cursorIndexOfIsWhite);
        _result.app_Name = _cursor.getString(_cursorIndexOfAppName);
        _result.icon_Path = _cursor.getString(_cursorIndexOfIconPath);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRecommendApp);
        _result.isRecommendApp = _tmp != 0;
        _result.size = _cursor.getLong(_cursorIndexOfSize);
        _result.apkFrom = _cursor.getInt(_cursorIndexOfApkFrom);
        _result.lowgms = _cursor.getInt(_cursorIndexOfLowgms);
        _result.status = _cursor.getInt(_cursorIndexOfStatus);
        _result.market_install_local = _cursor.getInt(_cursorIndexOfMarketInstallLocal);
        _result.autoImport = _cursor.getInt(_cursorIndexOfAutoImport);
        _result.isShow = _cursor.getInt(_cursorIndexOfIsShow);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfFree);
        _result.free = _tmp_1 != 0;
        _result.hasThirdDomin = _cursor.getInt(_cursorIndexOfHasThirdDomin);
        _result.downloadButtonVisible = _cursor.getInt(_cursorIndexOfDownloadButtonVisible);
        _result.subscribe = _cursor.getInt(_cursorIndexOfSubscribe);
        _result.isLocalExist = _cursor.getInt(_cursorIndexOfIsLocalExist);
        _result.appUpdateTime = _cursor.getString(_cursorIndexOfAppUpdateTime);
        _result.datafinder_game_id = _cursor.getString(_cursorIndexOfDatafinderGameId);
        _result.serverVc = _cursor.getInt(_cursorIndexOfServerVc);
        _result.maxShowTimes = _cursor.getInt(_cursorIndexOfMaxShowTimes);
        _result.seat = _cursor.getInt(_cursorIndexOfSeat);
        _result.buttonText = _cursor.getString(_cursorIndexOfButtonText);
        _result.buttonStatus = _cursor.getInt(_cursorIndexOfButtonStatus);
        _result.webUrl = _cursor.getString(_cursorIndexOfWebUrl);
        _result.crashApp = _cursor.getInt(_cursorIndexOfCrashApp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor first and then releasing the pooled query runs on every path, so
      // neither the cursor nor the pooled query object leaks when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
