/*
 * Abstract statistic record in which each subclass keeps its own function ID, data, state, retry
 * count, data option and next link, the last letting beans be chained. toContentValues and
 * fillFields convert between a bean and ContentValues by reflection over the Column-annotated
 * fields of the runtime class, with the Table name under the TableName key. fillFields parses the
 * string form that toContentValues writes. Only fields declared on the concrete class are visited,
 * so this class's own appId and enabled never take part.
 */
package com.android.staticslio.bean;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;

import com.android.staticslio.annotation.Column;
import com.android.staticslio.annotation.PrimaryKey;
import com.android.staticslio.annotation.Table;

import java.lang.reflect.Field;

/**
 * 每条统计数据
 *
 */
public abstract class BaseBean {

    /**
     * Private and never assigned, so getAppId here returns 0; the annotated subclasses override it
     * with their own field.
     */
    private int appId;

    public boolean enabled = false;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    public abstract int getFunId();


    abstract public String getData();
    abstract public void setData(String mData);


    /**
     * 数据应用ID
     */
    public int getAppId() {
        return appId;
    }

    /**
     * 设置最后一次操作时间
     */
    abstract public void setLastTime(long time);


    /**
     * 获取数据整合方式
     */
    abstract public int getDataOption();

    /**
     * 设置数据整合方式
     */
    abstract public void setDataOption(int dataOption);

    /**
     * 获取状态
     */
    abstract public int getState();

    /**
     * 设置状态
     */
    abstract public void setState(int state);

    /**
     * 记录重试次数
     */
    abstract public int getRetryCount();

    /**
     * 设置重试次数
     */
    abstract public void setRetryCount(int count);

    /**
     * 获取后一条数据
     *
     * @return 后一条数据
     */
    abstract public BaseBean getNext();

    /**
     * 设置后一条数据
     */
    abstract public void setNext(BaseBean next);


    /**
     * Defaults to false; StatisticBean overrides it with a check on its id and first key.
     */
    public boolean isReady() {
        return false;
    }


    // 去掉最高两位标识位
    public static int maskFlags(int flags) {
        // Keeps the low 30 bits: 0x40000005 and 0x80000005 both become 5.
        return flags & 0x3fffffff;
    }


    public ContentValues toContentValues() {
        ContentValues mContentValues = new ContentValues();

        Class<? extends BaseBean> objCls = getClass();

        Table table = objCls.getAnnotation(Table.class);
        if (table != null) {
            mContentValues.put("TableName", table.name());
        }

        // getDeclaredFields skips inherited fields and includes private ones, which setAccessible
        // then opens.
        Field[] mFields = objCls.getDeclaredFields();
        for (Field field : mFields) {
            field.setAccessible(true);

            Column column = field.getAnnotation(Column.class);
            if (column != null) {
                String columnName = column.name();

                try {

                    Object fieldValue = field.get(this);
                    // Every value is stored as a string, so an int appId of 7 becomes "7"; a null
                    // field stays null.
                    String columnValue = fieldValue == null ? null : String.valueOf(fieldValue);

                    PrimaryKey primaryKey = field
                            .getAnnotation(PrimaryKey.class);
                    if (primaryKey != null && primaryKey.primary()) {// 是主键
                        mContentValues.put(columnName, columnValue);
                    } else {
                        mContentValues.put(columnName, columnValue);
                    }
                } catch (Exception e) {
                    // A failing field is only printed and skipped; the loop goes on with the rest.
                    e.printStackTrace();
                }
            }
        }

        return mContentValues;
    }

    public void fillFields(ContentValues mContentValues) {

        Class<? extends BaseBean> mClass = getClass();

        Table mTable = mClass.getAnnotation(Table.class);
        // A missing Table or a mismatched TableName is only logged; filling still goes on.
        if (mTable == null || !TextUtils.equals(mContentValues.getAsString("TableName"), mTable.name())) {
            Log.e("BaseBean", "fillField: no table " + mTable + "\t" + mContentValues.getAsString("TableName"));
        }

        try {
            Field[] mFields = mClass.getDeclaredFields();
            for (Field myField : mFields) {
                myField.setAccessible(true);

                Column myColumn = myField.getAnnotation(Column.class);
                if (myColumn != null) {
                    String mValue = mContentValues.getAsString(myColumn.name());
                    if (myField.getType() == int.class) {
                        // For int, long and float fields a missing or non-numeric value throws;
                        // the outer catch logs it, and this and every later field keep their
                        // values.
                        myField.set(this, Integer.parseInt(mValue));
                    } else if (myField.getType() == long.class) {
                        myField.set(this, Long.parseLong(mValue));
                    } else if (myField.getType() == float.class) {
                        myField.set(this, Float.parseFloat(mValue));
                    } else if (myField.getType() == boolean.class) {
                        // parseBoolean gives false for null or any text other than true, ignoring
                        // case.
                        myField.set(this, Boolean.parseBoolean(mValue));
                    } else {
                        // Any other type, such as String, gets the raw string, null included.
                        myField.set(this, mValue);
                    }
                }
            }

        } catch (Exception e) {
            Log.e("BaseBean", "fillField: " + e);
        }
    }
}
