/*
 * Implements WebDownBeanDao on Room over the table web_downbeans_info, whose columns are
 * download_id, size, url, from_server_download_pkg and banner_id. The constructor builds three
 * reusable write helpers: an insertion adapter, an update adapter and a shared delete statement.
 * Each write runs inside a transaction that commits only if the statement does not throw. Plain
 * reads acquire a pooled RoomSQLiteQuery, map every cursor row by column index into a new
 * WebDownBean, and then close the cursor and release the query. The LiveData reads give a Callable
 * to the invalidation tracker, which reruns the query whenever the table changes.
 */
package com.galtenor.kxqp.gs_acc.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galtenor.kxqp.gs_acc.bean.WebDownBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class WebDownBeanDao_Impl implements WebDownBeanDao {
    /**
     * The one database that every statement and transaction in this class uses.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter __insertionAdapterOfWebDownBean;

    private final EntityDeletionOrUpdateAdapter __updateAdapterOfWebDownBean;

    private final SharedSQLiteStatement __preparedStmtOfRemoveWebDownBean;

    public WebDownBeanDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfWebDownBean = new EntityInsertionAdapter<WebDownBean>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE deletes a row that conflicts on a unique or primary-key constraint
                // and inserts the new one, so a conflicting add overwrites the stored row instead
                // of failing.
                return "INSERT OR REPLACE INTO `web_downbeans_info`(`download_id`,`size`,`url`,`from_server_download_pkg`,`banner_id`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, WebDownBean value) {
                // Positions 1 to 5 follow the column order in the query. downloadId and size bind
                // as longs, and each nullable string binds SQL NULL explicitly because bindString
                // does not take null.
                stmt.bindLong(1, value.downloadId);
                stmt.bindLong(2, value.size);
                if (value.url == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.url);
                }
                if (value.fromServerDownloadPkg == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.fromServerDownloadPkg);
                }
                if (value.bannerId == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.bannerId);
                }
            }
        };
        this.__updateAdapterOfWebDownBean = new EntityDeletionOrUpdateAdapter<WebDownBean>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT aborts the statement on a constraint violation. The WHERE clause uses
                // the bean's own downloadId, so a bean with id 7 runs SET download_id = 7 ...
                // WHERE download_id = 7, and the id itself never changes.
                return "UPDATE OR ABORT `web_downbeans_info` SET `download_id` = ?,`size` = ?,`url` = ?,`from_server_download_pkg` = ?,`banner_id` = ? WHERE `download_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, WebDownBean value) {
                stmt.bindLong(1, value.downloadId);
                stmt.bindLong(2, value.size);
                if (value.url == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.url);
                }
                if (value.fromServerDownloadPkg == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.fromServerDownloadPkg);
                }
                if (value.bannerId == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.bannerId);
                }
                // The sixth placeholder is the WHERE key, bound to the same id as the first.
                stmt.bindLong(6, value.downloadId);
            }
        };
        // One compiled delete statement is reused across calls, and each acquire is paired with a
        // release.
        this.__preparedStmtOfRemoveWebDownBean = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String _query = "delete from web_downbeans_info where download_id = ?";
                return _query;
            }
        };
    }

    @Override
    public void addWebDownBean(WebDownBean price) {
        // Guards against calling this blocking write from inside a suspending Room transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
            // insert back.
            __insertionAdapterOfWebDownBean.insert(price);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void addWebDownBeans(List<WebDownBean> price) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole list goes in one transaction, so either every bean is written or none is.
            __insertionAdapterOfWebDownBean.insert(price);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateWebDownBean(WebDownBean price) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle returns the number of updated rows, and it is discarded. A bean whose id has
            // no row changes nothing and raises no error.
            __updateAdapterOfWebDownBean.handle(price);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void removeWebDownBean(long id) {
        __db.assertNotSuspendingTransaction();
        // The id is bound before the transaction begins. The statement is released in finally,
        // after endTransaction, so it returns for reuse even when the delete throws.
        SupportSQLiteStatement _stmt = __preparedStmtOfRemoveWebDownBean.acquire();
        _stmt.bindLong(1, id);
        __db.beginTransaction();
        try {
            // An id with no matching row deletes zero rows without error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfRemoveWebDownBean.release(_stmt);
        }
    }

    @Override
    public List<WebDownBean> getWebDownBeans() {
        final String _sql = "select * from web_downbeans_info";
        // The query comes from Room's pool with zero arguments and is returned by release in
        // finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            // Each column index is looked up once before the loop, and a missing column throws
            // here rather than yielding wrong fields.
            final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_id");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfFromServerDownloadPkg = CursorUtil.getColumnIndexOrThrow(_cursor, "from_server_download_pkg");
            final int _cursorIndexOfBannerId = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_id");
            // The list is sized to the row count, so an empty table yields an empty list, never
            // null.
            final List<WebDownBean> _result = new ArrayList<WebDownBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final WebDownBean _item;
                _item = new WebDownBean();
                _item.downloadId = _cursor.getLong(_cursorIndexOfDownloadId);
                _item.size = _cursor.getLong(_cursorIndexOfSize);
                _item.url = _cursor.getString(_cursorIndexOfUrl);
                _item.fromServerDownloadPkg = _cursor.getString(_cursorIndexOfFromServerDownloadPkg);
                _item.bannerId = _cursor.getString(_cursorIndexOfBannerId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public WebDownBean getWebDownBean(long id) {
        final String _sql = "select * from web_downbeans_info where download_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_id");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfFromServerDownloadPkg = CursorUtil.getColumnIndexOrThrow(_cursor, "from_server_download_pkg");
            final int _cursorIndexOfBannerId = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_id");
            final WebDownBean _result;
            // Only the first row is read. When no row has this id, the result is null.
            if(_cursor.moveToFirst()) {
                _result = new WebDownBean();
                _result.downloadId = _cursor.getLong(_cursorIndexOfDownloadId);
                _result.size = _cursor.getLong(_cursorIndexOfSize);
                _result.url = _cursor.getString(_cursorIndexOfUrl);
                _result.fromServerDownloadPkg = _cursor.getString(_cursorIndexOfFromServerDownloadPkg);
                _result.bannerId = _cursor.getString(_cursorIndexOfBannerId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<WebDownBean> getWebDownBeans(String url) {
        // The argument is a LIKE pattern, so % and _ inside it act as wildcards: "%cdn%" matches
        // any url containing cdn. A null argument binds NULL, and url LIKE NULL is never true, so
        // it returns no rows.
        final String _sql = "select * from web_downbeans_info where url like ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (url == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, url);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_id");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfFromServerDownloadPkg = CursorUtil.getColumnIndexOrThrow(_cursor, "from_server_download_pkg");
            final int _cursorIndexOfBannerId = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_id");
            final List<WebDownBean> _result = new ArrayList<WebDownBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final WebDownBean _item;
                _item = new WebDownBean();
                _item.downloadId = _cursor.getLong(_cursorIndexOfDownloadId);
                _item.size = _cursor.getLong(_cursorIndexOfSize);
                _item.url = _cursor.getString(_cursorIndexOfUrl);
                _item.fromServerDownloadPkg = _cursor.getString(_cursorIndexOfFromServerDownloadPkg);
                _item.bannerId = _cursor.getString(_cursorIndexOfBannerId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<List<WebDownBean>> getWebDownBeansLiveData() {
        final String _sql = "select * from web_downbeans_info";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The query is built once and reused on every rerun, so call closes only its cursor. The
        // pooled statement is released in finalize when the Callable is garbage-collected.
        return __db.getInvalidationTracker().createLiveData(new String[]{"web_downbeans_info"}, false, new Callable<List<WebDownBean>>() {
            @Override
            public List<WebDownBean> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false);
                try {
                    final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_id");
                    final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    final int _cursorIndexOfFromServerDownloadPkg = CursorUtil.getColumnIndexOrThrow(_cursor, "from_server_download_pkg");
                    final int _cursorIndexOfBannerId = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_id");
                    final List<WebDownBean> _result = new ArrayList<WebDownBean>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final WebDownBean _item;
                        _item = new WebDownBean();
                        _item.downloadId = _cursor.getLong(_cursorIndexOfDownloadId);
                        _item.size = _cursor.getLong(_cursorIndexOfSize);
                        _item.url = _cursor.getString(_cursorIndexOfUrl);
                        _item.fromServerDownloadPkg = _cursor.getString(_cursorIndexOfFromServerDownloadPkg);
                        _item.bannerId = _cursor.getString(_cursorIndexOfBannerId);
                        _result.add(_item);
                    }
                    // Each rerun returns a fresh list, so observers never share a list with an
                    // earlier emission.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public LiveData<WebDownBean> getWebDownBeanLiveData(long id) {
        final String _sql = "select * from web_downbeans_info where download_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        // Same reuse pattern as the list form, with the id bound once before the LiveData is
        // created.
        return __db.getInvalidationTracker().createLiveData(new String[]{"web_downbeans_info"}, false, new Callable<WebDownBean>() {
            @Override
            public WebDownBean call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false);
                try {
                    final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_id");
                    final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    final int _cursorIndexOfFromServerDownloadPkg = CursorUtil.getColumnIndexOrThrow(_cursor, "from_server_download_pkg");
                    final int _cursorIndexOfBannerId = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_id");
                    final WebDownBean _result;
                    if(_cursor.moveToFirst()) {
                        _result = new WebDownBean();
                        _result.downloadId = _cursor.getLong(_cursorIndexOfDownloadId);
                        _result.size = _cursor.getLong(_cursorIndexOfSize);
                        _result.url = _cursor.getString(_cursorIndexOfUrl);
                        _result.fromServerDownloadPkg = _cursor.getString(_cursorIndexOfFromServerDownloadPkg);
                        _result.bannerId = _cursor.getString(_cursorIndexOfBannerId);
                    } else {
                        // When the row is missing or later deleted, observers receive null.
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }
}
