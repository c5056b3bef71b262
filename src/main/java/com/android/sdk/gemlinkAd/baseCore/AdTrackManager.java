package com.android.sdk.gemlinkAd.baseCore;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Keeps the ad events in the SQLite table ad_events and uploads them to the ad statistics server
 * in batches; a batch leaves the table once the server has taken it, and a failed upload is
 * retried with back-off by {@link UploadRetryTask}.
 */
public final class AdTrackManager {
    public static AdTrackManager instance;
    private static final int BATCH_SIZE = 50;

    public final Context context;
    public final SQLiteOpenHelper dbHelper;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int retryCount = 0;
    public boolean uploading = false;

    public interface UploadCallback {
        void onUploadFailed();
    }

    public AdTrackManager(Context context) {
        this.context = context;
        dbHelper = new SQLiteOpenHelper(context, "gemlink_ad_track.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE ad_events (_id INTEGER PRIMARY KEY AUTOINCREMENT, ad_pos TEXT, ad_plat TEXT,"
                        + " ad_id TEXT, ad_action TEXT, ad_tag TEXT, ad_value INTEGER, timestamp INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Sends the oldest stored events, unless an upload is under way. */
    public synchronized void upload() {
        if (uploading) {
            return;
        }
        ArrayList<Long> batch = new ArrayList<>();
        JSONArray events = new JSONArray();
        try (Cursor cursor = dbHelper.getReadableDatabase().query("ad_events", null, null, null, null, null,
                "_id", String.valueOf(BATCH_SIZE))) {
            while (cursor.moveToNext()) {
                batch.add(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                events.put(new JSONObject()
                        .put("ad_pos", cursor.getString(cursor.getColumnIndexOrThrow("ad_pos")))
                        .put("ad_plat", cursor.getString(cursor.getColumnIndexOrThrow("ad_plat")))
                        .put("ad_id", cursor.getString(cursor.getColumnIndexOrThrow("ad_id")))
                        .put("ad_action", cursor.getString(cursor.getColumnIndexOrThrow("ad_action")))
                        .put("ad_tag", cursor.getString(cursor.getColumnIndexOrThrow("ad_tag")))
                        .put("ad_value", cursor.getLong(cursor.getColumnIndexOrThrow("ad_value")))
                        .put("timestamp", cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"))));
            }
        } catch (Exception e) {
            AnyLogUtil.e("AdTrackManager", "upload: " + e);
            return;
        }
        if (batch.isEmpty()) {
            return;
        }
        uploading = true;
        String body;
        try {
            body = new JSONObject().put("events", events).toString();
        } catch (Exception e) {
            uploading = false;
            return;
        }
        UploadRetryTask retry = new UploadRetryTask(this, "ad_events", batch);
        ExecutorHolder.execute(() -> NetRequestHelper.getInstance().postWithRetry(context, AdUrlConfig.statisUrl, body,
                AdUrlConfig.buildHeaders(context), 10000, 10000, 0, 0, new NetRequestHelper.ResponseCallback() {
                    @Override
                    public void onSuccess(String data) {
                        delete(batch);
                        retryCount = 0;
                        uploading = false;
                        AnyLogUtil.d("AdTrackManager", "upload: " + batch.size() + " events sent");
                        // events stored while this batch was on its way go next
                        ExecutorHolder.execute(AdTrackManager.this::upload);
                    }

                    @Override
                    public void onError(String error) {
                        AnyLogUtil.e("AdTrackManager", "upload: " + error);
                        retry.onUploadFailed();
                    }
                }));
    }

    private void delete(ArrayList<Long> ids) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        for (Long id : ids) {
            db.delete("ad_events", "_id = ?", new String[]{String.valueOf(id)});
        }
    }
}
