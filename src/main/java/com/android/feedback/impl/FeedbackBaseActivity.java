package com.android.feedback.impl;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The frame of the feedback screens: data first, then the window, the layout and its views;
 * clicks closer than half a second apart count once; a loading dialog in getLoadingColor().
 */
public abstract class FeedbackBaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected float density;
    /** Screen height over width. */
    protected float screenRatio;
    private long lastClickTime;
    private Dialog loading;
    private TextView loadingText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        density = metrics.density;
        screenRatio = metrics.widthPixels == 0 ? 1 : (float) metrics.heightPixels / metrics.widthPixels;
        initData();
        setupWindow();
        setContentView(getLayoutId());
        initViews();
    }

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initViews();

    protected void setupWindow() {
    }

    protected int getLoadingColor() {
        return 0xFF428DF7;
    }

    @Override
    public void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < 500) return;
        lastClickTime = now;
        onSingleClick(view);
    }

    protected abstract void onSingleClick(View view);

    public void showLoading(String message) {
        if (loading == null) {
            LinearLayout content = new LinearLayout(this);
            content.setGravity(Gravity.CENTER_VERTICAL);
            int padding = (int) (16 * density);
            content.setPadding(padding, padding, padding, padding);
            ProgressBar bar = new ProgressBar(this);
            bar.setIndeterminateTintList(ColorStateList.valueOf(getLoadingColor()));
            loadingText = new TextView(this);
            loadingText.setPadding(padding, 0, 0, 0);
            content.addView(bar);
            content.addView(loadingText);
            loading = new Dialog(this);
            loading.setCancelable(false);
            loading.setContentView(content);
        }
        loadingText.setText(message);
        if (!isFinishing()) loading.show();
    }

    public void dismissLoading() {
        if (loading != null && loading.isShowing()) loading.dismiss();
    }

    protected void applyTransitionAnim() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        super.onDestroy();
    }
}
