/*
 * A Volley JsonObjectRequest that hands its method, URL, JSON body and listeners to the base
 * class. It adds a single JSON content type header to each request. It also changes what the error
 * listener receives when the server answers with a body.
 */
package com.tormelor.rota_management

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

class ExportToXlRequest(private val activity: WeeklyCalenderActivity,
                        private val rotaDays: JSONObject,
                        method: Int,
                        url: String?,
                        jsonRequest: JSONObject?,
                        listener: Response.Listener<JSONObject?>?,
                        errorListener: Response.ErrorListener?
) :
    JsonObjectRequest(method, url, jsonRequest, listener, errorListener) {
    /**
     * A new map is built on every call and holds one entry, so no other headers are added here.
     */
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()
        params["Content-Type"] = "application/json"
        return params
    }

    override fun parseNetworkError(volleyError: VolleyError): VolleyError {
        // If a response with a body came back, the error listener gets a new error that carries
        // neither the status code nor the body. Other errors pass through unchanged.
        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
            return VolleyError("")
        }
        return volleyError
    }
}
