/*
 * Holds the new rota selection screen's ad view, back button and six option rows, each assigned
 * once in the constructor, plus a model slot read by getModel and written only through the
 * subclass's setModel. Every inflate overload ends in inflateInternal with
 * R.layout.activity_new_rota_selection, and the overloads without a component pass
 * DataBindingUtil's default component. bind instead wraps a view that has already been inflated
 * from that layout.
 */
package com.tormelor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.AdView;
import com.tormelor.R;
import com.tormelor.rota_management.viewmodel.NewRotaSelectionViewModel;

/**
 * Typed views for the activity_new_rota_selection layout plus a bindable NewRotaSelectionViewModel.
 * The six choices call the activity's onClickEnterRotaName through android:onClick.
 */
public abstract class ActivityNewRotaSelectionBinding extends ViewDataBinding {
  @NonNull
  public final AdView adViewRotaActivity;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final LinearLayout linearLayoutCreateManualRota;

  @NonNull
  public final LinearLayout linearLayoutCreateMondayToSatRota;

  @NonNull
  public final LinearLayout linearLayoutCreatePersonalRota;

  @NonNull
  public final LinearLayout linearLayoutCreateSatToSunRota;

  @NonNull
  public final LinearLayout linearLayoutCreateWeekdaysPlusWeekendRota;

  @NonNull
  public final LinearLayout linearLayoutCreateWeekdaysRota;

  /**
   * Null until setModel runs; the Impl only stores it, and its executeBindings reads nothing from
   * it.
   */
  @Bindable
  protected NewRotaSelectionViewModel mModel;

  /**
   * _localFieldCount is the number of observable fields the base class tracks, and the Impl passes
   * 0. The views arrive in field-name order, not in the layout's slot order.
   */
  protected ActivityNewRotaSelectionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AdView adViewRotaActivity, ImageButton backButton,
      LinearLayout linearLayoutCreateManualRota, LinearLayout linearLayoutCreateMondayToSatRota,
      LinearLayout linearLayoutCreatePersonalRota, LinearLayout linearLayoutCreateSatToSunRota,
      LinearLayout linearLayoutCreateWeekdaysPlusWeekendRota,
      LinearLayout linearLayoutCreateWeekdaysRota) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adViewRotaActivity = adViewRotaActivity;
    this.backButton = backButton;
    this.linearLayoutCreateManualRota = linearLayoutCreateManualRota;
    this.linearLayoutCreateMondayToSatRota = linearLayoutCreateMondayToSatRota;
    this.linearLayoutCreatePersonalRota = linearLayoutCreatePersonalRota;
    this.linearLayoutCreateSatToSunRota = linearLayoutCreateSatToSunRota;
    this.linearLayoutCreateWeekdaysPlusWeekendRota = linearLayoutCreateWeekdaysPlusWeekendRota;
    this.linearLayoutCreateWeekdaysRota = linearLayoutCreateWeekdaysRota;
  }

  /**
   * Also reached through setVariable with BR.model, which casts the value before calling here.
   */
  public abstract void setModel(@Nullable NewRotaSelectionViewModel model);

  @Nullable
  public NewRotaSelectionViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static ActivityNewRotaSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNewRotaSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding attached to its root. With
    // attachToRoot true the inflated view is also added to root.
    return ViewDataBinding.<ActivityNewRotaSelectionBinding>inflateInternal(inflater, R.layout.activity_new_rota_selection, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityNewRotaSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNewRotaSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with a null root and attachToRoot false, so the caller must
    // add the returned root view to a parent itself.
    return ViewDataBinding.<ActivityNewRotaSelectionBinding>inflateInternal(inflater, R.layout.activity_new_rota_selection, null, false, component);
  }

  /**
   * view must be the root of an activity_new_rota_selection layout that has already been inflated.
   * Binding one of its child views does not find this layout.
   */
  public static ActivityNewRotaSelectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityNewRotaSelectionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // A view from a different layout does not yield this binding, so the cast fails there.
    return (ActivityNewRotaSelectionBinding)bind(component, view, R.layout.activity_new_rota_selection);
  }
}
