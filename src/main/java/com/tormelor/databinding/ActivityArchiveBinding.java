/*
 * Binding for the activity_archive layout that holds the app bar, back and sort buttons, search
 * row, search field, cancel text and the archive RecyclerView as final fields, plus an
 * ArchiveRotaViewModel model. The static inflate and bind overloads all end in inflateInternal or
 * bind with R.layout.activity_archive, and the shorter forms fill in the default binding
 * component. A concrete subclass supplies setModel and the binding logic, while callers use the
 * fields directly after inflating.
 */
package com.tormelor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.tormelor.R;
import com.tormelor.rota_management.viewmodel.ArchiveRotaViewModel;

public abstract class ActivityArchiveBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageView imgSort;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final LinearLayout llSearchRota;

  @NonNull
  public final RecyclerView rvMyArchiveSavedRota;

  @NonNull
  public final AppCompatEditText srchView;

  @NonNull
  public final TextView txtCancel;

  /**
   * Holds the model set through setModel; getModel returns null until one is set.
   */
  @Bindable
  protected ArchiveRotaViewModel mModel;

  /**
   * Receives the views already resolved from the layout, in this parameter order, and keeps them
   * for the binding's lifetime.
   */
  protected ActivityArchiveBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBarLayout, ImageButton backButton, ImageView imgSort, ImageView ivSearch,
      LinearLayout llSearchRota, RecyclerView rvMyArchiveSavedRota, AppCompatEditText srchView,
      TextView txtCancel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.backButton = backButton;
    this.imgSort = imgSort;
    this.ivSearch = ivSearch;
    this.llSearchRota = llSearchRota;
    this.rvMyArchiveSavedRota = rvMyArchiveSavedRota;
    this.srchView = srchView;
    this.txtCancel = txtCancel;
  }

  public abstract void setModel(@Nullable ArchiveRotaViewModel model);

  @Nullable
  public ArchiveRotaViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static ActivityArchiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing attachToRoot true adds the inflated root to root at once; false only uses root to
    // build layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityArchiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityArchiveBinding>inflateInternal(inflater, R.layout.activity_archive, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the root is neither attached nor given layout parameters from a
   * container.
   */
  @NonNull
  public static ActivityArchiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityArchiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityArchiveBinding>inflateInternal(inflater, R.layout.activity_archive, null, false, component);
  }

  public static ActivityArchiveBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityArchiveBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view was inflated from activity_archive.
    return (ActivityArchiveBinding)bind(component, view, R.layout.activity_archive);
  }
}
