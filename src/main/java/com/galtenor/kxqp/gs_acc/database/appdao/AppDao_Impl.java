/*
 * Stores GaltenorAppInfo objects in the SQLite table apps through Room and reads them back. The
 * constructor builds three reusable statement holders on the shared RoomDatabase: an
 * insert-or-replace and an update, each of which copies an object's fields into positional
 * parameters, and a delete keyed by package name. Each of the five write methods wraps one of
 * these in its own transaction. Each read selects every column, looks up each column index once,
 * and copies row values into new objects. Four reads return results at once; three return LiveData
 * that recomputes after changes to apps while observed.
 */
package com.galtenor.kxqp.gs_acc.database.appdao;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.lifecycle.LiveData;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads and writes GaltenorAppInfo rows in the apps table, one object per row across 58
 * columns. Writes always bind every column. Reads always build a new object per row, so a partial
 * save or partial load is not possible through this class.
 */
public final class AppDao_Impl implements AppDao {

    /**
     * Every statement, query and transaction in this class runs against this database. The two
     * adapters and the shared delete statement are built on it in the constructor, and each write
     * method begins and ends its transaction on it.
     */
    private final RoomDatabase __db;

    /**
     * Holds the insert-or-replace SQL and the binder that copies one GaltenorAppInfo into its 58
     * parameters. addApp and addApps both go through it, so a column change has to be made in its
     * SQL text and in its bind method together.
     */
    private final EntityInsertionAdapter __insertionAdapterOfGaltenorAppInfo;

    /**
     * Holds the update SQL and a binder that fills 58 SET parameters plus a 59th for the WHERE
     * match on package_name. updateApp and updateApps both go through it.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfGaltenorAppInfo;

    /**
     * Holds the delete-by-package SQL. removeApp borrows a statement with acquire and returns it
     * with release, so a compiled statement can be reused across calls instead of being built each
     * time.
     */
    private final SharedSQLiteStatement __preparedStmtOfRemoveApp;

    /**
     * Only creates the statement holders and keeps the database reference. No SQL is run here, so
     * building this object does not touch the table; the first read or write is where a missing or
     * mismatched schema first shows up.
     */
    public AppDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfGaltenorAppInfo = new EntityInsertionAdapter<GaltenorAppInfo>(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a new row that would break a unique or primary-key constraint
                // causes the clashing existing row to be deleted before the new one goes in, so
                // saving over an existing key overwrites every column instead of failing. The
                // column list is positional: the nth column takes the value bound at index n in
                // bind below, so package_name is 1 and stream is 58. The placeholder count has to
                // equal the column count, or SQLite rejects the statement.
                return "INSERT OR REPLACE INTO `apps`(`package_name`,`id`,`app_name`,`icon_path`,`download_source`,`version_code`,`install_path`,`app_type`,`download_status`,`download_sub_status`,`download_progress`,`process_progress`,`play_id`,`play_type`,`play_split`,`play_delta`,`main_obb`,`patch_obb`,`play_tag`,`main_obb_version`,`patch_obb_version`,`download_position`,`download_size`,`description`,`score_star_num`,`version_name`,`shortcut_type`,`download_special_source`,`google_play_mark`,`market_install_local`,`market_install_local_upload`,`apk_from`,`app_or_game`,`is_white`,`can_download`,`download_for_update`,`have_gp_confirmed`,`install_from`,`last_install_from_gp`,`appUpdateTime`,`serverVc`,`fromPage`,`fromPageArea`,`fromPageAreaPosition`,`fromPageAreaPlacement`,`lastDownloadTime`,`lastPauseTime`,`installTime`,`datafinder_game_id`,`game_tag`,`buttonText`,`buttonStatus`,`webUrl`,`resourcesDownload`,`whenInstallOpVc`,`isOpLy`,`max_show_times`,`stream`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Called once per object being inserted. Text values get bindNull when null and
            // bindString otherwise, while primitive values always go through bindLong or
            // bindDouble. The index numbers are the only link to the column list above, so adding
            // a column in the middle means renumbering every later bind, and the update binder
            // must be renumbered the same way.
            @Override
            public void bind(SupportSQLiteStatement stmt, GaltenorAppInfo value) {
                // package_name is position 1. A null package name is stored as NULL rather than
                // raising an error here; whether the table accepts that depends on its column
                // constraints.
                if (value.appPackageName == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.appPackageName);
                }
                // The id column is written from getGameId, and every read restores it through
                // setGameId, so that getter and setter pair decide whether a save followed by a
                // load gives back the same value.
                if (value.getGameId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getGameId());
                }
                if (value.appName == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.appName);
                }
                // icon_path is written through getIconPath and read back through setIconPath, like
                // id above; the plain text fields around it are read straight from the object's
                // fields.
                if (value.getIconPath() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getIconPath());
                }
                if (value.downloadSource == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.downloadSource);
                }
                // Numeric columns have no null case. They are always written with bindLong, so for
                // example a version code of 0 is stored as 0, never as NULL, and reads can fetch
                // them with getInt or getLong without a null check.
                stmt.bindLong(6, value.getVersionCode());
                if (value.path == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.path);
                }
                if (value.gameType == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.gameType);
                }
                // Positions 9 to 12 hold the download and process states and progress.
                // download_progress is filled from the field downloadProress and process_progress
                // from getProcessProgress; the reads map them back the same way.
                stmt.bindLong(9, value.downloadStatus);
                stmt.bindLong(10, value.downloadSubStatus);
                stmt.bindLong(11, value.downloadProress);
                stmt.bindLong(12, value.getProcessProgress());
                // Positions 13 and 14 fill play_id and play_type from appId and yalp_type. Field
                // names and column names differ in many places in this binder, so matching a value
                // to its column has to go by index, not by name.
                stmt.bindLong(13, value.appId);
                stmt.bindLong(14, value.yalp_type);
                // play_split and play_delta take yalpSplit and yalpDelta as text, with NULL when
                // the field is null.
                if (value.yalpSplit == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.yalpSplit);
                }
                if (value.yalpDelta == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.yalpDelta);
                }
                if (value.mainObb == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.mainObb);
                }
                if (value.patchObb == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.patchObb);
                }
                // play_tag at position 19 is filled from getOnline and read back through
                // setOnline; the column name gives no hint of that pairing.
                stmt.bindLong(19, value.getOnline());
                stmt.bindLong(20, value.mainObbVer);
                stmt.bindLong(21, value.patchObbVer);
                // download_position and download_size come from currnetPos and size. The reads
                // fetch both with getLong, unlike most numeric columns, which are read with
                // getInt.
                stmt.bindLong(22, value.currnetPos);
                stmt.bindLong(23, value.size);
                if (value.getDesc() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getDesc());
                }
                // score_star_num is the only column bound with bindDouble. The reads fetch it with
                // getDouble, so a fractional value such as 4.5 comes back as 4.5 instead of being
                // cut to 4.
                stmt.bindDouble(25, value.getStar());
                if (value.versionName == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.versionName);
                }
                stmt.bindLong(27, value.shortcut_type);
                stmt.bindLong(28, value.download_special_source);
                // google_play_mark at position 29 takes getTogp; the reads restore it with
                // setTogp.
                stmt.bindLong(29, value.getTogp());
                stmt.bindLong(30, value.market_install_local);
                stmt.bindLong(31, value.market_install_local_upload);
                stmt.bindLong(32, value.apkFrom);
                stmt.bindLong(33, value.getAppOrGame());
                stmt.bindLong(34, value.isWhite);
                // can_download at position 35 is filled from downloadButtonVisible, another column
                // whose name does not follow its field.
                stmt.bindLong(35, value.downloadButtonVisible);
                final int _tmp;
                // Booleans are stored as 1 for true and 0 for false. The reads treat any nonzero
                // value as true, so a stored 2 written by other code would load as true and be
                // rewritten as 1 on the next save through this class.
                _tmp = value.downloadForUpdate ? 1 : 0;
                stmt.bindLong(36, _tmp);
                final int _tmp_1;
                _tmp_1 = value.haveGpConfirmed ? 1 : 0;
                stmt.bindLong(37, _tmp_1);
                // install_from uses getInstallFrom, while last_install_from_gp right after it
                // reads the field directly.
                stmt.bindLong(38, value.getInstallFrom());
                stmt.bindLong(39, value.last_install_from_gp);
                // appUpdateTime is a text column: it is bound with bindString and read back with
                // getString, so it is not comparable as a number in SQL.
                if (value.appUpdateTime == null) {
                    stmt.bindNull(40);
                } else {
                    stmt.bindString(40, value.appUpdateTime);
                }
                stmt.bindLong(41, value.serverVc);
                if (value.fromPage == null) {
                    stmt.bindNull(42);
                } else {
                    stmt.bindString(42, value.fromPage);
                }
                if (value.fromPageArea == null) {
                    stmt.bindNull(43);
                } else {
                    stmt.bindString(43, value.fromPageArea);
                }
                // fromPageAreaPosition is the only numeric value among the four fromPage columns;
                // the other three are text and may be NULL.
                stmt.bindLong(44, value.fromPageAreaPosition);
                if (value.fromPageAreaPlacement == null) {
                    stmt.bindNull(45);
                } else {
                    stmt.bindString(45, value.fromPageAreaPlacement);
                }
                // lastDownloadTime, lastPauseTime and installTime are bound as longs. installTime
                // is the sort key of getAppsOrderByInstallTime, so the value written here decides
                // an app's place in that list.
                stmt.bindLong(46, value.lastDownloadTime);
                stmt.bindLong(47, value.lastPauseTime);
                stmt.bindLong(48, value.getInstallTime());
                if (value.datafinder_game_id == null) {
                    stmt.bindNull(49);
                } else {
                    stmt.bindString(49, value.datafinder_game_id);
                }
                if (value.game_tag == null) {
                    stmt.bindNull(50);
                } else {
                    stmt.bindString(50, value.game_tag);
                }
                if (value.buttonText == null) {
                    stmt.bindNull(51);
                } else {
                    stmt.bindString(51, value.buttonText);
                }
                stmt.bindLong(52, value.buttonStatus);
                if (value.webUrl == null) {
                    stmt.bindNull(53);
                } else {
                    stmt.bindString(53, value.webUrl);
                }
                if (value.resourcesDownload == null) {
                    stmt.bindNull(54);
                } else {
                    stmt.bindString(54, value.resourcesDownload);
                }
                // whenInstallOpVc and isOpLy take whenInstalledOpVc and isLy. Column and field
                // names differ in spelling here, so renaming either side has to keep the index
                // pairing intact.
                stmt.bindLong(55, value.whenInstalledOpVc);
                stmt.bindLong(56, value.isLy);
                stmt.bindLong(57, value.maxShowTimes);
                final int _tmp_2;
                // stream is the last insert parameter, 58, written from isStream as 1 or 0. A new
                // column would go after it as 59, both in the column list and here.
                _tmp_2 = value.isStream() ? 1 : 0;
                stmt.bindLong(58, _tmp_2);
            }
        };
        this.__updateAdapterOfGaltenorAppInfo = new EntityDeletionOrUpdateAdapter<GaltenorAppInfo>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint failure undo this statement's change and throw.
                // Because updateApp and updateApps run it inside a transaction whose
                // setTransactionSuccessful is then never reached, the whole call is rolled back.
                // The WHERE value comes from the same field as the first SET value, so a row
                // cannot be renamed through this statement. An object whose package name has no
                // row changes nothing and inserts nothing, and with a null package name
                // package_name = NULL is never true, so no row matches.
                return "UPDATE OR ABORT `apps` SET `package_name` = ?,`id` = ?,`app_name` = ?,`icon_path` = ?,`download_source` = ?,`version_code` = ?,`install_path` = ?,`app_type` = ?,`download_status` = ?,`download_sub_status` = ?,`download_progress` = ?,`process_progress` = ?,`play_id` = ?,`play_type` = ?,`play_split` = ?,`play_delta` = ?,`main_obb` = ?,`patch_obb` = ?,`play_tag` = ?,`main_obb_version` = ?,`patch_obb_version` = ?,`download_position` = ?,`download_size` = ?,`description` = ?,`score_star_num` = ?,`version_name` = ?,`shortcut_type` = ?,`download_special_source` = ?,`google_play_mark` = ?,`market_install_local` = ?,`market_install_local_upload` = ?,`apk_from` = ?,`app_or_game` = ?,`is_white` = ?,`can_download` = ?,`download_for_update` = ?,`have_gp_confirmed` = ?,`install_from` = ?,`last_install_from_gp` = ?,`appUpdateTime` = ?,`serverVc` = ?,`fromPage` = ?,`fromPageArea` = ?,`fromPageAreaPosition` = ?,`fromPageAreaPlacement` = ?,`lastDownloadTime` = ?,`lastPauseTime` = ?,`installTime` = ?,`datafinder_game_id` = ?,`game_tag` = ?,`buttonText` = ?,`buttonStatus` = ?,`webUrl` = ?,`resourcesDownload` = ?,`whenInstallOpVc` = ?,`isOpLy` = ?,`max_show_times` = ?,`stream` = ? WHERE `package_name` = ?";
            }

            // Binds positions 1 to 58 in the same order as the insertion binder, then position 59
            // for the WHERE clause. The two binders must be edited in step; a shift in one would
            // write values into the wrong columns on update only.
            @Override
            public void bind(SupportSQLiteStatement stmt, GaltenorAppInfo value) {
                if (value.appPackageName == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.appPackageName);
                }
                if (value.getGameId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getGameId());
                }
                if (value.appName == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.appName);
                }
                if (value.getIconPath() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getIconPath());
                }
                if (value.downloadSource == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.downloadSource);
                }
                // Same positional mapping as the insert: version_code is 6, and every numeric
                // column is bound with bindLong so none is ever set to NULL by an update.
                stmt.bindLong(6, value.getVersionCode());
                if (value.path == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.path);
                }
                if (value.gameType == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.gameType);
                }
                stmt.bindLong(9, value.downloadStatus);
                stmt.bindLong(10, value.downloadSubStatus);
                stmt.bindLong(11, value.downloadProress);
                stmt.bindLong(12, value.getProcessProgress());
                stmt.bindLong(13, value.appId);
                stmt.bindLong(14, value.yalp_type);
                if (value.yalpSplit == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.yalpSplit);
                }
                if (value.yalpDelta == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.yalpDelta);
                }
                if (value.mainObb == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.mainObb);
                }
                if (value.patchObb == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.patchObb);
                }
                // As in the insert, play_tag at 19 comes from getOnline and play_id at 13 from
                // appId.
                stmt.bindLong(19, value.getOnline());
                stmt.bindLong(20, value.mainObbVer);
                stmt.bindLong(21, value.patchObbVer);
                stmt.bindLong(22, value.currnetPos);
                stmt.bindLong(23, value.size);
                if (value.getDesc() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getDesc());
                }
                // score_star_num is again bound as a double, so an update keeps fractional
                // ratings.
                stmt.bindDouble(25, value.getStar());
                if (value.versionName == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.versionName);
                }
                stmt.bindLong(27, value.shortcut_type);
                stmt.bindLong(28, value.download_special_source);
                stmt.bindLong(29, value.getTogp());
                stmt.bindLong(30, value.market_install_local);
                stmt.bindLong(31, value.market_install_local_upload);
                stmt.bindLong(32, value.apkFrom);
                stmt.bindLong(33, value.getAppOrGame());
                stmt.bindLong(34, value.isWhite);
                stmt.bindLong(35, value.downloadButtonVisible);
                final int _tmp;
                // downloadForUpdate and haveGpConfirmed become 1 or 0 here exactly as in the
                // insert, so an update through this class only ever leaves 0 or 1 in those
                // columns.
                _tmp = value.downloadForUpdate ? 1 : 0;
                stmt.bindLong(36, _tmp);
                final int _tmp_1;
                _tmp_1 = value.haveGpConfirmed ? 1 : 0;
                stmt.bindLong(37, _tmp_1);
                stmt.bindLong(38, value.getInstallFrom());
                stmt.bindLong(39, value.last_install_from_gp);
                if (value.appUpdateTime == null) {
                    stmt.bindNull(40);
                } else {
                    stmt.bindString(40, value.appUpdateTime);
                }
                stmt.bindLong(41, value.serverVc);
                if (value.fromPage == null) {
                    stmt.bindNull(42);
                } else {
                    stmt.bindString(42, value.fromPage);
                }
                if (value.fromPageArea == null) {
                    stmt.bindNull(43);
                } else {
                    stmt.bindString(43, value.fromPageArea);
                }
                stmt.bindLong(44, value.fromPageAreaPosition);
                if (value.fromPageAreaPlacement == null) {
                    stmt.bindNull(45);
                } else {
                    stmt.bindString(45, value.fromPageAreaPlacement);
                }
                stmt.bindLong(46, value.lastDownloadTime);
                stmt.bindLong(47, value.lastPauseTime);
                stmt.bindLong(48, value.getInstallTime());
                if (value.datafinder_game_id == null) {
                    stmt.bindNull(49);
                } else {
                    stmt.bindString(49, value.datafinder_game_id);
                }
                if (value.game_tag == null) {
                    stmt.bindNull(50);
                } else {
                    stmt.bindString(50, value.game_tag);
                }
                if (value.buttonText == null) {
                    stmt.bindNull(51);
                } else {
                    stmt.bindString(51, value.buttonText);
                }
                stmt.bindLong(52, value.buttonStatus);
                if (value.webUrl == null) {
                    stmt.bindNull(53);
                } else {
                    stmt.bindString(53, value.webUrl);
                }
                if (value.resourcesDownload == null) {
                    stmt.bindNull(54);
                } else {
                    stmt.bindString(54, value.resourcesDownload);
                }
                stmt.bindLong(55, value.whenInstalledOpVc);
                stmt.bindLong(56, value.isLy);
                stmt.bindLong(57, value.maxShowTimes);
                final int _tmp_2;
                _tmp_2 = value.isStream() ? 1 : 0;
                // stream closes the SET list at 58; only the WHERE value follows at 59.
                stmt.bindLong(58, _tmp_2);
                // package name again for the WHERE clause
                if (value.appPackageName == null) {
                    stmt.bindNull(59);
                } else {
                    stmt.bindString(59, value.appPackageName);
                }
            }
        };
        this.__preparedStmtOfRemoveApp = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Exact match with =, so only the row with this package name is deleted.
                return "delete from apps where package_name = ?";
            }
        };
    }

    /**
     * Writes one object with insert-or-replace inside its own transaction.
     * setTransactionSuccessful runs only after insert returns, so if insert throws, endTransaction
     * in finally rolls the write back and the exception reaches the caller. Called from inside a
     * Room suspending transaction, it fails at the assert before any transaction is opened.
     */
    @Override
    public void addApp(final GaltenorAppInfo appInfo) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The adapter acquires its statement, binds this object's 58 values, executes it and
            // releases the statement before returning.
            __insertionAdapterOfGaltenorAppInfo.insert(appInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Inserts every element of the list in one transaction. insert binds and executes the
     * statement once per element in list order, and a failure on any element skips
     * setTransactionSuccessful, so elements already written are rolled back with it. Two elements
     * that clash on a unique or primary-key column both run; with OR REPLACE the later element's
     * values are the ones left. An empty list opens and commits a transaction that writes nothing.
     */
    @Override
    public void addApps(final List<GaltenorAppInfo> appInfos) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfGaltenorAppInfo.insert(appInfos);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Runs the update for one object in its own transaction, matching on its package name. An
     * object whose package name matches no row changes nothing and raises no error; a constraint
     * failure throws and the transaction is rolled back in finally.
     */
    @Override
    public void updateApp(final GaltenorAppInfo appInfo) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds this object into the update statement and executes it once.
            __updateAdapterOfGaltenorAppInfo.handle(appInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Updates each list element in order inside one shared transaction, so the batch commits as a
     * whole or, if any element throws, not at all. Elements that match no row are passed over
     * without error, and a later element with the same package name overwrites what an earlier one
     * wrote.
     */
    @Override
    public void updateApps(final List<GaltenorAppInfo> appInfos) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handleMultiple executes the update once per element, all inside the transaction
            // opened above.
            __updateAdapterOfGaltenorAppInfo.handleMultiple(appInfos);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes the row whose package_name equals packageName. Deletion happens
     * in its own transaction.
     */
    @Override
    public void removeApp(final String packageName) {
        // Checked before the statement is acquired, so a call from a Room suspending transaction
        // fails without borrowing the shared statement.
        __db.assertNotSuspendingTransaction();
        // The borrowed statement stays held until release in the finally block, even if the delete
        // throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveApp.acquire();
        // A null name binds NULL, and package_name = NULL is never true in SQL, so a null argument
        // deletes nothing.
        if (packageName == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, packageName);
        }
        __db.beginTransaction();
        try {
            // A name with no row deletes nothing and raises nothing; the count of deleted rows
            // that executeUpdateDelete returns is not passed to the caller.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released after endTransaction, so the statement goes back whether the delete
            // succeeded or threw; _stmt must not be used after this point.
            __preparedStmtOfRemoveApp.release(_stmt);
        }
    }

    /**
     * Loads the whole table into a new list. There is no WHERE and no ORDER BY, so rows come in
     * whatever order SQLite returns them. An empty table gives an empty list, never null.
     */
    @Override
    public List<GaltenorAppInfo> getApps() {
        final String _sql = "select * from apps";
        // acquire hands out a pooled query object sized for 0 arguments; it has to be given back
        // with release once the cursor is finished, which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // Runs on the caller's thread and reads every row before returning. Room rejects such
        // queries on the main thread unless the database was built to allow main-thread queries.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            // Each index is looked up by name once before the loop, so every row is then read by
            // position. getColumnIndexOrThrow throws IllegalArgumentException when a column is
            // absent, so a schema lacking, say, stream fails here before any object is built.
            final int _cursorIndexOfAppPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
            final int _cursorIndexOfGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
            final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_path");
            final int _cursorIndexOfDownloadSource = CursorUtil.getColumnIndexOrThrow(_cursor, "download_source");
            final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "version_code");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "install_path");
            final int _cursorIndexOfGameType = CursorUtil.getColumnIndexOrThrow(_cursor, "app_type");
            final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
            final int _cursorIndexOfDownloadSubStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_sub_status");
            final int _cursorIndexOfDownloadProress = CursorUtil.getColumnIndexOrThrow(_cursor, "download_progress");
            final int _cursorIndexOfProcessProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "process_progress");
            final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "play_id");
            final int _cursorIndexOfYalpType = CursorUtil.getColumnIndexOrThrow(_cursor, "play_type");
            final int _cursorIndexOfYalpSplit = CursorUtil.getColumnIndexOrThrow(_cursor, "play_split");
            final int _cursorIndexOfYalpDelta = CursorUtil.getColumnIndexOrThrow(_cursor, "play_delta");
            final int _cursorIndexOfMainObb = CursorUtil.getColumnIndexOrThrow(_cursor, "main_obb");
            final int _cursorIndexOfPatchObb = CursorUtil.getColumnIndexOrThrow(_cursor, "patch_obb");
            final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "play_tag");
            final int _cursorIndexOfMainObbVer = CursorUtil.getColumnIndexOrThrow(_cursor, "main_obb_version");
            final int _cursorIndexOfPatchObbVer = CursorUtil.getColumnIndexOrThrow(_cursor, "patch_obb_version");
            final int _cursorIndexOfCurrnetPos = CursorUtil.getColumnIndexOrThrow(_cursor, "download_position");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "download_size");
            final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfStar = CursorUtil.getColumnIndexOrThrow(_cursor, "score_star_num");
            final int _cursorIndexOfVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "version_name");
            final int _cursorIndexOfShortcutType = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcut_type");
            final int _cursorIndexOfDownloadSpecialSource = CursorUtil.getColumnIndexOrThrow(_cursor, "download_special_source");
            final int _cursorIndexOfTogp = CursorUtil.getColumnIndexOrThrow(_cursor, "google_play_mark");
            final int _cursorIndexOfMarketInstallLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "market_install_local");
            final int _cursorIndexOfMarketInstallLocalUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "market_install_local_upload");
            final int _cursorIndexOfApkFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "apk_from");
            final int _cursorIndexOfAppOrGame = CursorUtil.getColumnIndexOrThrow(_cursor, "app_or_game");
            final int _cursorIndexOfIsWhite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_white");
            final int _cursorIndexOfDownloadButtonVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "can_download");
            final int _cursorIndexOfDownloadForUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "download_for_update");
            final int _cursorIndexOfHaveGpConfirmed = CursorUtil.getColumnIndexOrThrow(_cursor, "have_gp_confirmed");
            final int _cursorIndexOfInstallFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "install_from");
            final int _cursorIndexOfLastInstallFromGp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_install_from_gp");
            final int _cursorIndexOfAppUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "appUpdateTime");
            final int _cursorIndexOfServerVc = CursorUtil.getColumnIndexOrThrow(_cursor, "serverVc");
            final int _cursorIndexOfFromPage = CursorUtil.getColumnIndexOrThrow(_cursor, "fromPage");
            final int _cursorIndexOfFromPageArea = CursorUtil.getColumnIndexOrThrow(_cursor, "fromPageArea");
            final int _cursorIndexOfFromPageAreaPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "fromPageAreaPosition");
            final int _cursorIndexOfFromPageAreaPlacement = CursorUtil.getColumnIndexOrThrow(_cursor, "fromPageAreaPlacement");
            final int _cursorIndexOfLastDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadTime");
            final int _cursorIndexOfLastPauseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPauseTime");
            final int _cursorIndexOfInstallTime = CursorUtil.getColumnIndexOrThrow(_cursor, "installTime");
            final int _cursorIndexOfDatafinderGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "datafinder_game_id");
            final int _cursorIndexOfGameTag = CursorUtil.getColumnIndexOrThrow(_cursor, "game_tag");
            final int _cursorIndexOfButtonText = CursorUtil.getColumnIndexOrThrow(_cursor, "buttonText");
            final int _cursorIndexOfButtonStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "buttonStatus");
            final int _cursorIndexOfWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "webUrl");
            final int _cursorIndexOfResourcesDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "resourcesDownload");
            final int _cursorIndexOfWhenInstalledOpVc = CursorUtil.getColumnIndexOrThrow(_cursor, "whenInstallOpVc");
            final int _cursorIndexOfIsLy = CursorUtil.getColumnIndexOrThrow(_cursor, "isOpLy");
            final int _cursorIndexOfMaxShowTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "max_show_times");
            final int _cursorIndexOfStream = CursorUtil.getColumnIndexOrThrow(_cursor, "stream");
            // getCount sizes the list to the row count up front, so adding rows never makes it
            // grow; with 0 rows the list is empty and the loop body never runs.
            final List<GaltenorAppInfo> _result = new ArrayList<GaltenorAppInfo>(_cursor.getCount());
            // The cursor starts before the first row, so the first moveToNext lands on row 0 and
            // the loop stops after the last row.
            while(_cursor.moveToNext()) {
                final GaltenorAppInfo _item;
                // A new object per row, so no two list entries share state and changing one does
                // not affect the others.
                _item = new GaltenorAppInfo();
                // A text column stored as NULL comes back as null from getString, so a null field
                // written by either binder reads back as null.
                _item.appPackageName = _cursor.getString(_cursorIndexOfAppPackageName);
                _item.setGameId(_cursor.getString(_cursorIndexOfGameId));
                _item.appName = _cursor.getString(_cursorIndexOfAppName);
                _item.setIconPath(_cursor.getString(_cursorIndexOfIconPath));
                _item.downloadSource = _cursor.getString(_cursorIndexOfDownloadSource);
                // Columns the write side reads through a getter are restored through the matching
                // setter; the others are assigned straight to the object's fields.
                _item.setVersionCode(_cursor.getInt(_cursorIndexOfVersionCode));
                _item.path = _cursor.getString(_cursorIndexOfPath);
                _item.gameType = _cursor.getString(_cursorIndexOfGameType);
                _item.downloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
                _item.downloadSubStatus = _cursor.getInt(_cursorIndexOfDownloadSubStatus);
                _item.downloadProress = _cursor.getInt(_cursorIndexOfDownloadProress);
                _item.setProcessProgress(_cursor.getInt(_cursorIndexOfProcessProgress));
                _item.appId = _cursor.getInt(_cursorIndexOfAppId);
                _item.yalp_type = _cursor.getInt(_cursorIndexOfYalpType);
                _item.yalpSplit = _cursor.getString(_cursorIndexOfYalpSplit);
                _item.yalpDelta = _cursor.getString(_cursorIndexOfYalpDelta);
                _item.mainObb = _cursor.getString(_cursorIndexOfMainObb);
                _item.patchObb = _cursor.getString(_cursorIndexOfPatchObb);
                _item.setOnline(_cursor.getInt(_cursorIndexOfOnline));
                _item.mainObbVer = _cursor.getInt(_cursorIndexOfMainObbVer);
                _item.patchObbVer = _cursor.getInt(_cursorIndexOfPatchObbVer);
                // download_position and download_size are read with getLong, matching the long
                // values written for them.
                _item.currnetPos = _cursor.getLong(_cursorIndexOfCurrnetPos);
                _item.size = _cursor.getLong(_cursorIndexOfSize);
                _item.setDesc(_cursor.getString(_cursorIndexOfDesc));
                // score_star_num comes back as a double through setStar, keeping any fractional
                // part.
                _item.setStar(_cursor.getDouble(_cursorIndexOfStar));
                _item.versionName = _cursor.getString(_cursorIndexOfVersionName);
                _item.shortcut_type = _cursor.getInt(_cursorIndexOfShortcutType);
                _item.download_special_source = _cursor.getInt(_cursorIndexOfDownloadSpecialSource);
                _item.setTogp(_cursor.getInt(_cursorIndexOfTogp));
                _item.market_install_local = _cursor.getInt(_cursorIndexOfMarketInstallLocal);
                _item.market_install_local_upload = _cursor.getInt(_cursorIndexOfMarketInstallLocalUpload);
                _item.apkFrom = _cursor.getInt(_cursorIndexOfApkFrom);
                _item.setAppOrGame(_cursor.getInt(_cursorIndexOfAppOrGame));
                _item.isWhite = _cursor.getInt(_cursorIndexOfIsWhite);
                _item.downloadButtonVisible = _cursor.getInt(_cursorIndexOfDownloadButtonVisible);
                final int _tmp;
                // Nonzero means true: a stored 1 gives true and 0 gives false.
                _tmp = _cursor.getInt(_cursorIndexOfDownloadForUpdate);
                _item.downloadForUpdate = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfHaveGpConfirmed);
                _item.haveGpConfirmed = _tmp_1 != 0;
                _item.setInstallFrom(_cursor.getInt(_cursorIndexOfInstallFrom));
                _item.last_install_from_gp = _cursor.getInt(_cursorIndexOfLastInstallFromGp);
                _item.appUpdateTime = _cursor.getString(_cursorIndexOfAppUpdateTime);
                _item.serverVc = _cursor.getInt(_cursorIndexOfServerVc);
                _item.fromPage = _cursor.getString(_cursorIndexOfFromPage);
                _item.fromPageArea = _cursor.getString(_cursorIndexOfFromPageArea);
                _item.fromPageAreaPosition = _cursor.getInt(_cursorIndexOfFromPageAreaPosition);
                _item.fromPageAreaPlacement = _cursor.getString(_cursorIndexOfFromPageAreaPlacement);
                _item.lastDownloadTime = _cursor.getLong(_cursorIndexOfLastDownloadTime);
                _item.lastPauseTime = _cursor.getLong(_cursorIndexOfLastPauseTime);
                _item.setInstallTime(_cursor.getLong(_cursorIndexOfInstallTime));
                _item.datafinder_game_id = _cursor.getString(_cursorIndexOfDatafinderGameId);
                _item.game_tag = _cursor.getString(_cursorIndexOfGameTag);
                _item.buttonText = _cursor.getString(_cursorIndexOfButtonText);
                _item.buttonStatus = _cursor.getInt(_cursorIndexOfButtonStatus);
                _item.webUrl = _cursor.getString(_cursorIndexOfWebUrl);
                _item.resourcesDownload = _cursor.getString(_cursorIndexOfResourcesDownload);
                _item.whenInstalledOpVc = _cursor.getInt(_cursorIndexOfWhenInstalledOpVc);
                _item.isLy = _cursor.getInt(_cursorIndexOfIsLy);
                _item.maxShowTimes = _cursor.getInt(_cursorIndexOfMaxShowTimes);
                final boolean _tmp_2;
                // stream uses the same nonzero test and is applied through setStream, mirroring
                // isStream on the write side.
                _tmp_2 = _cursor.getInt(_cursorIndexOfStream) != 0;
                _item.setStream(_tmp_2);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query object released even if a column lookup or a read
            // throws, so a schema mismatch does not leave either one open.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the first row whose package_name matches packageName, or null when none does. The
     * match uses LIKE rather than =, and in SQLite LIKE ignores case for ASCII letters and treats
     * % and _ in the argument as wildcards. When several rows match, only the one the cursor
     * returns first is used.
     */
    @Override
    public GaltenorAppInfo getApp(final String packageName) {
        final String _sql = "select * from apps where package_name like ?";
        // A pooled query object with room for exactly one argument, released in the finally block
        // below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null packageName binds NULL, and LIKE NULL is never true, so the method then returns
        // null.
        if (packageName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, packageName);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            // These lookups run even when no row matches, so a missing column throws here instead
            // of the method returning null.
            final int _cursorIndexOfAppPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
            final int _cursorIndexOfGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
            final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_path");
            final int _cursorIndexOfDownloadSource = CursorUtil.getColumnIndexOrThrow(_cursor, "download_source");
            final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "version_code");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "install_path");
            final int _cursorIndexOfGameType = CursorUtil.getColumnIndexOrThrow(_cursor, "app_type");
            final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
            final int _cursorIndexOfDownloadSubStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_sub_status");
            final int _cursorIndexOfDownloadProress = CursorUtil.getColumnIndexOrThrow(_cursor, "download_progress");
            final int _cursorIndexOfProcessProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "process_progress");
            final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "play_id");
            final int _cursorIndexOfYalpType = CursorUtil.getColumnIndexOrThrow(_cursor, "play_type");
            final int _cursorIndexOfYalpSplit = CursorUtil.getColumnIndexOrThrow(_cursor, "play_split");
            final int _cursorIndexOfYalpDelta = CursorUtil.getColumnIndexOrThrow(_cursor, "play_delta");
            final int _cursorIndexOfMainObb = CursorUtil.getColumnIndexOrThrow(_cursor, "main_obb");
            final int _cursorIndexOfPatchObb = CursorUtil.getColumnIndexOrThrow(_cursor, "patch_obb");
            final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "play_tag");
            final int _cursorIndexOfMainObbVer = CursorUtil.getColumnIndexOrThrow(_cursor, "main_obb_version");
            final int _cursorIndexOfPatchObbVer = CursorUtil.getColumnIndexOrThrow(_cursor, "patch_obb_version");
            final int _cursorIndexOfCurrnetPos = CursorUtil.getColumnIndexOrThrow(_cursor, "download_position");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "download_size");
            final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfStar = CursorUtil.getColumnIndexOrThrow(_cursor, "score_star_num");
            final int _cursorIndexOfVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "version_name");
            final int _cursorIndexOfShortcutType = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcut_type");
            final int _cursorIndexOfDownloadSpecialSource = CursorUtil.getColumnIndexOrThrow(_cursor, "download_special_source");
            final int _cursorIndexOfTogp = CursorUtil.getColumnIndexOrThrow(_cursor, "google_play_mark");
            final int _cursorIndexOfMarketInstallLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "market_install_local");
            final int _cursorIndexOfMarketInstallLocalUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "market_install_local_upload");
            final int _cursorIndexOfApkFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "apk_from");
            final int _cursorIndexOfAppOrGame = CursorUtil.getColumnIndexOrThrow(_cursor, "app_or_game");
            final int _cursorIndexOfIsWhite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_white");
            final int _cursorIndexOfDownloadButtonVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "can_download");
            final int _cursorIndexOfDownloadForUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "download_for_update");
            final int _cursorIndexOfHaveGpConfirmed = CursorUtil.getColumnIndexOrThrow(_cursor, "have_gp_confirmed");
            final int _cursorIndexOfInstallFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "install_from");
            final int _cursorIndexOfLastInstallFromGp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_install_from_gp");
            final int _cursorIndexOfAppUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "appUpdateTime");
            final int _cursorIndexOfServerVc = CursorUtil.getColumnIndexOrThrow(_cursor, "serverVc");
            final int _cursorIndexOfFromPage = CursorUtil.getColumnIndexOrThrow(_cursor, "fromPage");
            final int _cursorIndexOfFromPageArea = CursorUtil.getColumnIndexOrThrow(_cursor, "fromPageArea");
            final int _cursorIndexOfFromPageAreaPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "fromPageAreaPosition");
            final int _cursorIndexOfFromPageAreaPlacement = CursorUtil.getColumnIndexOrThrow(_cursor, "fromPageAreaPlacement");
            final int _cursorIndexOfLastDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadTime");
            final int _cursorIndexOfLastPauseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPauseTime");
            final int _cursorIndexOfInstallTime = CursorUtil.getColumnIndexOrThrow(_cursor, "installTime");
            final int _cursorIndexOfDatafinderGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "datafinder_game_id");
            final int _cursorIndexOfGameTag = CursorUtil.getColumnIndexOrThrow(_cursor, "game_tag");
            final int _cursorIndexOfButtonText = CursorUtil.getColumnIndexOrThrow(_cursor, "buttonText");
            final int _cursorIndexOfButtonStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "buttonStatus");
            final int _cursorIndexOfWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "webUrl");
            final int _cursorIndexOfResourcesDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "resourcesDownload");
            final int _cursorIndexOfWhenInstalledOpVc = CursorUtil.getColumnIndexOrThrow(_cursor, "whenInstallOpVc");
            final int _cursorIndexOfIsLy = CursorUtil.getColumnIndexOrThrow(_cursor, "isOpLy");
            final int _cursorIndexOfMaxShowTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "max_show_times");
            final int _cursorIndexOfStream = CursorUtil.getColumnIndexOrThrow(_cursor, "stream");
            final GaltenorAppInfo _result;
            // moveToFirst is false for an empty result, which selects the null branch; otherwise
            // only the current row is read and any later matching rows are left unread.
            if(_cursor.moveToFirst()) {
                _result = new GaltenorAppInfo();
                // Each column is copied onto the single result with the same field mapping as the
                // list reads, for example play_id into appId and can_download into
                // downloadButtonVisible.
                _result.appPackageName = _cursor.getString(_cursorIndexOfAppPackageName);
                _result.setGameId(_cursor.getString(_cursorIndexOfGameId));
                _result.appName = _cursor.getString(_cursorIndexOfAppName);
                _result.setIconPath(_cursor.getString(_cursorIndexOfIconPath));
                _result.downloadSource = _cursor.getString(_cursorIndexOfDownloadSource);
                _result.setVersionCode(_cursor.getInt(_cursorIndexOfVersionCode));
                _result.path = _cursor.getString(_cursorIndexOfPath);
                _result.gameType = _cursor.getString(_cursorIndexOfGameType);
                _result.downloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
                _result.downloadSubStatus = _cursor.getInt(_cursorIndexOfDownloadSubStatus);
                _result.downloadProress = _cursor.getInt(_cursorIndexOfDownloadProress);
                _result.setProcessProgress(_cursor.getInt(_cursorIndexOfProcessProgress));
                _result.appId = _cursor.getInt(_cursorIndexOfAppId);
                _result.yalp_type = _cursor.getInt(_cursorIndexOfYalpType);
                _result.yalpSplit = _cursor.getString(_cursorIndexOfYalpSplit);
                _result.yalpDelta = _cursor.getString(_cursorIndexOfYalpDelta);
                _result.mainObb = _cursor.getString(_cursorIndexOfMainObb);
                _result.patchObb = _cursor.getString(_cursorIndexOfPatchObb);
                _result.setOnline(_cursor.getInt(_cursorIndexOfOnline));
                _result.mainObbVer = _cursor.getInt(_cursorIndexOfMainObbVer);
                _result.patchObbVer = _cursor.getInt(_cursorIndexOfPatchObbVer);
                _result.currnetPos = _cursor.getLong(_cursorIndexOfCurrnetPos);
                _result.size = _cursor.getLong(_cursorIndexOfSize);
                _result.setDesc(_cursor.getString(_cursorIndexOfDesc));
                _result.setStar(_cursor.getDouble(_cursorIndexOfStar));
                _result.versionName = _cursor.getString(_cursorIndexOfVersionName);
                _result.shortcut_type = _cursor.getInt(_cursorIndexOfShortcutType);
                _result.download_special_source = _cursor.getInt(_cursorIndexOfDownloadSpecialSource);
                _result.setTogp(_cursor.getInt(_cursorIndexOfTogp));
                _result.market_install_local = _cursor.getInt(_cursorIndexOfMarketInstallLocal);
                _result.market_install_local_upload = _cursor.getInt(_cursorIndexOfMarketInstallLocalUpload);
                _result.apkFrom = _cursor.getInt(_cursorIndexOfApkFrom);
                _result.setAppOrGame(_cursor.getInt(_cursorIndexOfAppOrGame));
                _result.isWhite = _cursor.getInt(_cursorIndexOfIsWhite);
                _result.downloadButtonVisible = _cursor.getInt(_cursorIndexOfDownloadButtonVisible);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfDownloadForUpdate);
                // Same boolean rule as the list reads: any nonzero value in download_for_update
                // gives true.
                _result.downloadForUpdate = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfHaveGpConfirmed);
                _result.haveGpConfirmed = _tmp_1 != 0;
                _result.setInstallFrom(_cursor.getInt(_cursorIndexOfInstallFrom));
                _result.last_install_from_gp = _cursor.getInt(_cursorIndexOfLastInstallFromGp);
                _result.appUpdateTime = _cursor.getString(_cursorIndexOfAppUpdateTime);
                _result.serverVc = _cursor.getInt(_cursorIndexOfServerVc);
                _result.fromPage = _cursor.getString(_cursorIndexOfFromPage);
                _result.fromPageArea = _cursor.getString(_cursorIndexOfFromPageArea);
                _result.fromPageAreaPosition = _cursor.getInt(_cursorIndexOfFromPageAreaPosition);
                _result.fromPageAreaPlacement = _cursor.getString(_cursorIndexOfFromPageAreaPlacement);
                _result.lastDownloadTime = _cursor.getLong(_cursorIndexOfLastDownloadTime);
                _result.lastPauseTime = _cursor.getLong(_cursorIndexOfLastPauseTime);
                _result.setInstallTime(_cursor.getLong(_cursorIndexOfInstallTime));
                _result.datafinder_game_id = _cursor.getString(_cursorIndexOfDatafinderGameId);
                _result.game_tag = _cursor.getString(_cursorIndexOfGameTag);
                _result.buttonText = _cursor.getString(_cursorIndexOfButtonText);
                _result.buttonStatus = _cursor.getInt(_cursorIndexOfButtonStatus);
                _result.webUrl = _cursor.getString(_cursorIndexOfWebUrl);
                _result.resourcesDownload = _cursor.getString(_cursorIndexOfResourcesDownload);
                _result.whenInstalledOpVc = _cursor.getInt(_cursorIndexOfWhenInstalledOpVc);
                _result.isLy = _cursor.getInt(_cursorIndexOfIsLy);
                _result.maxShowTimes = _cursor.getInt(_cursorIndexOfMaxShowTimes);
                final boolean _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfStream) != 0;
                _result.setStream(_tmp_2);
            } else {
                // With no matching row the caller receives null, not an empty object.
                _result = null;
            }
            return _result;
        } finally {
            // Closing and releasing happen on both the found and the null path, and also if a read
            // throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns LiveData over the whole table. No query runs during this call; the Callable below
     * runs when Room computes a value, first when the LiveData gets an active observer and again
     * after writes to apps while it stays observed, each time producing a brand-new list.
     */
    @Override
    public LiveData<List<GaltenorAppInfo>> getAppListLiveData() {
        final String _sql = "select * from apps";
        // Acquired once here and reused by every run of call below, so it must outlive this
        // method; the finalize override gives it back.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The table names tell Room's invalidation tracker which table's changes trigger a
        // recomputation. false means each computation is not wrapped in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"apps"}, false, new Callable<List<GaltenorAppInfo>>() {
            // Runs on the executor Room uses for LiveData queries rather than on the caller's
            // thread, so observers are not blocked while the table is read.
            @Override
            public List<GaltenorAppInfo> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false);
                try {
                    final int _cursorIndexOfAppPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
                    final int _cursorIndexOfGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
                    final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_path");
                    final int _cursorIndexOfDownloadSource = CursorUtil.getColumnIndexOrThrow(_cursor, "download_source");
                    final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "version_code");
                    final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "install_path");
                    final int _cursorIndexOfGameType = CursorUtil.getColumnIndexOrThrow(_cursor, "app_type");
                    final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
                    final int _cursorIndexOfDownloadSubStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_sub_status");
                    final int _cursorIndexOfDownloadProress = CursorUtil.getColumnIndexOrThrow(_cursor, "download_progress");
                    final int _cursorIndexOfProcessProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "process_progress");
                    final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "play_id");
                    final int _cursorIndexOfYalpType = CursorUtil.getColumnIndexOrThrow(_cursor, "play_type");
                    final int _cursorIndexOfYalpSplit = CursorUtil.getColumnIndexOrThrow(_cursor, "play_split");
                    final int _cursorIndexOfYalpDelta = CursorUtil.getColumnIndexOrThrow(_cursor, "play_delta");
                    final int _cursorIndexOfMainObb = CursorUtil.getColumnIndexOrThrow(_cursor, "main_obb");
                    final int _cursorIndexOfPatchObb = CursorUtil.getColumnIndexOrThrow(_cursor, "patch_obb");
                    final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "play_tag");
                    final int _cursorIndexOfMainObbVer = CursorUtil.getColumnIndexOrThrow(_cursor, "main_obb_version");
                    final int _cursorIndexOfPatchObbVer = CursorUtil.getColumnIndexOrThrow(_cursor, "patch_obb_version");
                    final int _cursorIndexOfCurrnetPos = CursorUtil.getColumnIndexOrThrow(_cursor, "download_position");
                    final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "download_size");
                    final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    final int _cursorIndexOfStar = CursorUtil.getColumnIndexOrThrow(_cursor, "score_star_num");
                    final int _cursorIndexOfVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "version_name");
                    final int _cursorIndexOfShortcutType = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcut_type");
                    final int _cursorIndexOfDownloadSpecialSource = CursorUtil.getColumnIndexOrThrow(_cursor, "download_special_source");
                    final int _cursorIndexOfTogp = CursorUtil.getColumnIndexOrThrow(_cursor, "google_play_mark");
                    final int _cursorIndexOfMarketInstallLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "market_install_local");
                    final int _cursorIndexOfMarketInstallLocalUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "market_install_local_upload");
                    final int _cursorIndexOfApkFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "apk_from");
                    final int _cursorIndexOfAppOrGame = CursorUtil.getColumnIndexOrThrow(_cursor, "app_or_game");
                    final int _cursorIndexOfIsWhite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_white");
                    final int _cursorIndexOfDownloadButtonVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "can_download");
                    final int _cursorIndexOfDownloadForUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "download_for_update");
                    final int _cursorIndexOfHaveGpConfirmed = CursorUtil.getColumnIndexOrThrow(_cursor, "have_gp_confirmed");
                    final int _cursorIndexOfInstallFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "install_from");
                    final int _cursorIndexOfLastInstallFromGp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_install_from_gp");
                    final int _cursorIndexOfAppUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "appUpdateTime");
                    final int _cursorIndexOfServerVc = CursorUtil.getColumnIndexOrThrow(_cursor, "serverVc");
                    final int _cursorIndexOfFromPage = CursorUtil.getColumnIndexOrThrow(_cursor, "fromPage");
                    final int _cursorIndexOfFromPageArea = CursorUtil.getColumnIndexOrThrow(_cursor, "fromPageArea");
                    final int _cursorIndexOfFromPageAreaPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "fromPageAreaPosition");
                    final int _cursorIndexOfFromPageAreaPlacement = CursorUtil.getColumnIndexOrThrow(_cursor, "fromPageAreaPlacement");
                    final int _cursorIndexOfLastDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadTime");
                    final int _cursorIndexOfLastPauseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPauseTime");
                    final int _cursorIndexOfInstallTime = CursorUtil.getColumnIndexOrThrow(_cursor, "installTime");
                    final int _cursorIndexOfDatafinderGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "datafinder_game_id");
                    final int _cursorIndexOfGameTag = CursorUtil.getColumnIndexOrThrow(_cursor, "game_tag");
                    final int _cursorIndexOfButtonText = CursorUtil.getColumnIndexOrThrow(_cursor, "buttonText");
                    final int _cursorIndexOfButtonStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "buttonStatus");
                    final int _cursorIndexOfWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "webUrl");
                    final int _cursorIndexOfResourcesDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "resourcesDownload");
                    final int _cursorIndexOfWhenInstalledOpVc = CursorUtil.getColumnIndexOrThrow(_cursor, "whenInstallOpVc");
                    final int _cursorIndexOfIsLy = CursorUtil.getColumnIndexOrThrow(_cursor, "isOpLy");
                    final int _cursorIndexOfMaxShowTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "max_show_times");
                    final int _cursorIndexOfStream = CursorUtil.getColumnIndexOrThrow(_cursor, "stream");
                    // A fresh list on every run, so an observer holding an earlier list sees it
                    // unchanged after the table changes.
                    final List<GaltenorAppInfo> _result = new ArrayList<GaltenorAppInfo>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final GaltenorAppInfo _item;
                        _item = new GaltenorAppInfo();
                        _item.appPackageName = _cursor.getString(_cursorIndexOfAppPackageName);
                        _item.setGameId(_cursor.getString(_cursorIndexOfGameId));
                        _item.appName = _cursor.getString(_cursorIndexOfAppName);
                        _item.setIconPath(_cursor.getString(_cursorIndexOfIconPath));
                        _item.downloadSource = _cursor.getString(_cursorIndexOfDownloadSource);
                        _item.setVersionCode(_cursor.getInt(_cursorIndexOfVersionCode));
                        _item.path = _cursor.getString(_cursorIndexOfPath);
                        _item.gameType = _cursor.getString(_cursorIndexOfGameType);
                        _item.downloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
                        _item.downloadSubStatus = _cursor.getInt(_cursorIndexOfDownloadSubStatus);
                        _item.downloadProress = _cursor.getInt(_cursorIndexOfDownloadProress);
                        _item.setProcessProgress(_cursor.getInt(_cursorIndexOfProcessProgress));
                        _item.appId = _cursor.getInt(_cursorIndexOfAppId);
                        _item.yalp_type = _cursor.getInt(_cursorIndexOfYalpType);
                        _item.yalpSplit = _cursor.getString(_cursorIndexOfYalpSplit);
                        _item.yalpDelta = _cursor.getString(_cursorIndexOfYalpDelta);
                        _item.mainObb = _cursor.getString(_cursorIndexOfMainObb);
                        _item.patchObb = _cursor.getString(_cursorIndexOfPatchObb);
                        _item.setOnline(_cursor.getInt(_cursorIndexOfOnline));
                        _item.mainObbVer = _cursor.getInt(_cursorIndexOfMainObbVer);
                        _item.patchObbVer = _cursor.getInt(_cursorIndexOfPatchObbVer);
                        _item.currnetPos = _cursor.getLong(_cursorIndexOfCurrnetPos);
                        _item.size = _cursor.getLong(_cursorIndexOfSize);
                        _item.setDesc(_cursor.getString(_cursorIndexOfDesc));
                        _item.setStar(_cursor.getDouble(_cursorIndexOfStar));
                        _item.versionName = _cursor.getString(_cursorIndexOfVersionName);
                        _item.shortcut_type = _cursor.getInt(_cursorIndexOfShortcutType);
                        _item.download_special_source = _cursor.getInt(_cursorIndexOfDownloadSpecialSource);
                        _item.setTogp(_cursor.getInt(_cursorIndexOfTogp));
                        _item.market_install_local = _cursor.getInt(_cursorIndexOfMarketInstallLocal);
                        _item.market_install_local_upload = _cursor.getInt(_cursorIndexOfMarketInstallLocalUpload);
                        _item.apkFrom = _cursor.getInt(_cursorIndexOfApkFrom);
                        _item.setAppOrGame(_cursor.getInt(_cursorIndexOfAppOrGame));
                        _item.isWhite = _cursor.getInt(_cursorIndexOfIsWhite);
                        _item.downloadButtonVisible = _cursor.getInt(_cursorIndexOfDownloadButtonVisible);
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfDownloadForUpdate);
                        _item.downloadForUpdate = _tmp != 0;
                        // Both stored booleans are turned back into true or false by the nonzero
                        // test before being set on the object.
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfHaveGpConfirmed);
                        _item.haveGpConfirmed = _tmp_1 != 0;
                        _item.setInstallFrom(_cursor.getInt(_cursorIndexOfInstallFrom));
                        _item.last_install_from_gp = _cursor.getInt(_cursorIndexOfLastInstallFromGp);
                        _item.appUpdateTime = _cursor.getString(_cursorIndexOfAppUpdateTime);
                        _item.serverVc = _cursor.getInt(_cursorIndexOfServerVc);
                        _item.fromPage = _cursor.getString(_cursorIndexOfFromPage);
                        _item.fromPageArea = _cursor.getString(_cursorIndexOfFromPageArea);
                        _item.fromPageAreaPosition = _cursor.getInt(_cursorIndexOfFromPageAreaPosition);
                        _item.fromPageAreaPlacement = _cursor.getString(_cursorIndexOfFromPageAreaPlacement);
                        _item.lastDownloadTime = _cursor.getLong(_cursorIndexOfLastDownloadTime);
                        _item.lastPauseTime = _cursor.getLong(_cursorIndexOfLastPauseTime);
                        _item.setInstallTime(_cursor.getLong(_cursorIndexOfInstallTime));
                        _item.datafinder_game_id = _cursor.getString(_cursorIndexOfDatafinderGameId);
                        _item.game_tag = _cursor.getString(_cursorIndexOfGameTag);
                        _item.buttonText = _cursor.getString(_cursorIndexOfButtonText);
                        _item.buttonStatus = _cursor.getInt(_cursorIndexOfButtonStatus);
                        _item.webUrl = _cursor.getString(_cursorIndexOfWebUrl);
                        _item.resourcesDownload = _cursor.getString(_cursorIndexOfResourcesDownload);
                        _item.whenInstalledOpVc = _cursor.getInt(_cursorIndexOfWhenInstalledOpVc);
                        _item.isLy = _cursor.getInt(_cursorIndexOfIsLy);
                        _item.maxShowTimes = _cursor.getInt(_cursorIndexOfMaxShowTimes);
                        final boolean _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfStream) != 0;
                        _item.setStream(_tmp_2);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here. The statement stays acquired because the
                    // next recomputation runs the same statement again.
                    _cursor.close();
                }
            }

            // Returns the statement to the pool when the garbage collector finalizes this
            // Callable, which can only happen after nothing references the LiveData that holds it.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * LiveData for one row, matched with LIKE on packageName as in getApp. It delivers null
     * whenever no row matches, including after the row is deleted, and delivers a new object after
     * any write to apps, even a write to a different row, because invalidation is tracked per
     * table.
     */
    @Override
    public LiveData<GaltenorAppInfo> getAppLiveData(final String packageName) {
        final String _sql = "select * from apps where package_name like ?";
        // One argument slot; the statement object lives as long as the returned LiveData.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // packageName is bound once here, so the LiveData follows that name for its whole life;
        // following another name takes another call.
        if (packageName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, packageName);
        }
        return __db.getInvalidationTracker().createLiveData(new String[]{"apps"}, false, new Callable<GaltenorAppInfo>() {
            @Override
            public GaltenorAppInfo call() throws Exception {
                // Reruns the same bound query on each recomputation; no rebinding happens after
                // the first call.
                final Cursor _cursor = DBUtil.query(__db, _statement, false);
                try {
                    // A schema mismatch throws from inside call, on Room's query executor rather
                    // than on the thread that called getAppLiveData.
                    final int _cursorIndexOfAppPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
                    final int _cursorIndexOfGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
                    final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_path");
                    final int _cursorIndexOfDownloadSource = CursorUtil.getColumnIndexOrThrow(_cursor, "download_source");
                    final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "version_code");
                    final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "install_path");
                    final int _cursorIndexOfGameType = CursorUtil.getColumnIndexOrThrow(_cursor, "app_type");
                    final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
                    final int _cursorIndexOfDownloadSubStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_sub_status");
                    final int _cursorIndexOfDownloadProress = CursorUtil.getColumnIndexOrThrow(_cursor, "download_progress");
                    final int _cursorIndexOfProcessProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "process_progress");
                    final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "play_id");
                    final int _cursorIndexOfYalpType = CursorUtil.getColumnIndexOrThrow(_cursor, "play_type");
                    final int _cursorIndexOfYalpSplit = CursorUtil.getColumnIndexOrThrow(_cursor, "play_split");
                    final int _cursorIndexOfYalpDelta = CursorUtil.getColumnIndexOrThrow(_cursor, "play_delta");
                    final int _cursorIndexOfMainObb = CursorUtil.getColumnIndexOrThrow(_cursor, "main_obb");
                    final int _cursorIndexOfPatchObb = CursorUtil.getColumnIndexOrThrow(_cursor, "patch_obb");
                    final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "play_tag");
                    final int _cursorIndexOfMainObbVer = CursorUtil.getColumnIndexOrThrow(_cursor, "main_obb_version");
                    final int _cursorIndexOfPatchObbVer = CursorUtil.getColumnIndexOrThrow(_cursor, "patch_obb_version");
                    final int _cursorIndexOfCurrnetPos = CursorUtil.getColumnIndexOrThrow(_cursor, "download_position");
                    final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "download_size");
                    final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    final int _cursorIndexOfStar = CursorUtil.getColumnIndexOrThrow(_cursor, "score_star_num");
                    final int _cursorIndexOfVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "version_name");
                    final int _cursorIndexOfShortcutType = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcut_type");
                    final int _cursorIndexOfDownloadSpecialSource = CursorUtil.getColumnIndexOrThrow(_cursor, "download_special_source");
                    final int _cursorIndexOfTogp = CursorUtil.getColumnIndexOrThrow(_cursor, "google_play_mark");
                    final int _cursorIndexOfMarketInstallLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "market_install_local");
                    final int _cursorIndexOfMarketInstallLocalUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "market_install_local_upload");
                    final int _cursorIndexOfApkFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "apk_from");
                    final int _cursorIndexOfAppOrGame = CursorUtil.getColumnIndexOrThrow(_cursor, "app_or_game");
                    final int _cursorIndexOfIsWhite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_white");
                    final int _cursorIndexOfDownloadButtonVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "can_download");
                    final int _cursorIndexOfDownloadForUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "download_for_update");
                    final int _cursorIndexOfHaveGpConfirmed = CursorUtil.getColumnIndexOrThrow(_cursor, "have_gp_confirmed");
                    final int _cursorIndexOfInstallFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "install_from");
                    final int _cursorIndexOfLastInstallFromGp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_install_from_gp");
                    final int _cursorIndexOfAppUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "appUpdateTime");
                    final int _cursorIndexOfServerVc = CursorUtil.getColumnIndexOrThrow(_cursor, "serverVc");
                    final int _cursorIndexOfFromPage = CursorUtil.getColumnIndexOrThrow(_cursor, "fromPage");
                    final int _cursorIndexOfFromPageArea = CursorUtil.getColumnIndexOrThrow(_cursor, "fromPageArea");
                    final int _cursorIndexOfFromPageAreaPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "fromPageAreaPosition");
                    final int _cursorIndexOfFromPageAreaPlacement = CursorUtil.getColumnIndexOrThrow(_cursor, "fromPageAreaPlacement");
                    final int _cursorIndexOfLastDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadTime");
                    final int _cursorIndexOfLastPauseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPauseTime");
                    final int _cursorIndexOfInstallTime = CursorUtil.getColumnIndexOrThrow(_cursor, "installTime");
                    final int _cursorIndexOfDatafinderGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "datafinder_game_id");
                    final int _cursorIndexOfGameTag = CursorUtil.getColumnIndexOrThrow(_cursor, "game_tag");
                    final int _cursorIndexOfButtonText = CursorUtil.getColumnIndexOrThrow(_cursor, "buttonText");
                    final int _cursorIndexOfButtonStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "buttonStatus");
                    final int _cursorIndexOfWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "webUrl");
                    final int _cursorIndexOfResourcesDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "resourcesDownload");
                    final int _cursorIndexOfWhenInstalledOpVc = CursorUtil.getColumnIndexOrThrow(_cursor, "whenInstallOpVc");
                    final int _cursorIndexOfIsLy = CursorUtil.getColumnIndexOrThrow(_cursor, "isOpLy");
                    final int _cursorIndexOfMaxShowTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "max_show_times");
                    final int _cursorIndexOfStream = CursorUtil.getColumnIndexOrThrow(_cursor, "stream");
                    final GaltenorAppInfo _result;
                    // An empty result takes the null branch, and that null is what observers
                    // receive as the value.
                    if(_cursor.moveToFirst()) {
                        _result = new GaltenorAppInfo();
                        _result.appPackageName = _cursor.getString(_cursorIndexOfAppPackageName);
                        _result.setGameId(_cursor.getString(_cursorIndexOfGameId));
                        _result.appName = _cursor.getString(_cursorIndexOfAppName);
                        _result.setIconPath(_cursor.getString(_cursorIndexOfIconPath));
                        _result.downloadSource = _cursor.getString(_cursorIndexOfDownloadSource);
                        _result.setVersionCode(_cursor.getInt(_cursorIndexOfVersionCode));
                        _result.path = _cursor.getString(_cursorIndexOfPath);
                        _result.gameType = _cursor.getString(_cursorIndexOfGameType);
                        _result.downloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
                        _result.downloadSubStatus = _cursor.getInt(_cursorIndexOfDownloadSubStatus);
                        _result.downloadProress = _cursor.getInt(_cursorIndexOfDownloadProress);
                        _result.setProcessProgress(_cursor.getInt(_cursorIndexOfProcessProgress));
                        _result.appId = _cursor.getInt(_cursorIndexOfAppId);
                        _result.yalp_type = _cursor.getInt(_cursorIndexOfYalpType);
                        _result.yalpSplit = _cursor.getString(_cursorIndexOfYalpSplit);
                        _result.yalpDelta = _cursor.getString(_cursorIndexOfYalpDelta);
                        _result.mainObb = _cursor.getString(_cursorIndexOfMainObb);
                        _result.patchObb = _cursor.getString(_cursorIndexOfPatchObb);
                        _result.setOnline(_cursor.getInt(_cursorIndexOfOnline));
                        _result.mainObbVer = _cursor.getInt(_cursorIndexOfMainObbVer);
                        _result.patchObbVer = _cursor.getInt(_cursorIndexOfPatchObbVer);
                        _result.currnetPos = _cursor.getLong(_cursorIndexOfCurrnetPos);
                        _result.size = _cursor.getLong(_cursorIndexOfSize);
                        _result.setDesc(_cursor.getString(_cursorIndexOfDesc));
                        _result.setStar(_cursor.getDouble(_cursorIndexOfStar));
                        _result.versionName = _cursor.getString(_cursorIndexOfVersionName);
                        _result.shortcut_type = _cursor.getInt(_cursorIndexOfShortcutType);
                        _result.download_special_source = _cursor.getInt(_cursorIndexOfDownloadSpecialSource);
                        _result.setTogp(_cursor.getInt(_cursorIndexOfTogp));
                        _result.market_install_local = _cursor.getInt(_cursorIndexOfMarketInstallLocal);
                        _result.market_install_local_upload = _cursor.getInt(_cursorIndexOfMarketInstallLocalUpload);
                        _result.apkFrom = _cursor.getInt(_cursorIndexOfApkFrom);
                        _result.setAppOrGame(_cursor.getInt(_cursorIndexOfAppOrGame));
                        _result.isWhite = _cursor.getInt(_cursorIndexOfIsWhite);
                        _result.downloadButtonVisible = _cursor.getInt(_cursorIndexOfDownloadButtonVisible);
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfDownloadForUpdate);
                        _result.downloadForUpdate = _tmp != 0;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfHaveGpConfirmed);
                        _result.haveGpConfirmed = _tmp_1 != 0;
                        _result.setInstallFrom(_cursor.getInt(_cursorIndexOfInstallFrom));
                        _result.last_install_from_gp = _cursor.getInt(_cursorIndexOfLastInstallFromGp);
                        _result.appUpdateTime = _cursor.getString(_cursorIndexOfAppUpdateTime);
                        _result.serverVc = _cursor.getInt(_cursorIndexOfServerVc);
                        _result.fromPage = _cursor.getString(_cursorIndexOfFromPage);
                        _result.fromPageArea = _cursor.getString(_cursorIndexOfFromPageArea);
                        _result.fromPageAreaPosition = _cursor.getInt(_cursorIndexOfFromPageAreaPosition);
                        _result.fromPageAreaPlacement = _cursor.getString(_cursorIndexOfFromPageAreaPlacement);
                        _result.lastDownloadTime = _cursor.getLong(_cursorIndexOfLastDownloadTime);
                        _result.lastPauseTime = _cursor.getLong(_cursorIndexOfLastPauseTime);
                        _result.setInstallTime(_cursor.getLong(_cursorIndexOfInstallTime));
                        _result.datafinder_game_id = _cursor.getString(_cursorIndexOfDatafinderGameId);
                        _result.game_tag = _cursor.getString(_cursorIndexOfGameTag);
                        _result.buttonText = _cursor.getString(_cursorIndexOfButtonText);
                        _result.buttonStatus = _cursor.getInt(_cursorIndexOfButtonStatus);
                        _result.webUrl = _cursor.getString(_cursorIndexOfWebUrl);
                        _result.resourcesDownload = _cursor.getString(_cursorIndexOfResourcesDownload);
                        _result.whenInstalledOpVc = _cursor.getInt(_cursorIndexOfWhenInstalledOpVc);
                        _result.isLy = _cursor.getInt(_cursorIndexOfIsLy);
                        _result.maxShowTimes = _cursor.getInt(_cursorIndexOfMaxShowTimes);
                        final boolean _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfStream) != 0;
                        _result.setStream(_tmp_2);
                    } else {
                        // Observers get null both before a matching row exists and after it is
                        // removed.
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The cursor is closed after every computation, while the statement stays for
                    // the next one.
                    _cursor.close();
                }
            }

            // The statement is released only once this Callable is finalized, as in
            // getAppListLiveData.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns the rows whose package_name exactly equals one of pns. The IN list gets one
     * placeholder per array element, so the SQL text and the argument count both depend on
     * pns.length.
     */
    @Override
    public List<GaltenorAppInfo> getAppsByPkg(final String... pns) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM apps WHERE package_name IN (");
        // pns.length throws NullPointerException for a null array. With zero elements the text
        // becomes IN (), which SQLite accepts as matching nothing, so the result is an empty list.
        final int _inputSize = pns.length;
        // Writes comma-separated question marks: for 3 names the SQL becomes SELECT * FROM apps
        // WHERE package_name IN (?,?,?).
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // One argument per placeholder and none besides. A very large array can exceed SQLite's
        // limit on bound parameters and fail when the query runs.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Elements are bound at indexes 1 to n in array order. A null element binds NULL, which
        // never equals any package_name, so it adds no rows.
        for (String _item : pns) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            // Advances in step with the placeholders, so the nth name always fills the nth
            // question mark.
            _argIndex ++;
        }
        __db.assertNotSuspendingTransaction();
        // Duplicate names in pns still match each row once, because IN only tests membership.
        // There is no ORDER BY, so the result's order need not follow the order of pns.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            final int _cursorIndexOfAppPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
            final int _cursorIndexOfGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
            final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_path");
            final int _cursorIndexOfDownloadSource = CursorUtil.getColumnIndexOrThrow(_cursor, "download_source");
            final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "version_code");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "install_path");
            final int _cursorIndexOfGameType = CursorUtil.getColumnIndexOrThrow(_cursor, "app_type");
            final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
            final int _cursorIndexOfDownloadSubStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_sub_status");
            final int _cursorIndexOfDownloadProress = CursorUtil.getColumnIndexOrThrow(_cursor, "download_progress");
            final int _cursorIndexOfProcessProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "process_progress");
            final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "play_id");
            final int _cursorIndexOfYalpType = CursorUtil.getColumnIndexOrThrow(_cursor, "play_type");
            final int _cursorIndexOfYalpSplit = CursorUtil.getColumnIndexOrThrow(_cursor, "play_split");
            final int _cursorIndexOfYalpDelta = CursorUtil.getColumnIndexOrThrow(_cursor, "play_delta");
            final int _cursorIndexOfMainObb = CursorUtil.getColumnIndexOrThrow(_cursor, "main_obb");
            final int _cursorIndexOfPatchObb = CursorUtil.getColumnIndexOrThrow(_cursor, "patch_obb");
            final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "play_tag");
            final int _cursorIndexOfMainObbVer = CursorUtil.getColumnIndexOrThrow(_cursor, "main_obb_version");
            final int _cursorIndexOfPatchObbVer = CursorUtil.getColumnIndexOrThrow(_cursor, "patch_obb_version");
            final int _cursorIndexOfCurrnetPos = CursorUtil.getColumnIndexOrThrow(_cursor, "download_position");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "download_size");
            final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfStar = CursorUtil.getColumnIndexOrThrow(_cursor, "score_star_num");
            final int _cursorIndexOfVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "version_name");
            final int _cursorIndexOfShortcutType = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcut_type");
            final int _cursorIndexOfDownloadSpecialSource = CursorUtil.getColumnIndexOrThrow(_cursor, "download_special_source");
            final int _cursorIndexOfTogp = CursorUtil.getColumnIndexOrThrow(_cursor, "google_play_mark");
            final int _cursorIndexOfMarketInstallLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "market_install_local");
            final int _cursorIndexOfMarketInstallLocalUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "market_install_local_upload");
            final int _cursorIndexOfApkFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "apk_from");
            final int _cursorIndexOfAppOrGame = CursorUtil.getColumnIndexOrThrow(_cursor, "app_or_game");
            final int _cursorIndexOfIsWhite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_white");
            final int _cursorIndexOfDownloadButtonVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "can_download");
            final int _cursorIndexOfDownloadForUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "download_for_update");
            final int _cursorIndexOfHaveGpConfirmed = CursorUtil.getColumnIndexOrThrow(_cursor, "have_gp_confirmed");
            final int _cursorIndexOfInstallFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "install_from");
            final int _cursorIndexOfLastInstallFromGp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_install_from_gp");
            final int _cursorIndexOfAppUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "appUpdateTime");
            final int _cursorIndexOfServerVc = CursorUtil.getColumnIndexOrThrow(_cursor, "serverVc");
            final int _cursorIndexOfFromPage = CursorUtil.getColumnIndexOrThrow(_cursor, "fromPage");
            final int _cursorIndexOfFromPageArea = CursorUtil.getColumnIndexOrThrow(_cursor, "fromPageArea");
            final int _cursorIndexOfFromPageAreaPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "fromPageAreaPosition");
            final int _cursorIndexOfFromPageAreaPlacement = CursorUtil.getColumnIndexOrThrow(_cursor, "fromPageAreaPlacement");
            final int _cursorIndexOfLastDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadTime");
            final int _cursorIndexOfLastPauseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPauseTime");
            final int _cursorIndexOfInstallTime = CursorUtil.getColumnIndexOrThrow(_cursor, "installTime");
            final int _cursorIndexOfDatafinderGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "datafinder_game_id");
            final int _cursorIndexOfGameTag = CursorUtil.getColumnIndexOrThrow(_cursor, "game_tag");
            final int _cursorIndexOfButtonText = CursorUtil.getColumnIndexOrThrow(_cursor, "buttonText");
            final int _cursorIndexOfButtonStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "buttonStatus");
            final int _cursorIndexOfWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "webUrl");
            final int _cursorIndexOfResourcesDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "resourcesDownload");
            final int _cursorIndexOfWhenInstalledOpVc = CursorUtil.getColumnIndexOrThrow(_cursor, "whenInstallOpVc");
            final int _cursorIndexOfIsLy = CursorUtil.getColumnIndexOrThrow(_cursor, "isOpLy");
            final int _cursorIndexOfMaxShowTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "max_show_times");
            final int _cursorIndexOfStream = CursorUtil.getColumnIndexOrThrow(_cursor, "stream");
            // Sized from getCount, so for three requested names of which one has a row, the list
            // holds exactly one element.
            final List<GaltenorAppInfo> _result = new ArrayList<GaltenorAppInfo>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final GaltenorAppInfo _item_1;
                _item_1 = new GaltenorAppInfo();
                _item_1.appPackageName = _cursor.getString(_cursorIndexOfAppPackageName);
                _item_1.setGameId(_cursor.getString(_cursorIndexOfGameId));
                _item_1.appName = _cursor.getString(_cursorIndexOfAppName);
                _item_1.setIconPath(_cursor.getString(_cursorIndexOfIconPath));
                _item_1.downloadSource = _cursor.getString(_cursorIndexOfDownloadSource);
                _item_1.setVersionCode(_cursor.getInt(_cursorIndexOfVersionCode));
                _item_1.path = _cursor.getString(_cursorIndexOfPath);
                _item_1.gameType = _cursor.getString(_cursorIndexOfGameType);
                _item_1.downloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
                _item_1.downloadSubStatus = _cursor.getInt(_cursorIndexOfDownloadSubStatus);
                _item_1.downloadProress = _cursor.getInt(_cursorIndexOfDownloadProress);
                _item_1.setProcessProgress(_cursor.getInt(_cursorIndexOfProcessProgress));
                _item_1.appId = _cursor.getInt(_cursorIndexOfAppId);
                _item_1.yalp_type = _cursor.getInt(_cursorIndexOfYalpType);
                _item_1.yalpSplit = _cursor.getString(_cursorIndexOfYalpSplit);
                _item_1.yalpDelta = _cursor.getString(_cursorIndexOfYalpDelta);
                _item_1.mainObb = _cursor.getString(_cursorIndexOfMainObb);
                _item_1.patchObb = _cursor.getString(_cursorIndexOfPatchObb);
                _item_1.setOnline(_cursor.getInt(_cursorIndexOfOnline));
                _item_1.mainObbVer = _cursor.getInt(_cursorIndexOfMainObbVer);
                _item_1.patchObbVer = _cursor.getInt(_cursorIndexOfPatchObbVer);
                _item_1.currnetPos = _cursor.getLong(_cursorIndexOfCurrnetPos);
                _item_1.size = _cursor.getLong(_cursorIndexOfSize);
                _item_1.setDesc(_cursor.getString(_cursorIndexOfDesc));
                _item_1.setStar(_cursor.getDouble(_cursorIndexOfStar));
                _item_1.versionName = _cursor.getString(_cursorIndexOfVersionName);
                _item_1.shortcut_type = _cursor.getInt(_cursorIndexOfShortcutType);
                _item_1.download_special_source = _cursor.getInt(_cursorIndexOfDownloadSpecialSource);
                _item_1.setTogp(_cursor.getInt(_cursorIndexOfTogp));
                _item_1.market_install_local = _cursor.getInt(_cursorIndexOfMarketInstallLocal);
                _item_1.market_install_local_upload = _cursor.getInt(_cursorIndexOfMarketInstallLocalUpload);
                _item_1.apkFrom = _cursor.getInt(_cursorIndexOfApkFrom);
                _item_1.setAppOrGame(_cursor.getInt(_cursorIndexOfAppOrGame));
                _item_1.isWhite = _cursor.getInt(_cursorIndexOfIsWhite);
                _item_1.downloadButtonVisible = _cursor.getInt(_cursorIndexOfDownloadButtonVisible);
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfDownloadForUpdate);
                // download_for_update becomes true for any nonzero stored value.
                _item_1.downloadForUpdate = _tmp_2 != 0;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfHaveGpConfirmed);
                _item_1.haveGpConfirmed = _tmp_3 != 0;
                _item_1.setInstallFrom(_cursor.getInt(_cursorIndexOfInstallFrom));
                _item_1.last_install_from_gp = _cursor.getInt(_cursorIndexOfLastInstallFromGp);
                _item_1.appUpdateTime = _cursor.getString(_cursorIndexOfAppUpdateTime);
                _item_1.serverVc = _cursor.getInt(_cursorIndexOfServerVc);
                _item_1.fromPage = _cursor.getString(_cursorIndexOfFromPage);
                _item_1.fromPageArea = _cursor.getString(_cursorIndexOfFromPageArea);
                _item_1.fromPageAreaPosition = _cursor.getInt(_cursorIndexOfFromPageAreaPosition);
                _item_1.fromPageAreaPlacement = _cursor.getString(_cursorIndexOfFromPageAreaPlacement);
                _item_1.lastDownloadTime = _cursor.getLong(_cursorIndexOfLastDownloadTime);
                _item_1.lastPauseTime = _cursor.getLong(_cursorIndexOfLastPauseTime);
                _item_1.setInstallTime(_cursor.getLong(_cursorIndexOfInstallTime));
                _item_1.datafinder_game_id = _cursor.getString(_cursorIndexOfDatafinderGameId);
                _item_1.game_tag = _cursor.getString(_cursorIndexOfGameTag);
                _item_1.buttonText = _cursor.getString(_cursorIndexOfButtonText);
                _item_1.buttonStatus = _cursor.getInt(_cursorIndexOfButtonStatus);
                _item_1.webUrl = _cursor.getString(_cursorIndexOfWebUrl);
                _item_1.resourcesDownload = _cursor.getString(_cursorIndexOfResourcesDownload);
                _item_1.whenInstalledOpVc = _cursor.getInt(_cursorIndexOfWhenInstalledOpVc);
                _item_1.isLy = _cursor.getInt(_cursorIndexOfIsLy);
                _item_1.maxShowTimes = _cursor.getInt(_cursorIndexOfMaxShowTimes);
                final boolean _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfStream) != 0;
                // setStream receives the nonzero test on the stream column, as in the other reads.
                _item_1.setStream(_tmp_4);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            // The cursor is closed and the pooled query object released whether the loop finished
            // or a read threw.
            _statement.release();
        }
    }

    /**
     * LiveData form of getAppsByPkg: the same exact-match IN query, recomputed after changes to
     * apps while observed. The names are bound into the query object before this method returns,
     * so assigning new elements to pns afterwards does not change which rows the LiveData watches.
     */
    @Override
    public LiveData<List<GaltenorAppInfo>> getAppsLiveDataByPkg(final String... pns) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM apps WHERE package_name IN (");
        // pns.length throws NullPointerException for a null array; an empty array gives IN (), and
        // the LiveData then delivers empty lists.
        final int _inputSize = pns.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        // Sized for one argument per name and kept for the LiveData's lifetime, because every
        // recomputation reuses these bindings.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Binds names at indexes 1 to n in array order; a null element binds NULL and matches no
        // row.
        for (String _item : pns) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        // Every write to apps triggers a recomputation, even one that touches none of the
        // requested package names.
        return __db.getInvalidationTracker().createLiveData(new String[]{"apps"}, false, new Callable<List<GaltenorAppInfo>>() {
            @Override
            public List<GaltenorAppInfo> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false);
                try {
                    final int _cursorIndexOfAppPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
                    final int _cursorIndexOfGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
                    final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_path");
                    final int _cursorIndexOfDownloadSource = CursorUtil.getColumnIndexOrThrow(_cursor, "download_source");
                    final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "version_code");
                    final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "install_path");
                    final int _cursorIndexOfGameType = CursorUtil.getColumnIndexOrThrow(_cursor, "app_type");
                    final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
                    final int _cursorIndexOfDownloadSubStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_sub_status");
                    final int _cursorIndexOfDownloadProress = CursorUtil.getColumnIndexOrThrow(_cursor, "download_progress");
                    final int _cursorIndexOfProcessProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "process_progress");
                    final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "play_id");
                    final int _cursorIndexOfYalpType = CursorUtil.getColumnIndexOrThrow(_cursor, "play_type");
                    final int _cursorIndexOfYalpSplit = CursorUtil.getColumnIndexOrThrow(_cursor, "play_split");
                    final int _cursorIndexOfYalpDelta = CursorUtil.getColumnIndexOrThrow(_cursor, "play_delta");
                    final int _cursorIndexOfMainObb = CursorUtil.getColumnIndexOrThrow(_cursor, "main_obb");
                    final int _cursorIndexOfPatchObb = CursorUtil.getColumnIndexOrThrow(_cursor, "patch_obb");
                    final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "play_tag");
                    final int _cursorIndexOfMainObbVer = CursorUtil.getColumnIndexOrThrow(_cursor, "main_obb_version");
                    final int _cursorIndexOfPatchObbVer = CursorUtil.getColumnIndexOrThrow(_cursor, "patch_obb_version");
                    final int _cursorIndexOfCurrnetPos = CursorUtil.getColumnIndexOrThrow(_cursor, "download_position");
                    final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "download_size");
                    final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    final int _cursorIndexOfStar = CursorUtil.getColumnIndexOrThrow(_cursor, "score_star_num");
                    final int _cursorIndexOfVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "version_name");
                    final int _cursorIndexOfShortcutType = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcut_type");
                    final int _cursorIndexOfDownloadSpecialSource = CursorUtil.getColumnIndexOrThrow(_cursor, "download_special_source");
                    final int _cursorIndexOfTogp = CursorUtil.getColumnIndexOrThrow(_cursor, "google_play_mark");
                    final int _cursorIndexOfMarketInstallLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "market_install_local");
                    final int _cursorIndexOfMarketInstallLocalUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "market_install_local_upload");
                    final int _cursorIndexOfApkFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "apk_from");
                    final int _cursorIndexOfAppOrGame = CursorUtil.getColumnIndexOrThrow(_cursor, "app_or_game");
                    final int _cursorIndexOfIsWhite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_white");
                    final int _cursorIndexOfDownloadButtonVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "can_download");
                    final int _cursorIndexOfDownloadForUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "download_for_update");
                    final int _cursorIndexOfHaveGpConfirmed = CursorUtil.getColumnIndexOrThrow(_cursor, "have_gp_confirmed");
                    final int _cursorIndexOfInstallFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "install_from");
                    final int _cursorIndexOfLastInstallFromGp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_install_from_gp");
                    final int _cursorIndexOfAppUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "appUpdateTime");
                    final int _cursorIndexOfServerVc = CursorUtil.getColumnIndexOrThrow(_cursor, "serverVc");
                    final int _cursorIndexOfFromPage = CursorUtil.getColumnIndexOrThrow(_cursor, "fromPage");
                    final int _cursorIndexOfFromPageArea = CursorUtil.getColumnIndexOrThrow(_cursor, "fromPageArea");
                    final int _cursorIndexOfFromPageAreaPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "fromPageAreaPosition");
                    final int _cursorIndexOfFromPageAreaPlacement = CursorUtil.getColumnIndexOrThrow(_cursor, "fromPageAreaPlacement");
                    final int _cursorIndexOfLastDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadTime");
                    final int _cursorIndexOfLastPauseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPauseTime");
                    final int _cursorIndexOfInstallTime = CursorUtil.getColumnIndexOrThrow(_cursor, "installTime");
                    final int _cursorIndexOfDatafinderGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "datafinder_game_id");
                    final int _cursorIndexOfGameTag = CursorUtil.getColumnIndexOrThrow(_cursor, "game_tag");
                    final int _cursorIndexOfButtonText = CursorUtil.getColumnIndexOrThrow(_cursor, "buttonText");
                    final int _cursorIndexOfButtonStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "buttonStatus");
                    final int _cursorIndexOfWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "webUrl");
                    final int _cursorIndexOfResourcesDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "resourcesDownload");
                    final int _cursorIndexOfWhenInstalledOpVc = CursorUtil.getColumnIndexOrThrow(_cursor, "whenInstallOpVc");
                    final int _cursorIndexOfIsLy = CursorUtil.getColumnIndexOrThrow(_cursor, "isOpLy");
                    final int _cursorIndexOfMaxShowTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "max_show_times");
                    final int _cursorIndexOfStream = CursorUtil.getColumnIndexOrThrow(_cursor, "stream");
                    // A new list per computation, so earlier emitted lists are never changed in
                    // place.
                    final List<GaltenorAppInfo> _result = new ArrayList<GaltenorAppInfo>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final GaltenorAppInfo _item;
                        _item = new GaltenorAppInfo();
                        _item.appPackageName = _cursor.getString(_cursorIndexOfAppPackageName);
                        _item.setGameId(_cursor.getString(_cursorIndexOfGameId));
                        _item.appName = _cursor.getString(_cursorIndexOfAppName);
                        _item.setIconPath(_cursor.getString(_cursorIndexOfIconPath));
                        _item.downloadSource = _cursor.getString(_cursorIndexOfDownloadSource);
                        _item.setVersionCode(_cursor.getInt(_cursorIndexOfVersionCode));
                        _item.path = _cursor.getString(_cursorIndexOfPath);
                        _item.gameType = _cursor.getString(_cursorIndexOfGameType);
                        _item.downloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
                        _item.downloadSubStatus = _cursor.getInt(_cursorIndexOfDownloadSubStatus);
                        _item.downloadProress = _cursor.getInt(_cursorIndexOfDownloadProress);
                        _item.setProcessProgress(_cursor.getInt(_cursorIndexOfProcessProgress));
                        _item.appId = _cursor.getInt(_cursorIndexOfAppId);
                        _item.yalp_type = _cursor.getInt(_cursorIndexOfYalpType);
                        _item.yalpSplit = _cursor.getString(_cursorIndexOfYalpSplit);
                        _item.yalpDelta = _cursor.getString(_cursorIndexOfYalpDelta);
                        _item.mainObb = _cursor.getString(_cursorIndexOfMainObb);
                        _item.patchObb = _cursor.getString(_cursorIndexOfPatchObb);
                        _item.setOnline(_cursor.getInt(_cursorIndexOfOnline));
                        _item.mainObbVer = _cursor.getInt(_cursorIndexOfMainObbVer);
                        _item.patchObbVer = _cursor.getInt(_cursorIndexOfPatchObbVer);
                        _item.currnetPos = _cursor.getLong(_cursorIndexOfCurrnetPos);
                        _item.size = _cursor.getLong(_cursorIndexOfSize);
                        _item.setDesc(_cursor.getString(_cursorIndexOfDesc));
                        _item.setStar(_cursor.getDouble(_cursorIndexOfStar));
                        _item.versionName = _cursor.getString(_cursorIndexOfVersionName);
                        _item.shortcut_type = _cursor.getInt(_cursorIndexOfShortcutType);
                        _item.download_special_source = _cursor.getInt(_cursorIndexOfDownloadSpecialSource);
                        _item.setTogp(_cursor.getInt(_cursorIndexOfTogp));
                        _item.market_install_local = _cursor.getInt(_cursorIndexOfMarketInstallLocal);
                        _item.market_install_local_upload = _cursor.getInt(_cursorIndexOfMarketInstallLocalUpload);
                        _item.apkFrom = _cursor.getInt(_cursorIndexOfApkFrom);
                        _item.setAppOrGame(_cursor.getInt(_cursorIndexOfAppOrGame));
                        _item.isWhite = _cursor.getInt(_cursorIndexOfIsWhite);
                        _item.downloadButtonVisible = _cursor.getInt(_cursorIndexOfDownloadButtonVisible);
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfDownloadForUpdate);
                        // download_for_update and have_gp_confirmed turn back into booleans by the
                        // nonzero test before being set.
                        _item.downloadForUpdate = _tmp_2 != 0;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfHaveGpConfirmed);
                        _item.haveGpConfirmed = _tmp_3 != 0;
                        _item.setInstallFrom(_cursor.getInt(_cursorIndexOfInstallFrom));
                        _item.last_install_from_gp = _cursor.getInt(_cursorIndexOfLastInstallFromGp);
                        _item.appUpdateTime = _cursor.getString(_cursorIndexOfAppUpdateTime);
                        _item.serverVc = _cursor.getInt(_cursorIndexOfServerVc);
                        _item.fromPage = _cursor.getString(_cursorIndexOfFromPage);
                        _item.fromPageArea = _cursor.getString(_cursorIndexOfFromPageArea);
                        _item.fromPageAreaPosition = _cursor.getInt(_cursorIndexOfFromPageAreaPosition);
                        _item.fromPageAreaPlacement = _cursor.getString(_cursorIndexOfFromPageAreaPlacement);
                        _item.lastDownloadTime = _cursor.getLong(_cursorIndexOfLastDownloadTime);
                        _item.lastPauseTime = _cursor.getLong(_cursorIndexOfLastPauseTime);
                        _item.setInstallTime(_cursor.getLong(_cursorIndexOfInstallTime));
                        _item.datafinder_game_id = _cursor.getString(_cursorIndexOfDatafinderGameId);
                        _item.game_tag = _cursor.getString(_cursorIndexOfGameTag);
                        _item.buttonText = _cursor.getString(_cursorIndexOfButtonText);
                        _item.buttonStatus = _cursor.getInt(_cursorIndexOfButtonStatus);
                        _item.webUrl = _cursor.getString(_cursorIndexOfWebUrl);
                        _item.resourcesDownload = _cursor.getString(_cursorIndexOfResourcesDownload);
                        _item.whenInstalledOpVc = _cursor.getInt(_cursorIndexOfWhenInstalledOpVc);
                        _item.isLy = _cursor.getInt(_cursorIndexOfIsLy);
                        _item.maxShowTimes = _cursor.getInt(_cursorIndexOfMaxShowTimes);
                        final boolean _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfStream) != 0;
                        _item.setStream(_tmp_4);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closes only the cursor; the statement must survive for the next
                    // recomputation.
                    _cursor.close();
                }
            }

            // Returns the statement to the pool when this Callable is finalized, after the
            // LiveData holding it can no longer be reached.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Reads all rows sorted by installTime, largest first: rows with 300, 100 and 200 come back as
     * 300, 200, 100. Rows with equal installTime have no fixed order between them, and an empty
     * table gives an empty list.
     */
    @Override
    public List<GaltenorAppInfo> getAppsOrderByInstallTime() {
        // desc puts the largest installTime first; the sort runs in SQLite before any row is read
        // here.
        final String _sql = "SELECT * FROM apps order by installTime desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // Runs on the caller's thread like getApps, after the same check against Room suspending
        // transactions.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            // Column order in the cursor does not matter, because every value is read through the
            // index found by name here.
            final int _cursorIndexOfAppPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
            final int _cursorIndexOfGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
            final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_path");
            final int _cursorIndexOfDownloadSource = CursorUtil.getColumnIndexOrThrow(_cursor, "download_source");
            final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "version_code");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "install_path");
            final int _cursorIndexOfGameType = CursorUtil.getColumnIndexOrThrow(_cursor, "app_type");
            final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
            final int _cursorIndexOfDownloadSubStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_sub_status");
            final int _cursorIndexOfDownloadProress = CursorUtil.getColumnIndexOrThrow(_cursor, "download_progress");
            final int _cursorIndexOfProcessProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "process_progress");
            final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "play_id");
            final int _cursorIndexOfYalpType = CursorUtil.getColumnIndexOrThrow(_cursor, "play_type");
            final int _cursorIndexOfYalpSplit = CursorUtil.getColumnIndexOrThrow(_cursor, "play_split");
            final int _cursorIndexOfYalpDelta = CursorUtil.getColumnIndexOrThrow(_cursor, "play_delta");
            final int _cursorIndexOfMainObb = CursorUtil.getColumnIndexOrThrow(_cursor, "main_obb");
            final int _cursorIndexOfPatchObb = CursorUtil.getColumnIndexOrThrow(_cursor, "patch_obb");
            final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "play_tag");
            final int _cursorIndexOfMainObbVer = CursorUtil.getColumnIndexOrThrow(_cursor, "main_obb_version");
            final int _cursorIndexOfPatchObbVer = CursorUtil.getColumnIndexOrThrow(_cursor, "patch_obb_version");
            final int _cursorIndexOfCurrnetPos = CursorUtil.getColumnIndexOrThrow(_cursor, "download_position");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "download_size");
            final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfStar = CursorUtil.getColumnIndexOrThrow(_cursor, "score_star_num");
            final int _cursorIndexOfVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "version_name");
            final int _cursorIndexOfShortcutType = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcut_type");
            final int _cursorIndexOfDownloadSpecialSource = CursorUtil.getColumnIndexOrThrow(_cursor, "download_special_source");
            final int _cursorIndexOfTogp = CursorUtil.getColumnIndexOrThrow(_cursor, "google_play_mark");
            final int _cursorIndexOfMarketInstallLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "market_install_local");
            final int _cursorIndexOfMarketInstallLocalUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "market_install_local_upload");
            final int _cursorIndexOfApkFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "apk_from");
            final int _cursorIndexOfAppOrGame = CursorUtil.getColumnIndexOrThrow(_cursor, "app_or_game");
            final int _cursorIndexOfIsWhite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_white");
            final int _cursorIndexOfDownloadButtonVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "can_download");
            final int _cursorIndexOfDownloadForUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "download_for_update");
            final int _cursorIndexOfHaveGpConfirmed = CursorUtil.getColumnIndexOrThrow(_cursor, "have_gp_confirmed");
            final int _cursorIndexOfInstallFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "install_from");
            final int _cursorIndexOfLastInstallFromGp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_install_from_gp");
            final int _cursorIndexOfAppUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "appUpdateTime");
            final int _cursorIndexOfServerVc = CursorUtil.getColumnIndexOrThrow(_cursor, "serverVc");
            final int _cursorIndexOfFromPage = CursorUtil.getColumnIndexOrThrow(_cursor, "fromPage");
            final int _cursorIndexOfFromPageArea = CursorUtil.getColumnIndexOrThrow(_cursor, "fromPageArea");
            final int _cursorIndexOfFromPageAreaPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "fromPageAreaPosition");
            final int _cursorIndexOfFromPageAreaPlacement = CursorUtil.getColumnIndexOrThrow(_cursor, "fromPageAreaPlacement");
            final int _cursorIndexOfLastDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadTime");
            final int _cursorIndexOfLastPauseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPauseTime");
            final int _cursorIndexOfInstallTime = CursorUtil.getColumnIndexOrThrow(_cursor, "installTime");
            final int _cursorIndexOfDatafinderGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "datafinder_game_id");
            final int _cursorIndexOfGameTag = CursorUtil.getColumnIndexOrThrow(_cursor, "game_tag");
            final int _cursorIndexOfButtonText = CursorUtil.getColumnIndexOrThrow(_cursor, "buttonText");
            final int _cursorIndexOfButtonStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "buttonStatus");
            final int _cursorIndexOfWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "webUrl");
            final int _cursorIndexOfResourcesDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "resourcesDownload");
            final int _cursorIndexOfWhenInstalledOpVc = CursorUtil.getColumnIndexOrThrow(_cursor, "whenInstallOpVc");
            final int _cursorIndexOfIsLy = CursorUtil.getColumnIndexOrThrow(_cursor, "isOpLy");
            final int _cursorIndexOfMaxShowTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "max_show_times");
            final int _cursorIndexOfStream = CursorUtil.getColumnIndexOrThrow(_cursor, "stream");
            // The list keeps the cursor's order, so the element at position 0 holds the largest
            // installTime.
            final List<GaltenorAppInfo> _result = new ArrayList<GaltenorAppInfo>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final GaltenorAppInfo _item;
                _item = new GaltenorAppInfo();
                _item.appPackageName = _cursor.getString(_cursorIndexOfAppPackageName);
                _item.setGameId(_cursor.getString(_cursorIndexOfGameId));
                _item.appName = _cursor.getString(_cursorIndexOfAppName);
                _item.setIconPath(_cursor.getString(_cursorIndexOfIconPath));
                _item.downloadSource = _cursor.getString(_cursorIndexOfDownloadSource);
                _item.setVersionCode(_cursor.getInt(_cursorIndexOfVersionCode));
                _item.path = _cursor.getString(_cursorIndexOfPath);
                _item.gameType = _cursor.getString(_cursorIndexOfGameType);
                _item.downloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
                _item.downloadSubStatus = _cursor.getInt(_cursorIndexOfDownloadSubStatus);
                _item.downloadProress = _cursor.getInt(_cursorIndexOfDownloadProress);
                _item.setProcessProgress(_cursor.getInt(_cursorIndexOfProcessProgress));
                _item.appId = _cursor.getInt(_cursorIndexOfAppId);
                _item.yalp_type = _cursor.getInt(_cursorIndexOfYalpType);
                _item.yalpSplit = _cursor.getString(_cursorIndexOfYalpSplit);
                _item.yalpDelta = _cursor.getString(_cursorIndexOfYalpDelta);
                _item.mainObb = _cursor.getString(_cursorIndexOfMainObb);
                _item.patchObb = _cursor.getString(_cursorIndexOfPatchObb);
                _item.setOnline(_cursor.getInt(_cursorIndexOfOnline));
                _item.mainObbVer = _cursor.getInt(_cursorIndexOfMainObbVer);
                _item.patchObbVer = _cursor.getInt(_cursorIndexOfPatchObbVer);
                _item.currnetPos = _cursor.getLong(_cursorIndexOfCurrnetPos);
                _item.size = _cursor.getLong(_cursorIndexOfSize);
                _item.setDesc(_cursor.getString(_cursorIndexOfDesc));
                _item.setStar(_cursor.getDouble(_cursorIndexOfStar));
                _item.versionName = _cursor.getString(_cursorIndexOfVersionName);
                _item.shortcut_type = _cursor.getInt(_cursorIndexOfShortcutType);
                _item.download_special_source = _cursor.getInt(_cursorIndexOfDownloadSpecialSource);
                _item.setTogp(_cursor.getInt(_cursorIndexOfTogp));
                _item.market_install_local = _cursor.getInt(_cursorIndexOfMarketInstallLocal);
                _item.market_install_local_upload = _cursor.getInt(_cursorIndexOfMarketInstallLocalUpload);
                _item.apkFrom = _cursor.getInt(_cursorIndexOfApkFrom);
                _item.setAppOrGame(_cursor.getInt(_cursorIndexOfAppOrGame));
                _item.isWhite = _cursor.getInt(_cursorIndexOfIsWhite);
                _item.downloadButtonVisible = _cursor.getInt(_cursorIndexOfDownloadButtonVisible);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfDownloadForUpdate);
                // Any nonzero stored value in download_for_update reads back as true.
                _item.downloadForUpdate = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfHaveGpConfirmed);
                _item.haveGpConfirmed = _tmp_1 != 0;
                _item.setInstallFrom(_cursor.getInt(_cursorIndexOfInstallFrom));
                _item.last_install_from_gp = _cursor.getInt(_cursorIndexOfLastInstallFromGp);
                _item.appUpdateTime = _cursor.getString(_cursorIndexOfAppUpdateTime);
                _item.serverVc = _cursor.getInt(_cursorIndexOfServerVc);
                _item.fromPage = _cursor.getString(_cursorIndexOfFromPage);
                _item.fromPageArea = _cursor.getString(_cursorIndexOfFromPageArea);
                _item.fromPageAreaPosition = _cursor.getInt(_cursorIndexOfFromPageAreaPosition);
                _item.fromPageAreaPlacement = _cursor.getString(_cursorIndexOfFromPageAreaPlacement);
                _item.lastDownloadTime = _cursor.getLong(_cursorIndexOfLastDownloadTime);
                _item.lastPauseTime = _cursor.getLong(_cursorIndexOfLastPauseTime);
                // The sort key is restored through setInstallTime, so each object carries the
                // installTime value its row was sorted by.
                _item.setInstallTime(_cursor.getLong(_cursorIndexOfInstallTime));
                _item.datafinder_game_id = _cursor.getString(_cursorIndexOfDatafinderGameId);
                _item.game_tag = _cursor.getString(_cursorIndexOfGameTag);
                _item.buttonText = _cursor.getString(_cursorIndexOfButtonText);
                _item.buttonStatus = _cursor.getInt(_cursorIndexOfButtonStatus);
                _item.webUrl = _cursor.getString(_cursorIndexOfWebUrl);
                _item.resourcesDownload = _cursor.getString(_cursorIndexOfResourcesDownload);
                _item.whenInstalledOpVc = _cursor.getInt(_cursorIndexOfWhenInstalledOpVc);
                _item.isLy = _cursor.getInt(_cursorIndexOfIsLy);
                _item.maxShowTimes = _cursor.getInt(_cursorIndexOfMaxShowTimes);
                final boolean _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfStream) != 0;
                _item.setStream(_tmp_2);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query object released even when a column lookup throws
            // partway through.
            _cursor.close();
            _statement.release();
        }
    }
}
