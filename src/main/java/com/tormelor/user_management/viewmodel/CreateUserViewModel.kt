/*
 * The three LiveData fields are read only when the button is clicked: isValidData checks them in
 * order, then hitRegisterApi posts the trimmed email and password with Volley. On status 1 the
 * response fills UserSession, and the UserLoginViewModel built at construction carries on through
 * restorePurchase.
 */
package com.tormelor.user_management.viewmodel

import android.content.Context
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.widget.Toast

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.tormelor.AppController
import com.tormelor.util.AppUtility
import com.tormelor.util.UserSession

import java.util.HashMap

import org.json.JSONObject

/**
 * Create-account screen: checks the three fields, registers the user, then goes on as after log-in
 * (session stored, device purchases sent with Payment, home screen).
 */
class CreateUserViewModel(
    val context: Context,
    purchasesUpdateListener: PurchasesUpdatedListener
) : ViewModel() {
    /**
     * Each starts with a null value until the screen sets it; validation treats null like empty.
     */
    var emailAddress: MutableLiveData<String> = MutableLiveData()
    var password: MutableLiveData<String> = MutableLiveData()
    var conPassword: MutableLiveData<String> = MutableLiveData()

    /** Log-in's purchase sync, which sends Payment and opens the home screen */
    private val afterLogIn = UserLoginViewModel(context, purchasesUpdateListener)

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
        // Branches are tried top to bottom and only the first match is toasted: an empty password
        // with a mismatched confirm shows only Enter a Password.
        val message = when {
            TextUtils.isEmpty(emailAddress.value?.trim()) -> "Enter an E-Mail Address"
            // The !! cannot throw here, because a null email already matched the first branch.
            !Patterns.EMAIL_ADDRESS.matcher(emailAddress.value!!.trim()).matches() -> "Enter a Valid E-mail Address"
            TextUtils.isEmpty(password.value) -> "Enter a Password"
            // Compared exactly and untrimmed: a trailing space in one field alone counts as a
            // mismatch.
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
        // These !! hold because this runs only after isValidData passed; the email is trimmed as
        // it was checked, and the password is sent as typed.
        params["email"] = emailAddress.value!!.trim()
        params["password"] = password.value!!
        AppUtility.showProgress(context)
        val jsonObjReq: JsonObjectRequest = object : JsonObjectRequest(
            Method.POST,
            "https://203.0.113.10/web_service_live/Register",
            JSONObject(params),
            Response.Listener { response ->
                AppUtility.dismissProgress()
                Toast.makeText(context, response.optString("message"), Toast.LENGTH_SHORT).show()
                // Only status 1 signs the user in; any other status, or none, leaves the session
                // untouched.
                if (response.optInt("status") == 1) {
                    val userSession = UserSession(context)
                    userSession.createLoginSession(
                        response.optString("user_id"),
                        response.optString("email"),
                        response.optString("first_name"),
                        response.optString("image"),
                        password.value!!
                    )
                    // Each flag is true only for the exact string 1, so a missing key stores
                    // false.
                    userSession.setIsPurchased(response.optString("is_paid") == "1")
                    userSession.setIsSatToSun(response.optString("is_satToSun") == "1")
                    userSession.setIsMonToSat(response.optString("is_monToSat") == "1")
                    afterLogIn.restorePurchase()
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
        // The request runs later on the app-wide queue, so this method returns before any reply;
        // the listeners above handle both outcomes.
        AppController.getManagerInstance().addToRequestQueue(jsonObjReq)
    }
}
