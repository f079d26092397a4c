/*
 * Loads one rota from the server, shows its dates on a month calendar and lets the user set or
 * clear a shift on single dates before saving. onCreate queues the detail request through
 * AsyncTaskForRota. rotaLogic turns the response into mySavedRota, Singleton state and the
 * companion list mArrayManualRotaUser, which holds one cell per rota date and shift slot. Tapping
 * a grid cell opens a shift-type dialog, whose callbacks edit both the Singleton's must ranges and
 * those cells. The done button either finds or creates the ".edit" copy through getrotasApi and
 * saveAs, or goes straight to awayMustInsert, which sends the must dates and opens
 * PersonalRotaCalenderView.
 */
package com.tormelor.rota_management

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.github.thunder413.datetimeutils.DateTimeUtils
import com.google.android.gms.ads.AdView
import com.tormelor.Adapter.ShiftTypeAdapter
import com.tormelor.AppController
import com.tormelor.R
import com.tormelor.StatsModel
import com.tormelor.fullmonthview.CaldroidFragment
import com.tormelor.fullmonthview.CaldroidListener
import com.tormelor.fullmonthview.CaldroidSampleCustomFragment
import com.tormelor.fullmonthview.CalendarHelper
import com.tormelor.mode.ManualMustDate
import com.tormelor.mode.ManualRotaFile
import com.tormelor.mode.ManualWorkerModel
import com.tormelor.mode.NotesModel
import com.tormelor.mode.RotaAway
import com.tormelor.mode.RotaFile
import com.tormelor.mode.RotaManualMust
import com.tormelor.mode.RotaModel
import com.tormelor.mode.WorkerModel
import com.tormelor.rota_management.model.AlramModel
import com.tormelor.rota_management.model.JsonMustAutoRotaModel
import com.tormelor.rota_management.model.RandomWorkerID
import com.tormelor.rota_management.model.SelectShiftTypeModel
import com.tormelor.util.AppUtility
import com.tormelor.util.CustomListViewDialog
import com.tormelor.util.PermissionUtils
import com.tormelor.util.Singleton
import com.tormelor.util.UserSession

import hirondelle.date4j.DateTime

import io.paperdb.Paper

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import org.apache.commons.lang3.StringEscapeUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the dialog's listener for both callbacks: a picked shift type arrives in clickOnItem and
 * the clear button in clickedOnClearEntryButton.
 */
class PersonalRotaQuickEdit : AppCompatActivity(), ShiftTypeAdapter.RecyclerViewItemClickListener, CustomListViewDialog.SaveSelectedWorkerMustDate {
    private var imageView: ImageView? = null
    internal lateinit var permissionUtils: PermissionUtils
    private var more: ImageButton? = null
    private var progressBarLoader: ProgressBar? = null
    private var done_button: AppCompatTextView? = null
    private var Rota_name: TextView? = null
    /**
     * Read from the starting intent and only passed on unchanged to the next screen when
     * awayMustInsert succeeds.
     */
    var isReviewPlugin = false
    private var startDate: Date? = null
    private var endDate: Date? = null
    /**
     * Posted a rota_id by AsyncTaskForRota; the response's "rotas" object is what rotaLogic
     * parses.
     */
    private val Full_month_api = "https://203.0.113.10/web_service_live/Rota_Detail"
    private val delete_rota_api = "https://203.0.113.10/web_service_live/Rota_Delete"
    /**
     * Receives the rota id with its away and must date arrays in awayMustInsert.
     */
    private val Away_Must_api = "https://203.0.113.10/web_service_live/Manual_Rota_Worker"
    /**
     * Set when the done button starts a save so a second tap does nothing while requests are
     * pending. It is reset when a request in the chain fails or when the last step succeeds.
     */
    var isNextClicked = false
    /**
     * Starts as the intent's name, then rotaLogic replaces it with the server's name. Whether it
     * ends in ".edit" decides which name getrotasApi looks for.
     */
    var RotaName = ""

    private var permissionsToRequest = ArrayList<String>()
    private var permissionsRejected = ArrayList<String>()
    private var permissions = ArrayList<String>()
    private val ALL_PERMISSIONS_RESULT = 107
    /**
     * Only read by checkForRotaUserIsAway, which matches its entries by worker name and calendar
     * day.
     */
    var arrayAwayDateModel = ArrayList<RotaAway>()
    /**
     * Filled by rotaLogic with one entry per single day of every worker's must ranges, so a
     * three-day range gives three entries.
     */
    var arrayMustDateModel = ArrayList<RotaManualMust>()
    lateinit var userSession: UserSession
    var type: Int = 1
    /**
     * Both set together by the calendar's grid click just before the shift dialog opens.
     * clickOnItem and clearCellEntry read clickedDate.
     */
    var clickedDate: DateTime? = null
    var selectedShiftType: Int? = 0
    /**
     * Holds the rota as parsed by rotaLogic. Its rotaId and rotaName are changed by getrotasApi
     * and saveAs, and are copied back into Singleton after it is cleared in awayMustInsert.
     */
    var mySavedRota = RotaModel()

    /**
     * Rebuilt from scratch at the start of each awayMustInsert, so a repeated save never sends a
     * range twice.
     */
    private var must_dates = JSONArray()
    private val away_dates: JSONArray = JSONArray()
    /**
     * saveAs picks a worker's colour with i % 14, so the first 14 entries repeat every 14 workers:
     * worker 15 (i = 14) takes the first entry again.
     */
    internal var backgroud_colors = intArrayOf(R.color.dark_blue, R.color.shining_green, R.color.yellow, R.color.orange, R.color.pink, R.color.golden, R.color.blue_shade_2, R.color.dark_pink, R.color.blue, R.color.brown, R.color.colorPrimary, R.color.dark_green, R.color.peach, R.color.red, R.color.dark_blue)
    private val Insert_Rota_Api = "https://203.0.113.10/web_service_live/Rota_Insert"
    var Sunday = ArrayList<String>()
    var Monday = ArrayList<String>()
    var Tuesday = ArrayList<String>()
    var Saturday = ArrayList<String>()
    internal var customDialog: CustomListViewDialog? = null
    var selectedShiftTypeModel: SelectShiftTypeModel? = null
    val get_rotas_api = "https://203.0.113.10/web_service_live/Rota_List"
    /**
     * Rota dates that take shifts, in date order, as built by rotaLogic. Each date gets
     * workerPerShift consecutive cells in mArrayManualRotaUser, and the same dates are marked on
     * the calendar.
     */
    var workerlistDatesArray = ArrayList<DateTime>()
    private var caldroidFragment: CaldroidSampleCustomFragment? = null
    lateinit var interstitialSelectedOption: Any

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_personal_rota_quick_edit)

        permissionUtils = PermissionUtils()

        startDate = DateTimeUtils.formatDate(Singleton.managerInstance.getmRotaStartDate())
        endDate = DateTimeUtils.formatDate(Singleton.managerInstance.getmRotaEndDate())

        more = findViewById(R.id.more)
        done_button = findViewById(R.id.done_button)
        progressBarLoader = findViewById(R.id.progressBar)
        Rota_name = findViewById(R.id.Rota_name)

        val adView = findViewById<AdView>(R.id.adView_rota_activity)
        AppUtility.showBannerId(adView, this)



        // Only an initial value: rotaLogic overwrites wps with the slot count it derives from the
        // shift duration.
        if (intent.hasExtra("WorkerPerShift")) wps = intent.getIntExtra("WorkerPerShift", 0)
        if (intent.hasExtra("isReviewPlugin")) isReviewPlugin = intent.getBooleanExtra("isReviewPlugin", false)

        //Rota Name set
        if (intent.hasExtra("RotaName")) {
            RotaName = intent.getStringExtra("RotaName")!!
        }
        Rota_name!!.text = RotaName
        // Set now so Singleton has a name before the server response arrives; rotaLogic replaces
        // it with the name the server returns.
        Singleton.managerInstance.rotaName = RotaName

        caldroidFragment = CaldroidSampleCustomFragment()

        // done button

        done_button!!.setOnClickListener {
            if (!isNextClicked) {
                AppUtility.showProgress(this@PersonalRotaQuickEdit)
                isNextClicked = true
                if (intent.getBooleanExtra("edit", false)) {
                    getrotasApi()
                } else {
                    awayMustInsert(Singleton.managerInstance.rotaId.toString())
                }
            }
        }
        // Started before the fragment has arguments or a listener. The fragment is only attached
        // in onPostExecute, after this method has finished.
        val taskForRota = AsyncTaskForRota()
        taskForRota.execute()


        if (savedInstanceState != null) {
            // Uses the same key that onSaveInstanceState writes, so month and state survive a
            // rotation.
            caldroidFragment!!.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE")
        } else {
            val args = Bundle()
            val cal = Calendar.getInstance()
            // Calendar.MONTH counts from 0 and the fragment expects 1 to 12, so March (2) is
            // passed as 3.
            args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1)
            args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR))
            args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true)
            args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true)

            caldroidFragment!!.setArguments(args)
        }

        caldroidFragment!!.setCaldroidListener(object : CaldroidListener() {

            override fun onSelectDate(date: Date, view: View) {}

            override fun onCaldroidViewCreated() {
                caldroidFragment!!.leftArrowButton
            }

            override fun onChangeMonth(month: Int, year: Int) {
            }

            override fun onLongClickDate(date: Date, view: View) {}

            // Only stores the tapped date and shift type and opens the dialog. clickOnItem takes
            // the shift from the model the user picks, not from this stored type.
            override fun onGridItemClickedListner(type: Int, date: DateTime) {
                clickedDate = date
                selectedShiftType = type
                showWorkerList()
            }
        })
    }


    /**
     * doInBackground only queues the request and returns at once, without waiting for a reply. So
     * onPostExecute can attach the calendar before rotaLogic has run, and rotaLogic later marks
     * the dates on the attached fragment.
     */
    inner class AsyncTaskForRota : AsyncTask<String, String, String>() {
        lateinit var progressDialog: ProgressDialog

        override fun onPreExecute() {
            super.onPreExecute()
            progressDialog = ProgressDialog(this@PersonalRotaQuickEdit)
            progressDialog.show()
        }

        override fun doInBackground(vararg arg0: String): String {
            val params = HashMap<String, String>()
            val rotaId: String
            // An explicit RotaId extra wins over the id held in Singleton, which applies when the
            // screen is opened for a known rota.
            if (intent.hasExtra("RotaId")) {
                rotaId = intent.getStringExtra("RotaId")!!
            } else {
                rotaId = Singleton.managerInstance.rotaId.toString()
            }
            params["rota_id"] = rotaId

            val jsonObjectRequest = object : JsonObjectRequest(Request.Method.POST, Full_month_api, JSONObject(params),
                    Response.Listener { response ->

                        rotaLogic(response.getJSONObject("rotas"))

                    }, Response.ErrorListener { error ->
                        Toast.makeText(this@PersonalRotaQuickEdit, error.toString(), Toast.LENGTH_SHORT).show()
                        // Without the rota there is nothing to show or save, so a failed load
                        // closes the screen after showing the error.
                        finish()
                    }) {}


            AppController.managerInstance.addToRequestQueue(jsonObjectRequest)
            return ""
        }


        override fun onPostExecute(result: String) {
            super.onPostExecute("")

            progressDialog.dismiss()
            val args = Bundle()
            val cal = Calendar.getInstance()
            args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1)
            args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR))
            args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true)
            args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true)


            // Puts the fragment built in onCreate, with its listener and arguments, into the
            // calendar1 container.
            val ft = supportFragmentManager.beginTransaction()
            ft.replace(R.id.calendar1, caldroidFragment!!)
            ft.commit()

        }
    }


    /**
     * Rebuilds all screen and Singleton state from one rota object. First it resets the shared
     * lists, then parses the header, workers and notes. It then expands dates and must ranges into
     * days, builds the cells, and finally marks the rota dates on the calendar.
     */
    fun rotaLogic(response: JSONObject) {
        progressBarLoader!!.visibility = View.VISIBLE
        // Cleared first because these lists are companion or Singleton state that outlive the
        // activity; without this, a reload would append to the previous rota's cells and workers.
        mArrayRotaUser.clear()
        mArrayManualRotaUser.clear()
        Singleton.managerInstance.alramModels.clear()
        Singleton.managerInstance.workerIdList.clear()
        Singleton.managerInstance.workerList.clear()
        Singleton.managerInstance.jsonWorkerAutoMustModel.clear()

        //manual rota layout
        mySavedRota!!.startTime = response.optString("start_date")
        val rotaStartDate = DateTimeUtils.formatDate(mySavedRota!!.startTime)
        mySavedRota.endTime = response.optString("end_date")
        val rotaEndDate = DateTimeUtils.formatDate(mySavedRota.endTime)
        // The loop below runs 0..noOfDays inclusive from the start date, so a value of 6 yields
        // seven consecutive dates.
        val noOfDays = AppUtility.getNoOfDays(rotaEndDate!!, rotaStartDate!!)
        mySavedRota.noOfWorkers = response.optInt("no_of_workers").toString()
        mySavedRota.shiftDuration = response.optInt("shifts").toString()
        mySavedRota.wps = response.optInt("wps").toString()
        mySavedRota.rotaId = response.getString("rota_id")
        mySavedRota.rotaName = response.getString("rota_name")
        Rota_name!!.text = mySavedRota.rotaName
        Singleton.managerInstance.rotaName = mySavedRota.rotaName
        RotaName = mySavedRota.rotaName!!
        mySavedRota.workerType = response.optInt("type").toString()

        //Singleton saved values
        Singleton.managerInstance.setmRotaStartDate(rotaStartDate.time)
        Singleton.managerInstance.mRotaStartTime = response.optString("start_time")

        Singleton.managerInstance.setmRotaEndDate(rotaEndDate.time)
        // These fields are kept as strings in mySavedRota, so each is parsed back to Int here. A
        // key missing from the response becomes 0 through optInt.
        Singleton.managerInstance.setmNumberOfWorkerPerShift(mySavedRota.wps!!.toInt())
        Singleton.managerInstance.rotaId = mySavedRota.rotaId!!.toInt()
        Singleton.managerInstance.setmShiftDuration(mySavedRota.shiftDuration.toInt())


        // load manual worker array


        val tempManualWorkerArray = ArrayList<ManualWorkerModel>()
        val workersArray = response.optJSONArray("workers")
        val workerslength: Int = workersArray.length()
        for (i in 0 until workerslength) {
            val manualWorkerModel = ManualWorkerModel()
            val idsobject = workersArray.getJSONObject(i)


            manualWorkerModel.workerId = idsobject.optInt("worker_id").toString()
            manualWorkerModel.workercolor = idsobject.optString("color_code")

            // The position of each name here is the index saveAs uses to pick that worker's
            // colour.
            Singleton.managerInstance.workerList.add(idsobject.optString("worker_name"))


            manualWorkerModel.workerName = idsobject.optString("worker_name")
            val manualmustArray = ArrayList<ManualMustDate>()
            val jsonMustAutoRotaModels = ArrayList<JsonMustAutoRotaModel>()
            // A worker without "must_dates", or with a non-array value there, simply gets no
            // ranges.
            if (idsobject.has("must_dates")) {
                val tempManualMustArray = idsobject.optJSONArray("must_dates")

                if (tempManualMustArray != null) {
                    val numberOfMustDates = tempManualMustArray.length()
                    for (j in 0 until numberOfMustDates) {
                        val manualmustDate = ManualMustDate()
                        val mustDateJsonObject = tempManualMustArray.getJSONObject(j)
                        manualmustDate.fromDate = mustDateJsonObject.optString("from_date")
                        manualmustDate.toDate = mustDateJsonObject.optString("to_date")
                        manualmustDate.day_shift = mustDateJsonObject.optString("day_shift")
                        manualmustArray.add(manualmustDate)
                    }
                }
            }

            // Must dates added to the json array
            val arrayJSONobjects = ArrayList<Boolean>()
            // Each range is also copied into Singleton.jsonWorkerAutoMustModel, the list the
            // dialog edits and awayMustInsert sends. org.json returns the text "null" for a JSON
            // null, so such a day_shift becomes shift 0.
            for (date in manualmustArray) {
                val model = JsonMustAutoRotaModel(manualWorkerModel.workerName, DateTimeUtils.formatDate(date.fromDate),
                        DateTimeUtils.formatDate(date.toDate), if (!date.day_shift.toString().equals("null")) date.day_shift.toInt() else 0, manualWorkerModel.workercolor)
                arrayJSONobjects.add(Singleton.managerInstance.jsonWorkerAutoMustModel.add(model))
            }

            // Maps the worker's name to its numeric id; awayMustInsert resolves every must range's
            // worker_id through this list by name.
            val workerID = RandomWorkerID(manualWorkerModel.workerId.toInt(), manualWorkerModel.workerName)
            Singleton.managerInstance.workerIdList.add(workerID)


            manualWorkerModel.arrayMustDate.addAll(manualmustArray)
            tempManualWorkerArray.add(manualWorkerModel)


        }

        mySavedRota.manualworkerArray.clear()
        mySavedRota.manualworkerArray.addAll(tempManualWorkerArray)


        /***************Load saved notes ************/

        val savedNotesArray = response.optJSONArray("rota_notes")

        val tempnotesArray = ArrayList<NotesModel>()

        // unescapeJava undoes the escapeJava that enterNotes applies before sending note text.
        if (savedNotesArray != null) {
            for (i in 0 until savedNotesArray.length()) {
                val note = savedNotesArray.getJSONObject(i)
                val saveNotes = NotesModel()
                saveNotes.noteID = note.optInt("note_id").toString()
                saveNotes.noteText = StringEscapeUtils.unescapeJava(note.optString("note_text"))
                saveNotes.ownerId = note.optString("owner_id")
                tempnotesArray.add(saveNotes)

            }
        }
        Singleton.managerInstance.setNotesArrayList(tempnotesArray)


        Singleton.managerInstance.rotaType = mySavedRota.workerType!!.toInt()

        // A negative count, meaning the end comes before the start, adds no dates at all.
        if (noOfDays >= 0) {
            for (i in 0..noOfDays) {
                val cal = Calendar.getInstance()
                cal.time = rotaStartDate
                cal.add(Calendar.DAY_OF_MONTH, i)

                val day_of_week = cal.get(Calendar.DAY_OF_WEEK)
                val nextDate = cal.time
                val datetime = CalendarHelper.convertDateToDateTime(nextDate)

                // type 1 skips Sundays and Saturdays
                if (mySavedRota.workerType!!.toInt() == 1) {
                    if (day_of_week != Calendar.SUNDAY && day_of_week != Calendar.SATURDAY) workerlistDatesArray.add(datetime)
                } else {
                    workerlistDatesArray.add(datetime)
                }

            }
        }

        /*********select the Must dates from single workers*********/


        for (i in 0..mySavedRota.manualworkerArray.size - 1) {
            val manualWorkerModel = mySavedRota.manualworkerArray[i]
            val mustArray = manualWorkerModel.arrayMustDate
            if (mustArray.size > 0) {
                for (k in mustArray.indices) {
                    val mustDates = mustArray.get(k)
                    val daysLength = AppUtility.getNoOfDays(DateTimeUtils.formatDate(mustDates.toDate), DateTimeUtils.formatDate(mustDates.fromDate))
                    if (daysLength == 0) {
                        val must = RotaManualMust()
                        val date = CalendarHelper.convertDateToDateTime(DateTimeUtils.formatDate(mustDates.fromDate))
                        must.date = date
                        must.nameOfWorker = manualWorkerModel.workerName
                        must.shiftType = if (!mustDates.day_shift.toString().equals("null")) mustDates.day_shift.toInt() else 0
                        arrayMustDateModel.add(must)
                    } else if (daysLength >= 0) {
                        for (j in 0..daysLength) {
                            val cal = Calendar.getInstance()
                            cal.time = DateTimeUtils.formatDate(mustDates.fromDate)
                            cal.add(Calendar.DAY_OF_MONTH, j)
                            val must = RotaManualMust()
                            val date = CalendarHelper.convertDateToDateTime(cal.time)
                            must.date = date
                            must.nameOfWorker = manualWorkerModel.workerName
                            must.shiftType = if (!mustDates.day_shift.toString().equals("null")) mustDates.day_shift.toInt() else 0
                            arrayMustDateModel.add(must)
                        }
                    }
                }
            }
        }


        var workerPerShift: Int
        // Slots per date follow the shift length: "24" gives 1, "12" gives 2, and any other value,
        // such as "8", gives 3.
        if (mySavedRota.shiftDuration.toInt() == 24) {
            workerPerShift = 1
        } else if (mySavedRota.shiftDuration.toInt() == 12) {
            workerPerShift = 2
        } else {
            workerPerShift = 3
        }

        // For each date and slot j, the jth must worker for that date fills the slot. When a date
        // has must workers but fewer than the slots, the rest become empty cells. A date with no
        // must workers gets empty cells numbered 1..workerPerShift.
        for (i in 0..workerlistDatesArray.size - 1) {
            for (j in 0 until workerPerShift) {
                val manualWorkerModel = ArrayList<ManualRotaFile>()
                manualWorkerModel.addAll(mArrayManualRotaUser)
                val date = workerlistDatesArray[i]
                val mustWorkersForDate = ArrayList<RotaManualMust>()
                // Compares DateTime values for equality, so a must day only matches a rota date
                // that converted to an equal DateTime.
                for (i in arrayMustDateModel) {
                    if (i.date == date) {
                        mustWorkersForDate.add(i)
                    }
                }
                if (!mustWorkersForDate.isEmpty()) {
                    val model = WorkerModel()
                    // Must workers fill slots in their list order, so the second must worker of a
                    // date goes to slot 1 and keeps that worker's own shift type.
                    if (mustWorkersForDate.size > j) {
                        model.workerName = mustWorkersForDate[j].nameOfWorker
                        var indexOfTempManualWorkerArray: Int = -1
                        for (temp in 0..tempManualWorkerArray.size - 1) {
                            // Finds the worker's record by name so the cell takes that worker's
                            // colour. The first worker with that name wins.
                            if (tempManualWorkerArray[temp].workerName == model.workerName) {
                                indexOfTempManualWorkerArray = temp
                                break
                            }
                        }
                        val manualFile = ManualRotaFile()
                        manualFile.rotaUser = tempManualWorkerArray[indexOfTempManualWorkerArray].workerName
                        manualFile.rotaColor = tempManualWorkerArray[indexOfTempManualWorkerArray].workercolor
                        manualFile.shiftType = mustWorkersForDate[j].shiftType
                        manualFile.rotaDate = workerlistDatesArray[i]
                        val alramModel = AlramModel()
                        alramModel.dateTime = manualFile.rotaDate
                        alramModel.name = manualFile.rotaUser
                        mArrayManualRotaUser.add(manualFile)

                    } else {
                        // This branch only runs for j of 1 or more, because j = 0 on a date with
                        // must workers always takes the first must worker. So the last cells in
                        // the list belong to this same date.
                        val manualFile = ManualRotaFile()
                        manualFile.rotaUser = ""
                        manualFile.rotaColor = "888888"

                        // pick the shift type not yet used by the previous entries of this day
                        if (workerPerShift == 2) {

                            // With two slots, a previous cell of shift 1 gives 2 and a previous
                            // cell of 2 gives 1. Any other value, such as 0 from a "null"
                            // day_shift, falls back to j + 1.
                            val temp = mArrayManualRotaUser[mArrayManualRotaUser.size - 1].shiftType
                            if (temp == 1) {
                                manualFile.shiftType = 2
                            } else if (temp == 2) {
                                manualFile.shiftType = 1
                            } else {
                                manualFile.shiftType = j + 1
                            }

                        } else if (workerPerShift == 3) {

                            // For the second of three slots: a previous shift of 1 or 2 gives 3,
                            // and a previous shift of 3 gives 2.
                            if (j == 1) {
                                val temp = mArrayManualRotaUser[mArrayManualRotaUser.size - 1].shiftType
                                if (temp == 1 || temp == 2) {
                                    manualFile.shiftType = 3
                                } else if (temp == 1 || temp == 3) {
                                    manualFile.shiftType = 2
                                } else if (temp == 3 || temp == 2) {
                                    manualFile.shiftType = 1
                                } else {
                                    manualFile.shiftType = j + 1
                                }
                            } else if (j == 2) {
                                // For the third slot, both earlier cells of the date are read, and
                                // the one shift number of 1 to 3 missing from the pair is used.
                                // Shifts 3 and 1 before it give 2.
                                val temp = mArrayManualRotaUser[mArrayManualRotaUser.size - 1].shiftType
                                val temp2 = mArrayManualRotaUser[mArrayManualRotaUser.size - 2].shiftType

                                if ((temp == 1 && temp2 == 2) || (temp == 2 && temp2 == 1)) {
                                    manualFile.shiftType = 3
                                } else if ((temp == 1 && temp2 == 3) || (temp == 3 && temp2 == 1)) {
                                    manualFile.shiftType = 2
                                } else if ((temp == 2 && temp2 == 3) || (temp == 3 && temp2 == 2)) {
                                    manualFile.shiftType = 1
                                } else {
                                    manualFile.shiftType = j + 1
                                }

                            }

                        }

                        manualFile.rotaDate = workerlistDatesArray[i]
                        val alramModel1 = AlramModel()
                        alramModel1.dateTime = manualFile.rotaDate
                        alramModel1.name = manualFile.rotaUser
                        mArrayManualRotaUser.add(manualFile)
                    }
                } else {

                    // With no must workers the slot numbers map straight to shift types, so an
                    // 8-hour day gets empty cells for shifts 1, 2 and 3.
                    val manualFile = ManualRotaFile()
                    manualFile.rotaColor = "888888"
                    manualFile.rotaDate = workerlistDatesArray[i]
                    manualFile.rotaUser = ""
                    manualFile.shiftType = j + 1
                    mArrayManualRotaUser.add(manualFile)

                }
            }
        }

        Singleton.managerInstance.setAwayModels()
        Singleton.managerInstance.setMustModels()

        val workerlistDatetimeArray = ArrayList<DateTime>()
        for (i in workerlistDatesArray) {
            workerlistDatetimeArray.add(i)
        }
        // Overrides any WorkerPerShift value from the intent with the count derived from the
        // server's shift length.
        wps = workerPerShift


        // Passes a separate copy, so later changes to workerlistDatesArray do not reach the
        // fragment's list.
        caldroidFragment!!.setSelectedDates(workerlistDatetimeArray)
        progressBarLoader!!.visibility = View.GONE

    }


    /**
     * Returns true when the worker at index selected of manualworkerArray has an away entry on the
     * same calendar day as workerlistDatesArray[i]. It compares year, month and day one by one, so
     * time parts are ignored.
     */
    private fun checkForRotaUserIsAway(selected: Int, i: Int): Boolean {
        var rotaisAway: Boolean
        rotaisAway = false
        val temp = ArrayList<RotaAway>()
        temp.addAll(arrayAwayDateModel)

        val tempAwayDates = temp.filter {
            it.nameOfWorker == mySavedRota.manualworkerArray[selected].workerName
        }
        if (tempAwayDates.size != 0) {
            if (!tempAwayDates.isEmpty()) {
                for (specialDate in tempAwayDates) {
                    val rotaDate = specialDate.date
                    val workerGivedDate: DateTime = workerlistDatesArray[i]

                    if (rotaDate.year == workerGivedDate.year && rotaDate.month == workerGivedDate.month && rotaDate.day == workerGivedDate.day) {
                        rotaisAway = true
                        break
                    }
                }
            }
        }
        return rotaisAway
    }


    /**
     * Writes under the key that onCreate reads back when savedInstanceState is not null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (caldroidFragment != null) {
            caldroidFragment!!.saveStatesToKey(outState, "CALDROID_SAVED_STATE")
        }
    }

    private fun showScreenShotImage(b: Bitmap?) {
        imageView!!.setImageBitmap(b)
    }

    /**
     * Back closes the screen only when it was started with isFromHome set to true. In every other
     * case the press is consumed and the screen stays.
     */
    override fun onBackPressed() {
        if (intent.hasExtra("isFromHome")) {
            if (intent.getBooleanExtra("isFromHome", false)) this@PersonalRotaQuickEdit.finish()
        }
    }

    /**
     * For ALL_PERMISSIONS_RESULT, every permission in permissionsToRequest that is still denied is
     * collected. If the system says a rationale should be shown for the first of them, a dialog
     * explains why and asks again for all denied ones.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            ALL_PERMISSIONS_RESULT -> {
                for (perm in permissionsToRequest) {
                    if (!permissionUtils.hasPermission(perm)) {
                        permissionsRejected.add(perm)
                    }
                }

                if (permissionsRejected.size > 0) {


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (shouldShowRequestPermissionRationale(permissionsRejected.get(0))) {
                            permissionUtils.showMessageOKCancel("These permissions are mandatory for the application. Please allow access.",
                                    DialogInterface.OnClickListener { dialog, which ->
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            requestPermissions(permissionsRejected.toTypedArray(), ALL_PERMISSIONS_RESULT)
                                        }
                                    }, this@PersonalRotaQuickEdit)
                            return
                        }
                    }

                }

            }
        }

    }

    // get rotas api
    fun getrotasApi() {
        // Finds the server's ".edit" copy of this rota by name among the user's rotas. If found,
        // saveAs does a full edit of it with its id. If not, saveAs creates it with id "0".
        AppUtility.showProgress(this@PersonalRotaQuickEdit)
        val map = HashMap<String, String>()
        map["user_id"] = UserSession(this).userDetails["id"].toString()

        val jsonRequest = object : JsonObjectRequest(Request.Method.POST, get_rotas_api,
                JSONObject(map),
                Response.Listener<JSONObject> { response ->

                    if (response.getString("status") == "1") {
                        var isRotaIdAvailable = false
                        var rotaId = ""
                        var rotaName = ""
                        val rotasJsonArray = response.getJSONArray("rotas")
                        for (i in 0..rotasJsonArray.length() - 1) {
                            val rotaobject = rotasJsonArray.getJSONObject(i)
                            // A name already ending in ".edit" must match exactly. Otherwise the
                            // suffix is added, so "Week A" looks for "Week A.edit".
                            if (RotaName.endsWith(".edit")) {
                                if (RotaName == rotaobject.optString("rota_name")) {
                                    isRotaIdAvailable = true
                                    rotaId = rotaobject.optString("rota_id")
                                    rotaName = rotaobject.optString("rota_name")
                                    var tempWorkderId = ArrayList<RandomWorkerID>()
                                    val workerArray = rotaobject.getJSONArray("workers")
                                    for (i in 0..workerArray.length() - 1) {
                                        var workerIDModel = RandomWorkerID()
                                        var workerjsonObject = workerArray.getJSONObject(i)
                                        workerIDModel.id = workerjsonObject.optInt("worker_id")
                                        workerIDModel.name = workerjsonObject.optString("worker_name")
                                        tempWorkderId.add(workerIDModel)
                                    }
                                    // Replaced with the matched rota's workers so names resolve to
                                    // that rota's ids; saveAs later replaces it again with the ids
                                    // the insert returns.
                                    Singleton.managerInstance.workerIdList = tempWorkderId
                                    break
                                }
                            } else {


                                if (RotaName + ".edit" == (rotaobject.optString("rota_name"))) {
                                    isRotaIdAvailable = true
                                    rotaId = rotaobject.optString("rota_id")
                                    rotaName = rotaobject.optString("rota_name")
                                    var tempWorkderId = ArrayList<RandomWorkerID>()
                                    val workerArray = rotaobject.getJSONArray("workers")
                                    for (i in 0..workerArray.length() - 1) {
                                        var workerIDModel = RandomWorkerID()
                                        var workerjsonObject = workerArray.getJSONObject(i)
                                        workerIDModel.id = workerjsonObject.optInt("worker_id")
                                        workerIDModel.name = workerjsonObject.optString("worker_name")
                                        tempWorkderId.add(workerIDModel)
                                    }
                                    Singleton.managerInstance.workerIdList = tempWorkderId
                                    break
                                }
                            }
                        }

                        if (isRotaIdAvailable) {
                            mySavedRota.rotaName = rotaName
                            mySavedRota.rotaId = rotaId
                            saveAs(rotaName, true, rotaId)
                        } else {
                            // Avoids doubling the suffix: "Week A.edit" stays as it is, while
                            // "Week A" becomes "Week A.edit".
                            if (RotaName.endsWith(".edit")) {
                                saveAs(RotaName, false, "0")
                            } else {
                                saveAs(RotaName + ".edit", false, "0")
                            }
                        }

                    } else {
                        AppUtility.dismissProgress()
                        isNextClicked = false
                    }
                }, Response.ErrorListener { error ->
            isNextClicked = false
            AppUtility.dismissProgress()
        }) {}


        // Arguments are the initial timeout in milliseconds, the number of retries and the backoff
        // multiplier.
        jsonRequest.retryPolicy = DefaultRetryPolicy(0, 1, 1.0f)
        AppController.managerInstance.addToRequestQueue(jsonRequest)
    }


    //delete rota
    private fun DeleteRota(rota_id: String) {
        // Posts the user and rota ids. The success listener only computes a local name and takes
        // no further step; a failure resets the save guard and hides the progress.
        val user_id: String = UserSession(this@PersonalRotaQuickEdit).userDetails.get("id")!!
        val params = HashMap<String, String>()
        params["user_id"] = user_id
        params["rota_id"] = rota_id

        val jsonObjectRequest = object : JsonObjectRequest(Request.Method.POST, delete_rota_api, JSONObject(params),
                Response.Listener { response ->

                    val rotaName = if (RotaName.endsWith(".edit")) RotaName else RotaName + ""

                }, Response.ErrorListener { error ->
            isNextClicked = false
            AppUtility.dismissProgress()

        }) {}

        AppController.managerInstance.addToRequestQueue(jsonObjectRequest)
    }


    // save as
    private fun saveAs(rotaName: String, isfullEdit: Boolean, rota_id: String) {
        val userSession = UserSession(this@PersonalRotaQuickEdit)


        try {
            val rotaStartdate = DateTimeUtils.formatDate(Singleton.managerInstance.getmRotaStartDate())
            val rotaEndDate = DateTimeUtils.formatDate(Singleton.managerInstance.getmRotaEndDate())

            val sdfDate = SimpleDateFormat("yyyy-MM-dd")
            val sdfTime = SimpleDateFormat("hh:mm a")

            val params = JSONObject()
            val workers = JSONArray()

            if (isfullEdit) {
                // A full edit lists the workers last to first. Colours still use each worker's own
                // index i, so a worker gets the same colour in either order.
                for (i in Singleton.managerInstance.workerList.size - 1 downTo 0) {
                    val `object` = JSONObject()
                    try {
                        `object`.put("name", Singleton.managerInstance.workerList[i])
                        // getColor returns a packed ARGB Int, and toHexString prints it without a
                        // "0x" prefix; an opaque colour gives eight digits starting with "ff".
                        `object`.put("color", "" + Integer.toHexString(ContextCompat.getColor(this@PersonalRotaQuickEdit, this.backgroud_colors[i % 14])))
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    workers.put(`object`)

                }
            } else {
                for (i in 0..Singleton.managerInstance.workerList.size - 1) {

                    val `object` = JSONObject()
                    try {
                        `object`.put("name", Singleton.managerInstance.workerList[i])
                        `object`.put("color", "" + Integer.toHexString(ContextCompat.getColor(this@PersonalRotaQuickEdit, this.backgroud_colors[i % 14])))
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    workers.put(`object`)

                }
            }

            try {
                params.put("editRota_id", rota_id)
                params.put("type", Singleton.managerInstance.rotaType)
                params.put("rota_name", rotaName)
                params.put("start_date", sdfDate.format(rotaStartdate))
                params.put("start_time", Singleton.managerInstance.mRotaStartTime)
                params.put("end_date", sdfDate.format(rotaEndDate))
                params.put("workers", workers)
                params.put("shifts", Singleton.managerInstance.getmShiftDuration())
                params.put("wps", Singleton.managerInstance.getmNumberOfWorkerPerShift())
                params.put("isEndTime", Singleton.managerInstance.isRotaEndTime)
                params.put("isFullEdit", isfullEdit)

                params.put("user_id", userSession.userDetails["id"].toString())
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            val jsonObjectRequest = object : JsonObjectRequest(Request.Method.POST, Insert_Rota_Api, params,
                    Response.Listener { response ->
                        AppUtility.dismissProgress()
                        // optInt gives 0 if the response has no "rota_id", and that 0 is then
                        // stored and used for the notes and must dates.
                        val newRotaId = response.optInt("rota_id")
                        Singleton.managerInstance.rotaId = newRotaId

                        // Only the first note is resent, and only when its noteID is not "0".
                        if (Singleton.managerInstance.notesList.size > 0 && Singleton.managerInstance.notesList.get(0).noteID != "0") {
                            enterNotes(newRotaId.toString(), Singleton.managerInstance.notesList.get(0).noteText)
                        }


                        mySavedRota.rotaId = newRotaId.toString()
                        mySavedRota.rotaName = rotaName

                        val workerArray = response.getJSONArray("workers_details")
                        val tempWorkerName = ArrayList<RandomWorkerID>()
                        val workerslength: Int = workerArray.length()
                        for (i in 0 until workerslength) {

                            val IdModel = RandomWorkerID()
                            val ids = workerArray.getJSONObject(i)
                            IdModel.id = ids.optInt("worker_id")
                            IdModel.name = ids.optString("worker_name")
                            tempWorkerName.add(IdModel)
                        }
                        // Must be refreshed before awayMustInsert runs, because that method
                        // matches each must range's worker name against this list to get the new
                        // worker_id.
                        Singleton.managerInstance.workerIdList = tempWorkerName

                        // Stored with Paper under "recentRotaId" so the id can be read back
                        // outside this screen.
                        Paper.book().write("recentRotaId", newRotaId)
                        awayMustInsert(newRotaId.toString())


                    }, Response.ErrorListener { error ->
                isNextClicked = false
                AppUtility.dismissProgress()
            }) {}

            AppController.managerInstance.addToRequestQueue(jsonObjectRequest)

        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }


    // enter Notes Api Calling

    private fun enterNotes(rotaID: String, notesText: String) {

        // Sends one note without waiting for the result: both listeners are empty, so a failure is
        // not reported. escapeJava here is undone by unescapeJava when rotaLogic loads notes.
        val user_id: String = UserSession(this@PersonalRotaQuickEdit).getUserID()
        val notes: String = StringEscapeUtils.escapeJava(notesText)

        val map = HashMap<String, String>()
        map["rota_id"] = rotaID!!
        map["note_text"] = notes
        map["owner_id"] = user_id

        val EnterNotesRequest = object : JsonObjectRequest(Request.Method.POST, "https://203.0.113.10/web_service_live/Notes_Insert", JSONObject(map),
                Response.Listener<JSONObject> { response -> }, Response.ErrorListener { }) {}

        EnterNotesRequest.retryPolicy = DefaultRetryPolicy(0, 1, 1.0f)
        AppController.managerInstance.addToRequestQueue(EnterNotesRequest)
    }


    /*****************************************Away & Must Insert**************************************************/


    private fun awayMustInsert(rotaID: String) {
        must_dates = JSONArray()
        val temp = Singleton.managerInstance.jsonWorkerAutoMustModel
        if (!temp.isEmpty()) {
            for (i in temp) {
                try {
                    val params = JSONObject()
                    for (id in Singleton.managerInstance.workerIdList) {
                        if (id.name == i.name) {
                            params.put("worker_id", id.id)

                            val sdfDate = SimpleDateFormat("yyyy-MM-dd")

                            // Dates go out as yyyy-MM-dd and day_shift as text, so shift 2 is sent
                            // as "2".
                            params.put("from_date", "" + sdfDate.format(i.startDate))
                            params.put("to_date", "" + sdfDate.format(i.endDate))
                            params.put("day_shift", "" + i.shiftType)
                            must_dates.put(params)
                            break
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }


        val params = JSONObject()
        try {
            params.put("rota_id", rotaID)
            // away_dates is sent as it stands; nothing in this class adds entries to it.
            params.put("away_dates", away_dates)
            params.put("must_dates", must_dates)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val jsonObjectRequest = object : JsonObjectRequest(Request.Method.POST, Away_Must_api, params, Response.Listener { response ->

            try {
                isNextClicked = false
                AppUtility.dismissProgress()
                // Clearing wipes the rota id and name, so they are restored from mySavedRota
                // straight after; reversing these steps would hand an empty name and id to the
                // next screen.
                Singleton.managerInstance.ClearSingleton()

                Singleton.managerInstance.rotaId = mySavedRota.rotaId!!.toInt()
                Singleton.managerInstance.rotaName = mySavedRota.rotaName

                val intent = Intent(this@PersonalRotaQuickEdit, PersonalRotaCalenderView::class.java)
                intent.putExtra("RotaName", mySavedRota.rotaName)
                intent.putExtra("isFromHome", false)
                // Repeats the slot rule from rotaLogic: shift length 24 gives 1, 12 gives 2, and
                // any other value gives 3.
                intent.putExtra("WorkerPerShift", if (mySavedRota!!.shiftDuration.toInt() == 24) 1 else if (mySavedRota!!.shiftDuration.toInt() == 12) 2 else 3)
                intent.putExtra("isReviewPlugin", isReviewPlugin)
                startActivity(intent)
                finish()

            } catch (e: Exception) {
                e.printStackTrace()
            }


        }, Response.ErrorListener { error ->
            isNextClicked = false
            AppUtility.dismissProgress()

        }) {}
        AppController.managerInstance.addToRequestQueue(jsonObjectRequest)

    }


    //**************************************************Worker List Single Date********************************************

    private fun showWorkerList() {

        // Choices follow the exact shift length text. "24", "12" and "8" give one, two and three
        // options, and any other value gives an empty list. Each option's id matches the shiftType
        // numbers used by the cells.
        val selectdshiftTypeArray = ArrayList<SelectShiftTypeModel>()
        if (mySavedRota!!.shiftDuration.equals("24")) {
            selectdshiftTypeArray.add(SelectShiftTypeModel("24 Hours Shift", 1, false))
        } else if (mySavedRota!!.shiftDuration.equals("12")) {
            selectdshiftTypeArray.add(SelectShiftTypeModel("Day ", 1, false))
            selectdshiftTypeArray.add(SelectShiftTypeModel("Night", 2, false))

        } else if (mySavedRota!!.shiftDuration.equals("8")) {
            selectdshiftTypeArray.add(SelectShiftTypeModel("Morning", 1, false))
            selectdshiftTypeArray.add(SelectShiftTypeModel("Evening", 2, false))
            selectdshiftTypeArray.add(SelectShiftTypeModel("Night", 3, false))
        }

        //Shift Type Adapter
        val adapter = ShiftTypeAdapter(selectdshiftTypeArray, this@PersonalRotaQuickEdit)

        customDialog = CustomListViewDialog(this@PersonalRotaQuickEdit, adapter)

        customDialog!!.setClearEntryButtonListner(this)
        customDialog!!.show()

        // Touching outside cannot close the dialog, so it only goes away through a picked shift or
        // the clear button, both of which dismiss it.
        customDialog!!.setCanceledOnTouchOutside(false)
    }


    ///********************************Setting Date Selection list **********************************

    override fun clickOnItem(data: SelectShiftTypeModel) {
        selectedShiftTypeModel = data
        val date = CalendarHelper.convertDateTimeToDate(clickedDate)

        val selectedWorker = mySavedRota.manualworkerArray.get(0)
        // selectedShiftTypeModel was just assigned from a non-null parameter, so a model is always
        // built here.
        val model = if (selectedShiftTypeModel != null) {
            JsonMustAutoRotaModel(selectedWorker.workerName, date, date, selectedShiftTypeModel!!.shiftId, selectedWorker.workercolor)
        } else {
            null
        }

        if (model != null) updateManualRotaArray(model)

        if (null != customDialog) {
            customDialog!!.dismiss()
        }
    }


    //.................clear view button for clear the grid item date......................................
    override fun clickedOnClearEntryButton() {
        clearCellEntry()
        if (null != customDialog) {
            customDialog!!.dismiss()
        }
    }

    //...........Clear Entry button for particular date......................//
    fun clearCellEntry() {

        progressBarLoader!!.visibility = View.VISIBLE

        val currentDate = CalendarHelper.convertDateTimeToDate(clickedDate)


        // Runs backwards so removing at i does not shift entries still to be visited. The pieces
        // added at the end have higher indexes and are never visited again.
        for (i in Singleton.managerInstance.jsonWorkerAutoMustModel.size - 1 downTo 0) {
            val model = Singleton.managerInstance.jsonWorkerAutoMustModel.get(i)
            if (!currentDate.before(model.startDate) && !currentDate.after(model.endDate)) {
                Singleton.managerInstance.jsonWorkerAutoMustModel.removeAt(i)
                // a range over more days keeps its days before and after this one
                val day = Calendar.getInstance()
                day.time = currentDate
                day.add(Calendar.DATE, -1)
                // For a three-day range with the middle day cleared, this keeps the first day and
                // the next step keeps the last. Clearing the first day skips this piece because
                // the day before falls before the start.
                if (!day.time.before(model.startDate)) Singleton.managerInstance.jsonWorkerAutoMustModel.add(JsonMustAutoRotaModel(model.name, model.startDate, day.time, model.shiftType, model.workerColor))
                day.add(Calendar.DATE, 2)
                if (!day.time.after(model.endDate)) Singleton.managerInstance.jsonWorkerAutoMustModel.add(JsonMustAutoRotaModel(model.name, day.time, model.endDate, model.shiftType, model.workerColor))
            }
        }

        for (i in mArrayManualRotaUser.size - 1 downTo 0) {
            val model = mArrayManualRotaUser.get(i)
            if (isSamedate(CalendarHelper.convertDateTimeToDate(model.rotaDate), currentDate)) {
                val manualRotaModel = ManualRotaFile()
                manualRotaModel.rotaColor = "888888"
                manualRotaModel.rotaDate = mArrayManualRotaUser.get(i).rotaDate
                manualRotaModel.rotaUser = ""
                manualRotaModel.shiftType = mArrayManualRotaUser.get(i).shiftType

                mArrayManualRotaUser.set(i, manualRotaModel)
            }
        }

        caldroidFragment!!.refreshCalenderView()

        progressBarLoader!!.visibility = View.GONE
    }


    /**
     * Adds a single-day range to Singleton's must list, or replaces one that starts on the same
     * day with the same shift type, then updates the matching cell.
     */
    private fun updateManualRotaArray(jsonMustAutoRotaModel: JsonMustAutoRotaModel) {

        val rotidate = jsonMustAutoRotaModel.startDate

        val shiftType = jsonMustAutoRotaModel.shiftType
        var isAlreadyEntered = false
        var modelPossition = -1
        var isSame: Boolean
        for (i in 0..Singleton.managerInstance.jsonWorkerAutoMustModel.size - 1) {
            val currentModel = Singleton.managerInstance.jsonWorkerAutoMustModel[i]
            isSame = isSamedate(rotidate, currentModel.startDate)
            val currentShiftType = currentModel.shiftType
            // Only a range whose start day equals this date counts. With no break, the last such
            // range in the list is the one replaced.
            if (isSame && currentShiftType == shiftType) {
                isAlreadyEntered = true
                modelPossition = i
            }
        }



        if (isAlreadyEntered) {
            Singleton.managerInstance.jsonWorkerAutoMustModel[modelPossition] = jsonMustAutoRotaModel
        } else {
            Singleton.managerInstance.jsonWorkerAutoMustModel.add(jsonMustAutoRotaModel)
        }

        updatemArrayManualRotaUser(jsonMustAutoRotaModel)
    }

    /**
     * Writes the worker into the first cell on the same day with the same shift type. If no cell
     * matches, a new cell is appended for that date, for example a shift type the day's slots
     * never had.
     */
    private fun updatemArrayManualRotaUser(jsonMustAutoRotaModel: JsonMustAutoRotaModel) {

        val rotidate = jsonMustAutoRotaModel.startDate

        val shiftType = jsonMustAutoRotaModel.shiftType
        var isAlreadyEntered = false
        var modelPossition = -1
        for (i in 0..mArrayManualRotaUser.size - 1) {
            val currentModel = mArrayManualRotaUser[i]
            val isSame = isSamedate(CalendarHelper.convertDateTimeToDate(currentModel.rotaDate), rotidate)
            val currentShiftType: Int = currentModel.shiftType
            if (isSame && shiftType != null && currentShiftType == shiftType) {
                isAlreadyEntered = true
                modelPossition = i
                break
            }
        }

        if (isAlreadyEntered) {
            val manualRotamodel = ManualRotaFile()
            manualRotamodel.rotaColor = "" + jsonMustAutoRotaModel.workerColor
            manualRotamodel.rotaDate = mArrayManualRotaUser.get(modelPossition).rotaDate
            manualRotamodel.rotaUser = "" + jsonMustAutoRotaModel.name
            manualRotamodel.shiftType = jsonMustAutoRotaModel.shiftType!!.toInt()
            mArrayManualRotaUser.set(modelPossition, manualRotamodel)
        } else {
            val manualRotamodel = ManualRotaFile()
            manualRotamodel.rotaColor = "" + jsonMustAutoRotaModel.workerColor
            manualRotamodel.rotaDate = CalendarHelper.convertDateToDateTime(jsonMustAutoRotaModel.startDate)
            manualRotamodel.rotaUser = "" + jsonMustAutoRotaModel.name
            manualRotamodel.shiftType = jsonMustAutoRotaModel.shiftType!!.toInt()
            mArrayManualRotaUser.add(manualRotamodel)
        }
        // Redraws the calendar so the new name and colour appear in the grid at once.
        caldroidFragment!!.refreshCalenderView()

    }


    /**
     * Two dates count as the same when their year and day of year match in the default time zone,
     * whatever the time of day. Either argument being null gives false.
     */
    private fun isSamedate(startDate: Date?, endDate: Date?): Boolean {
        var isSameDate = false
        if (startDate != null && endDate != null) {
            val cal1 = Calendar.getInstance()
            val cal2 = Calendar.getInstance()
            cal1.time = startDate
            cal2.time = endDate
            isSameDate = cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR) && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
        }

        return isSameDate
    }


    /**
     * Kept on the class, not the instance, so these lists outlive the activity. rotaLogic
     * therefore clears mArrayRotaUser and mArrayManualRotaUser before each rebuild.
     */
    companion object {

        var RotaType: Int = 0
        var wps: Int = 0
        var mArrayRotaUser = ArrayList<RotaFile>()
        /**
         * One cell per rota date and shift slot, grouped by date in workerlistDatesArray order.
         * The dialog callbacks replace or append cells and then refresh the calendar.
         */
        var mArrayManualRotaUser = ArrayList<ManualRotaFile>()
        var statsArray = ArrayList<StatsModel>()

    }

}
