/*
 * Builds NotesViewModel for ViewModelProvider from a context, rota id, owner id and an update
 * flag.
 */
package com.tormelor.rota_management.viewmodel

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CustomModelFactoryNotes(private val context:Context,private val rotaID:String,private val ownerID:String, private val isUpdate:Boolean) : ViewModelProvider.NewInstanceFactory() {

    /**
     * modelClass is not checked, so the four stored values go to the constructor in order.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return NotesViewModel(context,rotaID,ownerID,isUpdate) as T
    }
}
