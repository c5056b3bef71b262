package com.galtenor.kxqp.ui.permission_setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.cyreno.rapid.R;
import com.cyreno.rapid.binding.ItemPermissionManagerBinding;
import com.galtenor.kxqp.ui.CommonWebActivity;
import com.galtenor.kxqp.ui.fragment.me.MineViewModel;
import com.galtenor.user.account.util.ApiConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** The me page's anti-dropping entry opens the tutorial of the phone's maker; on a phone whose maker is known the start-up row opens the maker's manager. */
@RunWith(RobolectricTestRunner.class)
public class AntiDroppingTest {

    @Test
    public void theTutorialAndTheMakersStartUpManager() {
        FragmentActivity me = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // the maker's page on a Xiaomi, the generic one on a phone of another maker
        ShadowBuild.setManufacturer("Xiaomi");
        assertEquals(ApiConfig.webBaseUrl + "solution/xiaomi", tutorialOpenedBy(me));
        ShadowBuild.setManufacturer("Nokia");
        assertEquals(ApiConfig.webBaseUrl + "fdxcourse", tutorialOpenedBy(me));

        // the phone's model as the maker detection stored it: a Huawei
        me.getSharedPreferences("phone_info", Context.MODE_MULTI_PROCESS).edit().putString("model", "hi6250").commit();
        ItemPermissionManagerBinding row = new ItemPermissionManagerBinding(null,
                LayoutInflater.from(me).inflate(R.layout.item_permission_manager, new LinearLayout(me), false));
        row.setCell(new LaunchPermissionCell("Auto start", "", null, false));
        row.executePendingBindings();
        row.button.performClick();
        Intent manager = shadowOf(me).getNextStartedActivity();
        assertEquals(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.mainscreen.MainScreenActivity"), manager.getComponent());
    }

    /** The address of the page the me page's anti-dropping entry opens. */
    private static String tutorialOpenedBy(FragmentActivity me) {
        new MineViewModel().onItemClick(me, "antiDropping");
        CommonWebActivity tutorial = Robolectric.buildActivity(CommonWebActivity.class, shadowOf(me).getNextStartedActivity()).setup().get();
        return shadowOf((WebView) ((ViewGroup) tutorial.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
    }
}
