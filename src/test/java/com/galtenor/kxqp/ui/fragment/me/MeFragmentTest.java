package com.galtenor.kxqp.ui.fragment.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyreno.rapid.R;
import com.galtenor.kxqp.ui.MainActivity;
import com.galtenor.kxqp.ui.UserInfoEditActivity;
import com.galtenor.kxqp.ui.acctime.AccTimeDetailActivity;
import com.galtenor.kxqp.ui.activity.SettingsActivity;
import com.galtenor.kxqp.util.UserManager;
import com.galtenor.user.account.ActivityLogin;
import com.galtenor.user.account.ui.login.LoginUiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** The launcher's me tab: its entries come from the page's config and each tap opens its screen; signed-out taps go to sign-in. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    @Test
    public void theMeTabsEntriesOpenTheirScreens() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = activity.findViewById(R.id.tab_layout);
        tabs.getChildAt(2).performClick();
        Fragment main = activity.getSupportFragmentManager().findFragmentByTag("main");
        View page = null;
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            if (f instanceof MeFragment) page = f.getView();
        }
        for (int i = 0; i < 200 && find(page, activity.getString(R.string.me_item_setting)) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(activity.getString(R.string.loginorregister),
                ((TextView) page.findViewById(R.id.me_user_info_title)).getText().toString());
        tap(find(page, activity.getString(R.string.me_item_setting)));
        assertEquals(SettingsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.user_info_container).performClick();
        assertEquals(ActivityLogin.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        UserManager.saveUserJson("{\"rid\":7,\"nickName\":\"Nick\",\"token\":\"t\"}");
        page.findViewById(R.id.user_info_container).performClick();
        assertEquals(UserInfoEditActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        tap(find(page, activity.getString(R.string.time_details)));
        assertEquals(AccTimeDetailActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUpdateCheckWithNoAnswerSaysTheNetworkIsUnusable() throws Exception {
        // this class starts no server: the check's request is refused
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(R.id.tab_layout)).getChildAt(2).performClick();
        View root = activity.getWindow().getDecorView();
        String check = activity.getString(R.string.me_item_check_update);
        for (int i = 0; i < 200 && find(root, check) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        int toasts = ShadowToast.shownToastCount();
        tap(find(root, check));
        for (int i = 0; i < 200 && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.net_unusable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMePageHasOneLoginListenerAndTakesItAlongWhenItCloses() throws Exception {
        Field field = LoginUiManager.class.getDeclaredField("listeners");
        field.setAccessible(true);
        List<?> listeners = (List<?>) field.get(LoginUiManager.getInstance());
        int before = listeners.size();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup tabs = controller.get().findViewById(R.id.tab_layout);
        tabs.getChildAt(0).performClick(); // the me page's view goes
        tabs.getChildAt(2).performClick(); // and comes back
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, listeners.size());
        controller.pause().stop().destroy();
        assertEquals(before, listeners.size());
    }

    private static void tap(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    public static TextView find(View v, String text) {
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
