/*
 * A Volley JSON request for the save-as call that sends a JSON content type header. When the
 * server replies with a body, the error listener gets that body as the message text.
 */
package com.tormelor.rota_management

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

class SaveAsRequest(private val activity: WeeklyCalenderActivity,
                    private val jsonObject: JSONObject,
                    method: Int,
                    url: String?,
                    jsonRequest: JSONObject?,
                    listener: Response.Listener<JSONObject?>?,
                    errorListener: Response.ErrorListener?
) :
    JsonObjectRequest(method, url, jsonRequest, listener, errorListener) {
    /**
     * Each call builds a fresh map with one header, so the base class's headers are replaced
     * rather than merged.
     */
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        val headers: MutableMap<String, String> = HashMap()
        headers["Content-Type"] = "application/json"
        return headers
    }

    /**
     * Unlike the other requests, a server error keeps text: its message is the response body.
     */
    override fun parseNetworkError(volleyError: VolleyError): VolleyError {
        // The body bytes are decoded with the platform default charset, which is UTF-8 on Android.
        // The new error keeps only this text, not the status code.
        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
            return VolleyError(String(volleyError.networkResponse.data))
        }
        return volleyError
    }
}
