/*
 * Builds a Volley JSON-object request whose method, URL, body and listeners go straight to
 * JsonObjectRequest, while the calendar view and the rota-day JSON are kept as private fields.
 * Every send carries only a Content-Type: application/json header, and errors that carry a server
 * response are reduced to a blank error.
 */
package com.tormelor.rota_management

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

class ExportToXlJsonRequest//pass url value in JSONRequest
(private val view: ManualRotaCalenderView,
                                                                                 private val rotaDays: JSONObject,
                                                                                 method: Int, url: String?, body: JSONObject?,
                                                                                 listener: Response.Listener<JSONObject?>?,
                                                                                 errorListener: Response.ErrorListener?
) :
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
            // When the server sent data, the error reaching the listener has an empty message and
            // no status code. An error without a response is returned as it is.
            VolleyError("")
        } else volleyError
    }
}
