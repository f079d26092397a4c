/*
 * Gives the ViewModel provider a WorkerMustViewModel built from the held context, whatever class
 * was requested.
 */
package com.tormelor.rota_management.viewmodel

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class WorkerMustWorkFactory (val context: Context) :
        ViewModelProvider.NewInstanceFactory() {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return WorkerMustViewModel(context) as T
    }
}
