/*
 * Event record that readFromCursor fills from a database cursor and buildValues turns back into
 * ContentValues, both using the column names funid, id, network, data, opcode, time and isold.
 * Other fields, such as tag, name, extra, sessionId, source, uploaded, state and retryCount, live
 * only in memory. With no Table or Column annotations, BaseBean's reflective toContentValues
 * yields an empty set for this class, so only buildValues carries its data.
 */
package com.android.staticslio.bean;

import android.content.ContentValues;
import android.database.Cursor;

public class EventBean extends BaseBean {

    public String tag;
    public String name;
    public String extra;

    public  String eventId;

    /**
     * Set true by a readFromCursor call with a non-null cursor, or through setLoaded.
     */
    private boolean loaded = false;

    public boolean uploaded = false;

    /**
     * Defaults to "-1" and is not written by buildValues.
     */
    public  String sessionId = "-1";

    public String time;

        public boolean old = false;

    public int network = 0;

    public String source;


    /**
     * Each column is optional: an index of -1 means absent, and that field keeps its value. A null
     * cursor changes nothing, loaded included.
     */
    public void readFromCursor(Cursor cursor) {
        if (cursor != null) {
            int index;
            index = cursor.getColumnIndex("funid");
            if (index != -1) {
                this.funId = cursor.getInt(index);
            }

            index = cursor.getColumnIndex("id");
            if (index != -1) {
                this.eventId = cursor.getString(index);
            }

            index = cursor.getColumnIndex("network");
            if (index != -1) {
                network = cursor.getInt(index);
            }

            index = cursor.getColumnIndex("data");
            if (index != -1) {
                data = cursor.getString(index);
            }

            index = cursor.getColumnIndex("opcode");
            if (index != -1) {
                dataOption = cursor.getInt(index);
            }


            index = cursor.getColumnIndex("time");
            if (index != -1) {
                time = cursor.getString(index);
            }

            index = cursor.getColumnIndex("isold");
            if (index != -1) {
                // Only a stored 1 counts as old; any other integer reads as false.
                this.old = cursor.getInt(index) == 1;
            }
            loaded = true;
        }
    }

    public void setLoaded(boolean newValue) {
        this.loaded = newValue;
    }


    public ContentValues buildValues() {
        ContentValues values = new ContentValues();

        values.put("funid", funId);
        // old is put as a Boolean; readFromCursor reads the same column back as an int.
        values.put("isold", old);
        values.put("time", time);


        values.put("id", eventId);


        values.put("opcode", dataOption);

        values.put("network", network);

        values.put("data", data);

        return values;
    }


    /**
     * Stored under opcode; starts at 3.
     */
    private int dataOption = 3;

    @Override
    public int getDataOption() {
        return dataOption;
    }

    @Override
    public void setDataOption(int dataOption) {
        this.dataOption = dataOption;
    }

    private int funId;

    @Override
    public int getFunId() {
        return funId;
    }

    public void setFunId(int mFunId) {
        this.funId = mFunId;
    }


    /**
     * Left empty: events keep no last time.
     */
    @Override
    public void setLastTime(long time) {

    }

    private int state = 0;

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    private int retryCount = 0;

    @Override
    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public void setRetryCount(int tryCount) {
        this.retryCount = tryCount;
    }

    private BaseBean next;

    @Override
    public BaseBean getNext() {
        return next;
    }

    @Override
    public void setNext(BaseBean next) {
        this.next = next;
    }

    private String data;

    @Override
    public String getData() {
        return this.data;
    }

    @Override
    public void setData(String data) {
        this.data = data;
    }


}
