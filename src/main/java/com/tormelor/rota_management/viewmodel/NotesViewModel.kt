/*
 * Sends the note text for one rota to a remote service and copies the saved result into the shared
 * notes list. onSubmitNotes reads notesText, converts it to HTML, and posts it as a JSON body with
 * the rota and owner IDs. isUpdate decides whether it goes to the update or the insert endpoint. A
 * progress indicator shows while the request is in flight and is dismissed in both the success and
 * the error listener. The user sees the outcome as a toast.
 */
package com.tormelor.rota_management.viewmodel

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.Toast

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.tormelor.AppController
import com.tormelor.util.AppUtility
import com.tormelor.util.Singleton

import org.json.JSONObject

/**
 * context is used for the progress indicator and the toasts, so it has to stay usable until the
 * response arrives.
 */
class NotesViewModel(val context: Context, val rotaID : String, val ownerID : String, val isUpdate: Boolean) : ViewModel() {
    var notesText: MutableLiveData<String> = MutableLiveData()

    fun onSubmitNotes(view: View){
        // If notesText has no value, the method returns here, before any progress indicator or
        // request starts.
        val spannableString: Spannable = SpannableStringBuilder(notesText.value ?: return)
        // API 24 and later take a flag for turning consecutive lines into paragraphs; older
        // versions only offer the one-argument form.
        val htmlnoteText  = if(Build.VERSION.SDK_INT >= 24){
            Html.toHtml(spannableString, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE)
        }else{
            Html.toHtml(spannableString)
        }
        var param = HashMap<String, String>()
        param["rota_id"] = rotaID
        param["note_text"] = htmlnoteText
        param["owner_id"] = ownerID

        AppUtility.showProgress(context)
        val url = if(isUpdate) "https://203.0.113.10/web_service_live/Notes_Update" else "https://203.0.113.10/web_service_live/Notes_Insert"

        val request : JsonObjectRequest = object : JsonObjectRequest(
            Method.POST, url, JSONObject(param), com.android.volley.Response.Listener<JSONObject> {response ->
                AppUtility.dismissProgress()
                val status = response.optInt("status")
                val message = response.optString("message")

                // Only status 1 copies note_detail into the first cached note. When that list is
                // empty nothing is cached, but the server's message is still shown.
                if(status == 1){
                    val noteDetail = response.getJSONObject("note_detail")

                    if(Singleton.managerInstance.notesList.size > 0) {
                        Singleton.managerInstance.notesList[0].noteText  = noteDetail.optString("note_text")
                        Singleton.managerInstance.notesList[0].ownerId   = noteDetail.optString("owner_id")
                        Singleton.managerInstance.notesList[0].noteID    = noteDetail.optString("rota_id")
                    }

                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                }else{
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                }

            }, com.android.volley.Response.ErrorListener {error ->
                Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show()
                AppUtility.dismissProgress()
            }) {

            @Throws(AuthFailureError::class)
            override fun getHeaders(): MutableMap<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["Content-Type"] = "application/json"
                return headers
            }

            override fun parseNetworkError(volleyError: VolleyError): VolleyError {
                return if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    VolleyError("")
                } else {
                    volleyError
                }
            }

        }

        val socketTimeout = 0
        val policy = DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        request.retryPolicy = policy
        // The request is queued on the application's shared queue, so the listeners run after this
        // method has returned.
        AppController.managerInstance.addToRequestQueue(request)
    }
}
