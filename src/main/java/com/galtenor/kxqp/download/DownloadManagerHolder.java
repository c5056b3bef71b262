/*
 * Creates the app-wide download manager once, using double-checked locking on LOCK. It wires in
 * the decorator notifier and the MD5 checker before publishing the manager.
 */
package com.galtenor.kxqp.download;

import android.content.Context;

import com.android.app.network.multi.down.DownManager;
import com.galtenor.kxqp.download.check.Md5CheckDownloadHandler;

public class DownloadManagerHolder extends DownManager {
    private static volatile DownManager instance;
    public static Object LOCK = new Object();
    protected DownloadManagerHolder(Context context) {
        super(context);
    }

    public static DownManager getInstance(Context context) {
        if(instance == null){
            synchronized (LOCK){
                if(instance == null) {
                    DownManager manager = new DownloadManagerHolder(context);
                    manager.setNotifier(new DownloadDecorators(context,manager));
                    Md5CheckDownloadHandler handler = new Md5CheckDownloadHandler(context);
                    // The handler is keyed by its own check type in the manager's checker map.
                    manager.getCheckers().put(handler.getCheckType(), handler);
                    // The volatile field is assigned only after the notifier and checker are
                    // attached, so a thread that sees a non-null instance never gets a
                    // half-configured manager.
                    instance = manager;
                }
            }
        }
        return instance;
    }
}
