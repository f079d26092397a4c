/*
 * A Volley JSON request for fetching rotas: the method, URL, body and callbacks go straight to
 * JsonObjectRequest. The overrides set the headers and reshape errors that come with a server
 * body.
 */
package com.tormelor.rota_management

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

class GetRotasApiRequest(
    private val activity: WeeklyCalenderActivity,
    private val rota: JSONObject,
    method: Int,
    url: String?,
    jsonRequest: JSONObject?,
    listener: Response.Listener<JSONObject?>?,
    errorListener: Response.ErrorListener?
) :
    JsonObjectRequest(method, url, jsonRequest, listener, errorListener) {
    /**
     * The only header sent from here is the JSON content type, in a map created fresh on each
     * call.
     */
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()
        params["Content-Type"] = "application/json"
        return params
    }

    override fun parseNetworkError(volleyError: VolleyError): VolleyError {
        // A server reply with a body is swapped for a bare error without its status or data.
        // Errors with no response body keep their original type and details.
        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
            return VolleyError("")
        }
        return volleyError
    }
}
