/*
 * Returns a new SettingsViewModel holding the stored Context for any requested class; callers must
 * request that class for the cast to hold.
 */
package com.tormelor.rota_management.viewmodel

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CustomModelFactorySettings(private val context: Context) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SettingsViewModel(context) as T
    }
}
