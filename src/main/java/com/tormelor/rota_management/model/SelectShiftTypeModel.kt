package com.tormelor.rota_management.model

/**
 * A row of the shift picker: shiftId is the day_shift number (1, 2 or 3).
 */
class SelectShiftTypeModel(val shiftName: String, val shiftId: Int, var isSelected: Boolean)
