/*
 * Lets the user pick a kind of rota and opens the name-entry screen with a numeric rota type,
 * putting types 3 and 4 behind a one-time in-app purchase. Clicks go to onClickEnterRotaName,
 * which writes the chosen type to the Intent extra, the Singleton and CommonData. For type 3 or 4
 * not yet unlocked in UserSession, it stores the type and shows a confirmation dialog instead.
 * Accepting the dialog builds a BillingClient, queries the product for that type and launches the
 * billing flow. Results arrive in onPurchasesUpdated, which acknowledges the purchase and calls
 * _CallInApp to post the unlock to the server; a status of "1" sets the UserSession flag, so the
 * next tap goes straight through.
 */
package com.tormelor.rota_management

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.android.billingclient.api.acknowledgePurchase
import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.VolleyLog
import com.android.volley.toolbox.JsonObjectRequest
import com.tormelor.AppController
import com.tormelor.R
import com.tormelor.databinding.ActivityNewRotaSelectionBinding
import com.tormelor.rota_management.viewmodel.CustomViewModelNewRota
import com.tormelor.rota_management.viewmodel.NewRotaSelectionViewModel
import com.tormelor.util.AppUtility
import com.tormelor.util.CommonData
import com.tormelor.util.Singleton
import com.tormelor.util.UserSession

import java.io.UnsupportedEncodingException

import kotlin.coroutines.CoroutineContext
import kotlin.text.Charsets

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

import org.json.JSONException
import org.json.JSONObject

/**
 * The coroutine scope runs on the main dispatcher with job as parent, so any coroutine launched
 * from this activity is cancelled when job is cancelled in onDestroy.
 */
class NewRotaSelectionActivity : AppCompatActivity(), PurchasesUpdatedListener,
    CoroutineScope {
    private var job: Job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    lateinit var binding: ActivityNewRotaSelectionBinding
    lateinit var viewmodel: NewRotaSelectionViewModel
    lateinit var billingClient: BillingClient
    /**
     * The paid rota type (3 or 4) last offered for purchase, or 0 if none. _CallInApp and its
     * response listener read it after the billing round trip to decide which flag to send and
     * which local flag to set.
     */
    var type = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The selection starts from a cleared Singleton; onClickEnterRotaName clears it again
        // before writing the new type.
        Singleton.getManagerInstance().ClearSingleton()
        binding =
            DataBindingUtil.setContentView(this, R.layout.activity_new_rota_selection)
        AppUtility.showBannerId(binding.adViewRotaActivity, this@NewRotaSelectionActivity)
        // The custom factory receives this activity so the view model can be built with it.
        viewmodel =
            ViewModelProviders.of(this, CustomViewModelNewRota(this@NewRotaSelectionActivity))
                .get(NewRotaSelectionViewModel::class.java)
        // Setting the lifecycle owner lets LiveData bound in the layout update the views.
        binding.lifecycleOwner = this
        binding.model = viewmodel

        binding.backButton.setOnClickListener { finish() }
    }

    /**
     * Called with the tapped option's view and branches on its id: 1 weekdays, 2 weekdays plus
     * weekend, 3 Monday to Saturday, 4 Saturday to Sunday, 5 manual, 6 personal. A view whose id
     * matches none of these does nothing.
     */
    fun onClickEnterRotaName(view: View) {
        val intent = Intent(this, EnterRotaNameActivity::class.java)
        // Clearing happens before rotaType is assigned below, so the new type survives in the
        // Singleton.
        Singleton.getManagerInstance().ClearSingleton()


        if (view.id == R.id.linear_layout_create_weekdays_rota) {
            intent.putExtra("RotaType", 1)
            Singleton.getManagerInstance().rotaType = 1
            CommonData.rotaType = 1
            startActivity(intent)
        } else if (view.id == R.id.linear_layout_create_weekdays_plus_weekend_rota) {
            intent.putExtra(
                "RotaType",
                2
            )
            Singleton.getManagerInstance().rotaType = 2
            CommonData.rotaType = 2
            startActivity(intent)
        } else if (view.id == R.id.linear_layout_create_monday_to_sat_rota) {
            // When Monday to Saturday is still locked, no screen is opened. The dialog starts the
            // purchase, and after a successful unlock the user must tap this option again to
            // continue.
            if (!UserSession(this).getIsMonToSat()) {
                type = 3
                showInAppPurchaseDialog(
                    "One time purchase to unlock unlimited Monday to Saturday rosters with your account",
                    3
                )
            } else {
                intent.putExtra(
                    "RotaType",
                    3
                )
                Singleton.getManagerInstance().rotaType = 3
                CommonData.rotaType = 3
                startActivity(intent)
            }
        } else if (view.id == R.id.linear_layout_create_sat_to_sun_rota) {
            if (!UserSession(this).getIsSatToSun()) {
                type = 4
                showInAppPurchaseDialog(
                    "One time purchase to unlock unlimited weekends only rosters with your account",
                    4
                )
            } else {
                intent.putExtra("RotaType", 4)
                Singleton.getManagerInstance().rotaType = 4
                CommonData.rotaType = 4
                startActivity(intent)
            }
        } else if (view.id == R.id.linear_layout_create_manual_rota) {
            intent.putExtra("RotaType", 5)
            Singleton.getManagerInstance().rotaType = 5
            CommonData.rotaType = 5
            startActivity(intent)
        } else if (view.id == R.id.linear_layout_create_personal_rota) {
            intent.putExtra(
                "RotaType",
                6
            )
            Singleton.getManagerInstance().rotaType = 6
            CommonData.rotaType = 6
            startActivity(intent)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Each call builds a new client and replaces the field. The listener is this activity, so
     * purchase results come back through onPurchasesUpdated. The type parameter shadows the field
     * of the same name.
     */
    private fun setUpInAppPurchase(type: Int) {
        billingClient = BillingClient.newBuilder(this)
            .enablePendingPurchases().setListener(this@NewRotaSelectionActivity).build()

        billingClient.startConnection(object : BillingClientStateListener {
            // Nothing reconnects here. A new connection is only made when the dialog's Yes button
            // calls this method again.
            override fun onBillingServiceDisconnected() {
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // One product id is added for type 3 or 4. For any other type the list stays
                    // empty and the query returns no details.
                    val arrayListProductId = ArrayList<String>()
                    if (type == 3)
                        arrayListProductId.add("com.tormelor.mon_to_sat")
                    if (type == 4)
                        arrayListProductId.add("com.tormelor.sat_to_sun")

                    val skuDetailsParams = SkuDetailsParams.newBuilder()
                        .setSkusList(arrayListProductId).setType(BillingClient.SkuType.INAPP)
                        .build()
                    billingClient.querySkuDetailsAsync(
                        skuDetailsParams,
                        SkuDetailsResponseListener { billingResult, skuDetailsList ->
                            if (billingResult!!.responseCode == BillingClient.BillingResponseCode.OK) {
                                // Only the first detail is used. A null or empty list means no
                                // billing flow is launched and the user sees nothing.
                                if (skuDetailsList != null && skuDetailsList.size > 0) {
                                    val billingFlowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetailsList.get(0)).build()
                                    billingClient.launchBillingFlow(
                                        this@NewRotaSelectionActivity,
                                        billingFlowParams
                                    )
                                }
                            }
                        })
                }
            }
        })
    }


    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        // OK and ITEM_ALREADY_OWNED are handled alike. A product the account already owns but that
        // UserSession does not flag still reaches the server call and unlocks locally.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                handleNonCongumablePurchase(purchase)
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED && purchases != null) {
            for (purchase in purchases) {
                handleNonCongumablePurchase(purchase)
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // A duration of 1 is the value of Toast.LENGTH_LONG.
            Toast.makeText(applicationContext, "You Order is Cancel", 1).show()
        } else {
            Toast.makeText(applicationContext, "Somthing went wrong", 1).show()

        }
    }

    /**
     * Only PURCHASED items lead to the server call; PENDING ones only show a toast, and other
     * states are ignored. Acknowledgement is requested only for unacknowledged items, runs
     * asynchronously, and its result is not used.
     */
    private fun handleNonCongumablePurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()

                billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                    AcknowledgePurchaseResponseListener { billingResult ->
                        val responseCode = billingResult!!.responseCode
                        val debugMessage = billingResult.debugMessage
                    })

            }
            // Runs for every purchased item, whether or not it was already acknowledged, and does
            // not wait for the acknowledgement to finish.
            _CallInApp()
        } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
            Toast.makeText(applicationContext, "You Order Pending", 1).show()
        }
    }

    /**
     * Shows a progress indicator and posts the user id and unlock flags as JSON. Both the success
     * and error listeners dismiss the indicator.
     */
    private fun _CallInApp() {
        val userSession = UserSession(this@NewRotaSelectionActivity)
        AppUtility.showProgress(this@NewRotaSelectionActivity)
        val jsonObject = JSONObject()
        try {
            jsonObject.put(
                "user_id",
                userSession.getUserDetails()["id"]
            )
            // For type 3 the body carries is_monToSat "1" plus the stored weekend and paid flags;
            // type 4 mirrors this with is_satToSun 1. With type 0 only user_id is sent.
            if (type == 3) {
                jsonObject.put("is_monToSat", "1")
                jsonObject.put("is_satToSun", userSession.getIsSatToSun())
                jsonObject.put("is_paid", userSession.getIsPurchased())
            } else if (type == 4) {
                jsonObject.put("is_monToSat", userSession.getIsMonToSat())
                jsonObject.put("is_satToSun", 1)
                jsonObject.put("is_paid", userSession.getIsPurchased())
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val jsonObjReq: JsonObjectRequest =
            object : JsonObjectRequest(
                Method.POST,
                "https://203.0.113.10/web_service_live/Payment", jsonObject,
                object : Response.Listener<JSONObject?> {
                    override fun onResponse(response: JSONObject?) {
                        AppUtility.dismissProgress()

                        // optString returns an empty string when status is missing, so any reply
                        // other than "1" only dismisses the progress indicator. The local unlock
                        // flag is set only after the server confirms.
                        if (response!!.optString("status") == "1") {

                                if (type == 3)
                                    userSession.setIsMonToSat(true)
                                else if (type == 4)
                                    userSession.setIsSatToSun(true)


                                Toast.makeText(this@NewRotaSelectionActivity,
                                    "Your Purchase is sucessfully done, Thanks!!",
                                    Toast.LENGTH_LONG).show()
                        }

                    }
                }, object : Response.ErrorListener {
                    // Failures are only logged. The UserSession flag stays unset, and the user
                    // gets no message beyond the indicator closing.
                    override fun onErrorResponse(error: VolleyError) {
                        Log.d(
                            "response",
                            error.toString()
                        )
                        AppUtility.dismissProgress()
                        VolleyLog.d(
                            "response",
                            "Error: " + error.message
                        )
                    }
                }) {

                // Sends the body as JSON on every request.
                @Throws(AuthFailureError::class)
                override fun getHeaders(): Map<String, String> {
                    val headers =
                        HashMap<String, String>()

                    headers["Content-Type"] =
                        "application/json"
                    return headers
                }

                // Uses the response body of a failed request as the error message.
                override fun parseNetworkError(volleyError: VolleyError): VolleyError {
                    // A failure without a response body, such as a timeout, is passed on
                    // unchanged.
                    if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                        try {
                            val errorMessage =
                                String(volleyError.networkResponse.data, Charsets.UTF_8)
                            VolleyError(String(volleyError.networkResponse.data, Charsets.UTF_8))
                            return VolleyError(errorMessage)
                        } catch (e: UnsupportedEncodingException) {
                            return VolleyError(e.message)
                        }
                    }
                    return volleyError
                }
            }
        // The request goes through the app-wide queue from AppController. Volley delivers both
        // listeners on the main thread, so the toasts and dismissProgress run there.
        AppController.getManagerInstance().addToRequestQueue(jsonObjReq)

    }


    /**
     * Suspends on the billing KTX acknowledgePurchase extension, so it must be called from a
     * coroutine, for example in this activity's scope. billingClient must already be set by
     * setUpInAppPurchase, or the lateinit access throws. Purchases that are not in the PURCHASED
     * state are only logged.
     */
    suspend fun handlePurchase(purchase: Purchase) {
        Log.e("TestPurchase :: ", "handle purchase method called ")
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            Log.e("TestPurchase :: ", purchase.purchaseState.toString())
        } else {
            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
            val acknowledgePurchaseResult =
                billingClient.acknowledgePurchase(acknowledgePurchaseParams.build())
            val ackPurchase = billingClient.acknowledgePurchase(acknowledgePurchaseParams.build())
            Log.e("TestPurchase :: ", purchase.purchaseState.toString())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling job ends any coroutines started in this activity's scope once the activity is
        // gone.
        job.cancel()
    }

    /**
     * The dialog cannot be dismissed by tapping outside or pressing back, so the user must choose.
     * Yes starts billing for the given type, and No only closes the dialog.
     */
    private fun showInAppPurchaseDialog( message: String, type: Int) {
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
        builder.setTitle("Payment")
        builder.setMessage(message)
        val draw: Int = android.R.drawable.ic_dialog_info
        builder.setIcon(draw)
        builder.setPositiveButton("Yes") { di, i ->
            setUpInAppPurchase(type)
            di.dismiss()
        }
        builder.setNegativeButton("No") { di, i ->
            di.dismiss()
        }
        val dialog = builder.create()
        dialog.show()
    }


}
