package com.galtenor.kxqp.wxjump;

import static com.galtenor.kxqp.ui.fragment.GameLibraryTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.FragmentActivity;

import com.cyreno.rapid.R;
import com.galtenor.kxqp.ui.dialog.FlatButtonDialog;
import com.galtenor.kxqp.ui.fragment.me.MineViewModel;

import localserver.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

/** The me page's lucky draw asks the server for its mini program and opens it in WeChat. */
@RunWith(RobolectricTestRunner.class)
public class WxAssistantJumpTest {
    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.startForApp();
    }

    @Test
    public void theLuckyDrawOpensItsMiniProgramInWeChat() throws Exception {
        FragmentActivity me = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // WeChat is installed
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        ShadowPackageManager packages = shadowOf(me.getPackageManager());
        packages.addActivityIfNotPresent(weChat);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(weChat, launcher);

        new MineViewModel().onItemClick(me, "luckyDraw");
        shadowOf(me.getMainLooper()).idle();
        FlatButtonDialog confirm = (FlatButtonDialog) me.getSupportFragmentManager().getFragments().get(0);
        confirm.requireView().findViewById(R.id.confirm).performClick();
        waitFor(() -> shadowOf(me).peekNextStartedActivity() != null);
        Intent miniProgram = shadowOf(me).getNextStartedActivity();
        assertEquals("com.tencent.mm", miniProgram.getComponent().getPackageName());
        assertEquals("wx-local-3", miniProgram.getStringExtra("miniProgramId"));
    }
}
