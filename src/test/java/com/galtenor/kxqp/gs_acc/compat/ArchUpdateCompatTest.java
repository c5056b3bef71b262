package com.galtenor.kxqp.gs_acc.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.launch.interceptor.Interceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import io.reactivex.Observable;

/**
 * The fix after a 32-to-64-bit update: only a game in the stored need-fix set is held, and then
 * only while the update state asks for the fix dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ArchUpdateCompatTest {

    private static List<Interceptor.Request> launch(FragmentActivity activity, String pkg) {
        Interceptor.Request request = new Interceptor.Request.Builder()
                .appInfo(new GaltenorAppInfo(pkg, 1)).build();
        List<Interceptor.Request> passed = new ArrayList<>();
        Observable.just(request).flatMap(new ArchUpdateCompat<Interceptor.Request>(activity))
                .subscribe(passed::add);
        shadowOf(Looper.getMainLooper()).idle();
        return passed;
    }

    @Test
    public void onlyAGameInTheNeedFixSetIsHeld() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSharedPreferences("name_arch_compat_fix_game", 0).edit()
                .putStringSet("key_arch_need_fix_game_set", new HashSet<>(Arrays.asList("com.example.old"))).commit();

        assertTrue(ArchUpdateCompat.needFix(activity, "com.example.old"));
        assertFalse(ArchUpdateCompat.needFix(activity, "com.example.new"));

        assertEquals(1, launch(activity, "com.example.new").size());
        // Without the update state the held game is dropped with no dialog.
        assertTrue(launch(activity, "com.example.old").isEmpty());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ArchUpdateFixGame"));
        // With it, the fix is offered instead of the launch.
        activity.getSharedPreferences("name_arch_compat", 0).edit().putInt("key_arch_update_state", 1).commit();
        assertTrue(launch(activity, "com.example.old").isEmpty());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("ArchUpdateFixGame"));
    }
}
