/*
 * Keeps one row per app package in an SQLite table holding area lists, a check type, a permission
 * list and a limit flag, behind one lazily built SQLiteOpenHelper. Write methods look up the
 * package's row and then either update it or insert a new one, turning lists into JSON text
 * through AppStartAppAreaDataBaseDBUtil. Read methods parse that text back into AppAreaBean
 * objects. Each public method brackets its work with openDatabase and closeDatabase, which share a
 * counter so the connection is closed once every open call has been matched by a close. Files at
 * schema version 1 or 2 are upgraded by adding the columns they lack.
 */
package com.galtenor.kxqp.gs_acc.database.appdao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.bean.AppAreaBean;
import com.galtenor.kxqp.gs_acc.service.ProxyDelayService;
import com.galtenor.kxqp.gs_acc.util.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;

/**
 * The constructor is private, so getInstance is the only way to get the helper that owns
 * app_start_areas_database.db.
 */
@Deprecated
public class AppStartAppAreaDataBaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "AppStartAppAreaDataBaseHelper";
    /**
     * Shared instance, set on the first getInstance call and returned on every later call.
     */
    private static AppStartAppAreaDataBaseHelper mAppStartAppAreaDataBaseHelper;
    private static final String DATABASE_ITEM_NAME = "app_start_areas_database.db";
    private static final String TABLE_ITEM_NAME = "app_start_areas_tb";

    /**
     * package_name is the primary key, so each package has at most one row. The three TEXT columns
     * hold strings built by AppStartAppAreaDataBaseDBUtil, or an empty string. onCreate builds
     * this full version 3 layout directly, so a new file never goes through onUpgrade.
     */
    private static final String CREATE_DATABASE_ITEM_NAME =
            "CREATE TABLE IF NOT EXISTS " + TABLE_ITEM_NAME + " ( package_name TEXT primary key," +
                    "areas TEXT,"+
                    " areas_all TEXT,"+
                    " check_type integer,"+
                    " permissions TEXT" +
                    ",limit_free integer" +
                    ")";

    /**
     * Double-checked locking makes concurrent first calls build one helper. The application
     * context is kept instead of the caller's context, so the singleton does not hold on to a
     * shorter-lived Activity or Service.
     */
    public static AppStartAppAreaDataBaseHelper getInstance(Context context) {
        if (mAppStartAppAreaDataBaseHelper == null) {
            synchronized (AppStartAppAreaDataBaseHelper.class) {
                if(mAppStartAppAreaDataBaseHelper == null)
                mAppStartAppAreaDataBaseHelper = new AppStartAppAreaDataBaseHelper(context.getApplicationContext());
            }
        }
        return mAppStartAppAreaDataBaseHelper;
    }

    private AppStartAppAreaDataBaseHelper(Context context) {
        super(context, DATABASE_ITEM_NAME, null, DATABASE_VERSION);
    }

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing files. A new version
     * needs both a case in onUpgrade and the matching column in CREATE_DATABASE_ITEM_NAME.
     */
    private static final int DATABASE_VERSION = 3;//数据库版本

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Errors are logged and not rethrown, so onCreate itself never throws.
        try {
            LogUtil2.d(TAG, "onCreate: " + TABLE_ITEM_NAME);
            db.execSQL(CREATE_DATABASE_ITEM_NAME);
        } catch (Exception e) {
            LogUtil2.e(TAG, "onCreate Exception=" + e);
        }
    }

    // 当打开数据库时传入的版本号与当前的版本号不同时会调用该方法
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil2.d(TAG, "onUpgrade  enter oldVersion:" + oldVersion + " currentVersion:" + newVersion);
        // Each case runs every step from its version up to 3. Example: a file at version 1 opened
        // with version 3 gets the permissions column and then limit_free, while a file at version
        // 2 gets only limit_free. Any other oldVersion changes nothing.
        if (oldVersion <= newVersion) {
            switch (oldVersion) {
                case 1:
                    LogUtil2.d(TAG, "onUpgrade  1 enter ");
                    addPermissionTableV1(db);
                    upgradeToV3(db);
                    break;
                case 2:
                    upgradeToV3(db);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Counts callers that are between openDatabase and closeDatabase. Because the helper is a
     * singleton, all threads share this count.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    /**
     * Synchronized on the helper together with closeDatabase, so counting and opening cannot
     * interleave with a close. While the database stays open, getWritableDatabase hands back the
     * helper's cached instance, so every holder uses the same connection.
     */
    private synchronized SQLiteDatabase openDatabase() {
        mOpenCounter.incrementAndGet();
        return getWritableDatabase();
    }

    /**
     * Example: two threads open, so the count is 2. The first close drops it to 1 and leaves the
     * database open; the second drops it to 0 and closes it. Each openDatabase call must be
     * matched by exactly one call here.
     */
    private synchronized void closeDatabase(SQLiteDatabase db) {
        if (mOpenCounter.decrementAndGet() == 0) {
            db.close();
        }
    }

    /**
     * 插入或更新一行数据
     */
    public void insertToDB(AppAreaBean appAreaBean) {
        LogUtil2.d(TAG, "insertToDB  enter ");
        ProxyDelayService.logE("AppStartAppAreaDataBaseHelper", "insertToDB AppAreaBean :"+appAreaBean);
        SQLiteDatabase db = openDatabase();

        Cursor cursor = db.query(TABLE_ITEM_NAME, null,
                "package_name=?", new String[]{appAreaBean.pkg}, null, null, null);
        // True when a row with this primary key already exists, which selects the update branch
        // below.
        boolean next = cursor.moveToNext();
        LogUtil2.i(TAG, "insertToDB next: " + next);

        LogUtil2.i(TAG, "insertToDB ---- insert ----: " + cursor.getCount());

        if (next) {
            List<String> areas = AppStartAppAreaDataBaseDBUtil.parseAreas(cursor.getString(cursor.getColumnIndex("areas")));
            List<String> areaall = AppStartAppAreaDataBaseDBUtil.parseAreas(cursor.getString(cursor.getColumnIndex("areas_all")));
            int checkType = cursor.getInt(cursor.getColumnIndex("check_type"));

            boolean isUpdate = false;
            if (AppStartAppAreaDataBaseDBUtil.isNotUpdate(appAreaBean.areas, areas) && AppStartAppAreaDataBaseDBUtil.isNotUpdate(appAreaBean.areas_all, areaall)) {
                if (appAreaBean.check != checkType) {
                    isUpdate = true;
                }
            }

            ContentValues newvalues = new ContentValues();
            // A null areas list is stored as an empty string; any other list is stored as JSON
            // array text.
            newvalues.put("areas", appAreaBean.areas != null ? AppStartAppAreaDataBaseDBUtil.areasToJsonArry(appAreaBean.areas).toString() : "");

            JSONArray areasAllJsonArry = AppStartAppAreaDataBaseDBUtil.areasToJsonArry(appAreaBean.areas_all);
            // The key is put only when the conversion returns an array. On update, a missing key
            // leaves the stored areas_all unchanged; on insert, the column stays NULL.
            if(areasAllJsonArry != null){
                newvalues.put("areas_all", appAreaBean.areas_all != null ? areasAllJsonArry.toString() : "");
            }
            newvalues.put("check_type", appAreaBean.check);
            // An empty permission list is stored as an empty string. Otherwise the list is turned
            // into a JSON array, wrapped by permissionsToJson, and stored as text.
            newvalues.put("permissions", appAreaBean.permission_list.size() != 0 ? AppStartAppAreaDataBaseDBUtil.permissionsToJson(AppStartAppAreaDataBaseDBUtil.permissionsToJsonArry(appAreaBean.permission_list)).toString() : "");

            newvalues.put("limit_free", appAreaBean.limitFree);
            String where = "package_name=?";
            // package_name is not among the values, so the row keeps its key and every other
            // column is overwritten.
            db.update(TABLE_ITEM_NAME, newvalues, where, new String[]{appAreaBean.pkg});

        } else {
            ContentValues values = new ContentValues();
            values.put("package_name", appAreaBean.pkg);
            values.put("areas", appAreaBean.areas != null ? AppStartAppAreaDataBaseDBUtil.areasToJsonArry(appAreaBean.areas).toString() : "");

            JSONArray areasAllJsonArry = AppStartAppAreaDataBaseDBUtil.areasToJsonArry(appAreaBean.areas_all);
            if(areasAllJsonArry != null){
                values.put("areas_all", appAreaBean.areas_all != null ? areasAllJsonArry.toString() : "");
            }
            values.put("check_type", appAreaBean.check);
            values.put("permissions", appAreaBean.permission_list.size() != 0 ? AppStartAppAreaDataBaseDBUtil.permissionsToJson(AppStartAppAreaDataBaseDBUtil.permissionsToJsonArry(appAreaBean.permission_list)).toString() : "");

            values.put("limit_free", appAreaBean.limitFree);
            db.insert(TABLE_ITEM_NAME, null, values);
        }

        // The cursor is closed before closeDatabase, so that a counter reaching zero closes a
        // database with no open cursors.
        cursor.close();

        closeDatabase(db);
    }

    /**
     * 插入或更新list<AppAreaBean>
     */
    public void insertToDBList(List<AppAreaBean> appAreaBeanList) {
        LogUtil2.d(TAG, "insertToDBList  enter ");
        ProxyDelayService.logE("AppStartAppAreaDataBaseHelper", "insertToDBList appAreaBeanList :"+appAreaBeanList);
        SQLiteDatabase db = openDatabase();
        for (AppAreaBean appAreaBean : appAreaBeanList) {
            LogUtil2.i(TAG, "insertToDB appAreaBean: " + appAreaBean);
            if(TextUtil.isEmpty(appAreaBean.pkg)){
                continue;
            }
            LogUtil2.i(TAG, "insertToDB 1 appAreaBean: " + appAreaBean);
            Cursor cursor = db.query(TABLE_ITEM_NAME, null,
                    "package_name=?", new String[]{appAreaBean.pkg}, null, null, null);
            boolean next = cursor.moveToNext();
            LogUtil2.i(TAG, "insertToDB next: " + next);

            LogUtil2.i(TAG, "insertToDB ---- insert ----: " + cursor.getCount());

            if (next) {
                List<String> areas = AppStartAppAreaDataBaseDBUtil.parseAreas(cursor.getString(cursor.getColumnIndex("areas")));
                List<String> areaall = AppStartAppAreaDataBaseDBUtil.parseAreas(cursor.getString(cursor.getColumnIndex("areas_all")));
                int checkType = cursor.getInt(cursor.getColumnIndex("check_type"));

                boolean isUpdate = false;
                if (AppStartAppAreaDataBaseDBUtil.isNotUpdate(appAreaBean.areas, areas) && AppStartAppAreaDataBaseDBUtil.isNotUpdate(appAreaBean.areas_all, areaall)) {
                    if (appAreaBean.check != checkType) {
                        isUpdate = true;
                    }
                }

                ContentValues newvalues = new ContentValues();
                newvalues.put("areas", appAreaBean.areas != null ? AppStartAppAreaDataBaseDBUtil.areasToJsonArry(appAreaBean.areas).toString() : "");

                JSONArray areasAllJsonArry = AppStartAppAreaDataBaseDBUtil.areasToJsonArry(appAreaBean.areas_all);
                if(areasAllJsonArry != null){
                    newvalues.put("areas_all", appAreaBean.areas_all != null ? areasAllJsonArry.toString() : "");
                }
                newvalues.put("check_type", appAreaBean.check);
                newvalues.put("permissions", appAreaBean.permission_list.size() != 0 ? AppStartAppAreaDataBaseDBUtil.permissionsToJson(AppStartAppAreaDataBaseDBUtil.permissionsToJsonArry(appAreaBean.permission_list)).toString() : "");

                newvalues.put("limit_free", appAreaBean.limitFree);
                String where = "package_name=?";
                db.update(TABLE_ITEM_NAME, newvalues, where, new String[]{appAreaBean.pkg});

            } else {
                ContentValues values = new ContentValues();
                values.put("package_name", appAreaBean.pkg);
                values.put("areas", appAreaBean.areas != null ? AppStartAppAreaDataBaseDBUtil.areasToJsonArry(appAreaBean.areas).toString() : "");

                JSONArray areasAllJsonArry = AppStartAppAreaDataBaseDBUtil.areasToJsonArry(appAreaBean.areas_all);
                if(areasAllJsonArry != null){
                    values.put("areas_all", appAreaBean.areas_all != null ? areasAllJsonArry.toString() : "");
                }
                values.put("check_type", appAreaBean.check);
                values.put("permissions", appAreaBean.permission_list.size() != 0 ? AppStartAppAreaDataBaseDBUtil.permissionsToJson(AppStartAppAreaDataBaseDBUtil.permissionsToJsonArry(appAreaBean.permission_list)).toString() : "");


                values.put("limit_free", appAreaBean.limitFree);
                db.insert(TABLE_ITEM_NAME, null, values);
            }

            // Each cursor is closed inside the loop, so only one is open at a time however long
            // the list is.
            cursor.close();
        }

        closeDatabase(db);
    }

    /**
     * 通过包名查询一行数据
     */
    public AppAreaBean query(String pkg) {
        LogUtil2.d(TAG, "query  enter ");
        AppAreaBean appAreaBean = null;
        SQLiteDatabase db = openDatabase();
        Cursor cursor = db.query(TABLE_ITEM_NAME, null, "package_name=?", new String[]{pkg},
                null, null, null);
        if (cursor.moveToNext()) {
            appAreaBean = new AppAreaBean();
            appAreaBean.pkg = pkg;
            appAreaBean.areas = AppStartAppAreaDataBaseDBUtil.parseAreas(cursor.getString(cursor.getColumnIndex("areas")));
            appAreaBean.areas_all = AppStartAppAreaDataBaseDBUtil.parseAreas(cursor.getString(cursor.getColumnIndex("areas_all")));
            appAreaBean.limitFree = cursor.getInt(cursor.getColumnIndex("limit_free"));
            appAreaBean.check = cursor.getInt(cursor.getColumnIndex("check_type"));
            appAreaBean.permission_list = AppStartAppAreaDataBaseDBUtil.parsePermissionInfos(cursor.getString(cursor.getColumnIndex("permissions")));
            LogUtil2.i(TAG, "query appAreaBean: " + appAreaBean);
        }
        cursor.close();

        closeDatabase(db);
        return appAreaBean;
    }


    /**
     * 查询全部数据
     */
    public List<AppAreaBean> queryAll() {
        // The table has no ORDER BY, so row order is not defined. An empty table gives an empty
        // list, never null.
        List<AppAreaBean> appAreaBeanList = new ArrayList<>();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_ITEM_NAME, null);
        if(cursor != null){
            while (cursor.moveToNext()) {
                AppAreaBean appAreaBean = new AppAreaBean();
                appAreaBean.pkg = cursor.getString(cursor.getColumnIndex("package_name"));
                appAreaBean.areas = AppStartAppAreaDataBaseDBUtil.parseAreas(cursor.getString(cursor.getColumnIndex("areas")));
                appAreaBean.areas_all = AppStartAppAreaDataBaseDBUtil.parseAreas(cursor.getString(cursor.getColumnIndex("areas_all")));
                appAreaBean.limitFree = cursor.getInt(cursor.getColumnIndex("limit_free"));
                appAreaBean.check = cursor.getInt(cursor.getColumnIndex("check_type"));
                appAreaBean.permission_list = AppStartAppAreaDataBaseDBUtil.parsePermissionInfos(cursor.getString(cursor.getColumnIndex("permissions")));
                LogUtil2.i(TAG, "queryAll/appAreaBean: " + appAreaBean);
                appAreaBeanList.add(appAreaBean);
            }
            cursor.close();
        }

        closeDatabase(db);
        return appAreaBeanList;
    }


    /**
     * 删除全部数据
     */
    public void delete(){
        // Removes every row but keeps the table and its schema version, so later inserts work
        // without a rebuild.
        SQLiteDatabase db = openDatabase();
        db.execSQL("delete from " + TABLE_ITEM_NAME);

        closeDatabase(db);
    }



    /**
     * Used only on the upgrade path from version 1. SQLite rejects adding a column that already
     * exists, so this must run once per file, which the oldVersion switch in onUpgrade ensures.
     */
    private void addPermissionTableV1(SQLiteDatabase db) {
        LogUtil2.d(TAG, "addPermissionTableV1  enter ");
        final String ADD_COLUMN_PERMISSION_INFO = "ALTER TABLE " + TABLE_ITEM_NAME + " ADD " + " permissions TEXT";
        db.execSQL(ADD_COLUMN_PERMISSION_INFO);
    }

    private void upgradeToV3(SQLiteDatabase db) {
        LogUtil2.d(TAG, "upgradeToV3 ");
        // Rows that existed before this step get NULL in limit_free, because the new column has no
        // default.
        final String ADD_COLUMN_UPGRADE_V3 = "ALTER TABLE " + TABLE_ITEM_NAME + " ADD " + "limit_free integer";
        db.execSQL(ADD_COLUMN_UPGRADE_V3);
    }

}
