/*
 * Lists push items with NotifyAdapter. It keeps the base visibility rule and also hides the two
 * subtypes declared here.
 */
package com.galtenor.kxqp.ui.notify2;

import android.content.Context;

import com.android.spush.PushItem;
import com.galtenor.kxqp.ui.adapter2.BaseRecyclerAdapter;
import com.galtenor.kxqp.ui.fragment2.BaseListFragment;

public class NotifyFragment extends BaseListFragment {
    // 不在此页显示的二级类型
    private static final int SUBTYPE_CLOTH = 5;
    private static final int SUBTYPE_FEEDBACK = 6;

    @Override
    protected BaseRecyclerAdapter<PushItem> createAdapter(Context context) {
        return new NotifyAdapter(context);
    }

    @Override
    protected boolean isItemVisible(PushItem item) {
        // An item is shown only if the base class accepts it and its subType is neither 5 nor 6.
        return super.isItemVisible(item) && item.subType != SUBTYPE_CLOTH && item.subType != SUBTYPE_FEEDBACK;
    }

    @Override
    protected String getPageTag() {
        return "notify";
    }
}
