/*
 * Hands single APK downloads to the system DownloadManager and answers status queries for them.
 * One shared instance is built on the first getInstance call and keeps the download service and
 * the application context. startDownload enqueues a request named after the app's own label and
 * returns the system download id, which getDownloadStatus then looks up. Both methods return -1
 * instead of throwing when the request or the query fails.
 */
package com.galtenor.kxqp.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.galtenor.app.util.LogUtil2;

public class ApkFileDownloadManager {

    private static ApkFileDownloadManager instance = null;
    private DownloadManager downloadManager;
    private Context appContext;

    private ApkFileDownloadManager(Context context) {
        downloadManager = (DownloadManager) context.
                getSystemService(Context.DOWNLOAD_SERVICE);
        appContext = context.getApplicationContext();
    }


    /**
     * Not synchronized; once the instance exists, the context passed to later calls is ignored.
     */
    public static ApkFileDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new ApkFileDownloadManager(context);
        }
        return instance;
    }

    public long startDownload(String url) {
        Uri uri = Uri.parse(url);

        if (uri != null) {
            // The service is fetched again here from the application context, so this method uses
            // a local DownloadManager rather than the field.
            DownloadManager downloadManager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            //允许移动网络和WiFi下载
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            //下载中及完成后都在通知栏显示
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            // When external storage is not mounted no destination is set, so the system picks its
            // default location. Otherwise the file goes to the app's external Downloads folder as
            // the app label plus .apk, e.g. a label of Foo gives Foo.apk.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                request.setDestinationInExternalFilesDir(appContext,
                        Environment.DIRECTORY_DOWNLOADS, getAppLabel() + ".apk");
            }
            try {
                // Any exception from enqueue is logged and turned into -1, the same value returned
                // when the parsed Uri is null.
                Long downloadId = downloadManager.enqueue(request);
                LogUtil2.i("ApkFileDownloadManager", "startDownload: ----downloadId: " + downloadId);
                return downloadId;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("ApkFileDownloadManager", "ApkFileDownloadManager/startDownload:" + e.toString());
                return -1;
            }
        }
        return -1;
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    /**
     * Returns one of the DownloadManager STATUS_ constants for the id, or -1 when the query gives
     * no cursor or no row, e.g. for an id the system no longer holds. The cursor is closed in
     * finally even on the early return.
     */
    public int getDownloadStatus(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(cursor.getColumnIndexOrThrow((DownloadManager.COLUMN_STATUS)));
                }
            } finally {
                cursor.close();
            }
        }
        return -1;
    }

    public String getAppLabel() {
        PackageManager pm = appContext.getPackageManager();
        ApplicationInfo ai = appContext.getApplicationInfo();
        return ai.loadLabel(pm).toString();
    }
}
