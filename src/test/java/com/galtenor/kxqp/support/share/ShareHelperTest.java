package com.galtenor.kxqp.support.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.cyreno.rapid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {
    /** Sharing opens the share dialog; its copy entry closes it and puts the link on the clipboard. */
    @Test
    public void shareDialogCopiesTheLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareHelper.shareWithBitmap(activity, "https://game.example/details?id=7", "title", "", null, "summary");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.ll_copy).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://game.example/details?id=7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
