package com.android.staticslio;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.android.staticslio.bean.EventBean;
import com.android.staticslio.db.StatisticsProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The events in the provider's event table; cache holds those being uploaded now. */
class EventDatabase {
    final List<EventBean> cache = Collections.synchronizedList(new ArrayList<EventBean>());
    private final Context context;

    EventDatabase(Context context) {
        this.context = context;
    }

    private Uri uri() {
        return Uri.parse("content://" + StatisticsManager.getInstance(context).getAuthority() + "/"
                + StatisticsProvider.EVENT_TABLE);
    }

    void insert(EventBean bean) {
        context.getContentResolver().insert(uri(), bean.buildValues());
        cache.add(bean);
    }

    void markUploaded(EventBean bean) {
        bean.old = true;
        bean.uploaded = true;
        context.getContentResolver().update(uri(), bean.buildValues(), "id = ?", new String[]{bean.eventId});
    }

    /** The stored events not uploaded yet and not being uploaded, oldest first. */
    List<EventBean> pending() {
        List<EventBean> list = new ArrayList<EventBean>();
        Cursor cursor = context.getContentResolver().query(uri(), null, "isold = 0", null, "_id");
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                EventBean bean = new EventBean();
                bean.readFromCursor(cursor);
                if (!isCached(bean.eventId)) list.add(bean);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private boolean isCached(String eventId) {
        synchronized (cache) {
            for (EventBean bean : cache) {
                if (bean.eventId != null && bean.eventId.equals(eventId)) return true;
            }
        }
        return false;
    }
}
