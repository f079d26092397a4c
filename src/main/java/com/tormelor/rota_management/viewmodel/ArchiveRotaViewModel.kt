/*
 * Loads a user's archived rotas from a web service and hands them to a listener once they are
 * parsed and sorted. Creating the view model starts a POST request with the user id and a sort
 * key. The response listener rebuilds the shared mySavedRotas list from the JSON. Each rota takes
 * its workers, and each worker takes its away and must date ranges. The list is then sorted,
 * copied into CommonData and passed to getArchiveRotas. Network errors only log and show a toast,
 * so neither CommonData nor the listener is updated.
 */
package com.tormelor.rota_management.viewmodel

import android.content.Context
import android.util.Log
import android.widget.Toast

import androidx.lifecycle.ViewModel

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.VolleyLog
import com.android.volley.toolbox.JsonObjectRequest
import com.tormelor.AppController
import com.tormelor.mode.AwayDate
import com.tormelor.mode.MustDate
import com.tormelor.mode.WorkerModel
import com.tormelor.rota_management.getArchiveRotas
import com.tormelor.rota_management.model.MySavedRota
import com.tormelor.util.CommonData

import java.util.Collections

import org.json.JSONArray
import org.json.JSONObject

/**
 * context is used only for the error toast, getArchiveRotas receives the finished list, and id is
 * sent as the request's user_id.
 */
class ArchiveRotaViewModel(val context: Context,val getArchiveRotas:getArchiveRotas,val id:String):ViewModel() {
    /**
     * The same list instance is cleared and refilled on every response, and it is that instance
     * which goes to CommonData and the listener.
     */
    var mySavedRotas: ArrayList<MySavedRota> = ArrayList<MySavedRota>()
    /**
     * Used only by the init fetch; later calls pass their own key and do not update this field.
     */
    var sortingParams="name_asc"
    var get_archive_rotas_api =
        "https://203.0.113.10/web_service_live/Rota_archive_list"

    /**
     * The request starts as soon as the view model is constructed, so obtaining it from its
     * factory is enough to begin loading.
     */
    init {
        getArchiverotasApi(sortingParams)
    }

    /**
     * Sends {"user_id", "sort_by"} as the JSON body; results arrive asynchronously in the listener
     * below, never as a return value.
     */
    fun getArchiverotasApi(sorting_params:String) {
        val jsonObj = JSONObject()
        jsonObj.put("user_id", id)
        jsonObj.put("sort_by", sorting_params)

        // An anonymous subclass is used so that the headers and the network-error parsing can be
        // overridden for this one request.
        val jsonObjReq: JsonObjectRequest = object : JsonObjectRequest(
            Method.POST, get_archive_rotas_api, jsonObj,
            Response.Listener { response ->
                Log.d("response", response.toString())

                if (mySavedRotas == null) {
                    mySavedRotas = ArrayList()

                }
                // Clearing first means a repeated call replaces the earlier results instead of
                // appending to them.
                mySavedRotas.clear()
                val status: String = response.getString("status")
                // Any status other than the string "1" falls to the outer else, which publishes
                // the list just cleared, so the listener receives an empty list.
                if (status.equals("1")) {

                    val rotas: JSONArray = response.getJSONArray("rotas")

                    if (rotas != null) {
                        for (i in 0 until rotas.length()) {
                            val jsonObject: JSONObject = rotas.getJSONObject(i)
                            val mySavedRota: MySavedRota = MySavedRota()
                            // optInt yields 0 and optString yields an empty string when a key is
                            // absent, so missing fields do not throw here.
                            val rota_id = jsonObject.optInt("rota_id")
                            val rota_name = jsonObject.optString("rota_name")
                            val type = jsonObject.optInt("type")
                            val no_of_workers = jsonObject.optInt("no_of_workers")
                            val start_date = jsonObject.optString("start_date")
                            val start_time = jsonObject.optString("start_time")
                            val end_date = jsonObject.optString("end_date")
                            val shifts = jsonObject.optInt("shifts")
                            val wps = jsonObject.optInt("wps")


                            mySavedRota.rota_id = rota_id
                            mySavedRota.rota_name = rota_name
                            mySavedRota.type = type
                            mySavedRota.start_date = start_date
                            mySavedRota.start_time = start_time
                            mySavedRota.end_date = end_date
                            mySavedRota.shifts = shifts
                            mySavedRota.wps = wps
                            mySavedRota.no_of_workers = no_of_workers
                            val timestamp = jsonObject.optString("created_at")
                            // Keeps only the first ten characters of created_at; a value shorter
                            // than ten characters, including a missing one (empty string), makes
                            // substring throw.
                            val date: String = timestamp.substring(0, 10);
                            mySavedRota.created_at = date
                            // The workers array is optional; a rota without one is kept with an
                            // empty workerArray.
                            val worker_array: JSONArray? = jsonObject.optJSONArray("workers")
                            if (worker_array != null) {

                                // For each worker, worker_id, worker_name and color_code on
                                // mySavedRota are overwritten, so after the loop they hold the
                                // last worker's values, while every worker stays in workerArray.
                                for (i in 0 until worker_array.length()) {


                                    val worker_object: JSONObject = worker_array.getJSONObject(i)
                                    val worker_id = worker_object.optInt("worker_id")
                                    mySavedRota.worker_id = worker_id
                                    mySavedRota.worker_name = worker_object.optString("worker_name")
                                    mySavedRota.color_code = worker_object.optString("color_code")
                                    val worker = WorkerModel()
                                    worker.workerId = worker_id.toString()
                                    worker.workerName = mySavedRota.worker_name
                                    worker.workercolor = mySavedRota.color_code
                                    mySavedRota.workerArray.add(worker)


                                    // Each away range is written to mySavedRota's away fields,
                                    // where the last one wins, and is also added to this worker's
                                    // own list. The !! cannot fail because optString never returns
                                    // null.
                                    if (worker_object.optJSONArray("away_dates") != null) {

                                        val away_array = worker_object.optJSONArray("away_dates")




                                        // With zero entries the range 0..-1 is empty, so nothing
                                        // is added.
                                        for (j in 0..away_array.length() - 1) {

                                            val away_object = away_array.getJSONObject(j)
                                            mySavedRota.away_from_date =
                                                away_object.optString("from_date")
                                            mySavedRota.away_to_date =
                                                away_object.optString("to_date")
                                            worker.arrayAwayDate.add(AwayDate().apply { fromDate = mySavedRota.away_from_date!!; toDate = mySavedRota.away_to_date!! })


                                        }
                                    }
                                    // Works the same way as away_dates: the last range wins on
                                    // mySavedRota, and all ranges go to the worker's
                                    // arrayMustDate.
                                    if (worker_object.optJSONArray("must_dates") != null) {

                                        val must_array = worker_object.optJSONArray("must_dates")




                                        for (j in 0..must_array.length() - 1) {

                                            val must_object = must_array.getJSONObject(j)
                                            mySavedRota.must_from_date =
                                                must_object.optString("from_date")
                                            mySavedRota.must_to_date =
                                                must_object.optString("to_date")
                                            worker.arrayMustDate.add(MustDate().apply { fromDate = mySavedRota.must_from_date!!; toDate = mySavedRota.must_to_date!! })


                                        }
                                    }
                                }
                            }

                            // The rota is added only after all of its workers have been parsed.
                            mySavedRotas.add(mySavedRota)
                        }

                        // The comparisons ignore case. "name_asc" and "name_desc" order by
                        // rota_name, and "date_asc" orders by start_date. Any other key falls to
                        // the last branch, which is descending start_date. Dates are compared as
                        // strings, not as parsed dates.
                        if (sorting_params.equals("name_asc")) {
                            Collections.sort(
                                mySavedRotas,
                                { first, second -> first.rota_name!!.compareTo(second.rota_name!!, true)
                                })

                        } else if (sorting_params.equals("name_desc")) {
                            Collections.sort(
                                mySavedRotas,
                                { first, second -> second.rota_name!!.compareTo(first.rota_name!!, true)
                                })
                        }else if (sorting_params.equals("date_asc")) {
                            Collections.sort(mySavedRotas,
                                { first, second -> first.start_date!!.compareTo(second.start_date!!, true)
                                })
                        } else {
                            Collections.sort(mySavedRotas,
                                { first, second -> second.start_date!!.compareTo(first.start_date!!, true)
                                })

                        }

                        //save the data on list
                        CommonData.clearList()
                        // CommonData is cleared first and then given the same list instance that
                        // is passed to the listener.
                        CommonData.setList(mySavedRotas)
                        getArchiveRotas.getAchiverotas(mySavedRotas)

                    } else {
                        // This branch publishes the list as cleared, without any rotas.
                        CommonData.clearList()
                        CommonData.setList(mySavedRotas)
                        getArchiveRotas.getAchiverotas(mySavedRotas)

                    }
                } else {
                    // A non-"1" status still calls the listener, with an empty list, so the screen
                    // is refreshed rather than left showing old rotas.
                    CommonData.clearList()
                    CommonData.setList(mySavedRotas)
                    getArchiveRotas.getAchiverotas(mySavedRotas)

                }
            },
            Response.ErrorListener { error ->
                Log.d("response", error.toString())
                // On error the listener is not called and CommonData is left as it was;
                // mySavedRotas keeps its previous contents.
                VolleyLog.d("response", "Error: " + error.message)
                Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show()
            }) {
            // Returns a new map, so only Content-Type is sent and any default headers are dropped.
            override fun getHeaders(): MutableMap<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["Content-Type"] = "application/json"
                return headers
            }

            // If the server sent a response body, the error is replaced by one with an empty
            // message, so the toast shows empty text. Errors without a body keep their original
            // message.
            override fun parseNetworkError(volleyError: VolleyError): VolleyError {
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {


                    return VolleyError("");
                }
                return volleyError;
            }

        }

        // The first argument is the initial timeout in milliseconds, set to 0 here. Retries and
        // backoff use Volley's default values.
        jsonObjReq.retryPolicy = DefaultRetryPolicy(
            0,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT

        )

        // Adding request to request queue
        AppController.getManagerInstance().addToRequestQueue(jsonObjReq)
    }
}
