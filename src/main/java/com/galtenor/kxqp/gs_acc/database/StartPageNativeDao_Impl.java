package com.galtenor.kxqp.gs_acc.database;

import android.database.Cursor;

import androidx.f.a.f;
import androidx.lifecycle.LiveData;
import androidx.room.b.a_2;
import androidx.room.b_2;
import androidx.room.c_2;
import androidx.room.h;
import androidx.room.k;
import androidx.room.m;

import com.galtenor.kxqp.gs_acc.bean.StartPageNativeGame;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * DAO for the start_page_native_game table. Each write method runs inside its own transaction.
 * Each read builds new StartPageNativeGame objects per row, so edits to a returned object are
 * stored only when it is passed back to insert or update.
 */
public final class StartPageNativeDao_Impl implements StartPageNativeDao {
  private final h __db;

  private final c_2 __insertionAdapterOfStartPageNativeGame;

  private final b_2 __updateAdapterOfStartPageNativeGame;

  private final m __preparedStmtOfRemoveAll;

  private final m __preparedStmtOfDeleteStartPageNative;

  public StartPageNativeDao_Impl(h __db) {
    this.__db = __db;
    this.__insertionAdapterOfStartPageNativeGame = new c_2<StartPageNativeGame>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a row that collides with a stored row on a unique or primary key
        // deletes that row and inserts this one. Every column then comes from the new object, not
        // just the changed ones. This column order fixes bind indices 1 to 27 in bind(), so a new
        // column must be added here, in bind(), in the update query and in every read mapping.
        return "INSERT OR REPLACE INTO `start_page_native_game`(`package_name`,`version_code`,`is_white`,`app_name`,`icon_path`,`is_recommend`,`size`,`apkFrom`,`lowgms`,`status`,`market_install_local`,`auto_import`,`is_show`,`free`,`has_third_domin`,`download_button_visible`,`subscribe`,`is_local_exist`,`appUpdateTime`,`datafinder_game_id`,`serverVc`,`max_show_times`,`seat`,`buttonText`,`buttonStatus`,`webUrl`,`crash_app`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(f stmt, StartPageNativeGame value) {
        // A null string takes the index-only call instead of being passed to the string overload.
        // Every nullable text field below and every pkgName parameter follow the same pattern.
        if (value.packageName == null) {
          stmt.a(1);
        } else {
          stmt.a(1, value.packageName);
        }
        stmt.a(2, value.version_code);
        stmt.a(3, value.is_White);
        if (value.app_Name == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.app_Name);
        }
        if (value.icon_Path == null) {
          stmt.a(5);
        } else {
          stmt.a(5, value.icon_Path);
        }
        final int _tmp;
        // The boolean is stored as 1 for true and 0 for false. Reads treat any non-zero value as
        // true. The is_recommend queries compare against the same 1 or 0, so the stored form and
        // the query form must stay alike.
        _tmp = value.isRecommendApp ? 1 : 0;
        stmt.a(6, (long) _tmp);
        stmt.a(7, value.size);
        stmt.a(8, value.apkFrom);
        stmt.a(9, value.lowgms);
        stmt.a(10, value.status);
        stmt.a(11, value.market_install_local);
        stmt.a(12, value.autoImport);
        stmt.a(13, value.isShow);
        final int _tmp_1;
        // free uses the same 1/0 encoding as is_recommend.
        _tmp_1 = value.free ? 1 : 0;
        stmt.a(14, (long) _tmp_1);
        stmt.a(15, value.hasThirdDomin);
        stmt.a(16, value.downloadButtonVisible);
        stmt.a(17, value.subscribe);
        stmt.a(18, value.isLocalExist);
        if (value.appUpdateTime == null) {
          stmt.a(19);
        } else {
          stmt.a(19, value.appUpdateTime);
        }
        if (value.datafinder_game_id == null) {
          stmt.a(20);
        } else {
          stmt.a(20, value.datafinder_game_id);
        }
        stmt.a(21, value.serverVc);
        stmt.a(22, value.maxShowTimes);
        stmt.a(23, value.seat);
        if (value.buttonText == null) {
          stmt.a(24);
        } else {
          stmt.a(24, value.buttonText);
        }
        stmt.a(25, value.buttonStatus);
        if (value.webUrl == null) {
          stmt.a(26);
        } else {
          stmt.a(26, value.webUrl);
        }
        stmt.a(27, value.crashApp);
      }
    };
    this.__updateAdapterOfStartPageNativeGame = new b_2<StartPageNativeGame>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT means a constraint violation stops this statement and undoes its own
        // changes. The exception also skips setTransactionSuccessful in updateStartPageNativeGame.
        // The 27 SET columns must keep the same order as bind indices 1 to 27, and the WHERE
        // placeholder is the 28th.
        return "UPDATE OR ABORT `start_page_native_game` SET `package_name` = ?,`version_code` = ?,`is_white` = ?,`app_name` = ?,`icon_path` = ?,`is_recommend` = ?,`size` = ?,`apkFrom` = ?,`lowgms` = ?,`status` = ?,`market_install_local` = ?,`auto_import` = ?,`is_show` = ?,`free` = ?,`has_third_domin` = ?,`download_button_visible` = ?,`subscribe` = ?,`is_local_exist` = ?,`appUpdateTime` = ?,`datafinder_game_id` = ?,`serverVc` = ?,`max_show_times` = ?,`seat` = ?,`buttonText` = ?,`buttonStatus` = ?,`webUrl` = ?,`crash_app` = ? WHERE `package_name` = ?";
      }

      @Override
      public void bind(f stmt, StartPageNativeGame value) {
        if (value.packageName == null) {
          stmt.a(1);
        } else {
          stmt.a(1, value.packageName);
        }
        stmt.a(2, value.version_code);
        stmt.a(3, value.is_White);
        if (value.app_Name == null) {
          // From here to index 27 the binding must match the insertion adapter field for field,
          // because both queries list the columns in the same order.
          stmt.a(4);
        } else {
          stmt.a(4, value.app_Name);
        }
        if (value.icon_Path == null) {
          stmt.a(5);
        } else {
          stmt.a(5, value.icon_Path);
        }
        final int _tmp;
        _tmp = value.isRecommendApp ? 1 : 0;
        stmt.a(6, (long) _tmp);
        stmt.a(7, value.size);
        stmt.a(8, value.apkFrom);
        stmt.a(9, value.lowgms);
        stmt.a(10, value.status);
        stmt.a(11, value.market_install_local);
        stmt.a(12, value.autoImport);
        stmt.a(13, value.isShow);
        final int _tmp_1;
        _tmp_1 = value.free ? 1 : 0;
        stmt.a(14, (long) _tmp_1);
        stmt.a(15, value.hasThirdDomin);
        stmt.a(16, value.downloadButtonVisible);
        stmt.a(17, value.subscribe);
        stmt.a(18, value.isLocalExist);
        if (value.appUpdateTime == null) {
          stmt.a(19);
        } else {
          stmt.a(19, value.appUpdateTime);
        }
        if (value.datafinder_game_id == null) {
          stmt.a(20);
        } else {
          stmt.a(20, value.datafinder_game_id);
        }
        stmt.a(21, value.serverVc);
        stmt.a(22, value.maxShowTimes);
        stmt.a(23, value.seat);
        if (value.buttonText == null) {
          stmt.a(24);
        } else {
          stmt.a(24, value.buttonText);
        }
        stmt.a(25, value.buttonStatus);
        if (value.webUrl == null) {
          stmt.a(26);
        } else {
          stmt.a(26, value.webUrl);
        }
        stmt.a(27, value.crashApp);
        // Index 28 fills the WHERE placeholder with the same packageName as index 1, so an update
        // finds its row by the object's current packageName. Changing packageName on an object and
        // then updating does not rename the old row. It targets whichever row already holds the
        // new name, and changes nothing if no row does.
        if (value.packageName == null) {
          stmt.a(28);
        } else {
          stmt.a(28, value.packageName);
        }
      }
    };
    this.__preparedStmtOfRemoveAll = new m(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from start_page_native_game";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteStartPageNative = new m(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from start_page_native_game where package_name = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertStartPageNativeGame(StartPageNativeGame... gamesList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStartPageNativeGame.insert(gamesList);
      // setTransactionSuccessful is the last step inside try, so it runs only after every row has
      // been inserted without an exception.
      __db.setTransactionSuccessful();
    } finally {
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
    // The statement is taken before the transaction opens and handed back with release in finally,
    // after endTransaction. That way it goes back on both the normal path and the exception path,
    // and every acquire has its release.
    final f _stmt = __preparedStmtOfRemoveAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.a();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAll.release(_stmt);
    }
  }

  @Override
  public void deleteStartPageNative(String pkgName) {
    __db.assertNotSuspendingTransaction();
    // The acquire and release pairing is the same as in removeAll: release comes in finally, after
    // endTransaction.
    final f _stmt = __preparedStmtOfDeleteStartPageNative.acquire();
    // pkgName is bound before the transaction opens. Only the execution runs inside the
    // transaction.
    int _argIndex = 1;
    if (pkgName == null) {
      _stmt.a(_argIndex);
    } else {
      _stmt.a(_argIndex, pkgName);
    }
    __db.beginTransaction();
    try {
      _stmt.a();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteStartPageNative.release(_stmt);
    }
  }

  @Override
  public StartPageNativeGame getStartPageNative(String pkgName) {
    final String _sql = "select * from start_page_native_game where package_name = ?";
    final k _statement = k.a(_sql, 1);
    int _argIndex = 1;
    if (pkgName == null) {
      _statement.a(_argIndex);
    } else {
      _statement.a(_argIndex, pkgName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.b.b_2.a(__db, _statement, false);
    try {
      // Each column index is fetched once by column name, before any row is read. With "select *",
      // the mapping depends on these names matching the table's columns, not on column order.
      final int _cursorIndexOfPackageName = a_2.a(_cursor, "package_name");
      final int _cursorIndexOfVersionCode = a_2.a(_cursor, "version_code");
      final int _cursorIndexOfIsWhite = a_2.a(_cursor, "is_white");
      final int _cursorIndexOfAppName = a_2.a(_cursor, "app_name");
      final int _cursorIndexOfIconPath = a_2.a(_cursor, "icon_path");
      final int _cursorIndexOfIsRecommendApp = a_2.a(_cursor, "is_recommend");
      final int _cursorIndexOfSize = a_2.a(_cursor, "size");
      final int _cursorIndexOfApkFrom = a_2.a(_cursor, "apkFrom");
      final int _cursorIndexOfLowgms = a_2.a(_cursor, "lowgms");
      final int _cursorIndexOfStatus = a_2.a(_cursor, "status");
      final int _cursorIndexOfMarketInstallLocal = a_2.a(_cursor, "market_install_local");
      final int _cursorIndexOfAutoImport = a_2.a(_cursor, "auto_import");
      final int _cursorIndexOfIsShow = a_2.a(_cursor, "is_show");
      final int _cursorIndexOfFree = a_2.a(_cursor, "free");
      final int _cursorIndexOfHasThirdDomin = a_2.a(_cursor, "has_third_domin");
      final int _cursorIndexOfDownloadButtonVisible = a_2.a(_cursor, "download_button_visible");
      final int _cursorIndexOfSubscribe = a_2.a(_cursor, "subscribe");
      final int _cursorIndexOfIsLocalExist = a_2.a(_cursor, "is_local_exist");
      final int _cursorIndexOfAppUpdateTime = a_2.a(_cursor, "appUpdateTime");
      final int _cursorIndexOfDatafinderGameId = a_2.a(_cursor, "datafinder_game_id");
      final int _cursorIndexOfServerVc = a_2.a(_cursor, "serverVc");
      final int _cursorIndexOfMaxShowTimes = a_2.a(_cursor, "max_show_times");
      final int _cursorIndexOfSeat = a_2.a(_cursor, "seat");
      final int _cursorIndexOfButtonText = a_2.a(_cursor, "buttonText");
      final int _cursorIndexOfButtonStatus = a_2.a(_cursor, "buttonStatus");
      final int _cursorIndexOfWebUrl = a_2.a(_cursor, "webUrl");
      final int _cursorIndexOfCrashApp = a_2.a(_cursor, "crash_app");
      final StartPageNativeGame _result;
      // moveToFirst is false on an empty result, so that case yields null instead of an object
      // with default fields.
      if(_cursor.moveToFirst()) {
        _result = new StartPageNativeGame();
        _result.packageName = _cursor.getString(_cursorIndexOfPackageName);
        _result.version_code = _cursor.getInt(_cursorIndexOfVersionCode);
        _result.is_White = _cursor.getInt(_cursorIndexOfIsWhite);
        _result.app_Name = _cursor.getString(_cursorIndexOfAppName);
        _result.icon_Path = _cursor.getString(_cursorIndexOfIconPath);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRecommendApp);
        // A non-zero value reads as true, which matches the 1 written for true in bind().
        _result.isRecommendApp = _tmp != 0;
        // size is the only column read with getLong. Every other numeric column is read with
        // getInt.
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
        // No row for pkgName gives null, so callers must check for it before using the result.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before _statement.a() runs, on both the return path and the exception
      // path.
      _cursor.close();
      _statement.a();
    }
  }

  @Override
  public List<StartPageNativeGame> queryAppNativeImportWhiteGameAll(boolean isRecommend) {
    final String _sql = "select * from start_page_native_game where is_recommend = ?";
    final k _statement = k.a(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isRecommend ? 1 : 0;
    _statement.a(_argIndex, (long) _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.b.b_2.a(__db, _statement, false);
    try {
      final int _cursorIndexOfPackageName = a_2.a(_cursor, "package_name");
      final int _cursorIndexOfVersionCode = a_2.a(_cursor, "version_code");
      final int _cursorIndexOfIsWhite = a_2.a(_cursor, "is_white");
      final int _cursorIndexOfAppName = a_2.a(_cursor, "app_name");
      final int _cursorIndexOfIconPath = a_2.a(_cursor, "icon_path");
      final int _cursorIndexOfIsRecommendApp = a_2.a(_cursor, "is_recommend");
      final int _cursorIndexOfSize = a_2.a(_cursor, "size");
      final int _cursorIndexOfApkFrom = a_2.a(_cursor, "apkFrom");
      final int _cursorIndexOfLowgms = a_2.a(_cursor, "lowgms");
      final int _cursorIndexOfStatus = a_2.a(_cursor, "status");
      final int _cursorIndexOfMarketInstallLocal = a_2.a(_cursor, "market_install_local");
      final int _cursorIndexOfAutoImport = a_2.a(_cursor, "auto_import");
      final int _cursorIndexOfIsShow = a_2.a(_cursor, "is_show");
      final int _cursorIndexOfFree = a_2.a(_cursor, "free");
      final int _cursorIndexOfHasThirdDomin = a_2.a(_cursor, "has_third_domin");
      final int _cursorIndexOfDownloadButtonVisible = a_2.a(_cursor, "download_button_visible");
      final int _cursorIndexOfSubscribe = a_2.a(_cursor, "subscribe");
      final int _cursorIndexOfIsLocalExist = a_2.a(_cursor, "is_local_exist");
      final int _cursorIndexOfAppUpdateTime = a_2.a(_cursor, "appUpdateTime");
      final int _cursorIndexOfDatafinderGameId = a_2.a(_cursor, "datafinder_game_id");
      final int _cursorIndexOfServerVc = a_2.a(_cursor, "serverVc");
      final int _cursorIndexOfMaxShowTimes = a_2.a(_cursor, "max_show_times");
      final int _cursorIndexOfSeat = a_2.a(_cursor, "seat");
      final int _cursorIndexOfButtonText = a_2.a(_cursor, "buttonText");
      final int _cursorIndexOfButtonStatus = a_2.a(_cursor, "buttonStatus");
      final int _cursorIndexOfWebUrl = a_2.a(_cursor, "webUrl");
      final int _cursorIndexOfCrashApp = a_2.a(_cursor, "crash_app");
      // The list is presized from getCount(). When no row matches, the result is an empty list,
      // never null.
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
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.a();
    }
  }

  @Override
  public List<StartPageNativeGame> getAllStartPageGame() {
    final String _sql = "select * from start_page_native_game";
    final k _statement = k.a(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.b.b_2.a(__db, _statement, false);
    try {
      final int _cursorIndexOfPackageName = a_2.a(_cursor, "package_name");
      final int _cursorIndexOfVersionCode = a_2.a(_cursor, "version_code");
      final int _cursorIndexOfIsWhite = a_2.a(_cursor, "is_white");
      final int _cursorIndexOfAppName = a_2.a(_cursor, "app_name");
      final int _cursorIndexOfIconPath = a_2.a(_cursor, "icon_path");
      final int _cursorIndexOfIsRecommendApp = a_2.a(_cursor, "is_recommend");
      final int _cursorIndexOfSize = a_2.a(_cursor, "size");
      final int _cursorIndexOfApkFrom = a_2.a(_cursor, "apkFrom");
      final int _cursorIndexOfLowgms = a_2.a(_cursor, "lowgms");
      final int _cursorIndexOfStatus = a_2.a(_cursor, "status");
      final int _cursorIndexOfMarketInstallLocal = a_2.a(_cursor, "market_install_local");
      final int _cursorIndexOfAutoImport = a_2.a(_cursor, "auto_import");
      final int _cursorIndexOfIsShow = a_2.a(_cursor, "is_show");
      final int _cursorIndexOfFree = a_2.a(_cursor, "free");
      final int _cursorIndexOfHasThirdDomin = a_2.a(_cursor, "has_third_domin");
      final int _cursorIndexOfDownloadButtonVisible = a_2.a(_cursor, "download_button_visible");
      final int _cursorIndexOfSubscribe = a_2.a(_cursor, "subscribe");
      final int _cursorIndexOfIsLocalExist = a_2.a(_cursor, "is_local_exist");
      final int _cursorIndexOfAppUpdateTime = a_2.a(_cursor, "appUpdateTime");
      final int _cursorIndexOfDatafinderGameId = a_2.a(_cursor, "datafinder_game_id");
      final int _cursorIndexOfServerVc = a_2.a(_cursor, "serverVc");
      final int _cursorIndexOfMaxShowTimes = a_2.a(_cursor, "max_show_times");
      final int _cursorIndexOfSeat = a_2.a(_cursor, "seat");
      final int _cursorIndexOfButtonText = a_2.a(_cursor, "buttonText");
      final int _cursorIndexOfButtonStatus = a_2.a(_cursor, "buttonStatus");
      final int _cursorIndexOfWebUrl = a_2.a(_cursor, "webUrl");
      final int _cursorIndexOfCrashApp = a_2.a(_cursor, "crash_app");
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
      _statement.a();
    }
  }

  @Override
  public LiveData<List<StartPageNativeGame>> getStartPageNativeIsRecommend(boolean isRecommend) {
    final String _sql = "select * from start_page_native_game where is_recommend = ?";
    final k _statement = k.a(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isRecommend ? 1 : 0;
    _statement.a(_argIndex, (long) _tmp);
    // The query runs inside call(), not here. The only table named for this query is
    // start_page_native_game.
    return __db.getInvalidationTracker().a(new String[]{"start_page_native_game"}, false, new Callable<List<StartPageNativeGame>>() {
      @Override
      protected void finalize() {
        _statement.a();
      }

      // call() never hands back _statement, so the same bound statement serves every call. The
      // only _statement.a() for it is in finalize above. isRecommend was bound before this
      // Callable was built, so every call filters on that same value.
      @Override
      public List<StartPageNativeGame> call() throws Exception {
        // There is no assertNotSuspendingTransaction here, unlike the direct queries, and the
        // cursor is closed in finally on every call.
        final Cursor _cursor = androidx.room.b.b_2.a(__db, _statement, false);
        try {
          final int _cursorIndexOfPackageName = a_2.a(_cursor, "package_name");
          final int _cursorIndexOfVersionCode = a_2.a(_cursor, "version_code");
          final int _cursorIndexOfIsWhite = a_2.a(_cursor, "is_white");
          final int _cursorIndexOfAppName = a_2.a(_cursor, "app_name");
          final int _cursorIndexOfIconPath = a_2.a(_cursor, "icon_path");
          final int _cursorIndexOfIsRecommendApp = a_2.a(_cursor, "is_recommend");
          final int _cursorIndexOfSize = a_2.a(_cursor, "size");
          final int _cursorIndexOfApkFrom = a_2.a(_cursor, "apkFrom");
          final int _cursorIndexOfLowgms = a_2.a(_cursor, "lowgms");
          final int _cursorIndexOfStatus = a_2.a(_cursor, "status");
          final int _cursorIndexOfMarketInstallLocal = a_2.a(_cursor, "market_install_local");
          final int _cursorIndexOfAutoImport = a_2.a(_cursor, "auto_import");
          final int _cursorIndexOfIsShow = a_2.a(_cursor, "is_show");
          final int _cursorIndexOfFree = a_2.a(_cursor, "free");
          final int _cursorIndexOfHasThirdDomin = a_2.a(_cursor, "has_third_domin");
          final int _cursorIndexOfDownloadButtonVisible = a_2.a(_cursor, "download_button_visible");
          final int _cursorIndexOfSubscribe = a_2.a(_cursor, "subscribe");
          final int _cursorIndexOfIsLocalExist = a_2.a(_cursor, "is_local_exist");
          final int _cursorIndexOfAppUpdateTime = a_2.a(_cursor, "appUpdateTime");
          final int _cursorIndexOfDatafinderGameId = a_2.a(_cursor, "datafinder_game_id");
          final int _cursorIndexOfServerVc = a_2.a(_cursor, "serverVc");
          final int _cursorIndexOfMaxShowTimes = a_2.a(_cursor, "max_show_times");
          final int _cursorIndexOfSeat = a_2.a(_cursor, "seat");
          final int _cursorIndexOfButtonText = a_2.a(_cursor, "buttonText");
          final int _cursorIndexOfButtonStatus = a_2.a(_cursor, "buttonStatus");
          final int _cursorIndexOfWebUrl = a_2.a(_cursor, "webUrl");
          final int _cursorIndexOfCrashApp = a_2.a(_cursor, "crash_app");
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
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public StartPageNativeGame getStartPageNativeGame(String pkgName) {
    final String _sql = "select * from start_page_native_game where package_name = ?";
    final k _statement = k.a(_sql, 1);
    int _argIndex = 1;
    if (pkgName == null) {
      _statement.a(_argIndex);
    } else {
      _statement.a(_argIndex, pkgName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.b.b_2.a(__db, _statement, false);
    try {
      final int _cursorIndexOfPackageName = a_2.a(_cursor, "package_name");
      final int _cursorIndexOfVersionCode = a_2.a(_cursor, "version_code");
      final int _cursorIndexOfIsWhite = a_2.a(_cursor, "is_white");
      final int _cursorIndexOfAppName = a_2.a(_cursor, "app_name");
      final int _cursorIndexOfIconPath = a_2.a(_cursor, "icon_path");
      final int _cursorIndexOfIsRecommendApp = a_2.a(_cursor, "is_recommend");
      final int _cursorIndexOfSize = a_2.a(_cursor, "size");
      final int _cursorIndexOfApkFrom = a_2.a(_cursor, "apkFrom");
      final int _cursorIndexOfLowgms = a_2.a(_cursor, "lowgms");
      final int _cursorIndexOfStatus = a_2.a(_cursor, "status");
      final int _cursorIndexOfMarketInstallLocal = a_2.a(_cursor, "market_install_local");
      final int _cursorIndexOfAutoImport = a_2.a(_cursor, "auto_import");
      final int _cursorIndexOfIsShow = a_2.a(_cursor, "is_show");
      final int _cursorIndexOfFree = a_2.a(_cursor, "free");
      final int _cursorIndexOfHasThirdDomin = a_2.a(_cursor, "has_third_domin");
      final int _cursorIndexOfDownloadButtonVisible = a_2.a(_cursor, "download_button_visible");
      final int _cursorIndexOfSubscribe = a_2.a(_cursor, "subscribe");
      final int _cursorIndexOfIsLocalExist = a_2.a(_cursor, "is_local_exist");
      final int _cursorIndexOfAppUpdateTime = a_2.a(_cursor, "appUpdateTime");
      final int _cursorIndexOfDatafinderGameId = a_2.a(_cursor, "datafinder_game_id");
      final int _cursorIndexOfServerVc = a_2.a(_cursor, "serverVc");
      final int _cursorIndexOfMaxShowTimes = a_2.a(_cursor, "max_show_times");
      final int _cursorIndexOfSeat = a_2.a(_cursor, "seat");
      final int _cursorIndexOfButtonText = a_2.a(_cursor, "buttonText");
      final int _cursorIndexOfButtonStatus = a_2.a(_cursor, "buttonStatus");
      final int _cursorIndexOfWebUrl = a_2.a(_cursor, "webUrl");
      final int _cursorIndexOfCrashApp = a_2.a(_cursor, "crash_app");
      final StartPageNativeGame _result;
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
      _cursor.close();
      _statement.a();
    }
  }
}
