package com.android.staticslio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.android.staticslio.StatisticsManager;
import com.android.staticslio.annotation.Column;
import com.android.staticslio.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/** Stores records of type T (its @Table, its @Column fields) through the statistics provider. */
public class BaseDao<T> {
    protected Context context;
    private final Class<T> type;

    @SuppressWarnings("unchecked")
    public BaseDao(Context context) {
        this.context = context;
        type = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Uri getUri() {
        return Uri.parse("content://" + StatisticsManager.getInstance(context).getAuthority() + "/"
                + type.getAnnotation(Table.class).name());
    }

    public void fillValues(T item, ContentValues values) {
        for (Field field : type.getDeclaredFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column != null) {
                try {
                    field.setAccessible(true);
                    values.put(column.name(), field.get(item) == null ? null : String.valueOf(field.get(item)));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public List<T> queryAll() {
        List<T> list = new ArrayList<T>();
        Cursor cursor = context.getContentResolver().query(getUri(), null, null, null, "_id");
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                T item = type.newInstance();
                for (Field field : type.getDeclaredFields()) {
                    Column column = field.getAnnotation(Column.class);
                    if (column == null) continue;
                    field.setAccessible(true);
                    String value = cursor.getString(cursor.getColumnIndex(column.name()));
                    if (field.getType() == int.class) field.set(item, Integer.parseInt(value));
                    else if (field.getType() == long.class) field.set(item, Long.parseLong(value));
                    else field.set(item, value);
                }
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return list;
    }
}
