/*
 * Media scanner completion callback whose handler takes no action.
 */
package com.tormelor.rota_management

import android.media.MediaScannerConnection
import android.net.Uri

internal object SaveImageScanListener : MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, uri: Uri?) {

    }
}
