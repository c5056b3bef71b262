/*
 * Binding for the `activity_watch_video` layout. It looks up its eight id-carrying views once,
 * passes them cast to `ActivityWatchVideoBaseBinding`, and keeps the root `ConstraintLayout`. With
 * no variables, a binding pass only clears the dirty flag.
 */
package com.cyreno.rapid.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galtenor.kxqp.ui.vip2.widget.VipPurchaseFooterView;
import com.cyreno.rapid.R;

public class ActivityWatchVideoBinding extends ActivityWatchVideoBaseBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Id to slot, using 1 to 8 with slot 0 for the root. That yields the array size of 9 below.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.layout_acc_duration, 1);
    sViewsWithIds.put(R.id.layout_vip, 2);
    sViewsWithIds.put(R.id.title_bar, 3);
    sViewsWithIds.put(R.id.iv_back, 4);
    sViewsWithIds.put(R.id.tv_title, 5);
    sViewsWithIds.put(R.id.tv_detail, 6);
    sViewsWithIds.put(R.id.footer_container, 7);
    sViewsWithIds.put(R.id.vip_purchase_footer, 8);
  }
  private long mDirtyFlags = -1L;
  // views
  private final ConstraintLayout mboundView0;

  public ActivityWatchVideoBinding(DataBindingComponent bindingComponent, View root) {
    // `mapBindings` fills all 9 slots in one tree walk before the private constructor runs.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private ActivityWatchVideoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The arguments follow the base parameter order rather than slot order. For example,
    // `footerContainer` comes from slot 7 but is passed first.
    super(bindingComponent, root, 0
        , (FrameLayout) bindings[7]
        , (ImageView) bindings[4]
        , (View) bindings[1]
        , (View) bindings[2]
        , (ConstraintLayout) bindings[3]
        , (TextView) bindings[6]
        , (TextView) bindings[5]
        , (VipPurchaseFooterView) bindings[8]
        );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    // Removes the layout tag that the mapper validated. `setRootTag` then records this binding on
    // the root.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and schedules the first pass.
    invalidateAll();
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        // One bit, because no variable needs separate tracking.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
      return false;
    }
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Nothing is bound, so a pass only resets the flag.
      mDirtyFlags = 0;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No field is ever registered, so there are no changes to act on.
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    // Every id reports as set and none is stored.
    return true;
  }
}
