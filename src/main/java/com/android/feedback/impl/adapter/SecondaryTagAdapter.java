/*
 * Reuses the selectable tag adapter's colours, selection and row binding, and changes only the row
 * layout it inflates, which must contain a TextView with id tv_tag2.
 */
package com.android.feedback.impl.adapter;

import android.content.Context;

import com.android.feedback.R;

import java.util.Collection;

public class SecondaryTagAdapter extends SelectableTagAdapter {

    public SecondaryTagAdapter(Context context, Collection<String> items, int selectedColor, int normalColor) {
        super(context, items, selectedColor, normalColor);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_secondary_tag;
    }
}
