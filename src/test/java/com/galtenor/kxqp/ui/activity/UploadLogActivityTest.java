package com.galtenor.kxqp.ui.activity;

import static com.galtenor.kxqp.ui.acctime.AccTimeDetailActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.cyreno.rapid.R;
import com.galtenor.kxqp.ui.fragment.me.MineViewModel;
import com.galtenor.kxqp.ui.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 24: the log is captured from the me page's switch, and on coming back it is zipped and shared. */
@RunWith(RobolectricTestRunner.class)
public class UploadLogActivityTest {

    @Test
    public void aCapturedLogIsZippedAndShared() throws Exception {
        FragmentActivity me = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new MineViewModel().onItemClick(me, "uploadLog");
        Intent intent = shadowOf(me).getNextStartedActivity();
        UploadLogActivity page = Robolectric.buildActivity(UploadLogActivity.class, intent).setup().get();
        page.findViewById(R.id.open_log_switch_container).performClick();
        assertTrue(((SwitchButton) page.findViewById(R.id.open_log_switch)).isChecked());

        // the user reproduces the problem, then comes back to the page: the capture stops
        UploadLogActivity back = Robolectric.buildActivity(UploadLogActivity.class, intent).setup().get();
        waitFor(() -> back.findViewById(R.id.btn_share_log).isSelected());
        back.findViewById(R.id.btn_share_log).performClick();

        Intent chooser = shadowOf(back).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri log = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(log.toString(), log.getPath().endsWith(".log.zip"));
    }
}
