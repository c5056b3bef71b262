package com.cyreno.bytedancebi.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyreno.bytedancebi.bean.BiEventClick;
import com.cyreno.bytedancebi.bean.BiEventContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** BI events reach the AppLog SDK (its stand-in logs each event under the tag AppLog). */
@RunWith(RobolectricTestRunner.class)
public class BiUploadHelperTest {

    private static List<String> sentEvents() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLog")) {
            if (item.msg.startsWith("event ")) events.add(item.msg.substring("event ".length()));
        }
        return events;
    }

    @Test
    public void clickEventIsSentWithItsFields() throws Exception {
        BiEventClick click = new BiEventClick();
        click.current_page = "vip";
        click.button_name = "buy";
        click.game_packagename = "com.game.one";

        BiUploadHelper.getInstance().uploadClickEvent(click);

        List<String> events = sentEvents();
        assertEquals(1, events.size());
        assertTrue(events.get(0).startsWith("and_click_event {"));
        JSONObject fields = new JSONObject(events.get(0).substring("and_click_event ".length()));
        assertEquals("vip", fields.getString("current_page"));
        assertEquals("buy", fields.getString("button_name"));
        assertEquals("com.game.one", fields.getString("game_packagename"));
    }

    @Test
    public void aContentExposureIsSentOncePerKey() throws Exception {
        BiUploadHelper helper = BiUploadHelper.getInstance();
        helper.uploadEvent("content_exposure", new JSONObject().put("expose_banner_area", "top").put("link_address", "a"));
        helper.uploadEvent("content_exposure", new JSONObject().put("expose_banner_area", "top").put("link_address", "a"));
        helper.uploadEvent("content_exposure", new JSONObject().put("expose_banner_area", "top").put("link_address", "b"));

        assertEquals(2, sentEvents().size());
    }

    @Test
    public void aPageContentExposureIsSentOncePerKey() {
        BiEventContent content = new BiEventContent();
        content.content_type = "banner";
        content.link_address = "https://example.com/a";
        BiUploadHelper.getInstance().uploadContentExposureEvent(content);
        BiUploadHelper.getInstance().uploadContentExposureEvent(content);

        assertEquals(1, sentEvents().size());
    }
}
