/*
 * Shows a full-screen splash layout, builds a Play Billing client, and after three seconds decides
 * where the user goes. Logged-out users are sent to LoginActivity. For logged-in users, the in-app
 * purchases are read from the billing client and the session's three purchase flags are updated. A
 * JSON body is then posted through the app's Volley queue. A response with status "1", or any
 * network error, opens RotaActivity in a fresh task.
 */
package com.tormelor.user_management

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.tormelor.AppController
import com.tormelor.R
import com.tormelor.rota_management.RotaActivity
import com.tormelor.util.UserSession
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException

class SplashScreen : AppCompatActivity() {

    /**
     * Assigned by setUpBillingClient during onCreate; being lateinit, any read before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var billingClient: BillingClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)

        // Runs before the delayed routing is scheduled, because goToRataScreen queries purchases
        // on this client.
        setUpBillingClient()

        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // A no-argument Handler binds to the calling thread's looper, here the main thread, so the
        // routing runs on the UI thread 3000 ms later.
        Handler().postDelayed({
            goToRataScreen()
        }, 3000)
    }

    private fun goToRataScreen() {
        val sessionManager = UserSession(this)
        // The splash is finished after starting the login screen, so pressing back does not return
        // to it.
        if (!(sessionManager.isLoggedIn())) {
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
            finish()
        } else {
            // Reads the purchases the client currently knows about; the returned purchasesList may
            // be null, which the check below handles.
            val result = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
            val json = JSONObject()
            // The body starts with the flags already stored in the session, so a product with no
            // entry in the list keeps its stored value.
            try {
                json.put("user_id", sessionManager.getUserDetails()["id"])
                json.put("is_monToSat", sessionManager.getIsMonToSat())
                json.put("is_satToSun", sessionManager.getIsSatToSun())
                json.put("is_paid", sessionManager.getIsPurchased())
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val list = result.purchasesList
            if (list != null) {
                // Each purchase sets only the flag of its own product id, and ids other than the
                // three listed are ignored. Example: an acknowledged purchased mon_to_sat sets
                // is_monToSat to 1 and the session flag to true, while a pending inap sets is_paid
                // to 0 and the session flag to false.
                for (purchase in list) {
                    // getString throws JSONException when the purchase JSON has no productId key.
                    val jsonObject = JSONObject(purchase.originalJson)
                    val productId = jsonObject.getString("productId")
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && purchase.isAcknowledged) {
                        if (productId == "com.tormelor.mon_to_sat") {
                            json.put("is_monToSat", 1)
                            sessionManager.setIsMonToSat(true)
                        } else if (productId == "com.tormelor.sat_to_sun") {
                            json.put("is_satToSun", 1)
                            sessionManager.setIsSatToSun(true)
                        } else if (productId == "com.tormelor.inap") {
                            json.put("is_paid", 1)
                            sessionManager.setIsPurchased(true)
                        }
                    } else if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
                        if (productId == "com.tormelor.mon_to_sat") {
                            json.put("is_monToSat", 1)
                            sessionManager.setIsMonToSat(true)
                        } else if (productId == "com.tormelor.sat_to_sun") {
                            json.put("is_satToSun", 1)
                            sessionManager.setIsSatToSun(true)
                        } else if (productId == "com.tormelor.inap") {
                            json.put("is_paid", 1)
                            sessionManager.setIsPurchased(true)
                        }
                        handleNonCongumablePurchase(purchase)
                    } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                        if (productId == "com.tormelor.mon_to_sat") {
                            json.put("is_monToSat", 0)
                            sessionManager.setIsMonToSat(false)
                        } else if (productId == "com.tormelor.sat_to_sun") {
                            json.put("is_satToSun", 0)
                            sessionManager.setIsSatToSun(false)
                        } else if (productId == "com.tormelor.inap") {
                            json.put("is_paid", 0)
                            sessionManager.setIsPurchased(false)
                        }
                    } else if (purchase.purchaseState == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                        if (productId == "com.tormelor.mon_to_sat") {
                            json.put("is_monToSat", 0)
                            sessionManager.setIsMonToSat(false)
                        } else if (productId == "com.tormelor.sat_to_sun") {
                            json.put("is_satToSun", 0)
                            sessionManager.setIsSatToSun(false)
                        } else if (productId == "com.tormelor.inap") {
                            json.put("is_paid", 0)
                            sessionManager.setIsPurchased(false)
                        }
                    }
                }
            }
            // Writes user_id again with the same session value, replacing the entry put at the
            // start.
            json.put("user_id", sessionManager.getUserDetails()["id"])
            callInApp(json)
        }
    }

    /**
     * The acknowledgement runs asynchronously and its result is ignored, so the session flags set
     * by the caller stay as they are whatever the outcome.
     */
    private fun handleNonCongumablePurchase(purchase: Purchase) {
        if (!purchase.isAcknowledged) {
            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
            billingClient.acknowledgePurchase(
                acknowledgePurchaseParams,
                object : AcknowledgePurchaseResponseListener {
                    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {

                    }
                }
            )
        }
    }

    /*-----------------------------In App Purchase--------------------------------*/
    private val purchasesUpdateListener: PurchasesUpdatedListener? =
        object : PurchasesUpdatedListener {
            // Purchase updates sent to this listener are not processed; purchase state is read
            // only through queryPurchases in goToRataScreen.
            override fun onPurchasesUpdated(
                billingResult: BillingResult,
                list: MutableList<Purchase>?
            ) {

            }
        }

    private fun setUpBillingClient() {
        // purchasesUpdateListener is a property initialized when the activity is constructed,
        // before onCreate, so the non-null assertion finds it set.
        billingClient = BillingClient.newBuilder(this)
            .setListener(purchasesUpdateListener!!)
            .enablePendingPurchases()
            .build()
        // Connecting is asynchronous; nothing waits for setup to finish before the three-second
        // routing queries purchases.
        startConnection()
    }

    private fun startConnection() {
        billingClient!!.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // The response code is read but not acted on, and a disconnect triggers no
                // reconnect.
                val responseCode = billingResult.responseCode
            }

            override fun onBillingServiceDisconnected() {

            }
        })
    }

    /**
     * Posts the purchase flags and user id. Where the user lands depends on the result: status "1"
     * or a network error opens RotaActivity, and any other status leaves the splash screen
     * showing.
     */
    private fun callInApp(jsonObject: JSONObject) {
        val jsonObjectRequest: JsonObjectRequest =
            object : JsonObjectRequest(
                Request.Method.POST,
                "https://203.0.113.10/web_service_live/Payment",
                jsonObject,
                Response.Listener { response ->
                    val status: String = response.optString("status")
                    // optString returns an empty string when status is missing, so that case also
                    // does not navigate.
                    if (status == "1") {
                        val intent = Intent(this, RotaActivity::class.java)
                        // Clearing the task removes the splash and any earlier screens from the
                        // back stack.
                        intent.flags =
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                    }
                },
                Response.ErrorListener { error ->
                    val intent = Intent(this, RotaActivity::class.java)
                    // Any network error navigates with the same flags, so a failed request does
                    // not block entry.
                    intent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                }) {

                @Throws(AuthFailureError::class)
                override fun getHeaders(): MutableMap<String, String>? {
                    // These headers are returned in place of any defaults, so Content-Type is the
                    // only header this request adds.
                    val headers = HashMap<String, String>()
                    headers.put("Content-Type", "application/json")
                    return headers
                }

                // Replaces the error with one whose message is the response body decoded as UTF-8.
                // If there is no response or body, the original error is returned unchanged.
                override fun parseNetworkError(volleyError: VolleyError): VolleyError {
                    return if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                        try {
                            val jsonString =
                                String(volleyError.networkResponse.data, charset("UTF-8"))
                            val errorString =
                                String(volleyError.networkResponse.data, charset("UTF-8"))
                            val jsonObject = VolleyError(errorString)
                            VolleyError(jsonString)
                        } catch (e: UnsupportedEncodingException) {
                            VolleyError(e.message)
                        }

                    } else volleyError
                }
            }

        // The request is sent through the shared queue held by AppController.
        AppController.getManagerInstance().addToRequestQueue(jsonObjectRequest)
    }
}
