package com.galtenor.kxqp.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyreno.rapid.R;

/**
 * The search bar on top of the main pages: a tap on the hint opens the game search, a tap on the
 * download icon opens the download manager, whose red dot tells of downloads to look at.
 */
public class SearchBar extends LinearLayout {
    private final TextView hintView;
    private final View downloadView;
    private final View redDot;
    private String page = "";

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_search_bar, this, true);
        hintView = findViewById(R.id.search_bar_hint);
        downloadView = findViewById(R.id.search_bar_download);
        redDot = findViewById(R.id.search_bar_red_dot);
        hintView.setOnClickListener(v -> {
            if (ClickGuard.isFastClick(v)) return;
            getContext().startActivity(new Intent().setClassName(getContext(), "com.galtenor.kxqp.ui.GameSearchActivity")
                    .putExtra("from_page", page)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        });
        downloadView.setOnClickListener(v -> {
            if (ClickGuard.isFastClick(v)) return;
            getContext().startActivity(new Intent().setClassName(getContext(), "com.galtenor.kxqp.ui.DownloadManagerActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        });
    }

    /** index: which hint text to show (0 is the only one); page: the page the bar stands on. */
    public void setHint(int index, String page) {
        this.page = page;
        hintView.setText(getResources().getStringArray(R.array.search_bar_hints)[index]);
    }

    public void setRetDotVisible(boolean visible) {
        redDot.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The bar runs nothing between resume and pause. */
    public void onResume() {
    }

    public void onPause() {
    }
}
