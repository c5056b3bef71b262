/*
 * Binding for the `activity_game_launch` layout. It finds the sixteen id-carrying views once at
 * construction and hands them, already cast, to the base class. The layout has no variables or
 * observed fields, so a binding pass only clears the dirty flag.
 */
package com.cyreno.rapid.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galtenor.kxqp.ui.widget.NiceImageView;
import com.cyreno.rapid.R;

public class ActivityGameLaunchBinding extends ActivityGameLaunchBaseBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * View id to slot in the array that `mapBindings` fills. Slot 0 is the root, so the ids use
   * slots 1 to 16, which is why 17 is passed below.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.back, 1);
    sViewsWithIds.put(R.id.tv_title, 2);
    sViewsWithIds.put(R.id.ic_feedback, 3);
    sViewsWithIds.put(R.id.ll_content, 4);
    sViewsWithIds.put(R.id.iv_anim, 5);
    sViewsWithIds.put(R.id.cd, 6);
    sViewsWithIds.put(R.id.iv_icon, 7);
    sViewsWithIds.put(R.id.iv_shade, 8);
    sViewsWithIds.put(R.id.ll_click, 9);
    sViewsWithIds.put(R.id.iv_click, 10);
    sViewsWithIds.put(R.id.tv_click, 11);
    sViewsWithIds.put(R.id.tv_pg, 12);
    sViewsWithIds.put(R.id.tv_accelerate, 13);
    sViewsWithIds.put(R.id.tv_timeDelay, 14);
    sViewsWithIds.put(R.id.tv_loss, 15);
    sViewsWithIds.put(R.id.tv_switch, 16);
  }
  private long mDirtyFlags = -1L;
  // views
  private final LinearLayout mboundView0;

  public ActivityGameLaunchBinding(DataBindingComponent bindingComponent, View root) {
    // `mapBindings` walks the view tree once and puts each view listed in `sViewsWithIds` into its
    // slot. The private constructor then only reads that array.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }
  private ActivityGameLaunchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields, because nothing is observed. The arguments follow the base constructor's
    // parameter order, not slot order. For example, the `CardView` in slot 6 is the second view
    // passed.
    super(bindingComponent, root, 0
        , (ImageView) bindings[1]
        , (CardView) bindings[6]
        , (ImageView) bindings[3]
        , (ImageView) bindings[5]
        , (ImageView) bindings[10]
        , (NiceImageView) bindings[7]
        , (NiceImageView) bindings[8]
        , (LinearLayout) bindings[9]
        , (LinearLayout) bindings[4]
        , (TextView) bindings[13]
        , (TextView) bindings[11]
        , (TextView) bindings[15]
        , (TextView) bindings[12]
        , (TextView) bindings[16]
        , (TextView) bindings[14]
        , (TextView) bindings[2]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clears the layout tag that the mapper checked. `setRootTag` then stores this binding on the
    // root view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and asks for the first binding pass.
    invalidateAll();
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        // A single bit is enough, since no variable needs its own flag.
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
      // No expressions exist, so clearing the flag is all a pass does. After it,
      // `hasPendingBindings` reports false.
      mDirtyFlags = 0;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is registered for observation, so there is never a field change to handle.
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    // Reports success for any variable id while storing nothing.
    return true;
  }
}
