package com.galtenor.kxqp.ui.test.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.cyreno.rapid.R;
import com.galtenor.kxqp.ui.activity.SettingsActivity;
import com.galtenor.kxqp.ui.test.storage.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The debug DNS dialog: a blank entry is refused, a set one is kept and shown again, clear drops it.
 * The debug proxy dialog refuses a remote id that is not a number, and keeps its node when re-created.
 */
@RunWith(RobolectricTestRunner.class)
public class DnsSetDialogTest {

    @Test
    public void setsShowsAndClearsTheDebugDns() {
        SettingsActivity host = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        DnsSetDialog dialog = show(host);
        Dialog window = dialog.getDialog();

        window.findViewById(R.id.tv_set_dns).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入DNS", ShadowToast.getTextOfLatestToast());
        assertNull(TestUtil.INSTANCE.getString(host, "sp_test_key_dns"));

        ((EditText) window.findViewById(R.id.et_dns)).setText("8.8.8.8");
        window.findViewById(R.id.tv_set_dns).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("8.8.8.8", TestUtil.INSTANCE.getString(host, "sp_test_key_dns"));
        assertFalse(dialog.isAdded());

        DnsSetDialog again = show(host);
        EditText input = again.getDialog().findViewById(R.id.et_dns);
        assertEquals("8.8.8.8", input.getText().toString());
        again.getDialog().findViewById(R.id.tv_clear_dns).performClick();
        assertNull(TestUtil.INSTANCE.getString(host, "sp_test_key_dns"));
        assertEquals("", input.getText().toString());
    }

    @Test
    public void aRemoteIdThatIsNotANumberIsRefusedWithoutLoading() {
        SettingsActivity host = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TestProxySetDialog dialog = new TestProxySetDialog(host.getSupportFragmentManager(), 0);
        dialog.showDialog();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog window = dialog.getDialog();

        ((EditText) window.findViewById(R.id.et_remote_id)).setText("12ab");
        window.findViewById(R.id.tv_get_remote_ip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入正确的远程ID", ShadowToast.getTextOfLatestToast());
        assertSame(window, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theProxyDialogKeepsItsNodeWhenTheScreenTurns() {
        ActivityController<SettingsActivity> host = Robolectric.buildActivity(SettingsActivity.class).setup();
        new TestProxySetDialog(host.get().getSupportFragmentManager(), 1).showDialog();
        shadowOf(Looper.getMainLooper()).idle();
        host.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title);
        assertEquals("设定测试下载节点", title.getText().toString());
    }

    private static DnsSetDialog show(SettingsActivity host) {
        DnsSetDialog dialog = new DnsSetDialog(host.getSupportFragmentManager());
        dialog.showDialog();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }
}
