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
import com.galtenor.kxqp.data.ApiConstData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 29: the me page's anti-dropping entry opens its tutorial; on a phone whose maker is known the start-up row opens the maker's manager. */
@RunWith(RobolectricTestRunner.class)
public class AntiDroppingTest {

    @Test
    public void theTutorialAndTheMakersStartUpManager() {
        FragmentActivity me = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new MineViewModel().onItemClick(me, "antiDropping");
        CommonWebActivity tutorial = Robolectric.buildActivity(CommonWebActivity.class, shadowOf(me).getNextStartedActivity()).setup().get();
        WebView page = (WebView) ((ViewGroup) tutorial.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(ApiConstData.H5_DOMAIN + "html/anti-dropping/", shadowOf(page).getLastLoadedUrl());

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
}
