/*
 * Builds a Volley JSON-object request whose constructor hands its network arguments to
 * JsonObjectRequest and keeps the calendar view and the rota JSON privately. It sends only a JSON
 * Content-Type header.
 */
package com.tormelor.rota_management

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

class GetRotasJsonRequest//pass url value in JSONRequest
(private val view: ManualRotaCalenderView, private val rota: JSONObject, method: Int, url: String?, body: JSONObject?, listener: Response.Listener<JSONObject?>?, errorListener: Response.ErrorListener?
) :
    JsonObjectRequest(method, url, body, listener, errorListener) {
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json"
        return headers
    }

    override fun parseNetworkError(volleyError: VolleyError): VolleyError {

        // Errors carrying response data become an empty-message VolleyError, and all others are
        // returned unchanged.
        return if (volleyError.networkResponse != null
            && volleyError.networkResponse.data != null
        ) {
            VolleyError("")
        } else volleyError
    }
}
