package com.tormelor

import com.tormelor.rota_management.model.ReminderModel

/**
 * What the reminder list tells its screen when a worker's reminder switch changes.
 */
interface OnsetReminder {
    fun setPosition(position: Int)

    fun showBottomSheet()

    fun setReminders(model: ReminderModel)

    fun onCancelReminders(model: ReminderModel)
}
