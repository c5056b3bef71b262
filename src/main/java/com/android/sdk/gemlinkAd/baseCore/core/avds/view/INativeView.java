/*
 * Three no-argument hooks for right-side title, description and group views.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.view;

public interface INativeView {

    void setRightTitleTextView();
    void setRightDescTextView();

    void setRightViewGroup();

}
