/*
 * Fetches the rotas saved for the given id from a web service and hands them to the screen as a
 * sorted list of MySavedRota objects. Creating the view model starts the first fetch at once, in
 * name-ascending order. The response listener rebuilds mySavedRotas, attaching each rota's workers
 * and each worker's away and must date ranges, then sorts the list. It stores the list in
 * CommonData and passes it to the getRotas callback. The progress LiveData is set visible when a
 * request starts and gone on the response and error paths. Two click handlers open the settings
 * and new-rota screens.
 */
package com.tormelor.rota_management.viewmodel

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.VolleyLog
import com.android.volley.toolbox.JsonObjectRequest
import com.tormelor.AppController
import com.tormelor.mode.AwayDate
import com.tormelor.mode.MustDate
import com.tormelor.mode.WorkerModel
import com.tormelor.rota_management.NewRotaSelectionActivity
import com.tormelor.rota_management.SettingsActivity
import com.tormelor.rota_management.getRotas
import com.tormelor.rota_management.model.MySavedRota
import com.tormelor.util.CommonData
import com.tormelor.util.Singleton
import java.util.Collections
import org.json.JSONObject

/**
 * context is used both to start activities without a new-task flag and to show toasts, so it needs
 * to be an Activity context; id is sent as user_id on every fetch.
 */
class RotaViewModel(
    val context: Context,
    val getRotas: getRotas,
    val id: String,
) : ViewModel() {

    /**
     * Holds View.VISIBLE or View.GONE so a layout can bind an indicator's visibility to it
     * directly; it is written with value, so writes must happen on the main thread.
     */
    var progress: MutableLiveData<Int> = MutableLiveData()
    var get_rotas_api: String = "https://203.0.113.10/web_service_live/Rota_List"
    /**
     * Cleared at the start of every response and refilled, so it only ever holds the rotas from
     * the latest reply.
     */
    var mySavedRotas:ArrayList<MySavedRota> = ArrayList()
    var sortingParams = "name_asc"
    /**
     * The first fetch runs during construction, so progress is already visible before any observer
     * attaches.
     */
    init {
        getrotasApi("name_asc")
    }
    fun onClickSettings(view: View){
        context.startActivity(Intent(context, SettingsActivity::class.java))
    }

    fun onClickNewRota(view: View){
        // ClearSingleton runs before the new-rota screen starts, so that screen reads the shared
        // manager only after the reset.
        Singleton.getManagerInstance().ClearSingleton()
        context.startActivity(Intent(context, NewRotaSelectionActivity::class.java))
    }


    /**
     * Posts a JSON body holding user_id and delivers the result asynchronously through
     * getRotas.getrotas instead of a return value. sorting_params picks the order: name_asc,
     * name_desc, date_asc, or any other value for descending start date.
     */
    fun getrotasApi(sorting_params: String) {
        val postParam = JSONObject()
        progress.value = View.VISIBLE
        postParam.put("user_id", id)
        val jsonObjReq: JsonObjectRequest = object : JsonObjectRequest(
            Request.Method.POST,
            get_rotas_api,
            postParam,
            Response.Listener { response ->
                // Handle the response from the server here
                Log.d("response", response.toString())
                mySavedRotas.clear()
                // Only status "1" parses rotas; any other status passes an empty list on.
                // getString throws JSONException when status is missing.
                if (response.getString("status") == "1") {
                    progress.value = View.GONE
                    val rotas = response.getJSONArray("rotas")
                    if (rotas != null) {
                        for (i in 0 until rotas.length()) {
                            val ob = rotas.getJSONObject(i)
                            val mySavedRota = MySavedRota()
                            // The opt getters give 0 or an empty string for absent keys, so a
                            // missing field does not stop parsing.
                            mySavedRota.rota_id = ob.optInt("rota_id")
                            mySavedRota.rota_name = ob.optString("rota_name")
                            mySavedRota.type = ob.optInt("type")
                            mySavedRota.start_date = ob.optString("start_date")
                            mySavedRota.start_time = ob.optString("start_time")
                            mySavedRota.end_date = ob.optString("end_date")
                            mySavedRota.shifts = ob.optInt("shifts")
                            mySavedRota.wps = ob.optInt("wps")
                            mySavedRota.no_of_workers = ob.optInt("no_of_workers")

                            val date_original = ob.optString("created_at")
                            // Keeps only the first 10 characters of created_at; a value shorter
                            // than that throws here and the rest of the response is not handled.
                            val result = date_original.substring(0, 10)
                            mySavedRota.created_at = result
                            val worker_array = ob.optJSONArray("workers")
                            if (worker_array != null) {
                                for (j in 0 until worker_array.length()) {
                                    val sub_ob = worker_array.getJSONObject(j)
                                    // These rota fields are overwritten for every worker, so after
                                    // the loop they hold the last worker's values; each worker's
                                    // own copy is the WorkerModel added to workerArray.
                                    mySavedRota.worker_id = sub_ob.optInt("worker_id")
                                    mySavedRota.worker_name = sub_ob.optString("worker_name")
                                    mySavedRota.color_code = sub_ob.optString("color_code")
                                    val worker = WorkerModel()
                                    worker.workerId = mySavedRota.worker_id.toString()
                                    worker.workerName = mySavedRota.worker_name
                                    worker.workercolor = mySavedRota.color_code
                                    mySavedRota.workerArray.add(worker)
                                    val away_date_array = sub_ob.optJSONArray("away_dates")
                                    if (away_date_array != null) {
                                        for (k in 0 until away_date_array.length()) {
                                            val away_date_sub_ob = away_date_array.getJSONObject(k)
                                            // Each range is first staged on the rota's away
                                            // fields, then copied into a new AwayDate appended to
                                            // this worker, so every worker keeps its own list of
                                            // ranges.
                                            mySavedRota.away_from_date =
                                                away_date_sub_ob.optString("from_date")
                                            mySavedRota.away_to_date =
                                                away_date_sub_ob.optString("to_date")
                                            worker.arrayAwayDate.add(AwayDate().apply { fromDate = mySavedRota.away_from_date!!; toDate = mySavedRota.away_to_date!! })
                                        }
                                    }
                                    val must_date_array = sub_ob.optJSONArray("must_dates")
                                    if (must_date_array != null) {
                                        for (k in 0 until must_date_array.length()) {
                                            val must_to_date_sub_ob =
                                                must_date_array.getJSONObject(k)
                                            mySavedRota.must_from_date =
                                                must_to_date_sub_ob.optString("from_date")
                                            mySavedRota.must_to_date =
                                                must_to_date_sub_ob.optString("to_date")
                                            // Must dates use the same staging as away dates, using
                                            // the must fields, and land in worker.arrayMustDate.
                                            worker.arrayMustDate.add(MustDate().apply { fromDate = mySavedRota.must_from_date!!; toDate = mySavedRota.must_to_date!! })
                                        }
                                    }
                                }
                            }
                            // A rota is added even when it has no workers array, leaving its
                            // workerArray empty.
                            mySavedRotas.add(mySavedRota)
                        }
                        // Names are compared ignoring case, so with name_asc "alpha" comes before
                        // "Beta". Dates are compared as text, so the order is chronological only
                        // when every start_date shares one fixed-width, year-first layout.
                        if (sorting_params == "name_asc") {
                            Collections.sort(
                                mySavedRotas,
                                Comparator { lhs, rhs ->
                                    lhs.rota_name!!.compareTo(
                                        rhs.rota_name!!,
                                        ignoreCase = true
                                    )
                                }
                            )
                        } else if (sorting_params == "name_desc") {
                            Collections.sort(
                                mySavedRotas,
                                Comparator { lhs, rhs ->
                                    rhs.rota_name!!.compareTo(
                                        lhs.rota_name!!,
                                        ignoreCase = true
                                    )
                                }
                            )
                        } else if (sorting_params == "date_asc") {
                            Collections.sort(
                                mySavedRotas,
                                Comparator { lhs, rhs ->
                                    lhs.start_date!!.compareTo(
                                        rhs.start_date!!,
                                        ignoreCase = true
                                    )
                                }
                            )
                        } else {
                            // Every sorting_params value other than the three named above lands
                            // here and sorts by start_date descending.
                            Collections.sort(
                                mySavedRotas,
                                Comparator { lhs, rhs ->
                                    rhs.start_date!!.compareTo(
                                        lhs.start_date!!,
                                        ignoreCase = true
                                    )
                                }
                            )
                        }
                        // CommonData is cleared and refilled before the callback runs, so readers
                        // of CommonData and the getrotas receiver get the same list.
                        CommonData.clearList()
                        CommonData.setList(mySavedRotas)
                        getRotas.getrotas(mySavedRotas)
                    }else{
                        CommonData.clearList()
                        CommonData.setList(mySavedRotas)
                        getRotas.getrotas(mySavedRotas)
                    }
                } else {
                    CommonData.clearList()
                    CommonData.setList(mySavedRotas)
                    getRotas.getrotas(mySavedRotas)
                    // On this path progress is hidden after the callback, whereas on status "1" it
                    // is hidden before parsing starts.
                    progress.value = View.GONE

                }
            },
            Response.ErrorListener { error ->
                Log.d("response", error.toString())
                VolleyLog.d("response", "Error: " + error.message)
                // Hides progress so the indicator does not stay up after a failed request.
                progress.value = View.GONE
                Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show()
            }
        ) {
            // The only header sent is a JSON content type.
            override fun getHeaders(): MutableMap<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["Content-Type"] = "application/json"
                return headers
            }

            // When the server sent a body with the error, the error is replaced by a bare
            // VolleyError with no network response, so the error listener sees neither status nor
            // body. Errors with no response, such as timeouts, pass through unchanged.
            override fun parseNetworkError(volleyError: VolleyError): VolleyError {
                var volleyError = volleyError
                if ((volleyError.networkResponse != null) &&
                    (volleyError.networkResponse.data != null)
                ) {
                    volleyError = VolleyError("")
                }
                return volleyError
            }
        }
        jsonObjReq.retryPolicy = DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        // Add the request to the RequestQueue
        AppController.getManagerInstance().addToRequestQueue(jsonObjReq)

    }




}
