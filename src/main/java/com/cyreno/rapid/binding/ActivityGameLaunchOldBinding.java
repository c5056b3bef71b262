/*
 * Binding for the `activity_game_launch_old` layout. It resolves nineteen views by id, casts them
 * and passes them to `ActivityGameLaunchOldBaseBinding`, and keeps the root `ConstraintLayout`
 * privately. With no variables, a binding pass only resets the dirty flag that construction and
 * `invalidateAll` set.
 */
package com.cyreno.rapid.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galtenor.kxqp.ui.widget.LaunchGameProgressView;
import com.cyreno.rapid.R;

public class ActivityGameLaunchOldBinding extends ActivityGameLaunchOldBaseBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Id to slot, using 1 to 19 with slot 0 for the root. That is why `mapBindings` below gets a
   * size of 20.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id._header_bg, 1);
    sViewsWithIds.put(R.id.back, 2);
    sViewsWithIds.put(R.id.ic_feedback, 3);
    sViewsWithIds.put(R.id.tv_title, 4);
    sViewsWithIds.put(R.id._title_hr, 5);
    sViewsWithIds.put(R.id.acc_time, 6);
    sViewsWithIds.put(R.id.game_icon, 7);
    sViewsWithIds.put(R.id.tv_progress, 8);
    sViewsWithIds.put(R.id.tv_click, 9);
    sViewsWithIds.put(R.id._comprehensive_speed_up_container, 10);
    sViewsWithIds.put(R.id._comprehensive_speed_up_ic, 11);
    sViewsWithIds.put(R.id.comprehensive_speed_up, 12);
    sViewsWithIds.put(R.id._net_delay_container, 13);
    sViewsWithIds.put(R.id._network_diff_ic, 14);
    sViewsWithIds.put(R.id.network_diff, 15);
    sViewsWithIds.put(R.id._pack_loss_container, 16);
    sViewsWithIds.put(R.id._loss_rate_ic, 17);
    sViewsWithIds.put(R.id.loss_rate, 18);
    sViewsWithIds.put(R.id.stop_acc_btn, 19);
  }
  private long mDirtyFlags = -1L;
  // views
  private final ConstraintLayout mboundView0;

  public ActivityGameLaunchOldBinding(DataBindingComponent bindingComponent, View root) {
    // One walk of the view tree fills the 20 slots that the private constructor reads.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
  }
  private ActivityGameLaunchOldBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero observed fields. The order follows the base constructor, so `bindings[10]` comes first
    // and `bindings[4]` last. Keep this list and the slot map in step.
    super(bindingComponent, root, 0
        , (RelativeLayout) bindings[10]
        , (TextView) bindings[11]
        , (ImageView) bindings[1]
        , (TextView) bindings[17]
        , (RelativeLayout) bindings[13]
        , (TextView) bindings[14]
        , (RelativeLayout) bindings[16]
        , (View) bindings[5]
        , (TextView) bindings[6]
        , (ImageView) bindings[2]
        , (TextView) bindings[12]
        , (LaunchGameProgressView) bindings[7]
        , (ImageView) bindings[3]
        , (TextView) bindings[18]
        , (TextView) bindings[15]
        , (TextView) bindings[19]
        , (TextView) bindings[9]
        , (TextView) bindings[8]
        , (TextView) bindings[4]
        );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    // Clears the root's layout tag before `setRootTag` stores this binding on it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Ensures a first pass is requested.
    invalidateAll();
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Single flag bit, because nothing else needs tracking.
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
      // The pass has no expressions to evaluate, so only the flag is cleared.
      mDirtyFlags = 0;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No registrations exist, so this never marks anything dirty.
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    // Any id is reported as accepted and nothing is stored.
    return true;
  }
}
