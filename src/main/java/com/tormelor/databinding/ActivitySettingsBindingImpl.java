/*
 * Concrete settings binding that only locates views: each of the fifteen views is found by id
 * through sViewsWithIds, and none carries a binding expression. The local field count is zero,
 * onFieldChange always returns false, and setModel only stores the model, so invalidateAll is the
 * only thing that sets a dirty bit. executeBindings therefore just clears the flags, and
 * hasPendingBindings is true only between invalidateAll and the pass that follows.
 */
package com.tormelor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.tormelor.BR;
import com.tormelor.R;

public class ActivitySettingsBindingImpl extends ActivitySettingsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 15 of the bindings array are assigned by view id; slot 0 is the root, so
        // mapBindings is asked for 16 slots.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.back_button, 1);
        sViewsWithIds.put(R.id.llInAppPurchase, 2);
        sViewsWithIds.put(R.id.archiverotas, 3);
        sViewsWithIds.put(R.id.llRatings, 4);
        sViewsWithIds.put(R.id.report_problem, 5);
        sViewsWithIds.put(R.id.tell_friends, 6);
        sViewsWithIds.put(R.id.relax_with_game, 7);
        sViewsWithIds.put(R.id.llPrivacy_Policy, 8);
        sViewsWithIds.put(R.id.profile_activity, 9);
        sViewsWithIds.put(R.id.llAbout, 10);
        sViewsWithIds.put(R.id.poll, 11);
        sViewsWithIds.put(R.id.deleteAccount, 12);
        sViewsWithIds.put(R.id.log_out, 13);
        sViewsWithIds.put(R.id.txtVersion, 14);
        sViewsWithIds.put(R.id.adView_rota_activity, 15);
    }
    /**
     * Root CoordinatorLayout; used only to clear its tag.
     */
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public ActivitySettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ActivitySettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields. Each cast must match the slot numbers in sViewsWithIds; for
        // example, slot 15 is the AdView and slot 3 the archiverotas row.
        super(bindingComponent, root, 0
            , (com.google.android.gms.ads.AdView) bindings[15]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.Button) bindings[13]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[14]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules a single rebind, which only clears the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only flag this class ever sets.
                mDirtyFlags = 0x2L;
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
        // Returns false and ignores the value for any id other than BR.model.
        if (BR.model == variableId) {
            setModel((com.tormelor.rota_management.viewmodel.SettingsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.tormelor.rota_management.viewmodel.SettingsViewModel Model) {
        // No dirty bit, notifyPropertyChanged or rebind follows, because no view reads the model.
        this.mModel = Model;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No LiveData or observable is registered, so no field change ever calls for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no values to apply; clearing the flags ends the pending state.
            mDirtyFlags = 0;
        }
    }
    /**
     * invalidateAll replaces this all-ones start value in the constructor.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
