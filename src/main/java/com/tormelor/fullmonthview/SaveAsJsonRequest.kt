/*
 * Volley request that posts and expects a JSON object, keeping a calendar and a body object beside
 * the usual arguments; it sends only a JSON content-type header and turns errors with a response
 * body into a message-bearing error.
 */
package com.tormelor.fullmonthview

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest

import org.json.JSONObject

class SaveAsJsonRequest(
    private val calendar: FullMonthCalendar, private val body: JSONObject,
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
        // With body data, the new error's message is the NetworkResponse's string form and it
        // holds no networkResponse; otherwise the original error passes through.
        return if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
            VolleyError(volleyError.networkResponse.toString())
        } else volleyError
    }
}
