/*
 * Failure callback for a Play services task that reads the exception's localized message and
 * discards it.
 */
package com.tormelor.rota_management

import com.google.android.gms.tasks.OnFailureListener

class ShareLinkFailureListener : OnFailureListener {
    override fun onFailure(e: Exception) {
        e.localizedMessage
    }

}
