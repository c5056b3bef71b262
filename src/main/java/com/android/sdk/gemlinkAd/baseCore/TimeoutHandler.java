/*
 * Handles timer messages for an AdSocketClient on the given Looper. Every message is logged, but
 * only what 10000 is acted on. For that message it reports the session's state to BiReport,
 * finishes the SDK and API pulls, and calls the listener's onSessionError, which SplashAdLoader
 * treats as a timeout.
 */
package com.android.sdk.gemlinkAd.baseCore;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.android.sdk.gemlinkAd.bi.core.BiReport;

public final class TimeoutHandler extends Handler {
    public final AdSocketClient session;

    public TimeoutHandler(AdSocketClient client, Looper looper) {
        super(looper);
        this.session = client;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        AppendLogUtil.appendAndLog(new StringBuilder("handleMessage: timerHandler: msg.what = "), msg.what, this.session.TAG);
        if (msg.what == 10000) {
            AdSocketClient client = this.session;
            // The elapsed time is logged as an absolute value, so a clock change can't produce a
            // negative duration.
            AnyLogUtil.d(client.TAG, "handlePullAdTimeOut: TIME_MSG_PULL_AD 超时 = " + Math.abs(System.currentTimeMillis() - client.pullAdStartTime) + ", sdkParallelAdBeanList size = " + client.sdkParallelAdBeanList.size());
            BiReport.builder().putKey("da_ad_socket_type", client.adType).putKey("da_ad_socket_position", client.adPosition)
                    .putKey("da_ad_socket_msg_ok", client.isMsgOk ? "" : "")
                    .putKey("da_ad_socket_session_id", client.sessionId == null ? "" : "")
                    .putKey("da_ad_socket_sdk", client.sdkParallelAdBeanList.size()).putKey("da_ad_socket_api", client.apiParallelAdBeanList.size())
                    .apply("da_ad_socket_wait_msg_time_out");
            // If no SDK beans arrived but an API result exists, both pulls are finished with true
            // and the session is left open. Otherwise the session is finished first and both pulls
            // are finished with false.
            if (client.sdkParallelAdBeanList.size() == 0 && client.hasApiResult()) {
                client.finishSdkPull(true, true);
                client.finishApiPull(true, true);
            } else {
                client.finishSession(false, client.sessionId);
                client.finishSdkPull(false, true);
                client.finishApiPull(false, true);
            }
            AdSocketClient.AdSocketListener listener = client.listener;
            if (listener != null) {
                listener.onSessionError();
            }
        }
    }
}
