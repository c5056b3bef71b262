package com.android.staticslio.manager.helper;

import android.content.Context;

import com.android.staticslio.StatisticsManager;
import com.android.staticslio.bean.EventBean;
import com.android.staticslio.bean.StatisticBean;

/** Reaches the statistics manager named by its class (its static getInstance(Context)). */
public class StatisticsManagerHelper {
    private final StatisticsManager manager;

    private StatisticsManagerHelper(StatisticsManager manager) {
        this.manager = manager;
    }

    /** Null when the class is not there or is not a statistics manager. */
    public static StatisticsManagerHelper create(Context context, String managerClass) {
        try {
            Object manager = Class.forName(managerClass).getMethod("getInstance", Context.class).invoke(null, context);
            return manager instanceof StatisticsManager ? new StatisticsManagerHelper((StatisticsManager) manager) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public void upload(StatisticBean bean) {
        manager.upload(bean);
    }

    public void uploadImmediate(StatisticBean bean) {
        manager.uploadImmediate(bean);
    }

    public void sendEvent(EventBean bean) {
        manager.sendEvent(bean);
    }
}
