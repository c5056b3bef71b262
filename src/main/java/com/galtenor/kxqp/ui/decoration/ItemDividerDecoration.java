package com.galtenor.kxqp.ui.decoration;

import android.content.Context;

/**
 * The me page's divider between rows.
 */
public class ItemDividerDecoration extends DividerItemDecoration {
    public ItemDividerDecoration(Context context) {
        super(context);
    }
}
