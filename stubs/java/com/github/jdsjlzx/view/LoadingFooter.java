// Stand-in for LRecyclerView's LoadingFooter (com.github.jdsjlzx, not served by the registry).
package com.github.jdsjlzx.view;

import android.content.Context;
import android.widget.RelativeLayout;

public class LoadingFooter extends RelativeLayout {
    public LoadingFooter(Context context) {
        super(context);
    }
}
