/*
 * Dialog button listener that dismisses the alert whichever button is clicked.
 */
package com.tormelor.rota_management

import android.content.DialogInterface

internal object OnAlertDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
    }

}
