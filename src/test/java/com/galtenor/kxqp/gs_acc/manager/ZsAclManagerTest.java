package com.galtenor.kxqp.gs_acc.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;

/** The ACL files the proxy processes read: written from the server's lists, used only when whole. */
@RunWith(RobolectricTestRunner.class)
public class ZsAclManagerTest {

    @Test
    public void aWrittenAclIsUsedOnlyWhileItsEndLineIsThere() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        LinkedHashMap<String, HashSet<String>> acl = new LinkedHashMap<>();
        ZsAclManager.parseAcl(new JSONObject("{\"proxy_list\":[\"game.example\",\" \"],\"bypass_list\":[\"cdn.example\"]}"), acl);
        ZsAclManager.generateAcl(app, "game", acl);

        String path = ZsAclManager.INSTANCE.getZsAclFilePath(app, "game", false);
        assertEquals(Arrays.asList("[:game]", "game.example", "", "[:di]", "cdn.example", "", "#[end]"),
                Files.readAllLines(Paths.get(path)));
        // a file cut short is left for the default rules
        Files.write(Paths.get(path), "[:game]\ngame.example\n".getBytes());
        assertNotEquals(path, ZsAclManager.INSTANCE.getZsAclFilePath(app, "game", false));
    }
}
