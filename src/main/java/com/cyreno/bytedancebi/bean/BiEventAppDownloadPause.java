/*
 * Pause event with a reason and a duration string, plus string constants for the button text and
 * for the reason.
 */
package com.cyreno.bytedancebi.bean;

import com.cyreno.bytedancebi.base.AppBaseInfo;

public class BiEventAppDownloadPause extends AppBaseInfo {
    public String stop_reason;//暂停原因
    public String stop_duration;

    public static class ButtonText{
        public static final String BUTTON_TEXT_PAUSE = "暂停";
        public static final String BUTTON_TEXT_CONTINUE = "继续";
    }

    /**
     * Values for stop_reason: a manual pause, an automatic pause on a network change, or an
     * automatic resume.
     */
    public static class Reason {
        public static final String REASON_HANDLE = "手动暂停";
        public static final String REASON_NET_PAUSE = "网络变化自动暂停";
        public static final String REASON_NET_CONTINUE = "网络变化自动恢复";
    }
}
