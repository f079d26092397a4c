package com.tormelor.rota_management.viewmodel

import androidx.lifecycle.ViewModel

/**
 * View model of the shift-type screen; the screen keeps its state itself.
 */
class ShiftTypeViewModel : ViewModel()
