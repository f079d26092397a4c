/*
 * Collects the must-work entries from the shared Singleton.managerInstance state, then saves the
 * rota and its away and must-work dates to the web service before opening a calendar screen.
 * onCreate binds the layout and calls setUpVariables, which fills the list and wires the next
 * button. In edit mode, getrotasApi finds the rota's ".edit" copy and calls saveAs; the saveAs
 * response stores the new rota and worker ids and calls awayMustInsert. Otherwise awayMustInsert
 * is called directly with the stored rotaId. isNextClicked blocks repeated taps until a request
 * fails or the chain finishes.
 */
package com.tormelor.rota_management

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.github.thunder413.datetimeutils.DateTimeUtils
import com.tormelor.Adapter.MustWorkDatesAdapter
import com.tormelor.AppController
import com.tormelor.R
import com.tormelor.databinding.ActivityWorkerMustWorkDaysBinding
import com.tormelor.fullmonthview.CalendarHelper
import com.tormelor.fullmonthview.FullMonthCalendar
import com.tormelor.rota_management.model.MustWorkModel
import com.tormelor.rota_management.model.RandomWorkerID
import com.tormelor.rota_management.model.WorkerAwayModel
import com.tormelor.util.AppUtility
import com.tormelor.util.Singleton
import com.tormelor.util.UserSession
import hirondelle.date4j.DateTime
import io.paperdb.Paper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import org.apache.commons.lang3.StringEscapeUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class WorkerMustWorkDays : AppCompatActivity() {
    /**
     * Copied from the "RotaType" intent extra; it is 0 when the extra is absent.
     */
    internal var RotaType: Int = 0
    internal lateinit var binding: ActivityWorkerMustWorkDaysBinding
    private lateinit var must_work_dates: RecyclerView
    private var mAdapter: MustWorkDatesAdapter? = null
    private var mLayoutManager: RecyclerView.LayoutManager? = null
    private lateinit var next: Button
    lateinit var userSession: UserSession
    /**
     * Set on the first tap of next so a second tap does nothing while requests are running; every
     * error path and the final success in awayMustInsert set it back to false.
     */
    var isNextClicked = false
    /**
     * A name ending in ".edit" marks the edit copy of a rota; getrotasApi and awayMustInsert add
     * or match that suffix.
     */
    var RotaName = ""
    var isReviewPlugin: Boolean = false
    /**
     * Endpoint that DeleteRota posts to.
     */
    private val delete_rota_api = "https://203.0.113.10/web_service_live/Rota_Delete"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The data-binding call inflates the layout and returns the binding, so it must run before
        // any binding field is touched below.
        binding =
            DataBindingUtil.setContentView(this, R.layout.activity_worker_must_work_days)

        // AppUtility loads a banner into the binding's ad view.
        AppUtility.showBannerId(binding.adViewRotaActivity, this)

        // Created before setUpVariables because the click handler's requests read
        // userSession.userDetails["id"].
        userSession = UserSession(this)
        setUpVariables()
        binding.backButton.setOnClickListener {
            finish()
        }
    }

    private fun setUpVariables() {
        must_work_dates = binding.rvMustWorkDates
        mLayoutManager = LinearLayoutManager(this)
        must_work_dates.layoutManager = mLayoutManager
        // Each branch below builds a MustWorkDatesAdapter over
        // Singleton.managerInstance.jsonWorkerMustModels, so the rows always mirror that shared
        // list.
        if (intent.getBooleanExtra("edit", false)) {
            mAdapter = MustWorkDatesAdapter(
                this,
                Singleton.managerInstance.jsonWorkerMustModels
            )
            // RecyclerView only accepts setHasStableIds before the adapter has observers, so it is
            // set before the adapter is attached on the next line.
            mAdapter!!.setHasStableIds(true)
            must_work_dates.adapter = mAdapter
        } else {

            if (!Singleton.managerInstance.isAnyMustNotEnded) {
                mAdapter = MustWorkDatesAdapter(
                    this,
                    Singleton.managerInstance.jsonWorkerMustModels
                )
                mAdapter!!.setHasStableIds(true)
                must_work_dates.adapter = mAdapter
            } else {
                mLayoutManager = LinearLayoutManager(this)
                must_work_dates.layoutManager = mLayoutManager
                mAdapter =
                    MustWorkDatesAdapter(
                        this,
                        Singleton.managerInstance.jsonWorkerMustModels
                    )
                mAdapter!!.setHasStableIds(true)
                must_work_dates.adapter = mAdapter
            }
        }
        // isReviewPlugin keeps its default false unless the extra is present; awayMustInsert
        // forwards it to the next screen only in the non-edit path.
        if (intent.hasExtra("isReviewPlugin")) {
            isReviewPlugin = intent.getBooleanExtra("isReviewPlugin", false)

        }
        next = binding.bMustWorkDates
        // StartDate and EndDate are companion fields, so these values are visible to every
        // instance and overwrite whatever an earlier screen stored; a missing extra gives 0.
        StartDate = intent.getLongExtra("StartDate", 0)
        EndDate = intent.getLongExtra("EndDate", 0)
        RotaName = intent.getStringExtra("RotaName") ?: ""
        RotaType = intent.getIntExtra("RotaType", 0)

        next.setOnClickListener {
            if (!isNextClicked) {
                isNextClicked = true
                // An unfinished must-work entry stops the save; the flag is reset so the user can
                // tap again after choosing an end date.
                if (Singleton.managerInstance.isAnyMustNotEnded) {
                    isNextClicked = false
                    Toast.makeText(
                        applicationContext,
                        "Please select end date! ",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {

                    // Edit mode looks up the ".edit" rota on the server first, and the save chain
                    // starts from there. A new rota skips straight to the date upload using the
                    // rotaId already held in the manager.
                    if (intent.getBooleanExtra("edit", false)) {

                        AppUtility.showProgress(this)
                        getrotasApi()
                    } else {
                        // The progress dialog stays up through the whole request chain; it is
                        // dismissed only by an error handler or by the success handler in
                        // awayMustInsert.
                        AppUtility.showProgress(this)
                        awayMustInsert(Singleton.managerInstance.rotaId.toString())
                    }
                }
            }

        }
    }

    /**
     * Endpoint that returns the current user's rotas.
     */
    val get_rotas_api = "https://203.0.113.10/web_service_live/Rota_List"
    /**
     * Posts the user id and scans the returned "rotas" array for the edit copy of RotaName. For
     * example, RotaName "Week A" is matched against "Week A.edit", while RotaName "Week A.edit" is
     * matched as is. A match leads to saveAs(matched name, true, its rota_id). No match leads to
     * saveAs("Week A.edit", false, "0").
     */
    fun getrotasApi() {
        AppUtility.showProgress(this)
        val map_param = JSONObject()
        map_param.put("user_id", userSession.userDetails["id"].toString())

        val json_req_init = object : JsonObjectRequest(
            Request.Method.POST,
            get_rotas_api,
            map_param,
            Response.Listener { response ->

                if (response.getString("status") == "1") {

                    val jsonarray_rotas = response.getJSONArray("rotas")

                    // rota_id and rota_name are cleared on each pass and the loop breaks on the
                    // first match, so after the loop they hold either the matched rota or empty
                    // strings.
                    var is_rota_already_exists = false

                    var rota_name = ""
                    var rota_id = ""

                    for (i in 0 until jsonarray_rotas.length()) {
                        rota_id = ""
                        rota_name = ""

                        val jsonobject_rota = jsonarray_rotas.getJSONObject(i)

                        if (RotaName.endsWith(".edit")) {
                            if (RotaName == jsonobject_rota.optString("rota_name")
                            ) {

                                rota_id = jsonobject_rota.optString("rota_id")
                                rota_name = jsonobject_rota.optString("rota_name")

                                is_rota_already_exists = true

                                // Rebuilds the name-to-id table from the matched rota's workers.
                                // optInt gives 0 and optString gives "" when a key is missing.
                                // awayMustInsert later relies on this table to turn entry names
                                // into worker_id values.
                                val list = java.util.ArrayList<RandomWorkerID>()
                                val workers = jsonobject_rota.getJSONArray("workers")
                                val length = workers.length()

                                for (j in 0 until length) {
                                    val worker = workers.getJSONObject(j)
                                    val rid = RandomWorkerID()
                                    rid.id = worker.optInt("worker_id")
                                    rid.name = worker.optString("worker_name")
                                    list.add(rid)
                                }

                                Singleton.managerInstance.workerIdList = list
                                break
                            }
                        } else {
                            // Adds the suffix so a plain name is compared against the server's
                            // edit copy.
                            val rotaName = RotaName + ".edit"
                            if (rotaName == jsonobject_rota.optString("rota_name")
                            ) {

                                rota_id = jsonobject_rota.optString("rota_id")
                                rota_name = jsonobject_rota.optString("rota_name")

                                is_rota_already_exists = true

                                val list = java.util.ArrayList<RandomWorkerID>()
                                val workers = jsonobject_rota.getJSONArray("workers")
                                val length = workers.length()

                                for (j in 0 until length) {
                                    val worker = workers.getJSONObject(j)
                                    val rid = RandomWorkerID()
                                    rid.id = worker.optInt("worker_id")
                                    rid.name = worker.optString("worker_name")
                                    list.add(rid)
                                }

                                Singleton.managerInstance.workerIdList = list
                                break
                            }
                        }
                    }

                    // When a match was found, the existing rota is fully edited under its id;
                    // otherwise a new ".edit" rota is inserted with id "0".
                    if (is_rota_already_exists) {
                        saveAs(rota_name, true, rota_id)
                    } else {
                        val rotaName = if (RotaName.endsWith(".edit")) {
                            RotaName
                        } else {
                            RotaName + ".edit"

                        }

                        saveAs(rotaName, false, "0")
                    }

                } else {
                    // A status other than "1" ends the flow silently: the progress dialog is
                    // dismissed and the button works again, but no message is shown.
                    isNextClicked = false
                    AppUtility.dismissProgress()
                }

            }, Response.ErrorListener { error ->
                isNextClicked = false
                AppUtility.dismissProgress()

                Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show()

            }
        ) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val params = HashMap<String, String>()
                // Marks the body as JSON for the server.
                params["Content-Type"] = "application/json"
                return params
            }

            // When the server sent an error body, an empty-message VolleyError replaces it, so the
            // toast carries no server details. The button is also unlocked here, before the error
            // listener runs.
            override fun parseNetworkError(volleyError: VolleyError): VolleyError {
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    isNextClicked = false
                    return VolleyError("")
                }
                return volleyError
            }
        }
        // Sets an initial timeout of 0 ms, one retry and a backoff multiplier of 1.
        json_req_init.retryPolicy = DefaultRetryPolicy(0, 1, 1f)
        // Sends the request through the app-wide Volley queue held by AppController.
        AppController.managerInstance.addToRequestQueue(json_req_init)
    }

    /**
     * Posts user_id and rota_id to the delete endpoint; a success response triggers no action, and
     * a failure unlocks the button and shows a toast.
     */
    private fun DeleteRota(rota_id: String) {
        val sessoion = UserSession(this)
        val user_id = sessoion.userDetails.get("id") as String
        val jsonParams = HashMap<String, String?>()


        jsonParams["user_id"] = user_id
        jsonParams["rota_id"] = rota_id

        val jsonObjReq = object : JsonObjectRequest(
            Request.Method.POST,
            delete_rota_api, JSONObject(jsonParams),
            Response.Listener { response: JSONObject? ->

            }, Response.ErrorListener { error: VolleyError? ->
                isNextClicked = false
                AppUtility.dismissProgress()

                Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show()

            }
        ) {
            /**
             * Passing some request headers
             */
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val params = HashMap<String, String>()
                params["Content-Type"] = "application/json"
                return params
            }

            // Unlike getrotasApi, this does not reset isNextClicked itself; the error listener
            // above does that.
            override fun parseNetworkError(volleyError: VolleyError): VolleyError {
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    return VolleyError("")
                }
                return volleyError
            }
        }
        AppController.managerInstance.addToRequestQueue(jsonObjReq)
    }

    private val Insert_Rota_Api = "https://203.0.113.10/web_service_live/Rota_Insert"
    /**
     * Palette for worker colours. saveAs picks entry i % 14 for the worker at list index i, so
     * index 14 wraps to entry 0 and index 15 to entry 1.
     */
    internal var backgroud_colors = intArrayOf(
        R.color.dark_blue,
        R.color.shining_green,
        R.color.yellow,
        R.color.orange,
        R.color.pink,
        R.color.golden,
        R.color.blue_shade_2,
        R.color.dark_pink,
        R.color.blue,
        R.color.brown,
        R.color.colorPrimary,
        R.color.dark_green,
        R.color.peach,
        R.color.red,
        R.color.dark_blue
    )

    /**
     * Builds the rota insert payload from the manager's dates, times, shift settings and worker
     * names, then posts it. isfullEdit is sent to the server and also flips the order in which
     * workers are added. On success the response's ids are stored and the chain continues to
     * awayMustInsert.
     */
    private fun saveAs(rotaName: String, isfullEdit: Boolean, rota_id: String) {

        try {

            // DateTimeUtils.formatDate turns the stored start value into a Date, which
            // formattedDate then prints as yyyy-MM-dd.
            val start_date_time = DateTimeUtils.formatDate(
                Singleton.managerInstance.getmRotaStartDate()
            )

            val end_date_time = DateTimeUtils.formatDate(
                Singleton.managerInstance.getmRotaEndDate()
            )

            // The date pattern keeps only the calendar day, so any time of day in the rota dates
            // is dropped from start_date and end_date.
            val formattedDate = SimpleDateFormat("yyyy-MM-dd")
            val formattedTime = SimpleDateFormat("hh:mm a")

            val json_api_data = JSONObject()
            var wokers_array = JSONArray()

            // A full edit walks the workers from last to first. The colour index still comes from
            // each worker's own list index i, so a worker gets the same colour in either order.
            if (isfullEdit) {
                for (i in Singleton.managerInstance.workerList.size - 1 downTo 0) {
                    val wokers = JSONObject()

                    try {
                        wokers.put("name", Singleton.managerInstance.workerList.get(i))
                        // For example, the worker at index 16 gets j = 2, the third colour.
                        val j = i % 14

                        // The resolved colour int is sent as lower-case hex without a leading #.
                        // For example, 0xFF112233 becomes "ff112233".
                        wokers.put(
                            "color",
                            (Integer.toHexString(
                                ContextCompat.getColor(
                                    this,
                                    backgroud_colors[j]
                                )
                            ))
                        )
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    wokers_array.put(wokers)
                }
            } else {
                for (i in 0..Singleton.managerInstance.workerList.size - 1) {
                    val wokers = JSONObject()

                    try {
                        wokers.put("name", Singleton.managerInstance.workerList.get(i))
                        val j = i % 14

                        wokers.put(
                            "color",
                            "" + (Integer.toHexString(
                                ContextCompat.getColor(
                                    this,
                                    backgroud_colors[j]
                                )
                            ))
                        )
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    wokers_array.put(wokers)
                }
            }



            try {
                // This is "0" for a new rota or the server's id when a matched rota is fully
                // edited.
                json_api_data.put("editRota_id", rota_id)
                json_api_data.put("type", Singleton.managerInstance.rotaType)
                json_api_data.put("rota_name", rotaName)
                json_api_data.put("start_date", formattedDate.format(start_date_time))
                json_api_data.put(
                    "start_time",
                    Singleton.managerInstance.mRotaStartTime
                )
                json_api_data.put("end_date", formattedDate.format(end_date_time))
                json_api_data.put("workers", wokers_array)
                json_api_data.put("shifts", Singleton.managerInstance.getmShiftDuration())
                json_api_data.put("wps", Singleton.managerInstance.getmNumberOfWorkerPerShift())
                json_api_data.put("end_time", Singleton.managerInstance.mRotaEndTime)
                json_api_data.put("isEndTime", Singleton.managerInstance.isRotaEndTime)
                json_api_data.put("isFullEdit", isfullEdit)
                json_api_data.put("user_id", userSession.userDetails["id"].toString())
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            val json_api_req =
                object : JsonObjectRequest(Request.Method.POST, Insert_Rota_Api, json_api_data,
                    Response.Listener { response ->
                        val rota_id = response.optInt("rota_id")
                        Singleton.managerInstance.rotaId = rota_id

                        // Only the first note is considered. It is posted to the new rota only
                        // when its noteID is not "0", and an empty notes list skips this.
                        // enterNotes runs alongside the rest of the chain; nothing waits for it.
                        val is_notes_created =
                            if (Singleton.managerInstance.notesList.size > 0)
                                Singleton.managerInstance.notesList.get(0).noteID != "0"
                            else
                                false

                        if (is_notes_created)
                            enterNotes(
                                rota_id.toString(),
                                Singleton.managerInstance.notesList.get(0).noteText
                            )

                        // Server-assigned worker ids for this rota replace workerIdList, so the
                        // name lookups in awayMustInsert match the rota just saved.
                        val list_wid =
                            java.util.ArrayList<RandomWorkerID>()
                        // Persists the latest rota id in Paper's default book under
                        // "recentRotaId".
                        Paper.book().write("recentRotaId", rota_id)
                        val workers =
                            response.getJSONArray("workers_details")
                        for (i in 0 until workers.length()) {
                            val worker = workers.getJSONObject(i)
                            val rid = RandomWorkerID()
                            rid.id = worker.optInt("worker_id")
                            rid.name = worker.optString("worker_name")
                            list_wid.add(rid)
                        }

                        Singleton.managerInstance.workerIdList = list_wid

                        Paper.book().write("recentRotaId", rota_id)



                        // Continues the chain with the id from this response, not the id sent in
                        // editRota_id.
                        awayMustInsert(rota_id.toString())
                    },
                    Response.ErrorListener { error ->
                        isNextClicked = false
                        AppUtility.dismissProgress()

                        Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show()
                    }) {
                    @Throws(AuthFailureError::class)
                    override fun getHeaders(): Map<String, String> {
                        val params = HashMap<String, String>()
                        params["Content-Type"] = "application/json"
                        return params
                    }

                    // The original error is kept as the cause here; isNextClicked is reset by the
                    // error listener.
                    override fun parseNetworkError(volleyError: VolleyError): VolleyError {
                        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                            return VolleyError(volleyError)
                        }
                        return volleyError
                    }
                }


            AppController.managerInstance
                .addToRequestQueue(json_api_req)

        } catch (e: JSONException) {
            // This catch only covers building the request; exceptions inside the response listener
            // are not caught here.
            e.printStackTrace()
        }

    }

    /**
     * Endpoint that stores away and must-work date ranges for a rota.
     */
    private val Away_Must_api = "https://203.0.113.10/web_service_live/Away_Must_Insert"
    private var away_dates = JSONArray()
    private var must_dates = JSONArray()
    /**
     * Builds two arrays of {worker_id, from_date, to_date} by matching each entry's name against
     * workerIdList, then posts them with the rota id. On success it opens the full-month calendar
     * when the shift duration is 24, otherwise the weekly calendar.
     */
    private fun awayMustInsert(rota_id: String) {
        // Both arrays are recreated on each call, so a retry after a failure does not resend
        // entries from the previous attempt.
        away_dates = JSONArray()
        must_dates = JSONArray()

        if (!Singleton.managerInstance.jsonWorkerAwayModels.isEmpty()) {
            for (i in Singleton.managerInstance.jsonWorkerAwayModels.indices) {
                try {
                    val wokers = JSONObject()

                    // This is a linear search by name where the first worker with an equal name
                    // wins. An entry whose name matches no worker is left out of away_dates
                    // entirely.
                    for (j in Singleton.managerInstance.workerIdList.indices) {
                        if (Singleton.managerInstance.workerIdList.get(j).name == Singleton.managerInstance
                                .jsonWorkerAwayModels.get(i).name
                        ) {
                            wokers.put("worker_id", Singleton.managerInstance.workerIdList.get(j).id)


                            // Dates are formatted with the default locale and only the day part,
                            // for example a start Date on the first of a month prints as that
                            // year, month and "01".
                            val formattedDate = SimpleDateFormat("yyyy-MM-dd")

                            val start_date_time =
                                Singleton.managerInstance.jsonWorkerAwayModels.get(i)
                                    .startDate
                            val end_date_time =
                                Singleton.managerInstance.jsonWorkerAwayModels.get(i)
                                    .endDate


                            wokers.put("from_date", formattedDate.format(start_date_time))
                            wokers.put("to_date", formattedDate.format(end_date_time))

                            away_dates.put(wokers)
                            break
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        if (!Singleton.managerInstance.jsonWorkerMustModels.isEmpty()) {
            for (i in Singleton.managerInstance.jsonWorkerMustModels.indices) {
                val wokers = JSONObject()
                try {

                    // The must-work entries use the same name lookup. An unmatched name leaves its
                    // JSONObject unused, so that entry is not sent.
                    for (j in Singleton.managerInstance.workerIdList.indices) {
                        if (Singleton.managerInstance.workerIdList.get(j).name == Singleton.managerInstance
                                .jsonWorkerMustModels.get(i).name
                        ) {
                            wokers.put("worker_id", Singleton.managerInstance.workerIdList.get(j).id)


                            val formattedDate = SimpleDateFormat("yyyy-MM-dd")

                            val start_date_time =
                                Singleton.managerInstance.jsonWorkerMustModels.get(i)
                                    .startDate
                            val end_date_time =
                                Singleton.managerInstance.jsonWorkerMustModels.get(i)
                                    .endDate


                            wokers.put("from_date", formattedDate.format(start_date_time))
                            wokers.put("to_date", formattedDate.format(end_date_time))

                            must_dates.put(wokers)
                            break
                        }
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        val json_data = JSONObject()
        try {
            // rota_id is sent as the string passed in, next to the two arrays.
            json_data.put("rota_id", rota_id)
            json_data.put("away_dates", away_dates)
            json_data.put("must_dates", must_dates)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val json_api_req2 = object : JsonObjectRequest(
            Request.Method.POST,
            Away_Must_api,
            json_data,
            Response.Listener { response ->
                try {
                    // Success unlocks the button and dismisses the progress dialog before
                    // switching screens.
                    isNextClicked = false
                    AppUtility.dismissProgress()

                    // The id is re-parsed to Int. A non-numeric value throws
                    // NumberFormatException, which the catch below swallows, so no screen opens.
                    Singleton.managerInstance.rotaId = Integer.parseInt(rota_id)
                    // A shift duration of 24 means whole-day shifts, which are shown as a month
                    // grid; any other value opens the weekly view.
                    if (Singleton.managerInstance.getmShiftDuration() == 24) {
                        val i = Intent(this, FullMonthCalendar::class.java)
                        // These flags start the calendar as the root of a fresh task, so this
                        // screen and the screens before it are removed from the back stack.
                        i.flags =
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        // Edit mode passes the edit flag and the ".edit" name. A new rota passes
                        // its plain name and the review-plugin flag instead.
                        if (intent.getBooleanExtra("edit", false)) {
                            i.putExtra(
                                "edit",
                                true
                            )
                            i.putExtra(
                                "RotaName",
                                RotaName + ".edit"
                            )
                        } else {

                            i.putExtra("RotaName", RotaName)
                            i.putExtra("isReviewPlugin", isReviewPlugin)
                        }

                        startActivity(i)
                    } else

                    {
                        // Same extras as the month branch, sent to the weekly calendar.
                        val i = Intent(this, WeeklyCalenderActivity::class.java)
                        i.flags =
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        if (intent.getBooleanExtra("edit", false)) {
                            i.putExtra(
                                "edit",
                                true
                            )
                            i.putExtra(
                                "RotaName",
                                RotaName + ".edit"
                            )
                        } else {

                            i.putExtra("RotaName", RotaName)
                            i.putExtra("isReviewPlugin", isReviewPlugin)
                        }

                        startActivity(i)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error ->
                isNextClicked = false
                AppUtility.dismissProgress()
                Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show()

            }) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val params = HashMap<String, String>()
                params["Content-Type"] = "application/json"
                return params
            }

            // The button is unlocked for every network error, before the error listener runs.
            override fun parseNetworkError(volleyError: VolleyError): VolleyError {
                isNextClicked = false
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    return VolleyError(volleyError)
                }

                return volleyError
            }
        }

        AppController.managerInstance.addToRequestQueue(json_api_req2)

    }

    /**
     * Posts one note for the rota, owned by the session's user id. The success branch only reads
     * "note_detail", and the empty error listener means a failed note is not reported to the user.
     */
    private fun enterNotes(rotaID: String, noteText: String) {
        val usession = UserSession(this)

        val ownerID = usession.userID
        // escapeJava rewrites the text with Java string escapes. For example, a line break becomes
        // a backslash followed by n, and a double quote gains a backslash.
        val note = StringEscapeUtils.escapeJava(noteText)
        val jsonParams = HashMap<String, String?>()
        jsonParams["rota_id"] = rotaID
        jsonParams["note_text"] = note
        jsonParams["owner_id"] = ownerID
        val jsonObjReq: JsonObjectRequest = object : JsonObjectRequest(
            Request.Method.POST,
            "https://203.0.113.10/web_service_live/Notes_Insert", JSONObject(jsonParams),
            Response.Listener { response: JSONObject ->
                val success = response.optInt("status")
                if (success == 1) {
                    // note is created
                    val jsonNoteDetail = response.getJSONObject("note_detail")
                }
            }, Response.ErrorListener {
            }) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val params = HashMap<String, String>()
                params["Content-Type"] = "application/json"
                return params
            }

            override fun parseNetworkError(volleyError: VolleyError): VolleyError {
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    return VolleyError("")
                }
                return volleyError
            }
        }
        // Same retry settings as getrotasApi: a 0 ms initial timeout, one retry and a multiplier
        // of 1.
        jsonObjReq.retryPolicy = DefaultRetryPolicy(0, 1, 1f)
        AppController.managerInstance
                .addToRequestQueue(jsonObjReq)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Companion fields act as process-wide values shared by every instance and readable from other
     * classes; setUpVariables overwrites StartDate and EndDate each time this screen opens.
     */
    companion object {
        var myYear: Int = 0
        var myMonth: Int = 0
        var myDay: Int = 0
        var StartDate: Long = 0
        var EndDate: Long = 0

    }


    /**
     * Expands a date range into one WorkerAwayModel per day, start through end inclusive, and
     * replaces the manager's workerAwayModels with it. For example, Monday to Wednesday gives
     * Monday and Tuesday from the loop, then Wednesday after it, for 3 entries. A single day gives
     * only the end entry. A null date or a start after the end leaves the manager's list
     * unchanged.
     */
    fun setAwayDates(name: String?, fromDate: Date?, toDate: Date?) {
        val away_worker_model = java.util.ArrayList<WorkerAwayModel>()
        if (fromDate != null && toDate != null) {
            if (!fromDate.after(toDate)) {
                var startDate: DateTime =
                    CalendarHelper.convertDateToDateTime(fromDate)
                val endDate: DateTime =
                    CalendarHelper.convertDateToDateTime(toDate)

                // lt is a strict comparison, so the loop stops before the end day, which is added
                // separately below.
                while (startDate.lt(endDate)) {
                    val e = WorkerAwayModel()
                    e.name = name.toString()
                    e.dateTime = startDate
                    // date4j's plusDays returns a new DateTime, so the value must be reassigned
                    // for the loop to advance.
                    startDate = startDate.plusDays(1)
                    away_worker_model.add(e)
                }
                val e = WorkerAwayModel()
                e.name = name.toString()
                e.dateTime = endDate
                away_worker_model.add(e)
                Singleton.managerInstance.workerAwayModels = away_worker_model
            }
        }
    }

    /**
     * Expands a date range into MustWorkModel entries and replaces the manager's mustWorkModels
     * wholesale instead of appending. Both dates must be non-null and fromDate must not be after
     * toDate; otherwise nothing is stored.
     */
    fun setMustDates(name: String?, fromDate: Date?, toDate: Date?) {
        val must_worker_model = java.util.ArrayList<MustWorkModel>()

        if (fromDate != null && toDate != null) {
            if (!fromDate.after(toDate)) {
                var startDate: DateTime =
                    CalendarHelper.convertDateToDateTime(fromDate)
                val endDate: DateTime =
                    CalendarHelper.convertDateToDateTime(toDate)
                val lastDate = MustWorkModel()
                lastDate.dateTime = endDate
                lastDate.name = name!!
                must_worker_model.add(lastDate)
                // The strict lt comparison stops before the end day, which the lines after the
                // loop add.
                while (startDate.lt(endDate)) {
                    val e = MustWorkModel()
                    e.dateTime = startDate
                    e.name = name
                    startDate = startDate.plusDays(1)
                    must_worker_model.add(e)
                }
                val e = MustWorkModel()
                e.dateTime = endDate
                e.name = name
                must_worker_model.add(e)

                Singleton.managerInstance.mustWorkModels = must_worker_model
            }
        }
    }
}
