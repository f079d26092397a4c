/*
 * Declares the binding type for the activity_enter_length_of_shift layout: eleven view references
 * plus a bindable EnterLengthOfShiftViewModel. The views include an AdView, two spinners, a radio
 * group with yes and no buttons, and the last-shift end-time container. The subclass fills the
 * view fields through the protected constructor and implements setModel. getModel returns whatever
 * is held in mModel. The static inflate and bind overloads pass this layout id to ViewDataBinding
 * and cast the result to this type.
 */
package com.tormelor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.AdView;
import com.tormelor.R;
import com.tormelor.rota_management.viewmodel.EnterLengthOfShiftViewModel;

public abstract class ActivityEnterLengthOfShiftBinding extends ViewDataBinding {

    @NonNull
    public final AdView adViewRotaActivity;
    @NonNull
    public final Button bLengthOfEachShift;
    @NonNull
    public final ImageButton backButton;
    @NonNull
    public final AppCompatSpinner etLengthOfEachShift;
    @NonNull
    public final AppCompatSpinner etNumberOfWorkersPerShift;
    @NonNull
    public final LinearLayout lastShiftEndTimeContainer;
    @NonNull
    public final RadioButton radioBtnNo;
    @NonNull
    public final RadioButton radioBtnYes;
    @NonNull
    public final RadioGroup radioGroup;
    @NonNull
    public final TextView rotaLastShiftEndTime;
    @NonNull
    public final TextView tvRotaType;
    @Bindable
    protected EnterLengthOfShiftViewModel mModel;

    /**
     * Each argument is stored in the field of the same name, in the order given; nothing is
     * checked for null here.
     */
    protected ActivityEnterLengthOfShiftBinding(Object _bindingComponent, View _root, int _localFieldCount, AdView adViewRotaActivity, Button bLengthOfEachShift, ImageButton backButton, AppCompatSpinner etLengthOfEachShift, AppCompatSpinner etNumberOfWorkersPerShift, LinearLayout lastShiftEndTimeContainer, RadioButton radioBtnNo, RadioButton radioBtnYes, RadioGroup radioGroup, TextView rotaLastShiftEndTime, TextView tvRotaType) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adViewRotaActivity = adViewRotaActivity;
        this.bLengthOfEachShift = bLengthOfEachShift;
        this.backButton = backButton;
        this.etLengthOfEachShift = etLengthOfEachShift;
        this.etNumberOfWorkersPerShift = etNumberOfWorkersPerShift;
        this.lastShiftEndTimeContainer = lastShiftEndTimeContainer;
        this.radioBtnNo = radioBtnNo;
        this.radioBtnYes = radioBtnYes;
        this.radioGroup = radioGroup;
        this.rotaLastShiftEndTime = rotaLastShiftEndTime;
        this.tvRotaType = tvRotaType;
    }

    /**
     * getModel reads mModel, so an implementation must store the model there for getModel to
     * return it.
     */
    public abstract void setModel(@Nullable EnterLengthOfShiftViewModel model);

    @Nullable
    public EnterLengthOfShiftViewModel getModel() {
        return mModel;
    }

    @NonNull
    public static ActivityEnterLengthOfShiftBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component. The root supplies layout parameters, and the
        // view is added to it only when attachToRoot is true.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @SuppressWarnings("unused")
    @NonNull
    public static ActivityEnterLengthOfShiftBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityEnterLengthOfShiftBinding>inflateInternal(inflater, R.layout.activity_enter_length_of_shift, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityEnterLengthOfShiftBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @SuppressWarnings("unused")
    @NonNull
    public static ActivityEnterLengthOfShiftBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Without a parent, the layout parameters of the layout's top element are not applied, and
        // the caller must add the view.
        return ViewDataBinding.<ActivityEnterLengthOfShiftBinding>inflateInternal(inflater, R.layout.activity_enter_length_of_shift, null, false, component);
    }

    public static ActivityEnterLengthOfShiftBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @SuppressWarnings("unused")
    public static ActivityEnterLengthOfShiftBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps an existing view hierarchy of this layout instead of inflating a new one.
        return (ActivityEnterLengthOfShiftBinding) bind(component, view, R.layout.activity_enter_length_of_shift);
    }
}
