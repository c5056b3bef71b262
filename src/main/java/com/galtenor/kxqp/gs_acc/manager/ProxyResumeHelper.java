/*
 * Decides when to run ProxyConfigHelper.resumeProxy for a package and reports the switch through
 * BI events. checkResumeProxy reads per-user or per-package disconnect flags, resumeProxy applies
 * canResume's timing and process checks, and the work then runs on a serial IO queue. The shared
 * volatile fields record the last app start time, the last resume time and whether a resume is
 * running, which stops runs from overlapping.
 */
package com.galtenor.kxqp.gs_acc.manager;

import android.content.Context;
import android.text.TextUtils;

import com.galtenor.kxqp.gs.thpool.ThreadPool;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.bean.ReginBean;
import com.galtenor.kxqp.gs_acc.bean.SwitchProxyInfo;
import com.galtenor.kxqp.gs_acc.consts.ProxyConfig;
import com.galtenor.kxqp.gs_acc.helper.BiMainJarUploadHelper;
import com.galtenor.kxqp.gs_acc.helper.ProxyConfigHelper;
import com.galtenor.kxqp.gs_acc.launch.DualChanServiceHelper;
import com.galtenor.kxqp.gs_acc.proxy.controller.Controller;
import com.galtenor.kxqp.gs_acc.util.BiABoutUtil;
import com.galtenor.kxqp.gs_acc.util.CollectionUtil;
import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.galtenor.kxqp.gs_acc.util.SpUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

public class ProxyResumeHelper {
    private static final String TAG = "ProxyResumeHelper";


    private volatile static ProxyResumeHelper instance;
    /**
     * Set from outside through setLastStartAppTime; canResume compares it against the 10-second
     * window.
     */
    private volatile long lastStartAppTime;
    /**
     * Zero means no resume has been recorded yet, which canResume treats as the first call.
     */
    private volatile long resumeLastTime;
    /**
     * True from just before a resume is queued until its task finishes; canResume refuses while it
     * is set.
     */
    private volatile boolean resumeing;
    private static final long intervalTime = 10000;

    private ProxyResumeHelper() {
    }

    public static ProxyResumeHelper getInstance() {
        if (instance == null) {
            synchronized (ProxyResumeHelper.class) {
                if (instance == null) {
                    instance = new ProxyResumeHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The flag is raised before the task is queued, so a call arriving while the task waits in the
     * serial queue is already refused by canResume.
     */
    public void resumeProxy(final Context context, final String pkg) {
        boolean canResume = canResume(context, pkg);
        LogUtil2.i(TAG, "resumeProxy  canResume:" + canResume);
        if (!canResume) {
            return;
        }
        resumeing = true;
        ThreadPool.ioAfterSerial(new Runnable() {
            @Override
            public void run() {
                try {
                resumeLastTime = System.currentTimeMillis();
                final String cityIdLastApp = GSUtil.getAvailableReginId(context);
                LogUtil2.i(TAG, "resumeProxy  cityIdLastApp:" + cityIdLastApp);
                Map<String, List<ReginBean>> loadTarget = ProxyConfig.get().getLoadTarget();
                LogUtil2.i(TAG, "resumeProxy  loadTarget:" + loadTarget);
                ReginBean reginBean = null;
                if (loadTarget != null && !CollectionUtil.isEmpty(loadTarget.get(cityIdLastApp))) {
                    reginBean = loadTarget.get(cityIdLastApp).get(0);
                }

                ProcessManager processManager = ProcessManager.getInstance();
                int pidGame;
                boolean pidGameTmp;
                boolean pidGameAlive;

                boolean useDualChannel = DualChanServiceHelper.useDualChannel(pkg);

                // A process counts as alive when its pid is found and /proc/<pid>/cmdline exists.
                // When the pid is -1, the dual-channel path treats the process as dead and the
                // other path as alive. An empty pkg counts as alive.
                if (!TextUtils.isEmpty(pkg)) {
                    if (useDualChannel) {
                        pidGame = ZsProcessManager.getProcessPid(context, "11091", pkg);
                    } else {
                        pidGame = processManager.getProcessPid(context, "11081", pkg);
                    }
                    LogUtil2.i(TAG, "resumeProxy  pidGame:" + pidGame + ", pkg = " + pkg);
                    if (pidGame != -1) {
                        pidGameTmp = new File("/proc/" + pidGame + "/cmdline").exists();
                        pidGameAlive = pidGameTmp;
                    } else if (useDualChannel) {
                        pidGameAlive = false;
                    } else {
                        pidGameAlive = true;
                    }

                } else {
                    pidGameAlive = true;
                }
                int pidSpecial;
                boolean pidSpecialTmp;
                boolean pidSpecialAlive;

                // The second process is checked the same way, with no package argument.
                if (useDualChannel) {
                    pidSpecial = ZsProcessManager.getProcessPid(context, "11080");
                } else {
                    pidSpecial = processManager.getProcessPid(context, "11080");
                }
                LogUtil2.i(TAG, "resumeProxy  pidSpecial:" + pidSpecial);
                if (pidSpecial != -1) {
                    pidSpecialTmp = new File("/proc/" + pidSpecial + "/cmdline").exists();
                    pidSpecialAlive = pidSpecialTmp;
                } else if (useDualChannel) {
                    pidSpecialAlive = false;
                } else {
                    pidSpecialAlive = true;
                }

                LogUtil2.d(TAG, "resumeProxy pidGameAlive:" + pidGameAlive + " pidSpecialAlive:" + pidSpecialAlive);

                // The switch runs when either process is judged dead. A start event is sent, and
                // an end event carrying the elapsed milliseconds follows only when a response
                // comes back; for example, a start at 1000 and an end at 1450 report 450.
                if (!pidGameAlive || !pidSpecialAlive) {
                    long startTime = System.currentTimeMillis();
                    String vpnCityIdAndServerIp = SpUtils.getInstance(context, "sp_config_vpn_regin_id").getString("sp_key_config_vpn_ip_and_port", "");
                    GaltenorAppInfo app = AppRepository.getInstance(context).getApp(pkg);
                    BiMainJarUploadHelper.getInstance().uploadStartSwitchNode(
                            context, "是", "发起切换", null, null, 0, null, null, null, app != null ? app.appPackageName : null, null);
                    Controller.Response response = ProxyConfigHelper.resumeProxy(context, pkg);
                    if (response != null) {
                        SwitchProxyInfo switchProxyInfo = ProxyConfigHelper.getSwitchProxyInfo(response.gameConfigBean(), app, response.state());
                        BiMainJarUploadHelper.getInstance().uploadStartSwitchNode(
                                context, "是", "结束切换",
                                switchProxyInfo.isSucceed, switchProxyInfo.failureReason, (int) (System.currentTimeMillis() - startTime),
                                switchProxyInfo.nodeId, switchProxyInfo.nodeArea, switchProxyInfo.nodeType, switchProxyInfo.pkg, vpnCityIdAndServerIp);
                    }
                }
                } finally {
                    // Cleared in finally so that an exception inside the task cannot leave later
                    // resumes blocked.
                    resumeing = false;
                }
            }
        });

    }

    /**
     * On the first call, or within 10 s of the last app start, the method resumes only if the game
     * pid was found and its /proc entry is gone, and no resume is running; a pid of -1 counts as
     * alive on either channel here. Outside that window, only a running resume blocks. For
     * example, with lastStartAppTime 50000 and a current time of 55000, the gap is 5000, which is
     * under 10000, so the process check applies.
     */
    private boolean canResume(Context context, String pkg) {
        long currentTime = System.currentTimeMillis();
        LogUtil2.i(TAG, "canResume  empty currentTime:" + currentTime + " lastStartAppTime:" + lastStartAppTime + " resumeLastTime:" + resumeLastTime);
        if (resumeLastTime == 0 || (currentTime - lastStartAppTime) < intervalTime) {

            // Records the first call's time so that later calls are judged by the window alone.
            if (resumeLastTime == 0) {
                resumeLastTime = currentTime;
            }

            boolean pidGameAlive;
            boolean pidGameTmp;
            if (!TextUtils.isEmpty(pkg)) {
                int pidGame;
                if (DualChanServiceHelper.useDualChannel(pkg)) {
                    pidGame = ZsProcessManager.getProcessPid(context, "11091", pkg);
                } else {
                    pidGame = ProcessManager.getInstance().getProcessPid(context, "11081", pkg);
                }

                LogUtil2.i(TAG, "canResume  pidGame:" + pidGame + ", pkg = " + pkg);
                if (pidGame != -1 && pidGame != -1) {
                    pidGameTmp = new File("/proc/" + pidGame + "/cmdline").exists();
                    pidGameAlive = pidGameTmp;
                } else {
                    pidGameAlive = true;
                }
            } else {
                pidGameAlive = true;
            }

            if (pidGameAlive) {
                return false;
            } else if (resumeing) {
                return false;
            } else return true;
        }

        if (resumeing) {
            return false;
        }
        return true;
    }

    public void checkResumeProxy(Context context, String pkg) {
        // Both flags default to false. When isDrEnabled is true, per-package values from
        // AccDataManager replace the stored ones, and either flag being true skips the resume.
        boolean disConnection = SpUtils.getInstance(context, "sp_total_info").getBoolean("sp_disconnectioin", false);
        boolean autoDisConnection = SpUtils.getInstance(context, "sp_total_info").getBoolean("sp_is_auto_disconnection", false);
        if (BiABoutUtil.isDrEnabled()) {
            autoDisConnection = AccDataManager.INSTANCE.isAutoSelect(pkg);
            disConnection = AccDataManager.INSTANCE.isDisAcc(pkg);
        }
        LogUtil2.i(TAG, "checkResumeProxy  empty disconnect:" + disConnection + " autoDisConnection:" + autoDisConnection + ",pkg=" + pkg + ",isDR1=" + BiABoutUtil.isDrEnabled());
        if (disConnection) {
            return;
        }
        if (autoDisConnection) {
            return;
        }
        resumeProxy(context, pkg);
    }

    /**
     * Stored under "sp_key_can_resume_proxy" in the "sp_total_info" preferences.
     */
    public static void setResumeProxyEnable(Context context, boolean enable) {
        SpUtils.getInstance(context, "sp_total_info").putBoolean("sp_key_can_resume_proxy", enable);
    }

    public void setLastStartAppTime(long lastStartAppTime) {
        this.lastStartAppTime = lastStartAppTime;
    }
}
