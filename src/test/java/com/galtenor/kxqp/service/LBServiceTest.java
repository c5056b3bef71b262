package com.galtenor.kxqp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import java.nio.charset.StandardCharsets;

import localserver.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A game's crash reaches LBService as the appcrash intent; its report is uploaded to the log server, at most one in 15 s. */
@RunWith(RobolectricTestRunner.class)
public class LBServiceTest {
    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.startForApp();
    }

    private static void crash(String pkg, String message) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app.getPackageName() + ".action.appcrash")
                .putExtra("exception", new IllegalStateException(message))
                .putExtra("pkg", pkg);
        Robolectric.buildService(LBService.class, intent).create().startCommand(0, 1);
    }

    private static int uploadsAfter(int count) throws InterruptedException {
        for (int i = 0; i < 100 && server.received("uploadlog.php").size() <= count; i++) {
            Thread.sleep(100);
        }
        Thread.sleep(300);
        return server.received("uploadlog.php").size();
    }

    @Test
    public void crashReportIsUploadedOnceWithinTheInterval() throws Exception {
        int before = server.received("uploadlog.php").size();
        crash("com.example.game", "boom in the game");
        assertEquals(before + 1, uploadsAfter(before));

        LocalServer.Req upload = server.received("uploadlog.php").get(before);
        String body = new String(upload.body, StandardCharsets.UTF_8);
        // the manifest names no channel, so its part of the name is empty
        assertTrue(body, body.contains("filename=\"1_0_com.cyreno.rapid__com.example.game.log\""));
        assertTrue(body, body.contains("latest played game: com.example.game"));
        assertTrue(body, body.contains("IllegalStateException: boom in the game"));

        // a second crash right after is dropped
        crash("com.example.game", "again");
        assertEquals(before + 1, uploadsAfter(before + 1));
    }

    @Test
    public void aChineseCrashMessageIsUploadedAsWritten() throws Exception {
        int before = server.received("uploadlog.php").size();
        crash("com.example.game", "游戏崩溃");
        assertEquals(before + 1, uploadsAfter(before));
        String body = new String(server.received("uploadlog.php").get(before).body, StandardCharsets.UTF_8);
        assertTrue(body, body.contains("IllegalStateException: 游戏崩溃"));
    }
}
