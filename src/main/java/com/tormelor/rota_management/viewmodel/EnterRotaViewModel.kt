/*
 * Drives the rota-name screen. A tap checks the entered name and, depending on the edit flags,
 * either goes straight to NumberOfWorkersActivity or first fetches the user's rota list to reject
 * a name that already exists. In edit mode a free name leads to saveAs, which posts the manager's
 * current rota id with the new name and then restarts RotaActivity. EditRotaName carries the
 * entered name across these asynchronous callbacks, and isNextCliked blocks further taps until a
 * path finishes and clears it.
 */
package com.tormelor.rota_management.viewmodel

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.tormelor.AppController
import com.tormelor.rota_management.EnterRotaNameActivity
import com.tormelor.rota_management.NumberOfWorkersActivity
import com.tormelor.rota_management.RotaActivity
import com.tormelor.util.AppUtility
import com.tormelor.util.CommonData
import com.tormelor.util.Singleton
import com.tormelor.util.UserSession

import java.util.HashMap

import org.json.JSONObject

/**
 * rota_type is forwarded to the next screen and into the manager. isEdit sends a free name to
 * saveAs instead of onward navigation. isFullRotaEdit lets an unchanged name skip the server
 * check. The context must be an EnterRotaNameActivity, because the saveAs error path casts it.
 */
class EnterRotaViewModel(val context: Context, val rota_type: Int, val isEdit: Boolean, val isFullRotaEdit: Boolean) : ViewModel(){

    var rotaName: MutableLiveData<String> = MutableLiveData<String>()
    /**
     * Tap guard set on entry to onClickEnterRotaName. Each branch clears it when it ends,
     * including the network callbacks, so a second tap during a request is ignored instead of
     * sending a duplicate request.
     */
    private var isNextCliked = false
    private val insertRotaDuplicate = "https://203.0.113.10/web_service_live//Rota_Insert_Duplicate_Name"
    var EditRotaName  =""
    val get_rotas_api = "https://203.0.113.10/web_service_live/Rota_List"
    private val delete_rota_api= "https://203.0.113.10/web_service_live/Rota_Delete"
    fun onClickEnterRotaName(view: View) {
        if (!isNextCliked) {
            isNextCliked = true
            // TextUtils.isEmpty is true for null or "", so a name of only spaces passes here. The
            // duplicate scan later compares trimmed names.
            if (!TextUtils.isEmpty(rotaName.value)) {
                AppUtility.showProgress(context)

                // The name is copied here because the network callbacks read EditRotaName, not the
                // LiveData, when checking for duplicates and when posting the new name.
                EditRotaName = rotaName.value!!
                // In edit mode the list check always runs, even for an unchanged name. That name
                // then matches itself and is rejected as existing.
                if (isEdit){
                        getrotasApi()

                }else{
                    if (isFullRotaEdit ){
                        // This is a case-sensitive comparison with the name held by the manager.
                        // An unchanged name skips the server round trip. If the manager's name is
                        // null, the safe call yields null and the !! throws.
                        if (Singleton.getManagerInstance().rotaName?.equals(rotaName.value)!!){
                            val intent = Intent(context, NumberOfWorkersActivity::class.java)
                            intent.putExtra("RotaName", rotaName.value)
                            intent.putExtra("IsFullEditRota", isFullRotaEdit)
                            intent.putExtra("RotaType", Singleton.getManagerInstance().rotaType)
                            CommonData.rotaName = rotaName.value.toString()
                            isNextCliked = false
                            AppUtility.dismissProgress()
                            context.startActivity(intent)

                        }else{
                            getrotasApi()
                        }
                    }else{
                        // For a new rota the name and type are written before the check. After a
                        // free-name result they are written again with the same values.
                        Singleton.getManagerInstance().rotaName = rotaName.value
                        Singleton.getManagerInstance().rotaType = rota_type
                        getrotasApi()
                    }


                }

            } else {
                isNextCliked = false
                Toast.makeText(context, "Please Enter A Rota Name to Continue", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Posts the manager's rota id together with EditRotaName. On success it clears the manager and
     * relaunches RotaActivity. Either callback dismisses the progress shown in
     * onClickEnterRotaName and resets the tap guard.
     */
    private fun saveAs() {
        val json = JSONObject()
        json.put("rota_id", Singleton.getManagerInstance().rotaId)
        json.put("new_rota_name", EditRotaName)

        val stringRequest: JsonObjectRequest = object : JsonObjectRequest(Method.POST, insertRotaDuplicate,json , Response.Listener { response: JSONObject ->
                    Singleton.getManagerInstance().ClearSingleton()
                    isNextCliked = false
                    AppUtility.dismissProgress()
                    val intent = Intent(context, RotaActivity::class.java)
                    intent.putExtra("isAds", "1")
                    // NEW_TASK together with CLEAR_TASK empties the existing task, so RotaActivity
                    // starts as its only activity and Back cannot return to the name screen.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    context.startActivity(intent)
                }, Response.ErrorListener { error: VolleyError? ->
            isNextCliked = false
            // On failure nothing is retried or shown; the name screen is simply finished.
            AppUtility.dismissProgress()
            (context as EnterRotaNameActivity).finish()
        }) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                //Defining content type header
                val params = HashMap<String, String>()
                params["Content-Type"] = "application/json"
                return params
            }

            // When the server sent a response body, the error is replaced by one whose message is
            // the response object's toString().
            override fun parseNetworkError(volleyError: VolleyError): VolleyError {
                return if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    VolleyError(volleyError.networkResponse.toString())
                } else volleyError
            }
        }
        //Adding the string request to the queue
        AppController.getInstance()!!.addToRequestQueue(stringRequest)
    }

    /**
     * Fetches all rotas for the session user and scans them for EditRotaName. The result then
     * either rejects the name with a toast, continues to saveAs in edit mode, or opens
     * NumberOfWorkersActivity.
     */
    fun getrotasApi() {

        val jso = JSONObject()
        // This requires the session to hold user details with an "id" entry; otherwise the !!
        // throws before any request is sent.
        jso.put("user_id", UserSession(context).userDetails!!["id"].toString())

        val obreq = object : JsonObjectRequest(Method.POST, get_rotas_api, jso, Response.Listener { response ->

            if(response.getString("status")=="1") {
                // The scan stops at the first match. An empty "rotas" array leaves isRotaExist
                // false.
                var isRotaExist = false
                    var i = 0
                    val list = response.getJSONArray("rotas")
                    while (i<list.length()){
                        val rota = list.getJSONObject(i)
                        // Both sides are trimmed and compared case-sensitively. For example, "Week
                        // A " matches a stored "Week A", but "week a" does not.
                        val st = EditRotaName.trim()
                        val st2 = rota.optString("rota_name").trim()
                        if (st == st2){
                            isRotaExist = true
                            break
                        }
                        i++
                    }
                    // In edit mode, progress stays visible when the name is free, because saveAs
                    // dismisses it after its own request.
                    if (isEdit){
                        if (isRotaExist){
                            AppUtility.dismissProgress()
                            Toast.makeText(context, "Rota Already Exist!! ", Toast.LENGTH_SHORT).show()
                            isNextCliked = false

                        }else{
                            saveAs()
                        }
                    }else{
                        AppUtility.dismissProgress()
                        if (!isRotaExist){
                            Singleton.getManagerInstance().rotaName = EditRotaName
                            Singleton.getManagerInstance().rotaType = rota_type
                            isNextCliked = false
                            val intent = Intent(context, NumberOfWorkersActivity::class.java)
                            intent.putExtra("RotaName", rotaName.value)
                            intent.putExtra("RotaType", rota_type)
                            intent.putExtra("IsFullEditRota", isFullRotaEdit)
                            CommonData.rotaName = rotaName.value.toString()
                            context.startActivity(intent)
                        }else{
                            Toast.makeText(context, "Rota Already Exist!! ", Toast.LENGTH_SHORT).show()
                            isNextCliked = false
                        }

                    }


            }else{
                // Any status other than "1" is handled as if no rota shares the name.
                if (isEdit){
                    saveAs()
                }else{
                    AppUtility.dismissProgress()
                    isNextCliked = false
                    val intent = Intent(context, NumberOfWorkersActivity::class.java)
                    intent.putExtra("RotaName", rotaName.value)
                    intent.putExtra("RotaType", rota_type)
                    intent.putExtra("IsFullEditRota", isFullRotaEdit)
                    CommonData.rotaName = rotaName.value.toString()
                    context.startActivity(intent)
                }
            }

        }, Response.ErrorListener { error ->
            isNextCliked = false
            AppUtility.dismissProgress()
            Toast.makeText(context,error.message, Toast.LENGTH_SHORT).show()

        }){

            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                //Defining content type header
                val params = HashMap<String, String>()
                params["Content-Type"] = "application/json"
                return params
            }

            // When a response body exists, the error is replaced by one built from a new String,
            // so the error toast shows that message instead of the original one.
            override fun parseNetworkError(volleyError: VolleyError): VolleyError? {
                return if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    VolleyError(String())
                } else volleyError
            }

        }

        obreq.retryPolicy = (DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        AppController.getManagerInstance().addToRequestQueue(obreq)
    }


    /**
     * Posts the session user's id and the given rota id. On success it chains directly into
     * saveAs, which then handles progress and navigation. On failure it only clears the tap guard
     * and the progress.
     */
    private fun DeleteRota(rota_id:String) {
        val userData = UserSession(context).userDetails
        val user_id = userData!!["id"]
        val params = HashMap<String, String>()
        params["user_id"] = user_id!!
        params["rota_id"] = rota_id

        Log.e("deletedROtaID:: ", params.toString())

        val obreq = object : JsonObjectRequest(Method.POST, delete_rota_api, JSONObject(params), Response.Listener { response ->

            saveAs()

        }, Response.ErrorListener { error ->
            isNextCliked=false
            AppUtility.dismissProgress()

        }){

            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                //Defining content type header
                val params = HashMap<String, String>()
                params["Content-Type"] = "application/json"
                return params
            }

            override fun parseNetworkError(volleyError: VolleyError): VolleyError {
                return if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    VolleyError(String())
                } else volleyError
            }

        }
        AppController.getManagerInstance().addToRequestQueue(obreq)

    }

}
