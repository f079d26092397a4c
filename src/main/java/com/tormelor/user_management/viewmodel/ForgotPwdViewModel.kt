/*
 * Validates an email address held in LiveData and, when it passes, posts it as JSON to a
 * forgot-password endpoint through Volley. The server's message is then shown in a toast, and the
 * screen closes on success. onClickLogin runs isValidData first, and isValidData always assigns
 * isValid, so isValid is set before it is read. A progress indicator is shown before the request
 * and dismissed in both the success and the error listener.
 */
package com.tormelor.user_management.viewmodel

import android.content.Context
import android.content.Intent
import android.text.TextUtils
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
import com.tormelor.user_management.CreateAccountActivity
import com.tormelor.user_management.ForgotPwdActivity
import com.tormelor.user_management.model.LoginModel
import com.tormelor.util.AppUtility

import java.io.UnsupportedEncodingException
import java.util.HashMap

import org.json.JSONObject

/**
 * The context is used to start activities, show toasts and show progress, and the success path
 * casts it to ForgotPwdActivity, so it must be that activity.
 */
class ForgotPwdViewModel(val context: Context) : ViewModel() {
    var userMutableLiveData: MutableLiveData<LoginModel> = MutableLiveData()
    private var responseLiveData = MutableLiveData<String>()
    var emailAddress: MutableLiveData<String> = MutableLiveData()
    var isValid: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * JvmName gives this function a separate JVM name so it does not clash with the getter
     * generated for the isValid property.
     */
    @JvmName("isValidOf") fun isValid() = isValid
    fun onClickLogin(view: View) {
        isValidData()
        // The unwrap cannot fail here because isValidData has just stored either false or true.
        if (isValid.value!!) {
            userMutableLiveData.value = LoginModel(
                emailAddress.value, null
            )
            hitForgotPasswordApi()
        }
    }

    fun isValidData() {
        // Reset first, so a null or empty address stops at isEmpty and leaves false, and a
        // non-empty one becomes true only if it matches Patterns.EMAIL_ADDRESS.
        isValid.value = false
        if (!TextUtils.isEmpty(emailAddress.value) && android.util.Patterns.EMAIL_ADDRESS.matcher(
                emailAddress.value
            ).matches()
        ) {
            isValid.value = true
        }
    }

    fun onClickCreateAccount(view: View) {
        context.startActivity(Intent(context, CreateAccountActivity::class.java))
    }

    fun hitForgotPasswordApi() {
        AppUtility.showProgress(context)
        val params = HashMap<String, String>()
        // The unwrap relies on onClickLogin having validated the address before this call.
        params.put("email", emailAddress.value!!)

        val jsObjRequest = object : JsonObjectRequest(
            Request.Method.POST, "https://203.0.113.10/web_service_live/Forgot_Pass", JSONObject(params),
            Response.Listener { response ->
                Log.d("response", response.toString())
                AppUtility.dismissProgress()
                // optInt returns 0 when status is absent, so only an explicit 1 closes the screen.
                val status = response.optInt("status")
                val message = response.optString("message")
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                if (status == 1) {
                    val activity = context as ForgotPwdActivity
                    activity.finish()
                }

            },
            Response.ErrorListener { error ->
                Log.d("response", error.toString())
                VolleyLog.d("response", "Error: " + error.message)
                Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show()
                AppUtility.dismissProgress()
            }) {
            /**
             * Passing some request headers
             */
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/json"
                return headers
            }

            // Runs on Volley's network thread, so LiveData is updated with postValue
            override fun parseNetworkError(volleyError: VolleyError): VolleyError {

                // When the server sent a response body, a new VolleyError is returned and a fixed
                // text is posted to responseLiveData; otherwise the original error reaches the
                // ErrorListener.
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    try {
                        responseLiveData.postValue("Error Occured!!")
                    } catch (e: UnsupportedEncodingException) {
                        responseLiveData.postValue(e.message)
                        return VolleyError(e.message)
                    }

                    return VolleyError("")
                }

                return volleyError
            }

        }

        jsObjRequest.retryPolicy = DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        // Volley runs the request on the shared queue and by default delivers both listeners on
        // the main thread.
        AppController.getManagerInstance().addToRequestQueue(jsObjRequest)
    }
}
