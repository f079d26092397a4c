/*
 * Declares the away-days screen's binding. Its public final fields hold the ad view, a button, the
 * back button, a ConstraintLayout, a RecyclerView and two text views in activity_worker_away_days,
 * set once by the concrete subclass through the protected constructor. Static inflate and bind
 * factories produce the binding. Those without a component argument fetch DataBindingUtil's
 * default component and delegate to deprecated overloads that cast the base class result to this
 * type.
 */
package com.tormelor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.tormelor.R;

public abstract class ActivityWorkerAwayDaysBinding extends ViewDataBinding {
    @NonNull
    public final com.google.android.gms.ads.AdView adViewRotaActivity;
    @NonNull
    public final android.widget.Button bMustWorkDates;
    @NonNull
    public final android.widget.ImageButton backButton;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout llMain;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvMustWorkDates;
    @NonNull
    public final android.widget.TextView textView2;
    @NonNull
    public final android.widget.TextView tvRotaType;
    /**
     * The parameters are in field order, and the subclass maps slots onto them: for example, the
     * ad view comes from slot 7.
     */
    protected ActivityWorkerAwayDaysBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.gms.ads.AdView adViewRotaActivity
        , android.widget.Button bMustWorkDates
        , android.widget.ImageButton backButton
        , androidx.constraintlayout.widget.ConstraintLayout llMain
        , androidx.recyclerview.widget.RecyclerView rvMustWorkDates
        , android.widget.TextView textView2
        , android.widget.TextView tvRotaType
    ) {
        // Runs before the assignments, and the subclass passes _localFieldCount as 0 because no
        // observable fields are watched.
        super(_bindingComponent, _root, _localFieldCount);
        this.adViewRotaActivity = adViewRotaActivity;
        this.bMustWorkDates = bMustWorkDates;
        this.backButton = backButton;
        this.llMain = llMain;
        this.rvMustWorkDates = rvMustWorkDates;
        this.textView2 = textView2;
        this.tvRotaType = tvRotaType;
    }
    @NonNull
    public static ActivityWorkerAwayDaysBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Fetches the default component, which may be null, and defers to the overload below.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityWorkerAwayDaysBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot,
        @Nullable Object component) {
        // With attachToRoot false, a non-null root only supplies layout parameters for the
        // inflated root.
        return (ActivityWorkerAwayDaysBinding)inflateInternal(inflater, R.layout.activity_worker_away_days, root, attachToRoot, component);
    }
    @NonNull
    public static ActivityWorkerAwayDaysBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityWorkerAwayDaysBinding inflate(@NonNull android.view.LayoutInflater inflater,
        @Nullable Object component) {
        // Inflates with no parent, so the result is detached and has no layout parameters from a
        // parent.
        return (ActivityWorkerAwayDaysBinding)inflateInternal(inflater, R.layout.activity_worker_away_days, null, false, component);
    }
    public static ActivityWorkerAwayDaysBinding bind(@NonNull android.view.View view) {
        // Obtains the binding for a view already inflated from this layout, using the default
        // component.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityWorkerAwayDaysBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // The layout id tells which layout the view is expected to come from, and the result is
        // cast to this type.
        return (ActivityWorkerAwayDaysBinding)bind(component, view, R.layout.activity_worker_away_days);
    }
}
