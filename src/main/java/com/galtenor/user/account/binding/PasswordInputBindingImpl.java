/*
 * Binds a BindingPassword to a password field with clear and show/hide buttons, two-way for the
 * text. Setters and observer callbacks only set bits in mDirtyFlags under a lock and request a
 * rebind. executeBindings takes those bits, updates the EditText text, input type and toggle icon,
 * and attaches the watchers. Typed text flows back through passwordWatcher into
 * passwordData.password. Button clicks go through ClickListener into _internalCallbackOnClick,
 * which hands the current BindingPassword to the listener. The bits are 0x1 for the text field,
 * 0x2 isShow, 0x4 the password object, 0x8 the listener and 0x10 full invalidation.
 */
package com.galtenor.user.account.binding;

import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.galtenor.user.account.BindingVariables;
import com.galtenor.user.account.ResourceIds;
import com.galtenor.user.account.controls.PasswordInput;
import com.galtenor.user.account.data.BindingPassword;
import com.galtenor.user.account.listeners.ClickListener;

/**
 * 密码输入
 */

public class PasswordInputBindingImpl extends PasswordInputBinding implements ClickListener.ClickCallback{

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // listeners
    private final  View.OnClickListener toggleClickListener;
    private final  View.OnClickListener clearClickListener;
    // writes the typed text back into passwordData.password
    private  InverseBindingListener passwordWatcher = new InverseBindingListener(){
        @Override
        public void onChange() {
            String password;
            ObservableField<String> passwordGetPassword;
            boolean passwordDataPasswordJavaLangObjectNull = false;
            boolean passwordDataPasswordGetPasswordJavaLangObjectNull = false;
            BindingPassword password1 = passwordData;
            password = TextViewBindingAdapter.getTextString(passwordInput);
            passwordDataPasswordJavaLangObjectNull = (password1) != (null);
            if (passwordDataPasswordJavaLangObjectNull) {
                passwordGetPassword = password1.password;
                passwordDataPasswordGetPasswordJavaLangObjectNull = (passwordGetPassword) != (null);
                if (passwordDataPasswordGetPasswordJavaLangObjectNull) {
                    passwordGetPassword.set(password);
                }
            }
        }
    };


    public PasswordInputBindingImpl(DataBindingComponent bindingComponent,
                                    View root) {
        // mapBindings collects four tagged views: slot 0 the container, 1 the EditText, 2 the
        // clear button and 3 the toggle button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private PasswordInputBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Declares three local observable fields: 0 is the password text field, 1 the isShow flag
        // and 2 the BindingPassword itself.
        super(bindingComponent, root, 3
                , (EditText) bindings[1]
                , (ImageView) bindings[2]
                , (ImageView) bindings[3]
                , (FrameLayout) bindings[0]
                );
        this.passwordInput.setTag(null);
        this.clearButton.setTag(null);
        this.toggleButton.setTag(null);
        this.container.setTag(null);
        setRootTag(root);
        // The ids 1 and 2 are the sourceId values that _internalCallbackOnClick switches on: 1
        // means clear and 2 means toggle.
        this.toggleClickListener = new ClickListener(this, 2);
        this.clearClickListener = new ClickListener(this, 1);
        // Sets only 0x10, so the first pass reads the text and isShow and attaches the text
        // watcher and click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BindingVariables.listener == variableId) {
            setListener((com.galtenor.user.account.controls.PasswordInput.Listener) variable);
        }
        else if (BindingVariables.password == variableId) {
            setPassword((com.galtenor.user.account.data.BindingPassword) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setListener(com.galtenor.user.account.controls.PasswordInput.Listener Listener) {
        this.listener = Listener;
        synchronized(this) {
            // Bit 0x8 is in none of the masks executeBindings tests, because the listener is read
            // only when a click arrives; setting it changes no view.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BindingVariables.listener);
        super.requestRebind();
    }
    @Override
    public void setPassword(com.galtenor.user.account.data.BindingPassword Password) {
        // Registers the object as local field 2, so a whole-object change lands in
        // onChangePassword.
        updateRegistration(2, Password);
        this.passwordData = Password;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BindingVariables.password);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each of the three handlers below dirties its bit only for the _all field id and
        // otherwise returns false, so no rebind follows.
        switch (localFieldId) {
            case 0 :
                return onChangePasswordPassword((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangePasswordIsShow((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangePassword((BindingPassword) object, fieldId);
        }
        return false;
    }
    private boolean onChangePasswordPassword(ObservableField<String> PasswordPassword, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePasswordIsShow(ObservableBoolean PasswordIsShow, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePassword(BindingPassword Password, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and clear under the lock, so changes made during binding set fresh bits for the
            // next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.galtenor.user.account.controls.PasswordInput.Listener Listener = listener;
        com.galtenor.user.account.data.BindingPassword Password = passwordData;
        String passwordPasswordGet = null;
        boolean passwordIsShowGet = false;
        int passwordIsShowTransformationMethod1SetInputType = 0;
        boolean Transformation = false;
        Drawable passwordIsShowGetPasswordInputGetContextDrawableDrawableIdsDrawableIdsIc_password_drawableTypeAndroidGraphicsDrawable = null;
        ObservableBoolean passwordIsShow = null;
        ObservableField<String> password = null;

        // 0x17 is any bit except the listener's; e.g. a listener change alone (0x8) skips all
        // reads.
        if ((dirtyFlags & 0x17L) != 0) {



                // 0x15 means invalidation, a new password object or a text change, and the text
                // field is reread from the current object. Re-registering local field 0 each time
                // makes the observer follow whichever field the current object holds; it is passed
                // null when there is no object.
                if ((dirtyFlags & 0x15L) != 0) {

                        if (Password != null) {
                            // read Password.password
                            password = Password.password;
                        }
                        updateRegistration(0, password);


                        if (password != null) {
                            // read Password.password.get()
                            passwordPasswordGet = password.get();
                        }
                }
                // 0x16 means invalidation, a new password object or an isShow change. With no
                // object or no flag, passwordIsShowGet stays false, so the field shows as masked.
                if ((dirtyFlags & 0x16L) != 0) {

                        if (Password != null) {
                            // read Password.isShow
                            passwordIsShow = Password.isShow;
                        }
                        updateRegistration(1, passwordIsShow);


                        if (passwordIsShow != null) {
                            // read Password.isShow.get()
                            passwordIsShowGet = passwordIsShow.get();
                        }
                    if((dirtyFlags & 0x16L) != 0) {
                                if(passwordIsShowGet) {
                                        dirtyFlags |= 0x40L;
                                        dirtyFlags |= 0x100L;
                                }
                                else {
                                        dirtyFlags |= 0x20L;
                                        dirtyFlags |= 0x80L;
                                }
                    }

                    // Shown text uses plain TYPE_CLASS_TEXT; hidden text adds
                    // TYPE_TEXT_VARIATION_PASSWORD so the characters are masked.
                    passwordIsShowTransformationMethod1SetInputType = passwordIsShowGet ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;

                    Transformation = getBuildSdkInt() >= 3;
                    // The toggle icon follows the same flag: ic_password_visible when the text is
                    // shown, ic_password_hidden otherwise.
                    passwordIsShowGetPasswordInputGetContextDrawableDrawableIdsDrawableIdsIc_password_drawableTypeAndroidGraphicsDrawable = AppCompatResources.getDrawable(this.toggleButton.getContext(), passwordIsShowGet ? ResourceIds.DrawableIds.ic_password_visible : ResourceIds.DrawableIds.ic_password_hidden);

                }

        }
        // The input type is applied only when getBuildSdkInt() is at least 3; the icon is set
        // either way.
        if ((dirtyFlags & 0x16L) != 0) {

            if (Transformation) {
                this.passwordInput.setInputType(passwordIsShowTransformationMethod1SetInputType);
            }
            ImageViewBindingAdapter.setImageDrawable(this.toggleButton, passwordIsShowGetPasswordInputGetContextDrawableDrawableIdsDrawableIdsIc_password_drawableTypeAndroidGraphicsDrawable);
        }
        // Text is pushed only under 0x15, so an isShow change alone does not rewrite what the user
        // has typed.
        if ((dirtyFlags & 0x15L) != 0) {

            TextViewBindingAdapter.setText(this.passwordInput, passwordPasswordGet);
        }
        // Only invalidateAll sets 0x10, so the watcher and click listeners are attached on the
        // first pass and again after any later full invalidation.
        if ((dirtyFlags & 0x10L) != 0) {

            TextViewBindingAdapter.setTextWatcher(this.passwordInput, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, passwordWatcher);
            this.clearButton.setOnClickListener(clearClickListener);
            this.toggleButton.setOnClickListener(toggleClickListener);
        }
    }
    /**
     * Reads listener and passwordData at click time, so the latest values set are used. Source 1
     * calls onClearClick and source 2 calls onToggleClick, each with the current BindingPassword,
     * which may be null. With no listener, or any other id, the click is ignored.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Password
        com.galtenor.user.account.data.BindingPassword Password = passwordData;
        // listener
        com.galtenor.user.account.controls.PasswordInput.Listener Listener = listener;
        // Listener != null
        boolean ListenerJavaLangObjectNull = false;



        switch(sourceId) {
            case 1: {
                // Listener != null
                ListenerJavaLangObjectNull = (Listener) != (null);
                if (ListenerJavaLangObjectNull) {
                    Listener.onClearClick(Password);
                }
                break;
            }
            case 2: {
                // Listener != null
                ListenerJavaLangObjectNull = (Listener) != (null);
                if (ListenerJavaLangObjectNull) {
                    Listener.onToggleClick(Password);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
