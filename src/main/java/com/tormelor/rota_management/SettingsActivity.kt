/*
 * Builds the settings screen and wires each row to an action: opening other activities or web
 * pages, sharing, rating, emailing a problem report, logging out, deleting the account after a
 * password check, and buying the in-app item. Tapping the purchase row builds billingClient with
 * purchaseUpdateListener, connects, queries the single product and launches the billing flow.
 * Completed purchases are then acknowledged and reported to the server by _CallInApp, which sets
 * the session's purchased flag and restarts RotaActivity. The activity can also act as the billing
 * listener itself (setUpInAppPurchase, then onPurchasesUpdated), acknowledging purchases in
 * coroutines tied to job. billingClient is shared by all purchase methods, so one of the two setup
 * methods must run before any of them.
 */
package com.tormelor.rota_management

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.android.billingclient.api.acknowledgePurchase
import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.VolleyLog
import com.android.volley.toolbox.JsonObjectRequest
import com.tormelor.AppController
import com.tormelor.R
import com.tormelor.databinding.ActivitySettingsBinding
import com.tormelor.rota_management.viewmodel.CustomModelFactorySettings
import com.tormelor.rota_management.viewmodel.SettingsViewModel
import com.tormelor.util.AppUtility
import com.tormelor.util.CustomTabHelper
import com.tormelor.util.UserSession
import java.io.UnsupportedEncodingException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Implementing PurchasesUpdatedListener lets the activity be a billing client's listener, as
 * setUpInAppPurchase does. Implementing CoroutineScope lets launch in onPurchasesUpdated run on
 * the main dispatcher under job.
 */
class SettingsActivity : AppCompatActivity(), PurchasesUpdatedListener, CoroutineScope {
    /**
     * Set in onCreate and then read with !! by click handlers and network callbacks, which all run
     * after onCreate.
     */
    internal var userSession: UserSession? = null
    /**
     * Parent of every coroutine launched through this scope; cancelling it in onDestroy also
     * cancels any handlePurchase still suspended.
     */
    private var job = Job()
    lateinit var binding: ActivitySettingsBinding
    /**
     * Endpoint that deleteAccount posts the user id to.
     */
    private val deleteAccountString = "https://203.0.113.10/web_service_live/Delete_User"
    lateinit var viewmodel: SettingsViewModel
    private var customTabHelper = CustomTabHelper()
    /**
     * Assigned by setUpBillingClient or setUpInAppPurchase, each of which replaces any earlier
     * client. handlePurchase, handleNonCongumablePurchase and queryAvaliableProducts read it, so
     * calling them before either setup throws UninitializedPropertyAccessException.
     */
    lateinit var billingClient: BillingClient
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        userSession = UserSession(applicationContext)
        // Inflates the layout and creates the binding; every binding access below depends on this
        // running first.
        binding =
            DataBindingUtil.setContentView(this, R.layout.activity_settings)
        // The view model comes from the custom factory, which is given this activity.
        viewmodel = ViewModelProviders.of(this, CustomModelFactorySettings(this))
            .get(SettingsViewModel::class.java)
        // With a lifecycle owner set, observable values bound in the layout refresh the views only
        // while this activity is active.
        binding.lifecycleOwner = this
        binding.model = viewmodel

        binding.llInAppPurchase.setOnClickListener {
            // isPurchased is the local flag that _CallInApp sets once the server confirms payment.
            // Only when it is false is a new billing client built and the purchase flow started.
            if (!userSession!!.isPurchased)
                setUpBillingClient()
            else Toast.makeText(applicationContext, "You have already purchased", Toast.LENGTH_LONG)
                .show()
        }
        binding.archiverotas.setOnClickListener {
            val intent = Intent(this, ArchiveActivity::class.java)
            startActivity(intent)
        }
        binding.profileActivity.setOnClickListener {
            val intent = Intent(this, ProfileActivity::class.java)
            startActivity(intent)
        }
        binding.llPrivacyPolicy.setOnClickListener {
            val intent =
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://shiftplanner.example/privacy-policy-terms-and-conditions/")
                )
            startActivity(intent)

        }

        binding.llAbout.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://shiftplanner.example"))
            startActivity(intent)
        }


        // Any failure to start the viewer is swallowed, so the tap then does nothing.
        binding.poll.setOnClickListener {
            try {
                val i: Intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://goo.gl/6YvZqt")
                )
                startActivity(i)
            } catch (e: Exception) {

            }
        }
        // Shows the version as "V<name> VC<code>"; for example, name 2.1 and code 14 give "V2.1
        // VC14". If the lookup fails, the stack trace is printed and the text keeps its layout
        // value.
        try {
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            val verName = pInfo.versionName
            val verCode = pInfo.versionCode
            binding.txtVersion.text = "V$verName VC$verCode"
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // Deletion needs the typed password to match the one stored in UserSession exactly, case
        // included; the input type masks the typed characters.
        binding.deleteAccount.setOnClickListener {
            val passwordDialog = AlertDialog.Builder(this)
            val input = EditText(this)
            input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD


            passwordDialog.setMessage("Enter Your Password")
            passwordDialog.setTitle("Please enter your password to delete your account.")
            passwordDialog.setView(input)
            passwordDialog.setPositiveButton(
                "Done",
                DialogInterface.OnClickListener { dialog, which ->
                    val password = input.text.toString()

                    // A new session is read here from the activity context instead of using the
                    // userSession field.
                    val userSession = UserSession(this)


                    // If the stored password is null, the comparison is false and the toast is
                    // shown for any input.
                    if (password.equals(userSession.password)) {

                        // Only the request is sent here; logout follows later, in the server's
                        // success callback.
                        deleteAccount()
                    } else {

                        Toast.makeText(this, "Enter Valid Password", Toast.LENGTH_LONG).show()
                    }
                })
            passwordDialog.setNegativeButton(
                "Cancel",
                DialogInterface.OnClickListener { dialog, which ->

                })
            passwordDialog.show()
        }
        // Tries the store app's details page for this package first. If no activity handles the
        // market scheme, ActivityNotFoundException switches to the web page for the same package.
        // The flags open the store in its own task, and NO_HISTORY stops it staying in that task
        // once the user leaves.
        binding.llRatings.setOnClickListener {
            try {

                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + this.packageName)
                )
                intent.addFlags(
                    Intent.FLAG_ACTIVITY_NO_HISTORY or
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                )
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + this.packageName)
                    )
                )
            }

        }
        // The mail subject names the device model, OS release and app version, separated by two
        // spaces; for example, model M1, OS 13 and version 2.1 give "M1  -osV 13  -appV 2.1".
        binding.reportProblem.setOnClickListener {


            val packageVersion: String = this.getPackageManager().getPackageInfo(
                this.getPackageName(),
                0
            ).versionName
            val packageModel = android.os.Build.MODEL
            val packageOs = android.os.Build.VERSION.RELEASE

            /* Create the Intent */

            val emailIntent = Intent(Intent.ACTION_SEND)
            /* Fill it with Data */
            emailIntent.type = "vnd.android.cursor.dir/email"
            var to = arrayOf("hello@shiftplanner.example");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
            emailIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                "$packageModel  -osV $packageOs  -appV $packageVersion"
            )
            /* Send it off to the Activity-Chooser */
            this.startActivity(Intent.createChooser(emailIntent, "Send email..."))
        }
        // Logout runs only after the user confirms; "No" just closes the dialog.
        binding.logOut.setOnClickListener {
            AlertDialog.Builder(this).apply {
                setMessage("Are you sure you want to Logout?")
                setTitle("Logout")
                setPositiveButton("Yes", DialogInterface.OnClickListener { dialog, which ->
                    userSession!!.logoutUser()
                })
                setNegativeButton("No", DialogInterface.OnClickListener { dialog, which ->

                })
                show()
            }

        }

        binding.tellFriends.setOnClickListener {
            shareText()
        }
        binding.backButton.setOnClickListener {
            onBackPressed()
        }
        binding.relaxWithGame.setOnClickListener {

            gameTabClicked()
        }
    }

    companion object {

        /**
         * Address that gameTabClicked opens in a custom tab.
         */
        private val MINDORKS_PUBLICATION = "https://www.gamezop.com/?id=YOUR_GAMEZOP_ID"

    }

    /**
     * The banner is requested on every resume, not only at creation, so it is reloaded each time
     * the user returns to this screen.
     */
    override fun onResume() {
        super.onResume()
        val adView = binding.adViewRotaActivity
        AppUtility.showBannerId(adView, this)
    }

    /**
     * Opens MINDORKS_PUBLICATION in a custom tab with a red toolbar, no title, the default share
     * item and fade animations on entry and exit.
     */
    private fun gameTabClicked() {
        val builder = CustomTabsIntent.Builder()

        // modify toolbar color
        builder.setToolbarColor(ContextCompat.getColor(this@SettingsActivity, R.color.red))

        // add share button
        builder.addDefaultShareMenuItem()

        builder.setShowTitle(false)

        // modify add animations
        builder.setStartAnimations(
            this@SettingsActivity,
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
        builder.setExitAnimations(
            this@SettingsActivity,
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )

        val customBuilder = builder.build()
        // customTabHelper picks the browser package that should host the tab; the result may be
        // null.
        val packageName = customTabHelper.getPackageNameToUse(
            this@SettingsActivity,
            MINDORKS_PUBLICATION
        )

        // Both branches set the package and launch the same address. With a null package,
        // setPackage(null) leaves the intent unrestricted, so the system chooses the handler.
        if (packageName == null) {

            customBuilder.run {
                intent.setPackage(packageName)
                launchUrl(
                    this@SettingsActivity,
                    Uri.parse(MINDORKS_PUBLICATION)
                )
            }
        } else
            customBuilder.run {
                intent.setPackage(packageName)
                launchUrl(
                    this@SettingsActivity,
                    Uri.parse(MINDORKS_PUBLICATION)
                )
            }

    }

    /**
     * Shares a fixed promotional text through a chooser; any exception from building or starting
     * the chooser is swallowed.
     */
    private fun shareText() {

        try {
            val i = Intent(Intent.ACTION_SEND)
            i.type = "text/plain"
            i.putExtra(Intent.EXTRA_SUBJECT, "Simple Rota Application.")
            // The Android store link uses this app's own package name at run time, so it always
            // points to the installed package.
            val shareBody =
                "\n The Simplest tool to create and share beautiful weekly and monthly work rota for rostering workers into hourly or daily shifts. Download this amazing free app here \uD83D\uDE0A\n\niOS: https://itunes.apple.com/app/idYOUR_APP_STORE_ID Android : https://play.google.com/store/apps/details?id=${applicationContext.packageName}\n\n"
            i.putExtra(Intent.EXTRA_TEXT, shareBody)

            startActivity(Intent.createChooser(i, "choose one"))

        } catch (e: Exception) {
        }
    }

    /**
     * Posts {"user_id": id} to deleteAccountString through the app-wide request queue. Any
     * successful JSON response logs the user out whatever its content, while an error is only
     * logged, so the user stays signed in.
     */
    internal fun deleteAccount() {


        val jsonObject = JSONObject()

        try {
            // If put throws, the exception is printed and the request is still sent with whatever
            // the object already holds.
            jsonObject.put("user_id", userSession!!.userDetails.get("id"))

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val jsonObjReq = object : JsonObjectRequest(
            Request.Method.POST,
            deleteAccountString, jsonObject,
            object : Response.Listener<JSONObject> {
                // Volley delivers this callback on the main thread, so logoutUser runs on the UI
                // thread.
                override fun onResponse(response: JSONObject) {

                    Log.d("response", response.toString())
                    userSession!!.logoutUser()


                }
            },
            object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError) {

                    Log.d("response", error.toString())
                    VolleyLog.d("response", "Error: " + error.message)


                }
            }) {

            /**
             * Passing some request headers
             */
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers =
                    HashMap<String, String>()
                headers["Content-Type"] = "application/json"
                return headers
            }

            // Replaces the error with one whose message is the server's response body decoded as
            // UTF-8, so the logged message shows what the server returned. An error without a
            // response body is passed through unchanged.
            override fun parseNetworkError(volleyError: VolleyError): VolleyError {
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    return try {
                        val errorString: String =
                            volleyError.networkResponse.data.toString(charset("utf-8"))

                        // can get more details such as response.headers
                        VolleyError(errorString)
                    } catch (e: UnsupportedEncodingException) {
                        VolleyError(e.message)
                    }
                }
                return volleyError
            }

        }
        AppController.getManagerInstance().addToRequestQueue(jsonObjReq)

    }

    /**
     * Runs when this activity is the billing listener, as set by setUpInAppPurchase. On OK with a
     * list, each purchase gets its own coroutine to acknowledge it, and _CallInApp is called once
     * straight away without waiting for those coroutines. A cancelled flow and every other result
     * only show a toast.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult?.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                launch {
                    handlePurchase(purchase)
                }
            }
            _CallInApp()
        } else if (billingResult?.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            Toast.makeText(applicationContext, "You Order is Cancel", Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(applicationContext, "Somthing went wrong", Toast.LENGTH_LONG).show()
        }
    }
    /**
     * Listener attached by setUpBillingClient. Unlike onPurchasesUpdated, it also processes the
     * purchases sent with ITEM_ALREADY_OWNED, so a user who already owns the item but has no local
     * flag is still reported to the server. _CallInApp runs once per purchase, inside
     * handleNonCongumablePurchase.
     */
    private val purchaseUpdateListener = object : PurchasesUpdatedListener {
        override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
            if (billingResult?.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (purchase in purchases) {
                    handleNonCongumablePurchase(purchase)
                }
            } else if (billingResult?.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                // Handle an error caused by a user cancelling the purchase flow.
                Toast.makeText(applicationContext, "You Order is Cancel", Toast.LENGTH_LONG).show()
            } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED && purchases != null) {
                for (purchase in purchases) {
                    handleNonCongumablePurchase(purchase)
                }
            } else {
                Toast.makeText(applicationContext, "Somethings went wrong", Toast.LENGTH_LONG).show()
            }
        }

    }
    /**
     * Acknowledges only purchases that are PURCHASED and not yet acknowledged. It uses the
     * suspending acknowledgePurchase extension, which suspends until the billing library replies.
     * Pending purchases and ones already acknowledged are left alone.
     */
    suspend fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)

                val acknowledgePurchaseResult =
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams.build())
                val build = acknowledgePurchaseParams.build()
                val acknowledgePurchase = billingClient.acknowledgePurchase(build)

            }
        }
    }

    /**
     * Reports the payment to the server with the user id, the two week-range flags from the
     * session and is_paid set to 1, showing progress until a response or error arrives. Only
     * status "1" marks the session purchased and restarts RotaActivity. Any other status just
     * hides the progress.
     */
    private fun _CallInApp() {
        AppUtility.showProgress(this)
        val jsonObject = JSONObject()
        try {
            jsonObject.put("user_id", userSession!!.userDetails.get("id"))
            jsonObject.put("is_monToSat", userSession!!.isMonToSat)
            jsonObject.put("is_satToSun", userSession!!.isSatToSun)
            jsonObject.put("is_paid", 1)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val jsonObjReq = object : JsonObjectRequest(
            Method.POST,
            "https://203.0.113.10/web_service_live/Payment", jsonObject,
            object : Response.Listener<JSONObject> {
                override fun onResponse(response: JSONObject) {


                    AppUtility.dismissProgress()
                    // optString returns an empty string when status is missing, so a missing or
                    // different status leaves isPurchased unchanged.
                    if (response.optString("status").equals("1")) {
                        userSession?.isPurchased = true
                        Toast.makeText(
                            applicationContext,
                            "Your Purchase is sucessfully done, Thanks!!",
                            Toast.LENGTH_LONG
                        ).show()
                        val homeIntent =
                            Intent(this@SettingsActivity, RotaActivity::class.java)
                        // NEW_TASK with CLEAR_TASK empties the task, so RotaActivity becomes its
                        // only activity and Back does not return to settings.
                        homeIntent.flags =
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        // finish only schedules the activity to close, so the startActivity call
                        // on the next line still runs.
                        finish()
                        startActivity(homeIntent)

                    }

                }
            },
            object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError) {

                    Log.d("response", error.toString())
                    AppUtility.dismissProgress()
                    VolleyLog.d("response", "Error: " + error.message)


                }
            }) {

            /**
             * Passing some request headers
             */
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers =
                    HashMap<String, String>()
                headers["Content-Type"] = "application/json"
                return headers
            }

            // Uses the same conversion of the response body into the error message as
            // deleteAccount.
            override fun parseNetworkError(volleyError: VolleyError): VolleyError {
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    val errorResponse: VolleyError
                    return try {
                        val errorString: String =
                            volleyError.networkResponse.data.toString(charset("utf-8"))

                        errorResponse = VolleyError(String(volleyError.networkResponse.data, charset = charset("utf-8")))
                        // can get more details such as response.headers
                        VolleyError(errorString)
                    } catch (e: UnsupportedEncodingException) {
                        VolleyError(e.message)
                    }

                }
                return volleyError

            }

        }

        AppController.getManagerInstance().addToRequestQueue(jsonObjReq)
    }

    /**
     * Sets up billing with this activity as listener, so results reach onPurchasesUpdated. After
     * connecting, it launches the flow for the first product returned and does nothing if the list
     * is null or empty.
     */
    private fun setUpInAppPurchase() {
        billingClient = BillingClient.newBuilder(this@SettingsActivity)
            .enablePendingPurchases()
            .setListener(this@SettingsActivity)
            .build()

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    val arrayList: ArrayList<String> = ArrayList()
                    arrayList.add("com.tormelor.inap")
                    val skuDetails =
                        SkuDetailsParams.newBuilder().setSkusList(arrayList).setType(BillingClient.SkuType.INAPP)
                            .build()
                    billingClient.querySkuDetailsAsync(skuDetails, object : SkuDetailsResponseListener {
                        override fun onSkuDetailsResponse(skuResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
                            if (skuResult.responseCode == BillingClient.BillingResponseCode.OK) {
                                if (skuDetailsList != null && skuDetailsList.size > 0) {
                                    val build = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList[0]).build()
                                    billingClient.launchBillingFlow(this@SettingsActivity, build)

                                }
                            }
                        }
                    })
                }
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    /**
     * Entry point for the purchase row: builds a client whose results reach
     * purchaseUpdateListener, then connects to it.
     */
    private fun setUpBillingClient() {
        billingClient = BillingClient.newBuilder(this)
            .setListener(purchaseUpdateListener)
            .enablePendingPurchases()
            .build()
        startConnection()
    }

    /**
     * Connecting is asynchronous: the product query starts only when setup returns OK. A
     * disconnect shows a toast and does not try to reconnect, so the next tap on the row builds a
     * new client.
     */
    private fun startConnection() {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    queryAvaliableProducts()

                }
            }

            override fun onBillingServiceDisconnected() {
                Toast.makeText(applicationContext, "Billing client Disconnected", Toast.LENGTH_LONG).show()
            }

        })
    }

    /**
     * Queries details for the single product id and launches a billing flow for each entry
     * returned; with one id, that means at most one flow. A failed or empty query does nothing.
     */
    private fun queryAvaliableProducts() {
        val skuList = ArrayList<String>()
        skuList.add("com.tormelor.inap")
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
        billingClient.querySkuDetailsAsync(params.build(), object : SkuDetailsResponseListener {
            override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    if (!skuDetailsList.isNullOrEmpty()) {
                        for (skuDetails in skuDetailsList) {
                            if (skuDetails != null) {
                                val flowParams =
                                    BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
                                val response =
                                    billingClient.launchBillingFlow(
                                        this@SettingsActivity,
                                        flowParams
                                    ).responseCode
                            } else {
                                noSKUMessage()
                            }
                        }
                    }
                }


            }
        })
    }

    private fun noSKUMessage() {

    }

    /**
     * For a PURCHASED item, it starts an acknowledgement when one is needed, then calls _CallInApp
     * at once without waiting for the acknowledgement, so the server is told on every call,
     * including for purchases already acknowledged. PENDING only shows a toast, and any other
     * state is ignored.
     */
    private fun handleNonCongumablePurchase(purchase: Purchase) {
        if (purchase.purchaseState === Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                val params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                billingClient.acknowledgePurchase(params) { billingResult: BillingResult ->
                    var billingResponseCode = billingResult.responseCode
                    var billingDebugMessage = billingResult.debugMessage
                }
            }
            _CallInApp()
        } else if (purchase.purchaseState === Purchase.PurchaseState.PENDING) {
            Toast.makeText(applicationContext, "You Order Pending", Toast.LENGTH_LONG).show()
        }

    }
    /**
     * Coroutines started in this scope run on the UI thread and stop when job is cancelled.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Cancelling job here stops any acknowledgement coroutine still running once the activity is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
