/*
 * Returns a new ForgotPwdViewModel with the stored Context for any requested class; callers must
 * request that class for the cast to hold.
 */
package com.tormelor.user_management.viewmodel

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CustomModelFactoryForGotPwd(private val context: Context) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ForgotPwdViewModel(context) as T
    }
}
