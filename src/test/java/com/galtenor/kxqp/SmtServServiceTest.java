package com.galtenor.kxqp;

import static com.galtenor.kxqp.ui.fragment.GameLibraryTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.android.push.PushClickDispatcher;
import com.android.spush.PushItem;
import com.android.spush.SPushDBHelper;
import com.cyreno.rapid.R;
import com.galtenor.kxqp.service.push.UpdateRequestAction;
import com.galtenor.kxqp.statistics.EventReporter;
import com.galtenor.kxqp.ui.MainActivity;
import com.galtenor.kxqp.ui.data.model.GameInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

/** The host of the app's background actions: the push pull from the start, and the game-update request. */
@RunWith(RobolectricTestRunner.class)
public class SmtServServiceTest {
    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.startForApp();
    }

    /** The next start of the host that the app asked for, with the given action ("" for none). */
    private static Intent hostStart(Application app, String action) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedService()) != null; ) {
                if (SmtServService.class.getName().equals(i.getComponent().getClassName())
                        && action.equals(i.getAction() == null ? "" : i.getAction())) found[0] = i;
            }
            return found[0] != null;
        });
        assertNotNull(action, found[0]);
        return found[0];
    }

    /** No statistics before the user agrees; agreeing starts them and the host, whose push service pulls the messages. */
    @Test
    public void aStartPullsTheMessagesAndAClickOnOneShownOpensItsLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        LocalServer server = LocalServer.startForApp();
        // the user agrees at the first start: the statistics start, and with them the host
        Robolectric.buildActivity(MainActivity.class).setup();
        server.awaitStartUserInfo();
        assertTrue(server.received("multiaddata.php").isEmpty());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.privacy_link_text) != null) d.findViewById(R.id.positive_btn).performClick();
        }
        ServiceController<SmtServService> host = Robolectric.buildService(SmtServService.class, hostStart(app, "")).create().startCommand(0, 1);
        EventReporter.getInstance(app).reportPageOpen();
        waitFor(() -> !server.received("multiaddata.php").isEmpty());
        assertFalse(server.received("multiaddata.php").isEmpty());

        // the push service arms its alarm; when it rings, the messages are pulled and stored
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        host.withIntent(alarm).startCommand(0, 2);
        host.withIntent(hostStart(app, pkg + ".action.SAVE_DB_OVER_ALARM")).startCommand(0, 3);
        assertEquals(1, server.received("pushsvc/message/pull").size());
        assertEquals(2, SPushDBHelper.getInstance(app).queryNotDeletedItems(PushItem.CATEGORY_NOTIFY).size());
        boolean told = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) told |= (pkg + ".hasNewPushMsg").equals(sent.getAction());
        assertTrue(told);

        // the message to show is a notification; its click opens the message's link
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New lines in Japan", shadowOf(shown).getContentTitle().toString());
        Intent click = shadowOf(shown.contentIntent).getSavedIntent();
        Robolectric.buildActivity(PushClickDispatcher.class, click).create();
        Intent opened = shadowOf(app).getNextStartedActivity();
        while (opened != null && !Intent.ACTION_VIEW.equals(opened.getAction())) opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("https://www.example.com/lines/japan"), opened.getData());
        host.destroy();
    }

    @Test
    public void theUpdateRequestBroadcastsTheLibraryGamesWithANewerVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // two library games on the phone: Castle War at version 150 (the server has 190), Sky Runner at 231 (the server has 231)
        String[][] games = {{"org.sample.castlewar", "Castle War", "150"}, {"org.sample.skyrunner", "Sky Runner", "231"}};
        for (int i = 0; i < games.length; i++) {
            PackageInfo local = new PackageInfo();
            local.packageName = games[i][0];
            local.versionCode = Integer.parseInt(games[i][2]);
            local.applicationInfo = new ApplicationInfo();
            local.applicationInfo.packageName = local.packageName;
            local.applicationInfo.uid = 10100 + i;
            shadowOf(app.getPackageManager()).installPackage(local);
            shadowOf(app.getPackageManager()).setPackagesForUid(10100 + i, local.packageName);
            GameInfo game = new GameInfo(local.packageName);
            game.name = games[i][1];
            game.update(app);
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31)); // the app reads the phone's packages again after 30 s

        UpdateRequestAction.startUpdateService(app);
        Robolectric.buildService(SmtServService.class, hostStart(app, app.getPackageName() + ".act.update")).create().startCommand(0, 1);
        List<String> updates = new ArrayList<>();
        waitFor(() -> {
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if ((app.getPackageName() + ".act.app.update").equals(sent.getAction())) updates.addAll(sent.getStringArrayListExtra("pkgs"));
            }
            return !updates.isEmpty();
        });
        assertEquals("[org.sample.castlewar]", updates.toString());
    }
}
