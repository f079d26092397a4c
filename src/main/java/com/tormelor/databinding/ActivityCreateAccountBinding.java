/*
 * Binding for the activity_create_account layout that holds the back button, create-account
 * button, email, password and confirm-password fields and the terms text as final fields, along
 * with a CreateUserViewModel variable. The inflate and bind overloads all resolve to
 * inflateInternal or bind with R.layout.activity_create_account. The shorter forms pass the
 * default binding component. A subclass implements setLifecycleViewModel and the binding pass
 * itself.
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
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tormelor.R;
import com.tormelor.user_management.viewmodel.CreateUserViewModel;

public abstract class ActivityCreateAccountBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final Button btnCreateAccount;

  @NonNull
  public final AppCompatEditText edtCnPwd;

  @NonNull
  public final AppCompatEditText edtEmail;

  @NonNull
  public final AppCompatEditText edtPwd;

  @NonNull
  public final TextView txtTermnConditions;

  /**
   * Set through setLifecycleViewModel; getLifecycleViewModel returns null until then.
   */
  @Bindable
  protected CreateUserViewModel mLifecycleViewModel;

  /**
   * Views arrive already resolved, in this parameter order, and stay fixed for the binding's
   * lifetime.
   */
  protected ActivityCreateAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton backButton, Button btnCreateAccount, AppCompatEditText edtCnPwd,
      AppCompatEditText edtEmail, AppCompatEditText edtPwd, TextView txtTermnConditions) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.btnCreateAccount = btnCreateAccount;
    this.edtCnPwd = edtCnPwd;
    this.edtEmail = edtEmail;
    this.edtPwd = edtPwd;
    this.txtTermnConditions = txtTermnConditions;
  }

  public abstract void setLifecycleViewModel(@Nullable CreateUserViewModel lifecycleViewModel);

  @Nullable
  public CreateUserViewModel getLifecycleViewModel() {
    return mLifecycleViewModel;
  }

  @NonNull
  public static ActivityCreateAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing attachToRoot true adds the inflated root to root immediately; false only uses root
    // for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCreateAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCreateAccountBinding>inflateInternal(inflater, R.layout.activity_create_account, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCreateAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCreateAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root is neither attached nor given layout parameters from a container.
    return ViewDataBinding.<ActivityCreateAccountBinding>inflateInternal(inflater, R.layout.activity_create_account, null, false, component);
  }

  public static ActivityCreateAccountBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCreateAccountBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only holds for a view inflated from activity_create_account.
    return (ActivityCreateAccountBinding)bind(component, view, R.layout.activity_create_account);
  }
}
