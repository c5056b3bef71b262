package com.galtenor.kxqp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.service.action.ServiceAction;
import com.galtenor.kxqp.gs_acc.install.InstallerClient;
import com.galtenor.kxqp.service.push.PushHandleAction;
import com.galtenor.kxqp.service.push.UpdateRequestAction;

import java.util.Arrays;
import java.util.List;

/**
 * The host of the app's ServiceActions (the push pull, the game-update request): each start intent
 * goes to them first; the install intents that none takes ("installDownApps" with a bundle,
 * "import.single.apk" with the apk path) go to InstallerClient.
 */
public class SmtServService extends Service {
    private final List<ServiceAction> actions = Arrays.asList(new PushHandleAction(), new UpdateRequestAction());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        for (ServiceAction action : actions) {
            action.onCreate(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean handled = false;
        for (ServiceAction action : actions) {
            handled = handled || intent != null && action.handle(intent, intent.getAction(), startId);
            action.start();
        }
        if (!handled && intent != null && intent.getAction() != null) {
            InstallerClient.with(this).addApp(intent);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        for (ServiceAction action : actions) {
            action.onDestroy();
        }
        super.onDestroy();
    }
}
