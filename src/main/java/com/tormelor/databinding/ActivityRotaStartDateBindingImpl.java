/*
 * Keeps the rota start-date screen and its RotaStartDateViewModel in sync in both directions.
 * executeBindings copies the start-date, start-time and end-date LiveData values into three
 * TextViews. Three InverseBindingListener fields write edited text back into the same LiveData,
 * and four click callbacks pass taps on to model methods. A long bitmask of dirty flags, guarded
 * by synchronizing on the binding, records what changed: setModel, LiveData updates reported
 * through onFieldChange, and invalidateAll each set bits, and executeBindings consumes them. The
 * listeners read mModel when they fire, so they always follow the model set last.
 */
package com.tormelor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.tormelor.BR;
import com.tormelor.R;

/**
 * Implements the callback Listener so the four OnClickListener objects made in the constructor can
 * route clicks back to _internalCallbackOnClick by source id.
 */
public class ActivityRotaStartDateBindingImpl extends ActivityRotaStartDateBinding implements com.tormelor.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots 5 to 8 of the bindings array for views with no expressions; slots
        // 0 to 4 hold the root and the views that carry expressions, which mapBindings finds by
        // tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.back_button, 5);
        sViewsWithIds.put(R.id.tv_rota_type, 6);
        sViewsWithIds.put(R.id.startTimeView, 7);
        sViewsWithIds.put(R.id.adView_rota_activity, 8);
    }
    /**
     * Root CoordinatorLayout at slot 0; used only to clear its tag in the constructor.
     */
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    // Write text edits back into the model's LiveData
    private androidx.databinding.InverseBindingListener rotaEndDateandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Runs on each text change of rotaEndDate. If the model or its end-date LiveData is
            // null, the edit is dropped; otherwise setValue is called, which LiveData requires on
            // the main thread.
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(rotaEndDate);
            // model
            com.tormelor.rota_management.viewmodel.RotaStartDateViewModel model = mModel;
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model.getEnd_date()
            androidx.lifecycle.MutableLiveData<java.lang.String> modelEndDate = null;
            // model.getEnd_date() != null
            boolean modelEndDateJavaLangObjectNull = false;

            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {

                modelEndDate = model.getEnd_date();

                modelEndDateJavaLangObjectNull = (modelEndDate) != (null);
                if (modelEndDateJavaLangObjectNull) {

                    modelEndDate.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener rotaStartEndTimeandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Same pattern for the start/end time view: text goes to model.getStart_time() only
            // when both the model and that LiveData exist.
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(rotaStartEndTime);
            // model
            com.tormelor.rota_management.viewmodel.RotaStartDateViewModel model = mModel;
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model.getStart_time() != null
            boolean modelStartTimeJavaLangObjectNull = false;
            // model.getStart_time()
            androidx.lifecycle.MutableLiveData<java.lang.String> modelStartTime = null;

            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {

                modelStartTime = model.getStart_time();

                modelStartTimeJavaLangObjectNull = (modelStartTime) != (null);
                if (modelStartTimeJavaLangObjectNull) {

                    modelStartTime.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener rotaStartFromDateandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Same pattern for the start-from-date view, writing to model.getStart_date().
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(rotaStartFromDate);
            // model
            com.tormelor.rota_management.viewmodel.RotaStartDateViewModel model = mModel;
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model.getStart_date() != null
            boolean modelStartDateJavaLangObjectNull = false;
            // model.getStart_date()
            androidx.lifecycle.MutableLiveData<java.lang.String> modelStartDate = null;

            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {

                modelStartDate = model.getStart_date();

                modelStartDateJavaLangObjectNull = (modelStartDate) != (null);
                if (modelStartDateJavaLangObjectNull) {

                    modelStartDate.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Each callback carries a source id that _internalCallbackOnClick switches on: 1 start-from
     * date, 2 start/end time, 3 end date, 4 enter button.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;

    public ActivityRotaStartDateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills a 9-slot array, placing tagged views by their tag
        // index and id-only views by the sViewsWithIds table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityRotaStartDateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the count of observed LiveData fields, matching local field ids 0, 1 and 2 used by
        // updateLiveDataRegistration and onFieldChange. Each cast depends on the slot order from
        // the tags and from sViewsWithIds.
        super(bindingComponent, root, 3
            , (com.google.android.gms.ads.AdView) bindings[8]
            , (android.widget.Button) bindings[4]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[6]
            );
        // Tags that served only to locate views are cleared once mapping is done; setRootTag then
        // marks the root as owned by this binding.
        this.bEnterRotaStartDate.setTag(null);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rotaEndDate.setTag(null);
        this.rotaStartEndTime.setTag(null);
        this.rotaStartFromDate.setTag(null);
        setRootTag(root);
        // listeners
        mCallback13 = new com.tormelor.generated.callback.OnClickListener(this, 4);
        mCallback11 = new com.tormelor.generated.callback.OnClickListener(this, 2);
        mCallback12 = new com.tormelor.generated.callback.OnClickListener(this, 3);
        mCallback10 = new com.tormelor.generated.callback.OnClickListener(this, 1);
        // Schedules the first bind; until it runs, the views show the layout's defaults.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs: 0x10 is part of every mask tested in
                // executeBindings, so this one bit forces a refresh of all text, LiveData
                // registrations and listeners.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any recorded change until executeBindings has taken and cleared the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the model variable is known; any other id leaves the binding untouched and returns
        // false.
        if (BR.model == variableId) {
            setModel((com.tormelor.rota_management.viewmodel.RotaStartDateViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.tormelor.rota_management.viewmodel.RotaStartDateViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x8 marks the model as replaced, which selects all three text updates but not
            // the listener setup guarded by 0x10. Example: once invalidateAll's pass is done,
            // setModel leaves the flags at 0x8, and 0x8 & 0x19, 0x8 & 0x1a and 0x8 & 0x1c are all
            // nonzero.
            mDirtyFlags |= 0x8L;
        }
        // Tells observers of the binding's own model property before the rebind is requested.
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index given to updateLiveDataRegistration: 0 start time, 1 end date,
        // 2 start date. A true result tells the base class a rebind is needed; unknown ids return
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeModelStartTime((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeModelEndDate((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeModelStartDate((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelStartTime(androidx.lifecycle.MutableLiveData<java.lang.String> ModelStartTime, int fieldId) {
        // LiveData changes arrive with fieldId BR._all; only then is bit 0x1 set for the
        // start-time text.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelEndDate(androidx.lifecycle.MutableLiveData<java.lang.String> ModelEndDate, int fieldId) {
        // Bit 0x2 selects the end-date text in executeBindings.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelStartDate(androidx.lifecycle.MutableLiveData<java.lang.String> ModelStartDate, int fieldId) {
        // Bit 0x4 selects the start-date text in executeBindings.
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
        // Flags are copied and cleared under the lock before any view work, so a change that
        // arrives mid-bind sets fresh bits and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelStartTimeGet = null;
        java.lang.String modelEndDateGet = null;
        com.tormelor.rota_management.viewmodel.RotaStartDateViewModel model = mModel;
        java.lang.String modelStartDateGet = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> modelStartTime = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> modelEndDate = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> modelStartDate = null;

        // Mask 0x1f covers every bit that can change a text value; 0x19, 0x1a and 0x1c each join
        // one LiveData bit with the model bit 0x8 and the full-refresh bit 0x10.
        if ((dirtyFlags & 0x1fL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {

                    if (model != null) {
                        // read model.getStart_time()
                        modelStartTime = model.getStart_time();
                    }
                    // Runs even when the model is null; registering null drops the observer held
                    // for field 0, so an old model's LiveData stops driving this view.
                    updateLiveDataRegistration(0, modelStartTime);


                    // With no model or no LiveData the value stays null, and the TextView is set
                    // to null below.
                    if (modelStartTime != null) {
                        // read model.getStart_time().getValue()
                        modelStartTimeGet = modelStartTime.getValue();
                    }
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (model != null) {
                        // read model.getEnd_date()
                        modelEndDate = model.getEnd_date();
                    }
                    // Same as field 0, for the end-date LiveData at field 1.
                    updateLiveDataRegistration(1, modelEndDate);


                    if (modelEndDate != null) {
                        // read model.getEnd_date().getValue()
                        modelEndDateGet = modelEndDate.getValue();
                    }
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (model != null) {
                        // read model.getStart_date()
                        modelStartDate = model.getStart_date();
                    }
                    // Field 2 tracks the start-date LiveData.
                    updateLiveDataRegistration(2, modelStartDate);


                    if (modelStartDate != null) {
                        // read model.getStart_date().getValue()
                        modelStartDateGet = modelStartDate.getValue();
                    }
            }
        }
        // Listeners and text watchers are attached only on a full refresh, because they read
        // mModel when they fire and need no update when the model changes.
        if ((dirtyFlags & 0x10L) != 0) {

            this.bEnterRotaStartDate.setOnClickListener(mCallback13);
            this.rotaEndDate.setOnClickListener(mCallback12);
            // Only the inverse listener is installed; the before, on and after text callbacks are
            // passed as null.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.rotaEndDate, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, rotaEndDateandroidTextAttrChanged);
            this.rotaStartEndTime.setOnClickListener(mCallback11);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.rotaStartEndTime, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, rotaStartEndTimeandroidTextAttrChanged);
            this.rotaStartFromDate.setOnClickListener(mCallback10);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.rotaStartFromDate, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, rotaStartFromDateandroidTextAttrChanged);
        }
        // Each text write uses the same mask as its read block above, so a view is only written
        // with a value freshly read in this pass.
        if ((dirtyFlags & 0x1aL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rotaEndDate, modelEndDateGet);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rotaStartEndTime, modelStartTimeGet);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rotaStartFromDate, modelStartDateGet);
        }
    }
    /**
     * Called by the callback objects with their source id and the clicked view; if no model is
     * set, the click is ignored.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            // Source id 4 is the enter button.
            case 4: {
                // model
                com.tormelor.rota_management.viewmodel.RotaStartDateViewModel model = mModel;
                // model != null
                boolean modelJavaLangObjectNull = false;
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {

                    model.onClickEnterLengthOfShift(callbackArg_0);
                }
                break;
            }
            // Source id 2 is the start/end time view.
            case 2: {
                // model
                com.tormelor.rota_management.viewmodel.RotaStartDateViewModel model = mModel;
                // model != null
                boolean modelJavaLangObjectNull = false;
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {

                    model.onClickRotaStartEndTIme(callbackArg_0);
                }
                break;
            }
            // Source id 3 is the end-date view.
            case 3: {
                // model
                com.tormelor.rota_management.viewmodel.RotaStartDateViewModel model = mModel;
                // model != null
                boolean modelJavaLangObjectNull = false;
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {

                    model.onClickRotaEndDate(callbackArg_0);
                }
                break;
            }
            // Source id 1 is the start-from-date view.
            case 1: {
                // model
                com.tormelor.rota_management.viewmodel.RotaStartDateViewModel model = mModel;
                // model != null
                boolean modelJavaLangObjectNull = false;
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {

                    model.onCliCkRotaStartFromDate(callbackArg_0);
                }
                break;
            }
        }
    }
    /**
     * Bits: 0x1 start-time LiveData, 0x2 end-date LiveData, 0x4 start-date LiveData, 0x8 model
     * replaced, 0x10 full refresh. invalidateAll replaces the all-ones start value at the end of
     * the constructor.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
