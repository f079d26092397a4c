/*
 * Holds typed references to the views of the activity_rota_start_date layout and the
 * RotaStartDateViewModel bound to it. It also offers static factories that either inflate that
 * layout or attach to a view that is already inflated. Every factory ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with the same layout id, and the
 * overloads without a component argument fill in DataBindingUtil.getDefaultComponent(). The
 * concrete subclass decides how a new model reaches the views, so callers inflate first, then call
 * setModel, and can read the model back through getModel.
 */
package com.tormelor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.AdView;
import com.tormelor.R;
import com.tormelor.rota_management.viewmodel.RotaStartDateViewModel;

/**
 * View fields are final and assigned once in the constructor, so an instance stays tied to the one
 * view tree it was built with; binding another tree needs a new instance.
 */
public abstract class ActivityRotaStartDateBinding extends ViewDataBinding {
  @NonNull
  public final AdView adViewRotaActivity;

  @NonNull
  public final Button bEnterRotaStartDate;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView rotaEndDate;

  @NonNull
  public final TextView rotaStartEndTime;

  @NonNull
  public final TextView rotaStartFromDate;

  @NonNull
  public final LinearLayout startTimeView;

  @NonNull
  public final TextView tvRotaType;

  /**
   * Shared with the subclass, which writes it in setModel and reads it when binding text and
   * handling clicks; null means no model, and getModel then returns null.
   */
  @Bindable
  protected RotaStartDateViewModel mModel;

  /**
   * _localFieldCount goes straight to the base class and sizes its table of observed fields;
   * ActivityRotaStartDateBindingImpl passes 3 here, one for each LiveData it watches.
   */
  protected ActivityRotaStartDateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdView adViewRotaActivity, Button bEnterRotaStartDate, ImageButton backButton,
      TextView rotaEndDate, TextView rotaStartEndTime, TextView rotaStartFromDate,
      LinearLayout startTimeView, TextView tvRotaType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adViewRotaActivity = adViewRotaActivity;
    this.bEnterRotaStartDate = bEnterRotaStartDate;
    this.backButton = backButton;
    this.rotaEndDate = rotaEndDate;
    this.rotaStartEndTime = rotaStartEndTime;
    this.rotaStartFromDate = rotaStartFromDate;
    this.startTimeView = startTimeView;
    this.tvRotaType = tvRotaType;
  }

  /**
   * Left abstract so the concrete class can also mark its dirty flags and schedule a rebind when
   * the model is replaced.
   */
  public abstract void setModel(@Nullable RotaStartDateViewModel model);

  @Nullable
  public RotaStartDateViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static ActivityRotaStartDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and defers to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_rota_start_date, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityRotaStartDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot keep their LayoutInflater meaning; with attachToRoot false, root only
    // supplies layout parameters.
    return ViewDataBinding.<ActivityRotaStartDateBinding>inflateInternal(inflater, R.layout.activity_rota_start_date, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRotaStartDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_rota_start_date, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityRotaStartDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the tree is built standalone and the caller
    // must attach the returned root view.
    return ViewDataBinding.<ActivityRotaStartDateBinding>inflateInternal(inflater, R.layout.activity_rota_start_date, null, false, component);
  }

  public static ActivityRotaStartDateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityRotaStartDateBinding bind(@NonNull View view, @Nullable Object component) {
    // Finds or creates the binding for a view already inflated from activity_rota_start_date and
    // casts it to this type.
    return (ActivityRotaStartDateBinding)bind(component, view, R.layout.activity_rota_start_date);
  }
}
