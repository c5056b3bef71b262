/*
 * Defines the SQLite schema for thirteen tables of app, game, download, language-package and
 * start-page records, and connects that schema to Room's open, migration, invalidation and clear
 * routines. When the database is opened, Room's open helper calls back into the delegate built in
 * createOpenHelper. It runs createAllTables for a new file, validateMigration after migrations
 * have run, and onOpen to record the connection and start change tracking. The create, drop,
 * validate, tracker and clear lists must all name the same thirteen tables, because each routine
 * touches only the tables it lists. DAO objects are built lazily and at most once per database
 * object, using double-checked locking on volatile fields.
 */
package com.galtenor.kxqp.gs_acc.database.appdao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.galtenor.kxqp.gs_acc.database.DeleteAppInfoDao;
import com.galtenor.kxqp.gs_acc.database.DeleteAppInfoDao_Impl;
import com.galtenor.kxqp.gs_acc.database.StartPageNativeDao;
import com.galtenor.kxqp.gs_acc.database.StartPageNativeDao_Impl;
import com.galtenor.kxqp.gs_acc.database.WebDownBeanDao;
import com.galtenor.kxqp.gs_acc.database.WebDownBeanDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Unchecked-cast warnings are suppressed for the whole class. Each DAO accessor below returns the
 * same instance on every call made on the same database object.
 */
@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Lazily set cache for appDao(). It is volatile so that a thread reading it outside the lock
   * sees a fully constructed object published by another thread. Every DAO field below follows the
   * same pattern: null until its accessor first runs, then fixed for the life of this object.
   */
  private volatile AppDao _appDao;

  private volatile AppExtraDao _appExtraDao;

  private volatile GameDao _gameDao;

  private volatile AppNativeGameTypeDao _appNativeGameTypeDao;

  private volatile AppNativeInfoDao _appNativeInfoDao;

  private volatile AppNativeImportWhiteGameDao _appNativeImportWhiteGameDao;

  /**
   * Its type is imported from the parent database package rather than this one. The same is true
   * of the web download and start-page DAO fields.
   */
  private volatile DeleteAppInfoDao _deleteAppInfoDao;

  private volatile AppBuyDao _appBuyDao;

  private volatile AppLocalInfoDao _appLocalInfoDao;

  private volatile AppStartedDao _appStartedDao;

  private volatile WebDownBeanDao _webDownBeanDao;

  private volatile StartPageNativeDao _startPageNativeDao;

  /**
   * Builds the SupportSQLiteOpenHelper that Room uses for every connection. It wraps the schema
   * delegate in a RoomOpenHelper, then asks the configured factory to create a helper with that
   * wrapper as its callback. Room invokes the delegate methods below as the underlying helper
   * reports create, upgrade and open events.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(
      androidx.room.DatabaseConfiguration configuration) {
    // The integer handed to the delegate is the schema version Room compares with the version
    // stored in the file to decide whether to create, migrate or just open. Any change to a CREATE
    // statement or to a validation block must keep the two in step, or opening an existing file
    // throws from validateMigration.
    final androidx.room.RoomOpenHelper _openHelper = new androidx.room.RoomOpenHelper(configuration, new androidx.room.RoomOpenHelper.Delegate(77) {
      // Runs only when the file has no schema yet, or after dropAllTables when destructive
      // fallback is allowed. Every statement uses IF NOT EXISTS, so calling it on a file that
      // already has some of these tables leaves those tables untouched instead of failing.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Keyed by package_name, so there is at most one row per package and inserting a second
        // row for the same package collides on the key. Each NOT NULL here must match a true
        // notNull flag in the apps validation block, for example version_code INTEGER NOT NULL
        // against ("version_code", "INTEGER", true, 0).
        _db.execSQL("CREATE TABLE IF NOT EXISTS `apps` (`package_name` TEXT NOT NULL, `id` TEXT, `app_name` TEXT, `icon_path` TEXT, `download_source` TEXT, `version_code` INTEGER NOT NULL, `install_path` TEXT, `app_type` TEXT, `download_status` INTEGER NOT NULL, `download_sub_status` INTEGER NOT NULL, `download_progress` INTEGER NOT NULL, `process_progress` INTEGER NOT NULL, `play_id` INTEGER NOT NULL, `play_type` INTEGER NOT NULL, `play_split` TEXT, `play_delta` TEXT, `main_obb` TEXT, `patch_obb` TEXT, `play_tag` INTEGER NOT NULL, `main_obb_version` INTEGER NOT NULL, `patch_obb_version` INTEGER NOT NULL, `download_position` INTEGER NOT NULL, `download_size` INTEGER NOT NULL, `description` TEXT, `score_star_num` REAL NOT NULL, `version_name` TEXT, `shortcut_type` INTEGER NOT NULL, `download_special_source` INTEGER NOT NULL, `google_play_mark` INTEGER NOT NULL, `market_install_local` INTEGER NOT NULL, `market_install_local_upload` INTEGER NOT NULL, `apk_from` INTEGER NOT NULL, `app_or_game` INTEGER NOT NULL, `is_white` INTEGER NOT NULL, `can_download` INTEGER NOT NULL, `download_for_update` INTEGER NOT NULL, `have_gp_confirmed` INTEGER NOT NULL, `install_from` INTEGER NOT NULL, `last_install_from_gp` INTEGER NOT NULL, `appUpdateTime` TEXT, `serverVc` INTEGER NOT NULL, `fromPage` TEXT, `fromPageArea` TEXT, `fromPageAreaPosition` INTEGER NOT NULL, `fromPageAreaPlacement` TEXT, `lastDownloadTime` INTEGER NOT NULL, `lastPauseTime` INTEGER NOT NULL, `installTime` INTEGER NOT NULL, `datafinder_game_id` TEXT, `game_tag` TEXT, `buttonText` TEXT, `buttonStatus` INTEGER NOT NULL, `webUrl` TEXT, `resourcesDownload` TEXT, `whenInstallOpVc` INTEGER NOT NULL, `isOpLy` INTEGER NOT NULL, `max_show_times` INTEGER NOT NULL, `stream` INTEGER NOT NULL, PRIMARY KEY(`package_name`))");
        // Also keyed by package_name, so it holds at most one row per package, alongside apps.
        // Nothing in this schema links the two tables by a foreign key, so deleting from one
        // leaves the other unchanged.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `apps_extra` (`package_name` TEXT NOT NULL, `game_type` TEXT, `incompatible_list` TEXT, `apkname` TEXT, `start_pos_title` TEXT, `start_pos_content` TEXT, `start_pos` INTEGER NOT NULL, `resources` TEXT, `depend_64` INTEGER NOT NULL, `base_apk_md5` TEXT, `uid` INTEGER NOT NULL, `install_path` TEXT, `obb_info_json` TEXT, `low_gms` INTEGER NOT NULL, `position_flag` INTEGER NOT NULL, `install_state` INTEGER NOT NULL, `lastInstall_path` TEXT, `cpu` INTEGER NOT NULL, `gms` INTEGER NOT NULL, `area` TEXT, `gacc` INTEGER NOT NULL, `extra` TEXT, `text_feature` TEXT, `proxy_area` TEXT, `permissions` TEXT, `is_zlock` INTEGER NOT NULL, `virtual_order` TEXT, `accelerate` INTEGER NOT NULL, `migrate_source` INTEGER NOT NULL, `d_area` TEXT, `server_control_install_position` INTEGER NOT NULL, `vm_android_id` INTEGER NOT NULL, `black_list_ip` TEXT, `x_area` TEXT, `locale` TEXT, `imsi` TEXT, `dual_channel` TEXT, `acc_detect_switch` INTEGER NOT NULL, `game_service` INTEGER NOT NULL, `support_change_language` INTEGER NOT NULL, `change_language_notice` TEXT, `support_screen_trans` INTEGER NOT NULL, `proxy_config_option` INTEGER NOT NULL, `use_op_res` INTEGER NOT NULL, `network_config` TEXT, `screen_trans_from` TEXT, `isolated_pkgs` TEXT, `ss_param` TEXT, `is_guide_otherpkg` INTEGER NOT NULL, `sandbox` INTEGER NOT NULL, `fitMinVc` INTEGER NOT NULL, `aclPkg` TEXT, `import_type` TEXT, `game_property_type` TEXT, `is_check_crash` INTEGER NOT NULL, `installFlag` INTEGER NOT NULL, `piracyController` TEXT, `tagFlag` INTEGER NOT NULL, `udpBypass` INTEGER NOT NULL, `runType` INTEGER NOT NULL, PRIMARY KEY(`package_name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `apps_native_game_type` (`package_name` TEXT NOT NULL, `gameType` INTEGER NOT NULL, `attr` INTEGER NOT NULL, `attr2` TEXT, `accelerate` INTEGER NOT NULL, PRIMARY KEY(`package_name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `apps_native_info` (`package_name` TEXT NOT NULL, `version_code` INTEGER NOT NULL, `file_path` TEXT, PRIMARY KEY(`package_name`))");
        // Holds the same 26 columns, in the same order, as the first 26 of start_page_native_game.
        // The only difference is that the start-page table adds crash_app. A column change made to
        // one of the two is not applied to the other.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `apps_native_white_game` (`package_name` TEXT NOT NULL, `version_code` INTEGER NOT NULL, `is_white` INTEGER NOT NULL, `app_name` TEXT, `icon_path` TEXT, `is_recommend` INTEGER NOT NULL, `size` INTEGER NOT NULL, `apkFrom` INTEGER NOT NULL, `lowgms` INTEGER NOT NULL, `status` INTEGER NOT NULL, `market_install_local` INTEGER NOT NULL, `auto_import` INTEGER NOT NULL, `is_show` INTEGER NOT NULL, `free` INTEGER NOT NULL, `has_third_domin` INTEGER NOT NULL, `download_button_visible` INTEGER NOT NULL, `subscribe` INTEGER NOT NULL, `is_local_exist` INTEGER NOT NULL, `appUpdateTime` TEXT, `datafinder_game_id` TEXT, `serverVc` INTEGER NOT NULL, `max_show_times` INTEGER NOT NULL, `seat` INTEGER NOT NULL, `buttonText` TEXT, `buttonStatus` INTEGER NOT NULL, `webUrl` TEXT, PRIMARY KEY(`package_name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `apps_delete_app` (`package_name` TEXT NOT NULL, `app_name` TEXT, `is_recommend` INTEGER NOT NULL, `icon_path` TEXT, `install_path` TEXT, `type` INTEGER NOT NULL, PRIMARY KEY(`package_name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `apps_p_list` (`package_name` TEXT NOT NULL, `detail` TEXT, PRIMARY KEY(`package_name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `apps_local_info` (`package_name` TEXT NOT NULL, `app_name` TEXT, PRIMARY KEY(`package_name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `apps_started_info` (`package_name` TEXT NOT NULL, `app_name` TEXT, `start_time` INTEGER NOT NULL, `start_count` INTEGER NOT NULL, `app_from` INTEGER NOT NULL, `app_or_game` INTEGER NOT NULL, PRIMARY KEY(`package_name`))");
        // The only table keyed by an INTEGER column, download_id, rather than a package name text
        // column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `web_downbeans_info` (`download_id` INTEGER NOT NULL, `size` INTEGER NOT NULL, `url` TEXT, `from_server_download_pkg` TEXT, `banner_id` TEXT, PRIMARY KEY(`download_id`))");
        // The key column here is packageName in camel case, not package_name. Queries and the
        // validation block must use this exact spelling.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `apps_language_package_info` (`packageName` TEXT NOT NULL, `path` TEXT, `language_type` INTEGER NOT NULL, `download_status` INTEGER NOT NULL, `download_progress` INTEGER NOT NULL, `download_position` INTEGER NOT NULL, `download_size` INTEGER NOT NULL, `language_version` INTEGER NOT NULL, PRIMARY KEY(`packageName`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `start_page_native_game` (`package_name` TEXT NOT NULL, `version_code` INTEGER NOT NULL, `is_white` INTEGER NOT NULL, `app_name` TEXT, `icon_path` TEXT, `is_recommend` INTEGER NOT NULL, `size` INTEGER NOT NULL, `apkFrom` INTEGER NOT NULL, `lowgms` INTEGER NOT NULL, `status` INTEGER NOT NULL, `market_install_local` INTEGER NOT NULL, `auto_import` INTEGER NOT NULL, `is_show` INTEGER NOT NULL, `free` INTEGER NOT NULL, `has_third_domin` INTEGER NOT NULL, `download_button_visible` INTEGER NOT NULL, `subscribe` INTEGER NOT NULL, `is_local_exist` INTEGER NOT NULL, `appUpdateTime` TEXT, `datafinder_game_id` TEXT, `serverVc` INTEGER NOT NULL, `max_show_times` INTEGER NOT NULL, `seat` INTEGER NOT NULL, `buttonText` TEXT, `buttonStatus` INTEGER NOT NULL, `webUrl` TEXT, `crash_app` INTEGER NOT NULL, PRIMARY KEY(`package_name`))");
        // Keyed by apk_pkg. apk_name is NOT NULL here and must stay notNull true in the games
        // validation block.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `games` (`apk_pkg` TEXT NOT NULL, `game_id` INTEGER NOT NULL, `apk_name` TEXT NOT NULL, `game_type` INTEGER NOT NULL, PRIMARY KEY(`apk_pkg`))");
        // Room's bookkeeping table. It holds a single row whose identity hash is checked against
        // the hashes passed to RoomOpenHelper each time the file is opened.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Uses INSERT OR REPLACE so that recreating tables overwrites the row with id 42 instead
        // of failing on the key. The string written here is the same one passed as the first hash
        // argument after the delegate; if the two differ, the identity check on open throws.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fdcbbb020623fb59ba87ce417a2fe6dd')");
      }

      // Used by Room when it falls back to a destructive rebuild; createAllTables then runs again.
      // It drops all thirteen schema tables, but not room_master_table, whose row is replaced when
      // the tables are recreated.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `apps`");
        _db.execSQL("DROP TABLE IF EXISTS `apps_extra`");
        _db.execSQL("DROP TABLE IF EXISTS `apps_native_game_type`");
        _db.execSQL("DROP TABLE IF EXISTS `apps_native_info`");
        _db.execSQL("DROP TABLE IF EXISTS `apps_native_white_game`");
        _db.execSQL("DROP TABLE IF EXISTS `apps_delete_app`");
        _db.execSQL("DROP TABLE IF EXISTS `apps_p_list`");
        _db.execSQL("DROP TABLE IF EXISTS `apps_local_info`");
        _db.execSQL("DROP TABLE IF EXISTS `apps_started_info`");
        _db.execSQL("DROP TABLE IF EXISTS `web_downbeans_info`");
        _db.execSQL("DROP TABLE IF EXISTS `apps_language_package_info`");
        _db.execSQL("DROP TABLE IF EXISTS `start_page_native_game`");
        _db.execSQL("DROP TABLE IF EXISTS `games`");
      }

      // Runs after the tables are first created. It forwards the event, in registration order, to
      // any callbacks added when the database was built.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks stays null when no callback was registered, so the null check skips the loop
        // instead of throwing.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, including the first open after creation or migration.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Records the connection so that later base-class work on the database uses this
        // connection.
        mDatabase = _db;
        // Sets up the invalidation tracker's bookkeeping on this connection before callbacks run.
        // Observers of the tracked tables depend on this step to receive change notices.
        internalInitInvalidationTracker(_db);
        // User callbacks run last, so any queries they make see a database that is fully set up
        // and tracked.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before any migration step. It drops the sync triggers Room keeps for full-text tables
      // so that migrations can alter tables freely. None of the tables created above is a virtual
      // full-text table.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Runs after migrations. For each table it builds the expected shape, reads the real shape
      // from the file with TableInfo.read, and throws IllegalStateException at the first mismatch.
      // The error message prints both the expected and the found shape. Tables are checked in the
      // order they are created, so only the first broken table is reported.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The capacity is a sizing hint equal to the 58 columns that follow. HashMap rounds it up
        // to a table of 64 with a threshold of 48, so the 49th put triggers one resize to 128;
        // this costs a little time but does not affect correctness.
        final HashMap<String, TableInfo.Column> _columnsApps = new HashMap<String, TableInfo.Column>(58);
        // The arguments are column name, declared type, notNull, and the column's position in the
        // primary key: 1 for the single key column and 0 for all others. They must match the
        // CREATE statement, so TEXT NOT NULL plus PRIMARY KEY(package_name) gives ("TEXT", true,
        // 1).
        _columnsApps.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 1));
        _columnsApps.put("id", new TableInfo.Column("id", "TEXT", false, 0));
        _columnsApps.put("app_name", new TableInfo.Column("app_name", "TEXT", false, 0));
        _columnsApps.put("icon_path", new TableInfo.Column("icon_path", "TEXT", false, 0));
        _columnsApps.put("download_source", new TableInfo.Column("download_source", "TEXT", false, 0));
        _columnsApps.put("version_code", new TableInfo.Column("version_code", "INTEGER", true, 0));
        _columnsApps.put("install_path", new TableInfo.Column("install_path", "TEXT", false, 0));
        _columnsApps.put("app_type", new TableInfo.Column("app_type", "TEXT", false, 0));
        _columnsApps.put("download_status", new TableInfo.Column("download_status", "INTEGER", true, 0));
        _columnsApps.put("download_sub_status", new TableInfo.Column("download_sub_status", "INTEGER", true, 0));
        _columnsApps.put("download_progress", new TableInfo.Column("download_progress", "INTEGER", true, 0));
        _columnsApps.put("process_progress", new TableInfo.Column("process_progress", "INTEGER", true, 0));
        _columnsApps.put("play_id", new TableInfo.Column("play_id", "INTEGER", true, 0));
        _columnsApps.put("play_type", new TableInfo.Column("play_type", "INTEGER", true, 0));
        _columnsApps.put("play_split", new TableInfo.Column("play_split", "TEXT", false, 0));
        _columnsApps.put("play_delta", new TableInfo.Column("play_delta", "TEXT", false, 0));
        _columnsApps.put("main_obb", new TableInfo.Column("main_obb", "TEXT", false, 0));
        _columnsApps.put("patch_obb", new TableInfo.Column("patch_obb", "TEXT", false, 0));
        _columnsApps.put("play_tag", new TableInfo.Column("play_tag", "INTEGER", true, 0));
        _columnsApps.put("main_obb_version", new TableInfo.Column("main_obb_version", "INTEGER", true, 0));
        _columnsApps.put("patch_obb_version", new TableInfo.Column("patch_obb_version", "INTEGER", true, 0));
        _columnsApps.put("download_position", new TableInfo.Column("download_position", "INTEGER", true, 0));
        _columnsApps.put("download_size", new TableInfo.Column("download_size", "INTEGER", true, 0));
        _columnsApps.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsApps.put("score_star_num", new TableInfo.Column("score_star_num", "REAL", true, 0));
        _columnsApps.put("version_name", new TableInfo.Column("version_name", "TEXT", false, 0));
        _columnsApps.put("shortcut_type", new TableInfo.Column("shortcut_type", "INTEGER", true, 0));
        _columnsApps.put("download_special_source", new TableInfo.Column("download_special_source", "INTEGER", true, 0));
        _columnsApps.put("google_play_mark", new TableInfo.Column("google_play_mark", "INTEGER", true, 0));
        _columnsApps.put("market_install_local", new TableInfo.Column("market_install_local", "INTEGER", true, 0));
        _columnsApps.put("market_install_local_upload", new TableInfo.Column("market_install_local_upload", "INTEGER", true, 0));
        _columnsApps.put("apk_from", new TableInfo.Column("apk_from", "INTEGER", true, 0));
        _columnsApps.put("app_or_game", new TableInfo.Column("app_or_game", "INTEGER", true, 0));
        _columnsApps.put("is_white", new TableInfo.Column("is_white", "INTEGER", true, 0));
        _columnsApps.put("can_download", new TableInfo.Column("can_download", "INTEGER", true, 0));
        _columnsApps.put("download_for_update", new TableInfo.Column("download_for_update", "INTEGER", true, 0));
        _columnsApps.put("have_gp_confirmed", new TableInfo.Column("have_gp_confirmed", "INTEGER", true, 0));
        _columnsApps.put("install_from", new TableInfo.Column("install_from", "INTEGER", true, 0));
        _columnsApps.put("last_install_from_gp", new TableInfo.Column("last_install_from_gp", "INTEGER", true, 0));
        _columnsApps.put("appUpdateTime", new TableInfo.Column("appUpdateTime", "TEXT", false, 0));
        _columnsApps.put("serverVc", new TableInfo.Column("serverVc", "INTEGER", true, 0));
        _columnsApps.put("fromPage", new TableInfo.Column("fromPage", "TEXT", false, 0));
        _columnsApps.put("fromPageArea", new TableInfo.Column("fromPageArea", "TEXT", false, 0));
        _columnsApps.put("fromPageAreaPosition", new TableInfo.Column("fromPageAreaPosition", "INTEGER", true, 0));
        _columnsApps.put("fromPageAreaPlacement", new TableInfo.Column("fromPageAreaPlacement", "TEXT", false, 0));
        _columnsApps.put("lastDownloadTime", new TableInfo.Column("lastDownloadTime", "INTEGER", true, 0));
        _columnsApps.put("lastPauseTime", new TableInfo.Column("lastPauseTime", "INTEGER", true, 0));
        _columnsApps.put("installTime", new TableInfo.Column("installTime", "INTEGER", true, 0));
        _columnsApps.put("datafinder_game_id", new TableInfo.Column("datafinder_game_id", "TEXT", false, 0));
        _columnsApps.put("game_tag", new TableInfo.Column("game_tag", "TEXT", false, 0));
        _columnsApps.put("buttonText", new TableInfo.Column("buttonText", "TEXT", false, 0));
        _columnsApps.put("buttonStatus", new TableInfo.Column("buttonStatus", "INTEGER", true, 0));
        _columnsApps.put("webUrl", new TableInfo.Column("webUrl", "TEXT", false, 0));
        _columnsApps.put("resourcesDownload", new TableInfo.Column("resourcesDownload", "TEXT", false, 0));
        _columnsApps.put("whenInstallOpVc", new TableInfo.Column("whenInstallOpVc", "INTEGER", true, 0));
        _columnsApps.put("isOpLy", new TableInfo.Column("isOpLy", "INTEGER", true, 0));
        _columnsApps.put("max_show_times", new TableInfo.Column("max_show_times", "INTEGER", true, 0));
        _columnsApps.put("stream", new TableInfo.Column("stream", "INTEGER", true, 0));
        // Empty sets state that this table has no foreign keys and no indices. If a migration adds
        // a foreign key or an index with CREATE INDEX on this table without declaring it here, the
        // comparison fails and opening the database throws.
        final HashSet<TableInfo.ForeignKey> _foreignKeysApps = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesApps = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoApps = new TableInfo("apps", _columnsApps, _foreignKeysApps, _indicesApps);
        // Reads the real columns, foreign keys and indices from the open file. If a migration left
        // the table out, the result has no columns, the comparison fails, and the exception names
        // the table.
        final TableInfo _existingApps = TableInfo.read(_db, "apps");
        // TableInfo equality compares the table name and every column's name, type, notNull flag
        // and key position. A single nullable column that should be NOT NULL is therefore enough
        // to stop the database from opening.
        if (! _infoApps.equals(_existingApps)) {
          throw new IllegalStateException("Migration didn't properly handle apps(com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo).\n"
                  + " Expected:\n" + _infoApps + "\n"
                  + " Found:\n" + _existingApps);
        }
        // Sizing hint for the 60 columns of apps_extra that follow, which is the widest table in
        // this schema.
        final HashMap<String, TableInfo.Column> _columnsAppsExtra = new HashMap<String, TableInfo.Column>(60);
        _columnsAppsExtra.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 1));
        _columnsAppsExtra.put("game_type", new TableInfo.Column("game_type", "TEXT", false, 0));
        _columnsAppsExtra.put("incompatible_list", new TableInfo.Column("incompatible_list", "TEXT", false, 0));
        _columnsAppsExtra.put("apkname", new TableInfo.Column("apkname", "TEXT", false, 0));
        _columnsAppsExtra.put("start_pos_title", new TableInfo.Column("start_pos_title", "TEXT", false, 0));
        _columnsAppsExtra.put("start_pos_content", new TableInfo.Column("start_pos_content", "TEXT", false, 0));
        _columnsAppsExtra.put("start_pos", new TableInfo.Column("start_pos", "INTEGER", true, 0));
        _columnsAppsExtra.put("resources", new TableInfo.Column("resources", "TEXT", false, 0));
        _columnsAppsExtra.put("depend_64", new TableInfo.Column("depend_64", "INTEGER", true, 0));
        _columnsAppsExtra.put("base_apk_md5", new TableInfo.Column("base_apk_md5", "TEXT", false, 0));
        _columnsAppsExtra.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0));
        _columnsAppsExtra.put("install_path", new TableInfo.Column("install_path", "TEXT", false, 0));
        _columnsAppsExtra.put("obb_info_json", new TableInfo.Column("obb_info_json", "TEXT", false, 0));
        _columnsAppsExtra.put("low_gms", new TableInfo.Column("low_gms", "INTEGER", true, 0));
        _columnsAppsExtra.put("position_flag", new TableInfo.Column("position_flag", "INTEGER", true, 0));
        _columnsAppsExtra.put("install_state", new TableInfo.Column("install_state", "INTEGER", true, 0));
        _columnsAppsExtra.put("lastInstall_path", new TableInfo.Column("lastInstall_path", "TEXT", false, 0));
        _columnsAppsExtra.put("cpu", new TableInfo.Column("cpu", "INTEGER", true, 0));
        _columnsAppsExtra.put("gms", new TableInfo.Column("gms", "INTEGER", true, 0));
        _columnsAppsExtra.put("area", new TableInfo.Column("area", "TEXT", false, 0));
        _columnsAppsExtra.put("gacc", new TableInfo.Column("gacc", "INTEGER", true, 0));
        _columnsAppsExtra.put("extra", new TableInfo.Column("extra", "TEXT", false, 0));
        _columnsAppsExtra.put("text_feature", new TableInfo.Column("text_feature", "TEXT", false, 0));
        _columnsAppsExtra.put("proxy_area", new TableInfo.Column("proxy_area", "TEXT", false, 0));
        _columnsAppsExtra.put("permissions", new TableInfo.Column("permissions", "TEXT", false, 0));
        _columnsAppsExtra.put("is_zlock", new TableInfo.Column("is_zlock", "INTEGER", true, 0));
        _columnsAppsExtra.put("virtual_order", new TableInfo.Column("virtual_order", "TEXT", false, 0));
        _columnsAppsExtra.put("accelerate", new TableInfo.Column("accelerate", "INTEGER", true, 0));
        _columnsAppsExtra.put("migrate_source", new TableInfo.Column("migrate_source", "INTEGER", true, 0));
        _columnsAppsExtra.put("d_area", new TableInfo.Column("d_area", "TEXT", false, 0));
        _columnsAppsExtra.put("server_control_install_position", new TableInfo.Column("server_control_install_position", "INTEGER", true, 0));
        _columnsAppsExtra.put("vm_android_id", new TableInfo.Column("vm_android_id", "INTEGER", true, 0));
        _columnsAppsExtra.put("black_list_ip", new TableInfo.Column("black_list_ip", "TEXT", false, 0));
        _columnsAppsExtra.put("x_area", new TableInfo.Column("x_area", "TEXT", false, 0));
        _columnsAppsExtra.put("locale", new TableInfo.Column("locale", "TEXT", false, 0));
        _columnsAppsExtra.put("imsi", new TableInfo.Column("imsi", "TEXT", false, 0));
        _columnsAppsExtra.put("dual_channel", new TableInfo.Column("dual_channel", "TEXT", false, 0));
        _columnsAppsExtra.put("acc_detect_switch", new TableInfo.Column("acc_detect_switch", "INTEGER", true, 0));
        _columnsAppsExtra.put("game_service", new TableInfo.Column("game_service", "INTEGER", true, 0));
        _columnsAppsExtra.put("support_change_language", new TableInfo.Column("support_change_language", "INTEGER", true, 0));
        _columnsAppsExtra.put("change_language_notice", new TableInfo.Column("change_language_notice", "TEXT", false, 0));
        _columnsAppsExtra.put("support_screen_trans", new TableInfo.Column("support_screen_trans", "INTEGER", true, 0));
        _columnsAppsExtra.put("proxy_config_option", new TableInfo.Column("proxy_config_option", "INTEGER", true, 0));
        _columnsAppsExtra.put("use_op_res", new TableInfo.Column("use_op_res", "INTEGER", true, 0));
        _columnsAppsExtra.put("network_config", new TableInfo.Column("network_config", "TEXT", false, 0));
        _columnsAppsExtra.put("screen_trans_from", new TableInfo.Column("screen_trans_from", "TEXT", false, 0));
        _columnsAppsExtra.put("isolated_pkgs", new TableInfo.Column("isolated_pkgs", "TEXT", false, 0));
        _columnsAppsExtra.put("ss_param", new TableInfo.Column("ss_param", "TEXT", false, 0));
        _columnsAppsExtra.put("is_guide_otherpkg", new TableInfo.Column("is_guide_otherpkg", "INTEGER", true, 0));
        _columnsAppsExtra.put("sandbox", new TableInfo.Column("sandbox", "INTEGER", true, 0));
        _columnsAppsExtra.put("fitMinVc", new TableInfo.Column("fitMinVc", "INTEGER", true, 0));
        _columnsAppsExtra.put("aclPkg", new TableInfo.Column("aclPkg", "TEXT", false, 0));
        _columnsAppsExtra.put("import_type", new TableInfo.Column("import_type", "TEXT", false, 0));
        _columnsAppsExtra.put("game_property_type", new TableInfo.Column("game_property_type", "TEXT", false, 0));
        _columnsAppsExtra.put("is_check_crash", new TableInfo.Column("is_check_crash", "INTEGER", true, 0));
        _columnsAppsExtra.put("installFlag", new TableInfo.Column("installFlag", "INTEGER", true, 0));
        _columnsAppsExtra.put("piracyController", new TableInfo.Column("piracyController", "TEXT", false, 0));
        _columnsAppsExtra.put("tagFlag", new TableInfo.Column("tagFlag", "INTEGER", true, 0));
        _columnsAppsExtra.put("udpBypass", new TableInfo.Column("udpBypass", "INTEGER", true, 0));
        _columnsAppsExtra.put("runType", new TableInfo.Column("runType", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppsExtra = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppsExtra = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppsExtra = new TableInfo("apps_extra", _columnsAppsExtra, _foreignKeysAppsExtra, _indicesAppsExtra);
        final TableInfo _existingAppsExtra = TableInfo.read(_db, "apps_extra");
        if (! _infoAppsExtra.equals(_existingAppsExtra)) {
          throw new IllegalStateException("Migration didn't properly handle apps_extra(com.galtenor.kxqp.gs_acc.bean.AppExtraBean).\n"
                  + " Expected:\n" + _infoAppsExtra + "\n"
                  + " Found:\n" + _existingAppsExtra);
        }
        // The remaining blocks repeat the same build, read and compare steps for each smaller
        // table. The capacity passed to each map equals that table's column count: for example 5
        // here and 3 for apps_native_info.
        final HashMap<String, TableInfo.Column> _columnsAppsNativeGameType = new HashMap<String, TableInfo.Column>(5);
        _columnsAppsNativeGameType.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 1));
        _columnsAppsNativeGameType.put("gameType", new TableInfo.Column("gameType", "INTEGER", true, 0));
        _columnsAppsNativeGameType.put("attr", new TableInfo.Column("attr", "INTEGER", true, 0));
        _columnsAppsNativeGameType.put("attr2", new TableInfo.Column("attr2", "TEXT", false, 0));
        _columnsAppsNativeGameType.put("accelerate", new TableInfo.Column("accelerate", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppsNativeGameType = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppsNativeGameType = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppsNativeGameType = new TableInfo("apps_native_game_type", _columnsAppsNativeGameType, _foreignKeysAppsNativeGameType, _indicesAppsNativeGameType);
        final TableInfo _existingAppsNativeGameType = TableInfo.read(_db, "apps_native_game_type");
        if (! _infoAppsNativeGameType.equals(_existingAppsNativeGameType)) {
          throw new IllegalStateException("Migration didn't properly handle apps_native_game_type(com.galtenor.kxqp.gs_acc.bean.AppNativeGametype).\n"
                  + " Expected:\n" + _infoAppsNativeGameType + "\n"
                  + " Found:\n" + _existingAppsNativeGameType);
        }
        final HashMap<String, TableInfo.Column> _columnsAppsNativeInfo = new HashMap<String, TableInfo.Column>(3);
        _columnsAppsNativeInfo.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 1));
        _columnsAppsNativeInfo.put("version_code", new TableInfo.Column("version_code", "INTEGER", true, 0));
        _columnsAppsNativeInfo.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppsNativeInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppsNativeInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppsNativeInfo = new TableInfo("apps_native_info", _columnsAppsNativeInfo, _foreignKeysAppsNativeInfo, _indicesAppsNativeInfo);
        final TableInfo _existingAppsNativeInfo = TableInfo.read(_db, "apps_native_info");
        if (! _infoAppsNativeInfo.equals(_existingAppsNativeInfo)) {
          throw new IllegalStateException("Migration didn't properly handle apps_native_info(com.galtenor.kxqp.gs_acc.bean.AppNativeInfo).\n"
                  + " Expected:\n" + _infoAppsNativeInfo + "\n"
                  + " Found:\n" + _existingAppsNativeInfo);
        }
        // Same 26 columns as the first 26 entries of the start_page_native_game block further
        // down. A change to a shared column must be mirrored there only if the CREATE statement of
        // that table changes too.
        final HashMap<String, TableInfo.Column> _columnsAppsNativeWhiteGame = new HashMap<String, TableInfo.Column>(26);
        _columnsAppsNativeWhiteGame.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 1));
        _columnsAppsNativeWhiteGame.put("version_code", new TableInfo.Column("version_code", "INTEGER", true, 0));
        _columnsAppsNativeWhiteGame.put("is_white", new TableInfo.Column("is_white", "INTEGER", true, 0));
        _columnsAppsNativeWhiteGame.put("app_name", new TableInfo.Column("app_name", "TEXT", false, 0));
        _columnsAppsNativeWhiteGame.put("icon_path", new TableInfo.Column("icon_path", "TEXT", false, 0));
        _columnsAppsNativeWhiteGame.put("is_recommend", new TableInfo.Column("is_recommend", "INTEGER", true, 0));
        _columnsAppsNativeWhiteGame.put("size", new TableInfo.Column("size", "INTEGER", true, 0));
        _columnsAppsNativeWhiteGame.put("apkFrom", new TableInfo.Column("apkFrom", "INTEGER", true, 0));
        _columnsAppsNativeWhiteGame.put("lowgms", new TableInfo.Column("lowgms", "INTEGER", true, 0));
        _columnsAppsNativeWhiteGame.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsAppsNativeWhiteGame.put("market_install_local", new TableInfo.Column("market_install_local", "INTEGER", true, 0));
        _columnsAppsNativeWhiteGame.put("auto_import", new TableInfo.Column("auto_import", "INTEGER", true, 0));
        _columnsAppsNativeWhiteGame.put("is_show", new TableInfo.Column("is_show", "INTEGER", true, 0));
        _columnsAppsNativeWhiteGame.put("free", new TableInfo.Column("free", "INTEGER", true, 0));
        _columnsAppsNativeWhiteGame.put("has_third_domin", new TableInfo.Column("has_third_domin", "INTEGER", true, 0));
        _columnsAppsNativeWhiteGame.put("download_button_visible", new TableInfo.Column("download_button_visible", "INTEGER", true, 0));
        _columnsAppsNativeWhiteGame.put("subscribe", new TableInfo.Column("subscribe", "INTEGER", true, 0));
        _columnsAppsNativeWhiteGame.put("is_local_exist", new TableInfo.Column("is_local_exist", "INTEGER", true, 0));
        _columnsAppsNativeWhiteGame.put("appUpdateTime", new TableInfo.Column("appUpdateTime", "TEXT", false, 0));
        _columnsAppsNativeWhiteGame.put("datafinder_game_id", new TableInfo.Column("datafinder_game_id", "TEXT", false, 0));
        _columnsAppsNativeWhiteGame.put("serverVc", new TableInfo.Column("serverVc", "INTEGER", true, 0));
        _columnsAppsNativeWhiteGame.put("max_show_times", new TableInfo.Column("max_show_times", "INTEGER", true, 0));
        _columnsAppsNativeWhiteGame.put("seat", new TableInfo.Column("seat", "INTEGER", true, 0));
        _columnsAppsNativeWhiteGame.put("buttonText", new TableInfo.Column("buttonText", "TEXT", false, 0));
        _columnsAppsNativeWhiteGame.put("buttonStatus", new TableInfo.Column("buttonStatus", "INTEGER", true, 0));
        _columnsAppsNativeWhiteGame.put("webUrl", new TableInfo.Column("webUrl", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppsNativeWhiteGame = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppsNativeWhiteGame = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppsNativeWhiteGame = new TableInfo("apps_native_white_game", _columnsAppsNativeWhiteGame, _foreignKeysAppsNativeWhiteGame, _indicesAppsNativeWhiteGame);
        final TableInfo _existingAppsNativeWhiteGame = TableInfo.read(_db, "apps_native_white_game");
        if (! _infoAppsNativeWhiteGame.equals(_existingAppsNativeWhiteGame)) {
          throw new IllegalStateException("Migration didn't properly handle apps_native_white_game(com.galtenor.kxqp.gs_acc.bean.AppNativeImportWhiteGame).\n"
                  + " Expected:\n" + _infoAppsNativeWhiteGame + "\n"
                  + " Found:\n" + _existingAppsNativeWhiteGame);
        }
        final HashMap<String, TableInfo.Column> _columnsAppsDeleteApp = new HashMap<String, TableInfo.Column>(6);
        _columnsAppsDeleteApp.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 1));
        _columnsAppsDeleteApp.put("app_name", new TableInfo.Column("app_name", "TEXT", false, 0));
        _columnsAppsDeleteApp.put("is_recommend", new TableInfo.Column("is_recommend", "INTEGER", true, 0));
        _columnsAppsDeleteApp.put("icon_path", new TableInfo.Column("icon_path", "TEXT", false, 0));
        _columnsAppsDeleteApp.put("install_path", new TableInfo.Column("install_path", "TEXT", false, 0));
        _columnsAppsDeleteApp.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppsDeleteApp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppsDeleteApp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppsDeleteApp = new TableInfo("apps_delete_app", _columnsAppsDeleteApp, _foreignKeysAppsDeleteApp, _indicesAppsDeleteApp);
        final TableInfo _existingAppsDeleteApp = TableInfo.read(_db, "apps_delete_app");
        if (! _infoAppsDeleteApp.equals(_existingAppsDeleteApp)) {
          throw new IllegalStateException("Migration didn't properly handle apps_delete_app(com.galtenor.kxqp.gs_acc.bean.DeleteAppInfo).\n"
                  + " Expected:\n" + _infoAppsDeleteApp + "\n"
                  + " Found:\n" + _existingAppsDeleteApp);
        }
        // Only two columns. The error message below names the bean class used for rows of this
        // table.
        final HashMap<String, TableInfo.Column> _columnsAppsPList = new HashMap<String, TableInfo.Column>(2);
        _columnsAppsPList.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 1));
        _columnsAppsPList.put("detail", new TableInfo.Column("detail", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppsPList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppsPList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppsPList = new TableInfo("apps_p_list", _columnsAppsPList, _foreignKeysAppsPList, _indicesAppsPList);
        final TableInfo _existingAppsPList = TableInfo.read(_db, "apps_p_list");
        if (! _infoAppsPList.equals(_existingAppsPList)) {
          throw new IllegalStateException("Migration didn't properly handle apps_p_list(com.galtenor.kxqp.gs_acc.bean.AppBuyBean).\n"
                  + " Expected:\n" + _infoAppsPList + "\n"
                  + " Found:\n" + _existingAppsPList);
        }
        final HashMap<String, TableInfo.Column> _columnsAppsLocalInfo = new HashMap<String, TableInfo.Column>(2);
        _columnsAppsLocalInfo.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 1));
        _columnsAppsLocalInfo.put("app_name", new TableInfo.Column("app_name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppsLocalInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppsLocalInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppsLocalInfo = new TableInfo("apps_local_info", _columnsAppsLocalInfo, _foreignKeysAppsLocalInfo, _indicesAppsLocalInfo);
        final TableInfo _existingAppsLocalInfo = TableInfo.read(_db, "apps_local_info");
        if (! _infoAppsLocalInfo.equals(_existingAppsLocalInfo)) {
          throw new IllegalStateException("Migration didn't properly handle apps_local_info(com.galtenor.kxqp.gs_acc.bean.AppLocalInfo).\n"
                  + " Expected:\n" + _infoAppsLocalInfo + "\n"
                  + " Found:\n" + _existingAppsLocalInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsAppsStartedInfo = new HashMap<String, TableInfo.Column>(6);
        _columnsAppsStartedInfo.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 1));
        _columnsAppsStartedInfo.put("app_name", new TableInfo.Column("app_name", "TEXT", false, 0));
        _columnsAppsStartedInfo.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0));
        _columnsAppsStartedInfo.put("start_count", new TableInfo.Column("start_count", "INTEGER", true, 0));
        _columnsAppsStartedInfo.put("app_from", new TableInfo.Column("app_from", "INTEGER", true, 0));
        _columnsAppsStartedInfo.put("app_or_game", new TableInfo.Column("app_or_game", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppsStartedInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppsStartedInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppsStartedInfo = new TableInfo("apps_started_info", _columnsAppsStartedInfo, _foreignKeysAppsStartedInfo, _indicesAppsStartedInfo);
        final TableInfo _existingAppsStartedInfo = TableInfo.read(_db, "apps_started_info");
        if (! _infoAppsStartedInfo.equals(_existingAppsStartedInfo)) {
          throw new IllegalStateException("Migration didn't properly handle apps_started_info(com.galtenor.kxqp.gs_acc.bean.AppStartedInfo).\n"
                  + " Expected:\n" + _infoAppsStartedInfo + "\n"
                  + " Found:\n" + _existingAppsStartedInfo);
        }
        // download_id carries key position 1. This is the only validation block whose key column
        // is INTEGER rather than TEXT.
        final HashMap<String, TableInfo.Column> _columnsWebDownbeansInfo = new HashMap<String, TableInfo.Column>(5);
        _columnsWebDownbeansInfo.put("download_id", new TableInfo.Column("download_id", "INTEGER", true, 1));
        _columnsWebDownbeansInfo.put("size", new TableInfo.Column("size", "INTEGER", true, 0));
        _columnsWebDownbeansInfo.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsWebDownbeansInfo.put("from_server_download_pkg", new TableInfo.Column("from_server_download_pkg", "TEXT", false, 0));
        _columnsWebDownbeansInfo.put("banner_id", new TableInfo.Column("banner_id", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWebDownbeansInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWebDownbeansInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWebDownbeansInfo = new TableInfo("web_downbeans_info", _columnsWebDownbeansInfo, _foreignKeysWebDownbeansInfo, _indicesWebDownbeansInfo);
        final TableInfo _existingWebDownbeansInfo = TableInfo.read(_db, "web_downbeans_info");
        if (! _infoWebDownbeansInfo.equals(_existingWebDownbeansInfo)) {
          throw new IllegalStateException("Migration didn't properly handle web_downbeans_info(com.galtenor.kxqp.gs_acc.bean.WebDownBean).\n"
                  + " Expected:\n" + _infoWebDownbeansInfo + "\n"
                  + " Found:\n" + _existingWebDownbeansInfo);
        }
        // The key here is the camel-case packageName column, matching the CREATE statement; a
        // snake-case name would not match.
        final HashMap<String, TableInfo.Column> _columnsAppsLanguagePackageInfo = new HashMap<String, TableInfo.Column>(8);
        _columnsAppsLanguagePackageInfo.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 1));
        _columnsAppsLanguagePackageInfo.put("path", new TableInfo.Column("path", "TEXT", false, 0));
        _columnsAppsLanguagePackageInfo.put("language_type", new TableInfo.Column("language_type", "INTEGER", true, 0));
        _columnsAppsLanguagePackageInfo.put("download_status", new TableInfo.Column("download_status", "INTEGER", true, 0));
        _columnsAppsLanguagePackageInfo.put("download_progress", new TableInfo.Column("download_progress", "INTEGER", true, 0));
        _columnsAppsLanguagePackageInfo.put("download_position", new TableInfo.Column("download_position", "INTEGER", true, 0));
        _columnsAppsLanguagePackageInfo.put("download_size", new TableInfo.Column("download_size", "INTEGER", true, 0));
        _columnsAppsLanguagePackageInfo.put("language_version", new TableInfo.Column("language_version", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppsLanguagePackageInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppsLanguagePackageInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppsLanguagePackageInfo = new TableInfo("apps_language_package_info", _columnsAppsLanguagePackageInfo, _foreignKeysAppsLanguagePackageInfo, _indicesAppsLanguagePackageInfo);
        final TableInfo _existingAppsLanguagePackageInfo = TableInfo.read(_db, "apps_language_package_info");
        if (! _infoAppsLanguagePackageInfo.equals(_existingAppsLanguagePackageInfo)) {
          throw new IllegalStateException("Migration didn't properly handle apps_language_package_info(com.galtenor.kxqp.gs_acc.bean.LanguagePackageInfo).\n"
                  + " Expected:\n" + _infoAppsLanguagePackageInfo + "\n"
                  + " Found:\n" + _existingAppsLanguagePackageInfo);
        }
        // 27 entries: the 26 shared with apps_native_white_game, plus crash_app, which is NOT
        // NULL.
        final HashMap<String, TableInfo.Column> _columnsStartPageNativeGame = new HashMap<String, TableInfo.Column>(27);
        _columnsStartPageNativeGame.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 1));
        _columnsStartPageNativeGame.put("version_code", new TableInfo.Column("version_code", "INTEGER", true, 0));
        _columnsStartPageNativeGame.put("is_white", new TableInfo.Column("is_white", "INTEGER", true, 0));
        _columnsStartPageNativeGame.put("app_name", new TableInfo.Column("app_name", "TEXT", false, 0));
        _columnsStartPageNativeGame.put("icon_path", new TableInfo.Column("icon_path", "TEXT", false, 0));
        _columnsStartPageNativeGame.put("is_recommend", new TableInfo.Column("is_recommend", "INTEGER", true, 0));
        _columnsStartPageNativeGame.put("size", new TableInfo.Column("size", "INTEGER", true, 0));
        _columnsStartPageNativeGame.put("apkFrom", new TableInfo.Column("apkFrom", "INTEGER", true, 0));
        _columnsStartPageNativeGame.put("lowgms", new TableInfo.Column("lowgms", "INTEGER", true, 0));
        _columnsStartPageNativeGame.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsStartPageNativeGame.put("market_install_local", new TableInfo.Column("market_install_local", "INTEGER", true, 0));
        _columnsStartPageNativeGame.put("auto_import", new TableInfo.Column("auto_import", "INTEGER", true, 0));
        _columnsStartPageNativeGame.put("is_show", new TableInfo.Column("is_show", "INTEGER", true, 0));
        _columnsStartPageNativeGame.put("free", new TableInfo.Column("free", "INTEGER", true, 0));
        _columnsStartPageNativeGame.put("has_third_domin", new TableInfo.Column("has_third_domin", "INTEGER", true, 0));
        _columnsStartPageNativeGame.put("download_button_visible", new TableInfo.Column("download_button_visible", "INTEGER", true, 0));
        _columnsStartPageNativeGame.put("subscribe", new TableInfo.Column("subscribe", "INTEGER", true, 0));
        _columnsStartPageNativeGame.put("is_local_exist", new TableInfo.Column("is_local_exist", "INTEGER", true, 0));
        _columnsStartPageNativeGame.put("appUpdateTime", new TableInfo.Column("appUpdateTime", "TEXT", false, 0));
        _columnsStartPageNativeGame.put("datafinder_game_id", new TableInfo.Column("datafinder_game_id", "TEXT", false, 0));
        _columnsStartPageNativeGame.put("serverVc", new TableInfo.Column("serverVc", "INTEGER", true, 0));
        _columnsStartPageNativeGame.put("max_show_times", new TableInfo.Column("max_show_times", "INTEGER", true, 0));
        _columnsStartPageNativeGame.put("seat", new TableInfo.Column("seat", "INTEGER", true, 0));
        _columnsStartPageNativeGame.put("buttonText", new TableInfo.Column("buttonText", "TEXT", false, 0));
        _columnsStartPageNativeGame.put("buttonStatus", new TableInfo.Column("buttonStatus", "INTEGER", true, 0));
        _columnsStartPageNativeGame.put("webUrl", new TableInfo.Column("webUrl", "TEXT", false, 0));
        _columnsStartPageNativeGame.put("crash_app", new TableInfo.Column("crash_app", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStartPageNativeGame = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStartPageNativeGame = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStartPageNativeGame = new TableInfo("start_page_native_game", _columnsStartPageNativeGame, _foreignKeysStartPageNativeGame, _indicesStartPageNativeGame);
        final TableInfo _existingStartPageNativeGame = TableInfo.read(_db, "start_page_native_game");
        if (! _infoStartPageNativeGame.equals(_existingStartPageNativeGame)) {
          throw new IllegalStateException("Migration didn't properly handle start_page_native_game(com.galtenor.kxqp.gs_acc.bean.StartPageNativeGame).\n"
                  + " Expected:\n" + _infoStartPageNativeGame + "\n"
                  + " Found:\n" + _existingStartPageNativeGame);
        }
        // This is the last block, so a mismatch in games is reported only when all twelve earlier
        // tables already match.
        final HashMap<String, TableInfo.Column> _columnsGames = new HashMap<String, TableInfo.Column>(4);
        _columnsGames.put("apk_pkg", new TableInfo.Column("apk_pkg", "TEXT", true, 1));
        _columnsGames.put("game_id", new TableInfo.Column("game_id", "INTEGER", true, 0));
        // apk_name is the only non-key NOT NULL TEXT column in games, so its notNull flag must
        // stay true.
        _columnsGames.put("apk_name", new TableInfo.Column("apk_name", "TEXT", true, 0));
        _columnsGames.put("game_type", new TableInfo.Column("game_type", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGames = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGames = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGames = new TableInfo("games", _columnsGames, _foreignKeysGames, _indicesGames);
        final TableInfo _existingGames = TableInfo.read(_db, "games");
        if (! _infoGames.equals(_existingGames)) {
          throw new IllegalStateException("Migration didn't properly handle games(com.galtenor.kxqp.gs_acc.bean.Game).\n"
                  + " Expected:\n" + _infoGames + "\n"
                  + " Found:\n" + _existingGames);
        }
      }

      // Nothing needs to happen after migrations, because no full-text sync triggers have to be
      // rebuilt.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "fdcbbb020623fb59ba87ce417a2fe6dd", "c660d3f45c2aea9c9e9806ac5c200dfe");
    // Builds the helper configuration from the app context and the database name in the Room
    // configuration. The RoomOpenHelper is the callback, so every create, upgrade and open event
    // passes through the delegate above. A null name gives an in-memory database under the
    // framework helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openHelper)
        .build();
    // Uses whichever factory the Room configuration carries; without one, it is the framework
    // SQLite helper. The returned helper does not open a connection yet; that happens on the first
    // readable or writable request.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lists every table whose changes observers can watch. A table left out of this list is never
   * reported as changed, even if queries read from it.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because no table has a full-text shadow table and no views are defined.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The thirteen names must match the created tables exactly. The tracker refers to tables by
    // these names, and a name with no matching table can fail when the tracker sets itself up.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "apps","apps_extra","apps_native_game_type","apps_native_info","apps_native_white_game","apps_delete_app","apps_p_list","apps_local_info","apps_started_info","web_downbeans_info","apps_language_package_info","start_page_native_game","games");
  }

  /**
   * Empties every table but keeps the schema and the room_master_table row. The deletes run in one
   * transaction, so either all tables are cleared or, on failure, none are.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the database was built to allow main-thread
    // queries, because the deletes and VACUUM can take a long time.
    super.assertNotMainThread();
    // Opens the writable connection if it is not open yet, which can itself trigger
    // createAllTables or migrations on first use.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Goes through the base class rather than calling the connection directly, so the
      // invalidation tracker is synchronized before the deletes run. Observers of all thirteen
      // tables are then notified once the transaction ends.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `apps`");
      _db.execSQL("DELETE FROM `apps_extra`");
      _db.execSQL("DELETE FROM `apps_native_game_type`");
      _db.execSQL("DELETE FROM `apps_native_info`");
      _db.execSQL("DELETE FROM `apps_native_white_game`");
      _db.execSQL("DELETE FROM `apps_delete_app`");
      _db.execSQL("DELETE FROM `apps_p_list`");
      _db.execSQL("DELETE FROM `apps_local_info`");
      _db.execSQL("DELETE FROM `apps_started_info`");
      _db.execSQL("DELETE FROM `web_downbeans_info`");
      _db.execSQL("DELETE FROM `apps_language_package_info`");
      _db.execSQL("DELETE FROM `start_page_native_game`");
      _db.execSQL("DELETE FROM `games`");
      // Without this call, endTransaction rolls back and every table keeps its rows.
      super.setTransactionSuccessful();
    } finally {
      // Runs even if a delete throws, so the transaction is never left open. When the call is
      // nested in a caller's transaction, the deletes commit only when that outer transaction
      // commits.
      super.endTransaction();
      // A FULL checkpoint copies write-ahead-log pages into the main file. The cursor is closed at
      // once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction. When a caller's outer transaction is still open, the
      // file is not compacted and the freed pages stay in place.
      if (!_db.inTransaction()) {
        // Rebuilds the file so that space freed by the deletes is returned to the file system.
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Returns the single AppDao for this database, creating it on first call.
   */
  @Override
  public AppDao appDao() {
    // Fast path: once the field is set, no lock is taken.
    if (_appDao != null) {
      return _appDao;
    } else {
      // Locks on the database object itself, so first-time creation of every DAO shares one
      // monitor. Two threads asking for different DAOs for the first time wait for each other
      // briefly.
      synchronized(this) {
        // Rechecks under the lock, because another thread may have created the DAO between the
        // unlocked read and this point. Without the recheck two instances could be built.
        if(_appDao == null) {
          _appDao = new AppDao_Impl(this);
        }
        // Returns the field read under the lock, so a thread that lost the race still gets the
        // instance stored by the winner.
        return _appDao;
      }
    }
  }

  /**
   * Same lazy single-instance pattern as appDao, storing into its own field.
   */
  @Override
  public AppExtraDao appExtraDao() {
    if (_appExtraDao != null) {
      return _appExtraDao;
    } else {
      synchronized(this) {
        if(_appExtraDao == null) {
          _appExtraDao = new AppExtraDao_Impl(this);
        }
        return _appExtraDao;
      }
    }
  }

  /**
   * Same lazy single-instance pattern, constructed with this database object.
   */
  @Override
  public GameDao gameDao() {
    if (_gameDao != null) {
      return _gameDao;
    } else {
      synchronized(this) {
        if(_gameDao == null) {
          _gameDao = new GameDao_Impl(this);
        }
        return _gameDao;
      }
    }
  }

  @Override
  public AppNativeGameTypeDao AppNativeGameTypeDao() {
    if (_appNativeGameTypeDao != null) {
      return _appNativeGameTypeDao;
    } else {
      synchronized(this) {
        if(_appNativeGameTypeDao == null) {
          _appNativeGameTypeDao = new AppNativeGameTypeDao_Impl(this);
        }
        return _appNativeGameTypeDao;
      }
    }
  }

  /**
   * Same capitalized-name rule and lazy single-instance pattern as the accessor above.
   */
  @Override
  public AppNativeInfoDao AppNativeInfoDao() {
    if (_appNativeInfoDao != null) {
      return _appNativeInfoDao;
    } else {
      synchronized(this) {
        if(_appNativeInfoDao == null) {
          _appNativeInfoDao = new AppNativeInfoDao_Impl(this);
        }
        return _appNativeInfoDao;
      }
    }
  }

  /**
   * Lazily creates and caches its DAO with the same double-checked lock on this object.
   */
  @Override
  public AppNativeImportWhiteGameDao AppNativeImportWhiteGameDao() {
    if (_appNativeImportWhiteGameDao != null) {
      return _appNativeImportWhiteGameDao;
    } else {
      synchronized(this) {
        if(_appNativeImportWhiteGameDao == null) {
          _appNativeImportWhiteGameDao = new AppNativeImportWhiteGameDao_Impl(this);
        }
        return _appNativeImportWhiteGameDao;
      }
    }
  }

  /**
   * The DAO type and its implementation come from the parent database package. Creation still
   * follows the same locked, once-only pattern.
   */
  @Override
  public DeleteAppInfoDao DeleteAppInfoDao() {
    if (_deleteAppInfoDao != null) {
      return _deleteAppInfoDao;
    } else {
      synchronized(this) {
        if(_deleteAppInfoDao == null) {
          _deleteAppInfoDao = new DeleteAppInfoDao_Impl(this);
        }
        return _deleteAppInfoDao;
      }
    }
  }

  /**
   * Same once-only creation guarded by the database object's monitor.
   */
  @Override
  public AppBuyDao AppBuyDao() {
    if (_appBuyDao != null) {
      return _appBuyDao;
    } else {
      synchronized(this) {
        if(_appBuyDao == null) {
          _appBuyDao = new AppBuyDao_Impl(this);
        }
        return _appBuyDao;
      }
    }
  }

  /**
   * Same pattern: the unlocked read first, then a recheck under the lock.
   */
  @Override
  public AppLocalInfoDao AppLocalInfoDao() {
    if (_appLocalInfoDao != null) {
      return _appLocalInfoDao;
    } else {
      synchronized(this) {
        if(_appLocalInfoDao == null) {
          _appLocalInfoDao = new AppLocalInfoDao_Impl(this);
        }
        return _appLocalInfoDao;
      }
    }
  }

  /**
   * Same lazy single-instance accessor; the result is stable for the life of this database object.
   */
  @Override
  public AppStartedDao AppStartedDao() {
    if (_appStartedDao != null) {
      return _appStartedDao;
    } else {
      synchronized(this) {
        if(_appStartedDao == null) {
          _appStartedDao = new AppStartedDao_Impl(this);
        }
        return _appStartedDao;
      }
    }
  }

  /**
   * Another parent-package DAO, created once under the same lock.
   */
  @Override
  public WebDownBeanDao WebDownBeanDao() {
    if (_webDownBeanDao != null) {
      return _webDownBeanDao;
    } else {
      synchronized(this) {
        if(_webDownBeanDao == null) {
          _webDownBeanDao = new WebDownBeanDao_Impl(this);
        }
        return _webDownBeanDao;
      }
    }
  }

  /**
   * The last DAO accessor: the same double-checked creation, with the parent-package
   * implementation built around this database.
   */
  @Override
  public StartPageNativeDao StartPageNativeDao() {
    if (_startPageNativeDao != null) {
      return _startPageNativeDao;
    } else {
      synchronized(this) {
        if(_startPageNativeDao == null) {
          _startPageNativeDao = new StartPageNativeDao_Impl(this);
        }
        return _startPageNativeDao;
      }
    }
  }
}
