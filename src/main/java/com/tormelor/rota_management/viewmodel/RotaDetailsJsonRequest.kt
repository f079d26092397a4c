package com.tormelor.rota_management.viewmodel

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

internal class RotaDetailsJsonRequest

/**
 * Creates a new request.
 * @param method The HTTP method to use
 * @param url URL to fetch the JSON at
 * @param listener Listener to receive the JSON response
 * @param errorListener Error listener
 */
    (
    method: Int,
    url: String,
    jsonRequest: JSONObject,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener,
    private val model: WeekViewModel,
    private val fullMonthApi: String,
    private val postParam: HashMap<*, *>

) : JsonObjectRequest(method, url, jsonRequest, listener, errorListener) {
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        val headers: MutableMap<String, String> = HashMap()
        headers["Content-Type"] = "application/json"

        return headers
    }

    override fun parseNetworkError(volleyError: VolleyError): VolleyError {
        var volleyError = volleyError
        if ((volleyError.networkResponse != null) &&
            (volleyError.networkResponse.data != null)
        ) {
            volleyError = VolleyError("")
        }
        return volleyError

    }


}
