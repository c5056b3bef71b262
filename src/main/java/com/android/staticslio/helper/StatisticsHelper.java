package com.android.staticslio.helper;

import android.content.Context;

import com.android.staticslio.bean.EventBean;
import com.android.staticslio.manager.helper.StatisticsManagerHelper;
import com.android.staticslio.util.DebugUtils;

import java.util.UUID;

/** Builds events and sends them to the statistics manager set by setManagerClass (none is sent before the statistics start). */
public class StatisticsHelper {
    private static final StatisticsHelper instance = new StatisticsHelper();
    private static String managerClass;

    public static void setManagerClass(String className) {
        managerClass = className;
    }

    public static StatisticsHelper getInstance() {
        return instance;
    }

    public Event newEvent() {
        return new Event();
    }

    public static class Event {
        private final EventBean bean = new EventBean();

        public Event description(String description) {
            bean.name = description;
            return this;
        }

        public Event eventId(int eventId) {
            bean.setFunId(eventId);
            return this;
        }

        public Event data(String data) {
            bean.setData(data);
            return this;
        }

        public Event emptyData() {
            bean.setData("");
            return this;
        }

        public Event extraData(String extra) {
            bean.extra = extra;
            return this;
        }

        public void send(Context context) {
            StatisticsManagerHelper helper = StatisticsManagerHelper.create(context, managerClass);
            if (helper == null) {
                return;
            }
            bean.eventId = UUID.randomUUID().toString();
            bean.time = String.valueOf(System.currentTimeMillis());
            String net = DebugUtils.getNetType(context);
            bean.network = "wifi".equals(net) ? 1 : "mobile".equals(net) ? 2 : 0;
            helper.sendEvent(bean);
        }
    }
}
