package com.galtenor.kxqp.gs_acc.intercept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.app.util.resource.ResourceUtil;
import com.galtenor.app.util.PackageManagerHelper;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.CityBean;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.helper.PlatSdkHelperOfLowGms;
import com.galtenor.kxqp.gs_acc.launch.CheckApkTransformer;
import com.galtenor.kxqp.gs_acc.launch.LaunchViewModel;
import com.galtenor.kxqp.gs_acc.launch.interceptor.Interceptor;
import com.galtenor.kxqp.gs_acc.util.ConvertSource;
import com.galtenor.kxqp.gs_acc.util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Launching a game through the launch checks: a game the server marks as a Google Play game goes
 * to Play (here with no Google account in the space, so nothing opens) and is not started; any
 * other game goes on to be started.
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayInterceptorTest {

    private static List<Interceptor.Request> launch(FragmentActivity activity, GaltenorAppInfo app) throws Exception {
        LaunchViewModel viewModel = new LaunchViewModel();
        viewModel.setActivity(activity);
        Interceptor.Request request = new Interceptor.Request.Builder().viewModel(viewModel)
                .appInfo(app).hasCheckedCpu(true).build();
        List<Interceptor.Request> passed = new CopyOnWriteArrayList<>();
        Observable.just(request).subscribeOn(Schedulers.io()).compose(new CheckApkTransformer()).subscribe(passed::add);
        for (int i = 0; i < 40 && passed.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return passed;
    }

    @Test
    public void aGooglePlayGameIsHeldAndAnyOtherGoesOn() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GaltenorAppInfo game = new GaltenorAppInfo("com.example.game", 1);
        assertEquals(1, launch(activity, game).size());

        GaltenorAppInfo gpGame = new GaltenorAppInfo("com.example.gpgame", 1);
        gpGame.setOnline(3);
        assertTrue(launch(activity, gpGame).isEmpty());
    }

    @Test
    public void aLowGmsGameOpensPlayThroughTheHelperApp() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PackageInfo helper = new PackageInfo();
        helper.packageName = PlatSdkHelperOfLowGms.getLowGmsPkg(activity);
        shadowOf(activity.getPackageManager()).installPackage(helper);
        // the helper is on the device before the app starts: the start's package list, read again
        PackageManagerHelper.getInstance(activity).preLoadPackages(true);
        AppExtraBean extra = new AppExtraBean("com.example.gpgame");
        extra.setLowGms(1);
        AppRepository.getInstance(activity).addAppExtra(extra);

        GaltenorAppInfo gpGame = new GaltenorAppInfo("com.example.gpgame", 1);
        gpGame.setOnline(3);
        assertTrue(launch(activity, gpGame).isEmpty());
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        // The helper is asked to get its environment ready first.
        assertEquals(helper.packageName + PlatSdkHelperOfLowGms.ACTION_ENVIRONMENT, started.getAction());
        assertEquals(helper.packageName, started.getComponent().getPackageName());
    }

    @Test
    public void aGamesAreaTakesOnlyItsOwnRegion() {
        Context context = RuntimeEnvironment.getApplication();
        SpUtils.getInstance(context, "sp_city_config").putString("sp_city_config", "{\"regin\":["
                + "{\"id\":\"1\",\"name\":\"Tokyo\"},{\"id\":\"12\",\"name\":\"Seoul\"},{\"id\":\"21\",\"name\":\"Taipei\"}]}");
        List<CityBean> cities = GooglePlayInterceptor.initReginBean(context, new String[]{"1"});
        assertEquals(1, cities.size());
        assertEquals("Tokyo", cities.get(0).getName());
    }

    @Test
    public void thePlayDownloadNoticeShowsItsMessageAndNoClosesIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        boolean[] dismissed = {false};
        GooglePlayInterceptor.showTogpDownLoadNoticeDialog(activity, "com.example.gpgame", "1",
                new GaltenorAppInfo("com.example.gpgame", 1), true, () -> dismissed[0] = true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(ResourceUtil.getId(activity, "tv_message"));
        assertEquals(ConvertSource.getString(activity, "to_gp_download_notice"), message.getText().toString());
        dialog.findViewById(ResourceUtil.getId(activity, "btn_left")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dismissed[0]);
    }
}
