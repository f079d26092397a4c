package com.tormelor.rota_management

import android.media.MediaScannerConnection
import android.net.Uri

/**
 * A single stateless instance that can be reused for any number of scans.
 */
internal object MediaScanCompletedListener : MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, uri: Uri?) {
        // Nothing to do once the scan has finished
    }

}
