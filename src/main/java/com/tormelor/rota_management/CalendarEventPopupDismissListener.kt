/*
 * Dialog button listener that closes the calendar event popup on any button press.
 */
package com.tormelor.rota_management

import android.content.DialogInterface

internal object CalendarEventPopupDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
    }
}
