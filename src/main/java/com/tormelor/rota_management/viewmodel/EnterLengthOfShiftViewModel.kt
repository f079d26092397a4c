/*
 * Handles picking the end time of a rota's last shift and posting a new rota to the server.
 * onClickRotaLastShiftEndTIme shows a time picker and turns the pick into a 12-hour "hh:mm AM/PM"
 * string. It stores that string in eTime and publishes it through lastShiftEndTime. Insert_Rota
 * reads the rota's details from Singleton.managerInstance and posts them as JSON with Volley. It
 * then writes the returned rota id and worker ids back to Singleton, and the rota id to Paper
 * storage.
 */
package com.tormelor.rota_management.viewmodel

import android.app.ProgressDialog
import android.app.TimePickerDialog
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.TimePicker

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.VolleyLog
import com.github.thunder413.datetimeutils.DateTimeUtils
import com.tormelor.AppController
import com.tormelor.R
import com.tormelor.rota_management.model.RandomWorkerID
import com.tormelor.util.Singleton
import com.tormelor.util.UserSession

import io.paperdb.Paper

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * StartDate, EndDate, RotaName and RotaType are kept as properties, but Insert_Rota takes the
 * matching values from Singleton.managerInstance instead.
 */
class EnterLengthOfShiftViewModel(val context: Context, val StartDate: Long, val EndDate: Long, val RotaName: String, val RotaType: Int) : ViewModel() {
    var Rotaid: Int = 0
    internal var eTime: String? = null
    private var endTimehour: Int = 0
    private var endTimeMinute: Int = 0
    private var mTimePicker: TimePickerDialog? = null
    var lastShiftEndTime: MutableLiveData<String> = MutableLiveData()
    /**
     * The property already generates a JVM getter named getLastShiftEndTime, so this explicit
     * getter needs a different JVM name to avoid a signature clash.
     */
    @JvmName("lastShiftEndTimeOf") fun getLastShiftEndTime() = lastShiftEndTime
    fun getETime() = eTime
    fun setETime(eTime: String?) { this.eTime = eTime }
    /**
     * Read once at construction from the session's user details; a missing id entry becomes the
     * text "null" through toString.
     */
    var id: String = UserSession(context).getUserDetails().get("id").toString()

    private val Insert_Rota_Api = "https://203.0.113.10/web_service_live/Rota_Insert"
    /**
     * workers and randomWorkerIDS are fields that are never cleared here, so each Insert_Rota call
     * appends to whatever earlier calls added.
     */
    private val workers = JSONArray()

    /**
     * Color resource ids, sent as plain integers in each worker's "color" field; the array has
     * fifteen entries, with dark_blue both first and last.
     */
    internal var backgroud_colors = intArrayOf(R.color.dark_blue, R.color.shining_green, R.color.yellow, R.color.orange, R.color.pink, R.color.golden, R.color.blue_shade_2, R.color.dark_pink, R.color.blue, R.color.brown, R.color.colorPrimary, R.color.dark_green, R.color.peach, R.color.red, R.color.dark_blue)
    private val randomWorkerIDS = java.util.ArrayList<RandomWorkerID>()


    fun onClickRotaLastShiftEndTIme(view: View) {
        val mcurrentTime = Calendar.getInstance()
        // Resetting these makes the picker open at 00:00 each time rather than at the previous
        // choice; the false argument below selects 12-hour display.
        endTimehour = 0
        endTimeMinute = 0
        mcurrentTime.timeZone = TimeZone.getTimeZone("UTC")
        mTimePicker = TimePickerDialog(context, object : TimePickerDialog.OnTimeSetListener {
            override fun onTimeSet(timePicker: TimePicker, selectedHour: Int, selectedMinute: Int) {

                endTimehour = selectedHour
                endTimeMinute = selectedMinute

                // Converts the 24-hour pick to 12-hour form: 13:05 becomes 01:05 PM, 0:30 becomes
                // 12:30 AM, 12:15 stays 12:15 PM, and 9:00 becomes 09:00 AM.
                var am_pm = "AM"
                if (endTimehour > 12) {
                    endTimehour -= 12
                    am_pm = "PM"
                } else if (endTimehour == 0) {
                    endTimehour += 12
                } else if (endTimehour == 12)
                    am_pm = "PM"
                else
                    am_pm = "AM"


                // Zero-pads both parts, so the text has the same two-digit shape that the "hh:mm
                // a" format in Insert_Rota produces.
                val hour = if (endTimehour < 10) "0$endTimehour" else endTimehour.toString()
                val min = if (endTimeMinute < 10) "0$endTimeMinute" else endTimeMinute.toString()

                val currentDateString = "$hour:$min $am_pm"
                eTime = currentDateString
                lastShiftEndTime.value = eTime
            }
        }, endTimehour, endTimeMinute, false)
        // Cancelling posts the string "MM" instead of a time, so observers must handle that value
        // as well as a real time.
        mTimePicker!!.setOnCancelListener { lastShiftEndTime.value = "MM" }
        mTimePicker!!.show()

    }

    private fun Insert_Rota() {

        val mStartDate = DateTimeUtils.formatDate(Singleton.managerInstance.getmRotaStartDate())
        val mEndDate = DateTimeUtils.formatDate(Singleton.managerInstance.getmRotaEndDate())
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val timeFormat = SimpleDateFormat("hh:mm a")
        // The dialog is shown before the request is queued and is closed in both the success and
        // the error listeners.
        val pDialog = ProgressDialog(context)
        pDialog.setMessage("Loading...")
        pDialog.show()
        val js = JSONObject()
        var obj = JSONObject()
        for (i in 0..Singleton.managerInstance.workerList.size - 1) {
            try {
                obj = JSONObject()
                obj.put("name", Singleton.managerInstance.workerList.get(i))

                // Colors cycle through only the first 14 entries: the fifteenth worker (i = 14)
                // takes index 0, the same dark_blue as the first.
                val mIndex = i % 14
                obj.put("color", backgroud_colors[mIndex])
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // A new obj is made on each pass, so if a put fails, the partly filled object is still
            // appended.
            workers.put(obj)
        }
        try {
            js.put("type", Singleton.managerInstance.rotaType)
            js.put("rota_name", Singleton.managerInstance.rotaName)
            js.put("start_date", simpleDateFormat.format(mStartDate))
            js.put("start_time", timeFormat.format(mStartDate))
            js.put("end_date", simpleDateFormat.format(mEndDate))
            js.put("workers", workers)
            js.put("shifts", Singleton.managerInstance.getmShiftDuration())
            js.put("wps", Singleton.managerInstance.getmNumberOfWorkerPerShift())
            js.put("user_id", id)
            Log.d("insert-rota", js.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Make request for JSONObject
        val jsonObjReq = object : JsonObjectRequest(Request.Method.POST, Insert_Rota_Api, js, Response.Listener { response ->
            Log.d("response", response.toString())

            pDialog.dismiss()
            try {
                //Save Rota Id into Singleton
                var mRotaId = response.optInt("rota_id")
                // rota_id is read with optInt, so a missing id becomes 0 and is still saved to
                // Singleton and under recentRotaId.
                Singleton.managerInstance.setRotaId(mRotaId)

                //save recent rota id into DB
                Paper.book().write("recentRotaId", mRotaId)
                // getJSONArray throws if workers_details is missing; the catch then skips the loop
                // and setWorkerIdList, while the rota id stays saved.
                val mJsonArrayWorkerDetails = response.getJSONArray("workers_details")

                val size = mJsonArrayWorkerDetails.length()
                for (i in 0..size - 1) {
                    val idbean = RandomWorkerID()
                    val object_ = mJsonArrayWorkerDetails.getJSONObject(i)
                    idbean.id = object_.optInt("worker_id")
                    idbean.name = object_.optString("worker_name")
                    randomWorkerIDS.add(idbean)
                    pDialog.hide()
                }
                Singleton.managerInstance.setWorkerIdList(randomWorkerIDS)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }, Response.ErrorListener { error ->
            Log.d("response", error.toString())

            VolleyLog.d("response", "Error: " + error.message)
            pDialog.hide()
        }) {

            /**
             * Passing some request headers
             */
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/json"
                return headers
            }

            override fun parseNetworkError(volleyError: VolleyError): VolleyError {
                // When the server sent a response body, the error is replaced by one with an empty
                // message, so the error listener logs only "Error: " for it.
                return if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    VolleyError("")
                } else {
                    volleyError
                }
            }


        }

// Adding request to request queue
        AppController.managerInstance.addToRequestQueue(jsonObjReq)
    }


}
