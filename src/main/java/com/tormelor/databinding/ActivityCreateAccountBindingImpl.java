/*
 * Binds the create-account screen's three text fields and its button to a CreateUserViewModel,
 * with two-way text binding through the model's password, email address and confirm-password
 * MutableLiveData fields. Setting the model or invalidating raises bits in mDirtyFlags and
 * requests a rebind. executeBindings later consumes those bits, re-registers an observer on each
 * LiveData and pushes the values into the EditTexts. In the other direction, each EditText's text
 * watcher fires an InverseBindingListener that writes the typed text back into the matching
 * LiveData, and that change then arrives through onFieldChange. Button clicks go through a
 * generated click callback to _internalCallbackOnClick, which forwards them to the model.
 */
package com.tormelor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.tormelor.BR;
import com.tormelor.R;

public class ActivityCreateAccountBindingImpl extends ActivityCreateAccountBinding implements com.tormelor.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views without a binding expression get fixed slots after the tagged ones: the back
        // button at 5 and the terms text at 6, so the bindings array needs 7 entries.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.back_button, 5);
        sViewsWithIds.put(R.id.txtTermnConditions, 6);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    /**
     * The only click callback in this binding; it is created with source id 1 and routes clicks
     * back to _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback5;

    public ActivityCreateAccountBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated hierarchy once and returns an array of 7 views indexed by
        // slot, which the private constructor then casts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityCreateAccountBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the local field count: one observed slot each for the password (0), email (1)
        // and confirm-password (2) LiveData registered in executeBindings.
        super(bindingComponent, root, 3
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.Button) bindings[4]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[3]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[1]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[2]
            , (android.widget.TextView) bindings[6]
            );
        // Clears the tags that mapBindings used to locate these views.
        this.btnCreateAccount.setTag(null);
        this.edtCnPwd.setTag(null);
        this.edtEmail.setTag(null);
        this.edtPwd.setTag(null);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Associates this binding with the root view.
        setRootTag(root);
        // listeners
        mCallback5 = new com.tormelor.generated.callback.OnClickListener(this, 1);
        // Runs last, after every view and callback field is assigned, so the first executeBindings
        // finds them all set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 marks a full refresh and replaces any other bits. It is part of every
                // mask checked in executeBindings, so the next pass re-reads all three LiveData
                // fields. It also attaches the click listener and text watchers, which happen only
                // under this bit.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only lifecycleViewModel is a known variable; any other id leaves the state untouched and
        // returns false.
        boolean variableSet = true;
        if (BR.lifecycleViewModel == variableId) {
            setLifecycleViewModel((com.tormelor.user_management.viewmodel.CreateUserViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setLifecycleViewModel(@Nullable com.tormelor.user_management.viewmodel.CreateUserViewModel LifecycleViewModel) {
        this.mLifecycleViewModel = LifecycleViewModel;
        synchronized(this) {
            // 0x8 is included in the masks 0x19, 0x1a and 0x1c, so a new model makes all three
            // fields re-read their LiveData and move their observers to the new model's instances.
            mDirtyFlags |= 0x8L;
        }
        // Notifies listeners of this binding's own lifecycleViewModel property before scheduling
        // the view update.
        notifyPropertyChanged(BR.lifecycleViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration: 0 is password, 1 is email
        // and 2 is confirm password. Returning true marks the binding for a rebind, and unknown
        // slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeLifecycleViewModelPassword((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeLifecycleViewModelEmailAddress((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeLifecycleViewModelConPassword((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLifecycleViewModelPassword(androidx.lifecycle.MutableLiveData<java.lang.String> LifecycleViewModelPassword, int fieldId) {
        // A LiveData change arrives with fieldId BR._all. Bit 0x1 then selects only the password
        // block in executeBindings, since 0x19 & 0x1 is nonzero while 0x1a & 0x1 and 0x1c & 0x1
        // are zero.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLifecycleViewModelEmailAddress(androidx.lifecycle.MutableLiveData<java.lang.String> LifecycleViewModelEmailAddress, int fieldId) {
        // Works like the password handler but sets bit 0x2, which only mask 0x1a matches.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLifecycleViewModelConPassword(androidx.lifecycle.MutableLiveData<java.lang.String> LifecycleViewModelConPassword, int fieldId) {
        // Sets bit 0x4, which only mask 0x1c matches.
        if (fieldId == BR._all) {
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
        // Takes and clears the flags in one locked step. A change that lands while views are being
        // updated sets fresh bits for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String lifecycleViewModelPasswordGet = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> lifecycleViewModelPassword = null;
        java.lang.String lifecycleViewModelEmailAddressGet = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> lifecycleViewModelEmailAddress = null;
        com.tormelor.user_management.viewmodel.CreateUserViewModel lifecycleViewModel = mLifecycleViewModel;
        java.lang.String lifecycleViewModelConPasswordGet = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> lifecycleViewModelConPassword = null;

        // 0x19 combines full refresh 0x10, new model 0x8 and password change 0x1. For example,
        // after the user types in the email field only 0x2 is set, so this block and the confirm
        // block are skipped.
        if ((dirtyFlags & 0x19L) != 0) {


                if (lifecycleViewModel != null) {
                    // read lifecycleViewModel.password
                    lifecycleViewModelPassword = lifecycleViewModel.getPassword();
                }
                // Registers on every pass so that slot 0 follows the current model's LiveData;
                // when the model is null, null is passed as well.
                updateLiveDataRegistration(0, lifecycleViewModelPassword);


                // A null model or LiveData leaves the value null, and setText below then receives
                // null.
                if (lifecycleViewModelPassword != null) {
                    // read lifecycleViewModel.password.get()
                    lifecycleViewModelPasswordGet = lifecycleViewModelPassword.getValue();
                }
        }
        if ((dirtyFlags & 0x1aL) != 0) {


                if (lifecycleViewModel != null) {
                    // read lifecycleViewModel.emailAddress
                    lifecycleViewModelEmailAddress = lifecycleViewModel.getEmailAddress();
                }
                updateLiveDataRegistration(1, lifecycleViewModelEmailAddress);


                if (lifecycleViewModelEmailAddress != null) {
                    // read lifecycleViewModel.emailAddress.get()
                    lifecycleViewModelEmailAddressGet = lifecycleViewModelEmailAddress.getValue();
                }
        }
        if ((dirtyFlags & 0x1cL) != 0) {


                if (lifecycleViewModel != null) {
                    // read lifecycleViewModel.conPassword
                    lifecycleViewModelConPassword = lifecycleViewModel.getConPassword();
                }
                updateLiveDataRegistration(2, lifecycleViewModelConPassword);


                if (lifecycleViewModelConPassword != null) {
                    // read lifecycleViewModel.conPassword.get()
                    lifecycleViewModelConPasswordGet = lifecycleViewModelConPassword.getValue();
                }
        }
        // Listener and watcher setup depends only on 0x10, so it happens on the first pass and
        // after invalidateAll, not on model or value changes.
        if ((dirtyFlags & 0x10L) != 0) {

            this.btnCreateAccount.setOnClickListener(mCallback5);
            // The after-change hook is the inverse listener that copies edtCnPwd's text into
            // conPassword; the before and on hooks are null.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edtCnPwd, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, edtCnPwdandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edtEmail, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, edtEmailandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edtPwd, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, edtPwdandroidTextAttrChanged);
        }
        // Text is written only for fields whose bits are set, using the values read above. When
        // the user's own typing changed the LiveData, this writes the same text back into the
        // field it came from.
        if ((dirtyFlags & 0x1cL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edtCnPwd, lifecycleViewModelConPasswordGet);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edtEmail, lifecycleViewModelEmailAddressGet);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edtPwd, lifecycleViewModelPasswordGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // lifecycleViewModel
        com.tormelor.user_management.viewmodel.CreateUserViewModel lifecycleViewModel = mLifecycleViewModel;
        // lifecycleViewModel != null
        boolean lifecycleViewModelJavaLangObjectNull = false;



        // With no model set, the click is dropped. sourceId is not checked because mCallback5 is
        // the only callback.
        lifecycleViewModelJavaLangObjectNull = (lifecycleViewModel) != (null);
        if (lifecycleViewModelJavaLangObjectNull) {





            lifecycleViewModel.onClickCreateAccount(callbackArg_0);
        }
    }
    // Inverse Binding Event Handlers
    private InverseBindingListener edtCnPwdandroidTextAttrChanged = new InverseBindingListener() {
        // Reads edtCnPwd's current text and stores it in the model's conPassword only when both
        // the model and that LiveData exist; otherwise the edit is not recorded.
        @Override
        public void onChange() {
            // Inverse of lifecycleViewModel.conPassword.get()
            //         is lifecycleViewModel.conPassword.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(edtCnPwd);
            // lifecycleViewModel.conPassword
            androidx.lifecycle.MutableLiveData<java.lang.String> lifecycleViewModelConPassword = null;
            // lifecycleViewModel.conPassword != null
            boolean lifecycleViewModelConPasswordJavaLangObjectNull = false;
            // lifecycleViewModel
            com.tormelor.user_management.viewmodel.CreateUserViewModel lifecycleViewModel = mLifecycleViewModel;
            // lifecycleViewModel != null
            boolean lifecycleViewModelJavaLangObjectNull = false;



            lifecycleViewModelJavaLangObjectNull = (lifecycleViewModel) != (null);
            if (lifecycleViewModelJavaLangObjectNull) {




                lifecycleViewModelConPassword = lifecycleViewModel.getConPassword();

                lifecycleViewModelConPasswordJavaLangObjectNull = (lifecycleViewModelConPassword) != (null);
                if (lifecycleViewModelConPasswordJavaLangObjectNull) {


                    // MutableLiveData.setValue must run on the main thread, which is the thread
                    // that fires the text watcher. The change comes back through onFieldChange as
                    // bit 0x4.
                    lifecycleViewModelConPassword.setValue(((java.lang.String) callbackArg_0));
                }
            }
        }
    };
    private InverseBindingListener edtEmailandroidTextAttrChanged = new InverseBindingListener() {
        // Follows the same path for edtEmail into emailAddress, and the change comes back as bit
        // 0x2.
        @Override
        public void onChange() {
            // Inverse of lifecycleViewModel.emailAddress.get()
            //         is lifecycleViewModel.emailAddress.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(edtEmail);
            // lifecycleViewModel.emailAddress
            androidx.lifecycle.MutableLiveData<java.lang.String> lifecycleViewModelEmailAddress = null;
            // lifecycleViewModel
            com.tormelor.user_management.viewmodel.CreateUserViewModel lifecycleViewModel = mLifecycleViewModel;
            // lifecycleViewModel != null
            boolean lifecycleViewModelJavaLangObjectNull = false;
            // lifecycleViewModel.emailAddress != null
            boolean lifecycleViewModelEmailAddressJavaLangObjectNull = false;



            lifecycleViewModelJavaLangObjectNull = (lifecycleViewModel) != (null);
            if (lifecycleViewModelJavaLangObjectNull) {




                lifecycleViewModelEmailAddress = lifecycleViewModel.getEmailAddress();

                lifecycleViewModelEmailAddressJavaLangObjectNull = (lifecycleViewModelEmailAddress) != (null);
                if (lifecycleViewModelEmailAddressJavaLangObjectNull) {


                    lifecycleViewModelEmailAddress.setValue(((java.lang.String) callbackArg_0));
                }
            }
        }
    };
    private InverseBindingListener edtPwdandroidTextAttrChanged = new InverseBindingListener() {
        // Follows the same path for edtPwd into password, and the change comes back as bit 0x1.
        @Override
        public void onChange() {
            // Inverse of lifecycleViewModel.password.get()
            //         is lifecycleViewModel.password.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(edtPwd);
            // lifecycleViewModel
            com.tormelor.user_management.viewmodel.CreateUserViewModel lifecycleViewModel = mLifecycleViewModel;
            // lifecycleViewModel.password != null
            boolean lifecycleViewModelPasswordJavaLangObjectNull = false;
            // lifecycleViewModel.password
            androidx.lifecycle.MutableLiveData<java.lang.String> lifecycleViewModelPassword = null;
            // lifecycleViewModel != null
            boolean lifecycleViewModelJavaLangObjectNull = false;



            lifecycleViewModelJavaLangObjectNull = (lifecycleViewModel) != (null);
            if (lifecycleViewModelJavaLangObjectNull) {




                lifecycleViewModelPassword = lifecycleViewModel.getPassword();

                lifecycleViewModelPasswordJavaLangObjectNull = (lifecycleViewModelPassword) != (null);
                if (lifecycleViewModelPasswordJavaLangObjectNull) {


                    lifecycleViewModelPassword.setValue(((java.lang.String) callbackArg_0));
                }
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
