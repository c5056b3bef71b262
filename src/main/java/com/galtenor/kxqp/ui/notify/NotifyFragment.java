/*
 * Notification page: keeps items in the "notify" category that pass the base filters and have
 * subType 6, and renders them with NotifyItemAdapter.
 */
package com.galtenor.kxqp.ui.notify;

import android.content.Context;

import com.android.spush.PushItem;
import com.galtenor.kxqp.ui.adapter2.BaseRecyclerAdapter;
import com.galtenor.kxqp.ui.fragment2.BaseListFragment;

public class NotifyFragment extends BaseListFragment {

    @Override
    protected BaseRecyclerAdapter<PushItem> createAdapter(Context context) {
        return new NotifyItemAdapter(context);
    }

    @Override
    protected boolean isItemVisible(PushItem item) {
        // Narrows the base filter; both checks must pass for an item to be shown.
        return super.isItemVisible(item) && item.subType == 6;
    }

    @Override
    protected String getPageTag() {
        return "notify";
    }
}
