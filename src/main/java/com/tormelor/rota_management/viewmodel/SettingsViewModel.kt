/*
 * Keeps a context for the settings screen; it adds no state or behaviour.
 */
package com.tormelor.rota_management.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel

class SettingsViewModel(
    val contex: Context,
) : ViewModel() {
}
