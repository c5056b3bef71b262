package com.galtenor.kxqp.ui.activity;

import static com.galtenor.kxqp.ui.acctime.AccTimeDetailActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.cyreno.rapid.R;
import com.galtenor.kxqp.gs_acc.util.LogcatHelper;
import com.galtenor.kxqp.ui.fragment.me.MineViewModel;
import com.galtenor.kxqp.ui.widget.SwitchButton;
import com.galtenor.kxqp.util.LogCaptureManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** The log is captured from the me page's switch (logcat's stand-in in stubs/bin), and on coming back it is zipped and shared. */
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
        File captured = new File(LogcatHelper.getInstance(page).getDefaultLogFilePath("user_capture_log"));
        waitFor(() -> captured.length() > 0);

        // the user reproduces the problem, then comes back to the page: the capture stops
        UploadLogActivity back = Robolectric.buildActivity(UploadLogActivity.class, intent).setup().get();
        waitFor(() -> back.findViewById(R.id.btn_share_log).isSelected());
        back.findViewById(R.id.btn_share_log).performClick();

        Intent chooser = shadowOf(back).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri log = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(log.toString(), log.getPath().endsWith(".log.zip"));
        // the zip holds the capture's header (the app and device info) before logcat's lines
        try (ZipFile zip = new ZipFile(new File(new File(page.getExternalCacheDir(), "zip_log"), log.getLastPathSegment()))) {
            ZipEntry entry = zip.entries().nextElement();
            String text = new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(text, text.contains("=== start d ==="));
        }

        // a capture on under a tag that is not the page's (as one left on when the app last quit) is
        // stopped by the switch, which then shows it off; in this test, as the share provider keeps the
        // first test's folders
        LogCaptureManager.Companion.getInstance().startCapture(page, "earlier");
        waitFor(() -> captured.length() > 0);
        UploadLogActivity again = Robolectric.buildActivity(UploadLogActivity.class, intent).setup().get();
        SwitchButton logSwitch = again.findViewById(R.id.open_log_switch);
        assertTrue(logSwitch.isChecked());
        again.findViewById(R.id.open_log_switch_container).performClick();
        waitFor(() -> again.findViewById(R.id.btn_share_log).isSelected());
        assertFalse(logSwitch.isChecked());
    }
}
