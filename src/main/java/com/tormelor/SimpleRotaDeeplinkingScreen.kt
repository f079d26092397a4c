/*
 * Opens a shared rota from a Firebase dynamic link, then hands off to the matching calendar
 * screen. If the user is logged in, the link's query parameters are copied into the activity's
 * fields: rotaId, statistics flag, statistics page, type, staging and hours. When an id is found,
 * one Volley POST fetches the rota's details. rotaLogic then overwrites type and hours from that
 * response, and saveAs sends a second POST. The new rota id in its reply is the one
 * goToDetailsPage opens. A missing link, a missing id or a failed request falls back to
 * _gotoRotaScreen.
 */
package com.tormelor

import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.VolleyError
import com.android.volley.VolleyLog
import com.android.volley.toolbox.JsonObjectRequest
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.tormelor.fullmonthview.FullMonthCalendar
import com.tormelor.rota_management.ManualRotaCalenderView
import com.tormelor.rota_management.PersonalRotaCalenderView
import com.tormelor.rota_management.RotaActivity
import com.tormelor.rota_management.WeeklyCalenderActivity
import com.tormelor.user_management.LoginActivity
import com.tormelor.util.AppUtility
import com.tormelor.util.Singleton
import com.tormelor.util.UserSession
import org.json.JSONException
import org.json.JSONObject

class SimpleRotaDeeplinkingScreen : AppCompatActivity(){

    /**
     * Endpoint that returns one rota's details for a rota_id; its reply feeds rotaLogic.
     */
    private val Full_month_api = "https://203.0.113.10/web_service_live/Rota_Detail"
    /**
     * These lateinit fields are assigned only once a dynamic link has resolved, so no method that
     * reads them may run before then.
     */
    private lateinit var rotaId:String
    private lateinit var isStatics:String
    private lateinit var statisticsPage:String
    private lateinit var rotaType:String
    /**
     * Starts empty, so goToDetailsPage sends isStaging 0 when neither the link nor the nested link
     * supplies it.
     */
    private var isStaging=""
    private lateinit var rotaHours:String;
    private var RotaName = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main2)
        val sessionObj= UserSession(this)
        // When logged out, no link is read at all: after 3 seconds _gotoRotaScreen sees the
        // missing session and opens LoginActivity.
        if (sessionObj.isLoggedIn()) {

            FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
                .addOnSuccessListener(this) { pendingDynamicLinkData ->
                    // Get deep link from result (may be null if no link is found)
                    if (pendingDynamicLinkData == null) {
                        // No dynamic link came with the intent, so after a 3 second pause the user
                        // goes to the normal rota screen.
                        Handler().postDelayed({

                            _gotoRotaScreen()

                        }, 3000)
                    } else {
                        val deepLink = pendingDynamicLinkData.link!!

                        // Missing query parameters become empty strings
                        rotaId = if (deepLink.getQueryParameter("id") != null) deepLink.getQueryParameter("id").toString() else ""

                        isStatics = if (deepLink.getQueryParameter("isStatistics") != null) deepLink.getQueryParameter("isStatistics").toString() else ""

                        statisticsPage = if (deepLink.getQueryParameter("statisticsPage") != null) deepLink.getQueryParameter("statisticsPage").toString() else ""

                        rotaType = if (deepLink.getQueryParameter("rotaType") != null) deepLink.getQueryParameter("rotaType").toString() else ""
                        isStaging = if (deepLink.getQueryParameter("isStaging") != null) deepLink.getQueryParameter("isStaging").toString() else ""
                        rotaHours = if (deepLink.getQueryParameter("hr") != null) deepLink.getQueryParameter("hr").toString() else ""



                        // A non-empty id starts the detail fetch; the other fields keep whatever
                        // the link held, empty or not.
                        if (rotaId.isNotEmpty()) {
                            AsyncTaskForRota().execute()
                        } else {
                            // Fallback when the outer link has no id: its "link" parameter may
                            // hold a second URI, which is parsed for the same keys. For example, a
                            // nested URI whose query is id=7&hr=24 gives rotaId "7" and rotaHours
                            // "24".
                            val appLinkName = deepLink.getQueryParameter("link")
                            if(appLinkName!=null) {

                                val uri = Uri.parse(appLinkName)

                                rotaId = if (uri.getQueryParameter("id") != null) uri.getQueryParameter("id").toString() else ""

                                isStatics = if (uri.getQueryParameter("isStatistics") != null) uri.getQueryParameter("isStatistics").toString() else ""

                                statisticsPage = if (uri.getQueryParameter("statisticsPage") != null) uri.getQueryParameter("statisticsPage").toString() else ""

                                rotaType = if (uri.getQueryParameter("rotaType") != null) uri.getQueryParameter("rotaType").toString() else ""

                                isStaging = if (uri.getQueryParameter("isStaging") != null) uri.getQueryParameter("isStaging").toString() else ""

                                rotaHours = if (uri.getQueryParameter("hr") != null) uri.getQueryParameter("hr").toString() else ""
                            }
                            // If there was no nested link, or it also lacks an id, rotaId is still
                            // empty and the user goes to the rota screen.
                            if (rotaId.isNotEmpty()) {
                                AsyncTaskForRota().execute()
                            }
                            else
                                _gotoRotaScreen()
                        }


                }
                }
                .addOnFailureListener(this) { e ->
                    _gotoRotaScreen()
                }
        }
        else {

            Handler().postDelayed({

                _gotoRotaScreen()

            }, 3000)

        }

    }

    /**
     * Checks the session again at call time, so the same fallback opens RotaActivity or
     * LoginActivity. CLEAR_TASK with NEW_TASK removes this screen and everything below it, so Back
     * cannot return here.
     */
    fun _gotoRotaScreen() {
        val sessionObj= UserSession(this)
        if(sessionObj.isLoggedIn()) {
            val intent = Intent(this, RotaActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
        }
        else
        {
            val intent = Intent(this, LoginActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
        }

    }


   /**
    * Inner class so the request can read rotaId and call rotaLogic, onAlert and _gotoRotaScreen on
    * the activity.
    */
   inner class AsyncTaskForRota: AsyncTask<String, String, String>() {


        override fun onPreExecute() {
            super.onPreExecute()


        }

        /**
         * Only builds and enqueues the request and returns at once. Volley delivers the response
         * or error later through the listeners below, on the main thread.
         */
        override fun doInBackground(vararg arg0: String?): String {

            val params: MutableMap<String?, String?> = HashMap()
            // Turned into the JSON body {"rota_id": rotaId} by the JSONObject constructor.
            params.put("rota_id", rotaId)

            val jsonReq: JsonObjectRequest =

                object : JsonObjectRequest(
                    Method.POST, Full_month_api, JSONObject(params),
                    {
                        try {

                            // Only status "1" goes on to copy the rota. Any other status shows the
                            // server's message, and dismissing it leads to the rota screen.
                            if (it.getString("status")=="1") {
                                val jsonObject=it.getJSONObject("rotas");
                                rotaLogic(jsonObject);


                            }
                            else
                            {
                                val msg = it.getString("message")

                                onAlert(msg)
                            }


                        } catch (e: JSONException) {
                            // A reply without the expected keys is only logged, so the user stays
                            // on this screen with no navigation.
                            e.printStackTrace()
                        }
                    },
                    {
                        Log.d("response", it.toString())
                        VolleyLog.d("response", "Error: " + it.message)
                        // Any network or server error abandons the link and opens the rota screen.
                        _gotoRotaScreen()

                    }) {
                    override fun getHeaders(): MutableMap<String, String> {
                        val headers: MutableMap<String, String> = HashMap()
                        headers["Content-Type"] = "application/json"
                        return headers
                    }


                    override fun parseNetworkError(volleyError: VolleyError): VolleyError {
                        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                            return VolleyError("");

                        }

                        return volleyError

                    }

                }



            AppController.managerInstance.addToRequestQueue(jsonReq)


            return ""
        }


        /**
         * Runs as soon as the request is queued, not when its response arrives, so the progress
         * dismissal here precedes the network reply.
         */
        override fun onPostExecute(result: String) {
            super.onPostExecute("")
            AppUtility.dismissProgress()

        }

    }

    /**
     * Replaces the link's type and hours with the server's values, while the statistics flag, page
     * and staging keep the link's values. optInt yields 0 for a missing key, so a reply without
     * "type" gives rotaType "0", which goDetailsPage treats as neither 5 nor 6.
     */
    fun rotaLogic(jsonObject:JSONObject)
    {

        RotaName = jsonObject.getString("rota_name");
        rotaHours=jsonObject.optInt("shifts").toString()
        rotaId=jsonObject.getString("rota_id");
        rotaType=jsonObject.optInt("type").toString()


        saveAs();

    }



    /**
     * Chooses the target screen from rotaType and rotaHours. Type 5 opens the manual view and type
     * 6 the personal view; any other type opens the full month view when hours is "24" and the
     * weekly view otherwise.
     */
    private fun goToDetailsPage(rotaid:String) {

        if(!rotaType.isNullOrEmpty()&&rotaType.toInt() == 5) {
            var shiftType: Int;

            // Maps hours to the WorkerPerShift code: "24" gives 1, "12" gives 2, and anything
            // else, including "0" from a missing shifts value, gives 3. For example, rotaType "5"
            // with rotaHours "12" opens ManualRotaCalenderView with WorkerPerShift 2.
            shiftType = if (!rotaHours.isNullOrEmpty() && rotaHours == "24")
                1
            else if (!rotaHours.isNullOrEmpty() && rotaHours == "12")
                2
            else
                3


            val intent = Intent(this, ManualRotaCalenderView::class.java)

            intent.putExtra("RotaName","");
            intent.putExtra("isFromHome", true)//or deeplink
            intent.putExtra("isFromDeeplink", true)//or deeplink
            intent.putExtra("WorkerPerShift",shiftType);
            // String.toBoolean is true only for "true" in any letter case, so "1" or "yes" give
            // false; an empty value also gives false.
            var _isStatics: Boolean = if(!isStatics.isNullOrEmpty()) isStatics.toBoolean() else false
            intent.putExtra("isStatistics", _isStatics);//deeplink

            // An empty page parameter defaults to page 1.
            var _statticsPage: Int = if(!statisticsPage.isNullOrEmpty()) statisticsPage.toInt() else 1
            intent.putExtra("statisticsPage",_statticsPage);//deeplink

            intent.putExtra("RotaId", rotaid);//deeplink
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        }
        else if(!rotaType.isNullOrEmpty()&&rotaType.toInt() == 6) {
            var shiftType: Int;

            shiftType = if (!rotaHours.isNullOrEmpty() && rotaHours == "24")
                1
            else if (!rotaHours.isNullOrEmpty() && rotaHours == "12")
                2
            else
                3


            val intent = Intent(this, PersonalRotaCalenderView::class.java)

            intent.putExtra("RotaName", "");
            intent.putExtra("isFromHome", true);//or deeplink
            intent.putExtra("isFromDeeplink", true);//or deeplink
            intent.putExtra("WorkerPerShift", shiftType);
            var _isStatics: Boolean = if (!isStatics.isNullOrEmpty()) isStatics.toBoolean() else false
            intent.putExtra("isStatistics", _isStatics);//deeplink

            var _statticsPage: Int =
                if (!statisticsPage.isNullOrEmpty()) statisticsPage.toInt() else 1
            intent.putExtra("statisticsPage", _statticsPage);//deeplink

            intent.putExtra("RotaId", rotaid);//deeplink
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()

        }
        else {
            // Only these two branches send isStaging, and an empty value becomes 0.
            if(!rotaHours.isNullOrEmpty() && rotaHours == "24") {

                val intent = Intent(this, FullMonthCalendar::class.java)
                intent.putExtra("RotaName", "");
                intent.putExtra("isFromHome", true)//or deeplink
                intent.putExtra("isFromDeeplink", true)//or deeplink
                var _isStatics: Boolean = if(!isStatics.isNullOrEmpty()) isStatics.toBoolean() else false
                intent.putExtra("isStatistics", _isStatics);//deeplink
                var _statticsPage: Int = if(!statisticsPage.isNullOrEmpty()) statisticsPage.toInt() else 1
                intent.putExtra("statisticsPage", _statticsPage);//deeplink
                intent.putExtra("RotaId", rotaid);
                var staging = if(!isStaging.isNullOrEmpty()) isStaging.toInt() else 0
                intent.putExtra("isStaging", staging);//deeplink
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

                startActivity(intent)
                finish()
            } else {
                val intent = Intent(this, WeeklyCalenderActivity::class.java)
                intent.putExtra("RotaName", "");
                intent.putExtra("isFromHome", true)//or deeplink
                intent.putExtra("isFromDeeplink", true)//or deeplink
                intent.putExtra("RotaId", rotaid);
                var _isStatics: Boolean = if(!isStatics.isNullOrEmpty()) isStatics.toBoolean() else false
                intent.putExtra("isStatistics", _isStatics);//deeplink
                var staging = if(!isStaging.isNullOrEmpty()) isStaging.toInt() else 0
                intent.putExtra("isStaging", staging);//deeplink
                var _statticsPage: Int = if(!statisticsPage.isNullOrEmpty()) statisticsPage.toInt() else 1
                intent.putExtra("statisticsPage",_statticsPage);//deeplink
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * Posts rota_id together with the session user's id as new_user_id. On success the id the
     * details screen opens is the reply's newRotaid, not the id from the link.
     */
    private fun saveAs() {
        val userDetails= UserSession(this).getUserDetails()
        val jsonObject = JSONObject()
        jsonObject.put("rota_id", rotaId)
        jsonObject.put("new_user_id", userDetails["id"])
        val jsonObjReq: JsonObjectRequest =

            object : JsonObjectRequest(
                Method.POST, "https://203.0.113.10/web_service_live//Rota_Insert_Duplicate", jsonObject,
                {
                    AppUtility.dismissProgress()
                    // The singleton is cleared before the status check, so it is reset on failure
                    // as well as on success.
                    Singleton.managerInstance.ClearSingleton()
                    if (it.getString("status").equals("1")) {
                        // optInt gives 0 when newRotaid is absent, and that 0 is stored and passed
                        // on as "0".
                        val rotaId = it.optInt("newRotaid")
                        Singleton.managerInstance.setRotaId(rotaId)
                        goToDetailsPage(rotaId.toString())
                    } else {
                        val msg = it.getString("message")
                        onAlert(msg)
                    }
                },
                {
                    AppUtility.dismissProgress()
                    // A failed request drops the link and opens the rota screen, after hiding the
                    // progress indicator.
                    _gotoRotaScreen()
                }) {
                override fun getHeaders(): MutableMap<String, String> {
                    val headers: MutableMap<String, String> = HashMap()
                    headers["Content-Type"] = "application/json"
                    return headers
                }


                override fun parseNetworkError(volleyError: VolleyError): VolleyError {
                    if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                        // Here, unlike the detail request, the error message is the network
                        // response's toString rather than an empty string.
                        return VolleyError(volleyError.networkResponse.toString());

                    }
                    return volleyError

                }

            }
        AppController.instance!!.addToRequestQueue(jsonObjReq)


    }

    /**
     * Shows the server's message and waits. Tapping Okay clears the singleton and leaves through
     * _gotoRotaScreen, so the user is never left on this screen after an error reply.
     */
    fun onAlert(message: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Error")
        builder.setMessage(message)
        builder.setPositiveButton("Okay") { dialogInterface, _ ->
            dialogInterface.dismiss()
            Singleton.managerInstance.ClearSingleton()
            _gotoRotaScreen()
        }
        builder.show()
    }



}
