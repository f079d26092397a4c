/*
 * Builds ArchiveRotaViewModel from a stored context, listener and user id for ViewModelProvider;
 * creating it starts the archive fetch.
 */
package com.tormelor.rota_management.viewmodel

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.tormelor.rota_management.getArchiveRotas

class CustomModelFactoryArchiveRota(private val context:Context,private val getArchiveRotas:getArchiveRotas,private val id:String) : ViewModelProvider.NewInstanceFactory() {

    /**
     * modelClass is ignored, so every request returns an ArchiveRotaViewModel cast to T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ArchiveRotaViewModel(context,getArchiveRotas,id) as T
    }
}
