package com.galtenor.kxqp.push.sender.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.android.spush.PushItem;
import com.galtenor.kxqp.ui.CommonWebActivity;
import com.galtenor.kxqp.ui.MainActivity;
import com.galtenor.kxqp.ui.NotifyPushController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Opening a message from the message list follows its link. */
@RunWith(RobolectricTestRunner.class)
public class PushSenderFactoryTest {

    private static Intent open(String actionUrl) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NotifyPushController controller = new NotifyPushController();
        controller.activity = activity;
        PushItem item = new PushItem();
        item.actionUrl = actionUrl;
        controller.onPushItemRead(item);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aWebLinkOpensInTheAppsWebPage() {
        Intent started = open("https://example.org/news");
        assertEquals(CommonWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://example.org/news", started.getStringExtra("url"));
    }

    @Test
    public void anIntentLinkStaysInThisAppAndAnEmptyLinkOpensNothing() {
        Intent started = open("intent:#Intent;component=org.other.app/" + MainActivity.class.getName() + ";end");
        assertEquals("com.cyreno.rapid", started.getComponent().getPackageName());
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

        assertNull(open(""));
    }
}
