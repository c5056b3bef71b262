package com.android.staticslio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.android.staticslio.bean.BaseBean;
import com.android.staticslio.bean.EventBean;
import com.android.staticslio.bean.StatisticBean;
import com.android.staticslio.config.StatConfig;
import com.android.staticslio.connect.BaseConnectHandle;
import com.android.staticslio.constant.FunctionID;
import com.android.staticslio.dao.AdvCtrlDao;
import com.android.staticslio.db.ReflectDao;
import com.android.staticslio.helper.StatisticsHelper;
import com.android.staticslio.helper.StatisticsManagerFactory;
import com.galtenor.kxqp.gs_acc.StatisticsBuilder;
import com.galtenor.kxqp.thread.ThreadPools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/**
 * Statistics records and events stored through the provider, queued and posted to the stats server
 * replacement; the queue's batches and the upload scheduling they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsManagerTest {
    private static final String CTRL_MAP = "{\"ctrl_info\":[{\"stat_id\":\"7000\",\"appid\":\"10000\",\"behav\":\"65535\","
            + "\"valid_time\":\"1905631200\",\"upload_cycle\":\"600\"}]}";
    private LocalServer server;
    private Application app;
    private StatisticsManager manager;

    @Before
    public void setUp() throws Exception {
        // what the app's start runs on the statistics pool is done before this test makes its own manager
        CountDownLatch started = new CountDownLatch(1);
        ThreadPools.runStatistic(started::countDown);
        assertTrue(started.await(20, TimeUnit.SECONDS));
        manager = StatisticsManager.getInstance(RuntimeEnvironment.getApplication());
        idle();
        for (Class<?> cls : new Class<?>[]{StatisticsManager.class, StatisticsManagerFactory.class}) {
            Field instance = cls.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        server = LocalServer.start(0);
        pointAt(server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        manager = StatisticsManagerFactory.getInstance(app).createManager(71, pkg, pkg + ".staticslioprovider", "200", 1, false, false);
        manager.setDefaultCtrlMap(CTRL_MAP);
        StatisticsHelper.setManagerClass("com.android.staticslio.StatisticsManager");
        idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void pointAt(String baseUrl) {
        String host = Uri.parse(baseUrl).getEncodedAuthority();
        BaseConnectHandle.setMultiAddDomain(host);
        BaseConnectHandle.setBehaveCountDomain(host);
    }

    /** Waits until the manager's scheduler has run every task posted so far. */
    private void idle() throws Exception {
        Field field = StatisticsManager.class.getDeclaredField("scheduler");
        field.setAccessible(true);
        Scheduler scheduler = (Scheduler) field.get(manager);
        final CountDownLatch latch = new CountDownLatch(1);
        scheduler.post(scheduler.new Task() {
            @Override
            protected void execute() {
                latch.countDown();
            }
        });
        assertTrue(latch.await(20, TimeUnit.SECONDS));
    }

    @SuppressWarnings("unchecked")
    private List<BaseBean> stored() {
        return new ReflectDao(app).queryList(new StatisticBean());
    }

    private String body(String path, int index) {
        return new String(server.received(path).get(index).body, StandardCharsets.UTF_8);
    }

    @Test
    public void builderRecordIsStoredAndPostedToTheBehaviourCount() throws Exception {
        StatisticsBuilder.getInstance().builder().setDescription("service").setPriKey1(1000).setIntKey0()
                .buildImmediate(app);
        for (int i = 0; i < 100 && server.received("daBehaveCount.php").isEmpty(); i++) Thread.sleep(100);
        idle();
        assertEquals(1, server.received("daBehaveCount.php").size());
        String[] fields = body("daBehaveCount.php", 0).split("\\|\\|", -1);
        assertEquals(28, fields.length);
        assertEquals("7000", fields[0]);
        assertEquals("1000", fields[6]);
        assertEquals("1", fields[10]);
        assertTrue(stored().isEmpty());
    }

    @Test
    public void eventIsPostedMarkedUploadedAndBroadcast() throws Exception {
        manager.putExtra_common_info("cqid", "abc");
        StatisticsHelper.getInstance().newEvent().description("open").eventId(2000).data("{\"pkg\":\"p\"}").send(app);
        idle();
        idle();
        assertEquals(1, server.received("multiaddata.php").size());
        String line = body("multiaddata.php", 0);
        assertTrue(line, line.startsWith("2000||") && line.contains("||open||{\"pkg\":\"p\"}||") && line.contains("\"cqid\":\"abc\""));
        Cursor cursor = app.getContentResolver().query(Uri.parse("content://" + manager.getAuthority() + "/event_info"),
                null, null, null, null);
        assertTrue(cursor.moveToFirst());
        EventBean stored = new EventBean();
        stored.readFromCursor(cursor);
        cursor.close();
        assertTrue(stored.old);
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.android.broadcast.uploaddatainfo", sent.getAction());
        assertEquals(stored.eventId, sent.getStringExtra("id"));
    }

    @Test
    public void uploadWaitsForTheCycleAndMergesRepeats() throws Exception {
        StatisticBean first = new StatisticBean();
        first.setPriKey1(2000);
        first.setIntKey0(1);
        first.setStringKey1("a");
        manager.upload(first);
        StatisticBean repeat = new StatisticBean();
        repeat.setPriKey1(2000);
        repeat.setIntKey0(1);
        repeat.setStringKey1("b");
        manager.upload(repeat);
        idle();
        assertTrue(server.received("daBehaveCount.php").isEmpty());
        List<BaseBean> rows = stored();
        assertEquals(1, rows.size());
        assertEquals(2, ((StatisticBean) rows.get(0)).getIntKey0());
        assertEquals("a,b", ((StatisticBean) rows.get(0)).getStringKey1());
    }

    @Test
    public void repeatOfARecordWithoutTextStoresOnlyTheNewText() throws Exception {
        StatisticBean first = new StatisticBean();
        first.setPriKey1(2000);
        manager.upload(first);
        StatisticBean repeat = new StatisticBean();
        repeat.setPriKey1(2000);
        repeat.setStringKey1("b");
        manager.upload(repeat);
        idle();
        List<BaseBean> rows = stored();
        assertEquals(1, rows.size());
        assertEquals("b", ((StatisticBean) rows.get(0)).getStringKey1());
    }

    @Test
    public void failedPostKeepsRecordsAndNextReportSendsThemInOneBatch() throws Exception {
        pointAt("http://127.0.0.1:1/");
        StatisticBean first = new StatisticBean();
        first.setPriKey1(3000);
        manager.uploadImmediate(first);
        idle();
        assertEquals(1, stored().size());

        pointAt(server.baseUrl());
        StatisticBean second = new StatisticBean();
        second.setPriKey1(4000);
        manager.uploadImmediate(second);
        idle();
        assertEquals(1, server.received("daBehaveCount.php").size());
        assertEquals(2, body("daBehaveCount.php", 0).split("\r\n").length);
        assertTrue(stored().isEmpty());
    }

    @Test
    public void shorterCycleReportsTheStoredRecordsWhenDue() throws Exception {
        new AdvCtrlDao(app).deleteAll();
        manager.setDefaultCtrlMap(CTRL_MAP.replace("600", "2"));
        idle();
        StatisticBean bean = new StatisticBean();
        bean.setPriKey1(1000);
        manager.upload(bean);
        idle();
        assertTrue(server.received("daBehaveCount.php").isEmpty());
        for (int i = 0; i < 100 && server.received("daBehaveCount.php").isEmpty(); i++) Thread.sleep(100);
        idle();
        assertEquals(1, server.received("daBehaveCount.php").size());
        assertTrue(stored().isEmpty());
    }

    @Test
    public void recordWithoutControlEntryIsDropped() throws Exception {
        StatConfig.statisticFunId = 5100;
        try {
            StatisticBean bean = new StatisticBean();
            bean.setPriKey1(1000);
            manager.uploadImmediate(bean);
            idle();
        } finally {
            StatConfig.statisticFunId = FunctionID.FId_Statistic;
        }
        assertTrue(stored().isEmpty());
        assertTrue(server.received("daBehaveCount.php").isEmpty());
    }

    @Test
    public void queueBatchesSameKindInOrderAndLeavesTheRest() {
        EventQueue queue = new EventQueue();
        EventBean a1 = event(1), b1 = event(2), a2 = event(1), a3 = event(1);
        for (EventBean bean : new EventBean[]{a1, b1, a2, a3}) queue.enqueue(bean);
        BaseBean batch = queue.takeBatch();
        assertSame(a1, batch);
        assertSame(a2, batch.getNext());
        assertSame(a3, batch.getNext().getNext());
        assertNull(a3.getNext());
        assertSame(b1, queue.takeBatch());
        assertNull(queue.takeBatch());

        for (int i = 0; i < 31; i++) queue.enqueue(event(1));
        int count = 0;
        for (BaseBean bean = queue.takeBatch(); bean != null; bean = bean.getNext()) count++;
        assertEquals(30, count);
        assertNull(queue.takeBatch().getNext());
    }

    private static EventBean event(int funId) {
        EventBean bean = new EventBean();
        bean.setFunId(funId);
        return bean;
    }
}
