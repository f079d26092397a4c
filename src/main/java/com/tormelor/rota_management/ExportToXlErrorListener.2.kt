package com.tormelor.rota_management

import com.android.volley.Response
import com.android.volley.VolleyError
import com.tormelor.util.AppUtility

/**
 * A shared object. Any export failure only dismisses the progress indicator.
 */
internal object ExportToXlErrorListener : Response.ErrorListener {
    override fun onErrorResponse(e: VolleyError?) {
        AppUtility.dismissProgress()
    }
}
