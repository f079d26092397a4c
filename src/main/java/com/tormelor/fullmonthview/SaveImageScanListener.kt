/*
 * Media scanner callback that receives the scanned path and uri and takes no action on them.
 */
package com.tormelor.fullmonthview

import android.media.MediaScannerConnection
import android.net.Uri

internal object SaveImageScanListener : MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, uri: Uri?) {
    }
}
