/*
 * Callback that receives the clicked view, its item and its position.
 */
package com.galtenor.kxqp.ui.adapter2;

import android.view.View;

public interface ItemClickListener<T> {
  void onItemClick(View view, T item, int position);
}
