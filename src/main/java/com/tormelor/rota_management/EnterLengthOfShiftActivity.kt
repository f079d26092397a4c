/*
 * Collects the shift length and workers-per-shift for a rota, then posts the whole rota to the
 * server and opens WorkerAwayDays. onCreate fills two spinners from CreateIntegers and wires their
 * listeners into the length_of_each_shift and number_of_workers_in_each_shift strings. In edit
 * mode it pre-selects values held by the Singleton manager. The Next button validates those
 * strings and calls Insert_Rota, which writes them back into the Singleton, builds a JSON body
 * from Singleton, view-model and worker data, and sends it through the AppController request
 * queue. The isNextCliked flag is cleared on each validation failure and in both Volley listeners,
 * so the button can be used again.
 */
package com.tormelor.rota_management

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.github.thunder413.datetimeutils.DateTimeUtils
import com.tormelor.AppController
import com.tormelor.R
import com.tormelor.databinding.ActivityEnterLengthOfShiftBinding
import com.tormelor.rota_management.model.RandomWorkerID
import com.tormelor.rota_management.viewmodel.CustomModelFactoryLengthOfShift
import com.tormelor.rota_management.viewmodel.EnterLengthOfShiftViewModel
import com.tormelor.util.AppUtility
import com.tormelor.util.Singleton
import com.tormelor.util.UserSession

import io.paperdb.Paper

import java.text.SimpleDateFormat

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class EnterLengthOfShiftActivity : AppCompatActivity() {

    var RotaName = "";
    /**
     * True when opened to edit an existing rota; it switches on pre-filling, reversed worker order
     * and the edit fields of the request.
     */
    var IsFullEditRota = false;
    lateinit var binding: ActivityEnterLengthOfShiftBinding;
    lateinit var viewModel: EnterLengthOfShiftViewModel;

    private val Insert_Rota_Api = "https://203.0.113.10/web_service_live/Rota_Insert";

    /**
     * Hold the selected spinner text; "Hours" or "Workers" means the placeholder row is selected,
     * and Insert_Rota parses them with toInt only after validation has passed.
     */
    var length_of_each_shift = "";
    var number_of_workers_in_each_shift = "";

    /**
     * Spinner items built by CreateIntegers: a placeholder at index 0, then numbers, so each
     * number's position equals its value.
     */
    private val NoofHours = ArrayList<String>()
    private val NoofWorkers = ArrayList<String>()

    /**
     * Rebuilt from scratch on each Insert_Rota call, so a retry after a failed request does not
     * append the workers twice.
     */
    private var workers = JSONArray()


    /**
     * Resource IDs picked by worker position modulo 14 to give each worker a colour.
     */
    internal var backgroud_colors = intArrayOf(R.color.dark_blue,
            R.color.shining_green,
            R.color.yellow,
            R.color.orange,
            R.color.pink,
            R.color.golden,
            R.color.blue_shade_2,
            R.color.dark_pink,
            R.color.blue,
            R.color.brown,
            R.color.colorPrimary,
            R.color.dark_green,
            R.color.peach,
            R.color.red,
            R.color.dark_blue
    )

    // Guards against sending the rota again while a request is running
    private var isNextCliked = false;
    /**
     * Filled from the server's workers_details on success; cleared first so repeated submissions
     * don't accumulate entries.
     */
    private val randomWorkerIDS = ArrayList<RandomWorkerID>()

    /**
     * User ID from the session, sent as user_id.
     */
    var id: String? = null;
    var Rotaid = 0

    /**
     * Mirrors the Yes/No radio choice; when true, Next requires a last-shift end time other than
     * the HH:MM placeholder.
     */
    var isLastShiftEndTime:Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_enter_length_of_shift);

         // Must run before the adapters below are created, since they wrap these lists.
         CreateIntegers();
        IsFullEditRota = intent.getBooleanExtra("IsFullEditRota",false)
        val startDate = intent.getLongExtra("StartDate", 0);
        val endDate = intent.getLongExtra("EndDate", 0);
        RotaName = intent.getStringExtra("RotaName") ?: ""
        val rotaType = intent.getIntExtra("RotaType", 0)
        val userSession = UserSession(this);

        val userDetails = userSession.getUserDetails();

        val bannerLayout = binding.adViewRotaActivity
        AppUtility.showBannerId(bannerLayout, this)

        id = userDetails["id"].toString();

        // The factory hands the intent's dates, name and type to the view model.
        viewModel = ViewModelProviders.of(this, CustomModelFactoryLengthOfShift(this, startDate, endDate, RotaName, rotaType)).get(EnterLengthOfShiftViewModel::class.java)

        binding.setLifecycleOwner(this)
        binding.model = viewModel;

        // HH:MM is the marker for no end time chosen; the Next check and the No radio both rely on
        // this exact text.
        viewModel.getLastShiftEndTime().value = "HH:MM"


        val Hourdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, NoofHours);
        Hourdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.etLengthOfEachShift.adapter = Hourdapter;

        val WorkerDapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, NoofWorkers);
        WorkerDapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.etNumberOfWorkersPerShift.adapter = WorkerDapter;

        binding.backButton.setOnClickListener {
            finish()
        }



        try {

            // Spinner selection callbacks also fire for the initial position 0, which stores the
            // placeholder text.
            binding.etLengthOfEachShift.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    length_of_each_shift = binding.etLengthOfEachShift.selectedItem.toString();
                    // A 24-hour shift forces the No option and disables Yes, so no separate end
                    // time can be chosen for it.
                    if (binding.etLengthOfEachShift.selectedItem.toString() == "24") {
                        binding.radioBtnNo.isChecked= true;
                        binding.radioBtnYes.isEnabled = false;
                    }else{
                        binding.radioBtnYes.isEnabled =true;
                    }

                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                    length_of_each_shift = 0.toString()
                }
            }

            binding.etNumberOfWorkersPerShift.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    number_of_workers_in_each_shift = binding.etNumberOfWorkersPerShift.selectedItem.toString()
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                    number_of_workers_in_each_shift = 0.toString()
                }
            }

        } catch (e: Exception) {
        }



        binding.bLengthOfEachShift.setOnClickListener {

            // Ignores taps while a request is pending; each branch that does not send resets the
            // flag.
            if (!isNextCliked) {

                isNextCliked = true
                // The placeholder text means no real item was picked.
                if (length_of_each_shift == "Hours") {
                    Toast.makeText(applicationContext, "Please Enter Length of Shift", Toast.LENGTH_SHORT).show()
                    isNextCliked = false
                } else if (number_of_workers_in_each_shift == "Workers") {
                    Toast.makeText(applicationContext, "Please Enter No. of workers", Toast.LENGTH_SHORT).show()
                    isNextCliked = false
                } else if (number_of_workers_in_each_shift.toInt() > Singleton.getManagerInstance().getWorkerList().size) {
                    Toast.makeText(applicationContext, "Worker size is less than selected no of workers per shift.", Toast.LENGTH_SHORT).show()
                    isNextCliked = false
                }


                else if(isLastShiftEndTime){

                    if(viewModel.getLastShiftEndTime().value == "HH:MM"){
                        Toast.makeText(this, "Please select End time for rota", Toast.LENGTH_SHORT).show()
                        isNextCliked = false
                    }
                    else{
                        Insert_Rota()
                    }

                }

                else{ Insert_Rota() }

            }


        }


        // In edit mode, pre-select the stored duration and workers-per-shift; because item text
        // equals the number, a stored duration of 8 matches the item at position 8.
        if(IsFullEditRota){

            for(i in 0 until NoofHours.size){

                if(Singleton.getManagerInstance().getmShiftDuration().toString() == NoofHours[i]){

                    val item = Hourdapter.getPosition(Singleton.getManagerInstance().getmShiftDuration().toString())
                    binding.etLengthOfEachShift.setSelection(item)
                    break
                }

            }

            // Applies the 24-hour rule to the stored value as well.
            if (Singleton.getManagerInstance().getmShiftDuration().toString() == "24") {
                binding.radioBtnNo.isChecked= true;
                binding.radioBtnYes.isEnabled = false;
            }else{
                binding.radioBtnYes.isEnabled =true;
            }

            for(i in 0 .. NoofWorkers.size-1){

                if(Singleton.getManagerInstance().getmNumberOfWorkerPerShift().toString() == NoofWorkers[i]){

                    val item = WorkerDapter.getPosition(Singleton.getManagerInstance().getmNumberOfWorkerPerShift().toString())
                    binding.etNumberOfWorkersPerShift.setSelection(item)
                    break
                }

            }

            // isRotaEndTime 1 means an end time was saved; the radio group listener is attached
            // only below, so checking Yes here does not run it, and the container and saved time
            // are set directly instead.
            if(Singleton.getManagerInstance().isRotaEndTime() == 1){

                binding.radioBtnYes.isChecked = true
                viewModel.setETime(Singleton.getManagerInstance().getMRotaEndTime())
                viewModel.getLastShiftEndTime().value = Singleton.getManagerInstance().getMRotaEndTime()
                binding.lastShiftEndTimeContainer.visibility = View.VISIBLE
            }

        }


        // Keeps the Singleton flag (1 or 0), the view-model end time and the container visibility
        // in step with the choice; choosing No clears the end time to an empty string and restores
        // the HH:MM placeholder.
        binding.radioGroup.setOnCheckedChangeListener { group, checkedId ->


            if (checkedId == R.id.radioBtnYes) {
                isLastShiftEndTime = true
                Singleton.getManagerInstance().setRotaEndTime(1);
                binding.lastShiftEndTimeContainer.visibility = View.VISIBLE
            }
            else if(checkedId == R.id.radioBtnNo){
                isLastShiftEndTime = false
                Singleton.getManagerInstance().setRotaEndTime(0);

                viewModel.setETime("")

                binding.lastShiftEndTimeContainer.visibility = View.INVISIBLE
                viewModel.getLastShiftEndTime().value = "HH:MM"
            }

        }

    }



    /**
     * Builds the placeholder plus 1 to 24 hours and 1 to 3 workers; Next validation depends on the
     * placeholder text.
     */
    private fun CreateIntegers() {
        NoofHours.add("Hours");
        for (i in 1..24) {
            NoofHours.add(i.toString())
        }

        NoofWorkers.add("Workers");
        for(i in 1 .. 3) {
            NoofWorkers.add(i.toString())
        }
    }

    /**
     * Builds and posts the rota. The selected values are saved into the Singleton first because
     * the shifts and wps fields are then read back from it; the end time comes from the view
     * model, which is empty when No was chosen.
     */
    private fun Insert_Rota() {
        AppUtility.showProgress(this)
        val userSession = UserSession(this);

        val startDate = DateTimeUtils.formatDate(Singleton.getManagerInstance().getmRotaStartDate());
        val endDate = DateTimeUtils.formatDate(Singleton.getManagerInstance().getmRotaEndDate())


        Singleton.getManagerInstance().setmNumberOfWorkerPerShift(number_of_workers_in_each_shift.toInt())
        Singleton.getManagerInstance().setmShiftDuration(length_of_each_shift.toInt())

        // Dates are sent as zero-padded year-month-day text.
        val ServerFormat = SimpleDateFormat("yyyy-MM-dd")
        val Clock = SimpleDateFormat("hh:mm a")

        val rota = JSONObject()
        var workerobject = JSONObject()
        workers = JSONArray()


        // Edit mode lists workers from last to first, but each keeps the colour of its own index
        // i, so a worker's colour is the same in both orders.
        if (IsFullEditRota) {
            for (i in Singleton.getManagerInstance().getWorkerList().size - 1 downTo 0) {


                try {
                    workerobject = JSONObject()
                    workerobject.put("name", Singleton.getManagerInstance().getWorkerList()[i])

                    // Colours repeat after the first 14 entries of backgroud_colors
                    var colorId = i % 14
                    // getColor gives an ARGB int, and toHexString writes it without a # and with
                    // alpha first, so an opaque colour comes out as eight hex digits starting with
                    // ff.
                    workerobject.put("color", "" + Integer.toHexString(ContextCompat.getColor(this, backgroud_colors[colorId])))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                workers.put(workerobject)

            }
        } else {
            for (i in 0 until Singleton.getManagerInstance().getWorkerList().size) {


                try {
                    workerobject = JSONObject()
                    workerobject.put("name", Singleton.getManagerInstance().getWorkerList()[i])

                    var colorId = i % 14
                    workerobject.put("color", "" + Integer.toHexString(ContextCompat.getColor(this, backgroud_colors[colorId])))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                workers.put(workerobject)

            }
        }


        try {
            // Stays 0 for a new rota; only edit mode sends the stored rota ID.
            var editRota_id = 0;
            if (IsFullEditRota) {
                editRota_id = Singleton.getManagerInstance().getRotaId();
            }


            rota.put("type", Singleton.getManagerInstance().getRotaType())
            rota.put("rota_name", Singleton.getManagerInstance().getRotaName())
            rota.put("start_date", ServerFormat.format(startDate));
            rota.put("start_time", Singleton.getManagerInstance().getMRotaStartTime())
            rota.put("end_time",  viewModel.getETime())
            rota.put("end_date", ServerFormat.format(endDate))
            rota.put("workers", workers)
            rota.put("shifts", Singleton.getManagerInstance().getmShiftDuration())
            rota.put("wps", Singleton.getManagerInstance().getmNumberOfWorkerPerShift())
            rota.put("user_id", id)
            rota.put("isFullEdit", IsFullEditRota)
            rota.put("editRota_id", editRota_id)
            // 1 or 0 from the radio choice, matching a chosen or empty end_time.
            rota.put("isEndTime", Singleton.getManagerInstance().isRotaEndTime())
        } catch (e: JSONException) {
            e.printStackTrace()
        }


        val objectRequest = object : JsonObjectRequest(Request.Method.POST, Insert_Rota_Api, rota,
                Response.Listener { response ->
                    Log.d("Insert Response", response.toString());
                    try {
                        // optInt yields 0 when rota_id is absent; the ID is kept both in the
                        // Singleton and in the Paper store under recentRotaId.
                        val rotaId = response.optInt("rota_id")
                        Singleton.getManagerInstance().setRotaId(rotaId)
                        Paper.book().write("recentRotaId", rotaId);
                        // New rotas increment the session's rota count and open WorkerAwayDays
                        // with isReviewPlugin true; edits skip the count and pass false.
                        var isreview = true
                        if (IsFullEditRota) {
                            isreview = false
                        } else {
                            userSession.setRotaCount(userSession.getRotaCount() + 1)
                        }

                        // Maps each worker_id and worker_name pair into a RandomWorkerID, in
                        // server order, and hands the list to the Singleton for later screens.
                        val workerDetailObj: JSONArray = response.getJSONArray("workers_details")
                        randomWorkerIDS.clear()
                        for (j in 0 until workerDetailObj.length()) {
                            val randomWorkerID = RandomWorkerID();
                            val obj: JSONObject = workerDetailObj.getJSONObject(j);
                            val id = obj.optInt("worker_id");
                            randomWorkerID.setId(id)
                            val name = obj.optString("worker_name");
                            randomWorkerID.setName(name)
                            randomWorkerIDS.add(randomWorkerID)

                        }

                        Singleton.getManagerInstance().setWorkerIdList(randomWorkerIDS)
                        isNextCliked = false


                        AppUtility.dismissProgress()
                        val intent = Intent(this, WorkerAwayDays::class.java);
                        intent.putExtra("RotaName", RotaName);
                        intent.putExtra("isReviewPlugin", isreview)
                        startActivity(intent)

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                },
                Response.ErrorListener { error ->

                    isNextCliked = false
                    // Clears the guard and the progress so the user can retry; the toast shows the
                    // error's text.
                    AppUtility.dismissProgress()
                    Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show()
                }) {
            // Declares the body as JSON.
            override fun getHeaders(): MutableMap<String, String> {
                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/json";

                return headers;
            }

            // When the server returned a body, the error is replaced by one with an empty message,
            // so the failure toast carries no server response text.
            override fun parseNetworkError(volleyError: VolleyError): VolleyError {
                var volleyError = volleyError
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    volleyError = VolleyError("")
                }
                return volleyError
            }

        }


        // The request runs asynchronously; the progress shown at the start is dismissed inside the
        // listeners.
        AppController.getManagerInstance().addToRequestQueue(objectRequest);

    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
