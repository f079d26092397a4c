/*
 * Handles a rota response by closing the task's progress dialog and clearing the shared singleton.
 * It then passes the "rotas" object to the calendar view, or shows the server's message when
 * status is not "1".
 */
package com.tormelor.rota_management

import com.android.volley.Response
import com.tormelor.util.Singleton
import org.json.JSONException
import org.json.JSONObject

internal class AsyncTaskRotaResponseListener(private val asyncTask: ManualRotaCalenderView.AsyncTaskForRota) : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {
        try {
            // progressDialog and calendarView must already be set, since !! throws here.
            asyncTask.progressDialog!!.dismiss()
            Singleton.getManagerInstance().ClearSingleton()
            if (response.getString("status") == "1") {
                val jsonResobj = response.getJSONObject("rotas")
                asyncTask.calendarView!!.rotaLogic(jsonResobj)
            } else {
                asyncTask.calendarView!!.onAlert(response.getString("message"))
            }
        } catch (e: JSONException) {
            // A missing key ends here, so the view gets neither rotas nor an alert.
            e.printStackTrace()
        }
    }

}
