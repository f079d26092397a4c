/*
 * Handles the rota request's reply: it closes the task's progress dialog and clears the Singleton
 * manager, then routes the result. A status of "1" sends the "rotas" object to the calendar's
 * rotaLogic; any other status shows the "message" through onAlert.
 */
package com.tormelor.fullmonthview

import com.android.volley.Response
import com.tormelor.util.Singleton

import org.json.JSONException
import org.json.JSONObject

internal class RotaResponseListener<T>(private val task: FullMonthCalendar.AsyncTaskForRota) : Response.Listener<JSONObject> {

    override fun onResponse(response: JSONObject) {
        try {
            // Dismissing and clearing come before the status check, so both happen on success and
            // failure alike.
            task.progressDialog.dismiss()
            Singleton.getManagerInstance().ClearSingleton()
            if (response.getString("status").equals("1")) {
                val rotas = response.getJSONObject("rotas")
                task.calendar.rotaLogic(rotas)
            } else {
                task.calendar.onAlert(response.getString("message"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }
}
