/*
 * Loads one rota by id from the server, rebuilds its day-by-day worker assignments on the device
 * and shows the working days in a month grid, with a bottom sheet of further actions. onCreate
 * wires the buttons and the CaldroidSampleCustomFragment and starts AsyncTaskForRota, whose
 * response reaches rotaLogic. rotaLogic writes the rota's settings into Singleton, fills
 * rotasAway/rotasMust and the companion lists, builds the statistics and then calls showGrid. The
 * companion lists are shared state for other screens and hold this rota's data only after
 * rotaLogic has run. Screenshot actions pass a storage permission check and an ad before
 * takeScreenshot; the Excel export also waits for the ad, and calendar export asks for calendar
 * permission first, each resumed from onRequestPermissionsResult.
 */
package com.tormelor.fullmonthview

import android.Manifest
import android.app.Dialog
import android.app.ProgressDialog
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.CalendarContract
import android.text.format.DateUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.print.PrintHelper
import com.android.volley.Request
import com.android.volley.Response
import com.google.android.gms.ads.AdView
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.tormelor.AppController
import com.tormelor.R
import com.tormelor.StatsModel
import com.tormelor.mode.NotesModel
import com.tormelor.mode.RotaAway
import com.tormelor.mode.RotaFile
import com.tormelor.mode.RotaMust
import com.tormelor.mode.WorkerModel
import com.tormelor.rota_management.ActivityStatistics
import com.tormelor.rota_management.EnterRotaNameActivity
import com.tormelor.rota_management.NotesPage
import com.tormelor.rota_management.ReminderActivity
import com.tormelor.rota_management.RotaActivity
import com.tormelor.rota_management.WorkerAwayDays
import com.tormelor.rota_management.model.AlramModel
import com.tormelor.rota_management.model.JsonWorkerAwayModel
import com.tormelor.rota_management.model.JsonWorkerMustModel
import com.tormelor.rota_management.model.RandomWorkerID
import com.tormelor.util.AppUtility
import com.tormelor.util.PermissionUtils
import com.tormelor.util.ScreenshotUtils
import com.tormelor.util.Singleton
import com.tormelor.util.UserSession
import hirondelle.date4j.DateTime
import org.apache.commons.lang3.StringEscapeUtils
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Month view of an automatic rota (types 1-4) with 24-hour shifts. The rota's parameters come from
 * Rota_Detail; rotaLogic assigns the workers day by day on the device (round robin over the
 * workers in server order, away workers skipped, the day's must-workers first, wps workers per
 * day) and fills the companion lists the grid adapter and the statistics screens read.
 */
class FullMonthCalendar : AppCompatActivity() {

    /**
     * Static so the grid adapter and statistics screens can read them without a reference to this
     * activity; each rotaLogic call clears or replaces them, so they hold the rota loaded last by
     * any instance.
     */
    companion object {
        /** One entry per worker and day, in day order. */
        var mArrayRotaUser = ArrayList<RotaFile>()
        /** Workers per (daily) shift. */
        var wps: Int = 1
        /** The rota's working days, at midnight. */
        var workerlistDatesArray = ArrayList<DateTime>()
        /**
         * Days worked per worker and weekday, built by weekdayStats with factor 1.
         */
        var statsArray = ArrayList<StatsModel>()
        /**
         * Hours worked: the same day counts multiplied by 24.
         */
        var staticsHoursArray = ArrayList<StatsModel>()
        /**
         * Away days per worker and weekday, counted only on working days inside the rota.
         */
        var rotaAwayStasticsArray = ArrayList<StatsModel>()
        /**
         * Must days per worker and weekday, under the same filter as the away days.
         */
        var rotaMustStatsticsArray = ArrayList<StatsModel>()
    }

    /**
     * Endpoint for the rota's settings, workers, away/must ranges and notes, read by rotaLogic.
     */
    private val fullMonthApi = "https://203.0.113.10/web_service_live/Rota_Detail"
    /**
     * Receives the rows built by createDataForExport in exportToXl.
     */
    private val exportApi = "https://203.0.113.10/web_service_live/Rota_Monthly_Excel"
    /**
     * Lists the user's rotas; getrotasApi looks for this rota among them.
     */
    private val rotaListApi = "https://203.0.113.10/web_service_live/Rota_List"
    /**
     * Copies the rota to the current user; called from saveAs.
     */
    private val saveAsApi = "https://203.0.113.10/web_service_live//Rota_Insert_Duplicate"
    /**
     * Folder for saved screenshots; saveImage creates it on first use.
     */
    private val folderSD = Environment.getExternalStorageDirectory().toString() + "/Rota_ScreenShots"
    /**
     * Request code for the storage permission asked for in screenshotAction.
     */
    private val ALL_PERMISSIONS_RESULT = 107
    /**
     * Request code for the calendar permissions asked for in createCalenderEvent.
     */
    private val RECORD_REQUEST_CODE = 101

    /**
     * Created in onCreate, attached in showGrid once the rota has loaded.
     */
    private var caldroidFragment: CaldroidSampleCustomFragment? = null
    /**
     * Held so that onBackPressed can close the sheet before anything else.
     */
    private var mBottomSheetDialog: Dialog? = null
    private lateinit var permissionUtils: PermissionUtils
    /**
     * The permissions still missing, filled by screenshotAction.
     */
    private var permissionsToRequest = ArrayList<String>()
    /** What runs once the ad closes: the export, or else the screenshot action [type]. */
    private var exportAfterAd = false
    /** 1 save, 2 share, 3 print the screenshot. */
    private var type = 1
    /**
     * Starts from the intent; rotaLogic replaces it with the server's rota_name when the response
     * has one.
     */
    var rotaName: String = ""
    private var rotaTitle: TextView? = null
    /**
     * When set, rotaLogic opens the statistics screen right after loading.
     */
    private var isStatics = false
    /**
     * Page index passed on to ActivityStatistics.
     */
    private var stasticsPage = 1
    /**
     * Forwarded to RotaActivity by goHome.
     */
    private var isReviewPlugin = false
    /**
     * When set, Done first makes sure the rota is in the user's list before going home.
     */
    private var isFromDeeplink = false
    /**
     * Blocks a second Done tap while a request runs; getrotasApi and saveAs reset it on failure.
     */
    private var isNextClicked = false
    /**
     * Set by rotaLogic from the server; isRotaDay uses it to pick the working weekdays, and the
     * default 2 counts every day.
     */
    private var rotaType = 2
    /**
     * One entry per worker and day of each away range, filled by rotaLogic.
     */
    private val rotasAway = ArrayList<RotaAway>()
    /**
     * One entry per worker and day of each must range, filled by rotaLogic.
     */
    private val rotasMust = ArrayList<RotaMust>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_month_calendar)
        permissionUtils = PermissionUtils()
        // Intent extras decide the title, the statistics page, the back button and what Done does.
        rotaName = intent.getStringExtra("RotaName") ?: ""
        isStatics = intent.getBooleanExtra("isStatistics", false)
        stasticsPage = intent.getIntExtra("statisticsPage", 1)
        isReviewPlugin = intent.getBooleanExtra("isReviewPlugin", false)
        isFromDeeplink = intent.getBooleanExtra("isFromDeeplink", false)
        // RotaId comes as a string; when it is missing or not a number, the Singleton keeps its
        // current id, which AsyncTaskForRota then posts.
        intent.getStringExtra("RotaId")?.toIntOrNull()?.let { Singleton.getManagerInstance().rotaId = it }
        Singleton.getManagerInstance().rotaName = rotaName

        rotaTitle = findViewById(R.id.Rota_name)
        rotaTitle!!.text = rotaName
        AppUtility.showBannerId(findViewById<AdView>(R.id.adView_rota_activity), this)
        val btnBack = findViewById<ImageButton>(R.id.imgBack)
        // The back button is shown only when opened from home, matching the check in
        // onBackPressed.
        btnBack.visibility = if (intent.getBooleanExtra("isFromHome", false)) View.VISIBLE else View.GONE
        btnBack.setOnClickListener { goHome() }
        findViewById<View>(R.id.done_button).setOnClickListener {
            if (!isNextClicked) {
                isNextClicked = true
                // Opened from a shared link, Done runs getrotasApi, which may copy the rota before
                // going home; otherwise it goes home at once.
                if (isFromDeeplink) getrotasApi() else goHome()
            }
        }
        // Shares a short dynamic link to this rota, described by its name.
        findViewById<Button>(R.id.Share).setOnClickListener { shareShortDynamicLink("shiftplanner.example", rotaName) }
        findViewById<Button>(R.id.quick_edit).setOnClickListener {
            val i = Intent(this, WorkerAwayDays::class.java)
            i.putExtra("edit", true)
            i.putExtra("RotaName", rotaName)
            startActivity(i)
        }
        setUpBottomSheet()

        caldroidFragment = CaldroidSampleCustomFragment()
        // Restores the fragment's saved state after recreation; the key must match the one in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            caldroidFragment!!.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE")
        }
        caldroidFragment!!.setCaldroidListener(object : CaldroidListener() {
            // Day taps do nothing on this screen; only the note button is handled.
            override fun onSelectDate(date: Date, view: View) {}

            override fun onCreateNoteButtonClicked() {
                val intent = Intent(this@FullMonthCalendar, NotesPage::class.java)
                intent.putExtra("OwnerID", UserSession(this@FullMonthCalendar).userID)
                intent.putExtra("RotaID", Singleton.getManagerInstance().rotaId.toString())
                startActivity(intent)
            }
        })
        // The grid is attached only when the response reaches rotaLogic, not here.
        AsyncTaskForRota().execute()
    }

    private fun setUpBottomSheet() {
        // Inflated without a parent; the size and position are set on the dialog window below.
        val view = layoutInflater.inflate(R.layout.botton_sheet, null)
        val sheet = Dialog(this, R.style.MaterialDialogSheet)
        mBottomSheetDialog = sheet
        sheet.setContentView(view)
        sheet.setCancelable(true)
        // Full width, content height, pinned to the bottom of the screen.
        sheet.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        sheet.window!!.setGravity(Gravity.BOTTOM)
        findViewById<View>(R.id.more).setOnClickListener { sheet.show() }
        // Each item closes the sheet before its action runs.
        fun item(id: Int, action: () -> Unit) = view.findViewById<View>(id).setOnClickListener { sheet.dismiss(); action() }
        item(R.id.cancel) {}
        item(R.id.save_image) { screenshotAction(1) }
        item(R.id.share_image) { screenshotAction(2) }
        item(R.id.print_image) { screenshotAction(3) }
        // The export runs from the ad's close callback, which checks exportAfterAd.
        item(R.id.export_to_xl) { exportAfterAd = true; displayInterstitialAd() }
        item(R.id.rota_statistics) { CreateRotaStats() }
        item(R.id.addCalenderWidget) {
            // Asks for confirmation first, because the events are added to the device calendar one
            // by one.
            AlertDialog.Builder(this).setCancelable(false).setTitle("Shift Planner")
                    .setMessage("This will send all events in this rota to your default calendar app. If required each event will need to be individually deleted from your calendar")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setPositiveButton("OK") { dialog, _ -> dialog.dismiss(); createCalenderEvent() }
                    .setNegativeButton("CANCEL", EventPopupDismissListener).show()
        }
        // Opens the rota's setup in full-edit mode with the current name and type.
        item(R.id.rota_full_edit) {
            val i = Intent(this, EnterRotaNameActivity::class.java)
            i.putExtra("IsFullEditRota", true)
            i.putExtra("RotaName", rotaName)
            i.putExtra("RotaType", Singleton.getManagerInstance().rotaType)
            startActivity(i)
        }
        item(R.id.save_as) {
            // Removes every ".edit" from the name, so "Team.edit" is offered as "Team" for the
            // copy.
            val name = rotaName.replace(".edit", "")
            Singleton.getManagerInstance().rotaName = name
            val i = Intent(this, EnterRotaNameActivity::class.java)
            i.putExtra("rename", true)
            i.putExtra("RotaName", name)
            i.putExtra("rotaId", Singleton.getManagerInstance().rotaId)
            i.putExtra("RotaType", Singleton.getManagerInstance().rotaType)
            startActivity(i)
        }
        item(R.id.reminder_rota) { startActivity(Intent(this, ReminderActivity::class.java)) }
    }

    /**
     * Clears the Singleton's rota state and restarts RotaActivity; NEW_TASK with CLEAR_TASK
     * empties the task, so this screen is not left behind it.
     */
    private fun goHome() {
        Singleton.getManagerInstance().ClearSingleton()
        val intent = Intent(this, RotaActivity::class.java)
        intent.putExtra("isAds", "1")
        intent.putExtra("isReviewPlugin", isReviewPlugin)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }

    /** Rota_Detail request; RotaResponseListener passes the rota to rotaLogic or its message to onAlert. */
    inner class AsyncTaskForRota : AsyncTask<String, String, String>() {
        /**
         * Shown in onPreExecute; the error listener dismisses it.
         */
        lateinit var progressDialog: ProgressDialog
        val calendar: FullMonthCalendar = this@FullMonthCalendar

        override fun onPreExecute() {
            progressDialog = ProgressDialog(calendar)
            progressDialog.show()
        }

        /**
         * Only enqueues the Volley request; the answer comes later through the listeners, so the
         * returned empty string carries no result.
         */
        override fun doInBackground(vararg params: String): String {
            val postParam = HashMap<String, String>()
            // The body is just rota_id, posted as JSON.
            postParam["rota_id"] = Singleton.getManagerInstance().rotaId.toString()
            AppController.getManagerInstance().addToRequestQueue(RotaJsonRequest(this, fullMonthApi, postParam,
                    Request.Method.POST, fullMonthApi, JSONObject(postParam as Map<*, *>),
                    RotaResponseListener<JSONObject>(this), Response.ErrorListener { e ->
                        RotaErrorListener.onErrorResponse(e)
                        progressDialog.dismiss()
                    }))
            return ""
        }
    }

    /**
     * Error path for the response; Okay leaves the screen through goHome.
     */
    fun onAlert(message: String) {
        AlertDialog.Builder(this).setTitle("Error").setMessage(message)
                .setPositiveButton("Okay") { dialog, _ -> dialog.dismiss(); goHome() }.show()
    }

    /** Reads the Rota_Detail "rotas" object into Singleton and assigns the 24-hour shifts. */
    fun rotaLogic(rota: JSONObject) {
        val s = Singleton.getManagerInstance()
        // Server dates are yyyy-MM-dd in the device's time zone; parse throws ParseException on a
        // missing or malformed start or end date.
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val startDate = day.parse(rota.optString("start_date"))!!
        val endDate = day.parse(rota.optString("end_date"))!!
        // A missing type falls back to 2, which isRotaDay treats as every day.
        rotaType = rota.optInt("type", 2)
        // Keeps at least one worker per day even if the server sends 0 or a negative wps.
        wps = Math.max(1, rota.optInt("wps", 1))
        // Keeps the intent's name when the response has none.
        rotaName = rota.optString("rota_name", rotaName)
        rotaTitle?.text = rotaName
        s.rotaId = rota.optInt("rota_id", s.rotaId)
        s.rotaName = rotaName
        s.rotaType = rotaType
        s.setmRotaStartDate(startDate.time)
        s.setmRotaEndDate(endDate.time)
        s.mRotaStartTime = rota.optString("start_time")
        s.mRotaEndTime = rota.optString("end_time")
        s.isRotaEndTime = rota.optInt("isEndTime")
        s.setmNumberOfWorkerPerShift(wps)
        // Shift length in hours, default 24; CalendarHelper.getConvertedRotas reads it from here.
        s.setmShiftDuration(rota.optInt("shifts", 24))

        // Workers, their away and must days
        val workers = ArrayList<WorkerModel>()
        // Cleared first so that loading the rota again does not duplicate workers or ranges.
        s.workerList.clear(); s.workerIdList.clear(); s.jsonWorkerAwayModels.clear(); s.jsonWorkerMustModels.clear()
        rotasAway.clear(); rotasMust.clear()
        val workerArray = rota.optJSONArray("workers") ?: JSONArray()
        for (i in 0 until workerArray.length()) {
            val w = workerArray.getJSONObject(i)
            val worker = WorkerModel()
            // A missing worker_id becomes 0 and is stored as "0".
            worker.workerId = w.optInt("worker_id").toString()
            worker.workerName = w.optString("worker_name")
            worker.workercolor = w.optString("color_code")
            workers.add(worker)
            s.workerList.add(worker.workerName)
            s.workerIdList.add(RandomWorkerID(w.optInt("worker_id"), worker.workerName))
            // Away and must ranges have the same from_date/to_date shape; isAway decides which
            // lists get the entry.
            for ((key, isAway) in listOf("away_dates" to true, "must_dates" to false)) {
                // A worker without this key has no ranges of that kind.
                val ranges = w.optJSONArray(key) ?: continue
                for (j in 0 until ranges.length()) {
                    val from = day.parse(ranges.getJSONObject(j).optString("from_date")) ?: continue
                    val to = day.parse(ranges.getJSONObject(j).optString("to_date")) ?: from
                    if (isAway) s.jsonWorkerAwayModels.add(JsonWorkerAwayModel(worker.workerName, from, to))
                    else s.jsonWorkerMustModels.add(JsonWorkerMustModel(worker.workerName, from, to))
                    // Expands the range into one entry per day, both ends included: from the 3rd
                    // to the 5th gives 3 entries, and a to_date before from_date gives none.
                    var d = CalendarHelper.convertDateToDateTime(from)
                    val last = CalendarHelper.convertDateToDateTime(to)
                    // Both ends are midnight DateTimes, so gt compares whole days.
                    while (!d.gt(last)) {
                        if (isAway) rotasAway.add(RotaAway().also { it.date = d; it.nameOfWorker = worker.workerName })
                        else rotasMust.add(RotaMust().also { it.date = d; it.nameOfWorker = worker.workerName })
                        d = d.plusDays(1)
                    }
                }
            }
        }
        val notes = ArrayList<NotesModel>()
        val notesArray = rota.optJSONArray("rota_notes") ?: JSONArray()
        for (i in 0 until notesArray.length()) {
            val n = notesArray.getJSONObject(i)
            val note = NotesModel()
            note.setNoteID(n.optInt("note_id").toString())
            // Note text arrives Java-escaped, for example a newline as backslash-n, and is
            // unescaped for display.
            note.setNoteText(StringEscapeUtils.unescapeJava(n.optString("note_text")))
            note.setOwnerId(n.optString("owner_id"))
            notes.add(note)
        }
        s.notesArrayList = notes
        s.setAwayModels()
        s.setMustModels()

        // The working days, then wps workers per day
        workerlistDatesArray.clear()
        // Cleared here and rebuilt below, so these lists are empty until the loops finish.
        mArrayRotaUser.clear()
        // One alarm entry per assignment, added in step with mArrayRotaUser.
        s.alramModels.clear()
        var date = CalendarHelper.convertDateToDateTime(startDate)
        val last = CalendarHelper.convertDateToDateTime(endDate)
        // Collects the working days from start to end date, both included, filtered by rota type.
        while (!date.gt(last)) {
            if (isRotaDay(date)) workerlistDatesArray.add(date)
            date = date.plusDays(1)
        }
        // Round-robin cursor into workers; it carries over between days, so each day continues
        // where the last one stopped.
        var next = 0
        for (d in workerlistDatesArray) {
            val assigned = ArrayList<WorkerModel>()
            // Must-workers for the day come first, in range order, up to wps; names not in workers
            // and repeats are dropped, and away ranges are not checked for them.
            for (must in rotasMust.filter { it.date == d }) {
                val worker = workers.firstOrNull { it.workerName == must.nameOfWorker }
                if (worker != null && assigned.size < wps && !assigned.contains(worker)) assigned.add(worker)
            }
            // tried stops the scan after one full turn of the list, so a day gets fewer than wps
            // workers when too many are away; with no workers the loop never runs and the modulo
            // is never reached. Example: workers A, B, C, wps 2, B away on day 1: day 1 gets A and
            // C, and the cursor wraps to A for day 2.
            var tried = 0
            while (assigned.size < wps && tried < workers.size) {
                val worker = workers[next]
                next = (next + 1) % workers.size
                tried++
                if (!assigned.contains(worker) && rotasAway.none { it.date == d && it.nameOfWorker == worker.workerName }) {
                    assigned.add(worker)
                }
            }
            // Stored in day order, must-workers first within each day.
            for (worker in assigned) {
                val rotaFile = RotaFile()
                rotaFile.rotaUser = worker.workerName
                rotaFile.rotaColor = worker.workercolor
                rotaFile.rotaDate = d
                mArrayRotaUser.add(rotaFile)
                s.alramModels.add(AlramModel(worker.workerName, d))
            }
        }

        // Statistics: worked days, worked hours, away days and must days per worker and weekday
        statsArray = weekdayStats(mArrayRotaUser.map { it.rotaUser to it.rotaDate }, 1)
        // Every assignment counts as 24 hours, whatever the shifts value is.
        staticsHoursArray = weekdayStats(mArrayRotaUser.map { it.rotaUser to it.rotaDate }, 24)
        // Away and must entries outside working days or outside the rota's span are dropped by
        // weekdayStats.
        rotaAwayStasticsArray = weekdayStats(rotasAway.map { it.nameOfWorker to it.date }, 1)
        rotaMustStatsticsArray = weekdayStats(rotasMust.map { it.nameOfWorker to it.date }, 1)

        // Runs only after every shared list is ready, because the grid and its adapter read them.
        showGrid()
        if (isStatics) CreateRotaStats()
    }

    /**
     * Working-day rule by rota type: 1 is Monday to Friday, 3 is Monday to Saturday, 4 is Saturday
     * and Sunday, and any other type is every day.
     */
    private fun isRotaDay(date: DateTime): Boolean {
        val weekDay = date.weekDay // 1 = Sunday ... 7 = Saturday
        return when (rotaType) {
            1 -> weekDay in 2..6
            3 -> weekDay in 2..7
            4 -> weekDay == 1 || weekDay == 7
            else -> true
        }
    }

    /** One StatsModel per worker: counts (times factor) of the entries on each weekday, Mon..Sun. */
    private fun weekdayStats(entries: List<Pair<String, DateTime>>, factor: Int): ArrayList<StatsModel> {
        val result = ArrayList<StatsModel>()
        // One row per name in the Singleton's worker list, in that order; a name with no entries
        // gets all zeros.
        for (name in Singleton.getManagerInstance().workerList) {
            val counts = IntArray(7)
            for ((worker, date) in entries) {
                // Entries on non-working days or outside the first to last working day are
                // skipped; with no working days both bounds fall back to the entry's own date, so
                // only the weekday test applies.
                if (worker == name && isRotaDay(date) && !date.lt(workerlistDatesArray.firstOrNull() ?: date)
                        && !date.gt(workerlistDatesArray.lastOrNull() ?: date)) {
                    // (weekDay + 5) % 7 turns Monday (2) into 0 and Sunday (1) into 6; for example
                    // Saturday (7) goes to index 5.
                    counts[(date.weekDay + 5) % 7] += factor // Monday first
                }
            }
            val c = counts.map { it.toString() }
            // Columns Monday to Sunday, then the row total.
            result.add(StatsModel(name, c[0], c[1], c[2], c[3], c[4], c[5], c[6], counts.sum().toString()))
        }
        return result
    }

    /** Shows the month of today if the rota covers it, else the rota's first month. */
    private fun showGrid() {
        // Does nothing if onCreate has not created the fragment.
        val fragment = caldroidFragment ?: return
        // The first load attaches the fragment; later calls only refresh the highlighted days.
        if (!fragment.isAdded) {
            val today = CalendarHelper.convertDateToDateTime(Date())
            val first = workerlistDatesArray.firstOrNull() ?: today
            val lastDay = workerlistDatesArray.lastOrNull() ?: today
            // A rota from 10 January to 5 March opened on 2 February starts on February; opened in
            // April it starts on January.
            val shown = if (today.lt(first) || today.gt(lastDay)) first else today
            // Arguments are set only once; a fragment that already has them keeps its month.
            if (fragment.arguments == null) {
                val args = Bundle()
                args.putInt(CaldroidFragment.MONTH, shown.month)
                args.putInt(CaldroidFragment.YEAR, shown.year)
                args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true)
                args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true)
                fragment.arguments = args
            }
            // The working days are shown as the grid's selected dates.
            fragment.setSelectedDates(workerlistDatesArray)
            // commitAllowingStateLoss avoids an exception when the response arrives after
            // onSaveInstanceState.
            supportFragmentManager.beginTransaction().replace(R.id.fullMonthCalendarView, fragment).commitAllowingStateLoss()
        } else {
            fragment.setSelectedDates(workerlistDatesArray)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved under the key that onCreate restores from.
        caldroidFragment?.saveStatesToKey(outState, "CALDROID_SAVED_STATE")
    }

    /**
     * Opens ActivityStatistics for this rota on the page given by the intent.
     */
    internal fun CreateRotaStats() {
        val intent = Intent(this, ActivityStatistics::class.java)
        intent.putExtra("RotaName", rotaName)
        intent.putExtra("statisticsPage", stasticsPage)
        startActivity(intent)
    }

    /** The export rows: per working day the names of its workers. */
    private fun createDataForExport(): JSONArray {
        val monthRota = JSONArray()
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        // One object per working day, holding its date as yyyy-MM-dd and a worker_list of worker
        // objects; the whole is wrapped as a one-element array holding month_rota.
        for (date in workerlistDatesArray) {
            val workers = JSONArray()
            mArrayRotaUser.filter { it.rotaDate == date }.forEach { workers.put(JSONObject().put("worker", it.rotaUser)) }
            monthRota.put(JSONObject().put("worker_list", workers).put("date", format.format(CalendarHelper.convertDateTimeToDate(date))))
        }
        return JSONArray().put(JSONObject().put("month_rota", monthRota))
    }

    private fun exportToXl() {
        // The success listener dismisses the progress; errors go to ExportErrorListener.
        AppUtility.showProgress(this)
        val data = createDataForExport()
        val body = JSONObject().put("rota_id", Singleton.getManagerInstance().rotaId).put("data", data).put("type", "monthly")
        AppController.getManagerInstance().addToRequestQueue(ExportJsonRequest(this, body, Request.Method.POST, exportApi, body,
                Response.Listener<JSONObject> {
                    AppUtility.dismissProgress()
                    Toast.makeText(applicationContext, "Rota to Excel Conversion Successful", Toast.LENGTH_SHORT).show()
                }, ExportErrorListener))
    }

    /**
     * Builds a long dynamic link carrying the rota id, shift hours and rota type, shortens it, and
     * on success opens a share chooser with the short link.
     */
    private fun shareShortDynamicLink(title: String, description: String) {
        val s = Singleton.getManagerInstance()
        val dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("http://shiftplanner.example?id=" + s.rotaId + "&hr=" + s.getmShiftDuration() + "&rotaType=" + s.rotaType))
                .setDomainUriPrefix("https://links.shiftplanner.example")
                .setAndroidParameters(DynamicLink.AndroidParameters.Builder().build())
                .setSocialMetaTagParameters(DynamicLink.SocialMetaTagParameters.Builder()
                        .setTitle(title).setDescription(description)
                        .setImageUrl(Uri.parse("https://shiftplanner.example/images/file1.png")).build())
                .setIosParameters(DynamicLink.IosParameters.Builder("com.tormelor").build())
                .buildDynamicLink()
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLongLink(Uri.parse(dynamicLink.uri.toString() + "&d=1"))
                .buildShortDynamicLink()
                .addOnFailureListener(ShareLinkFailureListener())
                .addOnCompleteListener(this) { task ->
                    if (task.isSuccessful) {
                        val intent = Intent(Intent.ACTION_SEND)
                        intent.type = "text/plain"
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Rota")
                        intent.putExtra(Intent.EXTRA_TEXT, task.result!!.shortLink.toString())
                        startActivity(Intent.createChooser(intent, "choose one"))
                    }
                }
    }

    private fun screenshotAction(action: Int) {
        // Stores the action for the ad's close callback and clears exportAfterAd so that the
        // callback takes the screenshot, not the export.
        type = action
        exportAfterAd = false
        val permissions = arrayListOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Only the permissions not yet granted are requested.
        permissionsToRequest = permissionUtils.checkPermissionHas(permissions, this)
        // Below API 23 permissions are granted at install, so the ad follows at once; otherwise
        // onRequestPermissionsResult continues after the user answers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionsToRequest.size > 0) {
            requestPermissions(permissionsToRequest.toTypedArray(), ALL_PERMISSIONS_RESULT)
        } else {
            displayInterstitialAd()
        }
    }

    private fun displayInterstitialAd() {
        AppUtility.displayRewardedAdd2(this, object : AppUtility.OnAdsCloseListener {
            override fun onClosed() {
                // The flags are read when the ad closes, so their values at that moment decide the
                // action.
                if (exportAfterAd) exportToXl() else takeScreenshot(type)
            }
        })
    }

    /** Screenshot of the whole screen: 1 saved, 2 saved and shared, 3 printed. */
    private fun takeScreenshot(action: Int) {
        // Captures the view root_content; a null bitmap is reported as a failed screenshot.
        val bitmap = ScreenshotUtils.getScreenShot(findViewById(R.id.root_content))
        if (bitmap == null) {
            Toast.makeText(this, R.string.screenshot_take_failed, Toast.LENGTH_SHORT).show()
            return
        }
        // Printing needs no file: the bitmap goes to the print framework, scaled to fit the page.
        if (action == 3) {
            val printer = PrintHelper(this)
            printer.scaleMode = PrintHelper.SCALE_MODE_FIT
            printer.printBitmap("Rota$rotaName", bitmap)
            return
        }
        // Saving and sharing both write the file first; a null path means the folder or the write
        // failed.
        val path = saveImage(bitmap)
        if (path == null) {
            Toast.makeText(this, R.string.screenshot_take_failed, Toast.LENGTH_SHORT).show()
        } else if (action == 1) {
            Toast.makeText(this, "Image saved", Toast.LENGTH_SHORT).show()
        } else {
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "image/*"
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "")
            sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharing_text))
            // Shares a content URI from the app's FileProvider (authority: package name plus
            // ".fileprovider") and grants the receiving app read access.
            sharingIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "$packageName.fileprovider", File(path)))
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_title)))
        }
    }

    private fun saveImage(bitmap: Bitmap): String? {
        val dir = File(folderSD)
        // Returns null when the folder can't be created.
        if (!dir.exists() && !dir.mkdirs()) return null
        // The name holds the current day and minute, as in MI_ddMMyyyy_HHmm.jpg.
        val file = File(dir, "MI_" + SimpleDateFormat("ddMMyyyy_HHmm", Locale.US).format(Date()) + ".jpg")
        return try {
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            // The media scan makes the new image visible to gallery apps.
            MediaScannerConnection.scanFile(this, arrayOf(file.toString()), null, SaveImageScanListener)
            file.absolutePath
        } catch (e: Exception) {
            // Any write error gives null, which takeScreenshot reports as a failure.
            null
        }
    }

    /** Adds one 24-hour event per worker and day, from the rota's start time, to the device's calendar. */
    private fun createCalenderEvent() {
        // Without write permission it asks for both calendar permissions and returns;
        // onRequestPermissionsResult calls this again once they are granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR), RECORD_REQUEST_CODE)
            return
        }
        // Uses the first visible calendar by id; with no calendar or a failed query the id is 0.
        val calId = contentResolver.query(CalendarContract.Calendars.CONTENT_URI, arrayOf("_id"),
                CalendarContract.Calendars.VISIBLE + " = 1", null, CalendarContract.Calendars._ID + " ASC")?.use {
            if (it.moveToFirst()) it.getLong(0) else 0L
        } ?: 0L
        val startTime = Singleton.getManagerInstance().mRotaStartTime
        // Hour from the rota's start time: "09:00 am" gives 9, "12:30 am" gives 0, "12:00 pm"
        // gives 12 and "07:00 pm" gives 19; minutes are dropped, and without am/pm the hour is
        // kept, except that 12 becomes 0.
        val hour = startTime.split(" ", ":").let { parts ->
            val h = parts.getOrNull(0)?.toIntOrNull() ?: 0
            if (parts.getOrNull(2).equals("pm", true)) (if (h == 12) 12 else h + 12) else if (h == 12) 0 else h
        }
        for (rota in ArrayList(mArrayRotaUser)) {
            val start = Calendar.getInstance()
            // Local midnight of the assigned day, then moved to the start hour; each event ends
            // one DAY_IN_MILLIS later.
            start.time = CalendarHelper.convertDateTimeToDate(rota.rotaDate)
            start.set(Calendar.HOUR_OF_DAY, hour)
            val values = ContentValues()
            values.put(CalendarContract.Events.DTSTART, start.timeInMillis)
            values.put(CalendarContract.Events.DTEND, start.timeInMillis + DateUtils.DAY_IN_MILLIS)
            values.put(CalendarContract.Events.TITLE, "${rota.rotaUser} - $rotaName")
            values.put(CalendarContract.Events.CALENDAR_ID, calId)
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            // A failed insert is logged and the loop goes on; the toast below is shown either way.
            try {
                contentResolver.insert(CalendarContract.Events.CONTENT_URI, values)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        Toast.makeText(this, "Added to calendar", Toast.LENGTH_SHORT).show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Counts as granted only if every requested permission was; an empty result, as from a
        // cancelled request, counts as denied.
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        if (!granted) {
            Toast.makeText(this, "Permission has been denied by user", Toast.LENGTH_SHORT).show()
        } else if (requestCode == ALL_PERMISSIONS_RESULT) {
            displayInterstitialAd()
        } else if (requestCode == RECORD_REQUEST_CODE) {
            createCalenderEvent()
        }
    }

    /** Done after opening a shared link: keeps the rota in the user's list (copy) unless it is there already. */
    private fun getrotasApi() {
        AppUtility.showProgress(this)
        // The user id from the session, sent as a string.
        val body = JSONObject().put("user_id", UserSession(this).getUserDetails()["id"].toString())
        AppController.getManagerInstance().addToRequestQueue(GetRotasJsonRequest(this, body, Request.Method.POST, rotaListApi, body,
                Response.Listener<JSONObject> { response ->
                    val rotas = response.optJSONArray("rotas") ?: JSONArray()
                    // The rota counts as present only when status is "1" and an entry is named
                    // rotaName or rotaName plus ".share".
                    val exists = response.optString("status") == "1" && (0 until rotas.length()).any {
                        val name = rotas.getJSONObject(it).optString("rota_name")
                        name == rotaName || name == "$rotaName.share"
                    }
                    if (exists) {
                        AppUtility.dismissProgress()
                        goHome()
                    } else {
                        // The progress stays up here; saveAs dismisses it.
                        saveAs()
                    }
                }, Response.ErrorListener { error ->
                    isNextClicked = false
                    AppUtility.dismissProgress()
                    Toast.makeText(this, "" + error.toString(), Toast.LENGTH_SHORT).show()
                }))
    }

    private fun saveAs() {
        // Copies the shown rota to the current user's id.
        val body = JSONObject().put("rota_id", Singleton.getManagerInstance().rotaId)
                .put("new_user_id", UserSession(this).getUserDetails()["id"])
        AppController.getManagerInstance().addToRequestQueue(SaveAsJsonRequest(this, body, Request.Method.POST, saveAsApi, body,
                Response.Listener<JSONObject> {
                    AppUtility.dismissProgress()
                    goHome()
                }, Response.ErrorListener {
                    AppUtility.dismissProgress()
                    isNextClicked = false
                    // If the copy fails, this screen closes without going home.
                    finish()
                }))
    }

    override fun onBackPressed() {
        // Back first closes the bottom sheet; otherwise it leaves only when the screen was opened
        // from home and does nothing from other entry points.
        if (mBottomSheetDialog?.isShowing == true) {
            mBottomSheetDialog!!.dismiss()
        } else if (intent.getBooleanExtra("isFromHome", false)) {
            Singleton.getManagerInstance().isShowISAdd = true
            finish()
        }
    }
}
