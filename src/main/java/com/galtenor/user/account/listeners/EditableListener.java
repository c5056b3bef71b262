/*
 * Forwards afterTextChanged to an EditableCallback together with the fixed position id given at
 * construction, so one callback can handle edits from several text views and tell them apart.
 */
package com.galtenor.user.account.listeners;

import android.text.Editable;

import androidx.databinding.adapters.TextViewBindingAdapter;

public final class EditableListener implements TextViewBindingAdapter.AfterTextChanged {
    public EditableListener(EditableCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    final EditableCallback callback;
    final int position;

    @Override
    public void afterTextChanged(Editable editable) {
        callback.onAfterTextChanged(position, editable);
    }

    public interface EditableCallback {
        void onAfterTextChanged(int position, Editable editable);
    }
}
