/*
 * Failure callback for a Play services task that reads the exception's message.
 */
package com.tormelor.rota_management

import com.google.android.gms.tasks.OnFailureListener

class ShareShortDynamicLinkFailureListener : OnFailureListener {
    override fun onFailure(e: Exception) {
        e.localizedMessage
    }

}
