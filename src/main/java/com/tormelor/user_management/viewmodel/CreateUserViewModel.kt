package com.tormelor.user_management.viewmodel

import android.content.Context
import android.content.Intent
import android.text.TextUtils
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
import com.android.volley.toolbox.JsonObjectRequest
import com.tormelor.AppController
import com.tormelor.rota_management.RotaActivity
import com.tormelor.util.AppUtility
import com.tormelor.util.UserSession

import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

/**
 * Create-account screen: checks the three fields, registers the user, then goes on as after log-in
 * (session stored, device purchases sent with Payment, home screen).
 */
class CreateUserViewModel(
    val context: Context,
    private val purchasesUpdateListener: PurchasesUpdatedListener
) : ViewModel() {
    var emailAddress: MutableLiveData<String> = MutableLiveData()
    var password: MutableLiveData<String> = MutableLiveData()
    var conPassword: MutableLiveData<String> = MutableLiveData()

    lateinit var billingClient: BillingClient

    init {
        setUpBillingClient()
    }

    /**
     * On click create account btn, validate data and hit register api
     */
    fun onClickCreateAccount(view: View) {
        if (isValidData()) {
            hitRegisterApi()
        }
    }

    /**
     * Validate the fields; toasts the first mistake found
     */
    fun isValidData(): Boolean {
        val message = when {
            TextUtils.isEmpty(emailAddress.value?.trim()) -> "Enter an E-Mail Address"
            !Patterns.EMAIL_ADDRESS.matcher(emailAddress.value!!.trim()).matches() -> "Enter a Valid E-mail Address"
            TextUtils.isEmpty(password.value) -> "Enter a Password"
            password.value != conPassword.value -> "Password and Confirm Password do not match"
            else -> return true
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        return false
    }

    /**
     * Hit register api; the server's message is shown either way
     */
    private fun hitRegisterApi() {
        val params = HashMap<String, String>()
        params["email"] = emailAddress.value!!.trim()
        params["password"] = password.value!!
        AppUtility.showProgress(context)
        val jsonObjReq: JsonObjectRequest = object : JsonObjectRequest(
            Method.POST,
            "http://203.0.113.10/web_service_live/Register",
            JSONObject(params as Map<*, *>),
            Response.Listener { response ->
                AppUtility.dismissProgress()
                Toast.makeText(context, response.optString("message"), Toast.LENGTH_SHORT).show()
                if (response.optInt("status") == 1) {
                    val userSession = UserSession(context)
                    userSession.createLoginSession(
                        response.optString("user_id"),
                        response.optString("email"),
                        response.optString("first_name"),
                        response.optString("image"),
                        password.value!!
                    )
                    userSession.setIsPurchased(response.optString("is_paid") == "1")
                    userSession.setIsSatToSun(response.optString("is_satToSun") == "1")
                    userSession.setIsMonToSat(response.optString("is_monToSat") == "1")
                    restorePurchase()
                }
            },
            Response.ErrorListener { error: VolleyError ->
                AppUtility.dismissProgress()
                Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show()
            }) {

            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/json"
                return headers
            }
        }
        jsonObjReq.retryPolicy =
            DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        AppController.getManagerInstance().addToRequestQueue(jsonObjReq)
    }

    private fun setUpBillingClient() {
        billingClient = BillingClient.newBuilder(context).setListener(purchasesUpdateListener)
            .enablePendingPurchases().build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    /**
     * Sync the in-app purchases owned on this device into the session and send them to the server
     */
    private fun restorePurchase() {
        val userSession = UserSession(context)
        val jsonObject = JSONObject()
        try {
            jsonObject.put("user_id", userSession.getUserDetails().get("id"))
            jsonObject.put("is_monToSat", userSession.getIsMonToSat())
            jsonObject.put("is_satToSun", userSession.getIsSatToSun())
            jsonObject.put("is_paid", userSession.getIsPurchased())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val purchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP).purchasesList
        if (purchases != null) {
            for (purchase in purchases) {
                val productId = JSONObject(purchase.originalJson).getString("productId")
                val bought = purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                if (!bought && purchase.purchaseState != Purchase.PurchaseState.PENDING) continue
                val key = when (productId) {
                    "com.tormelor.mon_to_sat" -> { userSession.setIsMonToSat(bought); "is_monToSat" }
                    "com.tormelor.sat_to_sun" -> { userSession.setIsSatToSun(bought); "is_satToSun" }
                    "com.tormelor.inap" -> { userSession.setIsPurchased(bought); "is_paid" }
                    else -> continue
                }
                jsonObject.put(key, if (bought) 1 else 0)
                if (bought && !purchase.isAcknowledged) {
                    val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                    billingClient.acknowledgePurchase(params) { }
                }
            }
        }
        callInApp(jsonObject)
    }

    /**
     * Send purchase state to the server, then open the rota screen
     */
    private fun callInApp(jsonObject: JSONObject) {
        AppUtility.showProgress(context)
        val openHome = {
            val intent = Intent(context, RotaActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            context.startActivity(intent)
        }
        val jsonObjReq: JsonObjectRequest = object : JsonObjectRequest(
            Method.POST,
            "http://203.0.113.10/web_service_live/Payment",
            jsonObject,
            Response.Listener { response ->
                AppUtility.dismissProgress()
                if (response.optString("status") == "1") openHome()
            },
            Response.ErrorListener {
                AppUtility.dismissProgress()
                openHome()
            }) {

            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/json"
                return headers
            }
        }
        AppController.getManagerInstance().addToRequestQueue(jsonObjReq)
    }
}
