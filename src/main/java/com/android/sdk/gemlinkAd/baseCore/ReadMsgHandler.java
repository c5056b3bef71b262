/*
 * A Handler on a caller-supplied Looper that only logs each message's what code under the owning
 * AdSocketClient's TAG. It takes no other action.
 */
package com.android.sdk.gemlinkAd.baseCore;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class ReadMsgHandler extends Handler {
    public final AdSocketClient session;

    public ReadMsgHandler(AdSocketClient client, Looper looper) {
        super(looper);
        this.session = client;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        AppendLogUtil.appendAndLog(new StringBuilder("handleMessage: readMsgHandler: "), msg.what, this.session.TAG);
    }
}
