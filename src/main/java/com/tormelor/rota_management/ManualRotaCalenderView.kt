/*
 * Shows one manual rota as a month calendar and drives the actions offered from its bottom-sheet
 * menu. On start, AsyncTaskForRota queues a Volley POST for the rota detail, and rotaLogic turns a
 * detail JSON object into the shared lists in the companion object: the rota dates and one slot
 * per shift per date. That slot list is the single source for the statistics, the Excel export,
 * the device calendar events and the reminders. Saving, sharing and printing a screenshot, and
 * exporting, all run only after the rewarded ad closes, through adClosed. The done button either
 * returns home or, for deep-link visits, copies the rota to the current user first.
 */
package com.tormelor.rota_management

import android.Manifest
import android.app.Dialog
import android.app.ProgressDialog
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.CalendarContract
import android.text.format.DateUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.print.PrintHelper

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.github.thunder413.datetimeutils.DateTimeUtils
import com.google.android.gms.ads.AdView
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.tormelor.AppController
import com.tormelor.ManualStateModel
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
import com.tormelor.rota_management.model.ManualAlarmModel
import com.tormelor.rota_management.model.RandomWorkerID
import com.tormelor.util.AppUtility
import com.tormelor.util.PermissionUtils
import com.tormelor.util.ScreenshotType
import com.tormelor.util.ScreenshotUtils
import com.tormelor.util.Singleton
import com.tormelor.util.UserSession

import hirondelle.date4j.DateTime

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.TimeZone

import org.apache.commons.lang3.StringEscapeUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ManualRotaCalenderView : AppCompatActivity() {
    /**
     * The layout that ScreenshotUtils captures for FULL screenshots, so every saved, shared or
     * printed image shows exactly this view tree as it is drawn at that moment.
     */
    private lateinit var rootContent: RelativeLayout
    private var imageView: ImageView? = null
    internal lateinit var permissionUtils: PermissionUtils
    private var Rota_name: TextView? = null
    private var more: ImageButton? = null
    private var done_button: AppCompatTextView? = null
    /**
     * The menu sheet is built once in onCreate. Every menu action cancels and dismisses it before
     * doing its own work, so the sheet is never left open behind a started activity or dialog.
     */
    private var mBottomSheetDialog: Dialog? = null
    private var fullPageScreenshot: Button? = null
    private var hiddenText: TextView? = null
    private var startDate: Date? = null
    private var endDate: Date? = null
    /**
     * Starts as the "RotaName" extra and is replaced by the server's rota name in rotaLogic.
     * getrotasApi matches against it, and it is passed on as the title to the statistics and edit
     * screens.
     */
    var rotaName: String = ""
    private var caldroidFragment: CaldroidSampleCustomFragment? = null
    private var share: Button? = null
    /**
     * SaveImage writes its JPEG files into this folder under the external storage root and creates
     * it on first use.
     */
    private val folderSD = Environment.getExternalStorageDirectory().toString() + "/Rota_ScreenShots"
    private val Export_To_Xl_ApiUrl = "https://203.0.113.10/web_service_live/Rota_Monthly_Excel"
    /**
     * Filled by CreateDataForExport on the export task's background thread, then sent by
     * ExportToXl from onPostExecute. The AsyncTask order is what keeps the two accesses from
     * overlapping.
     */
    private var data = JSONArray()
    private val Full_month_api = "https://203.0.113.10/web_service_live/Rota_Detail"
    var arrayAwayDateModel: ArrayList<RotaAway> = ArrayList()
    /**
     * Holds one entry per worker per must day. rotaLogic expands each from/to range one day at a
     * time, and the slot builder then matches entries by exact DateTime equality.
     */
    var arrayMustDateModel: ArrayList<RotaManualMust> = ArrayList()
    /**
     * Holds the rota header parsed in rotaLogic. Its shiftDuration string picks the number of
     * shifts per day: 24 gives 1, 12 gives 2, and any other value gives 3. CreateRotaStats,
     * createCalenderEvent and the dynamic link all read it.
     */
    var mySavedRota = RotaModel()
    /**
     * Selects the done button path. When true, the rota is copied to the current user through
     * getrotasApi/saveAs. When false, the button goes straight back to RotaActivity.
     */
    var isFromDeeplink = false
    /**
     * permissions is what the menu actions ask for. permissionsToRequest is the part
     * PermissionUtils.checkPermissionHas returns as still needed. permissionsRejected collects the
     * ones onRequestPermissionsResult finds still missing.
     */
    private var permissionsToRequest: ArrayList<String> = ArrayList()
    private var permissionsRejected = ArrayList<String>()
    private var permissions = ArrayList<String>()
    /**
     * Request code for the storage permission, checked in onRequestPermissionsResult;
     * RECORD_REQUEST_CODE below marks the calendar permission request.
     */
    private val ALL_PERMISSIONS_RESULT = 107
    /**
     * Screenshot purpose: 1 saves, 2 saves and shares, 3 saves and prints. takeScreenshot uses it
     * to choose the follow-up, and SaveImage.onPostExecute shows the "Image saved" toast only for
     * 1.
     */
    var type = 1
    var stasticsPage = 1
    private val RECORD_REQUEST_CODE = 101
    /**
     * When the "isStatistics" extra is true, rotaLogic opens the statistics screen as soon as the
     * slots are built, without a menu tap.
     */
    var isStatics = false
    var integers = ArrayList<String>()
    var isReviewPlugin = false
    /**
     * Blocks repeated done-button taps while the rota list and duplicate requests are running. It
     * is reset on a list error and on a duplicate success.
     */
    var isNextClicked = false
    /**
     * Per-weekday name lists for 24-hour rotas. CreateRotaStats adds one entry per assignment on
     * that weekday and counts them per worker with Collections.frequency.
     */
    var Sunday = ArrayList<String>()
    var Monday = ArrayList<String>()
    var Tuesday = ArrayList<String>()
    var Wednesday = ArrayList<String>()
    var Thursday = ArrayList<String>()
    var Friday = ArrayList<String>()
    var Saturday = ArrayList<String>()

    /**
     * Shift name lists that CreateRotaStats fills: MorningShift, EveningShift and NightShift for
     * three-shift rotas, DayShift and NightS for two-shift rotas.
     */
    var MorningShift = ArrayList<String>()
    var EveningShift = ArrayList<String>()
    var NightShift = ArrayList<String>()
    var DayShift = ArrayList<String>()
    var NightS= ArrayList<String>()
    lateinit var userSession: UserSession
    val get_rotas_api = "https://203.0.113.10/web_service_live/Rota_List"
    /**
     * Set to an interstitialAddOption before each displayInterstitialAd call and read back in
     * adClosed. Being lateinit, reading it before any assignment would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var interstitialSelectedOption: Any

    /**
     * Names the action that adClosed runs once the ad is dismissed.
     */
    enum class interstitialAddOption {
        PRINT, EXPORTTOEXCEL, SAVEIMAGE
    }


    /**
     * Runs after the ad closes. EXPORTTOEXCEL starts the export task. PRINT and SAVEIMAGE both
     * take a full screenshot, and the type field, not the option, then decides between save, share
     * and print.
     */
    private fun adClosed() {
        if (interstitialSelectedOption == interstitialAddOption.EXPORTTOEXCEL) {
            ExporttoExcelAsnc().execute()
        } else if (interstitialSelectedOption == interstitialAddOption.PRINT) {
            takeScreenshot(ScreenshotType.FULL, type)
        } else if (interstitialSelectedOption == interstitialAddOption.SAVEIMAGE) {
            takeScreenshot(ScreenshotType.FULL, type)
        }

    }

    /**
     * Order matters here. The extras are read first, then the menu is wired, then the calendar
     * fragment is created. The rota request starts before the fragment is configured, and the
     * fragment is attached only in AsyncTaskForRota.onPostExecute.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manual_rota_calender_view)
        permissionUtils = PermissionUtils()
        startDate = DateTimeUtils.formatDate(Singleton.managerInstance.getmRotaStartDate())
        endDate = DateTimeUtils.formatDate(Singleton.managerInstance.getmRotaEndDate())

        rootContent = findViewById(R.id.root_content) as RelativeLayout
        more = findViewById(R.id.more) as ImageButton
        done_button = findViewById(R.id.done_button) as AppCompatTextView
        Rota_name = findViewById(R.id.Rota_name) as TextView

        // Stored in the companion wps for the shared link. rotaLogic later overwrites it with the
        // shift count of the loaded rota.
        if (intent.hasExtra("WorkerPerShift")) {
            wps = intent.getIntExtra("WorkerPerShift", 0)
        }
        if (intent.hasExtra("isReviewPlugin")) {
            isReviewPlugin = intent.getBooleanExtra("isReviewPlugin", false)
        }
        // The statistics flag and page are only read when a rota name is also passed; otherwise
        // they keep their defaults, false and 1.
        if (intent.hasExtra("RotaName")) {
            rotaName = intent.getStringExtra("RotaName")
            isStatics = intent.getBooleanExtra("isStatistics", false)
            stasticsPage = intent.getIntExtra("statisticsPage", 1)
        }
        if (intent.hasExtra("isFromDeeplink")) {
            isFromDeeplink = intent.getBooleanExtra("isFromDeeplink", false)
        }
        // The name from the extra is shown and pushed to the Singleton at once, so the header is
        // filled before the server reply replaces it.
        Rota_name!!.text = rotaName
        Singleton.managerInstance.rotaName = rotaName

        val view = layoutInflater.inflate(R.layout.botton_sheet, null)

        // A plain Dialog styled as a bottom sheet: full width, content height, pinned to the
        // bottom of the window.
        mBottomSheetDialog = Dialog(this, R.style.MaterialDialogSheet)
        mBottomSheetDialog!!.setContentView(view)
        mBottomSheetDialog!!.setCancelable(true)
        mBottomSheetDialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mBottomSheetDialog!!.window!!.setGravity(Gravity.BOTTOM)

        more!!.setOnClickListener {
            mBottomSheetDialog!!.show()
        }
        share = findViewById(R.id.Share) as Button
        share!!.setOnClickListener {
            shareShortDynamicLink("rotaapp.example", rotaName)
        }


        val cancel = view.findViewById(R.id.cancel) as FrameLayout
        val save_image = view.findViewById(R.id.save_image) as FrameLayout
        val share_image = view.findViewById(R.id.share_image) as FrameLayout
        val export_to_xl = view.findViewById(R.id.export_to_xl) as FrameLayout
        val rota_statistics = view.findViewById(R.id.rota_statistics) as FrameLayout
        val rota_full_edit = view.findViewById(R.id.rota_full_edit) as FrameLayout
        val quick_edit = findViewById(R.id.quick_edit) as Button
        val print_image = view.findViewById(R.id.print_image) as FrameLayout
        val save_as = view.findViewById(R.id.save_as) as FrameLayout
        val reminderRota = view.findViewById(R.id.reminder_rota) as FrameLayout
        val addCalenderWidget = view.findViewById(R.id.addCalenderWidget) as FrameLayout
        val bannerAdView = findViewById(R.id.adView_rota_activity) as AdView
        val btnBack = findViewById(R.id.imgBack) as ImageButton

        // The back arrow stays hidden unless the "isFromHome" extra is present and true.
        btnBack.visibility = View.GONE

        if (intent.hasExtra("isFromHome")) {
            if (intent.getBooleanExtra("isFromHome", false)) {
                btnBack.visibility = View.VISIBLE
            }
        }

        btnBack.setOnClickListener {
            // ClearSingleton drops the loaded rota. The CLEAR_TASK and NEW_TASK flags start
            // RotaActivity as the only activity, so back does not return here.
            Singleton.managerInstance.ClearSingleton()
            val intent = Intent(this, RotaActivity::class.java)
            intent.putExtra("isAds", "1")
            intent.putExtra("isReviewPlugin", isReviewPlugin)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }


        /***************** BANNER ADS *****************/
        AppUtility.showBannerId(bannerAdView, this)

        // A confirmation popup appears first. Events are written only if the user presses OK
        // there.
        addCalenderWidget.setOnClickListener {
            mBottomSheetDialog!!.cancel()
            mBottomSheetDialog!!.dismiss()
            showCalenderEventPopup("This will send all events in this rota to your default calendar app. If required each event will need to be individually deleted from your calendar")

        }



        // Strips ".edit" so the rename screen shows the plain name; for example, "Week.edit"
        // becomes "Week". replace removes every occurrence, not just the suffix.
        save_as.setOnClickListener {
            var rotaName = this@ManualRotaCalenderView.rotaName
            if (rotaName.endsWith(".edit")) {
                rotaName = rotaName.replace(".edit", "")
            }
            Singleton.managerInstance.rotaName = rotaName
            val intent = Intent(this, EnterRotaNameActivity::class.java)
            intent.putExtra("rename", true)
            intent.putExtra("RotaName", rotaName)
            intent.putExtra("rotaId", Singleton.managerInstance.rotaId)
            intent.putExtra("RotaType", Singleton.managerInstance.rotaType)
            startActivity(intent)

            mBottomSheetDialog!!.cancel()
            mBottomSheetDialog!!.dismiss()
        }

        cancel.setOnClickListener {
            mBottomSheetDialog!!.cancel()
            mBottomSheetDialog!!.dismiss()
        }
        // Save image. On Android M and later, a missing storage permission is requested and this
        // tap ends there. Otherwise the ad is shown and adClosed takes the screenshot with type 1.
        save_image.setOnClickListener {
            type = 1
            mBottomSheetDialog!!.cancel()
            mBottomSheetDialog!!.dismiss()

            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            permissionsToRequest = permissionUtils.checkPermissionHas(permissions, this)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (permissionsToRequest.size > 0) {
                    requestPermissions(permissionsToRequest.toTypedArray(), ALL_PERMISSIONS_RESULT)
                } else {
                    interstitialSelectedOption = interstitialAddOption.SAVEIMAGE
                    displayInterstitialAd()
                }
            } else {
                interstitialSelectedOption = interstitialAddOption.SAVEIMAGE
                displayInterstitialAd()
            }
        }


        // Share image follows the same permission and ad path as save. Type 2 makes takeScreenshot
        // hand the saved file to shareScreenshot.
        share_image.setOnClickListener {

            type = 2
            mBottomSheetDialog!!.cancel()
            mBottomSheetDialog!!.dismiss()
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            permissionsToRequest = permissionUtils.checkPermissionHas(permissions, this)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (permissionsToRequest.size > 0) {
                    requestPermissions(permissionsToRequest.toTypedArray(), ALL_PERMISSIONS_RESULT)
                } else {
                    interstitialSelectedOption = interstitialAddOption.SAVEIMAGE
                    displayInterstitialAd()
                }
            } else {
                interstitialSelectedOption = interstitialAddOption.SAVEIMAGE
                displayInterstitialAd()
            }
        }


        // Export needs no storage permission because the spreadsheet is produced by the server
        // from the posted data; the ad is shown right away.
        export_to_xl.setOnClickListener {
            mBottomSheetDialog!!.cancel()
            mBottomSheetDialog!!.dismiss()

            interstitialSelectedOption = interstitialAddOption.EXPORTTOEXCEL
            displayInterstitialAd()

        }
        // Statistics are worked out from the current slot list. CreateRotaStats picks its branch
        // from mySavedRota's shift duration.
        rota_statistics.setOnClickListener {
             CreateRotaStats(rotaType)
        }

        // WorkerPerShift is derived from the shift duration: 24 hours gives 1, 12 gives 2, and any
        // other value, such as 8, gives 3.
        quick_edit.setOnClickListener {
            mBottomSheetDialog!!.cancel()
            mBottomSheetDialog!!.dismiss()
            val RotaName = rotaName
            val intent = Intent(this, ManualRotaQuickEdit::class.java)
            intent.putExtra("edit", true)
            intent.putExtra("isFromHome", true)
            intent.putExtra("RotaName", RotaName)
            intent.putExtra("WorkerPerShift", if (Singleton.managerInstance.getmShiftDuration() == 24) 1 else if (Singleton.managerInstance.getmShiftDuration() == 12) 2 else 3)
            intent.putExtra("RotaId", Singleton.managerInstance.rotaId.toString())
            startActivity(intent)
        }
        rota_full_edit.setOnClickListener {
            val RotaName = rotaName
            val intent = Intent(this, EnterRotaNameActivity::class.java)
            intent.putExtra("IsFullEditRota", true)
            intent.putExtra("RotaName", RotaName)
            intent.putExtra("RotaType", Singleton.managerInstance.rotaType)
            startActivity(intent)
            mBottomSheetDialog!!.cancel()
            mBottomSheetDialog!!.dismiss()
        }
        // Print sets PRINT, but both branches below replace it with SAVEIMAGE before the ad. The
        // print still happens because type 3 makes takeScreenshot pass the bitmap to doPhotoPrint.
        print_image.setOnClickListener {

            mBottomSheetDialog!!.cancel()
            mBottomSheetDialog!!.dismiss()

            type = 3
            interstitialSelectedOption = interstitialAddOption.PRINT

            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            permissionsToRequest = permissionUtils.checkPermissionHas(permissions, this)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (permissionsToRequest.size > 0) {
                    requestPermissions(permissionsToRequest.toTypedArray(), ALL_PERMISSIONS_RESULT)
                } else {
                    interstitialSelectedOption = interstitialAddOption.SAVEIMAGE
                    displayInterstitialAd()
                }
            } else {
                interstitialSelectedOption = interstitialAddOption.SAVEIMAGE
                displayInterstitialAd()
            }
        }
        // Copies every slot, empty ones included, into a ManualAlarmModel on the Singleton list
        // that ReminderActivity is opened for. rotaLogic clears that list on each load. The
        // Boolean array only collects the add results.
        reminderRota.setOnClickListener {
            mBottomSheetDialog!!.cancel()
            mBottomSheetDialog!!.dismiss()
            val array = ArrayList<Boolean>()
            for (rotaUser in mArrayManualRotaUser) {
                val model = ManualAlarmModel()
                model.dateTime = rotaUser.rotaDate
                model.name = rotaUser.rotaUser
                model.setshiftType(rotaUser.shiftType)
                array.add(Singleton.managerInstance.manualAlramModels.add(model))
            }
            val intent = Intent(this, ReminderActivity::class.java)

                intent.putExtra("RotaType", 5)
                startActivity(intent)

        }
        // now lets start using fragment.
        caldroidFragment = CaldroidSampleCustomFragment()

        // Works only while no copy request is running. A deep-link visit checks the user's rota
        // list and may duplicate the rota. Other visits reset the Singleton and return home.
        done_button!!.setOnClickListener {
            if (!isNextClicked) {

                if (isFromDeeplink) {
                    isNextClicked = true
                    getrotasApi()
                } else {
                    Singleton.managerInstance.ClearSingleton()
                    val intent = Intent(this, RotaActivity::class.java)
                    intent.putExtra("isAds", "1")
                    intent.putExtra("isReviewPlugin", isReviewPlugin)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                }
            }
        }

        // execute returns at once. onPostExecute is posted to the main thread, so it runs after
        // onCreate finishes, by which time the arguments or restored state below are already set
        // on the fragment.
        AsyncTaskForRota().execute()

        if (savedInstanceState != null) {

            caldroidFragment?.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE")

        } else {
            // Calendar.MONTH is zero-based, so March reads as 2 and is passed as 3 to the month
            // view. Six-week layout and swiping are turned on.
            val args = Bundle()
            val cal = Calendar.getInstance()
            args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1)
            args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR))
            args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true)
            args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true)
            caldroidFragment?.setArguments(args)

        }

        // Setup listener
        val listener = object : CaldroidListener() {
            override fun onSelectDate(date: Date, view: View) {

            }

            override fun onCreateNoteButtonClicked() {
                super.onCreateNoteButtonClicked()
                val id = UserSession(this@ManualRotaCalenderView).userID
                val intent = Intent(this@ManualRotaCalenderView, NotesPage::class.java)
                intent.putExtra("OwnerID", id)
                intent.putExtra("RotaID", Singleton.managerInstance.rotaId.toString())
                startActivity(intent)
            }


            override fun onChangeMonth(month: Int, year: Int) {
            }

            override fun onLongClickDate(date: Date, view: View) {}

            override fun onCaldroidViewCreated() {}

            override fun onGridItemClickedListner(shiftType: Int, mDateTime: DateTime) {

            }

        }
        caldroidFragment?.setCaldroidListener(listener)
    }

    /**
     * Asks for read and write calendar access together under RECORD_REQUEST_CODE.
     * onRequestPermissionsResult calls createCalenderEvent again if the first result is granted.
     */
    private fun makeRequest() {
        ActivityCompat.requestPermissions(this,
                arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR),
                RECORD_REQUEST_CODE)
    }

    /**
     * Posts the export body built from the data array: rota_id, data, and type "monthly". Both
     * Volley listeners dismiss the progress dialog that ExporttoExcelAsnc.onPreExecute showed.
     */
    private fun ExportToXl() {
        val jsonObject = JSONObject()
        val dataobject = JSONObject()
        try {
            val dataobject2 = JSONObject()
            dataobject2.put("month_rota", data)
            dataobject.put("data", dataobject2)
            jsonObject.put("rota_id", Singleton.managerInstance.rotaId)
            jsonObject.put("data", data)
            jsonObject.put("type", "monthly")

        } catch (e: JSONException) {
            e.printStackTrace()
        }


        // Any response at all counts as success for the toast. The status field is read afterwards
        // and does not change what the user sees.
        val jsonRequest = JsonObjectRequest(Request.Method.POST, Export_To_Xl_ApiUrl, jsonObject,
                Response.Listener<JSONObject> { response ->
                    AppUtility.dismissProgress()
                    Toast.makeText(applicationContext, "Rota to Excel Conversion Successful", Toast.LENGTH_SHORT).show()

                    var status: String
                    try {
                        status = response.getString("status")


                    } catch (e: JSONException) {

                        e.printStackTrace()
                    }
                },
                Response.ErrorListener { error -> AppUtility.dismissProgress(); error.printStackTrace() })
        AppController.managerInstance.addToRequestQueue(jsonRequest)


    }


    /**
     * Writes one device calendar event for each filled slot. Each event starts at
     * CalendarHelper.shiftStart for its date and shift and lasts shiftHours; for a 12-hour rota
     * the end is start plus 43,200,000 ms. The inserts run on AsyncTask's serial background
     * executor.
     */
    private fun createCalenderEvent() {
        //CHECK PERMISSION
        val permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CALENDAR)
        val permissionCheck2 = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_CALENDAR)
        // Calendar access is requested through makeRequest, whose grant re-enters this method;
        // otherwise the insert loop below is queued.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED && permissionCheck2 != PackageManager.PERMISSION_GRANTED) {
            makeRequest()
        } else {
            AsyncTask.execute{
                // distinct drops repeated dates, so each date's slots are visited once even if the
                // date appears twice in the shared list.
                val datesArrayList = ArrayList(workerlistDatesArray.distinct())
                val newWorkerDatesArrayList = ArrayList(datesArrayList)

                // Looked up on the background thread; getCalendarId returns 0 when no calendar row
                // is found.
                var calendarId =getCalendarId(this)
                val shiftHours = mySavedRota.shiftDuration.toInt()
                for(date in newWorkerDatesArrayList)
                {
                    val rotaMyshidtList = mArrayManualRotaUser.filter { it.rotaDate == date }
                    for(shift in rotaMyshidtList)
                    {
                        // An empty name marks an unfilled slot, and no event is created for it.
                        if(shift.rotaUser.length>0) {
                            val calTz = TimeZone.getDefault()
                            var cr = contentResolver;
                            var values =  ContentValues()
                            val start = CalendarHelper.shiftStart(date, shift.shiftType, shiftHours)
                            values.put(CalendarContract.Events.DTSTART, start)
                            values.put(CalendarContract.Events.DTEND, start + shiftHours * DateUtils.HOUR_IN_MILLIS)
                            values.put(CalendarContract.Events.TITLE, "${shift.rotaUser} - ${Singleton.managerInstance.rotaName}")
                            values.put(CalendarContract.Events.CALENDAR_ID, calendarId)
                            values.put(CalendarContract.Events.EVENT_TIMEZONE, calTz.getID());
                            val eventID= cr.insert(CalendarContract.Events.CONTENT_URI, values)?.getLastPathSegment()?.toLong();
                        }
                    }
                }
            }
            runOnUiThread {
                Toast.makeText(this, "Added to calendar", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Returns the _ID of the first visible calendar when the query sorts by _ID ascending, so the
     * lowest visible id wins. A null cursor or an empty result leaves the value at 0.
     */
    private fun getCalendarId(context: Context): Long {
        var calendarId: Long = 0

        // Run query
        var cur: Cursor?
        val cr = context.contentResolver
        val uri = CalendarContract.Calendars.CONTENT_URI
        val selection = "visible = 1 AND isPrimary=1"
        val selectionArgs: Array<String>? = null
        val EVENT_PROJECTION = arrayOf(
                CalendarContract.Calendars._ID, // 0
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME
        )

        cur = cr.query(uri, EVENT_PROJECTION, selection, selectionArgs, CalendarContract.Calendars._ID + " ASC")
        if (cur != null && cur.count >= 0) {
            cur = cr.query(uri, EVENT_PROJECTION, "visible = 1", selectionArgs, CalendarContract.Calendars._ID + " ASC")
        }

        if (cur != null && cur.moveToFirst()) {
            val displayName: String
            val _id: String

            // Columns are looked up by name from the projection rather than by position, so
            // reordering EVENT_PROJECTION would not change which value is read.
            val nameCol = cur.getColumnIndex(EVENT_PROJECTION[1])
            val idCol = cur.getColumnIndex(EVENT_PROJECTION[0])

            displayName = cur.getString(nameCol)
            _id = cur.getString(idCol)
            calendarId = _id.toLong()
            cur.close()
        }

        return calendarId
    }


    /**
     * Builds data as a one-element array holding {month_rota: [...]}, with one entry per rota
     * date: a worker_list ordered by shift type 1, 2, 3 and a date in yyyy-MM-dd. For example,
     * slots [shift 2 Ann, shift 1 Bob] give worker_list [Bob, Ann]. It runs from
     * ExporttoExcelAsnc.doInBackground.
     */
    private fun CreateDataForExport() {
        data = JSONArray()
        val dataobject = JSONObject()
        val workerobject = JSONArray()
        for (date in workerlistDatesArray) {
            val dayObject = JSONObject()
            val workerObject = JSONArray()
            try {
                // Slots are matched by calendar day through AppUtility.isSamedatea on converted
                // Dates, not by DateTime equality as in the other loops.
                val rotaUserList = mArrayManualRotaUser.filter {
                    AppUtility.isSamedatea(
                            CalendarHelper.convertDateTimeToDate(it.rotaDate),
                            CalendarHelper.convertDateTimeToDate(date))
                }
                // Only one to three slots per day are handled. Zero or more than three leave
                // worker_list empty for that date, and a shift type with no matching slot is
                // simply left out.
                when (rotaUserList.size) {
                    1 -> {
                        val worker_name = rotaUserList.get(0).rotaUser
                        val worker = JSONObject()
                        worker.put("worker", worker_name)
                        workerObject.put(worker)
                    }
                    2 -> {
                        val worker_name = rotaUserList.get(0).rotaUser
                        val worker_name1 = rotaUserList.get(1).rotaUser
                        val worker = JSONObject()
                        val worker2 = JSONObject()
                        if (rotaUserList.get(0).shiftType == 1) {
                            worker.put("worker", worker_name)
                            workerObject.put(worker)
                        } else if (rotaUserList.get(1).shiftType == 1) {
                            worker.put("worker", worker_name1)
                            workerObject.put(worker)
                        }
                        if (rotaUserList.get(0).shiftType == 2) {
                            worker2.put("worker", worker_name)
                            workerObject.put(worker2)
                        } else if (rotaUserList.get(1).shiftType == 2) {
                            worker2.put("worker", worker_name1)
                            workerObject.put(worker2)
                        }
                    }

                    3 -> {
                        val worker_name = rotaUserList.get(0).rotaUser
                        val worker_name1 = rotaUserList.get(1).rotaUser
                        val worker_name2 = rotaUserList.get(2).rotaUser
                        val worker = JSONObject()
                        val worker2 = JSONObject()
                        val worker3 = JSONObject()
                        if (rotaUserList.get(0).shiftType == 1) {
                            worker.put("worker", worker_name)
                            workerObject.put(worker)
                        } else if (rotaUserList.get(1).shiftType == 1) {
                            worker.put("worker", worker_name1)
                            workerObject.put(worker)
                        } else if (rotaUserList.get(2).shiftType == 1) {
                            worker.put("worker", worker_name2)
                            workerObject.put(worker)
                        }
                        if (rotaUserList.get(0).shiftType == 2) {
                            worker2.put("worker", worker_name)
                            workerObject.put(worker2)
                        } else if (rotaUserList.get(1).shiftType == 2) {
                            worker2.put("worker", worker_name1)
                            workerObject.put(worker2)
                        } else if (rotaUserList.get(2).shiftType == 2) {
                            worker2.put("worker", worker_name2)
                            workerObject.put(worker2)
                        }
                        if (rotaUserList.get(0).shiftType == 3) {
                            worker3.put("worker", worker_name)
                            workerObject.put(worker3)
                        } else if (rotaUserList.get(1).shiftType == 3) {
                            worker3.put("worker", worker_name1)
                            workerObject.put(worker3)
                        } else if (rotaUserList.get(2).shiftType == 3) {
                            worker3.put("worker", worker_name2)
                            workerObject.put(worker3)
                        }
                    }
                }
                dayObject.put("worker_list", workerObject)
                // The pattern follows the default locale, so the date the server receives looks
                // like 2-digit month and day after a 4-digit year.
                val worker_date = SimpleDateFormat("yyyy-MM-dd").format(CalendarHelper.convertDateTimeToDate(date))
                dayObject.put("date", worker_date)
                workerobject.put(dayObject)
                Log.d("workerobject", workerobject.toString())

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        try {
            dataobject.put("month_rota", workerobject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        data.put(dataobject)
    }

    /**
     * Builds a long dynamic link whose query carries the rota id, shift duration, rota type and
     * the companion wps, adds d=1, and asks Firebase Dynamic Links for a short link. Only a
     * successful result opens a plain-text share chooser. The baseUrl argument becomes the preview
     * title and rotaName the description.
     */
    private fun shareShortDynamicLink(baseUrl: String, rotaName: String) {
        val dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("http://rotaapp.example?id=" + Singleton.managerInstance.rotaId + "&hr=" + mySavedRota.shiftDuration + "&rotaType=" + Singleton.managerInstance.rotaType + "&WorkerPerShift=" + wps))
                .setDomainUriPrefix("https://links.rotaapp.example")
                .setAndroidParameters(DynamicLink.AndroidParameters.Builder().build())
                .setSocialMetaTagParameters(DynamicLink.SocialMetaTagParameters.Builder()
                        .setTitle(baseUrl)
                        .setDescription(rotaName)
                        .setImageUrl(Uri.parse("https://rotaapp.example/wp-content/uploads/2019/01/file1.png"))
                        .build())
                .setIosParameters(DynamicLink.IosParameters.Builder("com.tormelor").build())
                .buildDynamicLink()
        val dynamicLinkUri = dynamicLink.uri
        val longLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLongLink(Uri.parse(dynamicLinkUri.toString() + "&d=1"))
                .buildShortDynamicLink()
                .addOnFailureListener(OnFailureListener { }).addOnCompleteListener(this) { task ->
                    if (task.isSuccessful) {
                        val shortLink = task.result!!.shortLink.toString()
                        val intent1 = Intent(Intent.ACTION_SEND)
                        intent1.type = "text/plain"
                        intent1.putExtra(Intent.EXTRA_SUBJECT, "Rota")
                        intent1.putExtra(Intent.EXTRA_TEXT, shortLink.toString())
                        startActivity(Intent.createChooser(intent1, "choose one"))
                    } else {
                        task.exception
                    }
                }
    }

    /**
     * Clears every tally, sorts each date's slots into lists by weekday (24 hours) or by shift (12
     * or 8 hours), then counts each Singleton worker. Hours are count times 24, 12 or 8. For
     * example, a worker on 3 Mondays of a 24-hour rota gets Monday 3 and 72 hours. Results go to
     * the companion arrays for the statistics screen that is then opened.
     */
    private fun CreateRotaStats(rotaType: Int) {
        mBottomSheetDialog!!.cancel()
        mBottomSheetDialog!!.dismiss()
        Sunday.clear()
        Monday.clear()
        Tuesday.clear()
        Thursday.clear()
        Wednesday.clear()
        Friday.clear()
        Saturday.clear()
        integers.clear()
        statsArray.clear()
        staticsHoursArray.clear()
        manualStaticsHoursArray.clear()
        manualStateArray.clear()
        DayShift.clear()
        NightShift.clear()
        NightS.clear()
        MorningShift.clear()
        EveningShift.clear()
        var shiftType = 0
        if (mySavedRota.shiftDuration.toInt() == 24) {
            shiftType = 1
        } else if (mySavedRota.shiftDuration.toInt() == 12) {
            shiftType = 2
        } else {
            shiftType = 3
        }
        // Slots are picked by exact DateTime equality with the rota date, the same form rotaLogic
        // used to create them.
        for(date in workerlistDatesArray)
        {
            // The weekday is read from the date's UTC milliseconds, placed into a Calendar in the
            // device's default zone.
            val timeZone = TimeZone.getTimeZone("UTC")
            val rotaMyshidtList = mArrayManualRotaUser.filter { it.rotaDate == date }
            // Only lists of one to three slots are tallied; a date with any other count adds
            // nothing.
            when (shiftType)

            {
                1 -> {
                    when(rotaMyshidtList.size){
                        1 -> {
                             val workerName = rotaMyshidtList.get(0).rotaUser
                              val calendar = Calendar.getInstance()
                              calendar.setTimeInMillis(date.getMilliseconds(timeZone))
                              if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                                   Sunday.add(workerName)
                              }
                              if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                                   Monday.add(workerName)
                              }
                              if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
                                   Tuesday.add(workerName)
                              }
                              if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
                                   Wednesday.add(workerName)
                              }
                              if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
                                   Thursday.add(workerName)
                              }
                              if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                                   Friday.add(workerName)
                              }
                              if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                                   Saturday.add(workerName)
                              }
                        }
                        2 -> {
                            val workerName = rotaMyshidtList.get(0).rotaUser
                            val workerName2 = rotaMyshidtList.get(1).rotaUser
                            val calendar = Calendar.getInstance()
                            calendar.setTimeInMillis(date.getMilliseconds(timeZone))
                            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                                Sunday.add(workerName)
                                Sunday.add(workerName2)

                            }
                            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                                Monday.add(workerName)
                                Monday.add(workerName2)
                            }
                            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
                                Tuesday.add(workerName)
                                Tuesday.add(workerName2)

                            }
                            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
                                Wednesday.add(workerName)
                                Wednesday.add(workerName2)
                            }
                            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
                                Thursday.add(workerName)
                                Thursday.add(workerName2)

                            }
                            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                                Friday.add(workerName)
                                Friday.add(workerName2)

                            }
                            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                                Saturday.add(workerName)
                                Saturday.add(workerName2)

                            }
                        }
                        3 -> {
                            val workerName = rotaMyshidtList.get(0).rotaUser
                            val workerName2 = rotaMyshidtList.get(1).rotaUser
                            val workerName3 = rotaMyshidtList.get(2).rotaUser

                            val calendar = Calendar.getInstance()
                            calendar.setTimeInMillis(date.getMilliseconds(timeZone))
                            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                                Sunday.add(workerName)
                                Sunday.add(workerName2)
                                Sunday.add(workerName3)
                            }
                            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                                Monday.add(workerName)
                                Monday.add(workerName2)
                                Monday.add(workerName3)
                            }
                            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
                                Tuesday.add(workerName)
                                Tuesday.add(workerName2)
                                Tuesday.add(workerName3)
                            }
                            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
                                Wednesday.add(workerName)
                                Wednesday.add(workerName2)
                                Wednesday.add(workerName3)
                            }
                            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
                                Thursday.add(workerName)
                                Thursday.add(workerName2)
                                Thursday.add(workerName3)
                            }
                            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                                Friday.add(workerName)
                                Friday.add(workerName2)
                                Friday.add(workerName3)
                            }
                            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                                Saturday.add(workerName)
                                Saturday.add(workerName2)
                                Saturday.add(workerName3)
                            }
                        }
                    }
                }

                2 -> {
                    when (rotaMyshidtList.size) {
                        1 -> {
                            val workerName = rotaMyshidtList.get(0).rotaUser
                            // Two-shift rotas count shift type 1 as a day shift and 2 as a night
                            // shift. Blank slots are added under the empty name, which matches no
                            // worker when counted.
                            if (rotaMyshidtList.get(0).shiftType == 1) {
                                DayShift.add(workerName)
                            }
                            if (rotaMyshidtList.get(0).shiftType == 2) {
                                NightS.add(workerName)
                            }
                        }
                        2 -> {
                            val workerName = rotaMyshidtList.get(0).rotaUser
                            val workerName2 = rotaMyshidtList.get(1).rotaUser
                            if (rotaMyshidtList.get(0).shiftType == 1) {
                                DayShift.add(workerName)
                            }
                            if (rotaMyshidtList.get(0).shiftType == 2) {
                                NightS.add(workerName)
                            }
                            if (rotaMyshidtList.get(1).shiftType == 1) {
                                DayShift.add(workerName2)
                            }
                            if (rotaMyshidtList.get(1).shiftType == 2) {
                                NightS.add(workerName2)
                            }
                        }
                    }
                }
                3 -> {
                    when (rotaMyshidtList.size) {
                        1 -> {
                            val workerName = rotaMyshidtList.get(0).rotaUser
                            if (rotaMyshidtList.get(0).shiftType == 1) {
                                MorningShift.add(workerName)
                            } else if (rotaMyshidtList.get(0).shiftType == 2) {
                                EveningShift.add(workerName)
                            } else if (rotaMyshidtList.get(0).shiftType == 3) {
                                NightShift.add((workerName))
                            }
                        }
                        2 -> {
                            val workerName = rotaMyshidtList.get(0).rotaUser
                            val workerName2 = rotaMyshidtList.get(1).rotaUser
                            if (rotaMyshidtList.get(0).shiftType == 1) {
                                MorningShift.add(workerName)
                            } else if (rotaMyshidtList.get(0).shiftType == 2) {
                                EveningShift.add(workerName)
                            } else if (rotaMyshidtList.get(0).shiftType == 3) {
                                NightShift.add((workerName))
                            }

                            if (rotaMyshidtList.get(1).shiftType == 1) {
                                MorningShift.add(workerName2)
                            } else if (rotaMyshidtList.get(1).shiftType == 2) {
                                EveningShift.add(workerName2)
                            } else if (rotaMyshidtList.get(0).shiftType == 3) {
                                NightShift.add((workerName2))
                            }

                        }
                        3 -> {
                            val workerName = rotaMyshidtList.get(0).rotaUser
                            val workerName2 = rotaMyshidtList.get(1).rotaUser
                            val workerName3 = rotaMyshidtList.get(2).rotaUser
                            if (rotaMyshidtList.get(0).shiftType == 1) {
                                MorningShift.add(workerName)
                            } else if (rotaMyshidtList.get(0).shiftType == 2) {
                                EveningShift.add(workerName)
                            } else if (rotaMyshidtList.get(0).shiftType == 3) {
                                NightShift.add((workerName))
                            }

                            if (rotaMyshidtList.get(1).shiftType == 1) {
                                MorningShift.add(workerName2)
                            } else if (rotaMyshidtList.get(1).shiftType == 2) {
                                EveningShift.add(workerName2)
                            } else if (rotaMyshidtList.get(1).shiftType == 3) {
                                NightShift.add((workerName2))
                            }

                            if (rotaMyshidtList.get(2).shiftType == 1) {
                                MorningShift.add(workerName3)
                            } else if (rotaMyshidtList.get(2).shiftType == 2) {
                                EveningShift.add(workerName3)
                            } else if (rotaMyshidtList.get(2).shiftType == 3) {
                                NightShift.add((workerName3))
                            }

                        }
                    }
                }
            }
        }



        // Each Singleton worker gets two models: assignment counts and hours. Both are kept in the
        // companion arrays so the statistics activity opened below can read them without extras.
        when (shiftType) {

            1 -> {

            for (i in 0 until Singleton.managerInstance.workerList.size) {
                val Mondayfreq = Collections.frequency(Monday, Singleton.managerInstance.workerList[i])
                val Tuesdayfreq = Collections.frequency(Tuesday, Singleton.managerInstance.workerList[i])
                val wednesdayfreq = Collections.frequency(Wednesday, Singleton.managerInstance.workerList[i])
                val Thursdayfreq = Collections.frequency(Thursday, Singleton.managerInstance.workerList[i])
                val Fridayfreq = Collections.frequency(Friday, Singleton.managerInstance.workerList[i])
                val Saturdayfreq = Collections.frequency(Saturday, Singleton.managerInstance.workerList[i])
                val Sundayfreq = Collections.frequency(Sunday, Singleton.managerInstance.workerList[i])

                val statsModel = StatsModel(Singleton.managerInstance.workerList[i],
                        Mondayfreq.toString(),
                        Tuesdayfreq.toString(),
                        wednesdayfreq.toString(),
                        Thursdayfreq.toString(),
                        Fridayfreq.toString(),
                        Saturdayfreq.toString(),
                        Sundayfreq.toString(),
                        (Sundayfreq + Mondayfreq + Tuesdayfreq + wednesdayfreq + Thursdayfreq + Fridayfreq + Saturdayfreq).toString())
                statsArray.add(statsModel)


                val staticsHoursModel = StatsModel(Singleton.managerInstance.workerList[i],
                        (Mondayfreq * 24).toString(),
                        (Tuesdayfreq * 24).toString(),
                        (wednesdayfreq * 24).toString(),
                        (Thursdayfreq * 24).toString(),
                        (Fridayfreq * 24).toString(),
                        (Saturdayfreq * 24).toString(),
                        (Sundayfreq * 24).toString(),
                        ((Sundayfreq + Mondayfreq + Tuesdayfreq + wednesdayfreq + Thursdayfreq + Fridayfreq + Saturdayfreq) * 24).toString())
                staticsHoursArray.add(staticsHoursModel)
            }

            val intent = Intent(this, ActivityStatistics::class.java)
            intent.putExtra("RotaName", rotaName)
            intent.putExtra("statisticsPage", stasticsPage)
            startActivity(intent)
        }
            2 -> {

                for (i in 0 until Singleton.managerInstance.workerList.size) {
                val dayfreq = Collections.frequency(DayShift, Singleton.managerInstance.workerList[i])
                val nightfreq = Collections.frequency(NightS, Singleton.managerInstance.workerList[i])


                // The third field is a single space for two-shift rotas, which have no third shift
                // column. Hours are counts times 12; 5 day and 2 night shifts give 60, 24 and 84.
                val statsModel = ManualStateModel(Singleton.managerInstance.workerList[i],
                        dayfreq.toString(),
                        nightfreq.toString(),
                        " ",
                        (dayfreq + nightfreq).toString())

                val staticsHoursModel = ManualStateModel(Singleton.managerInstance.workerList[i],
                        (dayfreq * 12).toString(),
                        (nightfreq * 12).toString(),
                        " ",
                        ((dayfreq*12) + (nightfreq*12)).toString())

                manualStateArray.add(statsModel)
                manualStaticsHoursArray.add(staticsHoursModel)
            }
                val intent = Intent(this, ManualRotaStatisticsActivity::class.java)
                intent.putExtra("RotaName", rotaName)
                intent.putExtra("statisticsPage", stasticsPage)
                // The page type tells the statistics screen the layout: 2 for day/night rotas
                // here, 1 for three-shift rotas below.
                intent.putExtra("stasticsPageType", 2)
                startActivity(intent)
        }
            3 -> {

                for (i in 0 until Singleton.managerInstance.workerList.size) {
                val morningFreq = Collections.frequency(MorningShift, Singleton.managerInstance.workerList[i])
                val eveningFreq = Collections.frequency(EveningShift, Singleton.managerInstance.workerList[i])
                val nightfreq = Collections.frequency(NightShift, Singleton.managerInstance.workerList[i])


                val statsModel = ManualStateModel(Singleton.managerInstance.workerList[i],
                        morningFreq.toString(),
                        eveningFreq.toString(),
                        nightfreq.toString(),
                        (morningFreq + eveningFreq + nightfreq).toString())

                // Three-shift hours use 8 per shift: 4 mornings, 3 evenings and 1 night give 32,
                // 24, 8 and 64 in total.
                val staticsHoursModel = ManualStateModel(Singleton.managerInstance.workerList[i],
                        (morningFreq * 8).toString(),
                        (eveningFreq * 8).toString(),
                        (nightfreq * 8).toString(),
                        ((morningFreq * 8) + (eveningFreq * 8) + (nightfreq * 8)).toString())

                manualStateArray.add(statsModel)
                manualStaticsHoursArray.add(staticsHoursModel)
            }
                val intent = Intent(this, ManualRotaStatisticsActivity::class.java)
                intent.putExtra("RotaName", rotaName)
                intent.putExtra("statisticsPage", stasticsPage)
                intent.putExtra("stasticsPageType", 1)
                startActivity(intent)
        }
        }

    }


    /**
     * doInBackground only queues the Volley request and returns at once, so onPostExecute
     * dismisses the dialog and attaches the calendar fragment before the rota reply arrives. The
     * reply goes to AsyncTaskRotaResponseListener.
     */
    inner class AsyncTaskForRota : AsyncTask<String, String, String>() {
        lateinit var progressDialog: ProgressDialog
        val calendarView: ManualRotaCalenderView? = this@ManualRotaCalenderView

        override fun onPreExecute() {
            super.onPreExecute()
            progressDialog = ProgressDialog(this@ManualRotaCalenderView)
            progressDialog.show()

        }

        override fun doInBackground(vararg p0: String?): String {

            val params = java.util.HashMap<String, String>()

            val rotaId: String
            // The "RotaId" extra wins; without it the id already in the Singleton is used.
            if (intent.hasExtra("RotaId")) {
                rotaId = intent.getStringExtra("RotaId") as String
            } else {
                rotaId = Singleton.managerInstance.rotaId.toString()
            }
            params["rota_id"] = rotaId
            val `object` = JSONObject(params as Map<*, *>)
            val jsonRequest = JsonObjectRequest(Request.Method.POST, Full_month_api, `object`,
                    AsyncTaskRotaResponseListener(this),
                    Response.ErrorListener { error -> error.printStackTrace() })
            AppController.managerInstance.addToRequestQueue(jsonRequest)
            return ""
        }

        public override fun onPostExecute(result: String) {
            super.onPostExecute("")

            progressDialog.dismiss()
            val args = Bundle()
            val cal = Calendar.getInstance()
            args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1)
            args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR))
            args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true)
            args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true)
            // Puts the calendar fragment into the calendar1 container; from then on it shows the
            // dates that rotaLogic selects.
            val t = supportFragmentManager.beginTransaction()
            t.replace(R.id.calendar1, caldroidFragment!!)
            t.commit()
        }

    }


    /**
     * Rebuilds all rota state from one detail object. It clears the shared lists, reads the header
     * into mySavedRota and the Singleton, parses the workers with their must ranges and the notes,
     * lists the rota dates, expands the must ranges to days, then builds exactly one slot per
     * shift per date. Finally it selects the dates in the calendar and may open the statistics.
     */
    fun rotaLogic(rotaResponseModel: JSONObject) {
        mArrayManualRotaUser.clear()
        workerlistDatesArray.clear()
        Singleton.managerInstance.manualAlramModels.clear()
        Singleton.managerInstance.workerIdList.clear()
        Singleton.managerInstance.jsonWorkerAutoMustModel.clear()


        mySavedRota.startTime = rotaResponseModel.optString("start_date")
        val rotaStartDate =  DateTimeUtils.formatDate(mySavedRota.startTime)
        mySavedRota.endTime = rotaResponseModel.optString("end_date")
        val rotaEndDate = DateTimeUtils.formatDate(mySavedRota.endTime)


        // The date loop below runs from 0 to diff inclusive, so a diff of 6 produces seven
        // candidate days.
        val diff = AppUtility.getNoOfDays(rotaEndDate!!,rotaStartDate!!)
        mySavedRota.noOfWorkers = rotaResponseModel.optInt("no_of_workers").toString()
        mySavedRota.shiftDuration = rotaResponseModel.optInt("shifts").toString()
        mySavedRota.wps = rotaResponseModel.optInt("wps").toString()
        mySavedRota.rotaId = rotaResponseModel.getString("rota_id")
        mySavedRota.rotaName = rotaResponseModel.getString("rota_name")
        Rota_name!!.text = mySavedRota.rotaName
        Singleton.managerInstance.rotaName = mySavedRota.rotaName
        rotaName = mySavedRota.rotaName!!
        mySavedRota.workerType = rotaResponseModel.optInt("type").toString()


        Singleton.managerInstance.setmRotaStartDate(rotaStartDate.getTime())
        Singleton.managerInstance.mRotaStartTime = rotaResponseModel.optString("start_time")
        Singleton.managerInstance.setmRotaEndDate(rotaEndDate.getTime())
        Singleton.managerInstance.setmNumberOfWorkerPerShift(mySavedRota.wps!!.toInt())
        Singleton.managerInstance.rotaId = mySavedRota.rotaId!!.toInt()
        Singleton.managerInstance.setmShiftDuration(rotaResponseModel.optInt("shifts"))


        var manualworkerArray: MutableList<ManualWorkerModel> = mutableListOf()
        val workerArray = rotaResponseModel.optJSONArray("workers")
        for (i in 0 until workerArray.length()) {
            val workerListObject = workerArray.getJSONObject(i)
            val workerModel = ManualWorkerModel()
            workerModel.workerId = workerListObject.optInt("worker_id").toString()
            workerModel.workercolor = workerListObject.optString("color_code")
            // Worker names are appended to the Singleton list, which CreateRotaStats uses to
            // decide which names get a statistics row.
            Singleton.managerInstance.workerList.add(workerListObject.optString("worker_name"))
            workerModel.workerName = workerListObject.optString("worker_name")
            var arrayList: MutableList<ManualMustDate> = mutableListOf()
            if (workerListObject.has("must_dates")) {
                val mustArray = workerListObject.optJSONArray("must_dates")
                if (mustArray != null) {
                    for (j in 0 until mustArray.length()) {
                        val mashModel = ManualMustDate()
                        val mustObj = mustArray.getJSONObject(j)
                        mashModel.fromDate = mustObj.optString("from_date")
                        mashModel.toDate = mustObj.optString("to_date")
                        mashModel.day_shift = mustObj.optString("day_shift")
                        arrayList.add(mashModel)
                    }
                }
            }

            for(model in arrayList)
            {
                // org.json's optString returns the text "null" for a JSON null, so that value is
                // mapped to shift 0 instead of being parsed.
                var jsonWorkerAutoMustModel = JsonMustAutoRotaModel(workerModel.workerName, DateTimeUtils.formatDate(model.fromDate), DateTimeUtils.formatDate(model.toDate), if(model.day_shift != "null") model.day_shift.toInt() else 0, workerModel.workercolor)
                val jsonWorkerAutoMustModel2 = Singleton.managerInstance.jsonWorkerAutoMustModel.add(jsonWorkerAutoMustModel)

            }

            // The worker's numeric id and name are paired for the Singleton id list.
            val randomWorkerId = RandomWorkerID(workerModel.workerId.toInt(), workerModel.workerName)
            Singleton.managerInstance.workerIdList.add(randomWorkerId)
            workerModel.arrayMustDate.addAll(arrayList)
            manualworkerArray.add(workerModel)

        }
        mySavedRota.manualworkerArray.clear()
        mySavedRota.manualworkerArray.addAll(manualworkerArray)

        val notesArray = rotaResponseModel.optJSONArray("rota_notes")
        var notesModel = ArrayList<NotesModel>()
        if (notesArray != null) {
            for (j in 0 until notesArray.length()) {
                val notesObject = notesArray.getJSONObject(j)
                val noteModel = NotesModel()
                noteModel.setNoteID(notesObject.optInt("note_id").toString())
                noteModel.setNoteText(StringEscapeUtils.unescapeJava(notesObject.optString("note_text")))
                noteModel.setOwnerId(notesObject.optString("owner_id"))
                notesModel.add(noteModel)
            }

        }


        Singleton.managerInstance.notesArrayList = notesModel




        Singleton.managerInstance.rotaType = mySavedRota.workerType!!.toInt()


        // Worker type 1 drops Saturdays and Sundays; a Monday-to-Sunday range gives five dates. A
        // negative diff adds no dates.
        if (diff >= 0) {
            for (i in 0..diff) {

                val selectedDate = Calendar.getInstance()
                selectedDate.setTime(rotaStartDate)
                selectedDate.add(Calendar.DATE, i)



                val day=selectedDate.get(Calendar.DAY_OF_WEEK)
                val date = CalendarHelper.convertDateToDateTime(selectedDate.getTime())
                // worker type 1 skips weekends
                if(mySavedRota.workerType!!.toInt()==1)
                {
                    if (!(day == Calendar.SUNDAY || day == Calendar.SATURDAY)) {
                        workerlistDatesArray.add(date)
                    }
                }
                else{
                    workerlistDatesArray.add(date)
                }



            }
        }


        var shiftType = 0;

        for (i in 0 until mySavedRota.manualworkerArray.size) {

            val workerName = mySavedRota.manualworkerArray.get(i).workerName
            val workertypearray = mySavedRota.manualworkerArray.get(i).arrayMustDate
            if (workertypearray.size > 0) {
                for (j in 0 until workertypearray.size) {
                    val date = workertypearray.get(j)
                    // A zero-day range adds one entry. A positive range adds one entry per day
                    // inclusive; from the 3rd to the 5th gives days = 2 and three entries. A
                    // negative range adds nothing.
                    val days = AppUtility.getNoOfDays(DateTimeUtils.formatDate(date.toDate), DateTimeUtils.formatDate(date.fromDate))
                    if (days == 0) {
                        val dateTime = CalendarHelper.convertDateToDateTime(DateTimeUtils.formatDate(date.fromDate))
                        val rotamustmodel = RotaManualMust()
                        rotamustmodel.date = dateTime
                        rotamustmodel.nameOfWorker = workerName
                        rotamustmodel.shiftType = if(date.day_shift != "null") date.day_shift.toInt() else 0
                        arrayMustDateModel.add(rotamustmodel)

                    } else if (days >= 0) {
                        for (k in 0..days) {
                            val selectedDate = Calendar.getInstance()

                            selectedDate.setTime(DateTimeUtils.formatDate(date.fromDate))
                            selectedDate.add(Calendar.DATE, k)

                            val rotamustmodel = RotaManualMust()
                            val dateTime = CalendarHelper.convertDateToDateTime(selectedDate.getTime())
                            rotamustmodel.date = dateTime
                            rotamustmodel.nameOfWorker = workerName
                            rotamustmodel.shiftType = if(date.day_shift != "null") date.day_shift.toInt() else 0
                            arrayMustDateModel.add(rotamustmodel)

                        }
                    }
                }
            }
        }

        if (mySavedRota.shiftDuration.toInt() == 24) {
            shiftType = 1
        } else if (mySavedRota.shiftDuration.toInt() == 12) {
            shiftType = 2
        } else {
            shiftType = 3
        }


        // For each date and each shift index j, a must entry fills slot j if one exists for that
        // date. Otherwise a blank slot is added. So every date ends with shiftType slots, appended
        // in date order.
        for (i in 0 until workerlistDatesArray.size) {


            for (j in 0 until shiftType) {
                      // find rota date must date list
                var filterlist = mArrayManualRotaUser

                // Must entries for this date, in the order they were expanded. Slot j takes the
                // j-th of them.
                var dateMustList = arrayMustDateModel.filter { it.date== workerlistDatesArray.get(i) }

                var noneflag = false

                if (dateMustList.isNotEmpty()) {
                             noneflag = true
                    if (dateMustList.size > j) {
                            val ary = WorkerModel()
                            ary.workerName = dateMustList.get(j).nameOfWorker

                            // The must entry's worker name must match a parsed worker; otherwise
                            // indexOfFirst gives -1 and get(-1) throws.
                            var pos = mySavedRota.manualworkerArray.indexOfFirst { it.workerName == ary.workerName }

                            val rotaFile = ManualRotaFile()

                            rotaFile.rotaUser = mySavedRota.manualworkerArray.get(pos).workerName
                            rotaFile.rotaColor = mySavedRota.manualworkerArray.get(pos).workercolor

                                rotaFile.shiftType = dateMustList.get(j).shiftType

                            rotaFile.rotaDate = workerlistDatesArray.get(i)
                            val modelAlram = AlramModel()
                            modelAlram.dateTime = rotaFile.rotaDate
                            modelAlram.name = rotaFile.rotaUser

                            mArrayManualRotaUser.add(rotaFile)
                    } else {
                            // free slot on a must date: take the shift not yet used that day
                            val rotaFile = ManualRotaFile()
                            rotaFile.rotaUser = ""
                            rotaFile.rotaColor = "FFFFFF"
                            // With two shifts, the blank slot takes the shift the must slot just
                            // added did not use: after shift 1 it takes 2, after 2 it takes 1, and
                            // after any other value it takes j + 1.
                            if (shiftType == 2) {
                                val lastShift = mArrayManualRotaUser.get(mArrayManualRotaUser.size - 1).shiftType
                                rotaFile.shiftType = if (lastShift == 1) 2 else if (lastShift == 2) 1 else j + 1
                            } else if (shiftType == 3) {
                                // For three shifts at j == 1, a previous slot with shift 1 or 2
                                // gives 3, a previous 3 gives 2, and any other value gives 2. At j
                                // == 2, the two previous slots decide: {1,2} gives 3, {1,3} gives
                                // 2, {2,3} gives 1, and anything else gives 3.
                                if (j == 1) {
                                    val lastShift = mArrayManualRotaUser.get(mArrayManualRotaUser.size - 1).shiftType
                                    rotaFile.shiftType = if (lastShift == 1 || lastShift == 2) 3
                                    else if (lastShift == 1 || lastShift == 3) 2
                                    else if (lastShift == 3 || lastShift == 2) 1
                                    else j + 1
                                } else if (j == 2) {
                                    val lastShift = mArrayManualRotaUser.get(mArrayManualRotaUser.size - 1).shiftType
                                    val previousShift = mArrayManualRotaUser.get(mArrayManualRotaUser.size - 2).shiftType
                                    rotaFile.shiftType = if ((lastShift == 1 && previousShift == 2) || (lastShift == 2 && previousShift == 1)) 3
                                    else if ((lastShift == 1 && previousShift == 3) || (lastShift == 3 && previousShift == 1)) 2
                                    else if ((lastShift == 2 && previousShift == 3) || (lastShift == 3 && previousShift == 2)) 1
                                    else j + 1
                                }
                            }
                            rotaFile.rotaDate = workerlistDatesArray.get(i)
                            val modelAlram = AlramModel()
                            modelAlram.dateTime = rotaFile.rotaDate
                            modelAlram.name = rotaFile.rotaUser

                            mArrayManualRotaUser.add(rotaFile)
                    }


                }
                // A date with no must entries gets blank slots numbered in order: with three
                // shifts, types 1, 2 and 3.
                if (!noneflag) {
                    val rotaFile = ManualRotaFile()
                    rotaFile.rotaColor = "FFFFFF"
                    rotaFile.rotaDate = workerlistDatesArray.get(i)
                    rotaFile.rotaUser = ""
                    rotaFile.shiftType = j + 1
                    mArrayManualRotaUser.add(rotaFile)

                }
            }
        }

        // The Singleton rebuilds its away and must models from the data just loaded.
        Singleton.managerInstance.setAwayModels()
        Singleton.managerInstance.setMustModels()

        val datesSelectSet = ArrayList<DateTime>()
        for(date in workerlistDatesArray) {
            datesSelectSet.add(date)
        }
        // From here on wps is the shift count per day, not the passed extra; a 12-hour rota gives
        // 2, which is what the shared link carries.
        wps = shiftType
        // The calendar highlights every rota date, so on worker type 1 rotas weekends stay
        // unselected.
        caldroidFragment!!.setSelectedDates(datesSelectSet)
        // Opens the statistics only after all slots exist, since CreateRotaStats reads them.
        if (isStatics) {
            CreateRotaStats(1)

        }


    }

    /**
     * Saves the calendar's month state under the same key onCreate restores from.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (caldroidFragment != null) {
            caldroidFragment?.saveStatesToKey(outState, "CALDROID_SAVED_STATE")
        }
    }


    /**
     * The single OK button both closes the dialog and resets the Singleton, returning to
     * RotaActivity as a fresh task.
     */
    fun onAlert(messageString: String) {

        val builder = AlertDialog.Builder(this)

        builder.setTitle("Error")

        builder.setMessage(messageString)

        builder.setPositiveButton("Okay", { arg0, arg1 ->
            arg0.dismiss()
            Singleton.managerInstance.ClearSingleton()
            val intent = Intent(this, RotaActivity::class.java)
            intent.putExtra("isAds", "1")
            intent.putExtra("isReviewPlugin", isReviewPlugin)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        })

        builder.show()

    }

    /**
     * The dialog cannot be dismissed by tapping outside it, so the user must choose OK, which
     * writes the events, or CANCEL.
     */
    private fun showCalenderEventPopup(message: String) {
        val builder = AlertDialog.Builder(this)

        builder.setCancelable(false)
        builder.setTitle("Simple Rota Maker")
        builder.setMessage(message)
        builder.setIcon(android.R.drawable.ic_dialog_info)
        builder.setPositiveButton("OK") { dialog, whichButton ->
            dialog.dismiss()
            createCalenderEvent()
        }
        builder.setNegativeButton("CANCEL") { dialog, whichButton ->
            dialog.dismiss()
        }
        val alertDialog = builder.create()
        alertDialog.show()
    }

    /**
     * Runs the export in three steps: show a progress dialog, build the data array off the main
     * thread, then queue the POST. The progress dialog is dismissed by that request's listeners.
     */
    inner class ExporttoExcelAsnc : AsyncTask<Void, Void, Void>() {


        override fun onPreExecute() {
            super.onPreExecute()
            AppUtility.showProgress(this@ManualRotaCalenderView)
        }

        override fun doInBackground(vararg p0: Void?): Void? {
            CreateDataForExport()
            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            ExportToXl()
        }
    }


    /**
     * Saves the bitmap first in every case. get() waits for SaveImage to finish, so the returned
     * path is ready before sharing. A null bitmap only shows the failure toast.
     */
    private fun takeScreenshot(screenshotType: ScreenshotType, stype: Int) {
        var b: Bitmap? = null
        when (screenshotType) {
            ScreenshotType.FULL -> b = ScreenshotUtils.getScreenShot(rootContent)
            ScreenshotType.CUSTOM -> {
                fullPageScreenshot!!.visibility = View.INVISIBLE
                hiddenText!!.visibility = View.VISIBLE

                b = ScreenshotUtils.getScreenShot(rootContent)

                fullPageScreenshot!!.visibility = View.VISIBLE
                hiddenText!!.visibility = View.INVISIBLE
            }
            else -> {
            }
        }
        if (b != null) {
            type = stype

            val img = SaveImage(this@ManualRotaCalenderView, b).execute().get()
            if (stype == 2) {
                shareScreenshot(img)

            }
            if (stype == 3) {
                doPhotoPrint(b)

            }

        } else {
            Toast.makeText(this, R.string.screenshot_take_failed, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Writes the bitmap into folderSD as a JPEG at quality 100 and returns a file path. It returns
     * an empty string if the folder cannot be created or the file cannot be opened.
     */
    inner class SaveImage(var ctx: Context, var bmp: Bitmap) : AsyncTask<Void, String, String>() {
        private var pictureFile: File? = null

        /** Create a File for saving an image  */
        private fun getOutputMediaFile(): File? {
            val mediaStorageDir = File(folderSD)

            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    return null
                }
            }
            // Create a media file name
            val mediaFile: File
            // The name has minute precision; a capture at 14:05 ends in _1405.jpg, so two saves in
            // the same minute use the same name.
            val mImageName = "MI_" + SimpleDateFormat("ddMMyyyy_HHmm").format(Date()) + ".jpg"
            mediaFile = File(mediaStorageDir.path + File.separator + mImageName)
            return mediaFile
        }

        override fun doInBackground(vararg p0: Void?): String {
            pictureFile = getOutputMediaFile()
            if (pictureFile == null) {
                return ""
            }
            try {
                val fos = FileOutputStream(pictureFile)

                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.close()
            } catch (e: FileNotFoundException) {
                return ""
            } catch (e: IOException) {
            }

            val mediaFile = getOutputMediaFile()
            return mediaFile!!.getAbsolutePath()
        }

        public override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            try {
                // The toast only appears for a plain save; share and print show their own system
                // UI instead.
                if (type == 1)
                    Toast.makeText(this.ctx, "Image saved", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                try {
                    MediaScannerConnection.scanFile(ctx, arrayOf(pictureFile!!.toString()), null,
                            MediaScannerConnection.OnScanCompletedListener { path, uri -> })

                } catch (fe: Exception) {

                }
            }
        }


    }

    /**
     * SCALE_MODE_FIT keeps the whole rota on the page. The print job name is "Rota" followed
     * directly by the displayed rota name.
     */
    private fun doPhotoPrint(bitmap: Bitmap) {
        var photoPrinter = PrintHelper(this@ManualRotaCalenderView)
        photoPrinter.scaleMode = PrintHelper.SCALE_MODE_FIT
        photoPrinter.printBitmap("Rota" + Rota_name!!.text, bitmap) // bitmap to print
    }

    /**
     * The FileProvider authority is the package name plus ".fileprovider" and has to match the
     * provider declared for this app. The read-grant flag lets the receiving app open the file.
     */
    private fun shareScreenshot(filePath: String) {
        val f = File(filePath)
        val bmpUri = FileProvider.getUriForFile(this, "$packageName.fileprovider", f)
        val share = Intent()
        share.action = Intent.ACTION_SEND
        share.type = "image/*"
        share.putExtra(Intent.EXTRA_SUBJECT, "")
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharing_text))
        share.putExtra(Intent.EXTRA_STREAM, bmpUri)
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(share, getString(R.string.share_title)))
    }

    private fun showScreenShotImage(b: Bitmap) {

        imageView!!.setImageBitmap(b)
    }

    /**
     * Back only leaves when "isFromHome" was passed as true, and then it also sets the Singleton
     * ad flag. Otherwise the press is consumed and the screen stays open.
     */
    override fun onBackPressed() {
        if (intent.hasExtra("isFromHome")) {
            if (intent.getBooleanExtra("isFromHome", false)) {
                Singleton.managerInstance.isShowISAdd = true
                finish()
            }
        }

    }

    /**
     * Shows a rewarded ad through AppUtility. The closed callback is the only path to adClosed, so
     * every ad-gated action waits for it.
     */
    private fun displayInterstitialAd() {
        AppUtility.displayRewardedAdd2(this@ManualRotaCalenderView, object : AppUtility.OnAdsCloseListener {
            override fun onClosed() {
                adClosed()
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            ALL_PERMISSIONS_RESULT -> {
                // Every permission asked for is rechecked, and any still missing is added to
                // permissionsRejected.
                for (perms in permissionsToRequest) {
                    if (!permissionUtils.hasPermission(perms)) {
                        permissionsRejected.add(perms)
                    }
                }

                if (permissionsRejected.size > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // If Android says a rationale is due, an explanation dialog re-requests
                        // the rejected permissions with the same code, which sends the result back
                        // through this method.
                        if (shouldShowRequestPermissionRationale(permissionsRejected.get(0))) {
                            permissionUtils.showMessageOKCancel(
                                    "These permissions are mandatory for the application. Please allow access.",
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

            RECORD_REQUEST_CODE -> {
                // Only the first result is checked, which is READ_CALENDAR in the order
                // makeRequest uses.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createCalenderEvent()
                } else {
                    Toast.makeText(this, "Permission has been denied by user", Toast.LENGTH_SHORT).show()
                }
            }

        }

    }

    /**
     * Loads the current user's rotas. If any has this rota's name, or that name plus ".share" (for
     * "Week", either "Week" or "Week.share"), the rota counts as already owned and the user goes
     * home. Otherwise saveAs copies it. A status other than "1" also leads to saveAs.
     */
    fun getrotasApi() {
        AppUtility.showProgress(this)
        val params = java.util.HashMap<String, String>()
        params["user_id"] = UserSession(this).getUserDetails().get("id").toString()

        val `object` = JSONObject(params as Map<*, *>)
        val jsonRequest = JsonObjectRequest(Request.Method.POST, get_rotas_api, `object`,
                Response.Listener<JSONObject> { response ->
                    var con = 0
                    var status: String
                    status = response.getString("status")

                    if(status=="1")
                    {
                        val rotaList = response.getJSONArray("rotas")

                        for (i in 0 until rotaList.length()) {
                            val rota = rotaList.getJSONObject(i)
                            if(rotaName == rota.optString("rota_name") || rota.optString("rota_name") == "${rotaName}.share" )
                            {
                                con =1
                            }
                        }
                    }
                    if (con == 1) {
                        Singleton.managerInstance.ClearSingleton()
                        AppUtility.dismissProgress()
                        val intent = Intent(this, RotaActivity::class.java)
                        intent.putExtra("isAds", "1")
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)

                    } else {
                        saveAs()
                    }
                },
                Response.ErrorListener { error ->
                    isNextClicked = false
                    AppUtility.dismissProgress()
                    Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show()
                })

        // DefaultRetryPolicy arguments are the initial timeout in ms (0 here), the maximum retries
        // (1) and the backoff multiplier (1).
        val socketTimeout = 0
        val policy = DefaultRetryPolicy(socketTimeout, 1, 1f)
        jsonRequest.setRetryPolicy(policy)
        AppController.managerInstance.addToRequestQueue(jsonRequest)
    }


    /**
     * Asks the server to duplicate the current rota for the logged-in user. Success resets the
     * Singleton and goes home. An error only dismisses the progress dialog and closes this screen.
     */
    private fun saveAs() {
        val user = UserSession(this@ManualRotaCalenderView).getUserDetails()

        val `object` = JSONObject()
        `object`.put("rota_id", Singleton.managerInstance.rotaId)
        `object`.put("new_user_id", user.get("id"))

        val jsonRequest =
                JsonObjectRequest(Request.Method.POST, "https://203.0.113.10/web_service_live//Rota_Insert_Duplicate", `object`,
                        Response.Listener<JSONObject> { response ->

                            isNextClicked = false
                            Singleton.managerInstance.ClearSingleton()

                            AppUtility.dismissProgress()
                            val intent = Intent(this@ManualRotaCalenderView, RotaActivity::class.java)
                            intent.putExtra("isAds", "1")
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            startActivity(intent)
                        },
                        Response.ErrorListener { error ->
                            AppUtility.dismissProgress()
                            finish()

                        })

        AppController.instance!!.addToRequestQueue(jsonRequest)

    }



    /**
     * These fields are static, so they outlive this activity and are shared by every instance.
     * rotaLogic replaces the slot and date lists, and CreateRotaStats replaces the statistics
     * arrays.
     */
    companion object {
        var rotaType: Int = 0
        /**
         * The slots built by rotaLogic: each date has shiftType entries in date order, and an
         * empty rotaUser marks an unfilled slot.
         */
        var mArrayManualRotaUser: ArrayList<ManualRotaFile> = ArrayList()
        var wps: Int = 0
        var statsArray: ArrayList<StatsModel> = ArrayList()
        var staticsHoursArray: ArrayList<StatsModel> = ArrayList()
        var manualStateArray: ArrayList<ManualStateModel> = ArrayList()
        var manualStaticsHoursArray: ArrayList<ManualStateModel> = ArrayList()
        /**
         * Rota dates from start to end inclusive, with weekends left out for worker type 1. The
         * export, calendar events and statistics all loop over this list.
         */
        var workerlistDatesArray = ArrayList<DateTime>()
    }



}
