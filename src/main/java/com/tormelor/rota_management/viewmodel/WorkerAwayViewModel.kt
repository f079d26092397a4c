/*
 * Builds a rotating shift schedule and posts workers' away and must periods to a web service.
 * setUpVariables pulls the rota's start, end and shift settings from Singleton.managerInstance,
 * then starts AsyncTaskForRota. That task runs WeekViewRota off the main thread, which cuts the
 * span into back-to-back shifts and hands workers out round-robin. saveAs asks the server to copy
 * a rota under a new name; only after that call succeeds does it open the month calendar and send
 * the away and must lists through Away_Must_Insert. The scheduling cursor lives in fields:
 * current_employee and the event counter i are never reset, so a later pass continues from where
 * the last one stopped.
 */
package com.tormelor.rota_management.viewmodel

import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.util.Log
import android.widget.Button

import androidx.lifecycle.ViewModel

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.VolleyLog
import com.android.volley.toolbox.JsonObjectRequest
import com.github.thunder413.datetimeutils.DateTimeUtils
import com.tormelor.Adapter.ApiAwayDates
import com.tormelor.AppController
import com.tormelor.R
import com.tormelor.fullmonthview.FullMonthCalendar
import com.tormelor.util.Singleton
import com.tormelor.weekview.WeekViewEvent

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class WorkerAwayViewModel(val context:Context,val jsonRota:String,val RotaName:String):ViewModel(){


    /**
     * Epoch milliseconds of the rota start. WeekViewRota uses it as a moving cursor and leaves it
     * past EndDate, so setUpVariables must reload it before another pass.
     */
    var StartDate: Long = 0
    private var apiAwayDates:ApiAwayDates?=null
    var EndDate: Long = 0
    var RotaType: Int = 0
    private var shiftDuration: Int = 0
    private val SEPARATOR = ","
    private var event: WeekViewEvent? = null
    var data = JSONArray()
    var strList: List<String> = ArrayList()
    private var next: Button? = null
    var events: ArrayList<WeekViewEvent> = ArrayList()
    /**
     * Holds the events of the shift being built. Its size is capped at the per-shift worker count,
     * and it is copied into events and cleared once per shift.
     */
    var tempEmp: ArrayList<WeekViewEvent> = ArrayList()
    private var tempBool = false
    var mustdate: List<WeekViewEvent> = ArrayList()
    private var NumberOfWorkers: String? = null
    private var ShiftDuration: String? = null
    /**
     * Index into Singleton.managerInstance.workerList of the next worker to assign. It wraps to 0
     * after the last worker and is kept across shifts and passes.
     */
    private var current_employee = 0
    private var date: Date? = null
    private var end: Date? = null
    private var date1: DatePickerDialog.OnDateSetListener? = null
    var myDay: Int = 0
    var myYear: Int = 0
    var myMonth: Int = 0

    /**
     * Colour resources chosen by current_employee % 14, so only the first 14 entries are reached
     * and worker 14 shares the colour of worker 0.
     */
    internal var backgroud_colors = intArrayOf(R.color.dark_blue, R.color.shining_green, R.color.yellow, R.color.orange, R.color.pink, R.color.golden, R.color.blue_shade_2, R.color.dark_pink, R.color.blue, R.color.brown, R.color.colorPrimary, R.color.dark_green, R.color.peach, R.color.red, R.color.dark_blue)

    internal var map: Map<String, WeekViewEvent> = HashMap()
    /**
     * Id given to every event of one shift. It starts at 1 and rises by one per shift, so all
     * events of the same shift share an id.
     */
    private var i = 1


    private val Away_Must_api = "https://203.0.113.10/web_service_live/Away_Must_Insert"
    private var away_dates = JSONArray()
    private var must_dates = JSONArray()
    private val WeekEndList = ArrayList<WeekViewEvent>()
    private val WorkerList = ArrayList<String>()
    private val tempStringNames = ArrayList<String>()
    private val insertRotaDuplicate = "https://203.0.113.10/web_service_live//Rota_Insert_Duplicate_Name"

    private val fullmonth = ArrayList<String>()

    var Sunday = ArrayList<String>()
    var Monday = ArrayList<String>()
    var Tuesday = ArrayList<String>()
    var Wednesday = ArrayList<String>()
    var Thursday = ArrayList<String>()
    var Friday = ArrayList<String>()
    var Saturday = ArrayList<String>()
    var integers = ArrayList<Int>()


    /**
     * Must run before the scheduling task, because WeekViewRota walks the StartDate field up to
     * EndDate and needs both loaded.
     */
    private fun setUpVariables(){

        StartDate = Singleton.managerInstance.getmRotaStartDate()
        EndDate = Singleton.managerInstance.getmRotaEndDate()
        RotaType = Singleton.managerInstance.rotaType
        date = DateTimeUtils.formatDate(StartDate)
        end = DateTimeUtils.formatDate(EndDate)
        shiftDuration = Singleton.managerInstance.getmShiftDuration()

        // WeekViewRota runs on the task's background thread, so the fields it writes are changed
        // off the main thread.
        AsyncTaskForRota().execute()
    }





    /**
     * Sends each away and must period held by Singleton.managerInstance under its rotaId, each as
     * worker_id plus from_date and to_date.
     */
    private fun Away_Must_Insert() {
        // each save sends the current lists afresh
        away_dates = JSONArray()
        must_dates = JSONArray()

        val awaylist_obj = Singleton.managerInstance.jsonWorkerAwayModels
        var away_obj: JSONObject



        // A null or empty away list still sends the request, with an empty away_dates array.
        if (awaylist_obj != null && awaylist_obj.isNotEmpty()) {
            awaylist_obj.forEach { apiAwayWorkerModel ->
                try {

                    away_obj = JSONObject()

                    // only the first worker with a matching name is used
                    for (workerId in Singleton.managerInstance.workerIdList!!) {
                        // Names match case-sensitively. A model whose name matches no worker in
                        // workerIdList adds no entry at all.
                        if (workerId.name.equals(apiAwayWorkerModel.name, false)) {

                            away_obj.put("worker_id", workerId.id)

                            // Only the day is kept in the default time zone, so the time of day of
                            // each period's start and end is dropped.
                            val formatter = SimpleDateFormat("yyyy-MM-dd")

                            away_obj.put("from_date",formatter.format(apiAwayWorkerModel.startDate))
                            away_obj.put("to_date", formatter.format(apiAwayWorkerModel.endDate))
                            away_dates.put(away_obj)
                            break
                        }
                    }


                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }


        val mustlist_obj = Singleton.managerInstance.jsonWorkerMustModels
        var must_obj: JSONObject


        if (mustlist_obj!=null && mustlist_obj.isNotEmpty()) {
            mustlist_obj.forEach { apiMustWorkerModel ->

                must_obj = JSONObject()

                try {

                    // Each must period gets a fresh object, so no two entries share fields.
                    val must_obj = JSONObject()

                    for (workerId in Singleton.managerInstance.workerIdList!!) {
                        if (workerId.name.equals(apiMustWorkerModel.name, false)) {

                            must_obj.put("worker_id", workerId.id)

                            val formatter = SimpleDateFormat("yyyy-MM-dd")

                            must_obj.put("from_date",formatter.format(apiMustWorkerModel.startDate))
                            must_obj.put("to_date", formatter.format(apiMustWorkerModel.endDate))
                            must_dates.put(must_obj)
                            break
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        }



        // A JSONException here only prints a stack trace, and the request is still sent with
        // whatever was put.
        val parameters = JSONObject()
        try {

            parameters.put("rota_id", Singleton.managerInstance.rotaId)
            parameters.put("away_dates", away_dates)
            parameters.put("must_dates", must_dates)

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val jsonObjReq1 = object : JsonObjectRequest(Method.POST,
                Away_Must_api, parameters,
                Response.Listener { response ->
                    try {
                        // A reply without a status object only prints a stack trace; no retry or
                        // user message follows.
                        val jsonObject1 = response.getJSONObject("status")

                    } catch (e: JSONException) {
                        e.printStackTrace()

                    }
                },
                Response.ErrorListener { error ->
                    Log.d("response", error.toString())
                    VolleyLog.d("response", "Error: " + error.message)
                }) {

            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/json"
                return headers
            }

            override fun parseNetworkError(volleyError: VolleyError): VolleyError {
                return if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    // server replied with a body: hand on an empty error instead
                    VolleyError("")
                } else volleyError
            }

        }

        AppController.managerInstance.addToRequestQueue(jsonObjReq1)

    }

    /**
     * Splits StartDate to EndDate into consecutive shifts of getmShiftDuration() hours. The shift
     * duration must be above zero, or StartDate never advances and the loop never ends.
     */
    private fun WeekViewRota() {

        Sunday.clear()
        Monday.clear()
        Tuesday.clear()
        Thursday.clear()
        Wednesday.clear()
        Friday.clear()
        Saturday.clear()

        val userTimeZone = TimeZone.getDefault()

        val startDate = Calendar.getInstance()
        startDate.timeZone = userTimeZone

        // one shift per step, workers assigned in turn
        while(StartDate<=EndDate){

            val startDateForHour = Calendar.getInstance(userTimeZone)
            val endDateForHour = Calendar.getInstance(userTimeZone)


            startDateForHour.timeInMillis = StartDate
            endDateForHour.timeInMillis = StartDate

            // Calendar.HOUR adds whole hours; for example, an 08:00 start with an 8-hour duration
            // ends at 16:00, which becomes the next shift's start.
            endDateForHour.add(Calendar.HOUR, Singleton.managerInstance.getmShiftDuration())


            // With three workers and two per shift, the first shift takes workers 0 and 1, the
            // second takes 2 and 0, and the third takes 1 and 2.
            for (i in 0 until Singleton.managerInstance.getmNumberOfWorkerPerShift()) {
                event = WeekViewEvent(this.i.toLong(), Singleton.managerInstance.workerList?.get(current_employee)!!, "", startDateForHour, endDateForHour)
                event!!.color = context.resources.getColor(backgroud_colors[current_employee % 14])

                // The size check stops filling once the shift already holds the per-shift count of
                // events.
                if (tempEmp.size < Singleton.managerInstance.getmNumberOfWorkerPerShift()) {

                    tempEmp.add(event!!)

                    // Wraps the cursor so the worker list is walked round-robin across shifts.
                    if (current_employee == Singleton.managerInstance.workerList?.size!! - 1) {
                        current_employee = 0
                    } else {
                        current_employee++
                    }

                } else {
                    break
                }

            }


            WorkerList.addAll(tempStringNames)
            events.addAll(tempEmp)
            tempEmp.clear()
            WeekEndList.clear()

            // Moves the cursor to this shift's end. The loop stops only once the cursor passes
            // EndDate, so the last shift may start exactly at EndDate and run beyond it.
            StartDate = endDateForHour.time.time
            i++
        }

        events.clear()




    }



    /**
     * Asks the server to copy rota rotaId under rotaName, with a progress dialog shown until the
     * reply or error arrives.
     */
    fun saveAs(rotaId:String,rotaName:String){

        val progressDialog = ProgressDialog(context)
        progressDialog.setMessage("Loading...")
        progressDialog.show()

        val parameters = JSONObject()
        try {

            parameters.put("rota_id", rotaId)
            parameters.put("new_rota_name", rotaName)
            Log.d("insert-rota", parameters.toString())

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val jsonObjReq4 = object : JsonObjectRequest(Method.POST,
                insertRotaDuplicate, parameters,
                Response.Listener { response ->

                    progressDialog.dismiss()



                    // The extra carries the constructor's RotaName, not the rotaName argument, and
                    // the activity starts before the away and must dates are sent.
                    context.startActivity(Intent(context, FullMonthCalendar::class.java)
                            .putExtra("RotaName", RotaName))


                    // Posts the away and must dates under Singleton.managerInstance.rotaId rather
                    // than the rotaId passed in, and only after the copy has succeeded.
                    this.Away_Must_Insert()

                },
                Response.ErrorListener { error ->
                    Log.d("response", error.toString())
                    VolleyLog.d("response", "Error: " + error.message)

                    progressDialog.dismiss()
                }) {

            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/json"
                return headers
            }

            override fun parseNetworkError(volleyError: VolleyError): VolleyError {
                return if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    // server replied with a body: hand on an empty error instead
                    VolleyError("")
                } else volleyError
            }

        }

        AppController.managerInstance.addToRequestQueue(jsonObjReq4)

    }


    /**
     * Runs WeekViewRota on a background thread; onPostExecute then dismisses the task's progress
     * dialog on the main thread.
     */
    inner class AsyncTaskForRota : AsyncTask<Void, Void, Void>() {

        internal var progressDialog = ProgressDialog(context)

        override fun onPreExecute() {
            super.onPreExecute()


        }

        override fun doInBackground(vararg arg0: Void): Void? {

            WeekViewRota()

            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            progressDialog.dismiss()

        }

        override fun onCancelled() {
            super.onCancelled()
        }

    }




}
