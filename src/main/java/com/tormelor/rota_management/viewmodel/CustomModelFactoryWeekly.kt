/*
 * Returns a WeekViewModel built from the stored context and OnGetRotas callback for any requested
 * class, with an unchecked cast to T.
 */
package com.tormelor.rota_management.viewmodel

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.tormelor.rota_management.WeeklyCalenderActivity

class CustomModelFactoryWeekly(private val context: Context, private val getOnGetRotas: WeeklyCalenderActivity.OnGetRotas) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        return (WeekViewModel(context, getOnGetRotas) as T)

    }
}
