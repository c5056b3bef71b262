package com.galtenor.kxqp.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.cyreno.rapid.R;
import com.galtenor.kxqp.ui.data.model.GameInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Reserving a game: only a full 11-digit phone number reaches the reservation; an empty or short one is asked again. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeDialogTest {

    @Test
    public void onlyAWholePhoneNumberReservesTheGame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameInfo game = new GameInfo("org.sample.starlegion");
        game.name = "Star Legion";
        SubscribeDialog dialog = new SubscribeDialog(activity, game);
        List<String> reserved = new ArrayList<>();
        dialog.setOnSubscribeListener((phone, info) -> reserved.add(phone + " " + info.name));
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Star Legion", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());

        EditText phone = dialog.findViewById(R.id.et_phone_number);
        phone.setText("   ");
        dialog.findViewById(R.id.btn_subscribe).performClick();
        assertEquals(activity.getString(R.string.enter_phone_number), ShadowToast.getTextOfLatestToast());
        phone.setText("1380013800");
        dialog.findViewById(R.id.btn_subscribe).performClick();
        assertEquals(activity.getString(R.string.enter_correct_phone_number), ShadowToast.getTextOfLatestToast());
        assertEquals(0, reserved.size());

        phone.setText(" 13800138000 ");
        dialog.findViewById(R.id.btn_subscribe).performClick();
        assertEquals(List.of("13800138000 Star Legion"), reserved);
    }
}
