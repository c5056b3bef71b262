package com.galtenor.kxqp.push.link.web;

import android.content.Context;

import com.galtenor.kxqp.ui.CommonWebActivity;

/** Opens a push message's web link in the app's web page. */
public class PushLinkHandler {

    public static void open(Context context, String url) {
        CommonWebActivity.start(context, url);
    }
}
