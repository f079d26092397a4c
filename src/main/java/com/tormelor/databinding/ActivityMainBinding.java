/*
 * Abstract base of the log-in screen binding. The static inflate and bind methods all pass
 * R.layout.activity_main to ViewDataBinding or DataBindingUtil, and the mapper answers by building
 * ActivityMainBindingImpl. The subclass supplies the view model setter.
 */
package com.tormelor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tormelor.R;
import com.tormelor.user_management.viewmodel.UserLoginViewModel;

/**
 * Typed views for the activity_main (log-in) layout plus a bindable UserLoginViewModel held as
 * lifecycleViewModel.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final Button bLogin;

  @NonNull
  public final AppCompatEditText etEmailAddress;

  @NonNull
  public final AppCompatEditText etPassword;

  @NonNull
  public final TextView txtCreateAccount;

  @NonNull
  public final TextView txtForgotPassword;

  @Bindable
  protected UserLoginViewModel mLifecycleViewModel;

  /**
   * _localFieldCount is the number of observable slots the base class tracks;
   * ActivityMainBindingImpl passes 2, one each for the email and password LiveData.
   */
  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button bLogin, AppCompatEditText etEmailAddress, AppCompatEditText etPassword,
      TextView txtCreateAccount, TextView txtForgotPassword) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bLogin = bLogin;
    this.etEmailAddress = etEmailAddress;
    this.etPassword = etPassword;
    this.txtCreateAccount = txtCreateAccount;
    this.txtForgotPassword = txtForgotPassword;
  }

  /**
   * ActivityMainBindingImpl stores the value, marks the binding dirty and requests a rebind.
   */
  public abstract void setLifecycleViewModel(@Nullable UserLoginViewModel lifecycleViewModel);

  @Nullable
  public UserLoginViewModel getLifecycleViewModel() {
    return mLifecycleViewModel;
  }

  /**
   * The shorter overloads fill in DataBindingUtil's default component and delegate to the
   * overloads that take one.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller adds the returned root itself.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, null, false, component);
  }

  /**
   * Binds an already inflated view. The mapper throws if its root tag is not
   * "layout/activity_main_0".
   */
  public static ActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
  }
}
