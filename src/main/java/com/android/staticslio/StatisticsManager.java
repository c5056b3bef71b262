package com.android.staticslio;

import android.content.Context;

import com.android.staticslio.bean.AdvCtrlBean;
import com.android.staticslio.bean.EventBean;
import com.android.staticslio.bean.StatisticBean;
import com.android.staticslio.config.StatConfig;
import com.android.staticslio.util.DebugUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The statistics of the app: StatisticBean records are stored and reported each upload cycle (at
 * once for uploadImmediate), events are uploaded as they come. All work runs on one Scheduler.
 */
public class StatisticsManager {
    private static StatisticsManager instance;
    private static boolean debugMode;

    private final Context context;
    private final Scheduler scheduler = new Scheduler();
    private final AdvStatisticsManager advManager;
    private final AdvUploader uploader;
    private final Map<String, String> commonInfo = new LinkedHashMap<String, String>();
    private String authority;
    /** When the next report of the upload cycle is due, 0 when none is scheduled. */
    private long reportDue;

    private StatisticsManager(Context context) {
        this.context = context;
        advManager = new AdvStatisticsManager(context, scheduler);
        uploader = new AdvUploader(context, scheduler);
    }

    public static synchronized StatisticsManager getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticsManager(context.getApplicationContext());
        }
        return instance;
    }

    /** In debug mode the records go to the test servers. */
    public static boolean getDebugMode() {
        return debugMode;
    }

    /** Set up by StatisticsManagerFactory: posts the events a former run left and starts the report cycle. */
    public void init(int appId, String pkg, String authority, String channel, int newUser, boolean debug, boolean log) {
        this.authority = authority;
        debugMode = debug;
        DebugUtils.logEnabled = log;
        putExtra_common_info("appid", String.valueOf(appId));
        putExtra_common_info("pkg", pkg);
        putExtra_common_info("channel", channel);
        putExtra_common_info("newuser", String.valueOf(newUser));
        uploader.uploadPending();
        scheduleReport(advManager.uploadCycle(StatConfig.statisticFunId));
    }

    public String getAuthority() {
        return authority != null ? authority : context.getPackageName() + ".staticslioprovider";
    }

    /** A value every event carries. */
    public void putExtra_common_info(String key, String value) {
        synchronized (commonInfo) {
            commonInfo.put(key, value);
        }
    }

    Map<String, String> getCommonInfo() {
        synchronized (commonInfo) {
            return new HashMap<String, String>(commonInfo);
        }
    }

    /** Keeps the control map given (JSON {"ctrl_info": [...]}) when none is stored. */
    public void setDefaultCtrlMap(final String json) {
        scheduler.post(scheduler.new Task() {
            @Override
            protected void execute() {
                if (advManager.ctrlDao.getKeyMap() != null) {
                    return;
                }
                Map<String, AdvCtrlBean> map = new LinkedHashMap<String, AdvCtrlBean>();
                try {
                    JSONArray array = new JSONObject(json).getJSONArray("ctrl_info");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        AdvCtrlBean bean = new AdvCtrlBean(item.optInt("appid"), item.optInt("stat_id"),
                                item.optInt("behav"), item.optLong("upload_cycle"), item.optLong("valid_time"));
                        map.put(bean.getStatId() + "," + bean.getAppId(), bean);
                    }
                } catch (Exception e) {
                    DebugUtils.logException(e);
                }
                advManager.ctrlDao.insertAll(map);
            }
        });
    }

    /** Stores the record; it goes out with the next report of the upload cycle. */
    public void upload(StatisticBean bean) {
        advManager.setBean(bean);
        scheduleReport(advManager.uploadCycle(bean.getFunId()));
    }

    /** Stores the record and reports the stored records now. */
    public void uploadImmediate(StatisticBean bean) {
        advManager.setBean(bean);
        scheduler.post(new ReportTask(scheduler, 0));
    }

    public void sendEvent(EventBean bean) {
        uploader.upload(bean, null);
    }

    /** Schedules a report in delay ms unless one is due by then. */
    private synchronized void scheduleReport(long delay) {
        long due = System.currentTimeMillis() + delay;
        if (reportDue == 0 || due < reportDue) {
            reportDue = due;
            scheduler.postDelayed(new ReportTask(scheduler, due), delay);
        }
    }

    private class ReportTask extends Scheduler.Task {
        /** When the report of the upload cycle was due, 0 for one asked for at once. */
        private final long due;

        ReportTask(Scheduler scheduler, long due) {
            scheduler.super();
            this.due = due;
        }

        @Override
        protected void execute() {
            synchronized (StatisticsManager.this) {
                if (due != 0 && due == reportDue) {
                    reportDue = 0;
                }
            }
            advManager.report(new StatisticBean());
        }
    }
}
