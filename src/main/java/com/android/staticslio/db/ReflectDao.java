package com.android.staticslio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.android.staticslio.StatisticsManager;
import com.android.staticslio.annotation.Column;
import com.android.staticslio.annotation.PrimaryKey;
import com.android.staticslio.annotation.Table;
import com.android.staticslio.bean.BaseBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores beans in their @Table through the statistics provider. A bean's record is the row whose
 * @PrimaryKey columns (mState among them) hold the bean's values.
 */
public class ReflectDao {
    protected Context context;

    public ReflectDao(Context context) {
        this.context = context;
    }

    protected Uri uriOf(BaseBean bean) {
        return Uri.parse("content://" + StatisticsManager.getInstance(context).getAuthority() + "/"
                + bean.getClass().getAnnotation(Table.class).name());
    }

    /** The rows of the bean's table in the bean's state, oldest first, as beans of its class. */
    public List queryList(Object item) {
        BaseBean bean = (BaseBean) item;
        Map<String, String> state = new LinkedHashMap<String, String>();
        state.put("mState", String.valueOf(bean.getState()));
        return query(bean, null, state);
    }

    /** The rows matching the bean's key columns, where values (column, value) replace the bean's own. */
    public List<BaseBean> queryByColumns(BaseBean bean, String[] columns, Map<String, String> values) {
        Map<String, String> keys = keys(bean);
        keys.putAll(values);
        return query(bean, columns, keys);
    }

    /** The stored record of the bean, or null. */
    public BaseBean find(BaseBean bean) {
        List<BaseBean> list = query(bean, null, keys(bean));
        return list.isEmpty() ? null : list.get(0);
    }

    public Uri insert(BaseBean bean) {
        return context.getContentResolver().insert(uriOf(bean), values(bean));
    }

    public int update(BaseBean bean) {
        Map<String, String> keys = keys(bean);
        return context.getContentResolver().update(uriOf(bean), values(bean), where(keys),
                keys.values().toArray(new String[0]));
    }

    public int delete(BaseBean bean) {
        Map<String, String> keys = keys(bean);
        return context.getContentResolver().delete(uriOf(bean), where(keys), keys.values().toArray(new String[0]));
    }

    /** Moves the bean's record from state fromState (the bean's) to toState; the count of rows moved. */
    public int updateState(BaseBean bean, int fromState, int toState) {
        Map<String, String> keys = keys(bean);
        keys.put("mState", String.valueOf(fromState));
        ContentValues values = new ContentValues();
        values.put("mState", String.valueOf(toState));
        return context.getContentResolver().update(uriOf(bean), values, where(keys),
                keys.values().toArray(new String[0]));
    }

    private List<BaseBean> query(BaseBean like, String[] columns, Map<String, String> keys) {
        List<BaseBean> list = new ArrayList<BaseBean>();
        Cursor cursor = context.getContentResolver().query(uriOf(like), columns, where(keys),
                keys.values().toArray(new String[0]), "_id");
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                values.put("TableName", like.getClass().getAnnotation(Table.class).name());
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    values.put(cursor.getColumnName(i), cursor.getString(i));
                }
                BaseBean bean = like.getClass().newInstance();
                bean.fillFields(values);
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return list;
    }

    private static ContentValues values(BaseBean bean) {
        ContentValues values = bean.toContentValues();
        values.remove("TableName");
        return values;
    }

    private static Map<String, String> keys(BaseBean bean) {
        Map<String, String> keys = new LinkedHashMap<String, String>();
        for (Field field : bean.getClass().getDeclaredFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column != null && field.getAnnotation(PrimaryKey.class) != null) {
                try {
                    field.setAccessible(true);
                    keys.put(column.name(), String.valueOf(field.get(bean)));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return keys;
    }

    private static String where(Map<String, String> keys) {
        StringBuilder where = new StringBuilder();
        for (String column : keys.keySet()) {
            where.append(where.length() == 0 ? "" : " AND ").append(column).append(" = ?");
        }
        return where.length() == 0 ? null : where.toString();
    }
}
