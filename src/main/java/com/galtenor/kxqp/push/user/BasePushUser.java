package com.galtenor.kxqp.push.user;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.spush.PushItem;
import com.android.spush.SPushDBHelper;
import com.android.spush.SPushUtils;
import com.android.spush.control.PushUser;
import com.galtenor.kxqp.push.bean.PushBean;

/** A PushUser that hands each message not yet shown to onPushItem and reportPushInfo once the pulled ones are stored. */
public abstract class BasePushUser extends PushUser {

    protected abstract void onPushItem(Context context, PushItem item);

    public abstract void reportPushInfo(PushBean bean);

    @Override
    public boolean handle(Intent intent, String action) {
        if (TextUtils.equals(TextUtils.isEmpty(action) ? intent.getAction() : action,
                mContext.getPackageName() + SPushUtils.ACTION_PUSH_SAVE_DB_OVER_ALARM)) {
            for (PushItem item : SPushDBHelper.getInstance(mContext).queryLatestItems(PushItem.CATEGORY_NOTIFY, 5, SPushDBHelper.FROM_TYPE_NOTIFY)) {
                if (item.shown == 0) {
                    onPushItem(mContext, item);
                    reportPushInfo(new PushBean(item.id, item.category));
                }
            }
        }
        return super.handle(intent, action);
    }
}
