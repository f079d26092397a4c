/*
 * Declares the binding type for the activity_create_rota_main layout, exposing its settings image
 * and toolbar as final fields that the subclass constructor sets once. Each static inflate and
 * bind method ends in ViewDataBinding with that layout id, so it returns whatever binding class
 * the layout maps to, cast to this type.
 */
package com.tormelor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tormelor.R;

public abstract class ActivityCreateRotaMainBinding extends ViewDataBinding {

    @NonNull
    public final ImageView ivSettings;
    @NonNull
    public final Toolbar toolbar;

    /**
     * _localFieldCount is the number of observable slots the subclass tracks; the view arguments
     * are stored as given.
     */
    protected ActivityCreateRotaMainBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivSettings, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivSettings = ivSettings;
        this.toolbar = toolbar;
    }

    @NonNull
    public static ActivityCreateRotaMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to DataBindingUtil's process-wide default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @SuppressWarnings("unused")
    @NonNull
    public static ActivityCreateRotaMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityCreateRotaMainBinding>inflateInternal(inflater, R.layout.activity_create_rota_main, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityCreateRotaMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @SuppressWarnings("unused")
    @NonNull
    public static ActivityCreateRotaMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller must add the root view
        // itself.
        return ViewDataBinding.<ActivityCreateRotaMainBinding>inflateInternal(inflater, R.layout.activity_create_rota_main, null, false, component);
    }

    public static ActivityCreateRotaMainBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @SuppressWarnings("unused")
    public static ActivityCreateRotaMainBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps an already inflated view instead of inflating a new one.
        return (ActivityCreateRotaMainBinding) bind(component, view, R.layout.activity_create_rota_main);
    }
}
