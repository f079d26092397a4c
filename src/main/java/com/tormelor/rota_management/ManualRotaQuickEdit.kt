/*
 * Loads one saved rota from the web service, spreads it over a month calendar as one slot per date
 * and shift, lets the user put a worker on a tapped day or clear it, and then saves the result and
 * opens ManualRotaCalenderView. AsyncTaskForRota queues the detail request, and its response runs
 * rotaLogic. rotaLogic fills mySavedRota, Singleton.managerInstance and the static
 * mArrayManualRotaUser list that the calendar cells are built from. A grid tap goes through
 * showWorkerList and clickOnItem, and on to either addManualMustClickedDate or clearCellEntry;
 * both edit the Singleton's jsonWorkerAutoMustModel list and the matching slots together. The done
 * button runs one of two chains. With the "edit" extra it runs getrotasApi, then saveAs, then
 * awayMustInsert; without it, it runs awayMustInsert only. Only the last request of a chain opens
 * the next screen.
 */
package com.tormelor.rota_management

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyLog
import com.android.volley.toolbox.JsonObjectRequest
import com.github.thunder413.datetimeutils.DateTimeUtils
import com.google.android.gms.ads.AdView
import com.tormelor.Adapter.DataAdapter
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
import com.tormelor.mode.RotaManualMust
import com.tormelor.mode.RotaModel
import com.tormelor.mode.WorkerModel
import com.tormelor.rota_management.model.AlramModel
import com.tormelor.rota_management.model.JsonMustAutoRotaModel
import com.tormelor.rota_management.model.RandomWorkerID
import com.tormelor.rota_management.model.SelectWorkerListModel
import com.tormelor.util.AppUtility
import com.tormelor.util.CustomListViewDialog
import com.tormelor.util.PermissionUtils
import com.tormelor.util.Singleton
import com.tormelor.util.UserSession

import hirondelle.date4j.DateTime

import io.paperdb.Paper

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap

import org.apache.commons.lang3.StringEscapeUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Activity that also serves as the worker picker's item listener (clickOnItem) and as its
 * clear-entry listener (clickedOnClearEntryButton), since showWorkerList passes itself to both the
 * adapter and the dialog.
 */
class ManualRotaQuickEdit : AppCompatActivity(), DataAdapter.RecyclerViewItemClickListener, CustomListViewDialog.SaveSelectedWorkerMustDate
{



    // Created in onCreate but only put on screen in AsyncTaskForRota.onPostExecute. After each
    // edit it gets refreshCalenderView so the cells reread mArrayManualRotaUser.
    private var caldroidFragment: CaldroidSampleCustomFragment? = null
    private var more: ImageButton? = null
    // Read from the Singleton in onCreate. rotaLogic declares locals with these same names, so the
    // dates it parses do not reach these fields.
    private var startDate: Date?=null
    private var endDate: Date?=null
    private var done_button: AppCompatTextView? = null
    // Day of the last tapped grid cell. clearCellEntry and addManualMustClickedDate read it after
    // the picker closes, so it must be set before showWorkerList opens the dialog.
    private var clickedDate: DateTime?=null
    internal var customDialog: CustomListViewDialog? = null
    internal lateinit var permissionUtils: PermissionUtils

    // Worker chosen in the picker. While it is null, addManualMustClickedDate builds no entry and
    // changes nothing.
    var selectedWorkerName: SelectWorkerListModel?=null

    lateinit var userSession: UserSession
    private var Rota_name: TextView? = null
    // Starts as the "RotaName" extra and is then replaced by the name that rotaLogic reads from
    // the server. getrotasApi uses it to find or name the ".edit" copy of the rota.
    var RotaName=""
    private var progressBarLoader: ProgressBar? = null
    // Stops repeat taps on the done button from starting a second save chain. Every error
    // listener, a non-"1" status in getrotasApi and the success handler of awayMustInsert set it
    // back to false.
    var isNextClicked=false;
    // Only passed through to ManualRotaCalenderView as the "isReviewPlugin" extra.
    var isReviewPlugin=false;
    private val Full_month_api = "https://203.0.113.10/web_service_live/Rota_Detail"
    private val delete_rota_api = "https://203.0.113.10/web_service_live/Rota_Delete"
    private val Away_Must_api = "https://203.0.113.10/web_service_live/Manual_Rota_Worker"

    // Held in the companion so the slot list and counts outlive this instance and can be read
    // through the class without a reference to it.
    companion object {
        /**
         * One ManualRotaFile per date and shift slot, in date order. Each entry has a worker name
         * and colour, or an empty name with the placeholder colour for an open slot.
         */
        var mArrayManualRotaUser = ArrayList<ManualRotaFile>()
        var RotaType:Int=0
        var statsArray= ArrayList<StatsModel>()
         /**
          * Set from the "WorkerPerShift" extra. rotaLogic then overwrites it with the number of
          * slots per day (1, 2 or 3), not with the server's "wps" value.
          */
         var wps:Int=0

    }
    val get_rotas_api = "https://203.0.113.10/web_service_live/Rota_List"

    var arrayAwayDateModel=ArrayList<RotaAway>()
    // Must ranges spread out to one RotaManualMust per day. rotaLogic matches these against each
    // date when it fills mArrayManualRotaUser.
    var arrayMustDateModel=ArrayList<RotaManualMust>()
    // Local copy of the loaded rota's header and worker list. Shift counts, the worker picker and
    // the ids passed on after saving are all read from here.
    var mySavedRota= RotaModel()

    // Dates that get slots. For a rota of type 1 this leaves out Saturdays and Sundays. rotaLogic
    // appends to it, and the same dates are given to the calendar as its selected dates.
    var workerlistDatesArray=ArrayList<DateTime>()

    // Binds the views, reads the intent extras and wires the done button. It then starts loading
    // the rota and prepares the calendar fragment, which is attached later, once the load task has
    // run.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manual_rota_quick_edit)
        permissionUtils = PermissionUtils()
        // The Singleton's stored start and end values are turned into Date objects through
        // DateTimeUtils.formatDate.
        startDate = DateTimeUtils.formatDate(Singleton.managerInstance.getmRotaStartDate())
        endDate = DateTimeUtils.formatDate(Singleton.managerInstance.getmRotaEndDate())

        more = findViewById(R.id.more)

        done_button = findViewById(R.id.done_button)
        Rota_name = findViewById(R.id.Rota_name)
        progressBarLoader = findViewById(R.id.progressBar)

        userSession = UserSession(this)

        val mAdView: AdView = findViewById(R.id.adView_rota_activity)
        // ADs as Banner
        AppUtility.showBannerId(mAdView, this)

        // Each extra is read only when present, so the field keeps its default otherwise: 0 for
        // wps, an empty name, and false for the review flag.
        if (intent.hasExtra("WorkerPerShift"))
        {
            wps= intent.getIntExtra("WorkerPerShift",0)
        }

        if (intent.hasExtra("RotaName"))
        {
            RotaName = intent.getStringExtra("RotaName")
        }
        if (intent.hasExtra("isReviewPlugin")){
            isReviewPlugin = intent.getBooleanExtra("isReviewPlugin", false)
        }
        Rota_name!!.setText(RotaName)
        // Copies the name into the Singleton so that screens reading the rota name from there see
        // the same value.
        Singleton.managerInstance.rotaName=RotaName

        //back Button add navigation UI for Back to Home UI

        var backHome=findViewById<ImageButton>(R.id.imgBack)
        // The back arrow is shown only when "isFromHome" is true, which matches onBackPressed,
        // where Back also finishes only in that case.
        backHome.visibility= View.GONE
            if (intent.hasExtra("isFromHome"))
            {
                if (intent.getBooleanExtra("isFromHome",false))
                {
                    backHome.visibility= View.VISIBLE
                }
            }

        backHome.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                this@ManualRotaQuickEdit.finish()
            }
        })
        this.caldroidFragment = CaldroidSampleCustomFragment()


        // The first tap locks the button and shows progress. An "edit" launch first looks up or
        // creates the ".edit" copy through getrotasApi; any other launch posts must dates straight
        // to the current Singleton rota id.
        done_button!!.setOnClickListener {

            if (!isNextClicked) {
                isNextClicked = true
                AppUtility.showProgress(this)

                if (intent.getBooleanExtra("edit", false)) {
                    getrotasApi()

                } else {
                    awayMustInsert(Singleton.managerInstance.rotaId)
                }
            }
        }
        // execute() only schedules the task. The argument setup below runs on the main thread
        // first, so the fragment has its arguments before onPostExecute commits it.
        AsyncTaskForRota().execute()

        /**
         * Restore calendar view
         */
        if (savedInstanceState != null) {
            // The key must match the one written in onSaveInstanceState, or the month and
            // selection revert to the defaults below.
            caldroidFragment!!.restoreStatesFromKey(savedInstanceState,
                    "CALDROID_SAVED_STATE")
        } else {

            val args = Bundle()
            val cal = Calendar.getInstance()
            // Calendar.MONTH counts from zero, so the +1 gives a month from 1 to 12; for example,
            // March is stored as 2 and passed as 3.
            args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1)
            args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR))
            args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true)
            args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true)

            caldroidFragment!!.setArguments(args)
        }

        // Of these callbacks, only the grid-item click does anything; taps, long taps and month
        // changes are ignored.
        val listener = object : CaldroidListener()
        {

            override fun onSelectDate(date: Date, view: View) {

            }

            override fun onChangeMonth(month: Int, year: Int) {

            }

            override fun onLongClickDate(date: Date, view: View) {


            }

            override fun onCaldroidViewCreated() {
                val leftButton = caldroidFragment!!.leftArrowButton

            }
            // Saves the tapped day and the cell's shift, then opens the picker. clickOnItem sets
            // selectedShiftType again for 24, 12 and 8 hour rotas, so the value given here only
            // lasts until then.
            override fun onGridItemClickedListner(shiftType: Int, calendar: DateTime) {
                clickedDate = calendar
                selectedShiftType=shiftType

                showWorkerList()
            }

        }

        caldroidFragment!!.caldroidListener = listener
    }
    // Rebuilds all in-memory rota state from the "rotas" object of the detail response. Steps run
    // in this order: header fields go to mySavedRota and the Singleton, workers and their must
    // ranges are parsed, notes are read, the date list is built, must ranges are spread over days,
    // and every date gets its slots.
    fun rotaLogic(rotaFullEdit: JSONObject)
    {

        progressBarLoader!!.visibility= View.VISIBLE

        // These shared lists are emptied before parsing so that loading the rota again does not
        // add duplicate workers, ids or must entries.
        mArrayManualRotaUser.clear()
        Singleton.managerInstance.alramModels.clear()
        Singleton.managerInstance.workerIdList.clear()
        Singleton.managerInstance.workerList.clear()
        Singleton.managerInstance.jsonWorkerAutoMustModel.clear()

        mySavedRota.startTime= rotaFullEdit.optString("start_date")
        var startDate= DateTimeUtils.formatDate(mySavedRota.startTime)
        mySavedRota.endTime= rotaFullEdit.optString("end_date")
        var endDate= DateTimeUtils.formatDate(mySavedRota.endTime)
        // The loop further down runs from 0 to noOfDays inclusive, so a result of 6 gives seven
        // dates.
        var noOfDays=AppUtility.getNoOfDays(endDate!!,startDate!!)
        // optInt gives 0 when a key is missing, so these header strings fall back to "0". The
        // parseInt calls below depend on them always being numeric strings.
        mySavedRota.noOfWorkers= rotaFullEdit.optInt("no_of_workers").toString()
        mySavedRota.shiftDuration= rotaFullEdit.optInt("shifts").toString()
        mySavedRota.wps= rotaFullEdit.optInt("wps").toString()
        // getString, unlike the opt calls, throws JSONException when rota_id or rota_name is
        // missing.
        mySavedRota.rotaId = rotaFullEdit.getString("rota_id")
        mySavedRota.rotaName = rotaFullEdit.getString("rota_name")
        Rota_name!!.text = mySavedRota.rotaName
        Singleton.managerInstance.rotaName=mySavedRota.rotaName
        RotaName=mySavedRota.rotaName!!
        mySavedRota.workerType= rotaFullEdit.optInt("type").toString()

        // The Singleton keeps start and end as epoch milliseconds, the form that onCreate and
        // saveAs read back through DateTimeUtils.formatDate.
        Singleton.managerInstance.setmRotaStartDate(startDate.time)
        Singleton.managerInstance.mRotaStartTime=rotaFullEdit.optString("start_time")
        Singleton.managerInstance.setmRotaEndDate(endDate.time)
        Singleton.managerInstance.setmNumberOfWorkerPerShift(Integer.parseInt(mySavedRota.wps!!))
        Singleton.managerInstance.rotaId= Integer.parseInt(mySavedRota.rotaId!!)
        Singleton.managerInstance.setmShiftDuration(rotaFullEdit.optInt("shifts"))

        /**
         * get manual Worker Array
         */
        val arrayManualWorkerModel= ArrayList<ManualWorkerModel>()

        val workersJSONArray= rotaFullEdit.optJSONArray("workers")
        var workerJsonObject:JSONObject
        val numberOfWorkers = workersJSONArray.length()

        for(k in 0..numberOfWorkers-1)
        {
            var manualWorkerModel= ManualWorkerModel()
            workerJsonObject = workersJSONArray.getJSONObject(k)

            manualWorkerModel.workerId = workerJsonObject.optInt("worker_id").toString()
            val workercolor = workerJsonObject.optString("color_code")
            manualWorkerModel.workercolor = workercolor

            // Worker names are added here in server order. saveAs later reads this list to build
            // the "workers" array and uses each name's position to pick its colour.
            Singleton.managerInstance.workerList.add(workerJsonObject.optString("worker_name"))
            manualWorkerModel.workerName = workerJsonObject.optString("worker_name")

            val mustArrayModel= ArrayList<ManualMustDate>()
            // "must_dates" is optional for each worker. Without it, the worker gets an empty must
            // list and nothing is added to jsonWorkerAutoMustModel.
            if (workerJsonObject.has("must_dates"))
            {
                val mustDateArrayJSON= workerJsonObject.optJSONArray("must_dates")
                if (mustDateArrayJSON != null)
                {
                    var mustDateJsonObject:JSONObject
                    val numberOfMustDates = mustDateArrayJSON.length()
                    for(j in 0..numberOfMustDates-1)
                    {
                        var manualMustDate= ManualMustDate()
                        mustDateJsonObject = mustDateArrayJSON.getJSONObject(j)
                        manualMustDate.setFromDate(mustDateJsonObject.optString("from_date"))
                        manualMustDate.setToDate(mustDateJsonObject.optString("to_date"))
                        manualMustDate.setDay_shift(mustDateJsonObject.optString("day_shift"))
                        mustArrayModel.add(manualMustDate)
                    }
                }
            }

            var jsonWorkerAutoRotaModel: JsonMustAutoRotaModel?
            var fromDate: String?
            var toDate: String?
            var name: String?
            var shiftType: Int
            var color_code: String?
            for (i in mustArrayModel.indices)
            {
                name = manualWorkerModel.getWorkerName()
                fromDate = mustArrayModel[i].getFromDate()
                toDate = mustArrayModel[i].getToDate()
                // org.json's optString turns a JSON null into the text "null", which is why that
                // text is checked here and mapped to shift type 0.
                shiftType = if (!mustArrayModel[i].getDay_shift().equals("null"))
                    Integer.parseInt(mustArrayModel[i].getDay_shift())
                else
                    0
                color_code = manualWorkerModel.getWorkercolor()
                // One entry for each must range, kept as a whole range. awayMustInsert posts this
                // list, and clearCellEntry and updateManualRotaArray edit it.
                jsonWorkerAutoRotaModel = JsonMustAutoRotaModel(name!!, DateTimeUtils.formatDate(fromDate), DateTimeUtils.formatDate(toDate), shiftType, color_code)
                Singleton.managerInstance.jsonWorkerAutoMustModel.add(jsonWorkerAutoRotaModel)
            }

            // workerIdList pairs each worker name with its numeric id. awayMustInsert relies on it
            // to turn a must entry's name back into a worker_id.
            val workerId = Integer.parseInt(manualWorkerModel.workerId!!)
            val workerName = manualWorkerModel.workerName
            val randomWorkerID = RandomWorkerID(workerId, workerName)
            Singleton.managerInstance.workerIdList.add(randomWorkerID)
            manualWorkerModel.getArrayMustDate().addAll(mustArrayModel)

            arrayManualWorkerModel.add(manualWorkerModel)

        }
        val savedWorkers= ArrayList<ManualWorkerModel>()
        mySavedRota.manualworkerArray.clear()
        savedWorkers.addAll(arrayManualWorkerModel)
        mySavedRota.manualworkerArray.addAll(savedWorkers)
        var myNotesArray= ArrayList<NotesModel>()

        val notesJsonArray =rotaFullEdit.optJSONArray("rota_notes");

        if(notesJsonArray!=null)
        {
            for (i in 0..notesJsonArray.length()-1)
            {
                val jsonObject = notesJsonArray.getJSONObject(i)
                val notesModel = NotesModel()
                notesModel.noteID = jsonObject.optInt("note_id").toString()
                // Reverses the escapeJava applied in enterNotes, so a stored escape such as \n
                // becomes a real newline again.
                notesModel.noteText = StringEscapeUtils.unescapeJava(jsonObject.optString("note_text"))
                notesModel.ownerId = jsonObject.optString("owner_id")
                myNotesArray.add(notesModel)
            }
        }
        Singleton.managerInstance.notesArrayList= myNotesArray
        Singleton.managerInstance.rotaType= Integer.parseInt(mySavedRota.workerType!!)

        // Builds the dates that get slots. For a type 1 rota that runs from a Friday to the next
        // Monday (noOfDays 3), only the Friday and the Monday are kept.
        if (noOfDays >= 0)
        {
            for (i in 0..noOfDays)
            {
                val cal = Calendar.getInstance()
                cal.time = startDate!!
                cal.add(Calendar.DATE, i)
                val dayOfWeek= cal.get(Calendar.DAY_OF_WEEK)
                val currentMustDate = CalendarHelper.convertDateToDateTime(cal.time)

                if (Integer.parseInt( mySavedRota.workerType!!)==1)
                {
                    if (dayOfWeek!=Calendar.SUNDAY && dayOfWeek!=Calendar.SATURDAY)
                        workerlistDatesArray.add(currentMustDate)
                }
                else
                {
                    workerlistDatesArray.add(currentMustDate)
                }
            }
        }

        // Spreads each must range into one RotaManualMust per day, all with the range's shift
        // type. For example, a range from the 3rd to the 5th gives numberOfDays 2 and three
        // entries: the 3rd, 4th and 5th.
        for (j in 0..mySavedRota.manualworkerArray.size-1)
        {

            val manualWorkerModel = mySavedRota.manualworkerArray.get(j)
            val mustArray = manualWorkerModel?.getArrayMustDate()

            if (mustArray!!.size > 0)
            {
                for (m in 0..mustArray.size-1) {
                    val mustDates = mustArray.get(m)
                    val numberOfDays = AppUtility.getNoOfDays(
                            DateTimeUtils.formatDate(mustDates!!.toDate!!),
                            DateTimeUtils.formatDate(mustDates.fromDate!!))

                    // A single-day range is added directly, using its from date.
                    if (numberOfDays == 0) {
                        val rotaManualMust = RotaManualMust()
                       val currentMustDate = CalendarHelper.convertDateToDateTime(DateTimeUtils.formatDate(mustDates.fromDate!!)
                        )!!
                            rotaManualMust.setDate(currentMustDate)
                            rotaManualMust.setNameOfWorker(manualWorkerModel?.getWorkerName())
                            rotaManualMust.setShiftType(if (!mustDates.day_shift.equals("null")) mustDates.day_shift.toInt() else 0)
                            arrayMustDateModel.add(rotaManualMust)

                    } else if (numberOfDays >= 0) {

                        for (i in 0..numberOfDays) {
                            val cal = Calendar.getInstance()
                            cal.time = DateTimeUtils.formatDate(mustDates.fromDate)
                            cal.add(Calendar.DATE, i)
                            val rotaManualMust = RotaManualMust()
                            val currentMustDate = CalendarHelper.convertDateToDateTime(cal.time)!!

                                rotaManualMust.setDate(currentMustDate)
                                rotaManualMust.setNameOfWorker(manualWorkerModel!!.workerName)
                                rotaManualMust.setShiftType(if (!mustDates.day_shift.equals("null")) mustDates.day_shift.toInt() else 0)
                                arrayMustDateModel.add(rotaManualMust)

                        }
                    }
                }
            }

        }

        //filling the blank records with default values
        //get the shift dirationType

        var shiftType:Int
        // Slots per day: 24 hour shifts give 1, 12 hour shifts give 2, and any other duration,
        // including 8, gives 3.
        if (Integer.parseInt(mySavedRota.shiftDuration.toString())==24)
        {
            shiftType=1
        }
        else if (Integer.parseInt(mySavedRota.shiftDuration.toString())==12)
        {
            shiftType=2
        }
        else
        {
            shiftType=3
        }


        // For each date, slot j is given the j-th must entry for that date when there is one.
        // Otherwise it gets an open placeholder whose shift type is picked to fill the shift the
        // day is still missing.
        for (i in 0..workerlistDatesArray.size-1)
        {
            // fill array for givien number of dates

            for (j in 0..shiftType-1)
            {
                // fill array with 1 or 2 or 3 records for 24 or 12 or 8

                var isAlreadyEnteredTheDate:Boolean=false
                var manualRotaUserArray=ArrayList<ManualRotaFile>()
                manualRotaUserArray.addAll(mArrayManualRotaUser)

                // Picks the per-day must entries for this date. Both sides are DateTime values
                // from CalendarHelper.convertDateToDateTime, compared with equals.
                val filteredArray =arrayMustDateModel.filter {
                    it.date == (workerlistDatesArray.get(i))}

                if (!filteredArray.isEmpty())
                {
                    // if there is any date availabe in must array in currrent date

                    val worker = WorkerModel()
                    // Whenever the date has any must entry, slot 0 is taken by a must. So a
                    // placeholder on such a date only ever has j of 1 or more, and the last
                    // element of mArrayManualRotaUser belongs to the same date.
                    if (filteredArray.size > j)
                    {
                        worker.setWorkerName(filteredArray.get(j).getNameOfWorker()!!)

                        // Finds the worker by name so the slot can take that worker's colour from
                        // mySavedRota.
                        var index = -1
                        for ((i,o) in mySavedRota.manualworkerArray.withIndex())
                        {
                            if ( o.getWorkerName()!!.equals(worker.getWorkerName()))

                            {
                                index=i
                                break
                            }
                        }
                        val manualRotaFile=ManualRotaFile()
                        manualRotaFile.setRotaUser(mySavedRota.manualworkerArray.get(index).getWorkerName())
                        manualRotaFile.setRotaColor(mySavedRota.manualworkerArray.get(index).getWorkercolor()!!)
                        manualRotaFile.setShiftType(filteredArray.get(j).getShiftType())
                           manualRotaFile.setRotaDate(workerlistDatesArray.get(i))
                           val alramModel= AlramModel()
                           alramModel.setDateTime(manualRotaFile.getRotaDate())
                           alramModel.setName(manualRotaFile.getRotaUser())


                           mArrayManualRotaUser.add(manualRotaFile)
                    }
                    else
                    {
                        // fill defalt records
                        var manualRotaFile=ManualRotaFile()
                        manualRotaFile.setRotaUser("")
                        manualRotaFile.setRotaColor("888888")
                        // With two slots, the open one takes whichever shift the must slot did not
                        // take. For example, a must on shift 2 leaves shift 1 for the placeholder.
                        if (shiftType==2)
                        {
                            if (mArrayManualRotaUser.get(mArrayManualRotaUser.size-1).getShiftType()==1)
                            {
                                manualRotaFile.setShiftType(2)
                            }
                            else  if (mArrayManualRotaUser.get(mArrayManualRotaUser.size-1).getShiftType()==2)
                            {
                                manualRotaFile.setShiftType(1)
                            }
                            else
                            {
                                manualRotaFile.setShiftType(j+1)
                            }
                        }
                        else if (shiftType==3)
                        {
                           // Second of three slots: the choice depends on the must in slot 0. A
                           // previous shift of 1 or of 2 gives 3, and a previous shift of 3 gives
                           // 2. So slots 0 and 1 always hold different shifts.
                           if (j==1)
                           {
                               if (mArrayManualRotaUser.get(mArrayManualRotaUser.size-1).getShiftType()==1)
                               {
                                   manualRotaFile.setShiftType(3)
                               }
                               else if (mArrayManualRotaUser.get(mArrayManualRotaUser.size-1).getShiftType()==2)
                               {
                                   manualRotaFile.setShiftType(3)
                               }
                               else  if (mArrayManualRotaUser.get(mArrayManualRotaUser.size-1).getShiftType()==1)
                               {
                                   manualRotaFile.setShiftType(2)
                               }
                               else  if (mArrayManualRotaUser.get(mArrayManualRotaUser.size-1).getShiftType()==3)
                               {
                                   manualRotaFile.setShiftType(2)
                               }
                               else  if (mArrayManualRotaUser.get(mArrayManualRotaUser.size-1).getShiftType()==2)
                               {
                                   manualRotaFile.setShiftType(1)
                               }
                               else {
                                   manualRotaFile.setShiftType(j+1)
                               }
                           }
                            else if (j==2)
                           {
                               // Third slot: it takes the one shift number not used by the last
                               // two entries. For example, a last entry of 2 with 1 before it
                               // gives 3, and a last entry of 3 with 2 before it gives 1.
                               if (mArrayManualRotaUser.get(mArrayManualRotaUser.size-1).getShiftType()==1&&
                                       mArrayManualRotaUser.get(mArrayManualRotaUser.size-2).getShiftType()==2)
                               {
                                   manualRotaFile.setShiftType(3)
                               }
                               else  if (mArrayManualRotaUser.get(mArrayManualRotaUser.size-1).getShiftType()==2 &&
                                       mArrayManualRotaUser.get(mArrayManualRotaUser.size-2).getShiftType()==1)
                               {
                                   manualRotaFile.setShiftType(3)
                               }
                               else  if (mArrayManualRotaUser.get(mArrayManualRotaUser.size-1).getShiftType()==1 &&
                                       mArrayManualRotaUser.get(mArrayManualRotaUser.size-2).getShiftType()==3)
                               {
                                   manualRotaFile.setShiftType(2)
                               }
                               else  if (mArrayManualRotaUser.get(mArrayManualRotaUser.size-1).getShiftType()==3 &&
                                       mArrayManualRotaUser.get(mArrayManualRotaUser.size-2).getShiftType()==1)
                               {
                                   manualRotaFile.setShiftType(2)
                               }
                               else  if (mArrayManualRotaUser.get(mArrayManualRotaUser.size-1).getShiftType()==2 &&
                                       mArrayManualRotaUser.get(mArrayManualRotaUser.size-2).getShiftType()==3)
                               {
                                   manualRotaFile.setShiftType(1)
                               }
                               else  if (mArrayManualRotaUser.get(mArrayManualRotaUser.size-1).getShiftType()==3 &&
                                       mArrayManualRotaUser.get(mArrayManualRotaUser.size-2).getShiftType()==2)
                               {
                                   manualRotaFile.setShiftType(1)
                               }
                               else
                               {
                                   manualRotaFile.setShiftType(j+1)
                               }
                           }

                        }

                            manualRotaFile.setRotaDate(workerlistDatesArray.get(i))
                            var alramModel= AlramModel()
                            alramModel.setDateTime(manualRotaFile.getRotaDate())
                            alramModel.setName(manualRotaFile.getRotaUser())
                            mArrayManualRotaUser.add(manualRotaFile)

                    }
                    // the date has been filled
                    isAlreadyEnteredTheDate=true
                }

                // On a date with no must entries, the slots are open placeholders with shifts in
                // order; for an 8 hour rota that means 1, 2 and 3.
                if (!isAlreadyEnteredTheDate)
                {
                    var manualRotaFile=ManualRotaFile()

                    manualRotaFile.setRotaColor("888888")
                        manualRotaFile.setRotaDate(workerlistDatesArray.get(i))
                        manualRotaFile.setRotaUser("")

                        manualRotaFile.setShiftType(j+1)
                        mArrayManualRotaUser.add(manualRotaFile)
                }
            }
        }
        Singleton.managerInstance.setAwayModels()
        Singleton.managerInstance.setMustModels()
        // The calendar gets its own list holding the same date objects, so that later appends to
        // workerlistDatesArray do not change its selection.
        val selectdates = ArrayList<DateTime>()
        for (i in workerlistDatesArray.indices) {
            val cal = workerlistDatesArray.get(i)
            selectdates.add(cal)
        }

        // Replaces the extra's value with the slot count. awayMustInsert works out the same count
        // again for the next screen.
        wps=shiftType
        caldroidFragment!!.selectedDates=selectdates
        progressBarLoader!!.visibility= View.GONE
    }

    // Saves the calendar's month and selection under the key that onCreate restores from.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (caldroidFragment != null) {
            caldroidFragment!!.saveStatesToKey(outState, "CALDROID_SAVED_STATE")
        }
    }

    // super is not called, so Back closes the screen only when it was opened with isFromHome set
    // to true. In every other case the press does nothing.
    override fun onBackPressed() {
        if (intent.hasExtra("isFromHome"))
        {
            if (intent.getBooleanExtra("isFromHome",false))
            {
                this.finish()
            }
        }
    }

    // For this class's request code, it collects the permissions in permissionsToRequest that are
    // still not granted. If any remain and Android wants a reason shown, it shows one and asks
    // again from the OK button.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)
    {
        if (requestCode == ALL_PERMISSIONS_RESULT)
        {
            for (perms in permissionsToRequest)
            {
                if (!permissionUtils.hasPermission(perms))
                {
                    permissionsRejected.add(perms)
                }
            }

            if (permissionsRejected.size > 0)
            {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (shouldShowRequestPermissionRationale(permissionsRejected[0]))
                    {
                        permissionUtils.showMessageOKCancel("These permissions are mandatory for the application. Please allow access.",
                                DialogInterface.OnClickListener { dialog, which ->
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        requestPermissions(permissionsRejected.toTypedArray(), ALL_PERMISSIONS_RESULT)
                                    }
                                }, this)
                        return
                    }
                }

            }

        }

    }

    private var permissionsToRequest: ArrayList<String> = ArrayList()
    private var permissionsRejected: ArrayList<String> = ArrayList()
    private var permissions: ArrayList<String> = ArrayList()

    // requestCode is compared with this value, so a permission request meant to be answered here
    // has to use 107.
    private val ALL_PERMISSIONS_RESULT = 107

    // Posts the user id to the rota list endpoint and looks for this rota's ".edit" copy. A name
    // that already ends in ".edit" must match exactly; otherwise "June" looks for "June.edit". If
    // a copy is found, saveAs overwrites it with its id. If none is found, saveAs creates it under
    // the ".edit" name with id "0".
    fun getrotasApi()
    {

        val params = JSONObject()
        val sessionID: String? = UserSession(this).getUserDetails().get("id")
        params.put("user_id", sessionID.toString())

        val jsonObjectRequest =
                object : JsonObjectRequest(Request.Method.POST,
                        get_rotas_api, params,
                        Response.Listener<JSONObject> { it ->

                                if (it.getString("status").equals("1")) {
                                    val rotas = it.getJSONArray("rotas")
                                    var rota_id = ""
                                    var rotaName = ""
                                    var isRotaNameMatched=false

                                    for (i in 0..rotas.length() - 1) {

                                        val rotaObj = rotas.getJSONObject(i)

                                                // Each match branch replaces workerIdList with the
                                                // matched rota's worker ids and names, then stops
                                                // the loop at the first match.
                                                if (RotaName.endsWith(".edit"))
                                                {
                                                    if (RotaName.equals(rotaObj.optString("rota_name")))
                                                {
                                                    isRotaNameMatched = true
                                                    rota_id = rotaObj.optString("rota_id")
                                                    rotaName = rotaObj.optString("rota_name")

                                                         var individualWorkers = ArrayList<RandomWorkerID>()
                                                         val workers = rotaObj.getJSONArray("workers")


                                                         for (j in 0..workers.length() - 1) {

                                                             var worker = RandomWorkerID()
                                                             val employeeJsonObject = workers.getJSONObject(j)
                                                             worker.setId(employeeJsonObject.optInt("worker_id"))
                                                             worker.setName(employeeJsonObject.optString("worker_name"))

                                                             individualWorkers.add(worker)

                                                         }
                                                         Singleton.managerInstance.workerIdList = individualWorkers

                                                     break
                                                 }
                                            }
                                        else if ((RotaName+".edit").equals(rotaObj.optString("rota_name")))
                                        {
                                            isRotaNameMatched = true
                                            rota_id = rotaObj.optString("rota_id")
                                            rotaName = rotaObj.optString("rota_name")

                                            var individualWorkers = ArrayList<RandomWorkerID>()
                                            val workers = rotaObj.getJSONArray("workers")


                                            for (j in 0..workers.length() - 1) {

                                                var worker = RandomWorkerID()
                                                val employeeJsonObject = workers.getJSONObject(j)
                                                worker.setId(employeeJsonObject.optInt("worker_id"))
                                                worker.setName(employeeJsonObject.optString("worker_name"))

                                                individualWorkers.add(worker)

                                            }
                                            Singleton.managerInstance.workerIdList = individualWorkers

                                            break
                                        }
                                        else {
                                            continue
                                        }

                                    }

                                    // In both cases saveAs goes on to chain into awayMustInsert.
                                    // Only the true case stores the found id and name in
                                    // mySavedRota before the save.
                                    when(isRotaNameMatched)
                                    {
                                        false->{
                                            var rotaNaame=RotaName+".edit"
                                            if (RotaName.endsWith(".edit"))
                                                rotaNaame=RotaName
                                            saveAs(rotaNaame,false,0.toString())

                                        }
                                        true->{

                                            mySavedRota.rotaName = rotaName
                                            mySavedRota.rotaId = rota_id
                                            saveAs(rotaName,true,rota_id)

                                        }
                                    }

                                } else {
                                    // Any status other than "1" ends the chain here, so progress
                                    // is hidden and the done button works again.
                                    AppUtility.dismissProgress()
                                    isNextClicked=false
                                }

                        },
                        Response.ErrorListener { error ->

                            Log.d("response", error.toString())
                            VolleyLog.d("response", "Error: " + error.message)
                            AppUtility.dismissProgress()
                            isNextClicked=false
                        }) {}


        // Replaces Volley's default policy with an initial timeout of 0 and the library's default
        // retry count and backoff multiplier.
        jsonObjectRequest.retryPolicy = DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        AppController.managerInstance.addToRequestQueue(jsonObjectRequest)
    }

    // Posts the user id and a rota id to the delete endpoint. If the request fails, it re-enables
    // the done button and hides progress.
    private fun DeleteRota(rota_id: String)
    {
        val userSession = UserSession(this)
        val userID = userSession.userDetails["id"]

        var params=HashMap<String,String>()
        params["user_id"] = userID!!
        params["rota_id"] =  rota_id

        val jsonObjectRequest =
                object : JsonObjectRequest(Request.Method.POST,
                        delete_rota_api, JSONObject(params),
                        Response.Listener<JSONObject> { response ->
                            var rotaNaame=RotaName+".edit"

                            if (RotaName.endsWith(".edit"))
                                rotaNaame=RotaName

                        },
                        Response.ErrorListener { error ->

                            isNextClicked=false
                            AppUtility.dismissProgress()
                        }) {}

        AppController.managerInstance.addToRequestQueue(jsonObjectRequest)
    }

    // Builds the full rota JSON from the Singleton and posts it to the insert endpoint. roat_ids
    // is the rota to overwrite, or "0" to create a new one. When the request succeeds, it records
    // the rota id that comes back and then calls awayMustInsert.
    private fun saveAs(rotaname: String?,isfullEdit:Boolean,roat_ids:String) {

        try {

            val startDate = DateTimeUtils.formatDate(Singleton.managerInstance.getmRotaStartDate())
            val endDate = DateTimeUtils.formatDate(Singleton.managerInstance.getmRotaEndDate())
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
            val simpleTimeFormat = SimpleDateFormat("hh:mm a")

            AppUtility.showProgress(this)

            var newjsonObject: JSONObject = JSONObject()
            var workers = JSONArray()
            // A full edit sends the workers in reverse order. Colours still come from each
            // worker's position i, so a given worker gets the same colour in either order.
            if (isfullEdit)
            {
                var i=Singleton.managerInstance.workerList.size-1
                while (i>=0)
                {
                    var worker = JSONObject()
                    try {
                        worker.put("name", Singleton.managerInstance.workerList.get(i))
                        // The index wraps with modulo 14, so worker 14 gets colour 0 again.
                        // toHexString writes the colour as an ARGB int in hex, which for an opaque
                        // colour is eight digits starting with "ff".
                        worker.put("color", "" + Integer.toHexString(ContextCompat.getColor(this, backgroud_colors[i % 14])))

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    workers.put(worker)
                    i--
                }
            }
            else
            {
                for (i in 0 until Singleton.managerInstance.workerList.size) {

                    var worker = JSONObject()
                    try {
                        worker.put("name", Singleton.managerInstance.workerList[i])
                        worker.put("color", "" + Integer.toHexString(ContextCompat.getColor(this, backgroud_colors[i % 14])))

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    workers.put(worker)
                }
            }

            try {
                newjsonObject.put("editRota_id",roat_ids)
                newjsonObject.put("type", Singleton.managerInstance.rotaType)
                newjsonObject.put("rota_name", rotaname)
                // Dates are sent in yyyy-MM-dd form. The start time is passed on exactly as
                // rotaLogic stored it from the detail response.
                newjsonObject.put("start_date", simpleDateFormat.format(startDate))
                newjsonObject.put("start_time", Singleton.managerInstance.mRotaStartTime)
                newjsonObject.put("end_date", simpleDateFormat.format(endDate))
                newjsonObject.put("workers", workers)
                newjsonObject.put("shifts", Singleton.managerInstance.getmShiftDuration())
                newjsonObject.put("wps", Singleton.managerInstance.getmNumberOfWorkerPerShift())
                newjsonObject.put("isEndTime", Singleton.managerInstance.isRotaEndTime)
                newjsonObject.put("isFullEdit",isfullEdit)
                newjsonObject.put("user_id", userSession.userDetails["id"].toString())


            } catch (ex: JSONException) {
                ex.printStackTrace()
            }

            val jsonObjectRequest = object : JsonObjectRequest(
                    Request.Method.POST,
                    Insert_Rota_Api, newjsonObject,
                    Response.Listener<JSONObject> { response ->

                        /**
                         * Dismiss progress dialog
                         */

                        AppUtility.dismissProgress()

                        // A missing "rota_id" gives 0 through optInt. That 0 is then stored in the
                        // Singleton, in mySavedRota and in Paper.
                        val rotaId = response.optInt("rota_id")
                        Singleton.managerInstance.rotaId=rotaId

                        // Only the first note in notesList is sent, and only when its id is not
                        // "0". This request runs on its own, outside the save chain.
                        if (Singleton.managerInstance.notesList.size > 0 )
                        {
                            if (Singleton.managerInstance.notesList.get(0).getNoteID() !=("0"))
                            {
                                enterNotes(rotaId.toString(),Singleton.managerInstance.notesList.get(0).getNoteText())

                            }
                        }
                        Singleton.managerInstance.rotaName=rotaname
                        // save rota ID
                        mySavedRota.rotaId =  rotaId.toString()
                        mySavedRota.rotaName =  rotaname
                        val workerIds= ArrayList<RandomWorkerID>()


                        // Stores the id in Paper's default book under "recentRotaId", where it
                        // stays after the app restarts.
                        Paper.book().write("recentRotaId",rotaId)


                        // workerIdList is replaced with the ids the server just gave out before
                        // awayMustInsert runs, so must entries are matched by name to the new
                        // workers' ids.
                        val  workersObject = response.getJSONArray("workers_details")
                        for (i in 0 until workersObject.length())
                        {
                            var worker = RandomWorkerID()
                            val workerJSONObje = workersObject.getJSONObject(i)
                            worker.setId(workerJSONObje.optInt("worker_id"))
                            worker.setName(workerJSONObje.optString("worker_name"))
                            workerIds.add(worker)
                            AppUtility.dismissProgress()
                        }
                        Singleton.managerInstance.workerIdList=workerIds


                        awayMustInsert(rotaId)

                    }, Response.ErrorListener {
                //handle errors
                isNextClicked=false
                AppUtility.dismissProgress()
            }) {}

            AppController.managerInstance.addToRequestQueue(jsonObjectRequest)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun enterNotes(rotaId:String,notesText: String)
    {
        val userSession = UserSession(this)
        val userID = userSession.userID


        var notesTextUnicode=StringEscapeUtils.escapeJava(notesText)

        var params=HashMap<String,String>()
        params["rota_id"] = rotaId
        params["note_text"] =  notesTextUnicode
        params["owner_id"] =  userID

        val notesInsertApi = "https://203.0.113.10/web_service_live/Notes_Insert"

        val jsonObjectRequest = object : JsonObjectRequest(
                Request.Method.POST,
                notesInsertApi, JSONObject(params),
                Response.Listener<JSONObject> { },
                Response.ErrorListener { }) {}

        jsonObjectRequest.retryPolicy = DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        AppController.managerInstance.addToRequestQueue(jsonObjectRequest)
    }


    // Posts the must list for a rota. Each JsonMustAutoRotaModel is sent once, with the id of the
    // first worker in workerIdList that has the same name. Entries whose name has no match are
    // left out. When the request succeeds, the next screen opens and this one finishes.
    private fun awayMustInsert(rota_id:Int)
    {
        // A new array is made on each call, so if the request is sent again after a failure, the
        // entries are not added twice.
        must_dates = JSONArray()

        var mustNotEmpty: Boolean? = !Singleton.managerInstance.jsonWorkerAutoMustModel.isEmpty()

        if (mustNotEmpty!!)
        {
            for (i in Singleton.managerInstance.jsonWorkerAutoMustModel)
            {
                try {
                    var ownObject: JSONObject = JSONObject()

                    for (j in Singleton.managerInstance.workerIdList) {
                        if (j.getName().equals(i.getName())) {

                            ownObject.put("worker_id", j.getId())
                            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                            ownObject.put("from_date", simpleDateFormat.format(i.getStartDate()!!))
                            ownObject.put("to_date", simpleDateFormat.format(i.getEndDate()!!))
                            // Dates go out in yyyy-MM-dd form, and the shift type goes out as a
                            // string, with 0 where the loaded value was null.
                            ownObject.put("day_shift", i.getShiftType().toString())
                            must_dates.put(ownObject)
                            break


                        }
                    }
                } catch (ex: JSONException) {
                    ex.printStackTrace()
                }
            }
        }

        var params: JSONObject = JSONObject()
        try {
            params.put("rota_id", rota_id)
            params.put("away_dates", away_dates)
            params.put("must_dates", must_dates)
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }
        val jsonObjectRequest = object : JsonObjectRequest(
                Request.Method.POST,
                Away_Must_api, params,
                Response.Listener<JSONObject> { response ->
                 try {
                     AppUtility.dismissProgress()
                     isNextClicked=false
                     // ClearSingleton runs first, which is why the id and name are put back into
                     // the Singleton from mySavedRota afterwards. mySavedRota.rotaId must be
                     // numeric by now, or toInt throws and the exception is caught below.
                     Singleton.managerInstance.ClearSingleton()
                     Singleton.managerInstance.rotaId=mySavedRota.rotaId!!.toInt()
                     Singleton.managerInstance.rotaName=mySavedRota.rotaName
                     val intent = Intent(this@ManualRotaQuickEdit, ManualRotaCalenderView::class.java)
                     intent.putExtra("RotaName", mySavedRota.rotaName)
                     intent.putExtra("isFromHome",false)
                    intent.putExtra("isReviewPlugin",isReviewPlugin)
                     var shiftTypes:Int
                     // Uses the same 24, 12 and other mapping as rotaLogic, so
                     // ManualRotaCalenderView gets 1, 2 or 3 as "WorkerPerShift".
                     if (Integer.parseInt(mySavedRota.shiftDuration.toString())==24)
                     {
                         shiftTypes=1
                     }
                     else if (Integer.parseInt(mySavedRota.shiftDuration.toString())==12)
                     {
                         shiftTypes=2
                     }
                     else
                     {
                         shiftTypes=3
                     }
                     intent.putExtra("WorkerPerShift", shiftTypes)
                     startActivity(intent);
                     finish()
                 }
                 catch (ex:Exception){
                     ex.printStackTrace()
                 }

                }, Response.ErrorListener {
            //handle errors
            isNextClicked=false
            AppUtility.dismissProgress()
        }) {}


        AppController.managerInstance.addToRequestQueue(jsonObjectRequest)
    }
    private val Insert_Rota_Api = "https://203.0.113.10/web_service_live/Rota_Insert"
    var Sunday=ArrayList<String>()
    var Monday=ArrayList<String>()
    var Tuesday=ArrayList<String>()
    var Saturday=ArrayList<String>()

    private val away_dates = JSONArray()
    private var must_dates = JSONArray()
    var type = 1

    // Fifteen colour resources. saveAs indexes them modulo 14, so only the first fourteen are
    // picked.
    internal var backgroud_colors=intArrayOf(R.color.dark_blue,R.color.shining_green,R.color.yellow,R.color.orange,R.color.pink,R.color.golden,R.color.blue_shade_2,R.color.dark_pink,R.color.blue,R.color.brown,R.color.colorPrimary,R.color.dark_green,R.color.peach,R.color.red,R.color.dark_blue)

    // Shows a progress dialog, queues the rota detail request, and then attaches the calendar
    // fragment. The request is only queued in doInBackground. Its response arrives later on
    // Volley's listener, which runs rotaLogic, so the dialog closes and the fragment appears
    // without waiting for the data.
    inner class AsyncTaskForRota : AsyncTask<String, String, String>()
    {
        lateinit var progressDialog: ProgressDialog

        override fun onPreExecute() {
            super.onPreExecute()
            progressDialog = ProgressDialog(this@ManualRotaQuickEdit)
            progressDialog.show()
        }

        override fun doInBackground(vararg arg0: String): String
        {
            var rotaId:String=""
            // A "RotaId" extra takes priority. Without one, the id already held in the Singleton
            // is used, for example the id left by a previous save.
            if (intent.hasExtra("RotaId"))
            {
                rotaId= intent.getStringExtra("RotaId")
            }
            else
            {
                rotaId= (Singleton.managerInstance.rotaId).toString()
            }
            var params=HashMap<String,String>()
            params["rota_id"] = rotaId

            val jsonObjectRequest = object : JsonObjectRequest(
                        Request.Method.POST,
                        Full_month_api, JSONObject(params),
                        Response.Listener<JSONObject> { response ->
                            rotaLogic(response.getJSONObject("rotas"))
                        },
                        Response.ErrorListener { error ->
                            Toast.makeText(this@ManualRotaQuickEdit, error.toString(), Toast.LENGTH_SHORT).show()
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

            // Puts the fragment into the calendar1 container; it is committed on the main thread
            // in onPostExecute.
            val t = supportFragmentManager.beginTransaction()
            t.replace(R.id.calendar1, caldroidFragment!!)
            t.commit()

        }
    }


    // Asks which shift the chosen worker takes. Row 0, 1 or 2 maps to shift type 1, 2 or 3, so for
    // a 12 hour rota "Day" is 1 and "Night" is 2.
    private fun showShiftTypeList(shiftTYpeList:Array<String>) {


        val builder = AlertDialog.Builder(this)
        builder.setTitle("Select Shift")
        builder.setItems(shiftTYpeList, DialogInterface.OnClickListener { dialog, n ->

            when (n) {
                0-> {
                    selectedShiftType = 1
                    addManualMustClickedDate()
                }
                1->{
                    selectedShiftType = 2
                    addManualMustClickedDate()
                }
                2->{
                    selectedShiftType = 3
                    addManualMustClickedDate()
                }

            }


        })
        val dialog = builder.create()
        dialog.show()
    }
    var selectedShiftType:Int?=0
    // Saves the chosen worker and picks the shift. A 24 hour rota has only shift 1, so the entry
    // is added straight away. A 12 or 8 hour rota asks first. Any other duration adds nothing. The
    // picker is closed in every case.
    override fun clickOnItem(data: SelectWorkerListModel) {

        selectedWorkerName=data
        if (mySavedRota.shiftDuration.equals("24"))
        {
            selectedShiftType=1
            addManualMustClickedDate()
        }
        else if (mySavedRota.shiftDuration.equals("12"))
        {
            showShiftTypeList(arrayOf("Day ", "Night "))
        }
        else if (mySavedRota.shiftDuration.equals("8"))
        {
            showShiftTypeList(arrayOf("Morning ", "Evening ", "Night "))
        }
        customDialog?.dismiss()

    }

    // Builds one unselected row per worker in mySavedRota and opens the picker. This activity
    // handles both row clicks and the clear button, and touches outside the dialog do not close
    // it.
    private fun showWorkerList()
    {
        val listArray=ArrayList<SelectWorkerListModel>()


        for(x in 0..mySavedRota.manualworkerArray.size-1)
        {
            val staffListModel=SelectWorkerListModel( mySavedRota.manualworkerArray.get(x).getWorkercolor(),mySavedRota.manualworkerArray.get(x).getWorkerId(),
                    mySavedRota.manualworkerArray.get(x).getWorkerName(),false)
            listArray.add(staffListModel)
        }

        val selectWorkerListAdapter= DataAdapter(listArray,this)

        customDialog = CustomListViewDialog(this@ManualRotaQuickEdit,selectWorkerListAdapter)
        customDialog!!.setClearEntryButtonListner(this)
        this.customDialog!!.show()
        this.customDialog!!.setCanceledOnTouchOutside(false)
    }

    override fun clickedOnClearEntryButton() {

        clearCellEntry()
        customDialog?.dismiss()
    }

    // Removes the tapped day from every must range that covers it, then resets every slot on that
    // day to an open placeholder. All shifts of the day are cleared, not just the tapped one.
    private fun clearCellEntry()
    {
        progressBarLoader!!.visibility= View.VISIBLE
        val currentDate = CalendarHelper.convertDateTimeToDate(clickedDate)
        // The loop runs backwards, so removeAt does not shift entries that have not been checked
        // yet. The pieces added at the end sit above the current index and are never checked
        // again. Clearing the 4th from a range of the 3rd to the 5th leaves two ranges: the 3rd to
        // the 3rd, and the 5th to the 5th.
        for (i in Singleton.managerInstance.jsonWorkerAutoMustModel.size-1 downTo  0)
        {
            val mustDateObject = Singleton.managerInstance.jsonWorkerAutoMustModel.get(i)
            val isSame = !currentDate.before(mustDateObject.getStartDate()) && !currentDate.after(mustDateObject.getEndDate())
           if(isSame)
            { Singleton.managerInstance.jsonWorkerAutoMustModel.removeAt(i)
                // a range over more days keeps its days before and after this one
                val day = Calendar.getInstance()
                day.time = currentDate
                day.add(Calendar.DATE, -1)
                // A piece is kept only if it is not empty. Clearing a range's first day adds only
                // the piece that comes after it.
                if (!day.time.before(mustDateObject.getStartDate())) Singleton.managerInstance.jsonWorkerAutoMustModel.add(JsonMustAutoRotaModel(mustDateObject.getName(), mustDateObject.getStartDate(), day.time, mustDateObject.getShiftType(), mustDateObject.getWorkerColor()))
                day.add(Calendar.DATE, 2)
                if (!day.time.after(mustDateObject.getEndDate())) Singleton.managerInstance.jsonWorkerAutoMustModel.add(JsonMustAutoRotaModel(mustDateObject.getName(), day.time, mustDateObject.getEndDate(), mustDateObject.getShiftType(), mustDateObject.getWorkerColor()))
            }
        }
        for (i in mArrayManualRotaUser.size-1 downTo 0)
        {

            val rotaObject = mArrayManualRotaUser.get(i)
            val isTodayDate = CalendarHelper.convertDateTimeToDate(rotaObject.getRotaDate())
            val isSame = isSamedate(isTodayDate, currentDate)
            if(isSame) {

                val manualRotaFile=ManualRotaFile()
                manualRotaFile.setRotaColor("888888")
                manualRotaFile.setRotaDate(mArrayManualRotaUser.get(i).getRotaDate())
                manualRotaFile.setRotaUser("")
                // The slot keeps its date and its shift type, so the day still has its full set of
                // slots.
                manualRotaFile.setShiftType(mArrayManualRotaUser.get(i).getShiftType())
                mArrayManualRotaUser.set(i,manualRotaFile)
            }
        }
        caldroidFragment!!.refreshCalenderView()
        progressBarLoader!!.visibility= View.GONE
    }

    // Turns the chosen worker and shift into a must entry that starts and ends on the tapped day.
    private fun addManualMustClickedDate()
    {
        val currentDate = CalendarHelper.convertDateTimeToDate(clickedDate)

        var jsonMustAutoRotaModel:JsonMustAutoRotaModel ?=null
        if (selectedWorkerName != null)
            jsonMustAutoRotaModel = JsonMustAutoRotaModel(selectedWorkerName!!.workerName, currentDate, currentDate, selectedShiftType, selectedWorkerName!!.workercolor)

        if (jsonMustAutoRotaModel != null)
            updateManualRotaArray(jsonMustAutoRotaModel)

    }

    fun updateManualRotaArray(jsonMustAutoRotaModel: JsonMustAutoRotaModel)
    {
        /****
         * Adds the entry to the global must array:
         *  1- Check whether an entry with the same date and shift is already available
         *  2- if NO simply add it to the global array
         *  3- if YES replace the last matching entry with the new one
         */

        progressBarLoader!!.visibility= View.VISIBLE
        val currentDate = jsonMustAutoRotaModel.startDate
        val shiftType = jsonMustAutoRotaModel.shiftType
        var isAtSameDate = false
        var arrayIndex = 0

        // Only each entry's start day and shift are compared. A range that covers the day but
        // starts earlier does not count as a match. The loop does not stop at the first match, so
        // arrayIndex ends on the last one.
        for (i in Singleton.managerInstance.jsonWorkerAutoMustModel.indices){
            val mustDateObject = Singleton.managerInstance.jsonWorkerAutoMustModel[i]

              val  isThere = isSamedate(currentDate, mustDateObject.getStartDate())
            if (isThere && mustDateObject.getShiftType() == shiftType) {
                isAtSameDate = true
                arrayIndex = i
            }
        }

       if (isAtSameDate) {
            Singleton.managerInstance.jsonWorkerAutoMustModel.set(arrayIndex, jsonMustAutoRotaModel)
        } else
            Singleton.managerInstance.jsonWorkerAutoMustModel.add(jsonMustAutoRotaModel)

        updatemArrayManualRotaUser(jsonMustAutoRotaModel)
    }



    fun updatemArrayManualRotaUser(jsonMustAutoRotaModel: JsonMustAutoRotaModel) {
        /*  add object to global class array
      1- Check whether the date and shift are already available or Not
      2- if NO simply add it to Global class array
      3- if YES replace it with the new one
      */
        val currentDate = jsonMustAutoRotaModel.startDate
        val shiftType = jsonMustAutoRotaModel.shiftType
        var index = 0
        var isAlreadyEntered = false




        // Replaces the first slot on the same day with the same shift, keeping that slot's
        // DateTime object. If no slot matches, the entry is appended as a new slot on that day.
        for (i in 0 until   mArrayManualRotaUser.size) {

            val currentManualRotaUserModel = mArrayManualRotaUser.get(i)


            val isToday = isSamedate(CalendarHelper.convertDateTimeToDate(currentManualRotaUserModel.getRotaDate()), currentDate)

            if (isToday && shiftType != null) {if (currentManualRotaUserModel.getShiftType()==shiftType)
            {  isAlreadyEntered = true
                index=i
                break}}

        }

        if (isAlreadyEntered)
        {
            val manualRotaFile=ManualRotaFile()
            manualRotaFile.setRotaColor(jsonMustAutoRotaModel.workerColor.toString())
            manualRotaFile.setRotaDate(mArrayManualRotaUser.get(index).getRotaDate())
            manualRotaFile.setRotaUser(jsonMustAutoRotaModel.name.toString())
            manualRotaFile.setShiftType(jsonMustAutoRotaModel.shiftType!!)
            mArrayManualRotaUser.set(index,manualRotaFile)
        }
        else
        {
            val manualRotaFile=ManualRotaFile()
            manualRotaFile.setRotaColor(jsonMustAutoRotaModel.workerColor.toString())
            manualRotaFile.setRotaDate(CalendarHelper.convertDateToDateTime(jsonMustAutoRotaModel.startDate))
            manualRotaFile.setRotaUser(jsonMustAutoRotaModel.name.toString())
            manualRotaFile.setShiftType(jsonMustAutoRotaModel.shiftType!!)

            mArrayManualRotaUser.add(manualRotaFile)
        }
        caldroidFragment!!.refreshCalenderView()
        progressBarLoader!!.visibility= View.GONE
    }

    // Two dates count as the same day when both the year and the day of the year match in the
    // default time zone. For example, 09:00 and 23:00 on one day are the same, and null on either
    // side gives false.
    private fun isSamedate(today: Date?, selected: Date?): Boolean {

        var isSame = false
        if (today == null || selected == null) {
            return false
        }

            val todayy = Calendar.getInstance()
            val selecteddate = Calendar.getInstance()
            todayy.time=today
            selecteddate.time=selected
            if (todayy.get(Calendar.DAY_OF_YEAR)==selecteddate.get(Calendar.DAY_OF_YEAR) &&
                    todayy.get(Calendar.YEAR)==selecteddate.get(Calendar.YEAR))
            {
                isSame=true
            }
            else
                isSame=false


        return isSame
    }
}
