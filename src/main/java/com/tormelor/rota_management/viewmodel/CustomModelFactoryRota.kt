/*
 * Builds RotaViewModel for ViewModelProvider from a context, a getRotas listener and an id.
 */
package com.tormelor.rota_management.viewmodel

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.tormelor.rota_management.getRotas

class CustomModelFactoryRota(private val context:Context,private val getroas:getRotas,private val id:String) : ViewModelProvider.NewInstanceFactory() {

    /**
     * modelClass is ignored, so every call returns a RotaViewModel cast to T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return RotaViewModel(context,getroas,id) as T
    }
}
