/*
 * Shows one saved rota on a month calendar and offers actions on it: sharing a link, saving,
 * sharing or printing a screenshot, exporting to a spreadsheet service, statistics, reminders,
 * editing, and writing its shifts into the device calendar. onCreate binds the views and a
 * bottom-sheet menu, then starts AsyncTaskForRota, which posts the rota id and passes the returned
 * "rotas" object to rotaLogic on the main thread. rotaLogic refills the companion-object lists and
 * the Singleton manager with the rota's dates, workers, must dates and one ManualRotaFile per
 * shift slot per date. Every later action (CreateRotaStats, CreateDataForExport,
 * createCalenderEvent, the reminder item) reads those lists, so they reflect the rota only once
 * the response has arrived. Save, share, print and export first pass through
 * displayInterstitialAd, whose close callback adClosed picks the follow-up from
 * interstitialSelectedOption and the action code in type.
 */
package com.tormelor.rota_management

import android.app.Dialog
import android.app.ProgressDialog
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.provider.CalendarContract
import android.text.format.DateUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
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
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.github.thunder413.datetimeutils.DateTimeUtils
import com.google.android.gms.ads.AdView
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

/**
 * Shared state lives in two places: the companion object below and Singleton.managerInstance.
 * Every navigation from this screen to RotaActivity first calls ClearSingleton, so the next screen
 * starts without this rota's manager state.
 */
class PersonalRotaCalenderView : AppCompatActivity() {
    internal lateinit var permissionUtils: PermissionUtils
    // Rota calendar variables
    private var caldroidFragment: CaldroidSampleCustomFragment? = null
    private var startDate: Date? = null
    private var endDate: Date? = null
    /**
     * Starts as the RotaName extra and is replaced by the server's rota_name once rotaLogic runs.
     * It is used as the title, the share-link description, the name passed to the edit and
     * statistics screens, and the name getrotasApi looks for in the user's list.
     */
    var RotaName: String = ""
    private lateinit var Rota_name: TextView
    private val dataPath = "//data//com.tormelor//databases//"

    // Full and custom screenshot sharing
    private lateinit var rootContent: RelativeLayout
    private lateinit var fullPageScreenshot: Button
    private lateinit var imageView: ImageView
    private lateinit var hiddenText: TextView
    /**
     * Screenshots are written here by SaveImage; getOutputMediaFile creates the folder when it is
     * missing and gives up with null when mkdirs fails.
     */
    private val folderSD = Environment.getExternalStorageDirectory().toString() + "/Rota_ScreenShots"
    /**
     * Action code for screenshots: 1 saves, 2 saves then shares, 3 saves then prints.
     * takeScreenshot copies its action argument here before SaveImage runs, because
     * SaveImage.onPostExecute reads this field to decide whether to show its toast.
     */
    var type: Int = 1
    private val Export_To_Xl_ApiUrl = "https://203.0.113.10/web_service_live/Rota_Monthly_Excel"
    /**
     * Filled by CreateDataForExport as a one-element array holding an object with a "month_rota"
     * array, then sent by ExportToXl; it is rebuilt from scratch on each export.
     */
    private var data = JSONArray()
    /**
     * Holds the interstitialAddOption to run once the ad closes. Being lateinit, reading it in
     * adClosed before any assignment would throw; each displayInterstitialAd call in this class is
     * preceded by an assignment.
     */
    lateinit var interstitialSelectedOption: Any

    // Bottom sheet
    private lateinit var mBottomSheetDialog: Dialog
    private lateinit var more: ImageButton

    // API variables
    private val Full_month_api = "https://203.0.113.10/web_service_live/Rota_Detail"
    lateinit var userSession: UserSession
    /**
     * Header of the loaded rota, written by rotaLogic. Its shiftDuration string (24, 12 or
     * anything else) decides the shift layout in CreateRotaStats, rotaLogic and
     * createCalenderEvent, and it is also put into the share link.
     */
    var mySavedRota = RotaModel()
    var arrayAwayDateModel = ArrayList<RotaAway>()
    /**
     * One entry per worker per day for every must-date range, expanded in rotaLogic; the
     * slot-building loop there matches entries to dates by DateTime equality and takes them in
     * list order.
     */
    var arrayMustDateModel = ArrayList<RotaManualMust>()

    /**
     * Storage permissions still missing, as reported by checkPermissionHas;
     * onRequestPermissionsResult walks this list after the system dialog closes.
     */
    private var permissionsToRequest: ArrayList<String> = ArrayList()
    /**
     * Entries of permissionsToRequest that are still not granted after a result; its first entry
     * decides whether a rationale dialog is shown.
     */
    private var permissionsRejected: ArrayList<String> = ArrayList()
    /**
     * Each save, share or print click appends WRITE_EXTERNAL_STORAGE to this list before asking
     * checkPermissionHas which of its entries are missing.
     */
    private var permissions: ArrayList<String> = ArrayList()
    /**
     * Request code for the storage request; RECORD_REQUEST_CODE below is used for the calendar
     * permissions, and onRequestPermissionsResult branches on the two codes.
     */
    private val ALL_PERMISSIONS_RESULT = 107
    private val RECORD_REQUEST_CODE = 101

    private lateinit var share: Button

    /**
     * Companion lists are shared by every instance of this activity and outlive it. rotaLogic
     * refills mArrayManualRotaUser (one ManualRotaFile per date per shift slot, in date order,
     * then slot order) and workerlistDatesArray (the rota's working dates). CreateRotaStats
     * refills the four statistics lists just before it starts a statistics screen.
     */
    companion object {
        var mArrayManualRotaUser = ArrayList<ManualRotaFile>()
        var workerlistDatesArray = ArrayList<DateTime>()
        var RotaType: Int = 0
        var statsArray = ArrayList<StatsModel>()
        var staticsHoursArray = ArrayList<StatsModel>()
        var manualStaticsHoursArray = ArrayList<ManualStateModel>()
        var manualStateArray = ArrayList<ManualStateModel>()
        /**
         * Starts as the WorkerPerShift extra. rotaLogic overwrites it with the slot count per day
         * (1 for 24-hour, 2 for 12-hour, 3 otherwise), and shareShortDynamicLink puts whatever
         * value it holds at that moment into the link.
         */
        var wps: Int = 0
    }

    private var progressBarLoader: ProgressBar? = null
    /**
     * Page index passed on unchanged to the statistics screens; it stays 1 when the extra is
     * absent.
     */
    var stasticsPage: Int = 1
    private lateinit var done_button: AppCompatTextView
    private val must_dates = JSONArray()
    private val away_dates = JSONArray()
    var integers = ArrayList<String>()
    /**
     * Scratch lists for CreateRotaStats. Each holds one worker name per slot assigned to it: the
     * weekday lists for 24-hour rotas, DayShift and NightS for 12-hour rotas, and MorningShift,
     * EveningShift and NightShift otherwise. Counting a name's occurrences in a list gives that
     * worker's number of shifts of that kind.
     */
    var Sunday = ArrayList<String>()
    var Monday = ArrayList<String>()
    var Tuesday = ArrayList<String>()
    var Wednesday = ArrayList<String>()
    var Thursday = ArrayList<String>()
    var Friday = ArrayList<String>()
    var Saturday = ArrayList<String>()
    var MorningShift = ArrayList<String>()
    var EveningShift = ArrayList<String>()
    var NightShift = ArrayList<String>()
    var DayShift = ArrayList<String>()
    var NightS = ArrayList<String>()
    /**
     * When true, rotaLogic opens the statistics screen as soon as the rota has loaded.
     */
    var isStatics: Boolean = false
    /**
     * When true, the done button asks getrotasApi whether the user already has this rota before
     * leaving the screen.
     */
    var isFromDeeplink = false
    var isReviewPlugin = false


    val get_rotas_api = "https://203.0.113.10/web_service_live/Rota_List"


    /**
     * Blocks repeated done taps while a request is pending; getrotasApi's error handler and both
     * saveAs handlers set it back to false.
     */
    var isNextClicked = false

    /**
     * Extras read here are WorkerPerShift, RotaName with isStatistics and statisticsPage,
     * isReviewPlugin, isFromDeeplink and isFromHome; RotaId is read later by AsyncTaskForRota. A
     * missing extra leaves the field's default in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_rota_calender_view)

        permissionUtils = PermissionUtils()
        // The rota bounds kept in Singleton are parsed into Dates here; rotaLogic later replaces
        // the Singleton values with the server's dates.
        startDate = DateTimeUtils.formatDate(Singleton.managerInstance.getmRotaStartDate())
        endDate = DateTimeUtils.formatDate(Singleton.managerInstance.getmRotaEndDate())
        rootContent = findViewById(R.id.root_content)
        more = findViewById(R.id.more)
        done_button = findViewById(R.id.done_button)
        progressBarLoader = findViewById(R.id.progressBarLoader)
        Rota_name = findViewById(R.id.Rota_name)

        if (intent.hasExtra("WorkerPerShift")) {
            wps = intent.getIntExtra("WorkerPerShift", 0)
        }

        // The statistics flag and page are read only together with RotaName, so a launch without a
        // name never opens statistics on load.
        if (intent.hasExtra("RotaName")) {
            RotaName = intent.getStringExtra("RotaName")
            isStatics = intent.getBooleanExtra("isStatistics", false)
            stasticsPage = intent.getIntExtra("statisticsPage", 1)
        }


        if (intent.hasExtra("isReviewPlugin"))
            isReviewPlugin = intent.getBooleanExtra("isReviewPlugin", false)

        if (intent.hasExtra("isFromDeeplink"))
            isFromDeeplink = intent.getBooleanExtra("isFromDeeplink", false)
        Rota_name.text = RotaName
        Singleton.managerInstance.rotaName = RotaName
        // The menu is a plain Dialog styled as a sheet: full width, wrapped height and pinned to
        // the bottom of the window. Most menu handlers cancel and dismiss it before acting.
        val view = layoutInflater.inflate(R.layout.botton_sheet, null)
        mBottomSheetDialog = Dialog(this, R.style.MaterialDialogSheet)
        mBottomSheetDialog.setContentView(view)
        mBottomSheetDialog.setCancelable(true)
        mBottomSheetDialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT)
        mBottomSheetDialog.window!!.setGravity(Gravity.BOTTOM);
        more.setOnClickListener {
            mBottomSheetDialog.show()
        }
        share = findViewById(R.id.Share)
        share.setOnClickListener {
            // The fixed string becomes the link preview's title and the rota name its description.
            shareShortDynamicLink("shiftplanner-app.example", RotaName)
        }
        val cancel: FrameLayout = view.findViewById(R.id.cancel)
        val save_image: FrameLayout = view.findViewById(R.id.save_image)
        val shareimage: FrameLayout = view.findViewById(R.id.share_image)
        val exporttoexcel: FrameLayout = view.findViewById(R.id.export_to_xl)
        val rotaStatics: FrameLayout = view.findViewById(R.id.rota_statistics)
        val rotaFullEdit: FrameLayout = view.findViewById(R.id.rota_full_edit)
        val rotaQuickEdit: Button = findViewById(R.id.quick_edit)
        val printImage: FrameLayout = view.findViewById(R.id.print_image)
        val saveAs: FrameLayout = view.findViewById(R.id.save_as)
        val reminder_rota: FrameLayout = view.findViewById(R.id.reminder_rota)
        val addCalenderWidget: FrameLayout = view.findViewById(R.id.addCalenderWidget)
        val bannerAdView = findViewById<View>(R.id.adView_rota_activity) as AdView
        val back:ImageButton = findViewById(R.id.imgBack)
        // Back is hidden unless isFromHome is true; onBackPressed applies the same test.
        back.visibility = View.GONE
        if (intent.hasExtra("isFromHome")) {
            if (intent.getBooleanExtra("isFromHome", false) == true) {
                back.visibility = View.VISIBLE
            }
        }

        back.setOnClickListener(View.OnClickListener {
            Singleton.managerInstance.ClearSingleton()
            val intent = Intent(this, RotaActivity::class.java)
            intent.putExtra("isAds", "1")
            intent.putExtra("isReviewPlugin", isReviewPlugin)
            // Clearing the task makes RotaActivity the new root, so this screen and everything
            // below it are removed from the back stack.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        })

        AppUtility.showBannerId(bannerAdView, this@PersonalRotaCalenderView)

        addCalenderWidget.setOnClickListener {
            mBottomSheetDialog.cancel()
            mBottomSheetDialog.dismiss()
            // Nothing is written until the user confirms this dialog; OK then calls
            // createCalenderEvent, which asks for calendar permissions when needed.
            showCalenderEventPopup("This will send all events in this rota to your default calendar app. If required each event will need to be individually deleted from your calendar")

        }
        saveAs.setOnClickListener {
            var rotaName = RotaName
            // replace strips every occurrence of ".edit", not only the suffix. The cleaned name is
            // also written to Singleton before EnterRotaNameActivity opens in rename mode.
            if (rotaName.endsWith(".edit")) {
                rotaName = rotaName.replace(".edit", "")
            }
            Singleton.managerInstance.rotaName = rotaName
            var intent = Intent(this, EnterRotaNameActivity::class.java)
            intent.putExtra("rename", true)
            intent.putExtra("RotaName", rotaName)
            intent.putExtra("rotaId", Singleton.managerInstance.rotaId)
            intent.putExtra("RotaType", Singleton.managerInstance.rotaType)
            startActivity(intent)
        }
        cancel.setOnClickListener {
            mBottomSheetDialog.cancel()
            mBottomSheetDialog.dismiss()
        }
        // On API 23 and later, any missing storage permission is requested and the click ends
        // there. With nothing missing, or on older versions, the ad runs and adClosed takes the
        // screenshot with type 1. After a grant, the item has to be tapped again to run.
        save_image.setOnClickListener {
            type = 1
            mBottomSheetDialog.cancel()
            mBottomSheetDialog.dismiss()
            permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            permissionsToRequest = permissionUtils.checkPermissionHas(permissions, this)

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (permissionsToRequest.size > 0)
                    requestPermissions(permissionsToRequest.toTypedArray(), ALL_PERMISSIONS_RESULT)
                else {
                    interstitialSelectedOption = interstitialAddOption.SAVEIMAGE
                    displayInterstitialAd()

                }
            } else {
                interstitialSelectedOption = interstitialAddOption.SAVEIMAGE
                displayInterstitialAd()

            }

        }

        // Same permission and ad path as saving an image; only type differs, so takeScreenshot
        // shares the saved file afterwards.
        shareimage.setOnClickListener {
            type = 2
            mBottomSheetDialog.cancel()
            mBottomSheetDialog.dismiss()
            permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            permissionsToRequest = permissionUtils.checkPermissionHas(permissions, this)
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (permissionsToRequest.size > 0)
                    requestPermissions(permissionsToRequest.toTypedArray(), ALL_PERMISSIONS_RESULT)
                else {
                    interstitialSelectedOption = interstitialAddOption.SAVEIMAGE
                    displayInterstitialAd()

                }
            } else {
                interstitialSelectedOption = interstitialAddOption.SAVEIMAGE
                displayInterstitialAd()

            }
        }

        // Export needs no storage permission; once the ad closes, adClosed starts
        // ExporttoExcelAsnc.
        exporttoexcel.setOnClickListener {
            mBottomSheetDialog.cancel()
            mBottomSheetDialog.dismiss()
            interstitialSelectedOption = interstitialAddOption.EXPORTTOEXCEL
            displayInterstitialAd()

        }
        rotaStatics.setOnClickListener {

            // CreateRotaStats chooses its layout from mySavedRota.shiftDuration, not from this
            // argument.
            CreateRotaStats(RotaType)
        }

        rotaQuickEdit.setOnClickListener {
            mBottomSheetDialog.cancel()
            mBottomSheetDialog.dismiss()
            var rotaName = RotaName

            val intent = Intent(this, PersonalRotaQuickEdit::class.java)
            intent.putExtra("edit", true)
            intent.putExtra("isFromHome", true)
            intent.putExtra("RotaName", rotaName)
            intent.putExtra("RotaId", Singleton.managerInstance.rotaId.toString())
            // Slots per day derived from the shift length: 24 hours gives 1, 12 gives 2, and any
            // other value gives 3.
            intent.putExtra("WorkerPerShift", (if (Singleton.managerInstance.getmShiftDuration() == 24) 1 else if (Singleton.managerInstance.getmShiftDuration() == 12) 2 else 3))
            startActivity(intent)
        }

        rotaFullEdit.setOnClickListener {
            var rotaName = RotaName
            val intent = Intent(this, EnterRotaNameActivity::class.java)
            intent.putExtra("IsFullEditRota", true)
            intent.putExtra("RotaName", rotaName)
            intent.putExtra("RotaType", Singleton.managerInstance.rotaType)
            startActivity(intent)
            mBottomSheetDialog.cancel()
            mBottomSheetDialog.dismiss()
        }

        // Created before AsyncTaskForRota starts and before its arguments are set, because the
        // task's onPostExecute and rotaLogic dereference it with !!.
        caldroidFragment = CaldroidSampleCustomFragment()
        done_button.setOnClickListener {
            if (!isNextClicked) {
                isNextClicked = true
                // Deep-link arrivals first ask the server whether the user already owns this rota;
                // getrotasApi then either goes home or duplicates the rota through saveAs.
                if (isFromDeeplink) {
                    getrotasApi()
                } else {
                    Singleton.managerInstance.ClearSingleton() // Clear Singlton

                    val intent = Intent(this, RotaActivity::class.java)
                    intent.putExtra("isAds", "1")
                    intent.putExtra("isReviewPlugin", isReviewPlugin)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(intent)
                }
            }
        }

        printImage.setOnClickListener {
            mBottomSheetDialog.cancel()
            mBottomSheetDialog.dismiss()
            // Print keeps type 3 but every branch below leaves SAVEIMAGE in
            // interstitialSelectedOption, which adClosed handles with the same takeScreenshot
            // call; type 3 is what makes takeScreenshot print the bitmap.
            type = 3
            interstitialSelectedOption = interstitialAddOption.PRINT
            permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            permissionsToRequest = permissionUtils.checkPermissionHas(permissions, this)

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (permissionsToRequest.size > 0)

                    requestPermissions(permissionsToRequest.toTypedArray(), ALL_PERMISSIONS_RESULT)
                else {
                    interstitialSelectedOption = interstitialAddOption.SAVEIMAGE
                    displayInterstitialAd()

                }
            } else {
                interstitialSelectedOption = interstitialAddOption.SAVEIMAGE
                displayInterstitialAd()

            }

        }

        reminder_rota.setOnClickListener {

            mBottomSheetDialog.cancel()
            mBottomSheetDialog.dismiss()
            // One AlramModel per slot in mArrayManualRotaUser, including slots with an empty
            // worker name, is appended to Singleton.alramModels for ReminderActivity; rotaLogic
            // empties that list on each load.
            for (myModel in mArrayManualRotaUser) {
                val model = AlramModel()
                model.dateTime = myModel.getRotaDate()
                model.name = myModel.getRotaUser()
                Singleton.managerInstance.alramModels.add(model)
            }

            val intent = Intent(this, ReminderActivity::class.java)
            startActivity(intent)
        }
        // The rota is fetched asynchronously. The task's onPostExecute runs on the main thread
        // only after onCreate returns, so the fragment arguments set below are in place when the
        // fragment is attached.
        AsyncTaskForRota().execute()

        // A restored fragment keeps its own month. Otherwise it opens on the current month, with
        // the 0-based Calendar.MONTH shifted by one, so March (2) is passed as 3.
        if (savedInstanceState != null) {
            caldroidFragment!!.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE")
        } else {
            val args = Bundle()
            val cal = Calendar.getInstance()
            args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1)
            args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR))
            args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true)
            args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true)
            caldroidFragment!!.arguments = args
        }

        // Only the notes callback acts; it opens NotesPage for the signed-in user and the current
        // rota id.
        val listener = object : CaldroidListener() {
            override fun onSelectDate(date: Date, view: View) {

            }

            override fun onLongClickDate(date: Date, view: View) {

            }

            override fun onCaldroidViewCreated() {
                caldroidFragment!!.getLeftArrowButton()
            }

            override fun onGridItemClickedListner(position: Int, date: DateTime) {

            }

            override fun onCreateNoteButtonClicked() {
                super.onCreateNoteButtonClicked()
                val ownerId = UserSession(this@PersonalRotaCalenderView).userID
                val intent = Intent(this@PersonalRotaCalenderView, NotesPage::class.java)
                intent.putExtra("OwnerID", ownerId)
                intent.putExtra("RotaID", Singleton.managerInstance.rotaId.toString())
                startActivity(intent)
            }

            override fun onChangeMonth(month: Int, year: Int) {

            }

        }

        // Setup Caldroid
        caldroidFragment!!.setCaldroidListener(listener)
    }

    /**
     * Builds a Firebase Dynamic Link whose deep link carries the rota id, shift duration, rota
     * type and wps as query parameters, then resubmits it as a long link with d=1 appended and
     * asks Firebase for a short link. Only a successful task opens the share chooser, with the
     * short link as plain text; a failure shows nothing. shiftDuration comes from mySavedRota, so
     * its value depends on rotaLogic having run.
     */
    private fun shareShortDynamicLink(title: String, description: String) {
        val dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("http://shiftplanner.example?id=" + Singleton.managerInstance.rotaId + "&hr=" + mySavedRota.shiftDuration + "&rotaType=" + Singleton.managerInstance.rotaType + "&WorkerPerShift=" + wps))
                .setDomainUriPrefix("https://shiftplanner-links.example")
                .setAndroidParameters(
                        DynamicLink.AndroidParameters.Builder().build())
                .setSocialMetaTagParameters(
                        DynamicLink.SocialMetaTagParameters.Builder().setTitle(title).setDescription(description).setImageUrl(Uri.parse("https://shiftplanner-app.example/wp-content/uploads/2019/01/file1.png"))
                                .build())
                .setIosParameters(
                        DynamicLink.IosParameters.Builder("com.tormelor").build())
                .buildDynamicLink()
        val dynamicLinkUri = dynamicLink.uri
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLongLink(Uri.parse(dynamicLinkUri.toString() + "&d=1"))
                .buildShortDynamicLink()
                .addOnFailureListener { e -> }
                .addOnCompleteListener(this) { task ->
                    if (task.isSuccessful) {
                        val shortLink = task.getResult()!!.shortLink

                        val sharingIntent = Intent(android.content.Intent.ACTION_SEND)
                        sharingIntent.type = "text/plain"
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Rota")
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shortLink.toString())
                        startActivity(Intent.createChooser(sharingIntent, "choose one"))
                    }
                }

    }

    /**
     * Clears all statistics lists, buckets the name of every slot on each rota date, then counts
     * each worker of Singleton.workerList with Collections.frequency and starts the matching
     * statistics screen. The layout comes from mySavedRota.shiftDuration, and the data from
     * mArrayManualRotaUser and workerlistDatesArray, so it gives meaningful results only after
     * rotaLogic has run.
     */
    private fun CreateRotaStats(rotaType: Int) {
        mBottomSheetDialog.cancel()
        mBottomSheetDialog.dismiss()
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


        // 24 maps to 1 (whole-day shifts), 12 to 2 (day and night), and every other value to 3
        // (morning, evening and night). toInt throws NumberFormatException if shiftDuration is not
        // a number.
        var RotaShiftType = 0
        if (mySavedRota.shiftDuration.toInt() == 24) {
            RotaShiftType = 1
        } else
            if (mySavedRota.shiftDuration.toInt() == 12) {
                RotaShiftType = 2
            } else {
                RotaShiftType = 3
            }

        for (dt in workerlistDatesArray) {
            val tz = TimeZone.getTimeZone("UTC")

            // Slots for this date in list order. rotaLogic creates one per date for 24-hour rotas,
            // two for 12-hour rotas and three otherwise; the branches below handle up to three.
            val temp = mArrayManualRotaUser.filter { dt == it.getRotaDate() }
            val size = temp.size

            if (RotaShiftType == 1) {

                if (size == 1) {
                    val b = temp[0].getRotaUser()

                    val calendar = Calendar.getInstance()

                    // The weekday is read from a Calendar set to the date's epoch millis; each
                    // slot name, empty or not, goes into that weekday's list.
                    val epoch = dt.getMilliseconds(tz)
                    calendar.timeInMillis = epoch
                    if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                        Sunday.add(b)
                    }
                    if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                        Monday.add(b)
                    }
                    if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
                        Tuesday.add(b)
                    }
                    if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
                        Wednesday.add(b)
                    }
                    if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
                        Thursday.add(b)
                    }
                    if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                        Friday.add(b)

                    }
                    if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                        Saturday.add(b)
                    }
                }
                if (size == 2) {
                    val b = temp[0].getRotaUser()
                    val c = temp[1].getRotaUser()

                    val calendar = Calendar.getInstance()

                    val epoch = dt.getMilliseconds(tz)
                    calendar.timeInMillis = epoch
                    if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                        Sunday.add(b)
                        Sunday.add(c)
                    }
                    if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                        Monday.add(b)
                        Monday.add(c)
                    }
                    if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
                        Tuesday.add(b)
                        Tuesday.add(c)

                    }
                    if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
                        Wednesday.add(b)
                        Wednesday.add(c)

                    }
                    if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
                        Thursday.add(b)
                        Thursday.add(c)

                    }
                    if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                        Friday.add(b)
                        Friday.add(c)

                    }
                    if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                        Saturday.add(b)
                        Saturday.add(c)

                    }
                }
                if (size == 3) {
                    val b = temp[0].getRotaUser()
                    val c = temp[1].getRotaUser()
                    val d = temp[2].getRotaUser()

                    val calendar = Calendar.getInstance()

                    val epoch = dt.getMilliseconds(tz)
                    calendar.timeInMillis = epoch
                    if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                        Sunday.add(b)
                        Sunday.add(c)
                        Sunday.add(d)

                    }
                    if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                        Monday.add(b)
                        Monday.add(c)
                        Monday.add(d)
                    }
                    if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
                        Tuesday.add(b)
                        Tuesday.add(c)
                        Tuesday.add(d)

                    }
                    if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
                        Wednesday.add(b)
                        Wednesday.add(c)
                        Wednesday.add(d)

                    }
                    if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
                        Thursday.add(b)
                        Thursday.add(c)
                        Thursday.add(d)

                    }
                    if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                        Friday.add(b)
                        Friday.add(c)
                        Friday.add(d)

                    }
                    if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                        Saturday.add(b)
                        Saturday.add(c)
                        Saturday.add(d)

                    }
                }
            } else if (RotaShiftType == 2) {
                // Slot shift type 1 counts as day and 2 as night; any other type is not counted.
                if (size == 1) {
                    val b = temp[0].getRotaUser()
                    if (temp[0].getShiftType() == 1) {
                        DayShift.add(b)
                    } else if (temp[0].getShiftType() == 2) {
                        NightS.add(b)
                    }
                }
                if (size == 2) {
                    val b = temp[0].getRotaUser()
                    val c = temp[1].getRotaUser()

                    if (temp[0].getShiftType() == 1) {
                        DayShift.add(b)
                    } else if (temp[0].getShiftType() == 2) {
                        NightS.add(b)
                    }
                    if (temp[1].getShiftType() == 1) {
                        DayShift.add(c)
                    } else if (temp[1].getShiftType() == 2) {
                        NightS.add(c)
                    }
                }
            } else {
                // Slot shift type 1 is morning, 2 evening and 3 night; other types are not
                // counted.
                if (size == 1) {
                    val b = temp[0].getRotaUser()
                    if (temp[0].getShiftType() == 1) {
                        MorningShift.add(b)
                    } else if (temp[0].getShiftType() == 2) {
                        EveningShift.add(b)
                    } else if (temp[0].getShiftType() == 3) {
                        NightShift.add(b)
                    }
                }
                if (size == 2) {
                    val b = temp[0].getRotaUser()
                    val c = temp[1].getRotaUser()
                    if (temp[0].getShiftType() == 1) {
                        MorningShift.add(b)
                    } else if (temp[0].getShiftType() == 2) {
                        EveningShift.add(b)
                    } else if (temp[0].getShiftType() == 3) {
                        NightShift.add(b)
                    }
                    if (temp[1].getShiftType() == 1) {
                        DayShift.add(c)
                    } else if (temp[1].getShiftType() == 2) {
                        NightS.add(c)
                    } else if (temp[0].getShiftType() == 3) {
                        NightShift.add(c)
                    }
                }
                if (size == 3) {
                    val b = temp[0].getRotaUser()
                    val c = temp[1].getRotaUser()
                    val d = temp[2].getRotaUser()


                    if (temp[0].getShiftType() == 1) {
                        MorningShift.add(b)
                    } else if (temp[0].getShiftType() == 2) {
                        EveningShift.add(b)
                    } else if (temp[0].getShiftType() == 3) {
                        NightShift.add(b)
                    }

                    if (temp[1].getShiftType() == 1) {
                        MorningShift.add(c)
                    } else if (temp[1].getShiftType() == 2) {
                        EveningShift.add(c)
                    } else if (temp[1].getShiftType() == 3) {
                        NightShift.add(c)
                    }

                    if (temp[2].getShiftType() == 1) {
                        MorningShift.add(d)
                    } else if (temp[2].getShiftType() == 2) {
                        EveningShift.add(d)
                    } else if (temp[2].getShiftType() == 3) {
                        NightShift.add(d)
                    }
                }
            }
        }


        if (RotaShiftType == 1) {

            for (i in 0 until Singleton.managerInstance.workerList.size) {
                // Occurrences of this exact worker name in each weekday list give that worker's
                // shift counts.
                val Monday1 = Collections.frequency(Monday, Singleton.managerInstance.workerList[i])
                val Tuesday1 = Collections.frequency(Tuesday, Singleton.managerInstance.workerList[i])
                val Wednesday1 = Collections.frequency(Wednesday, Singleton.managerInstance.workerList[i])
                val Thursday1 = Collections.frequency(Thursday, Singleton.managerInstance.workerList[i])
                val Friday1 = Collections.frequency(Friday, Singleton.managerInstance.workerList[i])
                val Saturday1 = Collections.frequency(Saturday, Singleton.managerInstance.workerList[i])
                val Sunday1 = Collections.frequency(Sunday, Singleton.managerInstance.workerList[i])
                // Arguments run name, then Monday through Sunday, then the weekly total, all as
                // strings.
                val model1 = StatsModel(Singleton.managerInstance.workerList[i], Monday1.toString(), Tuesday1.toString(), Wednesday1.toString(), Thursday1.toString(), Friday1.toString(), Saturday1.toString(),
                        Sunday1.toString(), (Monday1 + Tuesday1 + Wednesday1 + Thursday1 + Friday1 + Saturday1 + Sunday1).toString())

                statsArray.add(model1)

                // Hours are counts times 24: two Friday shifts give "48", and a weekly total of 5
                // shifts gives "120".
                val hoursModel = StatsModel(Singleton.managerInstance.workerList[i], (Monday1 * 24).toString(), (Tuesday1 * 24).toString(),
                        (Wednesday1 * 24).toString(), (Thursday1 * 24).toString(), (Friday1 * 24).toString(), (Saturday1 * 24).toString(),
                        (Sunday1 * 24).toString(), ((Monday1 + Tuesday1 + Wednesday1 + Thursday1 + Friday1 + Saturday1 + Sunday1) * 24).toString())
                staticsHoursArray.add(hoursModel)
            }
            val intent = Intent(this, ActivityStatistics::class.java)
            intent.putExtra("RotaName", RotaName)
            intent.putExtra("statisticsPage", stasticsPage)
            startActivity(intent)


        } else if (RotaShiftType == 2) {
            for (i in 0 until Singleton.managerInstance.workerList.size) {

                var DayShift1 = Collections.frequency(DayShift, Singleton.managerInstance.workerList[i])
                var NightS1 = Collections.frequency(NightS, Singleton.managerInstance.workerList[i])
                // ManualStateModel takes the name, three shift columns and the total; the third
                // column is a blank string for 12-hour rotas. Example: 3 day and 1 night shift
                // give counts 3, 1, total 4, and hours 36, 12, total 48.
                val model1 = ManualStateModel(Singleton.managerInstance.workerList[i].toString(), DayShift1.toString(), NightS1.toString(), " ", (DayShift1 + NightS1).toString())


                val model2 = ManualStateModel(Singleton.managerInstance.workerList[i].toString(), (DayShift1 * 12).toString(), (NightS1 * 12).toString(), " ", ((DayShift1 * 12) + (NightS1 * 12)).toString())
                manualStateArray.add(model1)
                manualStaticsHoursArray.add(model2)

            }
            val intent = Intent(this, ManualRotaStatisticsActivity::class.java)
            intent.putExtra("RotaName", RotaName)
            intent.putExtra("statisticsPage", stasticsPage)
            // stasticsPageType 2 marks a two-column rota; the 8-hour branch below passes 1.
            intent.putExtra("stasticsPageType", 2)
            startActivity(intent)
        } else if (RotaShiftType == 3) {
            for (i in 0 until Singleton.managerInstance.workerList.size) {

                var Morning1 = Collections.frequency(MorningShift, Singleton.managerInstance.workerList[i])
                var EveningShift1 = Collections.frequency(EveningShift, Singleton.managerInstance.workerList[i])
                var NightShift1 = Collections.frequency(NightShift, Singleton.managerInstance.workerList[i])
                val model1 = ManualStateModel(Singleton.managerInstance.workerList[i].toString(), Morning1.toString(), EveningShift1.toString(), NightShift1.toString(), (Morning1 + EveningShift1 + NightShift1).toString())


                // Hours are counts times 8: 2 morning, 1 evening and 0 night shifts give 16, 8, 0
                // and a total of 24.
                val model2 = ManualStateModel(Singleton.managerInstance.workerList[i].toString(), (Morning1 * 8).toString(), (EveningShift1 * 8).toString(), (NightShift1 * 8).toString(), ((Morning1 * 8) + (EveningShift1 * 8) + (NightShift1 * 8)).toString())
                manualStateArray.add(model1)
                manualStaticsHoursArray.add(model2)
            }

            val intent = Intent(this, ManualRotaStatisticsActivity::class.java)
            intent.putExtra("RotaName", RotaName)
            intent.putExtra("statisticsPage", stasticsPage)
            intent.putExtra("stasticsPageType", 1)
            startActivity(intent)
        }
    }

    /**
     * Runs after the ad closes: EXPORTTOEXCEL starts the export task, while PRINT and SAVEIMAGE
     * both take a full screenshot whose follow-up (save, share or print) is decided by type.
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
     * Rebuilds everything the screen shows from one rota object: header fields into mySavedRota
     * and Singleton, workers with their must-date ranges, notes, the list of working dates, and
     * one ManualRotaFile per shift slot per date. It runs from the Volley listener on the main
     * thread, first clears the shared lists it refills, and ends by handing the dates to the
     * calendar fragment and, when isStatics is set, opening statistics.
     */
    fun rotaLogic(jsonObj: JSONObject) {
        progressBarLoader?.setVisibility(View.VISIBLE)

        mArrayManualRotaUser.clear()
        workerlistDatesArray.clear()
        Singleton.managerInstance.alramModels.clear()
        Singleton.managerInstance.workerIdList.clear()
        Singleton.managerInstance.jsonWorkerAutoMustModel.clear()
        mySavedRota.startTime = jsonObj.optString("start_date")
        val startFormattedDate = DateTimeUtils.formatDate(mySavedRota.startTime)
        mySavedRota.endTime = jsonObj.optString("end_date")

        val endFormattedDate = DateTimeUtils.formatDate(mySavedRota.endTime)
        // The date loop below runs from 0 to totalDays inclusive, so it visits one more date than
        // the value AppUtility.getNoOfDays returns; a negative value visits none.
        val totalDays = AppUtility.getNoOfDays(endFormattedDate!!, startFormattedDate!!)
        mySavedRota.noOfWorkers = jsonObj.optInt("no_of_workers").toString()
        mySavedRota.shiftDuration = jsonObj.optInt("shifts").toString()
        mySavedRota.wps = jsonObj.optInt("wps").toString()
        // getString throws JSONException when rota_id or rota_name is missing, while the optInt
        // fields above fall back to 0.
        mySavedRota.rotaId = jsonObj.getString("rota_id")
        mySavedRota.rotaName = jsonObj.getString("rota_name")
        Rota_name.text = mySavedRota.rotaName
        Singleton.managerInstance.rotaName = mySavedRota.rotaName
        RotaName = mySavedRota.rotaName!!
        mySavedRota.workerType = jsonObj.optInt("type").toString()

        Singleton.managerInstance.setmRotaStartDate(startFormattedDate.getTime())
        Singleton.managerInstance.mRotaStartTime = jsonObj.optString("start_time")
        Singleton.managerInstance.setmRotaEndDate(endFormattedDate.getTime())
        // The numeric fields were stored as optInt strings, so parseInt only meets digits; a
        // missing wps arrives as 0.
        Singleton.managerInstance.setmNumberOfWorkerPerShift(Integer.parseInt(mySavedRota.wps!!))
        Singleton.managerInstance.rotaId = Integer.parseInt(mySavedRota.rotaId!!)
        Singleton.managerInstance.setmShiftDuration(Integer.parseInt(mySavedRota.shiftDuration))


        val manualWorkers = ArrayList<ManualWorkerModel>()
        val workerArray = jsonObj.optJSONArray("workers")

        for (j in 0 until workerArray.length()) {
            val model = ManualWorkerModel()
            val actor = workerArray.getJSONObject(j)
            model.workerId = actor.optInt("worker_id").toString()
            model.workercolor = actor.optString("color_code")
            // Names are appended to Singleton.workerList, the roster CreateRotaStats counts
            // against.
            Singleton.managerInstance.workerList.add(actor.optString("worker_name"))
            model.workerName = actor.optString("worker_name")


            val muastDates = ArrayList<ManualMustDate>()

            if (actor.has("must_dates")) {
                val must_dates_array = actor.optJSONArray("must_dates")

                if (must_dates_array != null) {
                    for (i in 0 until must_dates_array.length()) {
                        val mdt = ManualMustDate()
                        val actor1 = must_dates_array.getJSONObject(i)
                        mdt.fromDate = actor1.optString("from_date")
                        mdt.toDate = actor1.optString("to_date")
                        mdt.day_shift = actor1.optString("day_shift")
                        muastDates.add(mdt)
                    }
                }
            }
            // add the models into Singleton
            for (i in 0 until muastDates.size) {
                var name = model.workerName
                var fromDate = DateTimeUtils.formatDate(muastDates[i].fromDate)
                var toDate = DateTimeUtils.formatDate(muastDates[i].toDate)
                var shift = 0
                // org.json's optString returns the text "null" for a JSON null, so that case is
                // mapped to shift 0 instead of being parsed.
                if (muastDates[i].day_shift != "null") {
                    shift = Integer.parseInt(muastDates[i].day_shift)
                }
                // Each must range is also kept in Singleton as a JsonMustAutoRotaModel with the
                // worker's name and colour.
                val workerModelForAutoTest = JsonMustAutoRotaModel(name, fromDate, toDate, shift, model.workercolor)
                Singleton.managerInstance.jsonWorkerAutoMustModel.add(workerModelForAutoTest)
            }
            // worker_id was read with optInt, so a missing id arrives here as 0.
            val idmodel = RandomWorkerID(Integer.parseInt(model.workerId), model.workerName)
            Singleton.managerInstance.workerIdList.add(idmodel)
            model.arrayMustDate.addAll(muastDates)
            manualWorkers.add(model)
        }
        mySavedRota.manualworkerArray.clear()
        mySavedRota.manualworkerArray.addAll(manualWorkers)
        // for rota notes
        val arrayRotaNote: JSONArray? = jsonObj.optJSONArray("rota_notes")
        val arrayNotes = ArrayList<NotesModel>()

        if (arrayRotaNote != null) {
            for (indexJ in 0 until arrayRotaNote.length()) {
                val notesObject = arrayRotaNote.getJSONObject(indexJ)
                val noteModel = NotesModel()
                noteModel.noteID = notesObject.optInt("note_id").toString()
                // unescapeJava turns escape sequences in the stored text back into characters, for
                // example a backslash followed by n into a line break.
                noteModel.noteText = StringEscapeUtils.unescapeJava(notesObject.optString("note_text"))
                noteModel.ownerId = notesObject.optString("owner_id")
                arrayNotes.add(noteModel)
            }
        }
        Singleton.managerInstance.notesArrayList = arrayNotes

        Singleton.managerInstance.rotaType = Integer.parseInt(mySavedRota.workerType!!)
        // worker type 1 skips weekends
        if (totalDays >= 0) {
            for (index in 0..totalDays) {
                var newDate = Calendar.getInstance()
                newDate.time = startFormattedDate
                newDate.add(Calendar.DATE, index)
                val dayOfWeek = newDate.get(Calendar.DAY_OF_WEEK)
                val dateTime = CalendarHelper.convertDateToDateTime(newDate.time)
                // Example: a start on Friday with totalDays 3 covers Friday to Monday; type 1
                // keeps Friday and Monday only, other types keep all four.
                if (Integer.parseInt(mySavedRota.workerType!!) == 1) {
                    if (dayOfWeek != Calendar.SATURDAY && dayOfWeek != Calendar.SUNDAY) {
                        workerlistDatesArray.add(dateTime)
                    }
                } else {
                    workerlistDatesArray.add(dateTime)
                }
                if (index == totalDays) {
                    break
                }
            }
        }
        // Expands each worker's must ranges into per-day RotaManualMust entries. A range whose day
        // count is 0 gives one entry on fromDate, a positive count n gives n + 1 entries from
        // fromDate onward, and a negative count gives none. Example: a count of 2 from the 10th
        // gives the 10th, 11th and 12th. Each entry carries the range's day_shift, or 0 when that
        // is the text "null".
        for (i in 0 until mySavedRota.manualworkerArray.size) {
            val manualWorkerModel = mySavedRota.manualworkerArray.get(i)
            val must_dates = manualWorkerModel.arrayMustDate
            if (must_dates.size > 0) {
                for (i in 0 until must_dates.size) {
                    val model = must_dates[i]
                    val toDate = DateTimeUtils.formatDate(model.toDate)
                    val fromDate = DateTimeUtils.formatDate(model.fromDate)
                    val NoOfDays = AppUtility.getNoOfDays(toDate, fromDate)

                    if (0 == NoOfDays) {
                        val rotaMustModel = RotaManualMust()
                        rotaMustModel.date = CalendarHelper.convertDateToDateTime(DateTimeUtils.formatDate(model.fromDate))
                        rotaMustModel.nameOfWorker = manualWorkerModel.workerName
                        rotaMustModel.shiftType = if (model.day_shift != "null") Integer.parseInt(model.day_shift) else 0
                        arrayMustDateModel.add(rotaMustModel)
                    } else if (NoOfDays >= 0) {
                        for (j in 0..NoOfDays) {

                            val newDate: Calendar = Calendar.getInstance()
                            newDate.time = DateTimeUtils.formatDate(model.fromDate)
                            newDate.add(Calendar.DATE, j)
                            val rotaMustModel = RotaManualMust()
                            rotaMustModel.date = CalendarHelper.convertDateToDateTime(newDate.time)
                            rotaMustModel.nameOfWorker = manualWorkerModel.workerName
                            rotaMustModel.shiftType = if (model.day_shift != "null") Integer.parseInt(model.day_shift) else 0
                            arrayMustDateModel.add(rotaMustModel)
                            if (j == NoOfDays) {
                                break
                            }
                        }
                    }
                }
            }
        }

        // Same mapping as in CreateRotaStats; here it is also the number of slots created per
        // date.
        var RotaShiftType = 0
        if (mySavedRota.shiftDuration.toInt() == 24) {
            RotaShiftType = 1
        } else if (mySavedRota.shiftDuration.toInt() == 12) {
            RotaShiftType = 2
        } else {
            RotaShiftType = 3
        }

        // For each date, slot jj is filled from the jj-th must entry on that date when one exists.
        // If there are must entries but fewer than slots, each extra slot gets an empty name,
        // white colour and a shift type chosen from the slots just added; with no must entries,
        // every slot is empty with shift type jj + 1.
        for (ii in 0 until workerlistDatesArray.size) {

            for (jj in 0 until RotaShiftType) {

                val arrayForManualRotaForDay = ArrayList<ManualRotaFile>()
                arrayForManualRotaForDay.addAll(mArrayManualRotaUser)
                val temp = arrayMustDateModel.filter { workerlistDatesArray[ii] == it.date }
                var isAlreadyHave = false
                if (temp.isNotEmpty()) {
                    isAlreadyHave = true
                    val newSm = WorkerModel()
                    // temp is non-empty here, so temp.size <= jj implies jj >= 1; the earlier
                    // slots of this same date were therefore just appended, and indexing the last
                    // one or two entries of mArrayManualRotaUser stays within the list.
                    if (temp.size <= jj) {
                        val modelFile1 = ManualRotaFile()
                        modelFile1.rotaUser = ""
                        modelFile1.rotaColor = "FFFFFF"
                        if (RotaShiftType == 3) {
                            // Second of three slots: a previous slot of type 1 or 2 gives 3, a
                            // previous slot of 3 gives 2, and any other type falls through to jj +
                            // 1, which is 2.
                            if (jj == 1) {
                                val lastShift = mArrayManualRotaUser.get(mArrayManualRotaUser.size - 1).getShiftType()
                                if (lastShift == 1 || lastShift == 2) {
                                    modelFile1.setShiftType(3)
                                } else if (lastShift == 1 || lastShift == 3) {
                                    modelFile1.setShiftType(2)
                                } else if (lastShift == 3 || lastShift == 2) {
                                    modelFile1.setShiftType(1)
                                } else {
                                    modelFile1.setShiftType(jj + 1)
                                }
                            } else if (jj == 2) {
                                val indexN1 = mArrayManualRotaUser[mArrayManualRotaUser.size - 1]
                                val indexN2 = mArrayManualRotaUser[mArrayManualRotaUser.size - 2]
                                // Third slot: takes the shift type missing from the previous two,
                                // so types 1 and 3 in either order give 2; any other pair falls
                                // back to jj + 1, which is 3.
                                if (indexN1.getShiftType() == 1&&indexN2.getShiftType() == 2 ||
                                        indexN1.getShiftType() == 2&&indexN2.getShiftType() == 1) {
                                    modelFile1.setShiftType(3)
                                } else if (indexN1.getShiftType() == 1 && indexN2.getShiftType() == 3 ||
                                        indexN1.getShiftType() == 3 && indexN2.getShiftType() == 1) {
                                    modelFile1.setShiftType(2)
                                } else if (indexN1.getShiftType() == 2 && indexN2.getShiftType() == 3 ||
                                        indexN1.getShiftType() == 3 && indexN2.getShiftType() == 2) {
                                    modelFile1.setShiftType(1)
                                } else {
                                    modelFile1.setShiftType(jj + 1)
                                }
                            }
                        } else if (RotaShiftType == 2) {
                            // Two-slot days: the empty slot takes the opposite of the previous
                            // one, so 1 gives 2 and 2 gives 1; any other value gives jj + 1.
                            if(mArrayManualRotaUser[mArrayManualRotaUser.size-1].getShiftType() == 1){
                                modelFile1.setShiftType(2)
                            }else if(mArrayManualRotaUser[mArrayManualRotaUser.size-1].getShiftType() == 2){
                                modelFile1.setShiftType(1)
                            }else{
                                modelFile1.setShiftType(jj + 1)
                            }

                        }
                        modelFile1.setRotaDate(workerlistDatesArray[ii])
                        val modelAlram = AlramModel()
                        modelAlram.dateTime = modelFile1.rotaDate
                        modelAlram.name = modelFile1.rotaUser
                        mArrayManualRotaUser.add(modelFile1)

                    } else {
                        // The loop stops at j == jj, so it uses temp[jj]. The must entry's name
                        // came from manualWorkers, so indexOfFirst finds that worker; if two
                        // workers share a name, the first one's colour is used.
                        for (j in 0 until temp.size) {
                            if (jj == j) {
                                newSm.workerName = temp[jj].nameOfWorker
                                val id = manualWorkers.indexOfFirst {
                                    it.workerName == newSm.workerName
                                }

                                val tempModel = ManualRotaFile()
                                tempModel.rotaUser = manualWorkers[id].workerName
                                // for the color
                                tempModel.rotaColor = manualWorkers[id].workercolor
                                tempModel.setShiftType(temp[jj].shiftType)
                                tempModel.setRotaDate(workerlistDatesArray[ii])
                                val modelAlram = AlramModel()
                                modelAlram.dateTime = tempModel.rotaDate
                                modelAlram.name = tempModel.rotaUser
                                mArrayManualRotaUser.add(tempModel)
                                break
                            }
                        }

                    }
                }

                // No must entry on this date: an empty slot numbered by its position, so a 24-hour
                // day gets type 1, a 12-hour day types 1 and 2, and other days 1, 2 and 3.
                if (!isAlreadyHave) {
                    val modelFile1 = ManualRotaFile()
                    modelFile1.rotaColor = "FFFFFF"
                    modelFile1.setRotaDate(workerlistDatesArray[ii])
                    modelFile1.setRotaUser("")
                    modelFile1.setShiftType(jj + 1)
                    mArrayManualRotaUser.add(modelFile1)
                }
            }
        }

        Singleton.managerInstance.setAwayModels()
        Singleton.managerInstance.setMustModels()

        val dateTimes: java.util.ArrayList<DateTime> = java.util.ArrayList<DateTime>()
        for (index in 0 until workerlistDatesArray.size) {
            dateTimes.add(workerlistDatesArray[index])
        }

        // From here on wps holds the slot count per day rather than the launch extra.
        wps = RotaShiftType

        // The rota's working dates are marked as selected on the calendar.
        caldroidFragment!!.setSelectedDates(dateTimes)
        if (isStatics) {
            // Opens statistics directly after loading when the launch asked for them.
            CreateRotaStats(1)
        }
        progressBarLoader?.setVisibility(View.GONE)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (caldroidFragment != null) {
            // The key matches the one restoreStatesFromKey reads in onCreate.
            caldroidFragment!!.saveStatesToKey(outState, "CALDROID_SAVED_STATE")
        }
    }

    /**
     * Shows an error dialog whose only button clears Singleton and returns to RotaActivity as a
     * fresh task.
     */
    fun onAlert(message: String) {
        val alertDialogBuilder = AlertDialog.Builder(this)
        // set title
        alertDialogBuilder.setTitle("Error")

        // set dialog message
        alertDialogBuilder
                .setMessage(message)
                .setPositiveButton("Okay", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        dialog!!.dismiss()
                        Singleton.managerInstance.ClearSingleton() // Clear Singlton

                        val intent = Intent(this@PersonalRotaCalenderView, RotaActivity::class.java)
                        intent.putExtra("isAds", "1")
                        intent.putExtra("isReviewPlugin", isReviewPlugin)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        startActivity(intent)
                    }
                })


        // create alert dialog
        val alertDialog = alertDialogBuilder.create()

        // show it
        alertDialog.show()
    }

    /**
     * doInBackground only builds and enqueues the Volley request and returns at once; the response
     * arrives later on the main thread and goes to rotaLogic. So the progress dialog covers just
     * the enqueue, and onPostExecute attaches the calendar fragment before the rota data is there.
     */
    inner class AsyncTaskForRota : AsyncTask<String, String, String>() {
        lateinit var progressDialog: ProgressDialog

        override fun onPreExecute() {
            super.onPreExecute()
            progressDialog = ProgressDialog(this@PersonalRotaCalenderView)
            progressDialog.show()
        }

        override fun doInBackground(vararg arg0: String): String {
            val postParameters = HashMap<String, String>()
            // The RotaId extra, a string, takes precedence over the id held in Singleton.
            if (intent.hasExtra("RotaId"))
                postParameters.put("rota_id", intent.getStringExtra("RotaId"))
            else
                postParameters.put("rota_id", Singleton.managerInstance.rotaId.toString())

            // The parameters are sent as the JSON body; the response's "rotas" object is what
            // rotaLogic parses, and getJSONObject throws JSONException when that key is absent.
            val req = object : JsonObjectRequest(Request.Method.POST, Full_month_api, org.json.JSONObject(postParameters),
                    Response.Listener<JSONObject> { response -> rotaLogic(response.getJSONObject("rotas")) },
                    Response.ErrorListener { }) {
                override fun getParams(): MutableMap<String, String> = postParameters
            }
            AppController.getManagerInstance().addToRequestQueue(req)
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
            // The fragment goes into the persionalRotaCalenderView container; replace swaps out
            // anything already placed there.
            val t = this@PersonalRotaCalenderView.getSupportFragmentManager().beginTransaction()
            t.replace(R.id.persionalRotaCalenderView, caldroidFragment!!)
            t.commit()
        }
    }

    //region Screen Shot

    inner class SaveImage(private val context: Context, private val bitmap: Bitmap) : AsyncTask<Void, String, String>() {

        var ctx: Context = context
        var bmp: Bitmap = bitmap
        private var pictureFile: File? = null

        /**
         * Writes the bitmap as a JPEG at quality 100 to a timestamped file in folderSD. Returns an
         * empty string when the folder cannot be created or the file cannot be opened, otherwise
         * an absolute path built by getOutputMediaFile.
         */
        override fun doInBackground(vararg p1: Void?): String {

            pictureFile = getOutputMediaFile()
            if (pictureFile == null) {
                return ""
            }
            try {
                val stream = FileOutputStream(pictureFile!!)
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                stream.close()
            } catch (e: FileNotFoundException) {
                return ""
            } catch (e: IOException) {
            }

            return getOutputMediaFile()!!.absolutePath
        }

        override fun onPostExecute(paramVoid: String) {
            super.onPostExecute(paramVoid)
            try {
                when {
                    // Only the save action (type 1) shows a confirmation; share and print continue
                    // in takeScreenshot.
                    type == 1 -> {
                        Toast.makeText(this.ctx, "Image saved", Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                try {
                    MediaScannerConnection.scanFile(this.ctx, arrayOf(pictureFile!!.toString()), null,
                            MediaScannerConnection.OnScanCompletedListener { _, _ -> })
                } catch (ez: Exception) {
                }

            }

        }

        private fun getOutputMediaFile(): File? {
            val mediaStorageDir = File((folderSD))
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    return null
                }
            }
            // The name has minute precision (MI_ddMMyyyy_HHmm.jpg), so two saves within the same
            // minute use the same name and the second overwrites the first.
            val timeStamp = SimpleDateFormat("ddMMyyyy_HHmm").format(Date())
            val mediaFile: File
            val mImageName = "MI_$timeStamp.jpg"
            mediaFile = File(mediaStorageDir.path + File.separator + mImageName)

            return mediaFile
        }
    }

    // Full and custom imaging

    private fun takeScreenshot(screenshotType: ScreenshotType, action: Int) {
        // Captures rootContent as a bitmap, saves it with SaveImage, then shares it (action 2) or
        // prints it (action 3). adClosed only ever passes the FULL type. get() waits on the
        // calling thread until the save task finishes, so the path is final before sharing starts.
        var bitmap: Bitmap? = null
        when (screenshotType) {
            ScreenshotType.FULL -> {
                bitmap = ScreenshotUtils.getScreenShot(rootContent)


            }
            ScreenshotType.CUSTOM -> {
                fullPageScreenshot.visibility = View.INVISIBLE
                hiddenText.visibility = View.VISIBLE
                bitmap = ScreenshotUtils.getScreenShot(rootContent)
                fullPageScreenshot.visibility = View.VISIBLE
                hiddenText.visibility = View.INVISIBLE
            }
        }

        if (bitmap != null) {

            // Set before the task starts, because SaveImage.onPostExecute reads type to decide on
            // its toast.
            type = action
            val helpersaveImage = SaveImage(this, bitmap).execute()
            val path = helpersaveImage.get()
            if (action == 2) {
                shareScreenshot(path)
            }
            if (action == 3) {

                doPhotoPrint(bitmap)
            }
        } else {
            Toast.makeText(this, R.string.screenshot_take_failed, Toast.LENGTH_SHORT).show()
        }
    }

    private fun doPhotoPrint(bitmap: Bitmap) {
        val photoPrinter = PrintHelper(this)
        // SCALE_MODE_FIT scales the whole bitmap onto the page without cropping; the job is named
        // "Rota" followed by the title text.
        photoPrinter.scaleMode = PrintHelper.SCALE_MODE_FIT
        photoPrinter.printBitmap("Rota" + Rota_name.text, bitmap)
    }

    private fun shareScreenshot(path: String) {
        // The authority must match a FileProvider declared for this package; the read grant flag
        // lets the chosen app open the content URI.
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", File(path))
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "image/*"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "")
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharing_text))
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_title)))
    }

    private fun showScreenShotImage(b: Bitmap) {
        imageView.setImageBitmap(b)
    }

    //endregion

    override fun onBackPressed() {
        // Back acts only when the screen was launched with isFromHome true: it sets isShowISAdd in
        // Singleton and finishes. Without that extra, super is not called, so back does nothing.
        if (intent.hasExtra("isFromHome")) {
            if (intent.getBooleanExtra("isFromHome", false) == true) {
                Singleton.managerInstance.isShowISAdd = true

                finish()
            }
        }
    }

    private fun ExportToXl() {
        // The body sent carries rota_id, type "monthly" and data; the second put of "data"
        // replaces the first, so the value sent is the array from CreateDataForExport.
        val dta = JSONObject()

        try {
            val mon = JSONObject()
            mon.put("month_rota", data)
            dta.put("data", mon)
            dta.put("rota_id", Singleton.managerInstance.rotaId)
            dta.put("data", data)
            dta.put("type", "monthly")


        } catch (ex: JSONException) {
            ex.printStackTrace()
        }
        // Success shows a toast and dismisses the progress shown by ExporttoExcelAsnc; an error
        // only dismisses it. getBody is overridden to send dta's text.
        AppController.getManagerInstance().addToRequestQueue(object : JsonObjectRequest(Request.Method.POST, Export_To_Xl_ApiUrl, dta, Response.Listener<JSONObject> { response ->
            Log.d("response", response.toString())
            AppUtility.dismissProgress()

            Toast.makeText(applicationContext, "Rota to Excel Conversion Successful", Toast.LENGTH_SHORT).show()
            try {
                val jsonObject = response.getJSONObject("status")
                AppUtility.dismissProgress()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }, Response.ErrorListener { error ->
            AppUtility.dismissProgress()
        }) {
            override fun getBody(): ByteArray = dta.toString().toByteArray()
        })
    }

    // Creating the rota table for exporting to Excel
    private fun CreateDataForExport() {
        // Builds data as a one-element array holding {"month_rota": [day, ...]}, with one day
        // object per working date: its yyyy-MM-dd date and a worker_list. A date with one slot
        // lists the worker's name; with two slots, "Day" is added for a type-1 slot and "Night"
        // for a type-2 slot; with three, "Morning", "Evening" and "Night" for types 1, 2 and 3. A
        // label becomes a single space when its slot has no worker. Example: a 12-hour date with
        // only the day slot filled gives [{"worker":"Day"},{"worker":" "}].
        data = JSONArray()
        val jsonObject = JSONObject()
        var month = JSONArray()

        for (dt in workerlistDatesArray) {


            val day = JSONObject()
            val worker = JSONArray()

            try {
                // Slots are matched by calendar day through AppUtility.isSamedatea, not by
                // DateTime equality as in CreateRotaStats.
                val temp = mArrayManualRotaUser.filter { AppUtility.isSamedatea(CalendarHelper.convertDateTimeToDate(it.getRotaDate()), CalendarHelper.convertDateTimeToDate(dt)!!) }

                val size = temp.size
                if (size == 1) {
                    val b = temp[0].getRotaUser()
                    val workers = JSONObject()
                    workers.put("worker", b)
                    worker.put(workers)

                }
                if (size == 2) {
                    val b = temp[0].getRotaUser()
                    val c = temp[1].getRotaUser()

                    if (temp[0].getShiftType() == 1) {
                        val workers = JSONObject()
                        workers.put("worker", if (b.trim().isNotEmpty()) "Day" else ' ')
                        worker.put(workers)

                    } else if (temp[1].getShiftType() == 1) {
                        val workers = JSONObject()
                        workers.put("worker", if (c.trim().isNotEmpty()) "Day" else ' ')
                        worker.put(workers)

                    }

                    if (temp[0].getShiftType() == 2) {
                        val workers = JSONObject()
                        workers.put("worker", if (b.trim().isNotEmpty()) "Night" else ' ')
                        worker.put(workers)

                    } else if (temp[1].getShiftType() == 2) {
                        val workers = JSONObject()
                        workers.put("worker", if (c.trim().isNotEmpty()) "Night" else ' ')
                        worker.put(workers)

                    }

                }
                if (size == 3) {
                    val b = temp[0].getRotaUser()
                    val c = temp[1].getRotaUser()
                    val d = temp[2].getRotaUser()
                    if (temp[0].getShiftType() == 1) {
                        val workers = JSONObject()
                        workers.put("worker", if (b.trim().isNotEmpty()) "Morning" else ' ')
                        worker.put(workers)

                    } else if (temp[1].getShiftType() == 1) {
                        val workers = JSONObject()
                        workers.put("worker", if (c.trim().isNotEmpty()) "Morning" else ' ')
                        worker.put(workers)

                    } else if (temp[2].getShiftType() == 1) {
                        val workers = JSONObject()
                        workers.put("worker", if (d.trim().isNotEmpty()) "Morning" else ' ')
                        worker.put(workers)

                    }

                    if (temp[0].getShiftType() == 2) {
                        val workers = JSONObject()
                        workers.put("worker", if (b.trim().isNotEmpty()) "Evening" else ' ')
                        worker.put(workers)

                    } else if (temp[1].getShiftType() == 2) {
                        val workers = JSONObject()
                        workers.put("worker", if (c.trim().isNotEmpty()) "Evening" else ' ')
                        worker.put(workers)

                    } else if (temp[2].getShiftType() == 2) {
                        val workers = JSONObject()
                        workers.put("worker", if (d.trim().isNotEmpty()) "Evening" else ' ')
                        worker.put(workers)

                    }

                    if (temp[0].getShiftType() == 3) {
                        val workers = JSONObject()
                        workers.put("worker", if (b.trim().isNotEmpty()) "Night" else ' ')
                        worker.put(workers)

                    } else if (temp[1].getShiftType() == 3) {
                        val workers = JSONObject()
                        workers.put("worker", if (c.trim().isNotEmpty()) "Night" else ' ')
                        worker.put(workers)

                    } else if (temp[2].getShiftType() == 3) {
                        val workers = JSONObject()
                        workers.put("worker", if (d.trim().isNotEmpty()) "Night" else ' ')
                        worker.put(workers)

                    }


                }

                day.put("worker_list", worker)
                day.put("date", SimpleDateFormat("yyyy-MM-dd").format(CalendarHelper.convertDateTimeToDate(dt)))
                month.put(day)


            } catch (e: JSONException) {
                e.printStackTrace()
            }


        }

        try {
            jsonObject.put("month_rota", month)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        data.put(jsonObject)
    }

    /**
     * Shows the shared progress indicator, builds data off the main thread, then sends it from
     * onPostExecute; ExportToXl's response handlers dismiss the indicator.
     */
    inner class ExporttoExcelAsnc : AsyncTask<Void, Void, Void>() {

        override fun onPreExecute() {
            super.onPreExecute()
            AppUtility.showProgress(this@PersonalRotaCalenderView)
        }

        override fun doInBackground(vararg Voids: Void): Void? {

            CreateDataForExport()
            return null

        }

        override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)
            ExportToXl()
        }
    }

    // Share rota permissions
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        // Storage result: every still-missing permission goes to permissionsRejected; if the
        // system says a rationale should be shown for the first one, a dialog offers to request
        // them all again.
        when (requestCode) {
            ALL_PERMISSIONS_RESULT -> if (requestCode == ALL_PERMISSIONS_RESULT) {
                permissionsToRequest.forEach { permission ->
                    if (!permissionUtils.hasPermission(permission)) {
                        permissionsRejected.add(permission)
                    }
                }
                if (permissionsRejected.size > 0) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        if (shouldShowRequestPermissionRationale(permissionsRejected[0])) {
                            permissionUtils
                                    .showMessageOKCancel(
                                            "These permissions are mandatory for the application. Please allow access.", DialogInterface.OnClickListener { dialog, which ->
                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                            requestPermissions(permissionsRejected.toTypedArray(),
                                                    ALL_PERMISSIONS_RESULT)
                                        }
                                    }, this)
                            return
                        }
                    }
                }
            }
            // Calendar result: only the first result (READ_CALENDAR, in makeRequest's order) is
            // checked; a grant resumes createCalenderEvent, anything else shows a toast.
            RECORD_REQUEST_CODE -> {
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission has been denied by user", Toast.LENGTH_SHORT).show();
                } else {
                    createCalenderEvent();
                }
            }
        }


    }

    // Interstitial Ad

    enum class interstitialAddOption {
        /**
         * Follow-up actions adClosed runs after the ad; PRINT and SAVEIMAGE lead to the same
         * takeScreenshot call and are told apart by type.
         */
        PRINT,
        EXPORTTOEXCEL,
        SAVEIMAGE
    }

    /**
     * Shows a rewarded ad through AppUtility; closing it calls adClosed, which starts the chosen
     * action.
     */
    private fun displayInterstitialAd() {
        AppUtility.displayRewardedAdd2(this, object : AppUtility.OnAdsCloseListener {
            override fun onClosed() {
                adClosed()
            }
        })
    }

    /**
     * *********************** Get Rota Details***********************************
     */
    fun getrotasApi() {
        // Fetches the signed-in user's rota list and decides the deep-link exit. A rota named
        // RotaName or RotaName plus ".share" means the user already has it, so Singleton is
        // cleared and RotaActivity opens as a new task; otherwise, or when status is not "1",
        // saveAs copies the rota to the user. Example: RotaName "Ward" matches "Ward" or
        // "Ward.share" but not "Ward.edit".
        AppUtility.showProgress(this@PersonalRotaCalenderView)

        val jsonobj = JSONObject()
        val userSession = UserSession(this)
        jsonobj.put("user_id", userSession.getUserDetails().get("id").toString())
        val gJsonReq = object : JsonObjectRequest(Request.Method.POST, get_rotas_api,
                jsonobj, Response.Listener<JSONObject> { response ->
            if (response!!.getString("status") == "1") {
                val arr = response.getJSONArray("rotas")
                var response_status = false
                for (i in 0 until arr.length()) {
                    val obj = arr.getJSONObject(i)
                    if (RotaName == obj!!.optString("rota_name") || obj!!.optString("rota_name") == RotaName + ".share") {
                        response_status = true
                    }
                }
                if (response_status) {
                    Singleton.managerInstance.ClearSingleton()
                    AppUtility.dismissProgress()

                    val intent = Intent(this@PersonalRotaCalenderView, RotaActivity::class.java)
                    intent.putExtra("isAds", "1")
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(intent)
                } else {
                    saveAs()
                }
            } else {
                saveAs()

            }
        }, object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError?) {
                // Resetting the flag lets the done button be tapped again after a failure.
                isNextClicked = false
                AppUtility.dismissProgress()
                Toast.makeText(this@PersonalRotaCalenderView, error.toString(), Toast.LENGTH_SHORT).show()
            }
        }) {
            override fun getBody(): ByteArray = jsonobj.toString().toByteArray()
        }
        // DefaultRetryPolicy takes an initial timeout of 0 ms, one retry and a backoff multiplier
        // of 1.
        gJsonReq.retryPolicy = DefaultRetryPolicy(0, 1, 1f)
        AppController.getManagerInstance().addToRequestQueue(gJsonReq)

    }

    /**
     * Asks the server to duplicate the current rota for the signed-in user, sending rota_id and
     * new_user_id. On success it clears Singleton and opens RotaActivity as a new task; on failure
     * it closes this screen. Both paths reset isNextClicked and dismiss the progress shown by
     * getrotasApi.
     */
    private fun saveAs() {

        val userSession = UserSession(this)
        val jsonobj = JSONObject()
        var userDetails = userSession.getUserDetails()
        jsonobj.put("rota_id", Singleton.managerInstance.rotaId)
        jsonobj.put("new_user_id", userDetails.get("id"))
        val gJsonReq = object : JsonObjectRequest(Request.Method.POST, "https://203.0.113.10/web_service_live//Rota_Insert_Duplicate",
                jsonobj, Response.Listener<JSONObject> { response ->
            isNextClicked = false
            Singleton.managerInstance.ClearSingleton() // Clear Singlton

            Singleton.managerInstance.ClearSingleton()
            AppUtility.dismissProgress()
            val intent = Intent(this@PersonalRotaCalenderView, RotaActivity::class.java)
            intent.putExtra("isAds", "1")
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)

        }, object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError?) {
                isNextClicked = false
                AppUtility.dismissProgress()
                finish()
            }
        }) {
            override fun getBody(): ByteArray = jsonobj.toString().toByteArray()
        }
        AppController.getInstance()!!.addToRequestQueue(gJsonReq)
    }

    // Setting calendar events in the default calendar app
    /// On Click of AddCalender Event Button
    private fun showCalenderEventPopup(message: String) {

        // Tapping outside or pressing back cannot dismiss this dialog; only OK goes on to
        // createCalenderEvent.
        with(AlertDialog.Builder(this)) {
            setCancelable(false)
            setTitle("Shift Planner")
            setMessage(message)
            setIcon(android.R.drawable.ic_dialog_info)
            setPositiveButton("OK") { dialog, which ->
                dialog.dismiss()
                createCalenderEvent()
            }
            setNegativeButton("CANCEL") { dialog, which ->
                dialog.dismiss()
            }
            show()
        }

    }

    /// create Event  on Calender
    private fun createCalenderEvent() {

        // Writes one event per occupied slot into the device calendar. When neither calendar
        // permission is granted, it requests them and returns; the result arrives under
        // RECORD_REQUEST_CODE and calls this method again. The inserts run on AsyncTask's shared
        // background executor.
        val readPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CALENDAR)
        val writePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_CALENDAR)

        if (readPermission != PackageManager.PERMISSION_GRANTED && writePermission != PackageManager.PERMISSION_GRANTED) {
            // permissions are not granted, request them

            makeRequest()
        } else {
            AsyncTask.execute {
                //this operation will be in the background
                val distinctList = workerlistDatesArray.distinct()
                // Calendar chosen by getCalendarId; 0 when no visible calendar row is found.
                val calendarId = getCalendarId(this)
                var worker = ""
                val shiftHours = mySavedRota.shiftDuration.toInt()

                // Dates are de-duplicated first; within a date, slots with an empty worker name
                // are skipped.
                for (day in distinctList) {
                    val temp = PersonalRotaCalenderView.mArrayManualRotaUser.filter { day == it.getRotaDate() }
                    for (shift in temp) {
                        if (shift.getRotaUser().length > 0) {
                            // Title label: the worker name for 24-hour rotas; Day for type 1 and
                            // Night for any other type on 12-hour rotas; Morning, Evening or Night
                            // on 8-hour rotas; and the worker name for any other length or an
                            // unknown 8-hour type.
                            worker = if (Integer.parseInt(mySavedRota.shiftDuration) == 24) {
                                shift.getRotaUser()
                            } else
                                if (Integer.parseInt(mySavedRota.shiftDuration.toString()) == 12) {
                                    if (shift.getShiftType() == 1) {
                                        "Day"
                                    } else {
                                        "Night"
                                    }
                                } else if (Integer.parseInt(mySavedRota.shiftDuration) == 8) {
                                    if (shift.getShiftType() == 1) {
                                        "Morning"
                                    } else if (shift.getShiftType() == 2) {
                                        "Evening"
                                    } else if (shift.getShiftType() == 3) {
                                        "Night"
                                    } else {
                                        shift.getRotaUser()

                                    }
                                } else {
                                    shift.getRotaUser()
                                }


                            val tz = TimeZone.getDefault()
                            val values = ContentValues()
                            // The start comes from CalendarHelper.shiftStart for the date and
                            // slot; the end adds shiftHours hours, e.g. 12 × 3,600,000 ms =
                            // 43,200,000 ms for a 12-hour rota. The event time zone is the device
                            // default.
                            val start = CalendarHelper.shiftStart(day, shift.getShiftType(), shiftHours)
                            values.put(CalendarContract.Events.DTSTART, start)
                            values.put(CalendarContract.Events.DTEND, start + shiftHours * DateUtils.HOUR_IN_MILLIS)
                            values.put(CalendarContract.Events.TITLE, worker + " - " + Singleton.managerInstance.rotaName)
                            values.put(CalendarContract.Events.CALENDAR_ID, calendarId)
                            values.put(CalendarContract.Events.EVENT_TIMEZONE, tz.id)

                            // The returned Uri contains the content-retriever URI for
                            // the newly-inserted event, including its id
                            val uri = this.contentResolver.insert(CalendarContract.Events.CONTENT_URI, values)

                            if (uri != null) {
                                uri.lastPathSegment?.let { java.lang.Long.parseLong(it) }
                            }

                        }

                    }
                }
            }

            runOnUiThread {
                Toast.makeText(this, "Added to calendar", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun makeRequest() {
        // Requests both calendar permissions together; onRequestPermissionsResult handles the
        // answer under RECORD_REQUEST_CODE.
        ActivityCompat.requestPermissions(this,
                arrayOf(android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR),
                RECORD_REQUEST_CODE)
    }

    /*
     * Gets the ID of the calendar used for the event insert.
     */
    private fun getCalendarId(context: Context): Long {
        // Looks up a calendar id through the Calendars provider, sorted by ascending _id. When the
        // first query, for visible primary calendars, returns a cursor, it is replaced by a query
        // over all visible calendars; the first row of whichever cursor remains supplies the id.
        val projection = arrayOf("_id", "calendar_displayName")
        var calendarCursor = context.contentResolver.query(CalendarContract.Calendars.CONTENT_URI, projection, CalendarContract.Calendars.VISIBLE.toString() + " = 1 AND " + CalendarContract.Calendars.IS_PRIMARY + "=1", null, CalendarContract.Calendars._ID + " ASC")

        if (calendarCursor != null && calendarCursor.count >= 0) {
            calendarCursor = context.contentResolver.query(CalendarContract.Calendars.CONTENT_URI, projection, CalendarContract.Calendars.VISIBLE.toString() + " = 1", null, CalendarContract.Calendars._ID + " ASC")
        }

        if (calendarCursor != null && calendarCursor.moveToFirst()) {
            val displayNameColumn = calendarCursor!!.getColumnIndex(projection[1])
            val idColumn = calendarCursor!!.getColumnIndex(projection[0])

            val displayName = calendarCursor!!.getString(displayNameColumn)
            val id = calendarCursor!!.getString(idColumn)
            calendarCursor!!.close()
            return java.lang.Long.parseLong(id)
        }
        // Reached when there is no cursor or no row; events are then inserted with calendar id 0.
        return 0
    }
}
