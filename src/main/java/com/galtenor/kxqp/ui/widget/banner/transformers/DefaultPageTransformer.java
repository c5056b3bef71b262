/*
 * Supplies a page transformer whose hooks for invisible, left and right pages leave the view
 * untouched, so pages move with plain ViewPager scrolling.
 */
package com.galtenor.kxqp.ui.widget.banner.transformers;

import android.view.View;

/**
 * 描述:默认动画 ，浏览普通Viewpager效果
 */
public class DefaultPageTransformer extends BasePageTransformer {
    @Override
    public void handleInvisiblePage(View view, float position) {
        //empty
    }

    @Override
    public void handleLeftPage(View view, float position) {
        //empty
    }

    @Override
    public void handleRightPage(View view, float position) {
        //empty
    }
}
