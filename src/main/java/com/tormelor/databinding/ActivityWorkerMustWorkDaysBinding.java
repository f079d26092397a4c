/*
 * Declares the must-work-days screen's binding. It has the same seven view fields as the away-days
 * binding, here found in activity_worker_must_work_days, and a subclass assigns them once through
 * the protected constructor. Static factories inflate that layout or bind a view already inflated
 * from it. Those without a component argument fetch DataBindingUtil's default component and
 * delegate to deprecated overloads that cast the base result to this type.
 */
package com.tormelor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.tormelor.R;

public abstract class ActivityWorkerMustWorkDaysBinding extends ViewDataBinding {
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
     * The subclass must pass the views in this parameter order, which matches the field order
     * above.
     */
    protected ActivityWorkerMustWorkDaysBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.gms.ads.AdView adViewRotaActivity
        , android.widget.Button bMustWorkDates
        , android.widget.ImageButton backButton
        , androidx.constraintlayout.widget.ConstraintLayout llMain
        , androidx.recyclerview.widget.RecyclerView rvMustWorkDates
        , android.widget.TextView textView2
        , android.widget.TextView tvRotaType
    ) {
        // _localFieldCount counts the observable fields the subclass will watch, and the base
        // constructor must run before the final fields are set.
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
    public static ActivityWorkerMustWorkDaysBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Fetches the default component, which may be null, and defers to the overload below.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityWorkerMustWorkDaysBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot,
        @Nullable Object component) {
        // attachToRoot decides whether the inflated root is added to root, and when it is false,
        // root only lends layout parameters.
        return (ActivityWorkerMustWorkDaysBinding)inflateInternal(inflater, R.layout.activity_worker_must_work_days, root, attachToRoot, component);
    }
    @NonNull
    public static ActivityWorkerMustWorkDaysBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityWorkerMustWorkDaysBinding inflate(@NonNull android.view.LayoutInflater inflater,
        @Nullable Object component) {
        // With no parent, the returned root stays detached until the caller adds it.
        return (ActivityWorkerMustWorkDaysBinding)inflateInternal(inflater, R.layout.activity_worker_must_work_days, null, false, component);
    }
    public static ActivityWorkerMustWorkDaysBinding bind(@NonNull android.view.View view) {
        // Uses the default component for a view inflated from activity_worker_must_work_days.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityWorkerMustWorkDaysBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // The cast of the base binding to this type depends on the view having come from this
        // layout.
        return (ActivityWorkerMustWorkDaysBinding)bind(component, view, R.layout.activity_worker_must_work_days);
    }
}
