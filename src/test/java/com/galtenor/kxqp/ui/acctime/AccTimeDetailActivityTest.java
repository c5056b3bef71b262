package com.galtenor.kxqp.ui.acctime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.cyreno.rapid.R;
import com.galtenor.app.util.AccountUtil;
import com.galtenor.kxqp.network.ApiClient;
import com.galtenor.kxqp.network.api.GoodsApi;
import com.galtenor.kxqp.network.client.NetworkJsonHolder;
import com.galtenor.kxqp.ui.fragment.me.MineViewModel;
import com.galtenor.kxqp.util.UserManager;
import com.galtenor.user.account.api.AccountServiceHolder;

import localserver.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.function.BooleanSupplier;

/** The me page's time detail shows the VIP time consumed and the time acquired by watching videos. */
@RunWith(RobolectricTestRunner.class)
public class AccTimeDetailActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.startForApp();
    }

    /** Signs a new user in on the server replacement (started in @BeforeClass); answers the API. */
    public static GoodsApi signIn(String phone) throws Exception {
        LocalServer.startForApp().awaitStartUserInfo();
        Map<?, ?> sent = (Map<?, ?>) NetworkJsonHolder.execute(AccountServiceHolder.getService().sendCode(phone)).data();
        UserManager.setUser(NetworkJsonHolder.execute(AccountServiceHolder.getService()
                .login(phone, "", "", String.valueOf(sent.get("code")))).data().getUserInfo());
        return ApiClient.INSTANCE.getRetrofit().create(GoodsApi.class);
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(RecyclerView list, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void consumedAndAcquiredTimeOpenFromTheMePage() throws Exception {
        GoodsApi api = signIn("13900000121");
        NetworkJsonHolder.execute(api.switchConsumeTime("restore", "1"));
        NetworkJsonHolder.execute(api.switchConsumeTime("pause", "0"));
        NetworkJsonHolder.execute(api.reportWatchVideo("t-21"));

        FragmentActivity me = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new MineViewModel().onItemClick(me, "duration_detail");
        Intent intent = shadowOf(me).getNextStartedActivity();
        AccTimeDetailActivity page = Robolectric.buildActivity(AccTimeDetailActivity.class, intent).setup().get();

        AccTimePagerAdapter tabs = (AccTimePagerAdapter) ((ViewPager2) page.findViewById(R.id.viewPager)).getAdapter();
        RecyclerView consumed = tabs.getFragment(0).requireView().findViewById(R.id.recyclerView);
        waitFor(() -> consumed.getAdapter().getItemCount() > 1);
        assertEquals("设备端：PC", text(consumed, R.id.tv_stop_device));

        page.findViewById(R.id.tvTabAcquire).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView acquired = tabs.getFragment(1).requireView().findViewById(R.id.recyclerView);
        waitFor(() -> acquired.getAdapter().getItemCount() > 1);
        assertEquals("+30min", text(acquired, R.id.tvDuration));
    }

    @Test
    public void theRefreshButtonAfterALogOutEndsTheSpinner() throws Exception {
        signIn("13900000122");
        AccTimeDetailActivity page = Robolectric.buildActivity(AccTimeDetailActivity.class).setup().get();
        Fragment consumed = ((AccTimePagerAdapter) ((ViewPager2) page.findViewById(R.id.viewPager)).getAdapter()).getFragment(0);
        AccTimeViewModel model = new ViewModelProvider(consumed).get(AccTimeViewModel.class);
        waitFor(() -> model.getListLiveData().getValue() != null && model.getStateLiveData().getValue() == LoadState.IDLE);

        AccountUtil.logoutAccount(page, "test");
        page.findViewById(R.id.ivRefresh).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((SwipeRefreshLayout) consumed.requireView().findViewById(R.id.swipeRefreshLayout)).isRefreshing());
    }

    @Test
    public void theRefreshButtonAfterARecreationRefreshesTheShownTab() {
        ActivityController<AccTimeDetailActivity> controller = Robolectric.buildActivity(AccTimeDetailActivity.class).setup().recreate();
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().findViewById(R.id.ivRefresh).performClick();
        Fragment consumed = ((AccTimePagerAdapter) ((ViewPager2) controller.get().findViewById(R.id.viewPager)).getAdapter()).getFragment(0);
        assertTrue(consumed.isAdded());
    }
}
