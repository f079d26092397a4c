package com.tormelor.rota_management

import android.util.Log
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.VolleyLog
import com.tormelor.util.AppUtility

/**
 * Handles a failed export request by logging the error and its message, then hiding the progress
 * indicator through AppUtility.
 */
internal object ExportToXlErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        Log.d("response",error.toString())
        VolleyLog.d("response", "Error: " + error?.message)
        AppUtility.dismissProgress();
    }

}
