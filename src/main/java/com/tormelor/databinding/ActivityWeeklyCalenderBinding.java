/*
 * Declares the weekly calendar screen's binding for activity_weekly_calender. It has thirteen
 * public view fields, including the custom WeekView wkData and the outer CoordinatorLayout, plus
 * one bindable WeekViewModel variable read through getLifecycleViewModel and written through a
 * subclass setter. Static factories inflate the layout or bind an existing view. Those without a
 * component argument fetch DataBindingUtil's default and delegate to the deprecated overloads that
 * cast the base result, and the protected constructor receives every view once from the concrete
 * subclass.
 */
package com.tormelor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.tormelor.R;

public abstract class ActivityWeeklyCalenderBinding extends ViewDataBinding {
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView RotaName;
    @NonNull
    public final android.widget.Button Share;
    @NonNull
    public final com.google.android.gms.ads.AdView adViewRotaActivity;
    @NonNull
    public final androidx.cardview.widget.CardView calendar1;
    @NonNull
    public final android.widget.TextView calendarMonthYearTextview;
    @NonNull
    public final android.widget.ImageButton createNoteButton;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView doneButton;
    @NonNull
    public final android.widget.ImageButton imgBack;
    @NonNull
    public final android.widget.ImageButton more;
    @NonNull
    public final android.widget.Button quickEdit;
    @NonNull
    public final android.widget.LinearLayout rootContent;
    @NonNull
    public final androidx.coordinatorlayout.widget.CoordinatorLayout weeklyCalenderMain;
    @NonNull
    public final com.tormelor.weekview.WeekView wkData;
    /**
     * Returns whatever setLifecycleViewModel last stored, or null before any call.
     */
    @Nullable
    public com.tormelor.rota_management.viewmodel.WeekViewModel getLifecycleViewModel() {
        return mLifecycleViewModel;
    }
    /**
     * Left abstract so the concrete binding decides what storing the view model does, and
     * setVariable routes the lifecycleViewModel id here.
     */
    public abstract void setLifecycleViewModel(@Nullable com.tormelor.rota_management.viewmodel.WeekViewModel LifecycleViewModel);

    /**
     * setVariable compares incoming ids with BR.lifecycleViewModel to reach the setter that writes
     * this field.
     */
    @Bindable
    protected com.tormelor.rota_management.viewmodel.WeekViewModel mLifecycleViewModel;
    /**
     * This parameter order is the order in which the subclass must pass its casts, and it differs
     * from slot order.
     */
    protected ActivityWeeklyCalenderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatTextView RotaName
        , android.widget.Button Share
        , com.google.android.gms.ads.AdView adViewRotaActivity
        , androidx.cardview.widget.CardView calendar1
        , android.widget.TextView calendarMonthYearTextview
        , android.widget.ImageButton createNoteButton
        , androidx.appcompat.widget.AppCompatTextView doneButton
        , android.widget.ImageButton imgBack
        , android.widget.ImageButton more
        , android.widget.Button quickEdit
        , android.widget.LinearLayout rootContent
        , androidx.coordinatorlayout.widget.CoordinatorLayout weeklyCalenderMain
        , com.tormelor.weekview.WeekView wkData
    ) {
        // The subclass passes _localFieldCount as 0, meaning no observable fields are watched.
        super(_bindingComponent, _root, _localFieldCount);
        this.RotaName = RotaName;
        this.Share = Share;
        this.adViewRotaActivity = adViewRotaActivity;
        this.calendar1 = calendar1;
        this.calendarMonthYearTextview = calendarMonthYearTextview;
        this.createNoteButton = createNoteButton;
        this.doneButton = doneButton;
        this.imgBack = imgBack;
        this.more = more;
        this.quickEdit = quickEdit;
        this.rootContent = rootContent;
        this.weeklyCalenderMain = weeklyCalenderMain;
        this.wkData = wkData;
    }
    @NonNull
    public static ActivityWeeklyCalenderBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Fetches the default component, which may be null, and defers to the overload below.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityWeeklyCalenderBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot,
        @Nullable Object component) {
        // inflateInternal inflates activity_weekly_calender and returns its binding, and with
        // attachToRoot false, root only lends layout parameters.
        return (ActivityWeeklyCalenderBinding)inflateInternal(inflater, R.layout.activity_weekly_calender, root, attachToRoot, component);
    }
    @NonNull
    public static ActivityWeeklyCalenderBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityWeeklyCalenderBinding inflate(@NonNull android.view.LayoutInflater inflater,
        @Nullable Object component) {
        // A null parent with false leaves the returned root unattached for the caller to add.
        return (ActivityWeeklyCalenderBinding)inflateInternal(inflater, R.layout.activity_weekly_calender, null, false, component);
    }
    public static ActivityWeeklyCalenderBinding bind(@NonNull android.view.View view) {
        // Obtains the binding for a view already inflated from this layout, using the default
        // component.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityWeeklyCalenderBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // The layout id tells the library which binding the view belongs to, and the base result
        // is then cast to this type.
        return (ActivityWeeklyCalenderBinding)bind(component, view, R.layout.activity_weekly_calender);
    }
}
