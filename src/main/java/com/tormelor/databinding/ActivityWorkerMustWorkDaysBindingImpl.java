/*
 * Builds the must-work-days binding from its layout. sViewsWithIds gives seven views slots 1 to 7,
 * and mapBindings fills an eight-slot array with the root CoordinatorLayout at slot 0. The
 * constructor hands slots 1 to 7 to the parent and keeps the root in its own field. invalidateAll,
 * executeBindings and hasPendingBindings share mDirtyFlags under the binding's own lock.
 */
package com.tormelor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.tormelor.R;

/**
 * Binding for the must-work-days screen. It has no variables, so rebinding only clears the dirty flag.
 */
public class ActivityWorkerMustWorkDaysBindingImpl extends ActivityWorkerMustWorkDaysBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.llMain, 1);
        sViewsWithIds.put(R.id.back_button, 2);
        sViewsWithIds.put(R.id.tv_rota_type, 3);
        sViewsWithIds.put(R.id.textView2, 4);
        sViewsWithIds.put(R.id.rv_must_work_dates, 5);
        sViewsWithIds.put(R.id.b_must_work_dates, 6);
        sViewsWithIds.put(R.id.adView_rota_activity, 7);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout rootCoordinator;

    public ActivityWorkerMustWorkDaysBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the seven table slots plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityWorkerMustWorkDaysBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent takes its views in its own parameter order, so the slots are cast out of
        // order: 7, 6, 2, 1, 5, 4, 3.
        super(bindingComponent, root, 0
            , (com.google.android.gms.ads.AdView) bindings[7]
            , (android.widget.Button) bindings[6]
            , (android.widget.ImageButton) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // The parent has no field for the root, so this class keeps it; clearing its tag and
        // calling setRootTag then register this binding on the root.
        this.rootCoordinator = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.rootCoordinator.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings rather than running it at once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from construction until the first executeBindings, because the flag
            // starts non-zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so a change never triggers a rebind.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
