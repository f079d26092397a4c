/*
 * Error listener for a Volley request: it logs the failure to logcat and VolleyLog, then hides the
 * progress indicator shown through AppUtility.
 */
package com.tormelor.fullmonthview

import android.util.Log

import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.VolleyLog
import com.tormelor.util.AppUtility

internal object ExportErrorListener : Response.ErrorListener {

    override fun onErrorResponse(e: VolleyError) {
        Log.d("response", e.toString())
        VolleyLog.d("response", "Error: " + e.message)
        // Dismissing here keeps the progress indicator from staying on screen after the request
        // fails.
        AppUtility.dismissProgress()
    }
}
