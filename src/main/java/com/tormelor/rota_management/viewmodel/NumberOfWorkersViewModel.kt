/*
 * Declares a view model that keeps only the given Context and has no other members.
 */
package com.tormelor.rota_management.viewmodel

import android.content.Context

import androidx.lifecycle.ViewModel

class NumberOfWorkersViewModel(val context: Context) : ViewModel() {

}
