/*
 * Maps the layout's ids to slots 1 to 8, casts each slot to its widget type for the base
 * constructor, and keeps the root CoordinatorLayout from slot 0 in a private field. A single dirty
 * flag tracks pending work: invalidateAll sets it, hasPendingBindings tests it and executeBindings
 * clears it. The model is accepted through setModel or setVariable, but no view is bound from it.
 */
package com.tormelor.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.tormelor.R;

public class ActivityNewRotaSelectionBindingImpl extends ActivityNewRotaSelectionBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // With no included layouts, mapBindings walks only the id table.
        sIncludes = null;
        // Slot 0 is the root, which has no id entry.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.back_button, 1);
        sViewsWithIds.put(R.id.linear_layout_create_weekdays_rota, 2);
        sViewsWithIds.put(R.id.linear_layout_create_weekdays_plus_weekend_rota, 3);
        sViewsWithIds.put(R.id.linear_layout_create_monday_to_sat_rota, 4);
        sViewsWithIds.put(R.id.linear_layout_create_sat_to_sun_rota, 5);
        sViewsWithIds.put(R.id.linear_layout_create_manual_rota, 6);
        sViewsWithIds.put(R.id.linear_layout_create_personal_rota, 7);
        sViewsWithIds.put(R.id.adView_rota_activity, 8);
    }
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    /**
     * -1L sets every bit, so the binding counts as pending from the start; invalidateAll in the
     * constructor then narrows it to 0x2.
     */
    private long mDirtyFlags = -1L;

    public ActivityNewRotaSelectionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the eight ids plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast must match the widget type in the layout, so a changed type throws
     * ClassCastException here. The arguments follow the base constructor's order, not slot order.
     */
    private ActivityNewRotaSelectionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.gms.ads.AdView) bindings[8]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            );
        // The root has no public field, so it is held here from slot 0.
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // The tag is cleared before setRootTag stores this binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value reads as pending; requestRebind then schedules
                // executeBindings.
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
        // Only BR.model is taken. For any other id the method returns false, so the caller knows
        // the value was ignored.
        if (com.tormelor.BR.model == variableId) {
            // A value of another type throws ClassCastException here, while null passes the cast
            // and clears the model.
            setModel((com.tormelor.rota_management.viewmodel.NewRotaSelectionViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.tormelor.rota_management.viewmodel.NewRotaSelectionViewModel Model) {
        // Sets no dirty flag and requests no rebind.
        this.mModel = Model;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // After this, hasPendingBindings is false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
}
