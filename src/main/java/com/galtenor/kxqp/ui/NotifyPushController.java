/*
 * Shows push items of the single type "notify" and returns to MainActivity when a page opened from
 * a push is left. Each item that is read is sent through a push sender.
 */
package com.galtenor.kxqp.ui;

import android.app.Activity;

import com.android.spush.PushItem;
import com.galtenor.kxqp.push.sender.impl.PushSenderFactory;

import java.util.ArrayList;
import java.util.List;

public class NotifyPushController extends PushListController {

    @Override
    protected List<String> getTypes() {
        return new ArrayList<String>() {
            {
                add("notify");
            }
        };
    }

    @Override
    protected Class<? extends Activity> getTargetActivity() {
        return MainActivity.class;
    }

    @Override
    protected void onLoadStart() {
    }

    @Override
    protected void onLoadFinished() {
    }

    @Override
    public void onPushItemRead(PushItem item) {
        // The sender is created from the factory on the first read, unless setPushSender supplied
        // one earlier, and is then reused.
        if (pushSender == null) {
            pushSender = PushSenderFactory.create(activity);
        }
        pushSender.send(item);
    }
}
