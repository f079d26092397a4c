/*
 * Holds typed references to five views of the activity_shift_type layout: an AdView, a Button, a
 * back ImageButton, an AppCompatSpinner and a TextView. Unlike the rota start-date and settings
 * bindings, it declares no model variable, so it has no setModel or getModel. The static inflate
 * and bind factories pass the activity_shift_type layout id to ViewDataBinding, and the overloads
 * without a component use DataBindingUtil.getDefaultComponent().
 */
package com.tormelor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.AdView;
import com.tormelor.R;

/**
 * Abstract; callers get instances through the inflate and bind factories below.
 */
public abstract class ActivityShiftTypeBinding extends ViewDataBinding {
  @NonNull
  public final AdView adViewRotaActivity;

  @NonNull
  public final Button bLengthOfEachShift;

  @NonNull
  public final ImageButton backButton;

  /**
   * Typed as AppCompatSpinner, so a choice is read through its selection rather than as text.
   */
  @NonNull
  public final AppCompatSpinner etLengthOfEachShift;

  @NonNull
  public final TextView tvRotaType;

  /**
   * _localFieldCount goes straight to the base class; the views are stored once and never
   * reassigned.
   */
  protected ActivityShiftTypeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdView adViewRotaActivity, Button bLengthOfEachShift, ImageButton backButton,
      AppCompatSpinner etLengthOfEachShift, TextView tvRotaType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adViewRotaActivity = adViewRotaActivity;
    this.bLengthOfEachShift = bLengthOfEachShift;
    this.backButton = backButton;
    this.etLengthOfEachShift = etLengthOfEachShift;
    this.tvRotaType = tvRotaType;
  }

  @NonNull
  public static ActivityShiftTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_shift_type, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityShiftTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot keep their LayoutInflater meaning.
    return ViewDataBinding.<ActivityShiftTypeBinding>inflateInternal(inflater, R.layout.activity_shift_type, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityShiftTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_shift_type, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityShiftTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Builds the tree with no parent; the caller must attach the returned root view.
    return ViewDataBinding.<ActivityShiftTypeBinding>inflateInternal(inflater, R.layout.activity_shift_type, null, false, component);
  }

  public static ActivityShiftTypeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityShiftTypeBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from activity_shift_type and casts the result to this type.
    return (ActivityShiftTypeBinding)bind(component, view, R.layout.activity_shift_type);
  }
}
