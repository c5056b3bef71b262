/*
 * Binds one permission row to a `PermissionCell`. The title, description and button text come from
 * the cell, the button's selected state follows the cell's `ObservableBoolean`, and a button click
 * calls `cell.onClickRequest` with the current item. Setters and change callbacks only set bits in
 * `mDirtyFlags` and request a rebind. `executeBindings` takes and clears those bits under the
 * lock, then updates only the views whose inputs those bits cover. Local field 0 observes the
 * cell's selected flag and local field 1 observes the cell itself, so their notifications arrive
 * through `onFieldChange`.
 */
package com.cyreno.rapid.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.galtenor.kxqp.ui.permission_setting.PermissionCell;
import com.galtenor.user.account.listeners.ClickListener;
import com.zero.support.recycler.ItemViewHolder;

public class ItemPermissionManagerBinding extends ItemPermissionManagerBaseBinding implements ClickListener.ClickCallback  {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * No id map is used. All four slots, from the root at 0 to `description` at 3, are still filled
   * by `mapBindings`.
   */
  private static final SparseIntArray sViewsWithIds = null;
  // dirty bits: 0x1 cell.selected, 0x2 cell, 0x4 item, 0x8 cell's selected property, 0x10 initial binding
  private long mDirtyFlags = -1L;
  // views
  private final LinearLayout mboundView0;
  private final TextView mboundView1;
  // listeners
  private final View.OnClickListener mCallback1;

  public ItemPermissionManagerBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ItemPermissionManagerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Two local fields: 0 for `cell.getSelected()` and 1 for the cell. These indices must match
    // the `updateRegistration` calls and the `onFieldChange` switch.
    super(bindingComponent, root, 2
        , (TextView) bindings[3]
        , (TextView) bindings[2]
        );
    // `description` and `button` come from slots 3 and 2. Each bound view has its tag cleared.
    this.description.setTag(null);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (TextView) bindings[1];
    this.mboundView1.setTag(null);
    this.button.setTag(null);
    setRootTag(root);
    // The 1 comes back as `sourceId` in `_internalCallbackOnClick`. The listener is created once
    // and attached during the first pass.
    mCallback1 = new ClickListener(this, 1);
    invalidateAll();
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x10 is included in every mask used in `executeBindings`, so the pass after
        // `invalidateAll` refreshes every view and attaches the click listener.
        mDirtyFlags = 0x10L;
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
    long dirtyFlags = 0;
    synchronized(this) {
      // Snapshot and clear inside the lock. A change arriving during the pass then sets fresh bits
      // for the next pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ObservableBoolean cellSelected = null;
    String celltitle = null;
    boolean cellselectedGet = false;
    ItemViewHolder item = mItem;
    PermissionCell cell = mCell;
    String cellbutton = null;
    String celldescription = null;

    // 0x1b covers selected (0x1), cell (0x2), cell property (0x8) and initial (0x10). The item bit
    // 0x4 is in no mask, so calling `setItem` alone leaves every view as it was.
    if ((dirtyFlags & 0x1bL) != 0) {
        if ((dirtyFlags & 0x13L) != 0) {
          // Re-points observation slot 0 to the current cell's flag, or to null when there is no
          // cell. `cellselectedGet` then stays false and the button is deselected.
          cellSelected = ((cell) != null) ? cell.getSelected() : null;
          updateRegistration(0, cellSelected);
          if (cellSelected != null) {
            cellselectedGet = cellSelected.get();
          }
        }
        // Title and description are re-read only for a whole-cell change or the initial pass.
        if ((dirtyFlags & 0x12L) != 0) {
                celltitle = ((cell) != null) ? cell.getTitle() : null;
                celldescription = ((cell) != null) ? cell.getDescription() : null;
        }
        // 0x1a adds the cell property bit 0x8. When the cell notifies field id 5, only the button
        // text and the selected state are re-read, not the title or description.
        if ((dirtyFlags & 0x1aL) != 0) {
                cellbutton = ((cell) != null) ? cell.getButton() : null;
        }
    }
    if ((dirtyFlags & 0x12L) != 0) {
        // A null cell gives null text, so both views are cleared rather than keeping the old row's
        // values.
        TextViewBindingAdapter.setText(this.description, celldescription);
        TextViewBindingAdapter.setText(this.mboundView1, celltitle);
    }
    if ((dirtyFlags & 0x10L) != 0) {
        // Attached only on the initial pass. Later passes keep the same listener.
        this.button.setOnClickListener(mCallback1);
    }
    // For example, `cell.getSelected().set(true)` makes `onChangeSelected` set 0x1. Then 0x1 &
    // 0x13 is non-zero, so the button becomes selected, while 0x1 & 0x12 is 0, so neither text is
    // reset.
    if ((dirtyFlags & 0x13L) != 0) {
        this.button.setSelected(cellselectedGet);
    }
    if ((dirtyFlags & 0x1aL) != 0) {
        TextViewBindingAdapter.setText(this.button, cellbutton);
    }
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
    ItemViewHolder item = mItem;
    PermissionCell cell = mCell;
    // A click with no cell does nothing. `item` may be null when it is passed on.
    boolean cellNotNull = (cell) != null;

    if (cellNotNull) {
        cell.onClickRequest(callbackArg_0, item);
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Field 0 is the `ObservableBoolean` and field 1 is the cell, matching the registration
    // indices, which makes each cast line up with its object.
    switch (localFieldId) {
        case 0 :
            return onChangeSelected((ObservableBoolean) object, fieldId);
        case 1 :
            return onChangeCell((PermissionCell) object, fieldId);
    }
    return false;
  }
  private boolean onChangeSelected(ObservableBoolean Selected, int fieldId) {
    switch (fieldId) {
        // Field id 0 is the whole-object notification, which an `ObservableBoolean` sends when it
        // changes. Any other id returns false.
        case 0: {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
    }
    return false;
  }
  private boolean onChangeCell(PermissionCell Cell, int fieldId) {
    switch (fieldId) {
        // A whole-cell notification refreshes everything the cell drives, exactly as `setCell`
        // does.
        case 0: {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // Only property id 5 gets its own bit. The cell's other property notifications are
        // ignored.
        case 5: {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    switch(variableId) {
      // These ids match the ones passed to `notifyPropertyChanged` in the setters. Unknown ids
      // return false.
      case 9 :
        setItem((ItemViewHolder) variable);
        return true;
      case 6 :
        setCell((PermissionCell) variable);
        return true;
      default:
        return false;
    }
  }

  /**
   * The item is not observed, so no registration is made. Its bit 0x4 triggers a pass that changes
   * no view, and the new item is used only on the next click.
   */
  public void setItem(ItemViewHolder Item) {
    this.mItem = Item;
    synchronized(this) {
        mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(9);
    super.requestRebind();
  }
  public void setCell(PermissionCell Cell) {
    // Registering before storing moves observation slot 1 to the new cell, so its later
    // notifications set bits 0x2 or 0x8. Bit 0x2 then refreshes all the views the cell drives.
    updateRegistration(1, Cell);
    this.mCell = Cell;
    synchronized(this) {
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }
}
