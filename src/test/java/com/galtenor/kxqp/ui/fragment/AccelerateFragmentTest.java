package com.galtenor.kxqp.ui.fragment;

import static com.galtenor.kxqp.ui.fragment.GameLibraryTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyreno.rapid.R;
import com.galtenor.kxqp.ui.MainActivity;
import com.galtenor.kxqp.ui.data.model.GameInfo;
import com.galtenor.kxqp.ui.vip2.VipActivity;
import com.galtenor.kxqp.ui.widget.banner.XBanner;

import localserver.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The launcher's accelerate tab: the stored games once the user lets it scan, the server's banners, the VIP line. */
@RunWith(RobolectricTestRunner.class)
public class AccelerateFragmentTest {
    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.startForApp();
    }

    @Test
    public void showsTheStoredGameTheServersBannersAndTheVipLine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.game";
        shadowOf(app.getPackageManager()).installPackage(installed);
        GameInfo game = new GameInfo("com.example.game");
        game.name = "Example Game";
        game.update(app);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = accelerateView(activity);
        waitFor(() -> page.findViewById(R.id.empty_progressbar).getVisibility() == View.GONE);
        page.findViewById(R.id.btn_load).performClick();
        waitFor(() -> find(page, "Example Game") != null && page.findViewById(R.id.acc_banner) != null
                && ((XBanner) page.findViewById(R.id.acc_banner)).getRealCount() > 0);
        XBanner banner = page.findViewById(R.id.acc_banner);
        assertEquals(View.GONE, page.findViewById(R.id.layout_empty).getVisibility());
        assertNotNull(find(page, "Example Game"));
        assertEquals(3, banner.getRealCount());

        View vipLine = find(page, activity.getString(R.string.vip_status_none));
        ((View) vipLine.getParent()).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // once the scan is allowed, the next start lists the game by itself
        View next = accelerateView(Robolectric.buildActivity(MainActivity.class).setup().get());
        waitFor(() -> find(next, "Example Game") != null);
        assertNotNull(find(next, "Example Game"));
    }

    private static View accelerateView(MainActivity activity) {
        Fragment main = activity.getSupportFragmentManager().findFragmentByTag("main");
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            if (f instanceof AccelerateFragment) return f.getView();
        }
        return null;
    }

    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
