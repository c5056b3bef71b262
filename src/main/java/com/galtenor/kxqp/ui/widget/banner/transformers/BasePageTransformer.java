package com.galtenor.kxqp.ui.widget.banner.transformers;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 描述:轮播切换动画基类。A page left of the current one has a position in [-1, 0], one right of it
 * in (0, 1]; any other page is out of sight.
 */
public abstract class BasePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        if (position < -1.0f || position > 1.0f) {
            handleInvisiblePage(view, position);
        } else if (position <= 0.0f) {
            handleLeftPage(view, position);
        } else {
            handleRightPage(view, position);
        }
    }

    public abstract void handleInvisiblePage(View view, float position);

    public abstract void handleLeftPage(View view, float position);

    public abstract void handleRightPage(View view, float position);
}
