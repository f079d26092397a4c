/*
 * A ViewModel that only keeps the Context it is given and adds nothing else.
 */
package com.tormelor.rota_management.viewmodel

import android.content.Context

import androidx.lifecycle.ViewModel

class WorkerMustViewModel(val context:Context):ViewModel() {

}
