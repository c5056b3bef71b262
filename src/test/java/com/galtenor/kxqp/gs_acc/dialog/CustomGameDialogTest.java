package com.galtenor.kxqp.gs_acc.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.RadioButton;

import com.cyreno.rapid.R;
import com.galtenor.kxqp.gs_acc.bean.CityBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CustomGameDialogTest {

    @Test
    public void showsTheRegionListWithTheFirstRegionChosen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomGameDialog dialog = new CustomGameDialog(activity, R.style.theme_dialog_no_title2);
        dialog.setRadionData(Arrays.asList(new CityBean("1", "Tokyo"), new CityBean("2", "Seoul"),
                new CityBean("3", "Hong Kong-Central")));
        dialog.show();
        dialog.initRadio();
        shadowOf(Looper.getMainLooper()).idle();

        MyRadioGroup group = dialog.findViewById(R.id.radio_group);
        assertEquals(3, group.getChildCount());
        RadioButton first = (RadioButton) group.getChildAt(0);
        assertEquals("Tokyo", first.getText().toString());
        assertTrue(first.isChecked());
        assertFalse(((RadioButton) group.getChildAt(1)).isChecked());
        assertEquals("Hong Kong-Central", ((RadioButton) group.getChildAt(2)).getText().toString());

        // Picking another region leaves only that one checked.
        group.getChildAt(1).performClick();
        assertEquals(group.getChildAt(1).getId(), group.getCheckedRadioButtonId());
        assertFalse(first.isChecked());
    }
}
