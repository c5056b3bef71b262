package com.android.app.network.multi.down;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.android.app.network.multi.db.DownInfoDao;
import com.android.app.network.multi.down.bean.DownBean;
import com.android.app.network.multi.down.bean.DownloadFileInfo;
import com.android.app.network.multi.down.check.DefaultChecker;
import com.android.app.network.multi.down.core.DownNotifier;
import com.android.app.network.multi.down.pool.FixedPool;
import com.android.app.network.multi.down.task.DownDecorator;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Downloads from a local file server that answers Range requests slowly: ranges, pause and
 * resume from the saved progress, and the MD5 check.
 */
@RunWith(RobolectricTestRunner.class)
public class DownManagerTest {
    private static final int SIZE = 11 * 1024 * 1024 + 7;
    private final byte[] content = new byte[SIZE];
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        Field instance = DownInfoDao.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
        new Random(7).nextBytes(content);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            long start = 0, end = SIZE - 1;
            if (range != null) {
                String[] parts = range.substring("bytes=".length()).split("-");
                start = Long.parseLong(parts[0]);
                end = Long.parseLong(parts[1]);
            }
            exchange.sendResponseHeaders(range != null ? 206 : 200, end - start + 1);
            try (OutputStream out = exchange.getResponseBody()) {
                for (long pos = start; pos <= end; pos += 65536) {
                    out.write(content, (int) pos, (int) Math.min(65536, end - pos + 1));
                    Thread.sleep(4);
                }
            } catch (Exception ignored) {
            }
        });
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private DownloadFileInfo gameInfo(String md5) {
        DownloadFileInfo info = new DownloadFileInfo();
        info.type = "game";
        info.category = 1;
        info.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
        info.filePath = new File(context.getFilesDir(), "game.apk").getPath();
        info.size = SIZE;
        info.md5 = md5;
        info.checkType = new DefaultChecker().getCheckType();
        return info;
    }

    private String md5() throws Exception {
        File f = File.createTempFile("content", ".bin");
        Files.write(f.toPath(), content);
        return DefaultChecker.fileMd5(f.getPath());
    }

    /** Records the events of "game" downloads. */
    static class Events extends DownDecorator {
        final CountDownLatch done = new CountDownLatch(1);
        final CountDownLatch failed = new CountDownLatch(1);
        final CountDownLatch progressed = new CountDownLatch(1);
        volatile boolean started;

        @Override
        protected String getDownloadType() {
            return "game";
        }

        @Override
        public void onDownloadStarted(DownBean downBean) {
            started = true;
        }

        @Override
        public void onDownloadProgress(DownBean downBean, long progress) {
            if (progress > 1024 * 1024) progressed.countDown();
        }

        @Override
        public void onDownloadCompleted(DownBean downBean) {
            done.countDown();
        }

        @Override
        public void onDownloadError(DownManager manager, DownBean bean) {
            failed.countDown();
        }
    }

    private DownManager manager(Events events) {
        DownManager manager = new DownManager(context);
        DownNotifier notifier = new DownNotifier(manager);
        notifier.addDecorator(events);
        manager.setNotifier(notifier);
        return manager;
    }

    @Test
    public void gameDownloadPausesResumesFromSavedProgressAndIsChecked() throws Exception {
        Events events = new Events();
        DownManager manager = manager(events);
        DownBean bean = new DownBean(gameInfo(md5()));
        manager.startTask(bean);
        assertTrue(events.started);
        assertEquals(3, bean.threadNum);

        assertTrue(events.progressed.await(20, TimeUnit.SECONDS));
        manager.pauseById(bean.getIndentification());
        assertEquals(2, manager.getState(bean.getIndentification()));
        Thread.sleep(300);
        assertFalse(new File(bean.mDownInfo.filePath).exists());

        // As after a restart: a new manager and a new bean take the saved ranges over.
        ranges.clear();
        Events resumed = new Events();
        DownManager next = manager(resumed);
        DownBean again = new DownBean(gameInfo(md5()));
        next.startTask(again);
        assertTrue(resumed.done.await(30, TimeUnit.SECONDS));
        boolean resumedMidway = false;
        for (String range : ranges) {
            long from = Long.parseLong(range.substring(6, range.indexOf('-')));
            resumedMidway |= from % (SIZE / 3) != 0;
        }
        assertTrue("resumed ranges " + ranges, resumedMidway);
        assertArrayEquals(content, Files.readAllBytes(new File(again.mDownInfo.filePath).toPath()));
        assertFalse(new File(again.getTempPath()).exists());
    }

    @Test
    public void wrongMd5FailsTheCheckAndCanBeRepaired() throws Exception {
        Events events = new Events();
        DownManager manager = manager(events);
        DownBean bean = new DownBean(gameInfo("00000000000000000000000000000000"));
        manager.startTask(bean);
        assertTrue(events.failed.await(30, TimeUnit.SECONDS));
        assertFalse(new File(bean.mDownInfo.filePath).exists());
        assertTrue(bean.errorInfos.toString(), bean.errorInfos.get(0).startsWith("31:"));
        assertTrue(bean.canReapir());
        bean.resetDown();
        assertEquals(0, bean.getCurrentPos());
        assertEquals(2, bean.mDownInfo.state);
    }

    @Test
    public void rangesFollowTheFileSize() {
        DownloadFileInfo info = new DownloadFileInfo();
        info.size = 25_000_003;
        DownBean five = new DownBean(info);
        assertEquals(5, five.threadNum);
        assertEquals(20_000_000, five.startPos[4]);
        assertEquals(25_000_002, five.endPos[4]);
        assertEquals(4_999_999, five.endPos[0]);
        five.startPos[0] = 1000;
        five.startPos[4] = 20_000_500;
        assertEquals(1500, five.getCurrentPos());
        assertEquals(-1, five.checkPositionState(0));
        five.startPos[1] = five.endPos[1] + 1;
        assertEquals(0, five.checkPositionState(1));

        info.size = 12 * 1024 * 1024;
        assertEquals(3, new DownBean(info).threadNum);
        info.size = 0;
        DownBean unknown = new DownBean(info);
        assertEquals(1, unknown.threadNum);
        assertTrue(unknown.ignoreSize);
    }

    @Test
    public void aRemovedQueuedRangeTaskNeverRuns() throws Exception {
        FixedPool pool = new FixedPool(5, false);
        CountDownLatch release = new CountDownLatch(1);
        for (int i = 0; i < pool.getPool().getMaximumPoolSize(); i++) {
            pool.submitTask(() -> {
                try {
                    release.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        AtomicBoolean ran = new AtomicBoolean();
        Runnable queued = () -> ran.set(true);
        pool.submitTask(queued);
        pool.removeTask(queued);
        release.countDown();
        CountDownLatch drained = new CountDownLatch(1);
        pool.submitTask(drained::countDown);
        assertTrue(drained.await(10, TimeUnit.SECONDS));
        Thread.sleep(200);
        assertFalse(ran.get());
    }
}
