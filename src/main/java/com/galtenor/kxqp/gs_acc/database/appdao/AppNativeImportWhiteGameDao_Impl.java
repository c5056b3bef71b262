/*
 * Stores, updates, deletes and reads game records in the SQLite table apps_native_white_game
 * through Room, mapping each row to an AppNativeImportWhiteGame object with 26 columns. Writes go
 * through statements compiled once in the constructor and reused. Each write runs inside its own
 * transaction that commits only when the statement finishes without throwing. Reads bind their
 * arguments into a pooled query, look up column indexes once, then copy each cursor row field by
 * field into a new object. One read returns LiveData that the database's invalidation tracker
 * re-runs whenever the table changes.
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

import com.galtenor.kxqp.gs_acc.bean.AppNativeImportWhiteGame;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every method here first calls assertNotSuspendingTransaction, and all access goes through the
 * single RoomDatabase passed to the constructor. The table and column names in the SQL strings
 * must match the entity's schema, or the column lookups in the read methods throw.
 */
public final class AppNativeImportWhiteGameDao_Impl implements AppNativeImportWhiteGameDao {
  /**
   * Database that owns every statement, transaction and cursor used below; it is shared by all
   * methods and never replaced.
   */
  private final RoomDatabase __db;

  /**
   * Writes the 26 entity fields into one INSERT OR REPLACE statement per entity.
   */
  private final EntityInsertionAdapter __insertionAdapterOfAppNativeImportWhiteGame;

  /**
   * Rewrites all 26 columns of the row whose package_name equals the entity's packageName.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfAppNativeImportWhiteGame;

  /**
   * This and the three fields below each hold one reusable parameterised statement. Each method
   * acquires its statement, binds it, runs it and releases it in a finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAppNativeImportWhiteGame;

  /**
   * Deletes by the is_recommend flag, not every row; see deleteAll.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Changes only the status column of one package's row.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateAppNativeImportWhiteGameStatus;

  /**
   * Deletes a row only when both its package name and its status match.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemoveWhiteNativeAppByStatus;

  /**
   * Builds all six adapters and statements up front but compiles none of them; each SQL string is
   * only requested when its statement is first acquired.
   */
  public AppNativeImportWhiteGameDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insertion adapter for the entity. The order of the column list in the SQL below fixes the
    // parameter indexes used in bind, so the two must change together.
    this.__insertionAdapterOfAppNativeImportWhiteGame = new EntityInsertionAdapter<AppNativeImportWhiteGame>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that an entity whose unique key matches an existing row replaces that
        // row instead of failing. Inserting the same entity twice therefore leaves one row, not
        // two.
        return "INSERT OR REPLACE INTO `apps_native_white_game`(`package_name`,`version_code`,`is_white`,`app_name`,`icon_path`,`is_recommend`,`size`,`apkFrom`,`lowgms`,`status`,`market_install_local`,`auto_import`,`is_show`,`free`,`has_third_domin`,`download_button_visible`,`subscribe`,`is_local_exist`,`appUpdateTime`,`datafinder_game_id`,`serverVc`,`max_show_times`,`seat`,`buttonText`,`buttonStatus`,`webUrl`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppNativeImportWhiteGame value) {
        // Nullable String fields go through bindNull because bindString does not take null.
        // Primitive fields such as version_code are bound directly since they cannot be null.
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
        // SQLite has no boolean type, so isRecommendApp is stored as 1 for true and 0 for false.
        // deleteAll and the filtered query bind their flag the same way.
        final long _tmp;
        _tmp = value.isRecommendApp ? 1 : 0;
        stmt.bindLong(6, _tmp);
        // size is bound as a long, and the read methods read it back with getLong. The other
        // numeric fields are read back with getInt.
        stmt.bindLong(7, value.size);
        stmt.bindLong(8, value.apkFrom);
        stmt.bindLong(9, value.lowgms);
        stmt.bindLong(10, value.status);
        stmt.bindLong(11, value.market_install_local);
        stmt.bindLong(12, value.autoImport);
        stmt.bindLong(13, value.isShow);
        final long _tmp_1;
        _tmp_1 = value.free ? 1 : 0;
        stmt.bindLong(14, _tmp_1);
        stmt.bindLong(15, value.hasThirdDomin);
        stmt.bindLong(16, value.downloadButtonVisible);
        stmt.bindLong(17, value.subscribe);
        stmt.bindLong(18, value.isLocalExist);
        // appUpdateTime is stored as text, not as a number, so it is bound and later read as a
        // String.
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
        // Parameters 21 to 26 continue the same order as the column list: serverVc,
        // max_show_times, seat, buttonText, buttonStatus, webUrl.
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
      }
    };
    // Update adapter for the entity. Its bind fills the 26 SET parameters in the same order as the
    // insert, then parameter 27 for the WHERE clause.
    this.__updateAdapterOfAppNativeImportWhiteGame = new EntityDeletionOrUpdateAdapter<AppNativeImportWhiteGame>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw. The surrounding transaction in the update
        // methods is then ended without being marked successful, so earlier updates in the same
        // call are rolled back too.
        return "UPDATE OR ABORT `apps_native_white_game` SET `package_name` = ?,`version_code` = ?,`is_white` = ?,`app_name` = ?,`icon_path` = ?,`is_recommend` = ?,`size` = ?,`apkFrom` = ?,`lowgms` = ?,`status` = ?,`market_install_local` = ?,`auto_import` = ?,`is_show` = ?,`free` = ?,`has_third_domin` = ?,`download_button_visible` = ?,`subscribe` = ?,`is_local_exist` = ?,`appUpdateTime` = ?,`datafinder_game_id` = ?,`serverVc` = ?,`max_show_times` = ?,`seat` = ?,`buttonText` = ?,`buttonStatus` = ?,`webUrl` = ? WHERE `package_name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppNativeImportWhiteGame value) {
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
        final long _tmp;
        _tmp = value.isRecommendApp ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.size);
        stmt.bindLong(8, value.apkFrom);
        stmt.bindLong(9, value.lowgms);
        stmt.bindLong(10, value.status);
        stmt.bindLong(11, value.market_install_local);
        stmt.bindLong(12, value.autoImport);
        stmt.bindLong(13, value.isShow);
        final long _tmp_1;
        _tmp_1 = value.free ? 1 : 0;
        stmt.bindLong(14, _tmp_1);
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
        // The WHERE key comes from the same packageName that was just written into SET. For
        // example, an entity with packageName "a.b" updates only the row already keyed "a.b", so
        // this update cannot move a row to a new package name. If no row has that name, nothing
        // changes and no error is raised.
        if (value.packageName == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.packageName);
        }
      }
    };
    this.__preparedStmtOfDeleteAppNativeImportWhiteGame = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Exact match with =, so only the row with this package name is deleted. A null
        // argument matches nothing.
        final String _query = "delete from apps_native_white_game where package_name = ?";
        return _query;
      }
    };
    // Statement behind deleteAll. Its single parameter is the boolean flag encoded as 1 or 0.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Example: deleteAll(true) binds 1 and removes only the recommended rows. Rows stored with
        // is_recommend 0 stay in the table.
        final String _query = "delete from apps_native_white_game where is_recommend = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAppNativeImportWhiteGameStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The status placeholder comes before the package_name placeholder in this SQL, so the
        // caller binds status at index 1 and the name at index 2.
        final String _query = "update apps_native_white_game set status = ? where package_name = ?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveWhiteNativeAppByStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both conditions must hold. A row for "a.b" with status 2 survives a call with ("a.b",
        // 3).
        final String _query = "delete from apps_native_white_game where package_name = ? and status = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts any number of entities in one transaction, so either all of them are written or, if
   * one insert throws, none are. An empty array opens and commits a transaction with no writes.
   */
  @Override
  public void insertAppNativeImportWhiteGame(AppNativeImportWhiteGame... appNativeImportWhiteGames) {
    // Room check that fails fast when this blocking call is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // Opening the transaction here batches all the inserts and lets a failure part-way through
    // undo the earlier rows.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppNativeImportWhiteGame.insert(appNativeImportWhiteGames);
      // Marks the work as committed. It is reached only if insert returns normally; an exception
      // skips it, and endTransaction then rolls back.
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction must run even on failure, or the transaction would stay open on this
      // connection.
      __db.endTransaction();
    }
  }

  /**
   * List form of the insert above, with the same single-transaction, all-or-nothing behaviour.
   */
  @Override
  public void insertAppNativeImportWhiteGame(List<AppNativeImportWhiteGame> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppNativeImportWhiteGame.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates each given entity by its packageName inside one transaction. An entity with no
   * matching row changes nothing, and it does not cause an error.
   */
  @Override
  public void updateAppNativeImportWhiteGame(
      AppNativeImportWhiteGame... appNativeImportWhiteGames) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple binds and executes the shared update statement once per entity, in array
      // order.
      __updateAdapterOfAppNativeImportWhiteGame.handleMultiple(appNativeImportWhiteGames);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * List form of the update above; an OR ABORT failure on any element rolls back the whole list.
   */
  @Override
  public void updateAppNativeImportWhiteGame(List<AppNativeImportWhiteGame> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfAppNativeImportWhiteGame.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row for packageName. Removing a package that is absent affects zero rows and does
   * not throw.
   */
  @Override
  public void deleteAppNativeImportWhiteGame(String packageName) {
    __db.assertNotSuspendingTransaction();
    // acquire hands back the cached compiled statement when no other caller holds it, and
    // otherwise a fresh one. It must be paired with the release in the finally block below.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAppNativeImportWhiteGame.acquire();
    int _argIndex = 1;
    if (packageName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, packageName);
    }
    // Binding happens before the transaction opens. Only the execution itself is inside the
    // transaction.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing after endTransaction returns the statement to the cache even when execution
      // threw, so later calls can reuse it.
      __preparedStmtOfDeleteAppNativeImportWhiteGame.release(_stmt);
    }
  }

  /**
   * Deletes every row whose is_recommend equals the flag. With false it removes the
   * non-recommended rows and leaves the recommended ones.
   */
  @Override
  public void deleteAll(boolean isRecommend) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    int _argIndex = 1;
    final long _tmp;
    // Encodes the flag as 1 or 0, the same way the insertion adapter stores isRecommendApp, so the
    // WHERE comparison matches stored values.
    _tmp = isRecommend ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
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
   * Sets status on the row for packageName and leaves every other column untouched. For example,
   * ("a.b", 3) sets that row's status to 3, and an unknown package changes zero rows.
   */
  @Override
  public void updateAppNativeImportWhiteGameStatus(String packageName, int status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAppNativeImportWhiteGameStatus.acquire();
    // Index 1 is status and index 2 is the name, following the placeholder order in the SQL.
    // Swapping them would compare package_name against the number.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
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
      __preparedStmtOfUpdateAppNativeImportWhiteGameStatus.release(_stmt);
    }
  }

  /**
   * Deletes the package's row only when its current status equals status. This lets a caller
   * remove a row only if it is still in an expected state.
   */
  @Override
  public void removeWhiteNativeAppByStatus(String packageName, int status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveWhiteNativeAppByStatus.acquire();
    int _argIndex = 1;
    if (packageName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, packageName);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, status);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveWhiteNativeAppByStatus.release(_stmt);
    }
  }

  /**
   * Returns the first row whose package_name equals packageName, or null when none matches. A null
   * argument always gives null, because = NULL never matches.
   */
  @Override
  public AppNativeImportWhiteGame queryAppNativeImportWhiteGame(String packageName) {
    final String _sql = "select * from apps_native_white_game where package_name = ?";
    // Takes a pooled query object sized for one argument. It is returned to the pool in the
    // finally block after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (packageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageName);
    }
    // The check runs after binding but before the cursor is opened, so a misuse is caught before
    // any database read.
    __db.assertNotSuspendingTransaction();
    // The false flag asks for the cursor as it is, without copying it into memory first; it stays
    // open until the finally block closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column indexes are looked up by name once, before any row is read. A missing column throws
      // here instead of giving wrong data later.
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "version_code");
      final int _cursorIndexOfIsWhite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_white");
      final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
      final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_path");
      final int _cursorIndexOfIsRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "is_recommend");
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
      // Only the first row is mapped. Any further rows with the same package name are ignored.
      final AppNativeImportWhiteGame _result;
      if(_cursor.moveToFirst()) {
        _result = new AppNativeImportWhiteGame();
        _result.packageName = _cursor.getString(_cursorIndexOfPackageName);
        _result.version_code = _cursor.getInt(_cursorIndexOfVersionCode);
        _result.is_White = _cursor.getInt(_cursorIndexOfIsWhite);
        _result.app_Name = _cursor.getString(_cursorIndexOfAppName);
        _result.icon_Path = _cursor.getString(_cursorIndexOfIconPath);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRecommend);
        // Any nonzero stored value reads back as true. A stored 1 gives true and 0 gives false,
        // mirroring how the flag is written on insert.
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
      } else {
        // With no matching row, null is returned instead of an empty object, so callers must check
        // for null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is released only after the cursor is closed, whether mapping succeeded or
      // threw.
      _statement.release();
    }
  }

  /**
   * Returns every row in the table as a list, which is empty (not null) when the table has no
   * rows.
   */
  @Override
  public List<AppNativeImportWhiteGame> queryAppNativeImportWhiteGameAll() {
    final String _sql = "select * from apps_native_white_game";
    // Zero arguments, because this SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "version_code");
      final int _cursorIndexOfIsWhite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_white");
      final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
      final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_path");
      final int _cursorIndexOfIsRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "is_recommend");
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
      // The row count is used as the starting capacity, so the list does not need to grow while
      // rows are added.
      final List<AppNativeImportWhiteGame> _result = new ArrayList<AppNativeImportWhiteGame>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once and
      // stops when it returns false.
      while (_cursor.moveToNext()) {
        final AppNativeImportWhiteGame _item;
        _item = new AppNativeImportWhiteGame();
        _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
        _item.version_code = _cursor.getInt(_cursorIndexOfVersionCode);
        _item.is_White = _cursor.getInt(_cursorIndexOfIsWhite);
        _item.app_Name = _cursor.getString(_cursorIndexOfAppName);
        _item.icon_Path = _cursor.getString(_cursorIndexOfIconPath);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRecommend);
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
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns only the rows whose is_recommend matches the flag; for example, true returns the rows
   * stored with 1. No match gives an empty list.
   */
  @Override
  public List<AppNativeImportWhiteGame> queryAppNativeImportWhiteGameAll(boolean isRecommend) {
    final String _sql = "select * from apps_native_white_game where is_recommend = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final long _tmp;
    // Binds 1 or 0 so the comparison lines up with how the insertion adapter stores the boolean.
    _tmp = isRecommend ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "version_code");
      final int _cursorIndexOfIsWhite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_white");
      final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
      final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_path");
      final int _cursorIndexOfIsRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "is_recommend");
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
      final List<AppNativeImportWhiteGame> _result = new ArrayList<AppNativeImportWhiteGame>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AppNativeImportWhiteGame _item;
        _item = new AppNativeImportWhiteGame();
        _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
        _item.version_code = _cursor.getInt(_cursorIndexOfVersionCode);
        _item.is_White = _cursor.getInt(_cursorIndexOfIsWhite);
        _item.app_Name = _cursor.getString(_cursorIndexOfAppName);
        _item.icon_Path = _cursor.getString(_cursorIndexOfIconPath);
        // Mapping uses the same nonzero-means-true rule as the unfiltered query.
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsRecommend);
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
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a LiveData that holds the whole table and recomputes it after writes to the table
   * while the LiveData is observed.
   */
  @Override
  public LiveData<List<AppNativeImportWhiteGame>> getAppNativeImportWhiteGameListLiveData() {
    final String _sql = "select * from apps_native_white_game";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The invalidation tracker watches apps_native_white_game and re-runs the callable below
    // whenever that table changes. The false flag means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"apps_native_white_game"}, false, new Callable<List<AppNativeImportWhiteGame>>() {
      @Override
      public List<AppNativeImportWhiteGame> call() throws Exception {
        // This callable can run many times, once per invalidation, so each run opens and closes
        // its own cursor while the bound statement is kept.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
          final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "version_code");
          final int _cursorIndexOfIsWhite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_white");
          final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
          final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_path");
          final int _cursorIndexOfIsRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "is_recommend");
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
          final List<AppNativeImportWhiteGame> _result = new ArrayList<AppNativeImportWhiteGame>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AppNativeImportWhiteGame _item;
            _item = new AppNativeImportWhiteGame();
            _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
            _item.version_code = _cursor.getInt(_cursorIndexOfVersionCode);
            _item.is_White = _cursor.getInt(_cursorIndexOfIsWhite);
            _item.app_Name = _cursor.getString(_cursorIndexOfAppName);
            _item.icon_Path = _cursor.getString(_cursorIndexOfIconPath);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsRecommend);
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
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The statement is reused by later re-runs, so it cannot
          // be released after a single run.
          _cursor.close();
        }
      }

      // The pooled statement is released only when the callable itself is finalised, since it has
      // to stay valid for as long as the LiveData can re-run the query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
