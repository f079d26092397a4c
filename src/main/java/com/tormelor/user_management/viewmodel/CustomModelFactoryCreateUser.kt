/*
 * Returns a new CreateUserViewModel from the stored Context and purchase listener for any
 * requested class; the unchecked cast holds only when that class is asked for.
 */
package com.tormelor.user_management.viewmodel

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.android.billingclient.api.PurchasesUpdatedListener

class CustomModelFactoryCreateUser(private val context: Context, private val purchasesUpdatedListener: PurchasesUpdatedListener) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return CreateUserViewModel(context, purchasesUpdatedListener) as T
    }
}
