package com.galtenor.kxqp.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyreno.rapid.R;
import com.galtenor.kxqp.support.dualchan.DualChanManager;
import com.galtenor.kxqp.ui.dialog.SwitchDualChanDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Dual-channel mode from the accelerate page's entry: the entry shows while a line mode is set,
 * opens the switch dialog, and the chosen mode is kept for the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class DualChanUiHelperTest {

    private static SwitchDualChanDialog dialog(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SwitchDualChanDialog) return (SwitchDualChanDialog) f;
        }
        return null;
    }

    @Test
    public void theEntrySwitchesToSmartModeAndKeepsIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // basic mode chosen at an earlier start
        DualChanManager.getInstance(activity).switchMode(0);
        View entry = new View(activity);
        // As AccelerateFragment joins it.
        DualChanUiHelper helper = new DualChanUiHelper(activity);
        activity.getLifecycle().addObserver(helper);
        helper.bindView(entry);
        helper.init();
        assertEquals(View.VISIBLE, entry.getVisibility());
        assertFalse(DualChanManager.getInstance(activity).isDualChanOpen());

        entry.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SwitchDualChanDialog dialog = dialog(activity);
        View content = dialog.getDialog().getWindow().getDecorView();
        assertTrue(((android.widget.RadioButton) content.findViewById(R.id.rb_basic_mode)).isChecked());

        content.findViewById(R.id.cl_dual_chan_smart_mode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DualChanManager.getInstance(activity).isDualChanOpen());
        assertEquals(activity.getString(R.string.dual_chan_switch_to_mode_smart), ShadowToast.getTextOfLatestToast());
        assertNull(dialog(activity));
        assertEquals(1, activity.getSharedPreferences("sp_dual_chan", Context.MODE_PRIVATE)
                .getInt("sp_key_user_selected_dual_chan_mode", -1));
    }
}
