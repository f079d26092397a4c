/*
 * Builds EnterLengthOfShiftViewModel for ViewModelProvider from a context, start and end values as
 * Long, rota name and rota type.
 */
package com.tormelor.rota_management.viewmodel

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CustomModelFactoryLengthOfShift( val context:Context, val startDate:Long,val endDate:Long, val rotaName:String,val rotaType:Int) : ViewModelProvider.NewInstanceFactory() {

    /**
     * modelClass is ignored, so every call returns this view model cast to T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return EnterLengthOfShiftViewModel(context,startDate,endDate,rotaName,rotaType) as T
    }
}
