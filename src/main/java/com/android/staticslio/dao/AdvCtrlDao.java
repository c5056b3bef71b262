/*
 * Stores and reads AdvCtrlBean rows through the content provider URI and context supplied by
 * BaseDao. Callers can bulk-insert a map of beans, load every row into a map keyed by stat ID and
 * app ID, or clear the table.
 */
package com.android.staticslio.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.android.staticslio.bean.AdvCtrlBean;
import com.android.staticslio.db.BaseDao;
import com.android.staticslio.util.DebugUtils;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class AdvCtrlDao extends BaseDao<AdvCtrlBean> {

    public AdvCtrlDao(Context application) {
        super(application);
    }

    /** 插入 */
    public Uri insertAll(Map<String, AdvCtrlBean> itemMap) {
        // Only the URI of the last insert is returned, and it stays null for an empty map; an
        // exception is logged and skips the remaining entries, while earlier rows stay inserted.
        Uri uri = null;
        ContentResolver resolver = this.context.getContentResolver();
        try {
            for (String key : itemMap.keySet()) {
                ContentValues values = new ContentValues();
                fillValues(itemMap.get(key), values);
                uri = resolver.insert(this.getUri(), values);
            }
        } catch (Exception e) {
            DebugUtils.logException(e);
        }
        return uri;
    }

    /** 查询全部 */
    public Map<String, AdvCtrlBean> getKeyMap() {
        Map<String, AdvCtrlBean> map = new Hashtable<String, AdvCtrlBean>();
        List<AdvCtrlBean> list = this.queryAll();
        if (list != null && list.size() > 0) {
            for (AdvCtrlBean bean : list) {
                // The key is statId and appId joined by a comma, e.g. 12 and 3 give "12,3"; a
                // later row with the same pair replaces the earlier one.
                map.put(String.valueOf(bean.getStatId() + "," + bean.getAppId()), bean);
            }
            return map;
        }
        // With no rows the caller gets null, not an empty map.
        return null;
    }

    /** 删除全部 */
    public int deleteAll() {
        int result = 0;
        try {
            ContentResolver resolver = this.context.getContentResolver();
            result = resolver.delete(this.getUri(), null, null);
        } catch (Exception e) {
            DebugUtils.logException(e);
        }
        return result;
    }

}
