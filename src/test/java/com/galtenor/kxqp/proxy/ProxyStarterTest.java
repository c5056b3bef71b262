package com.galtenor.kxqp.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galtenor.app.util.DialogHelper2;
import com.galtenor.kxqp.acctime.AccTimeManager;
import com.galtenor.kxqp.acctime.VipTimeManager;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.DualChannel;
import com.galtenor.kxqp.gs_acc.LiveDataBus;
import com.galtenor.kxqp.support.GameInfoCache;
import com.galtenor.kxqp.support.GlobalDownloadSupport;
import com.galtenor.kxqp.support.dualchan.DualChanManager;
import com.galtenor.kxqp.ui.dialog.FlatButtonDialog;
import com.galtenor.kxqp.ui.dialog.SelectGameLineDialog;
import com.galtenor.kxqp.network.client.NetworkJsonHolder;
import com.galtenor.kxqp.network.result.Response;
import com.galtenor.kxqp.ui.ranking.UserInfoRepository;
import com.galtenor.kxqp.util.UserManager;
import com.galtenor.user.account.api.AccountServiceHolder;
import com.github.shadowsocks.LaunchActivity;
import com.github.shadowsocks.RunningProxies;
import com.github.shadowsocks.a_2;
import com.open.netacc.App;
import com.cyreno.rapid.R;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.lang.reflect.Field;
import java.util.Map;

import kotlin.Unit;
import localserver.LocalServer;

/** Starting a game accelerated from the accelerate page (by VIP or acquired time), choosing its line and its dual-channel mode, switching and stopping it. */
@RunWith(RobolectricTestRunner.class)
public class ProxyStarterTest {
    private static final String GAME = "org.sample.castlewar";
    private FragmentActivity activity;
    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.startForApp();
    }

    @Before
    public void setUp() throws Exception {
        LocalServer.startForApp().awaitStartUserInfo();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static void waitFor(Object[] slot) throws InterruptedException {
        for (int i = 0; i < 200 && slot[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Boolean accelerate(String pkg) throws InterruptedException {
        Boolean[] result = new Boolean[1];
        GlobalDownloadSupport.getOrCreate(activity).getAccelerator(activity).startAcceleration(pkg, activity, false, success -> {
            result[0] = success;
            return Unit.INSTANCE;
        });
        waitFor(result);
        return result[0];
    }

    /** A signed-in user whose VIP time runs (set by the test alone: the billing stand-in answers unpaid). */
    private void signInVip() throws Exception {
        signIn(System.currentTimeMillis() + 86_400_000L, 0);
    }

    private static int signIns;

    /** A new user signed in by phone code, whose VIP end and acquired seconds the test sets on the server; the app reads them back. */
    @SuppressWarnings("unchecked")
    private void signIn(long vipEndTime, long speedEndTime) throws Exception {
        String phone = "1390000" + (7000 + signIns++);
        Response<Object> sent = NetworkJsonHolder.execute(AccountServiceHolder.getService().sendCode(phone));
        String code = String.valueOf(((Map<?, ?>) sent.data()).get("code"));
        UserManager.setUser(NetworkJsonHolder.execute(AccountServiceHolder.getService().login(phone, "0", "", code)).data().getUserInfo());
        Field users = LocalServer.class.getDeclaredField("usersByToken");
        users.setAccessible(true);
        JsonObject user = ((Map<String, JsonObject>) users.get(server)).get(UserManager.getToken());
        user.addProperty("vipEndTime", vipEndTime);
        user.addProperty("speedEndTime", speedEndTime);
        UserInfoRepository.getInstance().refreshUserInfo(activity);
    }

    @Test
    public void theGameRunsOnItsLineThroughTheVpn() throws Exception {
        signInVip();
        assertEquals(Boolean.TRUE, accelerate(GAME));
        assertTrue(App.runningGames.contains(GAME));

        // the game's VIP region (sg) and the node the server gives for it
        Intent vpn = shadowOf(activity).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), vpn.getComponent().getClassName());
        JSONObject config = new JSONObject(vpn.getStringExtra("CONFIG_URL_KEY"));
        assertEquals("127.0.0.1", config.getString("host"));
        assertEquals(20003, config.getInt("port"));

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, vpn).setup().get();
        ShadowActivity.IntentForResult consent = shadowOf(launch).getNextStartedActivityForResult();
        ShadowVpnService.setPrepareResult(null);
        shadowOf(launch).receiveResult(consent.intent, Activity.RESULT_OK, null);
        assertTrue(a_2.a_5.a().containsKey(GAME));
    }

    @Test
    public void stoppingClosesTheVpnAndTellsTheAcceleratePage() throws Exception {
        signInVip();
        accelerate("org.sample.starlegion");
        accelerate(GAME);
        RunningProxies.INSTANCE.start("{}", GAME, true);
        Object[] stopped = new Object[1];
        LiveDataBus.get().with("EVENT_ACCELERATION_STOPPED").observeForever(v -> stopped[0] = v);
        AccTimeManager.stopPreAccGame();
        waitFor(stopped);
        assertEquals(GAME, stopped[0]);
        assertTrue(a_2.a_5.a().isEmpty());
        // every proxy ended, so no game runs accelerated any more
        assertTrue(App.runningGames.isEmpty());
    }

    @Test
    public void aUserWithAcquiredTimeGetsALine() throws Exception {
        // no VIP, the new user's 30 minutes of videos
        signIn(0, 1800);
        assertEquals(Boolean.TRUE, accelerate("org.sample.driftking"));
        assertTrue(App.runningGames.contains("org.sample.driftking"));
    }

    @Test
    public void switchingNamesTheRunningGame() throws Exception {
        signInVip();
        // the running game as the accelerate page lists it
        GameInfoCache.Companion.getGameInfo(activity, GAME).name = "Castle War";
        accelerate(GAME);
        RunningProxies.INSTANCE.start("{}", GAME, true);
        VipTimeManager.INSTANCE.saveConsumeStateFlag(true);
        AccTimeManager.INSTANCE.beforeLaunchGame(activity, "org.sample.starlegion", new StringBuilder(), new StringBuilder(), () -> Unit.INSTANCE);
        FlatButtonDialog[] dialog = new FlatButtonDialog[1];
        for (int i = 0; i < 200 && dialog[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof FlatButtonDialog) dialog[0] = (FlatButtonDialog) f;
            }
        }
        String message = ((TextView) dialog[0].getDialog().findViewById(R.id.msg)).getText().toString();
        assertTrue(message, message.contains("Castle War"));
    }

    @Test
    public void smartModeAddsTheGamesDualChannelNode() throws Exception {
        signInVip();
        AppExtraBean extra = new AppExtraBean(GAME);
        DualChannel dualChannel = new DualChannel();
        dualChannel.setHost("127.0.0.1");
        dualChannel.setPort("20900");
        extra.setDualChannel(dualChannel);
        AppRepository.getInstance(activity).updateAppExtraInfo(extra);
        DualChanManager.getInstance(activity).switchMode(0);
        accelerate(GAME);
        JSONObject basic = new JSONObject(shadowOf(activity).getNextStartedActivity().getStringExtra("CONFIG_URL_KEY"));
        DualChanManager.getInstance(activity).switchMode(1);
        accelerate(GAME);
        JSONObject smart = new JSONObject(shadowOf(activity).getNextStartedActivity().getStringExtra("CONFIG_URL_KEY"));
        assertFalse(basic.has("dualChanHost"));
        assertEquals(20900, smart.getInt("dualChanPort"));
    }

    @Test
    public void aUserWithNoTimeLeftIsRefusedTheLine() throws Exception {
        signIn(0, 0);
        assertEquals(Boolean.FALSE, accelerate("org.sample.skyrunner"));
        assertFalse(App.runningGames.contains("org.sample.skyrunner"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // the new-user activity's VIP time, and the game starts
        AccTimeManager.INSTANCE.checkNewUserDialog(activity);
        for (int i = 0; i < 200 && UserManager.getVipEndTime() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Boolean.TRUE, accelerate("org.sample.skyrunner"));
    }

    @Test
    public void theChosenLineIsTheOneTheGameRunsOn() throws Exception {
        signInVip();
        String game = "org.sample.starlegion";
        DialogHelper2.showSelectGameLineDialog(activity, GameInfoCache.Companion.getGameInfo(activity, game));
        shadowOf(Looper.getMainLooper()).idle();
        SelectGameLineDialog dialog = (SelectGameLineDialog) activity.getSupportFragmentManager().getFragments().get(0);
        GridView lines = dialog.getDialog().findViewById(R.id.gv_high_speed);
        for (int i = 0; i < 200 && lines.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // its VIP lines are sg (the first, taken by default) and us; the user picks us
        assertEquals(2, lines.getAdapter().getCount());
        lines.performItemClick(null, 1, 1);
        for (int i = 0; i < 200 && !App.runningGames.contains(game); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.select_game_line_success), ShadowToast.getTextOfLatestToast());
        Intent vpn = shadowOf(activity).getNextStartedActivity();
        assertEquals(20004, new JSONObject(vpn.getStringExtra("CONFIG_URL_KEY")).getInt("port"));
    }
}
