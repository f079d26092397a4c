/*
 * Builds EnterRotaViewModel for ViewModelProvider from a stored context, rota type and two edit
 * flags.
 */
package com.tormelor.rota_management.viewmodel

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CustomModelFactoryEnterRotaName(val context: Context,val rotaTpe:Int,val isEdit:Boolean,val isFullEditRota:Boolean) : ViewModelProvider.NewInstanceFactory() {

    /**
     * modelClass is not checked, so the constructor arguments are passed through unchanged in
     * their declared order.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return EnterRotaViewModel(context,rotaTpe,isEdit,isFullEditRota) as T
    }
}
