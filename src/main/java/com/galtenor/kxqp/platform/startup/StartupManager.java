package com.galtenor.kxqp.platform.startup;

import android.app.Application;
import android.content.Context;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.app.util.PackageManagerHelper;
import com.galtenor.kxqp.acctime.VipTimeManager;
import com.galtenor.kxqp.domain.DomainManager;
import com.galtenor.kxqp.gs_acc.util.ApkUtil;
import com.galtenor.kxqp.gs_acc.util.SpUtils;
import com.galtenor.kxqp.helper.ServiceProtocolHelper;
import com.galtenor.kxqp.network.ApiClient;
import com.galtenor.kxqp.network.CommonErrorProcessor;
import com.galtenor.kxqp.network.DeviceInfoParams;
import com.galtenor.kxqp.platform.PlatformLoader;
import com.galtenor.kxqp.statistics.BiLogger;
import com.galtenor.kxqp.support.dualchan.DualChanManager;
import com.galtenor.kxqp.support.share.channel.qq.QqShare;
import com.galtenor.kxqp.swipe.LifeCycleUtil;
import com.galtenor.kxqp.util.GameTypeHelper2;
import com.galtenor.kxqp.util.UserManager;

/**
 * The main process's start: the user store and the API client first (the rest reads them), then
 * the domain (which starts statistics), sharing, game types, VIP time and the dual channel.
 * The domain and the statistics SDKs start only once the user has agreed to the service protocol.
 * The first start records the version it was installed at (a new user is one still on it).
 */
public class StartupManager {
    private static final StartupManager instance = new StartupManager();

    public static StartupManager getInstance() {
        return instance;
    }

    public void onAttachBaseContext(Context base) {
        PackageManagerHelper.getInstance(base).preLoadPackages(true);
    }

    public void onCreate(Context context) {
        Application application = (Application) context.getApplicationContext();
        SpUtils hello = SpUtils.getInstance(context, "hello");
        if (hello.getInt(SpUtils.SP_KEY_FIRST_VERSION, 0) == 0) {
            hello.putInt(SpUtils.SP_KEY_FIRST_VERSION, ApkUtil.getVersionCode(context, context.getPackageName()));
        }
        UserManager.init(context, null);
        ApiClient.init(context, LogUtil2.isDebug, new DeviceInfoParams(context), new CommonErrorProcessor());
        LifeCycleUtil.registerActivityLifeCycle(application, PlatformLoader.getProcessName());
        if (ServiceProtocolHelper.Companion.isServiceProtocolAccepted(context)) {
            DomainManager.getInstance(context).detectCurrentDomain();
            BiLogger.init(application);
        }
        QqShare.init(context);
        GameTypeHelper2.getInstance().init(context);
        VipTimeManager.startAllPeriodicTasks();
        DualChanManager.Companion.getInstance(context).initDefaultMode();
    }
}
