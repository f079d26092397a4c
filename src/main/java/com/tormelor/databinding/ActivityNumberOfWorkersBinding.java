/*
 * Exposes the views of the number-of-workers layout (R.layout.activity_number_of_workers) as
 * public final fields, including an AdView, an EditText and a RecyclerView. It declares no
 * bindable variable, so it only gives typed access to views. Instances come from the inflate
 * overloads, which build the views from that layout, or from bind, which wraps a view already
 * inflated from it. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent() to the deprecated ones.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.tormelor.R;

public abstract class ActivityNumberOfWorkersBinding extends ViewDataBinding {
  @NonNull
  public final AdView adViewRotaActivity;

  @NonNull
  public final Button bEnterNumberOfWorkers;

  @NonNull
  public final EditText etEnterNumberOfWorkers;

  @NonNull
  public final ImageButton ivBackEnterNumberOfWorkers;

  @NonNull
  public final TextView numberOfWorkerTitle;

  @NonNull
  public final RecyclerView rvNameOfWorkers;

  /**
   * The fields are final and set only here, from views the subclass found in the inflated
   * hierarchy.
   */
  protected ActivityNumberOfWorkersBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AdView adViewRotaActivity, Button bEnterNumberOfWorkers,
      EditText etEnterNumberOfWorkers, ImageButton ivBackEnterNumberOfWorkers,
      TextView numberOfWorkerTitle, RecyclerView rvNameOfWorkers) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adViewRotaActivity = adViewRotaActivity;
    this.bEnterNumberOfWorkers = bEnterNumberOfWorkers;
    this.etEnterNumberOfWorkers = etEnterNumberOfWorkers;
    this.ivBackEnterNumberOfWorkers = ivBackEnterNumberOfWorkers;
    this.numberOfWorkerTitle = numberOfWorkerTitle;
    this.rvNameOfWorkers = rvNameOfWorkers;
  }

  @NonNull
  public static ActivityNumberOfWorkersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNumberOfWorkersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root; with false, root, when
    // non-null, is only used for layout parameters.
    return ViewDataBinding.<ActivityNumberOfWorkersBinding>inflateInternal(inflater, R.layout.activity_number_of_workers, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityNumberOfWorkersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNumberOfWorkersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the root view is returned unattached.
    return ViewDataBinding.<ActivityNumberOfWorkersBinding>inflateInternal(inflater, R.layout.activity_number_of_workers, null, false, component);
  }

  public static ActivityNumberOfWorkersBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityNumberOfWorkersBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Casts the ViewDataBinding that ViewDataBinding.bind returns for this layout id to this type.
    return (ActivityNumberOfWorkersBinding)bind(component, view, R.layout.activity_number_of_workers);
  }
}
