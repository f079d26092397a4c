/*
 * Exposes the statistics layout's ten views as final fields and offers static factories that
 * inflate that layout or attach to an already inflated one. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the deprecated overloads. Those overloads do the work
 * through ViewDataBinding.inflateInternal or ViewDataBinding.bind and cast the result. The fields
 * are set only by the protected constructor, which the Impl subclass calls with the views it finds
 * in the layout.
 */
package com.tormelor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.tormelor.R;

/**
 * Holds the manual and personal rota statistics screen's views. Every inflate and bind factory below uses
 * R.layout.activity_manual_rota_statistics, so a view of any other layout fails the cast.
 */
public abstract class ActivityManualRotaStatisticsBinding extends ViewDataBinding {
    /**
     * Each view field is assigned once in the constructor, and nothing here reassigns it.
     */
    @NonNull
    public final com.google.android.gms.ads.AdView adViewRotaActivity;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView days;
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton exportToXl;
    @NonNull
    public final android.widget.ImageView ivSettings;
    @NonNull
    public final android.widget.Button nextButton;
    @NonNull
    public final android.widget.LinearLayout rootContent;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rotaStatistics;
    @NonNull
    public final android.widget.TextView screenTitle;
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton shareImage;
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton shareLink;
    /**
     * _localFieldCount goes to ViewDataBinding as the number of observed fields, and the Impl
     * passes 0. The view parameters must keep this order, because the Impl passes its casts by
     * position.
     */
    protected ActivityManualRotaStatisticsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.gms.ads.AdView adViewRotaActivity
        , androidx.recyclerview.widget.RecyclerView days
        , androidx.appcompat.widget.AppCompatButton exportToXl
        , android.widget.ImageView ivSettings
        , android.widget.Button nextButton
        , android.widget.LinearLayout rootContent
        , androidx.recyclerview.widget.RecyclerView rotaStatistics
        , android.widget.TextView screenTitle
        , androidx.appcompat.widget.AppCompatButton shareImage
        , androidx.appcompat.widget.AppCompatButton shareLink
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adViewRotaActivity = adViewRotaActivity;
        this.days = days;
        this.exportToXl = exportToXl;
        this.ivSettings = ivSettings;
        this.nextButton = nextButton;
        this.rootContent = rootContent;
        this.rotaStatistics = rotaStatistics;
        this.screenTitle = screenTitle;
        this.shareImage = shareImage;
        this.shareLink = shareLink;
    }
    /**
     * root supplies layout params, and with attachToRoot true it becomes the inflated view's
     * parent; with a null root and attachToRoot false the detached tree is returned.
     */
    @NonNull
    public static ActivityManualRotaStatisticsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityManualRotaStatisticsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot,
        @Nullable Object component) {
        // The cast assumes that the binding DataBindingUtil creates for this layout id is of this
        // type.
        return (ActivityManualRotaStatisticsBinding)inflateInternal(inflater, R.layout.activity_manual_rota_statistics, root, attachToRoot, component);
    }
    /**
     * Inflates without a parent, so the root gets no layout params from a container and is not
     * attached.
     */
    @NonNull
    public static ActivityManualRotaStatisticsBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityManualRotaStatisticsBinding inflate(@NonNull android.view.LayoutInflater inflater,
        @Nullable Object component) {
        return (ActivityManualRotaStatisticsBinding)inflateInternal(inflater, R.layout.activity_manual_rota_statistics, null, false, component);
    }
    /**
     * view must be the root of an inflated activity_manual_rota_statistics layout. Binding a child view does
     * not find this layout.
     */
    public static ActivityManualRotaStatisticsBinding bind(@NonNull android.view.View view) {
        // Uses the default component, like the inflate overloads that take none.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityManualRotaStatisticsBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        return (ActivityManualRotaStatisticsBinding)bind(component, view, R.layout.activity_manual_rota_statistics);
    }
}
