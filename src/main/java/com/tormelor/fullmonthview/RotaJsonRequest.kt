/*
 * Volley request that posts and expects a JSON object, keeping the rota AsyncTaskForRota, an API
 * string and a parameter map beside the usual arguments; it sends only a JSON content-type header
 * and rewrites errors that carry a response body.
 */
package com.tormelor.fullmonthview

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest

import org.json.JSONObject

class RotaJsonRequest(
    private val task: FullMonthCalendar.AsyncTaskForRota,
    private val fullMonthApi: String, private val postParam: HashMap<*, *>?,
    method: Int, url: String, jsonRequest: JSONObject,
    listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener?
) : JsonObjectRequest(method, url, jsonRequest, listener, errorListener) {

    /**
     * Replaces Volley's default headers with this single Content-Type entry.
     */
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json"
        return headers
    }

    override fun parseNetworkError(volleyError: VolleyError): VolleyError {
        // An error with body data becomes a new VolleyError without a networkResponse; any other
        // error passes through as is.
        return if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
            VolleyError("")
        } else volleyError
    }
}
