package com.galtenor.kxqp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galtenor.kxqp.gs_acc.install.InstallerClient;

/**
 * Installs games into the space from the intents the app sends ("installDownApps" with a bundle,
 * "import.single.apk" with the apk path): each goes to InstallerClient.
 */
public class SmtServService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            InstallerClient.with(this).addApp(intent);
        }
        return START_NOT_STICKY;
    }
}
