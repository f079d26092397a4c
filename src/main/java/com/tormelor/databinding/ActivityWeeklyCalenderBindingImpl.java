/*
 * Concrete weekly calendar binding. A static table gives twelve view ids slots 1 to 12,
 * mapBindings fills a thirteen-slot array, and the constructor casts each slot into the matching
 * superclass field, with slot 0 going to weeklyCalenderMain. The one variable, the WeekViewModel,
 * is accepted through setVariable or its setter and kept in mLifecycleViewModel. executeBindings
 * reads no expressions from it and only clears mDirtyFlags, which invalidateAll sets and
 * hasPendingBindings tests under the object's lock.
 */
package com.tormelor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.tormelor.BR;
import com.tormelor.R;

public class ActivityWeeklyCalenderBindingImpl extends ActivityWeeklyCalenderBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // root_content is an inner LinearLayout and takes slot 1, while the outer root has no
        // entry because mapBindings gives it slot 0.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.root_content, 1);
        sViewsWithIds.put(R.id.imgBack, 2);
        sViewsWithIds.put(R.id.Rota_name, 3);
        sViewsWithIds.put(R.id.done_button, 4);
        sViewsWithIds.put(R.id.calendar_month_year_textview, 5);
        sViewsWithIds.put(R.id.createNoteButton, 6);
        sViewsWithIds.put(R.id.calendar1, 7);
        sViewsWithIds.put(R.id.wkData, 8);
        sViewsWithIds.put(R.id.quick_edit, 9);
        sViewsWithIds.put(R.id.Share, 10);
        sViewsWithIds.put(R.id.more, 11);
        sViewsWithIds.put(R.id.adView_rota_activity, 12);
    }

    public ActivityWeeklyCalenderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen slots cover the root plus the twelve ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityWeeklyCalenderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass parameter order: for example, RotaName comes from slot 3
        // and Share from slot 10.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (android.widget.Button) bindings[10]
            , (com.google.android.gms.ads.AdView) bindings[12]
            , (androidx.cardview.widget.CardView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageButton) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageButton) bindings[11]
            , (android.widget.Button) bindings[9]
            , (android.widget.LinearLayout) bindings[1]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (com.tormelor.weekview.WeekView) bindings[8]
            );
        // Clears the root's tag through its superclass field, then setRootTag ties this binding to
        // the root view.
        this.weeklyCalenderMain.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Stores 0x2. The setter below never touches mDirtyFlags, so apart from the
                // initial value, only this call and executeBindings change it.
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Starts true and drops to false only for an id other than BR.lifecycleViewModel, so
        // callers learn whether the variable exists in this binding.
        boolean variableSet = true;
            // 1 is the generated id of the lifecycleViewModel variable
            if (BR.lifecycleViewModel == variableId) {
                // A variable of another type fails this cast with a ClassCastException.
                setLifecycleViewModel((com.tormelor.rota_management.viewmodel.WeekViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setLifecycleViewModel(@Nullable com.tormelor.rota_management.viewmodel.WeekViewModel LifecycleViewModel) {
        // Stores the reference only: no dirty bit is set and no rebind is requested.
        this.mLifecycleViewModel = LifecycleViewModel;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing in the layout reads the view model, so a pass just marks the binding clean.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Observable fields are not tracked, so false means no rebind is triggered.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
