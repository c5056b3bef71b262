package com.galtenor.kxqp.ui.activity;

import static com.galtenor.kxqp.ui.acctime.AccTimeDetailActivityTest.signIn;
import static com.galtenor.kxqp.ui.acctime.AccTimeDetailActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.sdk.gemlinkAd.AdTestSupport;
import com.android.sdk.gemlinkAd.baseCore.PreferenceStore;
import com.cyreno.rapid.R;
import com.galtenor.kxqp.acctime.VipTimeManager;
import com.galtenor.kxqp.network.api.GoodsApi;
import com.galtenor.kxqp.network.client.NetworkJsonHolder;
import com.galtenor.kxqp.ui.vip.VipManager;
import com.galtenor.kxqp.util.UserManager;

import localserver.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** On the acceleration time page a rewarded video is watched to its end, and the user gets its time. */
@RunWith(RobolectricTestRunner.class)
public class WatchVideoActivityTest {
    @BeforeClass
    public static void servers() throws Exception {
        LocalServer.startForApp();
        AdTestSupport.server();
    }

    @Test
    public void aWatchedVideoCountsAndGivesItsTime() throws Exception {
        GoodsApi api = signIn("13900000122");
        waitFor(() -> !PreferenceStore.getString("ad_static_config", "").isEmpty());
        FragmentActivity accelerate = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WatchVideoActivity.start(accelerate);
        Intent intent = shadowOf(accelerate).getNextStartedActivity();
        WatchVideoActivity page = Robolectric.buildActivity(WatchVideoActivity.class, intent).setup().get();
        RecyclerView tasks = page.findViewById(R.id.videoRecycler);
        waitFor(() -> tasks.getAdapter().getItemCount() > 0);

        page.findViewById(R.id.tv_acc_auto_play).performClick();

        waitFor(() -> NetworkJsonHolder.execute(api.watchProgress()).data().getWatchNum() == 1);
        // once the ad is closed the user's time is asked again, and the close dialog tells of the reward
        waitFor(() -> UserManager.getSpeedEndTime() == 30 * 60);
        // the refresh hands the new time to the pages' clock and the VIP state
        waitFor(() -> VipTimeManager.getRemainingSeconds() == 30 * 60 && VipManager.Companion.getInstance(page).isHighSpeed());
        waitFor(() -> ShadowDialog.getShownDialogs().size() > 1);
    }
}
