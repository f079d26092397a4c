/*
 * Builds a RotaStartDateViewModel from the context, rota name, rota type and full-edit flag given
 * to the factory, whatever model class is requested.
 */
package com.tormelor.rota_management.viewmodel

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CustomModelFactoryRotaStartDatea(val context: Context, val RotaName: String, val RotaType: Int, val IsFullEditRota: Boolean) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return (RotaStartDateViewModel(context, RotaName, RotaType, IsFullEditRota) as T)
    }
}
