/*
 * Builds the log-in binding from the root view and keeps the UserLoginViewModel and the views in
 * step. The constructor pulls six views out of the root, wires three click callbacks and marks
 * everything dirty. executeBindings reads the dirty bits, observes the email and password
 * LiveData, and writes their values into the two fields. Inverse listeners copy typed text back
 * into the LiveData, and clicks are routed by source id to the view model. Every access to
 * mDirtyFlags is guarded by synchronized(this).
 */
package com.tormelor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.tormelor.R;

/**
 * Binds the log-in layout to a UserLoginViewModel. Dirty bits: 0x1 email, 0x2 password,
 * 0x4 view model replaced, 0x8 full rebind.
 */
public class ActivityMainBindingImpl extends ActivityMainBinding implements com.tormelor.generated.callback.OnClickListener.Listener {

    /**
     * With no included layouts and no id-only views, mapBindings finds all six views through their
     * binding tags.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public ActivityMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the size of the bindings array: index 0 is the CoordinatorLayout root, 1 the email
        // field, 2 the password field, 3 the login button, 4 the forgot-password text and 5 the
        // create-account text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts depend on that index order. Passing 2 reserves local field 0 for email and 1
        // for password, the slots that updateLiveDataRegistration and onFieldChange use.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[3]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[1]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        // The views have already been found through their tags, so those tags are cleared here.
        this.bLogin.setTag(null);
        this.etEmailAddress.setTag(null);
        this.etPassword.setTag(null);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.txtCreateAccount.setTag(null);
        this.txtForgotPassword.setTag(null);
        // Records this binding on the root view, so the binding can later be found from the root.
        setRootTag(root);
        // listeners
        mCallback3 = new com.tormelor.generated.callback.OnClickListener(this, 3);
        mCallback1 = new com.tormelor.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.tormelor.generated.callback.OnClickListener(this, 2);
        // Sets bit 0x8, which lies inside both the 0xd and 0xe masks, so the first executeBindings
        // installs the listeners and loads both text values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, because 0x8 already makes executeBindings redo
                // everything that any other pending bit would.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * True while any bit is set, for example after a LiveData change that has not yet been bound.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only BR.lifecycleViewModel is accepted, and any other id returns false. A value of the wrong
     * type fails with a ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (com.tormelor.BR.lifecycleViewModel == variableId) {
            setLifecycleViewModel((com.tormelor.user_management.viewmodel.UserLoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setLifecycleViewModel(@Nullable com.tormelor.user_management.viewmodel.UserLoginViewModel LifecycleViewModel) {
        this.mLifecycleViewModel = LifecycleViewModel;
        synchronized(this) {
            // Bit 0x4 matches both the 0xd and 0xe masks, so replacing the view model makes the
            // next executeBindings re-register and re-read both LiveData fields.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(com.tormelor.BR.lifecycleViewModel);
        super.requestRebind();
    }

    /**
     * localFieldId follows the registration slots: 0 is the email LiveData and 1 the password
     * LiveData. Returning true tells the base class the change affects the views.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLifecycleViewModelEmailAddress((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeLifecycleViewModelPassword((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLifecycleViewModelEmailAddress(androidx.lifecycle.MutableLiveData<java.lang.String> LifecycleViewModelEmailAddress, int fieldId) {
        // LiveData changes arrive with fieldId BR._all. Any other fieldId is ignored and returns
        // false.
        if (fieldId == com.tormelor.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLifecycleViewModelPassword(androidx.lifecycle.MutableLiveData<java.lang.String> LifecycleViewModelPassword, int fieldId) {
        if (fieldId == com.tormelor.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies and clears the flags under the lock, so a change that arrives during binding sets new
     * bits and leads to another pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<java.lang.String> lifecycleViewModelEmailAddress = null;
        java.lang.String lifecycleViewModelEmailAddressGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> lifecycleViewModelPassword = null;
        java.lang.String lifecycleViewModelPasswordGetValue = null;
        com.tormelor.user_management.viewmodel.UserLoginViewModel lifecycleViewModel = mLifecycleViewModel;

        // 0xf covers all four bits, so this block is skipped only when no flag is set.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is 0x1|0x4|0x8, so the email is re-read after an email change, a new view model
            // or a full rebind, but not after a password-only change (0x2).
            if ((dirtyFlags & 0xdL) != 0) {

                    if (lifecycleViewModel != null) {
                        // read lifecycleViewModel.emailAddress
                        lifecycleViewModelEmailAddress = lifecycleViewModel.getEmailAddress();
                    }
                    // Called even when the value is null, so with no view model, or a null
                    // LiveData, the previous email observer is dropped.
                    updateLiveDataRegistration(0, lifecycleViewModelEmailAddress);


                    if (lifecycleViewModelEmailAddress != null) {
                        // read lifecycleViewModel.emailAddress.getValue()
                        lifecycleViewModelEmailAddressGetValue = lifecycleViewModelEmailAddress.getValue();
                    }
            }
            // 0xe is 0x2|0x4|0x8, the matching mask for the password.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (lifecycleViewModel != null) {
                        // read lifecycleViewModel.password
                        lifecycleViewModelPassword = lifecycleViewModel.getPassword();
                    }
                    // Slot 1 likewise swaps the password observer, dropping it when the value is
                    // null.
                    updateLiveDataRegistration(1, lifecycleViewModelPassword);


                    if (lifecycleViewModelPassword != null) {
                        // read lifecycleViewModel.password.getValue()
                        lifecycleViewModelPasswordGetValue = lifecycleViewModelPassword.getValue();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x8L) != 0) {
            // api target 1

            this.bLogin.setOnClickListener(mCallback1);
            // Installed only on a full rebind. Only the final listener argument is set, so each
            // edit calls the inverse listener that writes the text back to the view model.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etEmailAddress, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etEmailAddressandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etPassword, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etPasswordandroidTextAttrChanged);
            this.txtCreateAccount.setOnClickListener(mCallback3);
            this.txtForgotPassword.setOnClickListener(mCallback2);
        }
        // When the view model or its LiveData is null, the value passed to setText is null.
        if ((dirtyFlags & 0xdL) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etEmailAddress, lifecycleViewModelEmailAddressGetValue);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etPassword, lifecycleViewModelPasswordGetValue);
        }
    }
    // Listener Stub Implementations
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // lifecycleViewModel
        com.tormelor.user_management.viewmodel.UserLoginViewModel lifecycleViewModel = mLifecycleViewModel;
        // lifecycleViewModel != null
        boolean lifecycleViewModelJavaLangObjectNull = false;

        // With no view model set, every click is ignored.
        lifecycleViewModelJavaLangObjectNull = (lifecycleViewModel) != (null);
        if (!lifecycleViewModelJavaLangObjectNull) {
            return;
        }
        // Routes the callback's source id to the view model method for that view.
        switch(sourceId) {
            case 1: {
                // lifecycleViewModel.onClickLogin(callbackArg_0)
                lifecycleViewModel.onClickLogin(callbackArg_0);
                break;
            }
            case 2: {
                // lifecycleViewModel.onClickForgotPwd(callbackArg_0)
                lifecycleViewModel.onClickForgotPwd(callbackArg_0);
                break;
            }
            case 3: {
                // lifecycleViewModel.onClickCreateAccount(callbackArg_0)
                lifecycleViewModel.onClickCreateAccount(callbackArg_0);
                break;
            }
        }
    }
    // Inverse Binding Event Handlers
    private InverseBindingListener etEmailAddressandroidTextAttrChanged = new InverseBindingListener() {
        // Runs on each edit of the email field and stores the current text into emailAddress. A
        // missing view model or LiveData drops the edit silently.
        @Override
        public void onChange() {
            // Inverse of lifecycleViewModel.emailAddress.getValue()
            //         is lifecycleViewModel.emailAddress.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etEmailAddress);
            com.tormelor.user_management.viewmodel.UserLoginViewModel lifecycleViewModel = mLifecycleViewModel;
            androidx.lifecycle.MutableLiveData<java.lang.String> lifecycleViewModelEmailAddress = null;

            if ((lifecycleViewModel) != (null)) {
                lifecycleViewModelEmailAddress = lifecycleViewModel.getEmailAddress();
                if ((lifecycleViewModelEmailAddress) != (null)) {
                    lifecycleViewModelEmailAddress.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * The same write-back for the password field, into the password LiveData.
     */
    private InverseBindingListener etPasswordandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of lifecycleViewModel.password.getValue()
            //         is lifecycleViewModel.password.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etPassword);
            com.tormelor.user_management.viewmodel.UserLoginViewModel lifecycleViewModel = mLifecycleViewModel;
            androidx.lifecycle.MutableLiveData<java.lang.String> lifecycleViewModelPassword = null;

            if ((lifecycleViewModel) != (null)) {
                lifecycleViewModelPassword = lifecycleViewModel.getPassword();
                if ((lifecycleViewModelPassword) != (null)) {
                    lifecycleViewModelPassword.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): lifecycleViewModel.emailAddress
        flag 1 (0x2L): lifecycleViewModel.password
        flag 2 (0x4L): lifecycleViewModel
        flag 3 (0x8L): null
    flag mapping end*/
    //end
}
