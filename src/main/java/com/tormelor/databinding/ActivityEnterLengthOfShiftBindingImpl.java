/*
 * Binds a CoordinatorLayout screen to an EnterLengthOfShiftViewModel, keeping the
 * rotaLastShiftEndTime text view and the model's lastShiftEndTime LiveData in step in both
 * directions. The constructor maps the inflated views into a 12-slot array and hands them to the
 * base class, then calls invalidateAll so the first executeBindings pass attaches the click
 * listener and text watcher. After that, setModel and LiveData change notices set bits in
 * mDirtyFlags under the object's lock, and executeBindings takes and clears those bits to decide
 * what to refresh. Edits flow back through the inverse listener, and clicks reach the model
 * through _internalCallbackOnClick.
 */
package com.tormelor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormelor.BR;
import com.tormelor.R;

public class ActivityEnterLengthOfShiftBindingImpl extends ActivityEnterLengthOfShiftBinding implements com.tormelor.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to slots in the array that mapBindings fills. Slot 0 is the root and slot
        // 1 is the tagged rotaLastShiftEndTime view, so ids start at 2, and the highest slot, 11,
        // fits the size 12 passed below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.back_button, 2);
        sViewsWithIds.put(R.id.tv_rota_type, 3);
        sViewsWithIds.put(R.id.et_length_of_each_shift, 4);
        sViewsWithIds.put(R.id.et_number_of_workers_per_shift, 5);
        sViewsWithIds.put(R.id.radioGroup, 6);
        sViewsWithIds.put(R.id.radioBtnYes, 7);
        sViewsWithIds.put(R.id.radioBtnNo, 8);
        sViewsWithIds.put(R.id.lastShiftEndTimeContainer, 9);
        sViewsWithIds.put(R.id.b_length_of_each_shift, 10);
        sViewsWithIds.put(R.id.adView_rota_activity, 11);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback4;

    public ActivityEnterLengthOfShiftBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityEnterLengthOfShiftBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields: only the lastShiftEndTime LiveData, which
        // executeBindings registers as field 0.
        super(bindingComponent, root, 1
            , (com.google.android.gms.ads.AdView) bindings[11]
            , (android.widget.Button) bindings[10]
            , (android.widget.ImageButton) bindings[2]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[4]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[5]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.RadioButton) bindings[8]
            , (android.widget.RadioButton) bindings[7]
            , (android.widget.RadioGroup) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rotaLastShiftEndTime.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new com.tormelor.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so earlier bits are dropped; 0x4 alone passes both
                // masks in executeBindings, so the value is re-read and the listeners re-attached.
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
        if (BR.model == variableId) {
            setModel((com.tormelor.rota_management.viewmodel.EnterLengthOfShiftViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.tormelor.rota_management.viewmodel.EnterLengthOfShiftViewModel Model) {
        // The field is written outside the lock, and then bit 0x2 marks the model as new. The
        // requested rebind re-reads lastShiftEndTime from the new model, which may be null.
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
                return onChangeModelLastShiftEndTime((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelLastShiftEndTime(androidx.lifecycle.MutableLiveData<java.lang.String> ModelLastShiftEndTime, int fieldId) {
        // LiveData changes arrive as BR._all. This sets bit 0x1 and returns true to report the
        // binding dirty; any other field id leaves the flags unchanged.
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
            // The bits are read and zeroed under one lock, so a bit set by another thread during
            // the rest of the pass is kept for the next rebind instead of lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelLastShiftEndTimeGet = null;
        com.tormelor.rota_management.viewmodel.EnterLengthOfShiftViewModel Model = mModel;
        androidx.lifecycle.MutableLiveData<java.lang.String> modelLastShiftEndTime = null;

        // The mask 0x7 covers all three flags, so a new model, a changed value or the initial bind
        // each re-read the text. For example, after setModel the flags are 0x2: that passes this
        // test but not the 0x4 test below.
        if ((dirtyFlags & 0x7L) != 0) {

                if (Model != null) {
                    // read Model.lastShiftEndTime
                    modelLastShiftEndTime = Model.getLastShiftEndTime();
                }
                // Registering replaces any earlier LiveData for field 0. With a null model this
                // passes null, so the old LiveData is no longer observed and the text becomes
                // null.
                updateLiveDataRegistration(0, modelLastShiftEndTime);

                if (modelLastShiftEndTime != null) {
                    // read Model.lastShiftEndTime.getValue()
                    modelLastShiftEndTimeGet = modelLastShiftEndTime.getValue();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            this.rotaLastShiftEndTime.setOnClickListener(mCallback4);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.rotaLastShiftEndTime, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, rotaLastShiftEndTimeandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // TextViewBindingAdapter.setText leaves the view alone when the text already matches,
            // which keeps the watcher-to-LiveData-to-view round trip from looping.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rotaLastShiftEndTime, modelLastShiftEndTimeGet);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // Model
        com.tormelor.rota_management.viewmodel.EnterLengthOfShiftViewModel Model = mModel;
        // Model != null
        boolean ModelJavaLangObjectNull = false;

        ModelJavaLangObjectNull = (Model) != (null);
        if (ModelJavaLangObjectNull) {

            Model.onClickRotaLastShiftEndTIme(callbackArg_0);
        }
    }
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener rotaLastShiftEndTimeandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // The text watcher calls this after each edit. It copies the view's text into
        // lastShiftEndTime, and that change then comes back through onFieldChange; the edit is
        // dropped when the model or its LiveData is null.
        @Override
        public void onChange() {
            // Inverse of Model.lastShiftEndTime.getValue()
            //         is Model.lastShiftEndTime.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(rotaLastShiftEndTime);
            // localize variables for thread safety
            // Model
            com.tormelor.rota_management.viewmodel.EnterLengthOfShiftViewModel Model = mModel;
            // Model.lastShiftEndTime
            androidx.lifecycle.MutableLiveData<java.lang.String> modelLastShiftEndTime = null;
            // Model != null
            boolean ModelJavaLangObjectNull = false;
            // Model.lastShiftEndTime != null
            boolean ModelLastShiftEndTimeJavaLangObjectNull = false;

            ModelJavaLangObjectNull = (Model) != (null);
            if (ModelJavaLangObjectNull) {

                modelLastShiftEndTime = Model.getLastShiftEndTime();

                ModelLastShiftEndTimeJavaLangObjectNull = (modelLastShiftEndTime) != (null);
                if (ModelLastShiftEndTimeJavaLangObjectNull) {

                    modelLastShiftEndTime.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Model.lastShiftEndTime
        flag 1 (0x2L): Model
        flag 2 (0x4L): initial bind
    flag mapping end*/
}
