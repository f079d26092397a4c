/*
 * Binds the rota list layout to a RotaViewModel: the settings button and the new-rota area forward
 * clicks to the model, and the progress bar's visibility follows the model's progress LiveData.
 * The constructor maps views into a 12-slot array, creates the two click callbacks and calls
 * invalidateAll. The setters, the LiveData change hook and executeBindings share the three-bit
 * mDirtyFlags mask, guarded by the object's lock: 0x1 for a progress change, 0x2 for a new model,
 * 0x4 for a full rebind. executeBindings reads and clears the mask. It rereads progress and
 * re-registers its observer whenever any bit is set, and attaches listeners only on 0x4.
 */
package com.tormelor.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.tormelor.BR;
import com.tormelor.R;

public class ActivityRotaBindingImpl extends ActivityRotaBinding implements com.tormelor.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1, 2 and 3 are not listed; they hold the settings button, the new-rota layout and
        // the progress bar, whose tags the constructor clears.
        sViewsWithIds.put(R.id.topAppBar, 4);
        sViewsWithIds.put(R.id.ivSearch, 5);
        sViewsWithIds.put(R.id.ivSorting, 6);
        sViewsWithIds.put(R.id.llSearchRota, 7);
        sViewsWithIds.put(R.id.srchView, 8);
        sViewsWithIds.put(R.id.txtCancel, 9);
        sViewsWithIds.put(R.id.rv_my_saved_rota, 10);
        sViewsWithIds.put(R.id.adView_rota_activity, 11);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback7;
    private final android.view.View.OnClickListener mCallback6;

    public ActivityRotaBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityRotaBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1: observed field 0 is model.progress, registered in executeBindings.
        super(bindingComponent, root, 1
            , (com.google.android.gms.ads.AdView) bindings[11]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.ProgressBar) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[8]
            , (com.google.android.material.appbar.AppBarLayout) bindings[4]
            , (android.widget.TextView) bindings[9]
            );
        this.ivSettings.setTag(null);
        this.linearLayoutNewRota.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressBarCyclic.setTag(null);
        setRootTag(root);
        // listeners
        mCallback7 = new com.tormelor.generated.callback.OnClickListener(this, 2);
        mCallback6 = new com.tormelor.generated.callback.OnClickListener(this, 1);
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
            setModel((com.tormelor.rota_management.viewmodel.RotaViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.tormelor.rota_management.viewmodel.RotaViewModel Model) {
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
                return onChangeModelProgress((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelProgress(androidx.lifecycle.MutableLiveData<java.lang.Integer> ModelProgress, int fieldId) {
        // Only a BR._all notification marks progress dirty; any other fieldId returns false and
        // leaves the mask unchanged.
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
        java.lang.Integer modelProgressGetValue = null;
        com.tormelor.rota_management.viewmodel.RotaViewModel model = mModel;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> modelProgress = null;
        int androidxDatabindingViewDataBindingSafeUnboxModelProgressGetValue = 0;

        // Mask 0x7 covers all three bits, so a progress change, a new model or a full rebind each
        // reread model.progress.
        if ((dirtyFlags & 0x7L) != 0) {



                if (model != null) {
                    // read model.progress
                    modelProgress = model.getProgress();
                }
                // Called even when modelProgress is null, so switching to a null model drops
                // observation of the old LiveData in slot 0.
                updateLiveDataRegistration(0, modelProgress);


                if (modelProgress != null) {
                    // read model.progress.getValue()
                    modelProgressGetValue = modelProgress.getValue();
                }


                // read ViewDataBinding.safeUnbox(model.progress.getValue())
                androidxDatabindingViewDataBindingSafeUnboxModelProgressGetValue = ViewDataBinding.safeUnbox(modelProgressGetValue);
        }
        // Listeners are attached only on a full rebind. Example: setModel alone leaves 0x2, which
        // passes the 0x7 test but not this one.
        if ((dirtyFlags & 0x4L) != 0) {
            this.ivSettings.setOnClickListener(mCallback6);
            this.linearLayoutNewRota.setOnClickListener(mCallback7);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // The Integer is passed straight to setVisibility; when it is null or unset the value
            // is 0, which is View.VISIBLE.
            this.progressBarCyclic.setVisibility(androidxDatabindingViewDataBindingSafeUnboxModelProgressGetValue);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // model != null
                boolean modelJavaLangObjectNull = false;
                // model
                com.tormelor.rota_management.viewmodel.RotaViewModel model = mModel;



                modelJavaLangObjectNull = (model) != (null);
                // mModel is read at click time; with no model set the click is ignored.
                if (modelJavaLangObjectNull) {




                    model.onClickNewRota(callbackArg_0);
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // model != null
                boolean modelJavaLangObjectNull = false;
                // model
                com.tormelor.rota_management.viewmodel.RotaViewModel model = mModel;



                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {




                    model.onClickSettings(callbackArg_0);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.progress
        flag 1 (0x2L): model
        flag 2 (0x4L): null
    flag mapping end*/
}
