/*
 * Standalone plugin pause event with a reason string and a duration string; it does not extend
 * AppBaseInfo.
 */
package com.cyreno.bytedancebi.bean;

public class BiEventPluginPause {
    public String stop_reason;//"暂停原因"
    public String stop_duration;//"暂停时长"

    @Override
    public String toString() {
        return "BiEventPluginPause{" +
                "stop_duration='" + stop_duration + '\'' +
                ", stop_reason='" + stop_reason + '\'' +
                '}';
    }

    public static class Reason {
        /**
         * REASON_DEFAULT is null, so assigning it leaves stop_reason unset, and toString then
         * prints stop_reason='null'.
         */
        public static final String REASON_DEFAULT = null;
        public static final String REASON_NET = "网络原因";
        public static final String REASON_CLICK = "手动暂停";
    }
}
