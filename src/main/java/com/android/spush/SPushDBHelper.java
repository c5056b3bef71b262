/*
 * Keeps push items in a local SQLite database through one shared helper, with one table per
 * category named by tableNameRouter, although only the notify table is ever created. writeItemToDb
 * inserts an item unless its id and sub type are already stored, then trims the table to its
 * newest rows. queryLatestItems and queryNotDeletedItems read rows back through readFromCursor,
 * and the setItem methods set one flag column on one row. onCreate builds the current schema.
 * onUpgrade replays the step migrations from the stored version up to 5, and each step relies on
 * the tables and columns left by the steps before it.
 */
package com.android.spush;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SPushDBHelper  extends SQLiteOpenHelper implements ISPushDao{
    private static final String TAG = "SPushDBHelper";
    /**
     * Name of the database file; changing it opens a separate, empty database instead of the
     * existing one.
     */
    private static final String DATABASE_ITEM_NAME = "spushitemnew.db";
    /**
     * Passed to SQLiteOpenHelper to pick onCreate or onUpgrade. Raising it needs a new step in
     * onUpgrade and the same column in getCreateTableSql, because fresh installs run only
     * onCreate.
     */
    private static final int DATABASE_VERSION = 5; 

    private static final String KEY_ID = "id";
    private static final String KEY_CATE = "category";
    private static final String KEY_SUB_TYPE = "sub_type";
    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_ACTION_URL = "action_url";
    private static final String KEY_REMARK = "remark";
    private static final String KEY_CREATE_TIME = "create_time";
    private static final String KEY_START_TIME = "start_time";
    private static final String KEY_END_TIME = "end_time";
    /**
     * Still declared in both CREATE statements, but writeItemToDb never writes it and
     * readFromCursor never reads it, so the column stays null.
     */
    @Deprecated
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_PERIOD = "period";
    private static final String KEY_SHOWN = "shown";
    private static final String KEY_READ = "read";
    private static final String KEY_DELETED = "deleted";
    private static final String KEY_SHOW_STATUS = "show_status";
    private static final String KEY_TARGET_USER_RID = "target_user_rid";
    private static final String KEY_SHOW_POSITION = "show_position";

    /**
     * IF EXISTS makes dropping an absent table a no-op, so deleteTablesV4 does not fail on
     * databases that never had the table.
     */
    public String getDeleteTableSql(String tableName) {
        return "DROP TABLE IF EXISTS " + tableName;
    }

    /**
     * Full version 5 schema, used only by onCreate. It must hold every column the upgrade chain
     * adds, because fresh installs skip onUpgrade. Column order does not matter to reads, since
     * readFromCursor looks columns up by name.
     */
    public String getCreateTableSql(String tableName) {
        return "CREATE TABLE IF NOT EXISTS " + tableName + "("
                + KEY_ID + " INTEGER primary key, "
                + KEY_CATE + " TEXT NOT NULL, "
                + KEY_SUB_TYPE + " INTEGER, "
                + KEY_TITLE + " TEXT NOT NULL, "
                + KEY_CONTENT + " TEXT NOT NULL, "
                + KEY_ACTION_URL + " TEXT NOT NULL, "
                + KEY_REMARK + " TEXT, "
                + KEY_CREATE_TIME + " INTEGER, "
                + KEY_START_TIME + " INTEGER, "
                + KEY_END_TIME + " INTEGER, "
                + KEY_USER_INFO + " TEXT, "
                + KEY_PERIOD + " TEXT, "
                + KEY_SHOWN + " INTEGER, "
                + KEY_READ + " INTEGER, "
                + KEY_DELETED+ " INTEGER, "
                + KEY_SHOW_STATUS + " INTEGER, "
                + KEY_TARGET_USER_RID + " INTEGER, "
                + KEY_SHOW_POSITION + " INTEGER "
                + ")";
    }

    /**
     * Version 2 schema, which lacks show_status, target_user_rid and show_position. Only the
     * upgrade from version 1 uses it, and the V3 to V5 steps then add those three columns.
     */
    public String getCreateTableSqlV2(String tableName) {
        return "CREATE TABLE IF NOT EXISTS " + tableName + "("
                + KEY_ID + " INTEGER primary key, "
                + KEY_CATE + " TEXT NOT NULL, "
                + KEY_SUB_TYPE + " INTEGER, "
                + KEY_TITLE + " TEXT NOT NULL, "
                + KEY_CONTENT + " TEXT NOT NULL, "
                + KEY_ACTION_URL + " TEXT NOT NULL, "
                + KEY_REMARK + " TEXT, "
                + KEY_CREATE_TIME + " INTEGER, "
                + KEY_START_TIME + " INTEGER, "
                + KEY_END_TIME + " INTEGER, "
                + KEY_USER_INFO + " TEXT, "
                + KEY_PERIOD + " TEXT, "
                + KEY_SHOWN + " INTEGER, "
                + KEY_READ + " INTEGER, "
                + KEY_DELETED + " INTEGER "
                + ")";
    }

    /**
     * Selectors for queryLatestItems: FROM_TYPE_NOTIFY leaves out rows whose show_status is 1,
     * while this value, and any value other than the two, takes all rows.
     */
    public static final int FROM_TYPE_UPLOAD_MAX_ID = 1;
    public static final int FROM_TYPE_NOTIFY = 2;

    /**
     * Row cap applied to a table after each insert in writeItemToDb.
     */
    private static final int TABLE_ROWS_LIMIT = 50;

    private static SPushDBHelper mSPushDBHelper = null;
    /**
     * Builds the helper once, with the application context so that the held instance keeps no
     * Activity alive. Later calls ignore their context argument.
     */
    public static SPushDBHelper getInstance(Context context) {
        if (mSPushDBHelper == null) {
            synchronized (SPushDBHelper.class) {
                if (mSPushDBHelper == null) {
                    mSPushDBHelper = new SPushDBHelper(context.getApplicationContext());
                }
            }
        }
        return mSPushDBHelper;
    }

    private SPushDBHelper(Context context) {
        super(context, DATABASE_ITEM_NAME, null, DATABASE_VERSION);
    }

    /**
     * Exceptions are logged and swallowed here, so a failed create still finishes normally and
     * leaves no notify table behind.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        try {
            createTables(sqLiteDatabase);
        } catch (Exception ex) {
            Log.e(TAG, "onCreate Exception=" + ex);
        }
    }

    /**
     * Gets the writable database, opening it if needed, and closes that handle; a later
     * getWritableDatabase call reopens it.
     */
    @Override
    public void close() {
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            db.close();
        }
    }

    /**
     * Each case runs every step from its own version up to 5, in order. For example, a version 3
     * database gets target_user_rid, then loses table_like and table_reply, then gets
     * show_position; a database already at version 5 skips the switch.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int currentVersion) {
        Log.d(TAG, "onUpgrade  currentVersion:" + currentVersion + "  oldVersion:" + oldVersion);
        if (oldVersion > currentVersion) {
            return;
        }

        if (oldVersion < 5) {
            switch (oldVersion) {
                case 1:
                    createTablesV2(db);
                    addNotificationDisplayTypeFieldV3(db);
                    addTargetUserRidFieldV4(db);
                    deleteTablesV4(db);
                    addShowPositonV5(db);
                    break;
                case 2:
                    addNotificationDisplayTypeFieldV3(db);
                    addTargetUserRidFieldV4(db);
                    deleteTablesV4(db);
                    addShowPositonV5(db);
                    break;
                case 3:
                    addTargetUserRidFieldV4(db);  // V3版本未添加目标用户字段
                    deleteTablesV4(db);
                    addShowPositonV5(db);
                    break;
                case 4:
                    addShowPositonV5(db);
                    break;
            }
        }
    }

    /**
     * NOT NULL needs a DEFAULT in an SQLite ADD COLUMN. The default 0 for existing rows matches
     * the 0 that writeItemToDb stores when an item has no target user.
     */
    private void addTargetUserRidFieldV4(SQLiteDatabase db) {
        // If execSQL throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // change back.
        db.beginTransaction();
        try {
            String sql = "ALTER TABLE " + tableNameRouter("notify") + " ADD COLUMN "+ KEY_TARGET_USER_RID +" INTEGER NOT NULL DEFAULT 0" ;
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Existing rows get 0, the same value writeItemToDb stores when an item's showPosition is
     * null.
     */
    private void addShowPositonV5(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            String sql = "ALTER TABLE " + tableNameRouter("notify")
                    + " ADD COLUMN " + KEY_SHOW_POSITION + " INTEGER NOT NULL DEFAULT 0" ;
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Must run after addNotificationDisplayTypeFieldV3, which alters both of these tables before
     * they are dropped.
     */
    private void deleteTablesV4(SQLiteDatabase db) {
        // like reply已经不再使用，清除
        db.beginTransaction();
        try {
            db.execSQL(getDeleteTableSql("table_like"));
            db.execSQL(getDeleteTableSql("table_reply"));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Adds show_status to three tables in one transaction, so if any ALTER fails, none of the
     * three is kept. It depends on table_like and table_reply, which createTablesV2 or the stored
     * database supplies.
     */
    private void addNotificationDisplayTypeFieldV3(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL("ALTER TABLE `table_like` ADD COLUMN `"+ KEY_SHOW_STATUS + "` INTEGER NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE `table_reply` ADD COLUMN `"+ KEY_SHOW_STATUS + "` INTEGER NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE " + tableNameRouter("notify") + " ADD COLUMN "+ KEY_SHOW_STATUS + " INTEGER NOT NULL DEFAULT 0");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * IF NOT EXISTS leaves an existing version 1 table as it is, and only creates the tables that
     * are absent.
     */
    private void createTablesV2(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL(getCreateTableSqlV2("table_like"));
            db.execSQL(getCreateTableSqlV2("table_reply"));
            db.execSQL(getCreateTableSqlV2(tableNameRouter("notify")));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Creates only the notify table. Writes to any other category's table find no table unless one
     * already exists.
     */
    private void createTables(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL(getCreateTableSql(tableNameRouter("notify")));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public String tableNameRouter(String cate) {
        if (PushItem.isCategoryLegal(cate)) {
            return "table_" + cate;
        } else {
            return null;
        }
    }

    @Override
    public void writeItemToDb(PushItem item) {
        if (item == null) {
            return;
        }

        String tableName = tableNameRouter(item.category);
        if (TextUtils.isEmpty(tableName)) {
            return;
        }

        long master_id = item.id;
        int sub_type = item.subType;
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            Cursor cursor = db.query(tableName,
                    new String[]{KEY_ID},
                    KEY_ID + "=" + master_id + " AND " + KEY_SUB_TYPE + "=" + "'" + sub_type + "'",
                    null, null, null, null);

            // The early return closes the cursor here, because the close at the end of the method
            // is not reached on this path.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.close();
                return;
            }

            ContentValues values = new ContentValues();
            values.put(KEY_ID, master_id);
            values.put(KEY_CATE, item.category);
            values.put(KEY_SUB_TYPE, sub_type);
            values.put(KEY_TITLE, item.title);
            values.put(KEY_CONTENT, item.content);
            values.put(KEY_ACTION_URL, item.actionUrl);
            // Stored as the remark's toString text, or empty when there is none; readFromCursor
            // passes this same text to Remark.parseJson.
            values.put(KEY_REMARK, item.remark == null ? "" : item.remark.toString());
            values.put(KEY_CREATE_TIME, item.createTime);
            values.put(KEY_START_TIME, item.startTime);
            values.put(KEY_END_TIME, item.endTime);
            values.put(KEY_PERIOD, item.period);
            // New rows start as not shown, not read and not deleted; setItemShown, setItemRead and
            // setItemDeleted change these to 1.
            values.put(KEY_SHOWN, 0);
            values.put(KEY_READ, 0);
            values.put(KEY_DELETED, 0);
            values.put(KEY_SHOW_STATUS, item.showStatus);
            // A null targetUser or showPosition is stored as 0, the same default the upgrade steps
            // give existing rows.
            values.put(KEY_TARGET_USER_RID, item.targetUser == null ? 0 : item.targetUser.rid);
            values.put(KEY_SHOW_POSITION, item.showPosition != null ? item.showPosition.homePage : 0);
            // The delete after the insert keeps only the 50 highest ids. With 50 rows stored,
            // inserting a 51st removes the lowest id, which is the new row itself if its id is the
            // smallest.
            db.insert(tableName, null, values);

            // 每个表只保留50条数据
            int deletedCount = db.delete(tableName, "(" + KEY_ID + " NOT in (select " + KEY_ID + " from  "
                    + tableName + " order by "
                    + KEY_ID + " desc limit " + TABLE_ROWS_LIMIT + " ))", null);
            Log.d(TAG, "writePushItemToDB: " + deletedCount);

            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reads every column by name, so it works with select * in any column order. Any exception
     * during reading returns null, and both query methods then skip that row.
     */
    private PushItem readFromCursor(Cursor cursor) {
        try {
            long index_ = cursor.getLong(cursor.getColumnIndex(KEY_ID));
            String category = cursor.getString(cursor.getColumnIndex(KEY_CATE));
            int subType = cursor.getInt(cursor.getColumnIndex(KEY_SUB_TYPE));
            String title = cursor.getString(cursor.getColumnIndex(KEY_TITLE));
            String content = cursor.getString(cursor.getColumnIndex(KEY_CONTENT));
            String actionUrl = cursor.getString(cursor.getColumnIndex(KEY_ACTION_URL));
            String remarkStr = cursor.getString(cursor.getColumnIndex(KEY_REMARK));
            long createTime = cursor.getLong(cursor.getColumnIndex(KEY_CREATE_TIME));
            long startTime = cursor.getLong(cursor.getColumnIndex(KEY_START_TIME));
            long endTime = cursor.getLong(cursor.getColumnIndex(KEY_END_TIME));
            String period = cursor.getString(cursor.getColumnIndex(KEY_PERIOD));
            int shown = cursor.getInt(cursor.getColumnIndex(KEY_SHOWN));
            int read = cursor.getInt(cursor.getColumnIndex(KEY_READ));
            int deleted = cursor.getInt(cursor.getColumnIndex(KEY_DELETED));

            int showStatus = cursor.getInt(cursor.getColumnIndex(KEY_SHOW_STATUS));
            int rid = cursor.getInt(cursor.getColumnIndex(KEY_TARGET_USER_RID));
            int showPostionNumber = cursor.getInt(cursor.getColumnIndex(KEY_SHOW_POSITION));

            PushItem item = new PushItem();
            item.id = index_;
            item.category = category;
            item.subType = subType;
            item.title = title;
            item.content = content;
            item.actionUrl = actionUrl;
            item.remark = PushItem.Remark.parseJson(remarkStr);
            item.createTime = createTime;
            item.startTime = startTime;
            item.endTime = endTime;
            item.period = period;
            item.shown = shown;
            item.read = read;
            item.deleted = deleted;
            item.showStatus = showStatus;
            // Always builds both objects, so items read back never have null here, even when they
            // were written with nulls (stored as 0).
            item.targetUser = new PushItem.TargetUser(rid);
            item.showPosition = new PushItem.ShowPosition(showPostionNumber);
            return item;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public List<PushItem> queryLatestItems(String cate, int count, int fromType) {
        String tableName = tableNameRouter(cate);
        if (TextUtils.isEmpty(tableName)) {
            return null;
        }

        List<PushItem> itemsList = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        if (db != null) {
            // This default is the same statement as the FROM_TYPE_UPLOAD_MAX_ID branch and is used
            // for any other fromType.
            String dbStr = "id in (select " + KEY_ID + " from " + tableName
                    + " order by " + KEY_ID + " desc"
                    + " limit " + count + ")";
            // The filter applies before the limit: with count 5, the list is the 5 highest ids
            // among rows whose show_status is not 1.
            if(fromType==FROM_TYPE_NOTIFY) {
                dbStr = "id in (select " + KEY_ID + " from " + tableName +" where show_status <> 1 "
                        + " order by " + KEY_ID + " desc"
                        + " limit " + count + ")";
            }else if(fromType==FROM_TYPE_UPLOAD_MAX_ID){
                dbStr = "id in (select " + KEY_ID + " from " + tableName
                        + " order by " + KEY_ID + " desc"
                        + " limit " + count + ")";
            }

            try {
                // A null column list selects every column, which readFromCursor needs.
                cursor = db.query(tableName, null,dbStr, null, null, null, null);

                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        PushItem item = readFromCursor(cursor);
                        if (item != null)
                            itemsList.add(item);
                    } while (cursor.moveToNext());
                }
            } catch (Exception exp) {
                exp.printStackTrace();
                Log.d(TAG, "exception = " + exp.getMessage());
            }

            if (cursor != null)
                cursor.close();
        }

        return itemsList;
    }

    @Override
    public void setItemShown(String cate, long indexId) {
        updateItemProperty(cate, indexId, KEY_SHOWN, 1);
    }

    @Override
    public void setItemRead(String cate, long indexId) {
        updateItemProperty(cate, indexId, KEY_READ, 1);
    }

    @Override
    public void setItemDeleted(String cate, long indexId) {
        updateItemProperty(cate, indexId, KEY_DELETED, 1);
    }

    /**
     * Does nothing for an illegal category. The value and id are written straight into the UPDATE,
     * an id with no row changes nothing, and SQL errors are logged rather than thrown.
     */
    private void updateItemProperty(String cate, long indexId, String key, int value) {
        String tableName = tableNameRouter(cate);
        if (TextUtils.isEmpty(tableName)) {
            return;
        }

        Log.d(TAG, "updateItemProperty, category = " + cate + ", index_ = " + indexId + ", key = " + key + ", value = " + value);
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            String dbStr = "update " + tableName + " set " + key + " = " + value + " where " + KEY_ID + " = " + indexId;
            Log.d(TAG, "updateItemProperty dbStr = " + dbStr);
            try {
                db.execSQL(dbStr);
            } catch (Exception exp) {
                exp.printStackTrace();
                Log.d(TAG, "exception = " + exp.getMessage());
            }
        }
    }

    @Override
    public List<PushItem> queryNotDeletedItems() {
        List<PushItem> allItems = queryNotDeletedItems("notify");
        // 消息中心不展示 hideMsgCenter 为 1 的消息
        List<PushItem> validItems = new ArrayList<>();
        if(allItems!=null && allItems.size()>0){
            for(PushItem item : allItems){
                if(item.remark!=null&&item.remark.hideMsgCenter==1){
                    continue;
                }
                validItems.add(item);
            }
        }
        return validItems;
    }

    @Override
    public List<PushItem> queryNotDeletedItems(String cate) {
        String tableName = tableNameRouter(cate);
        if (TextUtils.isEmpty(tableName)) {
            return null;
        }

        List<PushItem> itemsList = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        if (db != null) {
            // A row whose show_status is 1 is kept here, while queryLatestItems with
            // FROM_TYPE_NOTIFY leaves it out.
            String dbStr = "select * from " + tableName + " where "+KEY_DELETED+" <> 1 "+" and " + KEY_SHOW_STATUS + " <> 2 " +" order by " + KEY_ID + " DESC";
            Log.d(TAG, "queryAllData dbStr = " + dbStr);
            try {
                cursor = db.rawQuery(dbStr, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        PushItem item = readFromCursor(cursor);
                        if (item != null)
                            itemsList.add(item);
                    } while (cursor.moveToNext());
                }
            } catch (Exception exp) {
                exp.printStackTrace();
                Log.d(TAG, "exception = " + exp.getMessage());
            }

            if (cursor != null)
                cursor.close();
        }

        return itemsList;
    }
}
