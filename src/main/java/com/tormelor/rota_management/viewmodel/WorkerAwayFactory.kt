/*
 * Builds a WorkerAwayViewModel from a context, a rota JSON string and a rota name, which a
 * no-argument ViewModel factory could not supply.
 */
package com.tormelor.rota_management.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class WorkerAwayFactory(
    val context: Context,
    val jasonRota: String,
    val rotaName: String,
) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return WorkerAwayViewModel(
            context,
            jasonRota,
            rotaName
        ) as T
    }
}
