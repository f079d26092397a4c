/*
 * Shows a rich-text note editor for one rota and saves its HTML through a web service. onCreate
 * reads the rota and owner IDs from the launching intent. It then checks the first entry of the
 * shared Singleton notes list: a noteID other than "0" switches the page to update mode, takes
 * that entry's owner and preloads its text. The submit button runs onSubmitNotes, which escapes
 * the HTML and POSTs it as JSON to the update or insert endpoint. On status 1 it writes the
 * returned note back into notesList entry 0 before closing, so the next visit opens in update
 * mode.
 */
package com.tormelor.rota_management

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.tormelor.AppController
import com.tormelor.R
import com.tormelor.databinding.ActivityNotesPageBinding
import com.tormelor.mode.NotesModel
import com.tormelor.rota_management.viewmodel.CustomModelFactoryNotes
import com.tormelor.rota_management.viewmodel.NotesViewModel
import com.tormelor.util.AppUtility
import com.tormelor.util.Singleton
import org.apache.commons.lang3.StringEscapeUtils
import org.json.JSONObject

class NotesPage : AppCompatActivity() {
    /**
     * rotaID and ownerID stay empty strings when the intent has no "RotaID", and are then sent in
     * the request as empty values.
     */
    private var rotaID: String = ""
    private var ownerID: String = ""
    /**
     * Chooses the Update endpoint over Insert. It is set only in onCreate, when the cached note
     * carries a real ID.
     */
    private var isUpdate: Boolean = false
    private lateinit var noteViewModel: NotesViewModel
    private lateinit var binding:ActivityNotesPageBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding =  DataBindingUtil.setContentView(this,R.layout.activity_notes_page)
        if (intent.hasExtra("RotaID")) {
            // Once "RotaID" is present, both extras are asserted non-null, so a caller passing
            // RotaID must also pass OwnerID or !! throws.
            rotaID = intent.getStringExtra("RotaID")!!
            ownerID = intent.getStringExtra("OwnerID")!!
        }
        if(Singleton.managerInstance.notesList.size>0) {
            // A noteID of "0" marks an entry with no saved note, so the page stays in insert mode
            // and shows the hint instead of text.
            if (Singleton.managerInstance.notesList[0].noteID != "0") {//if we get id then we can update
                // The cached owner replaces the OwnerID taken from the intent.
                ownerID =  Singleton.managerInstance.notesList[0].ownerId
                isUpdate = true
                binding.noteEditText.html=Singleton.managerInstance.notesList[0].noteText
            } else { //else we will insert
                binding.noteEditText.setPlaceholder(getString(R.string.notes_hint))
            }
            // The factory receives rotaID, ownerID and isUpdate, so all three must be settled
            // before this call.
            noteViewModel = ViewModelProviders.of(this, CustomModelFactoryNotes(this,rotaID, ownerID,isUpdate)).get(NotesViewModel::class.java)
            // Seeds notesText with the cached text as a plain String, including the "0"
            // placeholder case.
            noteViewModel.notesText.value =SpannableStringBuilder(Singleton.managerInstance.notesList[0].noteText).toString()
        }else{
            noteViewModel = ViewModelProviders.of(this, CustomModelFactoryNotes(this,rotaID, ownerID,isUpdate)).get(NotesViewModel::class.java)
        }
        binding.lifecycleOwner =this
        binding.notesViewModel =noteViewModel
        binding.imgBack.setOnClickListener {
            finish()
        }
        binding.noteEditText.setEditorFontColor(Color.WHITE)
        binding.noteEditText.setEditorBackgroundColor(Color.BLACK)
        binding.noteEditText.setPadding(5, 5, 5, 5)
        binding.undo.setOnClickListener { binding.noteEditText.undo() }
        binding.redo.setOnClickListener { binding.noteEditText.redo() }
        binding.bold.setOnClickListener { binding.noteEditText.setBold() }
        binding.italic.setOnClickListener { binding.noteEditText.setItalic() }
        binding.underline.setOnClickListener { binding.noteEditText.setUnderline() }
        binding.normal.setOnClickListener { binding.noteEditText.removeFormat() }
        binding.submitButton.setOnClickListener{
            binding.noteEditText.clearFocusEditor()
            onSubmitNotes()
        }
    }

    fun onSubmitNotes(){
        // A null html closes the page without sending any request.
        if(binding.noteEditText.html==null){
            finish()
            return
        }
        // escapeJava turns quotes, backslashes and newlines into escape sequences. The success
        // handler reverses this with unescapeJava on the returned note_text.
        val descText = StringEscapeUtils.escapeJava(binding.noteEditText.html)
        val params: MutableMap<String, String> = HashMap()
        params["rota_id"] = rotaID
        params["note_text"] = descText
        params["owner_id"] = ownerID
        AppUtility.showProgress(this)
        val url = if (isUpdate) {
            "https://203.0.113.10/web_service_live/Notes_Update"
        } else {
            "https://203.0.113.10/web_service_live/Notes_Insert"
        }
        val request: JsonObjectRequest = object : JsonObjectRequest(
            Request.Method.POST, url, JSONObject(params),
            Response.Listener { response ->
                AppUtility.dismissProgress()
                // optInt yields 0 when status is missing, so a reply without status counts as a
                // failure and the page stays open.
                val status = response.optInt("status")
                val message = response.optString("message")
                if (status == 1) {
                    val note_detail: JSONObject = response.getJSONObject("note_detail")
                    // An empty list gets a fresh NotesModel so that entry 0 exists to hold the
                    // saved note. The size check below then always passes.
                    if (Singleton.managerInstance.notesList.isEmpty()) Singleton.managerInstance.notesList.add(NotesModel())
                    if (Singleton.managerInstance.notesList.size > 0) {
                        Singleton.managerInstance.notesList[0].noteText =StringEscapeUtils.unescapeJava(note_detail.optString("note_text"))
                        Singleton.managerInstance.notesList[0].ownerId = note_detail.optString("owner_id")
                        // noteID takes the returned rota_id. On the next visit, onCreate compares
                        // it with "0" to pick update mode.
                        Singleton.managerInstance.notesList[0].noteID =note_detail.optString("rota_id")
                    }
                    Toast.makeText(this@NotesPage, message, Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    Toast.makeText(this@NotesPage, message, Toast.LENGTH_SHORT).show()
                }
            },
            Response.ErrorListener { error ->
                Toast.makeText(this@NotesPage, error.message, Toast.LENGTH_SHORT).show()
                AppUtility.dismissProgress()
            }
        ) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> =
                    HashMap()
                headers["Content-Type"] = "application/json"
                return headers
            }

            // When the server replied with a body, the error handed to ErrorListener is replaced
            // by one with an empty message, so the toast shows no text. Only errors without a
            // response body keep their message.
            override fun parseNetworkError(volleyError: VolleyError): VolleyError {
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    return VolleyError("")
                } else {
                    return volleyError
                }
            }
        }
        // The arguments are the initial timeout in milliseconds (0 here), Volley's default retry
        // count and its default backoff multiplier.
        request.retryPolicy = DefaultRetryPolicy(
            0,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // Both listeners dismiss the progress dialog shown before the request was built.
        AppController.managerInstance.addToRequestQueue(request)

    }
}
