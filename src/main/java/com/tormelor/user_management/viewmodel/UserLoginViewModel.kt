/*
 * Drives the login screen: email and password LiveData are checked on the login click, then posted
 * as JSON to a login endpoint. A reply with status 1 is stored in a UserSession, including three
 * purchase flags. restorePurchase then asks the Play Billing client, built and connected in init,
 * for owned in-app purchases and overrides those flags from them. It posts the merged flags to a
 * payment endpoint, and that request's callbacks open the rota screen as a fresh task. Each
 * request shows a progress dialog that both of its listeners dismiss.
 */
package com.tormelor.user_management.viewmodel

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.util.Patterns
import android.view.View
import android.widget.Toast

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.VolleyLog
import com.android.volley.AuthFailureError
import com.android.volley.toolbox.JsonObjectRequest
import com.tormelor.AppController
import com.tormelor.rota_management.RotaActivity
import com.tormelor.user_management.CreateAccountActivity
import com.tormelor.user_management.ForgotPwdActivity
import com.tormelor.user_management.model.LoginModel
import com.tormelor.util.AppUtility
import com.tormelor.util.UserSession

import java.io.UnsupportedEncodingException
import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

/**
 * context is used for toasts, starting activities, building UserSession objects and building the
 * billing client. purchasesUpdateListener receives the purchase updates of that billing client.
 */
class UserLoginViewModel(
    val context: Context,
    private val purchasesUpdateListener: PurchasesUpdatedListener
) : ViewModel() {
    /**
     * Read by isValidData and hitLoginApi; its value stays null until the view sets it.
     */
    var emailAddress: MutableLiveData<String> =
        MutableLiveData()
    var password: MutableLiveData<String> =
        MutableLiveData()

    /**
     * Assigned by setUpBillingClient, which init calls, so it is set before any other method can
     * run.
     */
    lateinit var billingClient: BillingClient

    /**
     * Gets a new LoginModel on each login click that passes validation, holding the trimmed email
     * and the raw password.
     */
    var userMutableLiveData = MutableLiveData<LoginModel>()
    /**
     * Posted to from the login request's parseNetworkError when the error carries a response body.
     */
    internal val responseLiveData =
        MutableLiveData<String?>()
    /**
     * Holds the result of the last isValidData call and starts with a null value, so it must be
     * written before onClickLogin reads it with !!.
     */
    private val isValid = MutableLiveData<Boolean>()

    init {
        setUpBillingClient()
    }

    /**
     * On click login btn, validate data and hit login api
     */
    fun onClickLogin(view: View){
        // isValidData always sets isValid to false or true, so the !! read below cannot meet null.
        isValidData()
        if (isValid.value!!){
            val loginModel = LoginModel(
                emailAddress.value?.trim(),
                password.value
            )
            userMutableLiveData.value = loginModel
            hitLoginApi()
        }
    }

    /**
     * Validate login input fields
     */
    fun isValidData(){
        // Reset first, so any failed check leaves false. The checks run in order and stop at the
        // first failure with one toast: email "abc" shows the invalid-address toast, and the
        // password is not checked.
        isValid.value = false
        if (TextUtils.isEmpty(emailAddress.value)){
            Toast.makeText(context,"Enter an E-Mail Address",Toast.LENGTH_SHORT).show()
        }else if (!Patterns.EMAIL_ADDRESS.matcher(emailAddress.value?.trim()).matches()){
            Toast.makeText(context,"Enter a Valid E-mail Address",Toast.LENGTH_SHORT).show()
        }else if (TextUtils.isEmpty(password.value)){
            Toast.makeText(context,"Enter a Password",Toast.LENGTH_SHORT).show()
        }else{
            isValid.value = true
        }
    }

    /**
     * Open forgot password activity
     */
    fun onClickForgotPwd(view: View){
        context.startActivity(Intent(context,ForgotPwdActivity::class.java))
    }

    /**
     * Open create account activity
     */
    fun onClickCreateAccount(view: View){
        context.startActivity(Intent(context, CreateAccountActivity::class.java))
    }

    /**
     * Hit login api
     */
    private fun hitLoginApi(){
        // The map becomes the JSON request body with keys email and password.
        val params = HashMap<String, String>()
        params["email"] = emailAddress.value!!
        params["password"] = password.value!!
        // Dismissed in both the success and the error listener.
        AppUtility.showProgress(context)
        val jsonObjReq: JsonObjectRequest = object : JsonObjectRequest(
                Method.POST,
                "https://203.0.113.10/web_service_live/login",
                JSONObject(params),
                Response.Listener { response ->

                    AppUtility.dismissProgress()
                    // optInt returns 0 when status is missing or not numeric, so such a reply
                    // takes the else branch.
                    val status = response.optInt("status")
                    val message = response.optString("message")
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                    if (status == 1){
                        // optString returns an empty string for a missing key, so these values are
                        // never null.
                        val id = response.optString("user_id")
                        val email = response.optString("email")
                        val first_name = response.optString("first_name")
                        val image_url = response.optString("image")
                        Log.d("email",id+email+first_name+image_url)
                        val userSession = UserSession(context)
                        userSession.createLoginSession(
                            id,
                            email,
                            first_name,
                            image_url,
                            password.value!!
                        )

                        // optString turns a JSON number 1 into "1", so is_paid given as 1 or "1"
                        // sets true, and any other value or a missing key sets false.
                        val isPaid = response.optString("is_paid")
                        if (isPaid == "1"){
                            userSession.setIsPurchased(true)
                        }else{
                            userSession.setIsPurchased(false)
                        }

                        // The reply key is_satToSun drives setIsSatToSun, and is_monToSat below
                        // drives setIsMonToSat.
                        val isMondayToSaturday = response.optString("is_satToSun")
                        if (isMondayToSaturday == "1"){
                            userSession.setIsSatToSun(true)
                        }else{
                            userSession.setIsSatToSun(false)
                        }
                        val isSaturdayToSunday = response.optString("is_monToSat")
                        if (isSaturdayToSunday == "1"){
                            userSession.setIsMonToSat(true)
                        }else{
                            userSession.setIsMonToSat(false)
                        }
                        // Runs only after status 1 and after the session is written, so it reads
                        // the user id just stored and can override the flags set above.
                        restorePurchase()
                    }else {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                    }
                },
                Response.ErrorListener { error: VolleyError ->
                    Log.d("response",error.toString())
                    // When parseNetworkError found a response body, error is the replacement it
                    // returned, with an empty message, so the toast below shows empty text.
                    VolleyLog.d("response", "Error: " + error.message)
                    Toast.makeText(context,error.message,Toast.LENGTH_SHORT).show()
                    AppUtility.dismissProgress()
                }) {

            // Sends the JSON content type with the request.
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> =
                    HashMap()
                params["Content-Type"] = "application/json"
                return params
            }

            // When the server sent a body, it posts fixed text to responseLiveData and returns an
            // error with an empty message. Otherwise it passes the original error on. postValue
            // can be called from any thread.
            override fun parseNetworkError(volleyError: VolleyError): VolleyError {
                return if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    try {
                        responseLiveData.postValue("Error Occured!!")
                    } catch (e: UnsupportedEncodingException) {
                        responseLiveData.postValue(e.message)
                        return VolleyError(e.message)
                    }
                    VolleyError("")
                } else {
                    volleyError
                }
            }
        }
        // Uses Volley's default retry count and backoff multiplier.
        jsonObjReq.retryPolicy =
            DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        // Queued on the shared Volley queue of AppController, which delivers the listener
        // callbacks on the main thread.
        AppController.getManagerInstance().addToRequestQueue(jsonObjReq)
    }

    /**
     * Handle Purchase
     */
    private fun handleNonCongumablePurchase(purchase: Purchase) {
        // Only purchases not yet acknowledged are acknowledged, by their purchase token.
        if (!purchase.isAcknowledged) {
            val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build()
            billingClient.acknowledgePurchase(params) { billingResult: BillingResult ->

            }
        }
    }

    /**
     * Set up Billing Client
     */
    private fun setUpBillingClient() {
        // Pending purchases are enabled, so queryPurchases can report the PENDING state that
        // restorePurchase handles.
        billingClient = BillingClient.newBuilder(context).setListener(purchasesUpdateListener)
            .enablePendingPurchases().build()
        startConnection()

    }

    /**
     * Connects asynchronously; a disconnection only shows a long toast.
     */
    private fun startConnection() {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                val responseCode = billingResult.getResponseCode()
            }

            override fun onBillingServiceDisconnected() {
                Toast.makeText(context,"Billing client Disconnected", Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * Sync the in-app purchases owned on this device into the session and send them to the server
     */
    fun restorePurchase() {
        // Asks the billing client for in-app purchases only.
        val result = billingClient.queryPurchases(
            BillingClient.SkuType.INAPP
        )

        var userSession = UserSession(context)

        var jsonObject = JSONObject()

        try {
            // The payload starts from the session's stored booleans, so the purchases found below
            // only override them. For example, a session with is_paid true and no purchases sends
            // true. A value overridden below becomes the integer 1 or 0.
            jsonObject.put("user_id",userSession.getUserDetails().get("id"))
            jsonObject.put("is_monToSat",userSession.getIsMonToSat())
            jsonObject.put("is_satToSun",userSession.getIsSatToSun())
            jsonObject.put("is_paid",userSession.getIsPurchased())

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // A null list skips the loop, and the session values are sent unchanged.
        val purchases = result.purchasesList
        if (purchases != null) {
            for (purchase in purchases) {
                // getString throws a JSONException if productId is missing; this line sits outside
                // the try block above.
                val purchaseJson = JSONObject(purchase.originalJson)
                val productId = purchaseJson.getString("productId")
                // A purchased product among the three known ids sets its flag to 1/true; any other
                // id leaves the payload and session untouched.
                if (purchase.purchaseState === Purchase.PurchaseState.PURCHASED) {
                    if (purchase.isAcknowledged) {

                        if (productId == "com.tormelor.mon_to_sat") {
                            jsonObject.put("is_monToSat",1)
                            userSession.setIsMonToSat(true)
                        } else if (productId == "com.tormelor.sat_to_sun") {
                            jsonObject.put("is_satToSun",1)
                            userSession.setIsSatToSun(true)
                        } else if (productId == "com.tormelor.inap") {
                            jsonObject.put("is_paid",1)
                            userSession.setIsPurchased(true)
                        }

                    } else if (!purchase.isAcknowledged) {
                        if (productId == "com.tormelor.mon_to_sat") {
                            jsonObject.put("is_monToSat",1)
                            userSession.setIsMonToSat(true)
                        } else if (productId == "com.tormelor.sat_to_sun") {
                            jsonObject.put("is_satToSun",1)
                            userSession.setIsSatToSun(true)
                        } else if (productId == "com.tormelor.inap") {
                            jsonObject.put("is_paid",1)
                            userSession.setIsPurchased(true)
                        }
                        handleNonCongumablePurchase(purchase)
                    }
                } else if (purchase.purchaseState === Purchase.PurchaseState.PENDING) {
                    if (productId == "com.tormelor.mon_to_sat") {
                        jsonObject.put("is_monToSat",0)
                        userSession.setIsMonToSat(false)
                    } else if (productId == "com.tormelor.sat_to_sun") {
                        jsonObject.put("is_satToSun",0)
                        userSession.setIsSatToSun(false)
                    } else if (productId == "com.tormelor.inap") {
                        jsonObject.put("is_paid",0)
                        userSession.setIsPurchased(false)
                    }
                }
            }
        }

        // Always reached, whether or not purchases were found, so every successful login ends with
        // the payment request.
        callInApp(jsonObject)
    }

    /**
     * Send purchase state to the server, then open the rota screen
     */
    private fun callInApp(jsonObject:JSONObject){
        AppUtility.showProgress(context)

        val jsonObjReq: JsonObjectRequest = object : JsonObjectRequest(
            Method.POST,
            "https://203.0.113.10/web_service_live/Payment",
            jsonObject,
            Response.Listener { response ->

                AppUtility.dismissProgress()
                // Only status "1" opens the rota screen; any other status leaves the login screen
                // in place with the progress dismissed.
                if (response.optString("status") == "1"){
                    val intent = Intent(context, RotaActivity::class.java).apply {
                        // NEW_TASK allows starting from a non-Activity context, and CLEAR_TASK
                        // removes the login screen from the back stack.
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }
                    context.startActivity(intent)
                }
            },
            Response.ErrorListener {
                AppUtility.dismissProgress()

                // On any request error the rota screen opens anyway, with the purchase flags
                // already saved in the session.
                val intent = Intent(context, RotaActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
                context.startActivity(intent)
            }){

            override fun getHeaders(): Map<String, String> {
                val headermap = HashMap<String, String>()
                headermap.put("Content-Type", "application/json")
                return headermap
            }

            // When the server sent a body, the returned error's message is that body decoded as
            // UTF-8.
            override fun parseNetworkError(volleyError: VolleyError): VolleyError {
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null){
                    try {
                        var responseBody = String(volleyError.networkResponse.data, Charsets.UTF_8);
                        var error = VolleyError(String(volleyError.networkResponse.data, Charsets.UTF_8));
                        return VolleyError(responseBody)
                    } catch (e: UnsupportedEncodingException) {
                        return VolleyError(e.message)
                    }
                }else{
                    return volleyError
                }
            }
        }
        // Queued on the same shared Volley queue as the login request.
        AppController.getManagerInstance().addToRequestQueue(jsonObjReq)
    }
}
