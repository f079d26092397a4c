/*
 * Declares the typed view fields and the model slot for the activity_enter_rota_name layout, plus
 * static factories that either inflate that layout or attach to a view that is already inflated.
 * Each factory ends in a ViewDataBinding call with R.layout.activity_enter_rota_name, and the
 * object returned must be a subclass that implements setModel.
 */
package com.tormelor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.AdView;
import com.tormelor.R;
import com.tormelor.rota_management.viewmodel.EnterRotaViewModel;

public abstract class ActivityEnterRotaNameBinding extends ViewDataBinding {
  @NonNull
  public final AdView adViewRotaActivity;

  @NonNull
  public final Button bEnterRotaName;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final EditText etEnterRotaName;

  @NonNull
  public final TextView tvRotaType;

  @Bindable
  protected EnterRotaViewModel mModel;

  protected ActivityEnterRotaNameBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdView adViewRotaActivity, Button bEnterRotaName, ImageButton backButton,
      EditText etEnterRotaName, TextView tvRotaType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adViewRotaActivity = adViewRotaActivity;
    this.bEnterRotaName = bEnterRotaName;
    this.backButton = backButton;
    this.etEnterRotaName = etEnterRotaName;
    this.tvRotaType = tvRotaType;
  }

  public abstract void setModel(@Nullable EnterRotaViewModel Model);

  @Nullable
  public EnterRotaViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static ActivityEnterRotaNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil; the deprecated overloads take the component
    // as an argument instead.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEnterRotaNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityEnterRotaNameBinding>inflateInternal(inflater, R.layout.activity_enter_rota_name, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityEnterRotaNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEnterRotaNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the root view comes back unattached and the
    // caller places it, for example with setContentView.
    return ViewDataBinding.<ActivityEnterRotaNameBinding>inflateInternal(inflater, R.layout.activity_enter_rota_name, null, false, component);
  }

  public static ActivityEnterRotaNameBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityEnterRotaNameBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view tree instead of inflating one; the cast assumes the view came from
    // this layout.
    return (ActivityEnterRotaNameBinding)bind(component, view, R.layout.activity_enter_rota_name);
  }
}
