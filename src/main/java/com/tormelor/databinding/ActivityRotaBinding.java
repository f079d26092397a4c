/*
 * Exposes the views of the rota list layout (R.layout.activity_rota) as public final fields and
 * keeps one bindable RotaViewModel slot named mModel. The views include a search bar, sorting and
 * settings buttons, a progress bar and a RecyclerView. Callers obtain an instance from an inflate
 * overload, which builds the views from that layout, or from bind, which wraps a view already
 * inflated from it. Overloads without a component argument forward
 * DataBindingUtil.getDefaultComponent() to the deprecated ones. A subclass supplies the views and
 * implements setModel, whose stored value getModel returns.
 */
package com.tormelor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.tormelor.R;
import com.tormelor.rota_management.viewmodel.RotaViewModel;

public abstract class ActivityRotaBinding extends ViewDataBinding {
  @NonNull
  public final AdView adViewRotaActivity;

  @NonNull
  public final ImageButton ivSearch;

  @NonNull
  public final ImageButton ivSettings;

  @NonNull
  public final ImageButton ivSorting;

  @NonNull
  public final LinearLayout linearLayoutNewRota;

  @NonNull
  public final LinearLayout llSearchRota;

  @NonNull
  public final ProgressBar progressBarCyclic;

  @NonNull
  public final RecyclerView rvMySavedRota;

  @NonNull
  public final AppCompatEditText srchView;

  @NonNull
  public final AppBarLayout topAppBar;

  @NonNull
  public final TextView txtCancel;

  /**
   * Written by the subclass's setModel; null until a model is set.
   */
  @Bindable
  protected RotaViewModel mModel;

  /**
   * _localFieldCount is the number of observable fields the subclass registers; each view argument
   * is stored once in a final field.
   */
  protected ActivityRotaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdView adViewRotaActivity, ImageButton ivSearch, ImageButton ivSettings, ImageButton ivSorting,
      LinearLayout linearLayoutNewRota, LinearLayout llSearchRota, ProgressBar progressBarCyclic,
      RecyclerView rvMySavedRota, AppCompatEditText srchView, AppBarLayout topAppBar,
      TextView txtCancel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adViewRotaActivity = adViewRotaActivity;
    this.ivSearch = ivSearch;
    this.ivSettings = ivSettings;
    this.ivSorting = ivSorting;
    this.linearLayoutNewRota = linearLayoutNewRota;
    this.llSearchRota = llSearchRota;
    this.progressBarCyclic = progressBarCyclic;
    this.rvMySavedRota = rvMySavedRota;
    this.srchView = srchView;
    this.topAppBar = topAppBar;
    this.txtCancel = txtCancel;
  }

  /**
   * Implementations must write mModel, since getModel reads only that field.
   */
  public abstract void setModel(@Nullable RotaViewModel model);

  @Nullable
  public RotaViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static ActivityRotaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRotaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_rota under root when attachToRoot is true; otherwise root, when non-null,
    // only supplies layout parameters.
    return ViewDataBinding.<ActivityRotaBinding>inflateInternal(inflater, R.layout.activity_rota, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRotaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRotaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityRotaBinding>inflateInternal(inflater, R.layout.activity_rota, null, false, component);
  }

  public static ActivityRotaBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRotaBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding returned for the activity_rota layout id to this type.
    return (ActivityRotaBinding)bind(component, view, R.layout.activity_rota);
  }
}
