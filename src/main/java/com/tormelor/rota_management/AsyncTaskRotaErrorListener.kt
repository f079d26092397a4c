/*
 * Handles a failed Volley request by writing the error and its message to the debug logs, and does
 * nothing else.
 */
package com.tormelor.rota_management

import android.util.Log
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.VolleyLog

internal object AsyncTaskRotaErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        Log.d("response",error.toString())
        VolleyLog.d("response", "Error: " + error?.message)
    }

}
