/*
 * Runs AdSocketClient message processing on the looper passed in, so processMessage executes on
 * that thread instead of the sender's thread.
 */
package com.android.sdk.gemlinkAd.baseCore;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

public final class ParallelManagerHandler extends Handler {

    public final AdSocketClient strategy;

    public ParallelManagerHandler(AdSocketClient strategy, Looper looper) {
        super(looper);
        this.strategy = strategy;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);

        // Only code 101 is handled; other codes are logged under the strategy's TAG and dropped.
        if (message.what != 101) {
            AnyLogUtil.e(strategy.TAG, "handleMessage: error msg: " + message.what);
            return;
        }

        Object messageObject = message.obj;
        // A 101 message whose obj is not an AdSocketMessage is ignored silently.
        if (messageObject instanceof AdSocketMessage) {
            strategy.processMessage((AdSocketMessage) messageObject);
        }
    }

}
