/*
 * Holds typed references to the fifteen views of the activity_settings layout, together with a
 * SettingsViewModel slot. Eleven of the views are LinearLayout rows; the rest are a back
 * ImageButton, a log-out Button, a version TextView and an AdView. The static inflate and bind
 * factories all pass the same layout id to ViewDataBinding, and the overloads without a component
 * use DataBindingUtil.getDefaultComponent(). The concrete binding attaches no listeners and reads
 * nothing from the model, so the views are reached through these fields and setModel only records
 * the model for getModel.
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
import com.tormelor.rota_management.viewmodel.SettingsViewModel;

/**
 * All view fields are final and non-null, assigned once in the constructor from a single inflated
 * tree.
 */
public abstract class ActivitySettingsBinding extends ViewDataBinding {
  @NonNull
  public final AdView adViewRotaActivity;

  @NonNull
  public final LinearLayout archiverotas;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final LinearLayout deleteAccount;

  @NonNull
  public final LinearLayout llAbout;

  @NonNull
  public final LinearLayout llInAppPurchase;

  @NonNull
  public final LinearLayout llPrivacyPolicy;

  @NonNull
  public final LinearLayout llRatings;

  @NonNull
  public final Button logOut;

  @NonNull
  public final LinearLayout poll;

  @NonNull
  public final LinearLayout profileActivity;

  @NonNull
  public final LinearLayout relaxWithGame;

  @NonNull
  public final LinearLayout reportProblem;

  @NonNull
  public final LinearLayout tellFriends;

  @NonNull
  public final TextView txtVersion;

  /**
   * Written by setModel in the concrete class and returned by getModel; null until set.
   */
  @Bindable
  protected SettingsViewModel mModel;

  /**
   * Parameters follow the field names in alphabetical order. The concrete class must pass the
   * views in exactly this order, and because eleven of them share the LinearLayout type, a swap
   * would still compile.
   */
  protected ActivitySettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdView adViewRotaActivity, LinearLayout archiverotas, ImageButton backButton,
      LinearLayout deleteAccount, LinearLayout llAbout, LinearLayout llInAppPurchase,
      LinearLayout llPrivacyPolicy, LinearLayout llRatings, Button logOut, LinearLayout poll,
      LinearLayout profileActivity, LinearLayout relaxWithGame, LinearLayout reportProblem,
      LinearLayout tellFriends, TextView txtVersion) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adViewRotaActivity = adViewRotaActivity;
    this.archiverotas = archiverotas;
    this.backButton = backButton;
    this.deleteAccount = deleteAccount;
    this.llAbout = llAbout;
    this.llInAppPurchase = llInAppPurchase;
    this.llPrivacyPolicy = llPrivacyPolicy;
    this.llRatings = llRatings;
    this.logOut = logOut;
    this.poll = poll;
    this.profileActivity = profileActivity;
    this.relaxWithGame = relaxWithGame;
    this.reportProblem = reportProblem;
    this.tellFriends = tellFriends;
    this.txtVersion = txtVersion;
  }

  /**
   * Abstract; the concrete class only stores the value.
   */
  public abstract void setModel(@Nullable SettingsViewModel model);

  @Nullable
  public SettingsViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_settings, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_settings, with root and attachToRoot keeping their LayoutInflater meaning.
    return ViewDataBinding.<ActivitySettingsBinding>inflateInternal(inflater, R.layout.activity_settings, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_settings, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and attachToRoot false: the caller must attach the returned root view.
    return ViewDataBinding.<ActivitySettingsBinding>inflateInternal(inflater, R.layout.activity_settings, null, false, component);
  }

  public static ActivitySettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivitySettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from activity_settings and casts the result to this type.
    return (ActivitySettingsBinding)bind(component, view, R.layout.activity_settings);
  }
}
