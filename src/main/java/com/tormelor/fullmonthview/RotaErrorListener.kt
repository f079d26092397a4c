/*
 * Error listener that logs a failed Volley request to both logcat and VolleyLog under the tag
 * "response", and does nothing else.
 */
package com.tormelor.fullmonthview

import android.util.Log

import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.VolleyLog

internal object RotaErrorListener : Response.ErrorListener {

    override fun onErrorResponse(e: VolleyError) {
        Log.d("response", e.toString())
        VolleyLog.d("response", "Error: " + e.message)
    }
}
