/*
 * Dialog button handler that only closes the dialog, whichever button was pressed.
 */
package com.tormelor.rota_management

import android.content.DialogInterface

internal object CalendarEventDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }

}
