package com.android.spush.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.android.spush.PushItem;
import com.android.spush.SPushDBHelper;
import com.android.spush.SPushMustData;
import com.android.spush.SPushTiming;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import localserver.LocalServer;

/**
 * Pulling the app's messages from the push server into spushitemnew.db, the broadcast that tells
 * the message pages, and the alarm and pull-interval rules.
 */
@RunWith(RobolectricTestRunner.class)
public class PushUserTest {
    private LocalServer server;
    private Application app;
    private PushUser user;

    @Before
    public void setUp() throws Exception {
        Field instance = SPushDBHelper.class.getDeclaredField("mSPushDBHelper");
        instance.setAccessible(true);
        instance.set(null, null);
        server = LocalServer.start(0);
        app = RuntimeEnvironment.getApplication();
        user = new PushUser();
        user.onCreate(app, new SPushMustData() {
            public String getHostClassName(Context context) {
                return "com.galtenor.kxqp.SmtServService";
            }

            public String getUrlPush(Context context) {
                return server.baseUrl() + "pushsvc/message/pull";
            }

            public String getCompVersion(Context context) {
                return "1";
            }

            public boolean isLoginStatus(Context context) {
                return false;
            }

            public String getRid(Context context) {
                return null;
            }

            public String getUserId(Context context) {
                return null;
            }

            public List<String> getSupportMessageCategories() {
                return Collections.singletonList(PushItem.CATEGORY_NOTIFY);
            }
        });
    }

    @After
    public void tearDown() {
        user.onDestroy();
        server.stop();
    }

    private List<PushItem> waitForItems(int count) throws InterruptedException {
        List<PushItem> items = null;
        for (int i = 0; i < 100; i++) {
            items = SPushDBHelper.getInstance(app).queryNotDeletedItems(PushItem.CATEGORY_NOTIFY);
            if (items != null && items.size() >= count) break;
            Thread.sleep(100);
        }
        return items;
    }

    @Test
    public void forcedPullStoresMessagesAndTellsThePages() throws Exception {
        assertTrue(user.handle(new Intent(), app.getPackageName() + ".action.PULL_INFO_FORCE"));
        List<PushItem> items = waitForItems(2);
        assertEquals(2, items.size());
        assertTrue(server.received("pushsvc/message/pull").get(0).headers.toString().contains("device-user"));
        Thread.sleep(200);
        boolean told = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            told |= (app.getPackageName() + ".hasNewPushMsg").equals(sent.getAction());
        }
        assertTrue(told);

        // The next pull asks only for messages newer than the newest stored one.
        Thread.sleep(5);
        user.handle(new Intent(), app.getPackageName() + ".action.PULL_INFO_FORCE");
        for (int i = 0; i < 50 && server.received("pushsvc/message/pull").size() < 2; i++) Thread.sleep(100);
        assertEquals("12", server.received("pushsvc/message/pull").get(1).str("msgId"));
    }

    @Test
    public void alarmPullWaitsHalfAnHourAndResetArmsAnAlarm() throws Exception {
        user.handle(new Intent(), app.getPackageName() + ".action.PULL_INFO_FORCE");
        waitForItems(2);
        assertTrue(user.handle(new Intent(), app.getPackageName() + ".action.PULL_INFO_ALARM"));
        Thread.sleep(500);
        assertEquals(1, server.received("pushsvc/message/pull").size());
        assertFalse(user.handle(new Intent(), app.getPackageName() + ".action.UNKNOWN"));

        assertTrue(user.handle(new Intent(), app.getPackageName() + ".action.RESET_TIME_ALARM"));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        assertEquals(3, SPushTiming.getPeriodArray("r0,8,20").length);
        assertEquals(8, SPushTiming.getPeriodArray("r0,8,20")[1]);
        assertEquals(12, SPushTiming.getPeriodArray("2").length);
    }
}
