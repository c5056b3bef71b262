/*
 * Base class for a permission list row binding. It holds the two variables, `mItem` and `mCell`,
 * that the subclass setters assign, and the two public views, `description` and `button`, passed
 * in once by the subclass constructor.
 */
package com.cyreno.rapid.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.galtenor.kxqp.ui.permission_setting.PermissionCell;
import com.zero.support.recycler.ItemViewHolder;

public abstract class ItemPermissionManagerBaseBinding extends ViewDataBinding {
  // variables
  protected ItemViewHolder mItem;
  protected PermissionCell mCell;
  // views
  public final TextView description;
  public final TextView button;

  protected ItemPermissionManagerBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
    , TextView description, TextView button
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.description = description;
    this.button = button;
  }
}
