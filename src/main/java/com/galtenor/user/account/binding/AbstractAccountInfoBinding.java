/*
 * Base binding for the included account title layout. It exposes the title TextView and holds the
 * BindingAccount that each binding in this package with a title include passes in through
 * setAccount during executeBindings.
 */
package com.galtenor.user.account.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.galtenor.user.account.data.BindingAccount;

public abstract class AbstractAccountInfoBinding extends ViewDataBinding {
    public final TextView titleText;
    protected BindingAccount mAccount;

    protected AbstractAccountInfoBinding(Object bindingComponent, View root, int localFieldCount, TextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
    }

    public abstract void setAccount(BindingAccount Account);
}
