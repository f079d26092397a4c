/*
 * Builds a Volley JSON-object request with a JSON Content-Type header that keeps the server's
 * error body as the error message instead of blanking it. The calendar view and the JSON object
 * are stored as private fields, and the other arguments go to JsonObjectRequest.
 */
package com.tormelor.rota_management

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

class SaveAsJsonRequest(private val view: ManualRotaCalenderView,
                        private val jsonObject: JSONObject,
                        method: Int, url: String?,
                        body: JSONObject?, listener: Response.Listener<JSONObject>?,
                        errorListener: Response.ErrorListener?) :
    JsonObjectRequest(method, url, body, listener, errorListener) {

    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json"
        return headers
    }

    /**
     * The new error's message is the response body. The new error itself has no network response,
     * so its status code is unavailable.
     */
    override fun parseNetworkError(volleyError: VolleyError): VolleyError {
        // The parameter is shadowed by a var so the same name can be reassigned when a body
        // exists.
        var volleyError = volleyError

        if (volleyError.networkResponse != null
            && volleyError.networkResponse.data != null) {
            // The bytes are decoded as UTF-8, so a body of {"message":"x"} becomes exactly that
            // text as the message.
            volleyError = VolleyError(String(volleyError.networkResponse.data))
        }

        return volleyError
    }

}
