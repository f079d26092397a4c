/*
 * Play Services task failure listener; it reads the exception's localized message and nothing
 * more.
 */
package com.tormelor.fullmonthview

import com.google.android.gms.tasks.OnFailureListener

class ShareLinkFailureListener internal constructor() : OnFailureListener {
    override fun onFailure(e: Exception) {
        e.localizedMessage
    }
}
