/*
 * Base class for the watch-video screen's binding. It holds eight public final view references
 * that a subclass constructor supplies once and callers then read directly. The constructor hands
 * the binding component, root and local field count to `ViewDataBinding` before storing the views.
 */
package com.cyreno.rapid.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.galtenor.kxqp.ui.vip2.widget.VipPurchaseFooterView;

public abstract class ActivityWatchVideoBaseBinding extends ViewDataBinding {
  // views
  public final FrameLayout footerContainer;
  public final ImageView ivBack;
  /**
   * Typed as plain `View`, as is `layoutVip`, so using anything more specific requires a cast.
   */
  public final View layoutAccDuration;
  public final View layoutVip;
  public final ConstraintLayout titleBar;
  public final TextView tvDetail;
  public final TextView tvTitle;
  public final VipPurchaseFooterView vipPurchaseFooter;

  /**
   * The parameter order decides which view each field receives. The subclass casts its array slots
   * in exactly this order.
   */
  protected ActivityWatchVideoBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
    , FrameLayout footerContainer, ImageView ivBack, View layoutAccDuration, View layoutVip
    , ConstraintLayout titleBar, TextView tvDetail, TextView tvTitle
    , VipPurchaseFooterView vipPurchaseFooter
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.footerContainer = footerContainer;
    this.ivBack = ivBack;
    this.layoutAccDuration = layoutAccDuration;
    this.layoutVip = layoutVip;
    this.titleBar = titleBar;
    this.tvDetail = tvDetail;
    this.tvTitle = tvTitle;
    this.vipPurchaseFooter = vipPurchaseFooter;
  }
}
