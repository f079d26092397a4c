/*
 * Builds a Volley JSON-object request whose constructor hands the method, URL, body and listeners
 * straight to JsonObjectRequest and stores the rota task and parameter map as private fields.
 * Every send carries only a JSON Content-Type header.
 */
package com.tormelor.rota_management

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

class AsyncTaskRotaJsonRequest//pass url value in JSONRequest
(private val asyncTask: ManualRotaCalenderView.AsyncTaskForRota, private val postParam: HashMap<*, *>, method: Int, url: String?, body: JSONObject?, listener: Response.Listener<JSONObject?>?, errorListener: Response.ErrorListener?) :
    JsonObjectRequest(method, url, body, listener, errorListener) {
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json"
        return headers
    }

    override fun parseNetworkError(volleyError: VolleyError): VolleyError {
        return if (volleyError.networkResponse != null
            && volleyError.networkResponse.data != null
        ) {
            // When the server replied with data, the error is replaced by a blank VolleyError, so
            // the listener gets neither the status code nor the body. Errors with no response pass
            // through unchanged.
            VolleyError("")
        } else volleyError
    }
}
