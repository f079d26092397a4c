/*
 * Declares the typed view fields and the lifecycleViewModel slot for the activity_forgot_password
 * layout, with static factories that either inflate that layout or bind a view already inflated
 * from it. All paths end in a ViewDataBinding call with R.layout.activity_forgot_password. Callers
 * receive this abstract type, and its subclass supplies setLifecycleViewModel.
 */
package com.tormelor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.AdView;
import com.tormelor.R;
import com.tormelor.user_management.viewmodel.ForgotPwdViewModel;

public abstract class ActivityForgotPasswordBinding extends ViewDataBinding {
  @NonNull
  public final AdView adViewRotaActivity;

  @NonNull
  public final Button bResetPassword;

  @NonNull
  public final ImageButton backButtonForgotPassword;

  @NonNull
  public final EditText etResetPassword;

  /**
   * Written only by setLifecycleViewModel in the subclass. getLifecycleViewModel returns it
   * unchanged, and it is null until a model is set.
   */
  @Bindable
  protected ForgotPwdViewModel mLifecycleViewModel;

  /**
   * The four views are stored as final fields so callers can reach them directly; _localFieldCount
   * goes to the base class as the number of observed fields.
   */
  protected ActivityForgotPasswordBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AdView adViewRotaActivity, Button bResetPassword,
      ImageButton backButtonForgotPassword, EditText etResetPassword) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adViewRotaActivity = adViewRotaActivity;
    this.bResetPassword = bResetPassword;
    this.backButtonForgotPassword = backButtonForgotPassword;
    this.etResetPassword = etResetPassword;
  }

  public abstract void setLifecycleViewModel(@Nullable ForgotPwdViewModel LifecycleViewModel);

  @Nullable
  public ForgotPwdViewModel getLifecycleViewModel() {
    return mLifecycleViewModel;
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component, so every non-deprecated path takes its
    // component from the same place.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityForgotPasswordBinding>inflateInternal(inflater, R.layout.activity_forgot_password, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and attachToRoot false, so the caller receives a detached root view.
    return ViewDataBinding.<ActivityForgotPasswordBinding>inflateInternal(inflater, R.layout.activity_forgot_password, null, false, component);
  }

  public static ActivityForgotPasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityForgotPasswordBinding bind(@NonNull View view, @Nullable Object component) {
    // For a view tree inflated elsewhere. Nothing is inflated, and the cast relies on the view
    // coming from this layout.
    return (ActivityForgotPasswordBinding)bind(component, view, R.layout.activity_forgot_password);
  }
}
