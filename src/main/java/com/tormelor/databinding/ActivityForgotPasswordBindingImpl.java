/*
 * Binds a CoordinatorLayout screen to a ForgotPwdViewModel held as lifecycleViewModel. The
 * etResetPassword EditText mirrors the model's emailAddress LiveData in both directions, and a
 * click on bResetPassword calls onClickLogin on the model. invalidateAll, setLifecycleViewModel
 * and onChangeLifecycleViewModelEmailAddress record what changed as bits of mDirtyFlags under the
 * object's lock and request a rebind, and executeBindings consumes those bits. Typed text returns
 * to the model through etResetPasswordandroidTextAttrChanged.
 */
package com.tormelor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormelor.BR;
import com.tormelor.R;

public class ActivityForgotPasswordBindingImpl extends ActivityForgotPasswordBinding implements com.tormelor.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only the back button and the ad view are found by id, as slots 3 and 4. Slots 1 and 2
        // are the tagged EditText and Button and slot 0 is the root, which gives the size 5 passed
        // to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.back_button_forgot_password, 3);
        sViewsWithIds.put(R.id.adView_rota_activity, 4);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback8;

    public ActivityForgotPasswordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityForgotPasswordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There is 1 observed local field: emailAddress, at id 0. The array slots are cast here,
        // so a layout whose view types differ from these casts fails during construction.
        super(bindingComponent, root, 1
            , (com.google.android.gms.ads.AdView) bindings[4]
            , (android.widget.Button) bindings[2]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.EditText) bindings[1]
            );
        this.bResetPassword.setTag(null);
        this.etResetPassword.setTag(null);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback8 = new com.tormelor.generated.callback.OnClickListener(this, 1);
        // This is the last step, so the first executeBindings pass sees flag 0x4 and attaches the
        // listener and the watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit still set, including the initial 0x4, means a pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.lifecycleViewModel is handled; the cast throws if a value of a different type is
        // passed under that id.
        if (BR.lifecycleViewModel == variableId) {
            setLifecycleViewModel((com.tormelor.user_management.viewmodel.ForgotPwdViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLifecycleViewModel(@Nullable com.tormelor.user_management.viewmodel.ForgotPwdViewModel LifecycleViewModel) {
        // Bit 0x2 marks the model itself as new. The pass this requests re-reads getEmailAddress
        // from it, so swapping models moves the observation to the new model's LiveData.
        this.mLifecycleViewModel = LifecycleViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.lifecycleViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLifecycleViewModelEmailAddress((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Sets bit 0x1 and returns true only for BR._all, the id that LiveData changes arrive with;
     * any other id leaves the flags as they were.
     */
    private boolean onChangeLifecycleViewModelEmailAddress(androidx.lifecycle.MutableLiveData<java.lang.String> LifecycleViewModelEmailAddress, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String lifecycleViewModelEmailAddressGet = null;
        com.tormelor.user_management.viewmodel.ForgotPwdViewModel LifecycleViewModel = mLifecycleViewModel;
        androidx.lifecycle.MutableLiveData<java.lang.String> lifecycleViewModelEmailAddress = null;

        // The mask 0x7 is all three bits, so each kind of change re-reads the email. With a null
        // model the value stays null and the field is cleared.
        if ((dirtyFlags & 0x7L) != 0) {

                if (LifecycleViewModel != null) {
                    // read LifecycleViewModel.emailAddress
                    lifecycleViewModelEmailAddress = LifecycleViewModel.getEmailAddress();
                }
                // Registering before reading the value keeps field 0 tied to the current LiveData;
                // passing null drops the previous one.
                updateLiveDataRegistration(0, lifecycleViewModelEmailAddress);

                if (lifecycleViewModelEmailAddress != null) {
                    // read LifecycleViewModel.emailAddress.getValue()
                    lifecycleViewModelEmailAddressGet = lifecycleViewModelEmailAddress.getValue();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Runs under 0x4 only, so the click listener and text watcher are set once per
            // invalidateAll and not on each value change.
            this.bResetPassword.setOnClickListener(mCallback8);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etResetPassword, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etResetPasswordandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // The adapter leaves the EditText as it is when its text already equals the value,
            // which stops the watcher from feeding the same edit back.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etResetPassword, lifecycleViewModelEmailAddressGet);
        }
    }

    /**
     * sourceId is not checked; mCallback8, the only callback created here, uses 1. The click is
     * ignored when no model is set.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // LifecycleViewModel
        com.tormelor.user_management.viewmodel.ForgotPwdViewModel LifecycleViewModel = mLifecycleViewModel;
        // LifecycleViewModel != null
        boolean LifecycleViewModelJavaLangObjectNull = false;

        LifecycleViewModelJavaLangObjectNull = (LifecycleViewModel) != (null);
        if (LifecycleViewModelJavaLangObjectNull) {

            LifecycleViewModel.onClickLogin(callbackArg_0);
        }
    }
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener etResetPasswordandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Fired by the text watcher set in executeBindings. It reads the current EditText text and
        // sets it on emailAddress, which in turn calls onFieldChange and schedules a rebind;
        // nothing is written when the model or the LiveData is null.
        @Override
        public void onChange() {
            // Inverse of LifecycleViewModel.emailAddress.getValue()
            //         is LifecycleViewModel.emailAddress.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etResetPassword);
            // localize variables for thread safety
            // LifecycleViewModel != null
            boolean LifecycleViewModelJavaLangObjectNull = false;
            // LifecycleViewModel
            com.tormelor.user_management.viewmodel.ForgotPwdViewModel LifecycleViewModel = mLifecycleViewModel;
            // LifecycleViewModel.emailAddress != null
            boolean LifecycleViewModelEmailAddressJavaLangObjectNull = false;
            // LifecycleViewModel.emailAddress
            androidx.lifecycle.MutableLiveData<java.lang.String> lifecycleViewModelEmailAddress = null;

            LifecycleViewModelJavaLangObjectNull = (LifecycleViewModel) != (null);
            if (LifecycleViewModelJavaLangObjectNull) {

                lifecycleViewModelEmailAddress = LifecycleViewModel.getEmailAddress();

                LifecycleViewModelEmailAddressJavaLangObjectNull = (lifecycleViewModelEmailAddress) != (null);
                if (LifecycleViewModelEmailAddressJavaLangObjectNull) {

                    lifecycleViewModelEmailAddress.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): LifecycleViewModel.emailAddress
        flag 1 (0x2L): LifecycleViewModel
        flag 2 (0x4L): initial bind
    flag mapping end*/
}
