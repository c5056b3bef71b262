/*
 * Binding for the `activity_game_launch_new` layout, built on `AccelerationPageData`. It resolves
 * twenty-two views by id, plus the root `FrameLayout` and an inner `ConstraintLayout` kept
 * privately, and passes the id views, cast, to the superclass. There are no variables, so
 * `executeBindings` only resets the dirty flag set by `invalidateAll`.
 */
package com.cyreno.rapid.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galtenor.kxqp.ui.vip2.widget.VipPurchaseFooterView;
import com.galtenor.kxqp.ui.widget.LaunchGameProgressView;
import com.cyreno.rapid.R;

public class ActivityGameLaunchNewBinding extends AccelerationPageData {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Id to slot. Slots run from 2 to 23: slot 0 is the root and slot 1 is the inner
   * `ConstraintLayout`, which is not listed here. That gives the array size of 24.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.layout_acc_duration, 2);
    sViewsWithIds.put(R.id.layout_vip, 3);
    sViewsWithIds.put(R.id.back, 4);
    sViewsWithIds.put(R.id.tv_title, 5);
    sViewsWithIds.put(R.id.ic_feedback, 6);
    sViewsWithIds.put(R.id._header_bg, 7);
    sViewsWithIds.put(R.id._title_hr, 8);
    sViewsWithIds.put(R.id.acc_time, 9);
    sViewsWithIds.put(R.id.game_icon, 10);
    sViewsWithIds.put(R.id.tv_progress, 11);
    sViewsWithIds.put(R.id.tv_click, 12);
    sViewsWithIds.put(R.id._comprehensive_speed_up_container, 13);
    sViewsWithIds.put(R.id._comprehensive_speed_up_ic, 14);
    sViewsWithIds.put(R.id.comprehensive_speed_up, 15);
    sViewsWithIds.put(R.id._net_delay_container, 16);
    sViewsWithIds.put(R.id._network_diff_ic, 17);
    sViewsWithIds.put(R.id.network_diff, 18);
    sViewsWithIds.put(R.id._pack_loss_container, 19);
    sViewsWithIds.put(R.id._loss_rate_ic, 20);
    sViewsWithIds.put(R.id.loss_rate, 21);
    sViewsWithIds.put(R.id.stop_acc_btn, 22);
    sViewsWithIds.put(R.id.vip_purchase_footer, 23);
  }
  private long mDirtyFlags = -1L;
  // views
  private final FrameLayout mboundView0;
  private final ConstraintLayout mboundView1;

  public ActivityGameLaunchNewBinding(DataBindingComponent bindingComponent, View root) {
    // Fills a 24-entry array, indices 0 to 23, in one pass over the view tree. The private
    // constructor casts from it.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
  }
  private ActivityGameLaunchNewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The order is set by the superclass parameters. For example, `bindings[13]`
    // (`RelativeLayout`) comes first and `bindings[23]` (`VipPurchaseFooterView`) last. Moving an
    // id to another slot means changing both the map and this cast list.
    super(bindingComponent, root, 0
        , (RelativeLayout) bindings[13]
        , (TextView) bindings[14]
        , (ImageView) bindings[7]
        , (TextView) bindings[20]
        , (RelativeLayout) bindings[16]
        , (TextView) bindings[17]
        , (RelativeLayout) bindings[19]
        , (View) bindings[8]
        , (TextView) bindings[9]
        , (ImageView) bindings[4]
        , (TextView) bindings[15]
        , (LaunchGameProgressView) bindings[10]
        , (ImageView) bindings[6]
        , (View) bindings[2]
        , (View) bindings[3]
        , (TextView) bindings[21]
        , (TextView) bindings[18]
        , (TextView) bindings[22]
        , (TextView) bindings[12]
        , (TextView) bindings[11]
        , (TextView) bindings[5]
        , (VipPurchaseFooterView) bindings[23]
        );
    // The root is slot 0. Its tag is cleared here, and `setRootTag` then ties the binding to it.
    this.mboundView0 = (FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (ConstraintLayout) bindings[1];
    // The inner layout's tag is cleared as well. It is held only for that purpose and never
    // updated afterwards.
    this.mboundView1.setTag(null);
    setRootTag(root);
    // Sets the dirty flag and requests the first pass.
    invalidateAll();
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        // One bit covers the whole layout, because there are no variables.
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
      // Only the flag changes. No view is touched during a pass.
      mDirtyFlags = 0;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No fields are registered, so a change is never reported.
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    // Accepts any variable id as set and keeps nothing.
    return true;
  }
}
