/*
 * Dialog button listener that closes the dialog, whichever button was pressed.
 */
package com.tormelor.fullmonthview

import android.content.DialogInterface

internal object EventPopupDismissListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
    }
}
