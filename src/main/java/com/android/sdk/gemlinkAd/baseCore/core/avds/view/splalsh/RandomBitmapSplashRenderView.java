/*
 * Picks a splash layout and sometimes a background tint at random, then sizes the ad bitmap's
 * image view to a width that depends on that pick, with the height scaled to keep the bitmap's
 * aspect ratio. getLayoutId stores the chosen variant and tint in fields that getImageViewWidth
 * and initViewInner read later, so those two see the default values until getLayoutId has run. The
 * three layout ids are static and shared by every instance, and they stay 0 until setLayout
 * assigns them.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.view.splalsh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.android.sdk.gemlinkAd.baseCore.AppendLogUtil;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.DensityUtils;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

import java.util.Random;

public class RandomBitmapSplashRenderView extends BaseBitmapSplashRenderView {
    public static int LAYOUT;
    public static int LAYOUT_2;
    public static int LAYOUT_3;

    public int variant;

    public int backgroundColor;

    // Picks one of seven layout/background variants at random.
    @Override
    public int getLayoutId() {
        // A new Random is made on each call and nextInt(7) yields 0 to 6. Cases 0 to 2 only choose
        // a layout, while cases 3 to 6 all reuse LAYOUT and differ only by the tint stored in
        // backgroundColor.
        this.variant = new Random().nextInt(7);
        AppendLogUtil.appendAndLog(new StringBuilder("renderAd: "), this.variant, "RDBitmapSplashRV");
        switch (this.variant) {
            case 0:
                this.splashLayoutId = LAYOUT;
                break;
            case 1:
                this.splashLayoutId = LAYOUT_2;
                break;
            case 2:
                this.splashLayoutId = LAYOUT_3;
                break;
            case 3:
                this.splashLayoutId = LAYOUT;
                this.backgroundColor = Color.parseColor("#b6ce9a");
                break;
            case 4:
                this.splashLayoutId = LAYOUT;
                this.backgroundColor = Color.parseColor("#b2d8cb");
                break;
            case 5:
                this.splashLayoutId = LAYOUT;
                this.backgroundColor = Color.parseColor("#d7c7e3");
                break;
            case 6:
                this.splashLayoutId = LAYOUT;
                this.backgroundColor = Color.parseColor("#f3cf93");
                break;
        }
        return this.splashLayoutId;
    }

    public RandomBitmapSplashRenderView(Context context) {
        super(context);
    }

    public RandomBitmapSplashRenderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public RandomBitmapSplashRenderView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    public void adjustImageView(Context context, Bitmap bitmap) {
        int figureImageViewWidth = getImageViewWidth(context);
        ViewGroup.LayoutParams layoutParams = this.imageView.getLayoutParams();
        AnyLogUtil.d("RDBitmapSplashRV", "onLoadingComplete: " + bitmap.getWidth() + ", " + bitmap.getHeight());
        layoutParams.width = figureImageViewWidth;
        // Height is the width times the bitmap's height-to-width ratio, in integer arithmetic. For
        // example, width 900 with a 600x400 bitmap gives 900*400/600 = 600. A bitmap of width 0
        // would throw ArithmeticException.
        layoutParams.height = (figureImageViewWidth * bitmap.getHeight()) / bitmap.getWidth();
        this.imageView.setLayoutParams(layoutParams);
        this.imageView.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
    }

    public int getImageViewWidth(Context context) {
        int screenWidth;
        int variant = this.variant;
        int marginDp = 60;
        // The margin is 80 dp for variant 1, 0 dp for variant 2 and 60 dp otherwise. The dp value
        // goes through dip2px and the result is subtracted from the screen width.
        if (variant != 1) {
            if (variant == 2) {
                marginDp = 0;
            }
        } else {
            marginDp = 80;
        }
        screenWidth = DensityUtils.getScreenWidth(context);
        return screenWidth - DensityUtils.dip2px(context, marginDp);
    }

    @Override
    public void initViewInner() {
        // A zero color means no tint was chosen, and the tint applies only when the current layout
        // is LAYOUT.
        if (this.backgroundColor != 0) {
            if (this.splashLayoutId == LAYOUT) {
                this.renderLayout.setBackgroundColor(this.backgroundColor);
            }
        }
    }

    /**
     * These are static fields, so the ids change for every instance, including ones already
     * created.
     */
    public void setLayout(int layout, int layout2, int layout3) {
        LAYOUT = layout;
        LAYOUT_2 = layout2;
        LAYOUT_3 = layout3;
    }
}
