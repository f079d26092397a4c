/*
 * Binds a CoordinatorLayout screen to an EnterRotaViewModel. The etEnterRotaName EditText and the
 * model's rotaName LiveData are kept equal in both directions, and a click on bEnterRotaName calls
 * the model's onClickEnterRotaName. Changes are recorded as bits in mDirtyFlags, set under the
 * object's lock by invalidateAll, setModel and onChangeModelRotaName; executeBindings takes and
 * clears those bits and uses them to decide what to refresh. The constructor ends by calling
 * invalidateAll, so the first pass attaches the click listener and text watcher.
 */
package com.tormelor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormelor.BR;
import com.tormelor.R;

public class ActivityEnterRotaNameBindingImpl extends ActivityEnterRotaNameBinding implements com.tormelor.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 1 and 2 hold the tagged EditText and Button, which are found by tag rather than by
        // id, so the id table starts at 3. The array size 6 passed to mapBindings must be larger
        // than the highest slot, 5.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.back_button, 3);
        sViewsWithIds.put(R.id.tv_rota_type, 4);
        sViewsWithIds.put(R.id.adView_rota_activity, 5);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback9;

    public ActivityEnterRotaNameBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityEnterRotaNameBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (com.google.android.gms.ads.AdView) bindings[5]
            , (android.widget.Button) bindings[2]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.EditText) bindings[1]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the binding tags that mapBindings used, now that each view is held in a field.
        this.bEnterRotaName.setTag(null);
        this.etEnterRotaName.setTag(null);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback9 = new com.tormelor.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any bits already set with the initial-bind bit 0x4, which both masks in
                // executeBindings accept.
                mDirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for any id other than BR.model and changes no state.
        if (BR.model == variableId) {
            setModel((com.tormelor.rota_management.viewmodel.EnterRotaViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.tormelor.rota_management.viewmodel.EnterRotaViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModelRotaName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * LiveData changes arrive as BR._all, and bit 0x1 then makes executeBindings re-read rotaName.
     * Returning true reports the binding as dirty.
     */
    private boolean onChangeModelRotaName(androidx.lifecycle.MutableLiveData<java.lang.String> ModelRotaName, int fieldId) {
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
            // Reading and zeroing the flags under one lock means a bit set during the rest of this
            // pass survives for the next rebind.
            mDirtyFlags = 0;
        }
        java.lang.String modelRotaNameGet = null;
        com.tormelor.rota_management.viewmodel.EnterRotaViewModel Model = mModel;
        androidx.lifecycle.MutableLiveData<java.lang.String> modelRotaName = null;

        if ((dirtyFlags & 0x7L) != 0) {

                if (Model != null) {
                    // read Model.rotaName
                    modelRotaName = Model.getRotaName();
                }
                // Field 0 is registered again on each pass that re-reads the value. With a null
                // model this passes null, and the old rotaName is no longer observed.
                updateLiveDataRegistration(0, modelRotaName);

                if (modelRotaName != null) {
                    // read Model.rotaName.getValue()
                    modelRotaNameGet = modelRotaName.getValue();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Attached only on the initial pass (0x4). Example: setModel alone gives flags 0x2, so
            // 0x2 & 0x4 is 0 and this block is skipped, while 0x2 & 0x7 is not 0 and the text is
            // still refreshed.
            this.bEnterRotaName.setOnClickListener(mCallback9);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etEnterRotaName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etEnterRotaNameandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etEnterRotaName, modelRotaNameGet);
        }
    }

    /**
     * Forwarded from mCallback9, which was created with source id 1. The id is not checked because
     * there is only one click source, and with a null model the click does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // Model
        com.tormelor.rota_management.viewmodel.EnterRotaViewModel Model = mModel;
        // Model != null
        boolean ModelJavaLangObjectNull = false;

        ModelJavaLangObjectNull = (Model) != (null);
        if (ModelJavaLangObjectNull) {

            Model.onClickEnterRotaName(callbackArg_0);
        }
    }
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener etEnterRotaNameandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs after each text edit and copies the EditText content into rotaName, whose change
        // then comes back through onFieldChange. The text setter skips text that is equal, so the
        // round trip ends there. With no model or no LiveData, the edit stays only in the view.
        @Override
        public void onChange() {
            // Inverse of Model.rotaName.getValue()
            //         is Model.rotaName.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etEnterRotaName);
            // localize variables for thread safety
            // Model != null
            boolean ModelJavaLangObjectNull = false;
            // Model.rotaName
            androidx.lifecycle.MutableLiveData<java.lang.String> modelRotaName = null;
            // Model
            com.tormelor.rota_management.viewmodel.EnterRotaViewModel Model = mModel;
            // Model.rotaName != null
            boolean ModelRotaNameJavaLangObjectNull = false;

            ModelJavaLangObjectNull = (Model) != (null);
            if (ModelJavaLangObjectNull) {

                modelRotaName = Model.getRotaName();

                ModelRotaNameJavaLangObjectNull = (modelRotaName) != (null);
                if (ModelRotaNameJavaLangObjectNull) {

                    modelRotaName.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Model.rotaName
        flag 1 (0x2L): Model
        flag 2 (0x4L): initial bind
    flag mapping end*/
}
