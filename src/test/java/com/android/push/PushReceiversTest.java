package com.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.push.honor.HonorPushMessageReceiver;
import com.android.push.huawei.HuaweiPushMessageReceiver;
import com.hihonor.push.sdk.HonorPushDataMsg;
import com.huawei.hms.push.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Vendor push tokens and messages reach the app's handler through PushRouter, which the app sets
 * at its start (a token error keeps the stored token); a notification's click opens its deeplink.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {

    @Test
    public void tokensAndMessagesReachTheAppAndAClickOpensItsLink() {
        Application app = RuntimeEnvironment.getApplication();
        HuaweiPushMessageReceiver huawei = Robolectric.buildService(HuaweiPushMessageReceiver.class).create().get();
        huawei.onNewToken("hw-token");
        assertEquals("hw-token", app.getSharedPreferences("push_token", Context.MODE_PRIVATE).getString("huawei", null));
        // a token error keeps the token the app has
        huawei.onTokenError(new Exception("no network"));
        assertEquals("hw-token", app.getSharedPreferences("push_token", Context.MODE_PRIVATE).getString("huawei", null));

        String link = "{\"click_url\":\"https://www.example.com/event\",\"msg_id\":5}";
        huawei.onMessageReceived(new RemoteMessage(link, new RemoteMessage.Notification("Event", "Come and see")));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        Intent click = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(PushClickDispatcher.class.getName(), click.getComponent().getClassName());

        ActivityController<PushClickDispatcher> dispatcher = Robolectric.buildActivity(PushClickDispatcher.class, click).create();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://www.example.com/event"), opened.getData());
        assertTrue(dispatcher.get().isFinishing());

        // A pass-through message makes the app pull its messages now.
        HonorPushMessageReceiver honor = Robolectric.buildService(HonorPushMessageReceiver.class).create().get();
        shadowOf(app).clearStartedServices(); // the ones the app's start started
        honor.onMessageReceived(new HonorPushDataMsg(0, "{}"));
        Intent pull = shadowOf(app).getNextStartedService();
        assertEquals(app.getPackageName() + ".action.PULL_INFO_FORCE", pull.getAction());
    }
}
