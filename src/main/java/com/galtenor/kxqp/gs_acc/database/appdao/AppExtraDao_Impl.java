/*
 * Stores and loads AppExtraBean records in the apps_extra table through Room. The class covers
 * whole-row insert and update, three single-column updates, a delete, and three reads. Whole-row
 * writes go through the two entity adapters built in the constructor. Their bind methods copy 60
 * bean properties into statement slots in the same order as the column lists in their SQL, and the
 * reads map the same columns back by name. Three converter instances serve both directions,
 * turning the OBB JSON object, the two string lists and the network config into text on write and
 * back into objects on read. Each write opens its own transaction and ends it in a finally block,
 * and each pooled or shared statement is released after use.
 */
package com.galtenor.kxqp.gs_acc.database.appdao;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.HostAndDnsCovert;
import com.galtenor.kxqp.gs_acc.database.ListStrTypeConverter;
import com.galtenor.kxqp.gs_acc.database.PropertyConverter;

import java.util.ArrayList;
import java.util.List;

public final class AppExtraDao_Impl implements AppExtraDao {
    /**
     * The database that every statement, adapter and query here runs against. It also owns the
     * transaction state that each write method begins and ends.
     */
    private final RoomDatabase __db;
    /**
     * Builds and binds the INSERT OR REPLACE statement for whole beans. Both insertAppExtra
     * overloads use it, reusing one compiled statement per batch.
     */
    private final EntityInsertionAdapter<AppExtraBean> __insertionAdapterOfAppExtraBean;
    /**
     * Builds and binds the UPDATE OR ABORT statement, which rewrites every column of the row whose
     * package_name matches the bean's. Both updateAppExtra overloads use it.
     */
    private final EntityDeletionOrUpdateAdapter<AppExtraBean> __updateAdapterOfAppExtraBean;
    /**
     * Converts the OBB info JSON object to text for column 13 on write, and back with
     * strToJsonObject on read. The bind and read paths must use this same pair, or a value will
     * not survive a round trip.
     */
    private final PropertyConverter __propertyConverter = new PropertyConverter();
    /**
     * Turns the black-list IP list and the isolated-package list into single strings (columns 33
     * and 47), and back with stringToList. One instance serves both lists, so both are encoded the
     * same way.
     */
    private final ListStrTypeConverter __listStrTypeConverter = new ListStrTypeConverter();
    /**
     * Converts the network config object to and from the text stored in network_config (column
     * 45).
     */
    private final HostAndDnsCovert __hostAndDnsCovert = new HostAndDnsCovert();
    /**
     * Each of the four shared statements below holds one fixed SQL text. acquire hands out a
     * compiled statement and release returns it, so the next call reuses it instead of compiling
     * again.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateGameType;
    private final SharedSQLiteStatement __preparedStmtOfUpdateIncompatibleList;
    private final SharedSQLiteStatement __preparedStmtOfUpdateVirtualOrder;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAppExtra;

    /**
     * Wires every adapter and shared statement to the given database without running any SQL. Each
     * createQuery is called only when its statement is compiled, not here.
     */
    public AppExtraDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // On a unique-constraint clash, SQLite deletes the old row and inserts the new one. Every
        // column then takes the bean's value, and nothing from the old row is kept, even where the
        // bean holds only defaults.
        this.__insertionAdapterOfAppExtraBean = new EntityInsertionAdapter<AppExtraBean>(__db) {
            @Override
            public String createQuery() {
                // The column list and the 60 placeholders must stay in step with the bind
                // positions below. Adding a column means adding it here, adding a "?" and adding a
                // bind with the next index; otherwise values land in the wrong columns.
                return "INSERT OR REPLACE INTO `apps_extra`(`package_name`,`game_type`,`incompatible_list`,`apkname`,`start_pos_title`,`start_pos_content`,`start_pos`,`resources`,`depend_64`,`base_apk_md5`,`uid`,`install_path`,`obb_info_json`,`low_gms`,`position_flag`,`install_state`,`lastInstall_path`,`cpu`,`gms`,`area`,`gacc`,`extra`,`text_feature`,`proxy_area`,`permissions`,`is_zlock`,`virtual_order`,`accelerate`,`migrate_source`,`d_area`,`server_control_install_position`,`vm_android_id`,`black_list_ip`,`x_area`,`locale`,`imsi`,`dual_channel`,`acc_detect_switch`,`game_service`,`support_change_language`,`change_language_notice`,`support_screen_trans`,`proxy_config_option`,`use_op_res`,`network_config`,`screen_trans_from`,`isolated_pkgs`,`ss_param`,`is_guide_otherpkg`,`sandbox`,`fitMinVc`,`aclPkg`,`import_type`,`game_property_type`,`is_check_crash`,`installFlag`,`piracyController`,`tagFlag`,`udpBypass`,`runType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Copies one bean into the statement slot by slot. Positions are 1-based and follow
            // the column order in createQuery, so slot 1 is package_name and slot 60 is runType.
            // Reference values are never passed to bindString when null; they are bound as SQL
            // NULL instead.
            @Override
            public void bind(SupportSQLiteStatement stmt, AppExtraBean value) {
                // Slot 1 is package_name. It is handled like every other string, so a null package
                // name is sent as NULL rather than rejected here.
                if (value.getPackageName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getPackageName());
                }
                if (value.getGameType() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getGameType());
                }
                if (value.getIncompatibleList() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getIncompatibleList());
                }
                if (value.getApkname() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getApkname());
                }
                if (value.getStartPosTitle() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getStartPosTitle());
                }
                if (value.getStartPosContent() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getStartPosContent());
                }
                // Numeric properties are bound directly with bindLong, with no null check, and are
                // widened to long. SQLite stores them as integers.
                stmt.bindLong(7, value.getStartPos());
                if (value.getResources() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getResources());
                }
                stmt.bindLong(9, value.getDepend64());
                if (value.getBaseApkMd5() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getBaseApkMd5());
                }
                stmt.bindLong(11, value.getUid());
                if (value.getInstallPath() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getInstallPath());
                }
                // The converter's text output, not the object, is stored. If the converter returns
                // null, the column is NULL. The readers later hand the stored text to
                // strToJsonObject.
                final String _tmp = __propertyConverter.jsonObjectToStr(value.getObbInfoJson());
                if (_tmp == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, _tmp);
                }
                // Slots 14 and 15 take plain numeric values, as slot 7 does.
                stmt.bindLong(14, value.getLowGms());
                stmt.bindLong(15, value.getPositionFlag());
                // The boolean is stored as an integer, with true as 1 and false as 0. The readers
                // treat any non-zero value as true, so a stored 1 round-trips to true.
                final int _tmp_1 = value.isInstallState() ? 1 : 0;
                stmt.bindLong(16, (long) _tmp_1);
                if (value.getLastInstallPath() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getLastInstallPath());
                }
                stmt.bindLong(18, value.getCpu());
                stmt.bindLong(19, value.getGms());
                if (value.getArea() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getArea());
                }
                stmt.bindLong(21, value.getGacc());
                if (value.getExtra() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getExtra());
                }
                if (value.getTextFeature() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getTextFeature());
                }
                if (value.getProxyArea() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getProxyArea());
                }
                if (value.getPermissions() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.getPermissions());
                }
                stmt.bindLong(26, value.getIs_zlock());
                if (value.getVirtualOrder() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, value.getVirtualOrder());
                }
                stmt.bindLong(28, value.getAccelerate());
                stmt.bindLong(29, value.getMigrateSource());
                if (value.getDArea() == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, value.getDArea());
                }
                stmt.bindLong(31, value.getServerControlInstallPosition());
                stmt.bindLong(32, value.getVmAndroidId());
                // The list is flattened to one string before binding. A null result from
                // listToString gives a NULL column, the same handling as a null plain string.
                final String _tmp_2 = __listStrTypeConverter.listToString(value.getBlackListIp());
                if (_tmp_2 == null) {
                    stmt.bindNull(33);
                } else {
                    stmt.bindString(33, _tmp_2);
                }
                if (value.getXArea() == null) {
                    stmt.bindNull(34);
                } else {
                    stmt.bindString(34, value.getXArea());
                }
                if (value.getLocale() == null) {
                    stmt.bindNull(35);
                } else {
                    stmt.bindString(35, value.getLocale());
                }
                if (value.getImsi() == null) {
                    stmt.bindNull(36);
                } else {
                    stmt.bindString(36, value.getImsi());
                }
                if (value.getDualChannel() == null) {
                    stmt.bindNull(37);
                } else {
                    stmt.bindString(37, value.getDualChannel());
                }
                stmt.bindLong(38, value.getAccDetectSwitch());
                stmt.bindLong(39, value.getGameService());
                stmt.bindLong(40, value.getSupportChangeLanguage());
                if (value.getChangeLanguageNotice() == null) {
                    stmt.bindNull(41);
                } else {
                    stmt.bindString(41, value.getChangeLanguageNotice());
                }
                stmt.bindLong(42, value.getSupportScreenTrans());
                stmt.bindLong(43, value.getProxyConfigOption());
                stmt.bindLong(44, value.getUseOpResource());
                // network_config holds only the text form produced by objToString. The object
                // itself is rebuilt by stringToObj when the row is read.
                final String _tmp_3 = __hostAndDnsCovert.objToString(value.getNetworkCfg());
                if (_tmp_3 == null) {
                    stmt.bindNull(45);
                } else {
                    stmt.bindString(45, _tmp_3);
                }
                if (value.getScreenTransFrom() == null) {
                    stmt.bindNull(46);
                } else {
                    stmt.bindString(46, value.getScreenTransFrom());
                }
                // Same list converter as slot 33, here applied to the isolated packages.
                final String _tmp_4 = __listStrTypeConverter.listToString(value.getIsolatedPkgs());
                if (_tmp_4 == null) {
                    stmt.bindNull(47);
                } else {
                    stmt.bindString(47, _tmp_4);
                }
                if (value.getSsParams() == null) {
                    stmt.bindNull(48);
                } else {
                    stmt.bindString(48, value.getSsParams());
                }
                stmt.bindLong(49, value.getIs_guide_otherpkg());
                stmt.bindLong(50, value.getSandboxType());
                stmt.bindLong(51, value.getFitMinVc());
                if (value.getAcl() == null) {
                    stmt.bindNull(52);
                } else {
                    stmt.bindString(52, value.getAcl());
                }
                if (value.getImportType() == null) {
                    stmt.bindNull(53);
                } else {
                    stmt.bindString(53, value.getImportType());
                }
                if (value.getGamePropertyType() == null) {
                    stmt.bindNull(54);
                } else {
                    stmt.bindString(54, value.getGamePropertyType());
                }
                stmt.bindLong(55, value.getIsCheckCrash());
                stmt.bindLong(56, value.getInstallFlag());
                if (value.getPiracyController() == null) {
                    stmt.bindNull(57);
                } else {
                    stmt.bindString(57, value.getPiracyController());
                }
                stmt.bindLong(58, value.getTagFlag());
                stmt.bindLong(59, value.getUdpBypassMode());
                // runType is slot 60, the last one. A new column needs slot 61 here, and the
                // update adapter's WHERE key must move from 61 to 62 to match.
                stmt.bindLong(60, value.getRunType());
            }
        };
        // Updates match rows by package_name, so a bean whose package name is not in the table
        // changes nothing and raises no error. Under OR ABORT a constraint failure throws. The
        // calling method then skips setTransactionSuccessful, so every row changed earlier in the
        // same batch is rolled back.
        this.__updateAdapterOfAppExtraBean = new EntityDeletionOrUpdateAdapter<AppExtraBean>(__db) {
            @Override
            public String createQuery() {
                // Sets the same 60 columns in the same order as the insert, plus one more
                // placeholder for the WHERE clause, 61 in all.
                return "UPDATE OR ABORT `apps_extra` SET `package_name` = ?,`game_type` = ?,`incompatible_list` = ?,`apkname` = ?,`start_pos_title` = ?,`start_pos_content` = ?,`start_pos` = ?,`resources` = ?,`depend_64` = ?,`base_apk_md5` = ?,`uid` = ?,`install_path` = ?,`obb_info_json` = ?,`low_gms` = ?,`position_flag` = ?,`install_state` = ?,`lastInstall_path` = ?,`cpu` = ?,`gms` = ?,`area` = ?,`gacc` = ?,`extra` = ?,`text_feature` = ?,`proxy_area` = ?,`permissions` = ?,`is_zlock` = ?,`virtual_order` = ?,`accelerate` = ?,`migrate_source` = ?,`d_area` = ?,`server_control_install_position` = ?,`vm_android_id` = ?,`black_list_ip` = ?,`x_area` = ?,`locale` = ?,`imsi` = ?,`dual_channel` = ?,`acc_detect_switch` = ?,`game_service` = ?,`support_change_language` = ?,`change_language_notice` = ?,`support_screen_trans` = ?,`proxy_config_option` = ?,`use_op_res` = ?,`network_config` = ?,`screen_trans_from` = ?,`isolated_pkgs` = ?,`ss_param` = ?,`is_guide_otherpkg` = ?,`sandbox` = ?,`fitMinVc` = ?,`aclPkg` = ?,`import_type` = ?,`game_property_type` = ?,`is_check_crash` = ?,`installFlag` = ?,`piracyController` = ?,`tagFlag` = ?,`udpBypass` = ?,`runType` = ? WHERE `package_name` = ?";
            }

            // Binds slots 1 to 60 exactly as the insert adapter does, then slot 61 for the WHERE
            // key. A change to one of the two bind methods must be made in the other too, or
            // insert and update will store different columns for the same property.
            @Override
            public void bind(SupportSQLiteStatement stmt, AppExtraBean value) {
                // Slot 1 receives the package name, the same value bound later to slot 61 for the
                // WHERE clause.
                if (value.getPackageName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getPackageName());
                }
                if (value.getGameType() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getGameType());
                }
                if (value.getIncompatibleList() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getIncompatibleList());
                }
                if (value.getApkname() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getApkname());
                }
                if (value.getStartPosTitle() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getStartPosTitle());
                }
                if (value.getStartPosContent() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getStartPosContent());
                }
                stmt.bindLong(7, value.getStartPos());
                if (value.getResources() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getResources());
                }
                stmt.bindLong(9, value.getDepend64());
                if (value.getBaseApkMd5() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getBaseApkMd5());
                }
                stmt.bindLong(11, value.getUid());
                if (value.getInstallPath() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getInstallPath());
                }
                // Same conversion as on insert, so a row written first by insert and later by
                // update holds the OBB text in the same form.
                final String _tmp = __propertyConverter.jsonObjectToStr(value.getObbInfoJson());
                if (_tmp == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, _tmp);
                }
                stmt.bindLong(14, value.getLowGms());
                stmt.bindLong(15, value.getPositionFlag());
                // Same 1/0 encoding as the insert path.
                final int _tmp_1 = value.isInstallState() ? 1 : 0;
                stmt.bindLong(16, (long) _tmp_1);
                if (value.getLastInstallPath() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getLastInstallPath());
                }
                stmt.bindLong(18, value.getCpu());
                stmt.bindLong(19, value.getGms());
                if (value.getArea() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getArea());
                }
                stmt.bindLong(21, value.getGacc());
                if (value.getExtra() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getExtra());
                }
                if (value.getTextFeature() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getTextFeature());
                }
                if (value.getProxyArea() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getProxyArea());
                }
                if (value.getPermissions() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.getPermissions());
                }
                stmt.bindLong(26, value.getIs_zlock());
                if (value.getVirtualOrder() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, value.getVirtualOrder());
                }
                stmt.bindLong(28, value.getAccelerate());
                stmt.bindLong(29, value.getMigrateSource());
                if (value.getDArea() == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, value.getDArea());
                }
                stmt.bindLong(31, value.getServerControlInstallPosition());
                stmt.bindLong(32, value.getVmAndroidId());
                // Same list conversion as the insert path, for slot 33.
                final String _tmp_2 = __listStrTypeConverter.listToString(value.getBlackListIp());
                if (_tmp_2 == null) {
                    stmt.bindNull(33);
                } else {
                    stmt.bindString(33, _tmp_2);
                }
                if (value.getXArea() == null) {
                    stmt.bindNull(34);
                } else {
                    stmt.bindString(34, value.getXArea());
                }
                if (value.getLocale() == null) {
                    stmt.bindNull(35);
                } else {
                    stmt.bindString(35, value.getLocale());
                }
                if (value.getImsi() == null) {
                    stmt.bindNull(36);
                } else {
                    stmt.bindString(36, value.getImsi());
                }
                if (value.getDualChannel() == null) {
                    stmt.bindNull(37);
                } else {
                    stmt.bindString(37, value.getDualChannel());
                }
                stmt.bindLong(38, value.getAccDetectSwitch());
                stmt.bindLong(39, value.getGameService());
                stmt.bindLong(40, value.getSupportChangeLanguage());
                if (value.getChangeLanguageNotice() == null) {
                    stmt.bindNull(41);
                } else {
                    stmt.bindString(41, value.getChangeLanguageNotice());
                }
                stmt.bindLong(42, value.getSupportScreenTrans());
                stmt.bindLong(43, value.getProxyConfigOption());
                stmt.bindLong(44, value.getUseOpResource());
                // Same network config conversion as on insert. If objToString returns null, the
                // column is set to NULL and the previously stored text is replaced.
                final String _tmp_3 = __hostAndDnsCovert.objToString(value.getNetworkCfg());
                if (_tmp_3 == null) {
                    stmt.bindNull(45);
                } else {
                    stmt.bindString(45, _tmp_3);
                }
                if (value.getScreenTransFrom() == null) {
                    stmt.bindNull(46);
                } else {
                    stmt.bindString(46, value.getScreenTransFrom());
                }
                // Isolated packages are converted as on insert, into slot 47.
                final String _tmp_4 = __listStrTypeConverter.listToString(value.getIsolatedPkgs());
                if (_tmp_4 == null) {
                    stmt.bindNull(47);
                } else {
                    stmt.bindString(47, _tmp_4);
                }
                if (value.getSsParams() == null) {
                    stmt.bindNull(48);
                } else {
                    stmt.bindString(48, value.getSsParams());
                }
                stmt.bindLong(49, value.getIs_guide_otherpkg());
                stmt.bindLong(50, value.getSandboxType());
                stmt.bindLong(51, value.getFitMinVc());
                if (value.getAcl() == null) {
                    stmt.bindNull(52);
                } else {
                    stmt.bindString(52, value.getAcl());
                }
                if (value.getImportType() == null) {
                    stmt.bindNull(53);
                } else {
                    stmt.bindString(53, value.getImportType());
                }
                if (value.getGamePropertyType() == null) {
                    stmt.bindNull(54);
                } else {
                    stmt.bindString(54, value.getGamePropertyType());
                }
                stmt.bindLong(55, value.getIsCheckCrash());
                stmt.bindLong(56, value.getInstallFlag());
                if (value.getPiracyController() == null) {
                    stmt.bindNull(57);
                } else {
                    stmt.bindString(57, value.getPiracyController());
                }
                stmt.bindLong(58, value.getTagFlag());
                stmt.bindLong(59, value.getUdpBypassMode());
                stmt.bindLong(60, value.getRunType());
                // Slot 61 feeds the WHERE clause. getPackageName is also bound to slot 1, so
                // package_name is set to the very value it is matched by, and this update never
                // changes a row's key. For a bean with package name p, both slots get p. A null
                // package name binds NULL here, which matches no row.
                if (value.getPackageName() == null) {
                    stmt.bindNull(61);
                } else {
                    stmt.bindString(61, value.getPackageName());
                }
            }
        };
        // Each statement below changes only its one column, on the rows whose package_name equals
        // the bound key. Other columns keep their stored values, unlike updateAppExtra, which
        // rewrites them all.
        this.__preparedStmtOfUpdateGameType = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "update apps_extra set game_type = ? where package_name = ?";
                return _query;
            }
        };
        // Backs updateIncompatibleList. The first placeholder takes the new value and the second
        // takes the package name.
        this.__preparedStmtOfUpdateIncompatibleList = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "update apps_extra set incompatible_list = ? where package_name = ?";
                return _query;
            }
        };
        // Backs updateVirtualOrder, with the same two-placeholder layout.
        this.__preparedStmtOfUpdateVirtualOrder = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "update apps_extra set virtual_order = ? where package_name = ?";
                return _query;
            }
        };
        // Backs deleteAppExtra. It has a single placeholder, for the package name.
        this.__preparedStmtOfDeleteAppExtra = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Exact match with =, so only the row with this package name is deleted. When
                // packageName is null the condition is NULL, so no row is deleted.
                final String _query = "delete from apps_extra where package_name = ?";
                return _query;
            }
        };
    }

    /**
     * Inserts the given beans in a single transaction. If any insert throws,
     * setTransactionSuccessful is skipped and endTransaction rolls all of them back. An empty
     * array opens and commits a transaction with no writes.
     */
    @Override
    public void insertAppExtra(AppExtraBean... beans) {
        // Checked before the transaction begins, so misuse fails before any write. Room throws
        // here when the call comes from a coroutine context tied to a suspending transaction, but
        // not from that transaction's own thread.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The adapter binds and executes the INSERT once per bean, in array order.
            __insertionAdapterOfAppExtraBean.insert(beans);
            // Marks the transaction for commit. It is reached only if every insert returned
            // normally.
            __db.setTransactionSuccessful();
        } finally {
            // Always runs. It commits when the flag above was set and rolls back otherwise, so a
            // failed batch leaves the table as it was.
            __db.endTransaction();
        }
    }

    /**
     * Same as the array overload, but takes a List. Beans are inserted in list order, so a later
     * bean that clashes with an earlier one on a unique constraint replaces it.
     */
    @Override
    public void insertAppExtra(List<AppExtraBean> beans) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // One INSERT per list element, all inside the transaction opened above.
            __insertionAdapterOfAppExtraBean.insert(beans);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Rewrites every column of each bean's row, in one transaction. handleMultiple returns the
     * number of rows changed, but this method discards it, so callers cannot see which beans
     * matched no row.
     */
    @Override
    public void updateAppExtra(AppExtraBean... beans) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Binds and runs the UPDATE once per bean, in array order.
            __updateAdapterOfAppExtraBean.handleMultiple(beans);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * List version of the update, with the same transaction and rollback rules as the array
     * overload.
     */
    @Override
    public void updateAppExtra(List<AppExtraBean> beans) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // One UPDATE per list element, in list order.
            __updateAdapterOfAppExtraBean.handleMultiple(beans);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Sets only game_type, on the row keyed by packageName. The parameter order differs from the
     * SQL: packageName comes first in the signature but is bound to the second placeholder.
     */
    @Override
    public void updateGameType(String packageName, String gameType) {
        __db.assertNotSuspendingTransaction();
        // Taken before binding. If another caller currently holds the shared statement, a separate
        // one is compiled, so two bindings never mix.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateGameType.acquire();
        // Placeholder 1 is the new game_type value. A null gameType writes SQL NULL into the
        // column.
        int _argIndex = 1;
        if (gameType == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, gameType);
        }
        // Placeholder 2 is the WHERE key. A null packageName makes the condition NULL, so no row
        // is updated.
        _argIndex = 2;
        if (packageName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, packageName);
        }
        // The transaction starts only after binding, which touches the statement but not the
        // table.
        __db.beginTransaction();
        try {
            // The returned count of changed rows is unused here, and zero matches is not an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released inside finally and after endTransaction, so the shared statement returns
            // for reuse even if the update threw. Without this, the statement would stay marked as
            // in use and every later call would compile a fresh one.
            __preparedStmtOfUpdateGameType.release(_stmt);
        }
    }

    /**
     * Same flow as updateGameType, for incompatible_list: the new value goes to placeholder 1 and
     * the package name to placeholder 2, as one statement in its own transaction.
     */
    @Override
    public void updateIncompatibleList(String packageName, String incompatibleList) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIncompatibleList.acquire();
        int _argIndex = 1;
        if (incompatibleList == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, incompatibleList);
        }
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
            __preparedStmtOfUpdateIncompatibleList.release(_stmt);
        }
    }

    /**
     * Same flow, for virtual_order. For example, updateVirtualOrder("p", "x") binds "x" to 1 and
     * "p" to 2, running update apps_extra set virtual_order = 'x' where package_name = 'p'.
     */
    @Override
    public void updateVirtualOrder(String packageName, String virtualOrder) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVirtualOrder.acquire();
        int _argIndex = 1;
        if (virtualOrder == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, virtualOrder);
        }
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
            __preparedStmtOfUpdateVirtualOrder.release(_stmt);
        }
    }

    /**
     * The delete runs in its own transaction and returns no count, so a caller cannot tell whether
     * any row matched.
     */
    @Override
    public void deleteAppExtra(String packageName) {
        // Same guard as in the other write methods, run before the shared statement is taken.
        __db.assertNotSuspendingTransaction();
        // Taken from the shared delete statement and released in the finally below, whether or not
        // the delete succeeds.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAppExtra.acquire();
        int _argIndex = 1;
        if (packageName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, packageName);
        }
        // A one-statement transaction, so its commit covers just this delete.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Hands the statement back for reuse once the transaction has ended.
            __preparedStmtOfDeleteAppExtra.release(_stmt);
        }
    }

    /**
     * Returns the row for one package name as a newly built bean, or null when no row matches.
     */
    @Override
    public AppExtraBean queryAppExtra(String packageName) {
        // This is an equality match, as in deleteAppExtra. '%' and '_' in packageName
        // are taken literally, and letter case must match exactly.
        final String _sql = "select * from apps_extra where package_name = ?";
        // Takes a pooled query object sized for one argument. It goes back to the pool in the
        // finally below, after the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (packageName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, packageName);
        }
        // Checked after binding but before any cursor is opened.
        __db.assertNotSuspendingTransaction();
        // The false argument asks for the live cursor rather than a copied one. This method owns
        // that cursor and must close it, which the finally does.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            // Column positions are looked up by name once, before any reading, so the order in
            // which select * returns columns does not matter. A missing column throws instead of
            // silently reading the wrong one.
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
            final int _cursorIndexOfGameType = CursorUtil.getColumnIndexOrThrow(_cursor, "game_type");
            final int _cursorIndexOfIncompatibleList = CursorUtil.getColumnIndexOrThrow(_cursor, "incompatible_list");
            final int _cursorIndexOfApkname = CursorUtil.getColumnIndexOrThrow(_cursor, "apkname");
            final int _cursorIndexOfStartPosTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "start_pos_title");
            final int _cursorIndexOfStartPosContent = CursorUtil.getColumnIndexOrThrow(_cursor, "start_pos_content");
            final int _cursorIndexOfStartPos = CursorUtil.getColumnIndexOrThrow(_cursor, "start_pos");
            final int _cursorIndexOfResources = CursorUtil.getColumnIndexOrThrow(_cursor, "resources");
            final int _cursorIndexOfDepend64 = CursorUtil.getColumnIndexOrThrow(_cursor, "depend_64");
            final int _cursorIndexOfBaseApkMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "base_apk_md5");
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfInstallPath = CursorUtil.getColumnIndexOrThrow(_cursor, "install_path");
            final int _cursorIndexOfObbInfoJson = CursorUtil.getColumnIndexOrThrow(_cursor, "obb_info_json");
            final int _cursorIndexOfLowGms = CursorUtil.getColumnIndexOrThrow(_cursor, "low_gms");
            final int _cursorIndexOfPositionFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "position_flag");
            final int _cursorIndexOfInstallState = CursorUtil.getColumnIndexOrThrow(_cursor, "install_state");
            final int _cursorIndexOfLastInstallPath = CursorUtil.getColumnIndexOrThrow(_cursor, "lastInstall_path");
            final int _cursorIndexOfCpu = CursorUtil.getColumnIndexOrThrow(_cursor, "cpu");
            final int _cursorIndexOfGms = CursorUtil.getColumnIndexOrThrow(_cursor, "gms");
            final int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(_cursor, "area");
            final int _cursorIndexOfGacc = CursorUtil.getColumnIndexOrThrow(_cursor, "gacc");
            final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            final int _cursorIndexOfTextFeature = CursorUtil.getColumnIndexOrThrow(_cursor, "text_feature");
            final int _cursorIndexOfProxyArea = CursorUtil.getColumnIndexOrThrow(_cursor, "proxy_area");
            final int _cursorIndexOfPermissions = CursorUtil.getColumnIndexOrThrow(_cursor, "permissions");
            final int _cursorIndexOfIsZlock = CursorUtil.getColumnIndexOrThrow(_cursor, "is_zlock");
            final int _cursorIndexOfVirtualOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "virtual_order");
            final int _cursorIndexOfAccelerate = CursorUtil.getColumnIndexOrThrow(_cursor, "accelerate");
            final int _cursorIndexOfMigrateSource = CursorUtil.getColumnIndexOrThrow(_cursor, "migrate_source");
            final int _cursorIndexOfDArea = CursorUtil.getColumnIndexOrThrow(_cursor, "d_area");
            final int _cursorIndexOfServerControlInstallPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "server_control_install_position");
            final int _cursorIndexOfVmAndroidId = CursorUtil.getColumnIndexOrThrow(_cursor, "vm_android_id");
            final int _cursorIndexOfBlackListIp = CursorUtil.getColumnIndexOrThrow(_cursor, "black_list_ip");
            final int _cursorIndexOfXArea = CursorUtil.getColumnIndexOrThrow(_cursor, "x_area");
            final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
            final int _cursorIndexOfImsi = CursorUtil.getColumnIndexOrThrow(_cursor, "imsi");
            final int _cursorIndexOfDualChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "dual_channel");
            final int _cursorIndexOfAccDetectSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "acc_detect_switch");
            final int _cursorIndexOfGameService = CursorUtil.getColumnIndexOrThrow(_cursor, "game_service");
            final int _cursorIndexOfSupportChangeLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "support_change_language");
            final int _cursorIndexOfChangeLanguageNotice = CursorUtil.getColumnIndexOrThrow(_cursor, "change_language_notice");
            final int _cursorIndexOfSupportScreenTrans = CursorUtil.getColumnIndexOrThrow(_cursor, "support_screen_trans");
            final int _cursorIndexOfProxyConfigOption = CursorUtil.getColumnIndexOrThrow(_cursor, "proxy_config_option");
            final int _cursorIndexOfUseOpResource = CursorUtil.getColumnIndexOrThrow(_cursor, "use_op_res");
            final int _cursorIndexOfNetworkCfg = CursorUtil.getColumnIndexOrThrow(_cursor, "network_config");
            final int _cursorIndexOfScreenTransFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_trans_from");
            final int _cursorIndexOfIsolatedPkgs = CursorUtil.getColumnIndexOrThrow(_cursor, "isolated_pkgs");
            final int _cursorIndexOfSsParams = CursorUtil.getColumnIndexOrThrow(_cursor, "ss_param");
            final int _cursorIndexOfIsGuideOtherpkg = CursorUtil.getColumnIndexOrThrow(_cursor, "is_guide_otherpkg");
            final int _cursorIndexOfSandboxType = CursorUtil.getColumnIndexOrThrow(_cursor, "sandbox");
            final int _cursorIndexOfFitMinVc = CursorUtil.getColumnIndexOrThrow(_cursor, "fitMinVc");
            final int _cursorIndexOfAcl = CursorUtil.getColumnIndexOrThrow(_cursor, "aclPkg");
            final int _cursorIndexOfImportType = CursorUtil.getColumnIndexOrThrow(_cursor, "import_type");
            final int _cursorIndexOfGamePropertyType = CursorUtil.getColumnIndexOrThrow(_cursor, "game_property_type");
            final int _cursorIndexOfIsCheckCrash = CursorUtil.getColumnIndexOrThrow(_cursor, "is_check_crash");
            final int _cursorIndexOfInstallFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "installFlag");
            final int _cursorIndexOfPiracyController = CursorUtil.getColumnIndexOrThrow(_cursor, "piracyController");
            final int _cursorIndexOfTagFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "tagFlag");
            final int _cursorIndexOfUdpBypassMode = CursorUtil.getColumnIndexOrThrow(_cursor, "udpBypass");
            final int _cursorIndexOfRunType = CursorUtil.getColumnIndexOrThrow(_cursor, "runType");
            final AppExtraBean _result;
            // Only the first row is read. If several rows had the same package name, the rest
            // would be ignored.
            if (_cursor.moveToFirst()) {
                // The bean is filled setter by setter from the current row. Each setter reads its
                // own cached index, so the order of the setter calls does not affect the values.
                _result = new AppExtraBean();
                _result.setPackageName(_cursor.getString(_cursorIndexOfPackageName));
                _result.setGameType(_cursor.getString(_cursorIndexOfGameType));
                _result.setIncompatibleList(_cursor.getString(_cursorIndexOfIncompatibleList));
                _result.setApkname(_cursor.getString(_cursorIndexOfApkname));
                _result.setStartPosTitle(_cursor.getString(_cursorIndexOfStartPosTitle));
                _result.setStartPosContent(_cursor.getString(_cursorIndexOfStartPosContent));
                _result.setStartPos(_cursor.getInt(_cursorIndexOfStartPos));
                _result.setResources(_cursor.getString(_cursorIndexOfResources));
                _result.setDepend64(_cursor.getInt(_cursorIndexOfDepend64));
                _result.setBaseApkMd5(_cursor.getString(_cursorIndexOfBaseApkMd5));
                _result.setUid(_cursor.getInt(_cursorIndexOfUid));
                _result.setInstallPath(_cursor.getString(_cursorIndexOfInstallPath));
                // Columns that hold converted values are read as strings and passed through the
                // reverse converter, mirroring the bind step.
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfObbInfoJson);
                // Whatever strToJsonObject returns for the stored text is set on the bean
                // unchanged.
                _result.setObbInfoJson(__propertyConverter.strToJsonObject(_tmp));
                _result.setLowGms(_cursor.getInt(_cursorIndexOfLowGms));
                _result.setPositionFlag(_cursor.getInt(_cursorIndexOfPositionFlag));
                // Any non-zero integer becomes true: 1 gives true, 0 gives false, and 2 would also
                // give true.
                final boolean _tmpInstallState;
                _tmpInstallState = _cursor.getInt(_cursorIndexOfInstallState) != 0;
                _result.setInstallState(_tmpInstallState);
                _result.setLastInstallPath(_cursor.getString(_cursorIndexOfLastInstallPath));
                _result.setCpu(_cursor.getInt(_cursorIndexOfCpu));
                _result.setGms(_cursor.getInt(_cursorIndexOfGms));
                _result.setArea(_cursor.getString(_cursorIndexOfArea));
                _result.setGacc(_cursor.getInt(_cursorIndexOfGacc));
                _result.setExtra(_cursor.getString(_cursorIndexOfExtra));
                _result.setTextFeature(_cursor.getString(_cursorIndexOfTextFeature));
                _result.setProxyArea(_cursor.getString(_cursorIndexOfProxyArea));
                _result.setPermissions(_cursor.getString(_cursorIndexOfPermissions));
                _result.setIs_zlock(_cursor.getInt(_cursorIndexOfIsZlock));
                _result.setVirtualOrder(_cursor.getString(_cursorIndexOfVirtualOrder));
                _result.setAccelerate(_cursor.getInt(_cursorIndexOfAccelerate));
                _result.setMigrateSource(_cursor.getInt(_cursorIndexOfMigrateSource));
                _result.setDArea(_cursor.getString(_cursorIndexOfDArea));
                _result.setServerControlInstallPosition(_cursor.getInt(_cursorIndexOfServerControlInstallPosition));
                _result.setVmAndroidId(_cursor.getInt(_cursorIndexOfVmAndroidId));
                // The stored text is split back into a list by stringToList, the inverse of
                // listToString on write.
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfBlackListIp);
                _result.setBlackListIp(__listStrTypeConverter.stringToList(_tmp_1));
                _result.setXArea(_cursor.getString(_cursorIndexOfXArea));
                _result.setLocale(_cursor.getString(_cursorIndexOfLocale));
                _result.setImsi(_cursor.getString(_cursorIndexOfImsi));
                _result.setDualChannel(_cursor.getString(_cursorIndexOfDualChannel));
                _result.setAccDetectSwitch(_cursor.getInt(_cursorIndexOfAccDetectSwitch));
                _result.setGameService(_cursor.getInt(_cursorIndexOfGameService));
                _result.setSupportChangeLanguage(_cursor.getInt(_cursorIndexOfSupportChangeLanguage));
                _result.setChangeLanguageNotice(_cursor.getString(_cursorIndexOfChangeLanguageNotice));
                _result.setSupportScreenTrans(_cursor.getInt(_cursorIndexOfSupportScreenTrans));
                _result.setProxyConfigOption(_cursor.getInt(_cursorIndexOfProxyConfigOption));
                _result.setUseOpResource(_cursor.getInt(_cursorIndexOfUseOpResource));
                // Rebuilds the network config object from its stored text.
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfNetworkCfg);
                _result.setNetworkCfg(__hostAndDnsCovert.stringToObj(_tmp_2));
                _result.setScreenTransFrom(_cursor.getString(_cursorIndexOfScreenTransFrom));
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfIsolatedPkgs);
                _result.setIsolatedPkgs(__listStrTypeConverter.stringToList(_tmp_3));
                _result.setSsParams(_cursor.getString(_cursorIndexOfSsParams));
                _result.setIs_guide_otherpkg(_cursor.getInt(_cursorIndexOfIsGuideOtherpkg));
                _result.setSandboxType(_cursor.getInt(_cursorIndexOfSandboxType));
                _result.setFitMinVc(_cursor.getInt(_cursorIndexOfFitMinVc));
                _result.setAcl(_cursor.getString(_cursorIndexOfAcl));
                _result.setImportType(_cursor.getString(_cursorIndexOfImportType));
                _result.setGamePropertyType(_cursor.getString(_cursorIndexOfGamePropertyType));
                _result.setIsCheckCrash(_cursor.getInt(_cursorIndexOfIsCheckCrash));
                _result.setInstallFlag(_cursor.getInt(_cursorIndexOfInstallFlag));
                _result.setPiracyController(_cursor.getString(_cursorIndexOfPiracyController));
                _result.setTagFlag(_cursor.getInt(_cursorIndexOfTagFlag));
                _result.setUdpBypassMode(_cursor.getInt(_cursorIndexOfUdpBypassMode));
                _result.setRunType(_cursor.getInt(_cursorIndexOfRunType));
            } else {
                // When no row matches, the method returns null rather than an empty bean, so
                // callers must check for null.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query object is released. Both steps happen even if
            // a column lookup or a converter throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every row of apps_extra in the order SQLite yields them. The SQL has no ORDER BY, so
     * no order is promised.
     */
    @Override
    public List<AppExtraBean> queryAll() {
        final String _sql = "select * from apps_extra";
        // Takes zero arguments, since the SQL has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            // Uses the same name-based lookups as queryAppExtra, so both readers must be edited
            // together when a column is added.
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
            final int _cursorIndexOfGameType = CursorUtil.getColumnIndexOrThrow(_cursor, "game_type");
            final int _cursorIndexOfIncompatibleList = CursorUtil.getColumnIndexOrThrow(_cursor, "incompatible_list");
            final int _cursorIndexOfApkname = CursorUtil.getColumnIndexOrThrow(_cursor, "apkname");
            final int _cursorIndexOfStartPosTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "start_pos_title");
            final int _cursorIndexOfStartPosContent = CursorUtil.getColumnIndexOrThrow(_cursor, "start_pos_content");
            final int _cursorIndexOfStartPos = CursorUtil.getColumnIndexOrThrow(_cursor, "start_pos");
            final int _cursorIndexOfResources = CursorUtil.getColumnIndexOrThrow(_cursor, "resources");
            final int _cursorIndexOfDepend64 = CursorUtil.getColumnIndexOrThrow(_cursor, "depend_64");
            final int _cursorIndexOfBaseApkMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "base_apk_md5");
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfInstallPath = CursorUtil.getColumnIndexOrThrow(_cursor, "install_path");
            final int _cursorIndexOfObbInfoJson = CursorUtil.getColumnIndexOrThrow(_cursor, "obb_info_json");
            final int _cursorIndexOfLowGms = CursorUtil.getColumnIndexOrThrow(_cursor, "low_gms");
            final int _cursorIndexOfPositionFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "position_flag");
            final int _cursorIndexOfInstallState = CursorUtil.getColumnIndexOrThrow(_cursor, "install_state");
            final int _cursorIndexOfLastInstallPath = CursorUtil.getColumnIndexOrThrow(_cursor, "lastInstall_path");
            final int _cursorIndexOfCpu = CursorUtil.getColumnIndexOrThrow(_cursor, "cpu");
            final int _cursorIndexOfGms = CursorUtil.getColumnIndexOrThrow(_cursor, "gms");
            final int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(_cursor, "area");
            final int _cursorIndexOfGacc = CursorUtil.getColumnIndexOrThrow(_cursor, "gacc");
            final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            final int _cursorIndexOfTextFeature = CursorUtil.getColumnIndexOrThrow(_cursor, "text_feature");
            final int _cursorIndexOfProxyArea = CursorUtil.getColumnIndexOrThrow(_cursor, "proxy_area");
            final int _cursorIndexOfPermissions = CursorUtil.getColumnIndexOrThrow(_cursor, "permissions");
            final int _cursorIndexOfIsZlock = CursorUtil.getColumnIndexOrThrow(_cursor, "is_zlock");
            final int _cursorIndexOfVirtualOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "virtual_order");
            final int _cursorIndexOfAccelerate = CursorUtil.getColumnIndexOrThrow(_cursor, "accelerate");
            final int _cursorIndexOfMigrateSource = CursorUtil.getColumnIndexOrThrow(_cursor, "migrate_source");
            final int _cursorIndexOfDArea = CursorUtil.getColumnIndexOrThrow(_cursor, "d_area");
            final int _cursorIndexOfServerControlInstallPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "server_control_install_position");
            final int _cursorIndexOfVmAndroidId = CursorUtil.getColumnIndexOrThrow(_cursor, "vm_android_id");
            final int _cursorIndexOfBlackListIp = CursorUtil.getColumnIndexOrThrow(_cursor, "black_list_ip");
            final int _cursorIndexOfXArea = CursorUtil.getColumnIndexOrThrow(_cursor, "x_area");
            final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
            final int _cursorIndexOfImsi = CursorUtil.getColumnIndexOrThrow(_cursor, "imsi");
            final int _cursorIndexOfDualChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "dual_channel");
            final int _cursorIndexOfAccDetectSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "acc_detect_switch");
            final int _cursorIndexOfGameService = CursorUtil.getColumnIndexOrThrow(_cursor, "game_service");
            final int _cursorIndexOfSupportChangeLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "support_change_language");
            final int _cursorIndexOfChangeLanguageNotice = CursorUtil.getColumnIndexOrThrow(_cursor, "change_language_notice");
            final int _cursorIndexOfSupportScreenTrans = CursorUtil.getColumnIndexOrThrow(_cursor, "support_screen_trans");
            final int _cursorIndexOfProxyConfigOption = CursorUtil.getColumnIndexOrThrow(_cursor, "proxy_config_option");
            final int _cursorIndexOfUseOpResource = CursorUtil.getColumnIndexOrThrow(_cursor, "use_op_res");
            final int _cursorIndexOfNetworkCfg = CursorUtil.getColumnIndexOrThrow(_cursor, "network_config");
            final int _cursorIndexOfScreenTransFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_trans_from");
            final int _cursorIndexOfIsolatedPkgs = CursorUtil.getColumnIndexOrThrow(_cursor, "isolated_pkgs");
            final int _cursorIndexOfSsParams = CursorUtil.getColumnIndexOrThrow(_cursor, "ss_param");
            final int _cursorIndexOfIsGuideOtherpkg = CursorUtil.getColumnIndexOrThrow(_cursor, "is_guide_otherpkg");
            final int _cursorIndexOfSandboxType = CursorUtil.getColumnIndexOrThrow(_cursor, "sandbox");
            final int _cursorIndexOfFitMinVc = CursorUtil.getColumnIndexOrThrow(_cursor, "fitMinVc");
            final int _cursorIndexOfAcl = CursorUtil.getColumnIndexOrThrow(_cursor, "aclPkg");
            final int _cursorIndexOfImportType = CursorUtil.getColumnIndexOrThrow(_cursor, "import_type");
            final int _cursorIndexOfGamePropertyType = CursorUtil.getColumnIndexOrThrow(_cursor, "game_property_type");
            final int _cursorIndexOfIsCheckCrash = CursorUtil.getColumnIndexOrThrow(_cursor, "is_check_crash");
            final int _cursorIndexOfInstallFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "installFlag");
            final int _cursorIndexOfPiracyController = CursorUtil.getColumnIndexOrThrow(_cursor, "piracyController");
            final int _cursorIndexOfTagFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "tagFlag");
            final int _cursorIndexOfUdpBypassMode = CursorUtil.getColumnIndexOrThrow(_cursor, "udpBypass");
            final int _cursorIndexOfRunType = CursorUtil.getColumnIndexOrThrow(_cursor, "runType");
            // The list is presized to the row count. An empty table yields an empty list, never
            // null.
            final List<AppExtraBean> _result = new ArrayList<AppExtraBean>(_cursor.getCount());
            // The cursor starts before the first row, so the first moveToNext lands on row one and
            // the loop ends after the last row.
            while(_cursor.moveToNext()) {
                final AppExtraBean _item;
                _item = new AppExtraBean();
                _item.setPackageName(_cursor.getString(_cursorIndexOfPackageName));
                _item.setGameType(_cursor.getString(_cursorIndexOfGameType));
                _item.setIncompatibleList(_cursor.getString(_cursorIndexOfIncompatibleList));
                _item.setApkname(_cursor.getString(_cursorIndexOfApkname));
                _item.setStartPosTitle(_cursor.getString(_cursorIndexOfStartPosTitle));
                _item.setStartPosContent(_cursor.getString(_cursorIndexOfStartPosContent));
                _item.setStartPos(_cursor.getInt(_cursorIndexOfStartPos));
                _item.setResources(_cursor.getString(_cursorIndexOfResources));
                _item.setDepend64(_cursor.getInt(_cursorIndexOfDepend64));
                _item.setBaseApkMd5(_cursor.getString(_cursorIndexOfBaseApkMd5));
                _item.setUid(_cursor.getInt(_cursorIndexOfUid));
                _item.setInstallPath(_cursor.getString(_cursorIndexOfInstallPath));
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfObbInfoJson);
                _item.setObbInfoJson(__propertyConverter.strToJsonObject(_tmp));
                _item.setLowGms(_cursor.getInt(_cursorIndexOfLowGms));
                _item.setPositionFlag(_cursor.getInt(_cursorIndexOfPositionFlag));
                final boolean _tmpInstallState;
                _tmpInstallState = _cursor.getInt(_cursorIndexOfInstallState) != 0;
                _item.setInstallState(_tmpInstallState);
                _item.setLastInstallPath(_cursor.getString(_cursorIndexOfLastInstallPath));
                _item.setCpu(_cursor.getInt(_cursorIndexOfCpu));
                _item.setGms(_cursor.getInt(_cursorIndexOfGms));
                _item.setArea(_cursor.getString(_cursorIndexOfArea));
                _item.setGacc(_cursor.getInt(_cursorIndexOfGacc));
                _item.setExtra(_cursor.getString(_cursorIndexOfExtra));
                _item.setTextFeature(_cursor.getString(_cursorIndexOfTextFeature));
                _item.setProxyArea(_cursor.getString(_cursorIndexOfProxyArea));
                _item.setPermissions(_cursor.getString(_cursorIndexOfPermissions));
                _item.setIs_zlock(_cursor.getInt(_cursorIndexOfIsZlock));
                _item.setVirtualOrder(_cursor.getString(_cursorIndexOfVirtualOrder));
                _item.setAccelerate(_cursor.getInt(_cursorIndexOfAccelerate));
                _item.setMigrateSource(_cursor.getInt(_cursorIndexOfMigrateSource));
                _item.setDArea(_cursor.getString(_cursorIndexOfDArea));
                _item.setServerControlInstallPosition(_cursor.getInt(_cursorIndexOfServerControlInstallPosition));
                _item.setVmAndroidId(_cursor.getInt(_cursorIndexOfVmAndroidId));
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfBlackListIp);
                _item.setBlackListIp(__listStrTypeConverter.stringToList(_tmp_1));
                _item.setXArea(_cursor.getString(_cursorIndexOfXArea));
                _item.setLocale(_cursor.getString(_cursorIndexOfLocale));
                _item.setImsi(_cursor.getString(_cursorIndexOfImsi));
                _item.setDualChannel(_cursor.getString(_cursorIndexOfDualChannel));
                _item.setAccDetectSwitch(_cursor.getInt(_cursorIndexOfAccDetectSwitch));
                _item.setGameService(_cursor.getInt(_cursorIndexOfGameService));
                _item.setSupportChangeLanguage(_cursor.getInt(_cursorIndexOfSupportChangeLanguage));
                _item.setChangeLanguageNotice(_cursor.getString(_cursorIndexOfChangeLanguageNotice));
                _item.setSupportScreenTrans(_cursor.getInt(_cursorIndexOfSupportScreenTrans));
                _item.setProxyConfigOption(_cursor.getInt(_cursorIndexOfProxyConfigOption));
                _item.setUseOpResource(_cursor.getInt(_cursorIndexOfUseOpResource));
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfNetworkCfg);
                _item.setNetworkCfg(__hostAndDnsCovert.stringToObj(_tmp_2));
                _item.setScreenTransFrom(_cursor.getString(_cursorIndexOfScreenTransFrom));
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfIsolatedPkgs);
                _item.setIsolatedPkgs(__listStrTypeConverter.stringToList(_tmp_3));
                _item.setSsParams(_cursor.getString(_cursorIndexOfSsParams));
                _item.setIs_guide_otherpkg(_cursor.getInt(_cursorIndexOfIsGuideOtherpkg));
                _item.setSandboxType(_cursor.getInt(_cursorIndexOfSandboxType));
                _item.setFitMinVc(_cursor.getInt(_cursorIndexOfFitMinVc));
                _item.setAcl(_cursor.getString(_cursorIndexOfAcl));
                _item.setImportType(_cursor.getString(_cursorIndexOfImportType));
                _item.setGamePropertyType(_cursor.getString(_cursorIndexOfGamePropertyType));
                _item.setIsCheckCrash(_cursor.getInt(_cursorIndexOfIsCheckCrash));
                _item.setInstallFlag(_cursor.getInt(_cursorIndexOfInstallFlag));
                _item.setPiracyController(_cursor.getString(_cursorIndexOfPiracyController));
                _item.setTagFlag(_cursor.getInt(_cursorIndexOfTagFlag));
                _item.setUdpBypassMode(_cursor.getInt(_cursorIndexOfUdpBypassMode));
                _item.setRunType(_cursor.getInt(_cursorIndexOfRunType));
                // Each row gets a new bean, so list elements never share state.
                _result.add(_item);
            }
            // The list is returned before the finally runs, but it holds only beans already copied
            // out of the cursor, so closing the cursor does not affect them.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Reads just the game_type column for one package, avoiding the full 60-column mapping.
     */
    @Override
    public String queryGameType(String packageName) {
        // Same equality match on package_name as queryAppExtra, but selecting a single column.
        final String _sql = "select game_type from apps_extra where package_name = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (packageName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, packageName);
        }
        __db.assertNotSuspendingTransaction();
        // As in the other reads, no transaction is opened; the query runs directly on the
        // database.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            final String _result;
            if (_cursor.moveToFirst()) {
                // Index 0 is the only selected column, so no name lookup is needed.
                _result = _cursor.getString(0);
            } else {
                // When the package has no row, the method returns null.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // Same cleanup order as the other reads: the cursor is closed first, then the pooled
            // query is released.
            _statement.release();
        }
    }
}
