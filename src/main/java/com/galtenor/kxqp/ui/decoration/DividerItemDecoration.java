package com.galtenor.kxqp.ui.decoration;

import android.content.Context;

/**
 * A divider between the rows of a vertical list, drawn with the drawable given by setDrawable.
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {
    public DividerItemDecoration(Context context) {
        super(context, VERTICAL);
    }
}
