/*
 * Lets the user pick a shift length of 24, 12 or 8 hours, then creates a rota on the server or
 * fully re-saves an existing one, using setup data held in the shared Singleton manager. onCreate
 * fills the spinner and wires the Next button. Insert_Rota builds a JSON body from the manager's
 * dates, type, name and worker list and posts it with Volley. The reply supplies the rota id and
 * the server's worker ids, which are written back into the manager. A new rota then opens a
 * quick-edit screen at once, while a full edit first posts must-work dates through awayMustInsert,
 * which reads those ids, and navigates only after that second reply.
 */
package com.tormelor.rota_management

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.github.thunder413.datetimeutils.DateTimeUtils
import com.tormelor.AppController
import com.tormelor.R
import com.tormelor.databinding.ActivityShiftTypeBinding
import com.tormelor.rota_management.model.RandomWorkerID
import com.tormelor.rota_management.viewmodel.ShiftTypeViewModel
import com.tormelor.util.AppUtility
import com.tormelor.util.Singleton
import com.tormelor.util.UserSession

import io.paperdb.Paper

import java.text.SimpleDateFormat
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ShiftTypeActivity : AppCompatActivity() {

    /**
     * Set when Next starts a submission, so repeated taps don't post twice. It is cleared on the
     * placeholder check and on each request's success and error paths.
     */
    var isNextCliked = false
    /**
     * Label of the current spinner choice. "Hours" is the placeholder that blocks submission; any
     * other value is parsed as an integer in Insert_Rota.
     */
    var length_of_each_shift:String = ""
    private val Insert_Rota_Api= "https://203.0.113.10/web_service_live/Rota_Insert"
    private val Away_Must_api = "https://203.0.113.10/web_service_live/Manual_Rota_Worker"
    /**
     * Rebuilt on every submission, with one name/color object per worker.
     */
    private var workers = JSONArray()
    /**
     * Worker colours are picked by list index modulo 14, so the worker at index 14 wraps back to
     * index 0.
     */
    internal var backgroud_colors = intArrayOf(R.color.dark_blue, R.color.shining_green, R.color.yellow, R.color.orange, R.color.pink, R.color.golden, R.color.blue_shade_2, R.color.dark_pink, R.color.blue, R.color.brown, R.color.colorPrimary, R.color.dark_green, R.color.peach, R.color.red, R.color.dark_blue)
    /**
     * Filled from the server's workers_details reply and handed to the manager as its
     * workerIdList.
     */
    private val randomWorkerIDS = ArrayList<RandomWorkerID>()
    /**
     * Spinner entries; index 0 is the placeholder label.
     */
    private val NoofHours = ArrayList<String>()
    lateinit var binding : ActivityShiftTypeBinding
    lateinit var viewModel :ShiftTypeViewModel
    /**
     * Read from the launching intent. When true, the existing rota is re-saved under the manager's
     * rotaId, and the must-dates request runs before navigating.
     */
    var IsFullEditRota = false
    var id:String? =null
    /**
     * Passed through unchanged to whichever quick-edit screen opens next.
     */
    var RotaName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this@ShiftTypeActivity, R.layout.activity_shift_type)

        // Fills the spinner list before the adapter below is built on it.
        CreateIntegers()
        IsFullEditRota =  intent.getBooleanExtra("IsFullEditRota", false)
        RotaName =  intent.getStringExtra("RotaName")!!
        val userSession = UserSession(this)
        val user = userSession.userDetails
        AppUtility.showBannerId(binding.adViewRotaActivity, this@ShiftTypeActivity)
        // The session user's id, sent as user_id with the rota.
        id = user["id"].toString()
        binding.lifecycleOwner=this

        val Adapter = ArrayAdapter(this@ShiftTypeActivity, android.R.layout.simple_spinner_item, NoofHours)
        Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.etLengthOfEachShift.setAdapter(Adapter)


        // Pre-selects the duration already stored in the manager; for example, 12 matches the
        // label "12" at position 2.
        if(IsFullEditRota){
            val spinnerPosition = Adapter.getPosition(Singleton.getManagerInstance().getmShiftDuration().toString()+"")
            binding.etLengthOfEachShift.setSelection(spinnerPosition)
        }

        try {
            // Keeps length_of_each_shift in step with the spinner. When nothing is selected it
            // falls back to the placeholder, so Next refuses to submit.
            binding.etLengthOfEachShift.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {
                    length_of_each_shift = binding.etLengthOfEachShift.selectedItem.toString()
                }

                override fun onNothingSelected(adapterView: AdapterView<*>) {
                    length_of_each_shift = "Hours"

                }


            })
        }catch (e:Exception){}

        binding.bLengthOfEachShift.setOnClickListener {
            // Ignores taps while a submission is pending. The flag is released here for the
            // placeholder case, otherwise by the request callbacks.
            if (!isNextCliked) {
                isNextCliked = true
                if (length_of_each_shift =="Hours") {
                    Toast.makeText(applicationContext, "Please Select Length of shift?", Toast.LENGTH_SHORT).show()
                    isNextCliked = false
                } else
                    Insert_Rota()

            }
        }

        binding.backButton.setOnClickListener {
            finish()
        }

    }

    /**
     * Builds the spinner labels: the placeholder followed by the three supported durations in
     * hours.
     */
    private fun CreateIntegers() {
        NoofHours.add("Hours")
        NoofHours.add("24")
        NoofHours.add("12")
        NoofHours.add("8")
    }


    /**
     * Posts the rota to the insert endpoint. The duration is parsed from the spinner label and
     * stored in the manager first, because the body and the later navigation both read it back
     * from there. Workers per shift in the body is fixed at 1. On success, the reply's rota id and
     * worker ids replace the manager's values. Then either a quick-edit screen opens for a new
     * rota, or awayMustInsert runs for a full edit.
     */
    private fun Insert_Rota() {

        AppUtility.showProgress(this@ShiftTypeActivity)
        val userSession = UserSession(this@ShiftTypeActivity)

        val mRotaStartDate = DateTimeUtils.formatDate(Singleton.getManagerInstance().getmRotaStartDate())
        val mRotaEndDate = DateTimeUtils.formatDate(Singleton.getManagerInstance().getmRotaEndDate())

        Singleton.getManagerInstance().setmNumberOfWorkerPerShift(Integer.parseInt("1"))
        Singleton.getManagerInstance().setmShiftDuration(Integer.parseInt(length_of_each_shift))

        // Each date is split into a date field (yyyy-MM-dd) and a separate time field on a 12-hour
        // clock (hh:mm a, e.g. 09:30 PM).
        val fromServer = SimpleDateFormat("yyyy-MM-dd")
        val fmt = SimpleDateFormat("hh:mm a")
        val insertRotaJson = JSONObject()
        var worker = JSONObject()
        workers = JSONArray()

        // In full edit, workers are sent last to first, but the colour still uses index i. Each
        // worker therefore keeps the colour of its list position; with 3 workers, the third is
        // sent first and carries colour index 2.
        if(IsFullEditRota){
            for(i in Singleton.getManagerInstance().workerList.size-1 downTo 0) {
                try {
                    worker = JSONObject()
                    worker.put("name", Singleton.getManagerInstance().workerList.get(i))
                    worker.put("color", Integer.toHexString(ContextCompat.getColor(this@ShiftTypeActivity, backgroud_colors[i % 14])))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                workers.put(worker)
            }
        }else {
            for(i in 0 until Singleton.getManagerInstance().workerList.size){
                try {
                    worker = JSONObject()
                    worker.put("name", Singleton.getManagerInstance().workerList.get(i))
                    worker.put("color", Integer.toHexString(ContextCompat.getColor(this@ShiftTypeActivity, backgroud_colors[i % 14])))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                workers.put(worker)
            }
        }


        try {
                // 0 marks a new rota; in full edit the manager's existing rota id is sent instead.
                insertRotaJson.put("editRota_id", if(IsFullEditRota) Singleton.getManagerInstance().rotaId else 0)
                insertRotaJson.put("type",Singleton.getManagerInstance().rotaType)
                insertRotaJson.put("rota_name",  Singleton.getManagerInstance().rotaName)
                insertRotaJson.put("start_date", fromServer.format(mRotaStartDate))
                insertRotaJson.put("start_time", fmt.format(mRotaStartDate))
                insertRotaJson.put("end_time", fmt.format(mRotaEndDate))
                insertRotaJson.put("end_date", fromServer.format(mRotaEndDate))
                insertRotaJson.put("workers", workers)
                // "shifts" carries the shift duration in hours, not a count of shifts.
                insertRotaJson.put("shifts", Singleton.getManagerInstance().getmShiftDuration())
                insertRotaJson.put("wps", Singleton.getManagerInstance().getmNumberOfWorkerPerShift())
                insertRotaJson.put("user_id", id)
                insertRotaJson.put("isFullEdit", IsFullEditRota)
                insertRotaJson.put("isEndTime", Singleton.getManagerInstance().isRotaEndTime)

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val insertRotaRequest = object : JsonObjectRequest(Request.Method.POST, Insert_Rota_Api, insertRotaJson, Response.Listener { response ->

            try {
                // optInt yields 0 when rota_id is missing. The id is kept in the manager and also
                // persisted with Paper under recentRotaId.
                val mRotaId = response.optInt("rota_id")
                Singleton.getManagerInstance().rotaId = mRotaId
                Paper.book().write("recentRotaId",mRotaId)
                val worker_detail = response.getJSONArray("workers_details")
                // Cleared so that a repeated submission does not append to ids from an earlier
                // reply.
                randomWorkerIDS.clear()

                for (i in 0 until worker_detail.length()) {
                    val obj = worker_detail.getJSONObject(i)

                    val mrandomWorkerID = RandomWorkerID()
                    mrandomWorkerID.id = obj.optInt("worker_id")
                    mrandomWorkerID.name = obj.optString("worker_name")

                    randomWorkerIDS.add(mrandomWorkerID)
                }
                Singleton.getManagerInstance().workerIdList = randomWorkerIDS
                isNextCliked = false
                AppUtility.dismissProgress()

                // For a new rota, the session's rota count goes up and the quick-edit screen
                // matching the rota type opens (type 6 gets the personal one). A full edit defers
                // navigation until the must-dates are saved.
                if (!IsFullEditRota) {
                    userSession.rotaCount = userSession.rotaCount + 1
                    if (Singleton.getManagerInstance().rotaType == 6) {
                        val intent = Intent(this@ShiftTypeActivity, PersonalRotaQuickEdit::class.java)
                        intent.putExtra("RotaName", RotaName)
                        intent.putExtra("RotaId", mRotaId.toString() + "")
                        intent.putExtra("isReviewPlugin", !IsFullEditRota)
                        // Duration maps to a per-shift count: 24 gives 1, 12 gives 2, and anything
                        // else (here 8) gives 3; in each case duration times count is 24.
                        var WorkerPerShift = 1
                        if (Singleton.getManagerInstance().getmShiftDuration() == 24) {
                            WorkerPerShift = 1
                        } else if (Singleton.getManagerInstance().getmShiftDuration() == 12) {
                            WorkerPerShift = 2
                        } else {
                            WorkerPerShift = 3
                        }
                        intent.putExtra("WorkerPerShift", WorkerPerShift)

                        startActivity(intent)
                    } else {
                        val intent = Intent(this@ShiftTypeActivity, ManualRotaQuickEdit::class.java)
                        intent.putExtra("RotaName", RotaName)
                        intent.putExtra("RotaId", mRotaId.toString() + "")
                        intent.putExtra("isReviewPlugin", !IsFullEditRota)
                        // Same duration-to-count mapping as the type 6 branch.
                        var WorkerPerShift = 1
                        if (Singleton.getManagerInstance().getmShiftDuration() == 24) {
                            WorkerPerShift = 1
                        } else if (Singleton.getManagerInstance().getmShiftDuration() == 12) {
                            WorkerPerShift = 2
                        } else {
                            WorkerPerShift = 3
                        }
                        intent.putExtra("WorkerPerShift", WorkerPerShift)

                        startActivity(intent)
                    }
                } else {
                    // Starts the second request; its success callback performs the navigation.
                    awayMustInsert(Singleton.getManagerInstance().getmShiftDuration())
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }, Response.ErrorListener { error ->
            isNextCliked = false
            // Releases the Next button, hides progress and shows the error's text.
            AppUtility.dismissProgress()
            Toast.makeText(this@ShiftTypeActivity, error.toString(), Toast.LENGTH_SHORT).show()
        }) {

            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/json"
                return headers
            }

            // When the server replied with a body, the listener receives a new error with an empty
            // message in place of the original; otherwise the original error passes through.
            override fun parseNetworkError(volleyError: VolleyError): VolleyError {
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    return VolleyError("")
                }
                return volleyError
            }

        }

        AppController.getManagerInstance().addToRequestQueue(insertRotaRequest)
    }

    /**
     * Sends must-work date ranges for the rota just saved, and relies on rotaId and workerIdList
     * having been set by Insert_Rota's reply. Each model is kept only when its shiftType fits the
     * duration: 24 hours accepts type 1, 12 accepts types 1 or 2, and 8 accepts any type. For rota
     * type 6, a kept model yields one entry for every worker id. Otherwise it yields one entry for
     * the first worker whose name matches, or none if no name matches.
     */
    private fun awayMustInsert(shiftDuration:Int) {
        val jsonAwayArray = JSONArray()
        val jsonMustArray = JSONArray()
        val mWorkerAutoMustModels = Singleton.getManagerInstance().jsonWorkerAutoMustModel
        if(mWorkerAutoMustModels.size!=0) {
            for (workerAutoMustModel in mWorkerAutoMustModels) {
                try {
                    // Example: with duration 12, a model of shiftType 2 whose name matches worker
                    // id 7 yields worker_id 7, its two dates and day_shift "2". The same model
                    // under duration 24 is skipped.
                    if (shiftDuration==24 && workerAutoMustModel.shiftType==1) {
                        for (workerID in Singleton.getManagerInstance().workerIdList) {
                            val jsonObject = JSONObject()
                            if (Singleton.getManagerInstance().rotaType==6) {
                                jsonObject.put("worker_id", workerID.id)
                                // Dates are written as yyyy-MM-dd in the device's default locale.
                                jsonObject.put("from_date", SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(workerAutoMustModel.startDate!!))
                                jsonObject.put("to_date", SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(workerAutoMustModel.endDate!!))
                                jsonObject.put("day_shift",workerAutoMustModel.shiftType.toString())
                                jsonMustArray.put(jsonObject)
                            }else{
                                if (workerID.name==workerAutoMustModel.name ) {
                                    jsonObject.put("worker_id", workerID.id)
                                    jsonObject.put("from_date", SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(workerAutoMustModel.startDate!!))
                                    jsonObject.put("to_date", SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(workerAutoMustModel.endDate!!))
                                    jsonObject.put("day_shift",workerAutoMustModel.shiftType.toString())
                                    jsonMustArray.put(jsonObject)
                                    // Stops at the first name match, so when names repeat only the
                                    // first worker id receives the entry.
                                    break
                                }
                            }

                        }
                    }else if (shiftDuration==12 && (workerAutoMustModel.shiftType==1 || workerAutoMustModel.shiftType==2)) {
                        for (workerID in Singleton.getManagerInstance().workerIdList) {
                            val jsonObject = JSONObject()
                            if (Singleton.getManagerInstance().rotaType==6) {
                                jsonObject.put("worker_id", workerID.id)
                                jsonObject.put("from_date", SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(workerAutoMustModel.startDate!!))
                                jsonObject.put("to_date", SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(workerAutoMustModel.endDate!!))
                                jsonObject.put("day_shift",workerAutoMustModel.shiftType.toString())
                                jsonMustArray.put(jsonObject)
                            }else{
                                if (workerID.name==workerAutoMustModel.name ) {
                                    jsonObject.put("worker_id", workerID.id)
                                    jsonObject.put("from_date", SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(workerAutoMustModel.startDate!!))
                                    jsonObject.put("to_date", SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(workerAutoMustModel.endDate!!))
                                    jsonObject.put("day_shift",workerAutoMustModel.shiftType.toString())
                                    jsonMustArray.put(jsonObject)
                                    break
                                }
                            }
                        }
                    }else if (shiftDuration==8 ) {
                        // With an 8-hour duration, models of every shiftType are included.
                        for (workerID in Singleton.getManagerInstance().workerIdList) {
                            val jsonObject = JSONObject()
                            if (Singleton.getManagerInstance().rotaType==6) {
                                jsonObject.put("worker_id", workerID.id)
                                jsonObject.put("from_date", SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(workerAutoMustModel.startDate!!))
                                jsonObject.put("to_date", SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(workerAutoMustModel.endDate!!))
                                jsonObject.put("day_shift",workerAutoMustModel.shiftType.toString())
                                jsonMustArray.put(jsonObject)
                            }else{
                                if (workerID.name==workerAutoMustModel.name ) {
                                    jsonObject.put("worker_id", workerID.id)
                                    jsonObject.put("from_date", SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(workerAutoMustModel.startDate!!))
                                    jsonObject.put("to_date", SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(workerAutoMustModel.endDate!!))
                                    jsonObject.put("day_shift",workerAutoMustModel.shiftType.toString())
                                    jsonMustArray.put(jsonObject)
                                    break
                                }
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        // The body pairs the manager's rota id with the collected must entries.
        val awayMustJson = JSONObject()
        try {
            awayMustJson.put("rota_id", Singleton.getManagerInstance().rotaId)
            awayMustJson.put("away_dates", jsonAwayArray)
            awayMustJson.put("must_dates", jsonMustArray)
        }catch (e:JSONException){
            e.printStackTrace()
        }
        // On success, navigates the same way a new rota does, using the manager's rota id.
        // isReviewPlugin is false here, because this path runs only in full edit.
        val awayMustRequest = object : JsonObjectRequest(Request.Method.POST, Away_Must_api, awayMustJson, Response.Listener { response ->
            try {
                AppUtility.dismissProgress()
                isNextCliked = false
                if (Singleton.getManagerInstance().rotaType == 6) {
                    val intent = Intent(this@ShiftTypeActivity, PersonalRotaQuickEdit::class.java)
                    intent.putExtra("RotaName", RotaName)
                    intent.putExtra("RotaId", Singleton.getManagerInstance().rotaId.toString() + "")
                    intent.putExtra("isReviewPlugin", !IsFullEditRota)
                    var WorkerPerShift = 1
                    if (Singleton.getManagerInstance().getmShiftDuration() == 24) {
                        WorkerPerShift = 1
                    } else if (Singleton.getManagerInstance().getmShiftDuration() == 12) {
                        WorkerPerShift = 2
                    } else {
                        WorkerPerShift = 3
                    }
                    intent.putExtra("WorkerPerShift", WorkerPerShift)

                    startActivity(intent)
                } else {
                    val intent = Intent(this@ShiftTypeActivity, ManualRotaQuickEdit::class.java)
                    intent.putExtra("RotaName", RotaName)
                    intent.putExtra("RotaId", Singleton.getManagerInstance().rotaId.toString() + "")
                    intent.putExtra("isReviewPlugin", !IsFullEditRota)
                    var WorkerPerShift = 1
                    if (Singleton.getManagerInstance().getmShiftDuration() == 24) {
                        WorkerPerShift = 1
                    } else if (Singleton.getManagerInstance().getmShiftDuration() == 12) {
                        WorkerPerShift = 2
                    } else {
                        WorkerPerShift = 3
                    }
                    intent.putExtra("WorkerPerShift", WorkerPerShift)

                    startActivity(intent)
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }, Response.ErrorListener { error ->
            isNextCliked = false
            // On failure it only releases the button and hides progress; no message is shown and
            // the screen stays open.
            AppUtility.dismissProgress()
        }) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/json"
                return headers
            }

            // Clears the submission flag here as well. When the server sent a body, the error is
            // wrapped in a new VolleyError before it reaches the listener.
            override fun parseNetworkError(volleyError: VolleyError): VolleyError {
                isNextCliked = false
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    return VolleyError(volleyError)
                }
                return volleyError
            }
        }
        // Queued on the app-wide Volley request queue, like the insert request.
        AppController.getManagerInstance().addToRequestQueue(awayMustRequest)
    }
}
