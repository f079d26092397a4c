/*
 * Shows one saved rota as a week grid and runs the actions offered around it. These actions are
 * spreadsheet export through a web service, copying shifts into the device calendar, saving,
 * sharing or printing a screenshot, sharing a short dynamic link, opening edit screens and
 * building per-worker statistics. onCreate asks WeekViewModel for the rota, and the model answers
 * through getRotasListener. That listener fills the companion lists, converts the rota into
 * WeekViewEvent items that onMonthChange hands to the grid, and builds the export JSON. Image,
 * print and export actions first pass through AppUtility.displayRewardedAdd2, and adClosed then
 * dispatches on interstitialSelectedOption and type. Rota id, name, shift length and worker list
 * travel between screens on Singleton.managerInstance.
 */
package com.tormelor.rota_management

import android.Manifest
import android.app.Dialog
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
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import androidx.print.PrintHelper

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.tormelor.AppController
import com.tormelor.R
import com.tormelor.StatsModel
import com.tormelor.databinding.ActivityWeeklyCalenderBinding
import com.tormelor.fullmonthview.CalendarHelper
import com.tormelor.mode.RotaFile
import com.tormelor.rota_management.model.AlramModel
import com.tormelor.rota_management.viewmodel.CustomModelFactoryWeekly
import com.tormelor.rota_management.viewmodel.WeekViewModel
import com.tormelor.util.AppUtility
import com.tormelor.util.PermissionUtils
import com.tormelor.util.ScreenshotType
import com.tormelor.util.ScreenshotUtils
import com.tormelor.util.Singleton
import com.tormelor.util.UserSession
import com.tormelor.weekview.DateTimeInterpreter
import com.tormelor.weekview.MonthLoader
import com.tormelor.weekview.WeekViewEvent

import hirondelle.date4j.DateTime

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.TimeZone

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class WeeklyCalenderActivity : AppCompatActivity(), MonthLoader.MonthChangeListener {

    lateinit var binding: ActivityWeeklyCalenderBinding
    /**
     * Created in onCreate through CustomModelFactoryWeekly, which also receives getRotasListener,
     * so the model has a way to push loaded rotas back into this activity.
     */
    lateinit var weekViewModel: WeekViewModel
    /**
     * Bottom sheet of rota actions, built once in onCreate and reused for every show. Each sheet
     * action cancels and dismisses it before doing its work.
     */
    private var mBottomSheetDialog: Dialog? = null
    /**
     * Grid events for the whole rota, replaced each time getRotasListener fires. Until then it is
     * empty, so onMonthChange returns no events and CreateRotaStats counts nothing.
     */
    var convertedRotas: ArrayList<WeekViewEvent> = ArrayList()
    /**
     * Starts from the "RotaName" extra and is overwritten with Singleton.managerInstance.rotaName
     * once the rotas arrive.
     */
    var RotaName: String = ""
    /**
     * Folder under external storage that SaveImage writes screenshots into; it is created on first
     * use.
     */
    private val folderSD = Environment.getExternalStorageDirectory().toString() + "/Rota_ScreenShots"
    private var mAdManagerInterstitialAd: AdManagerInterstitialAd? = null
    /**
     * Guards the done button so only one navigation or server round trip starts. The error
     * listeners of getrotasApi and saveAs reset it to false so the user can try again.
     */
    var isNextClicked = false
    var isReviewPlugin = false
    internal lateinit var permissionUtils: PermissionUtils

    /**
     * permissions collects the storage permission on each image action. permissionsToRequest is
     * the subset that checkPermissionHas reports as still missing, and onRequestPermissionsResult
     * walks it. permissionsRejected gathers the ones the user denied.
     */
    private var permissionsToRequest: ArrayList<String> = ArrayList()
    private var permissionsRejected: ArrayList<String> = ArrayList()
    private var permissions: ArrayList<String> = ArrayList()
    /**
     * Request code for the storage request, kept apart from RECORD_REQUEST_CODE (101) used for
     * calendar access, so onRequestPermissionsResult can tell the two answers apart.
     */
    private val ALL_PERMISSIONS_RESULT = 107

    /**
     * Screenshot action passed to takeScreenshot: 1 saves only, 2 saves then shares, 3 saves then
     * prints. SaveImage shows its "Image saved" toast only when this is 1.
     */
    var type = 1
    var isStaging: Int = 0
    var isStatics = false
    /**
     * Rota length in days reported by the model. The export action refuses anything over 371,
     * which is 53 weeks × 7 days.
     */
    var numberOfDay = 0
    /**
     * Length of one shift in hours, read from Singleton.managerInstance when rotas arrive. It sets
     * calendar event end times and multiplies day counts into working hours. For example, 3 Monday
     * shifts with 8-hour shifts give 24 hours.
     */
    var shiftHours: Int = 0

    private val Export_To_Xl_ApiUrl = "https://203.0.113.10/web_service_live/Rota_Monthly_Excel"

    /**
     * Scratch buckets of worker names, one entry per shift or day falling on that weekday.
     * CreateRotaStats fills and clears them once per statistics pass, so their contents only mean
     * something inside that method.
     */
    var Sunday: ArrayList<String> = ArrayList()
    var Monday: ArrayList<String> = ArrayList()
    var Tuesday: ArrayList<String> = ArrayList()
    var Wednesday: ArrayList<String> = ArrayList()
    var Thursday: ArrayList<String> = ArrayList()
    var Friday: ArrayList<String> = ArrayList()
    var Saturday: ArrayList<String> = ArrayList()

    /**
     * Action to run once the ad closes; it holds a value of interstitialAddOption. Every path into
     * displayInterstitialAd assigns it first, because reading a lateinit property before
     * assignment throws.
     */
    lateinit var interstitialSelectedOption: Any

    /**
     * Shared statistics and rota data kept in the companion, so they outlive this instance and can
     * be read without a reference to it. wps is written by getRotasListener and mirrored as a
     * string on the singleton.
     */
    companion object {
        var RotaType : Int = 0

        var wps: Int = 0

        /**
         * Four per-worker tables filled by CreateRotaStats, each with one StatsModel per entry of
         * Singleton.managerInstance.workerList: shift counts per weekday, working hours per
         * weekday, away days and must-work days.
         */
        var statsArray: ArrayList<StatsModel> = ArrayList()
        var workingHours: ArrayList<StatsModel> = ArrayList()
        var mustWorkDateList: ArrayList<StatsModel> = ArrayList()
        var awayDateList: ArrayList<StatsModel> = ArrayList()
        /**
         * Rebuilt from scratch on every getRotasListener callback: the date of each rota entry and
         * the entry itself, in the order the model delivered them.
         */
        var workerlistDatesArray: ArrayList<DateTime> = ArrayList()
        var weeklyRotaData: ArrayList<RotaFile> = ArrayList()
    }

    /**
     * Choices that adClosed dispatches on after the ad closes. PRINT and SAVEIMAGE lead to the
     * same takeScreenshot call, and type decides between saving, sharing and printing.
     */
    enum class interstitialAddOption {
        PRINT,
        EXPORTTOEXCEL,
        SAVEIMAGE
    }

    /**
     * Order matters here. The binding and view model are created first, then intent extras are
     * read, and the rota name and id are stored on Singleton.managerInstance before getRotaDetails
     * is called. After that the grid gets its month listener and label formatter, and the bottom
     * sheet is inflated and wired.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        permissionUtils = PermissionUtils()
        binding = DataBindingUtil.setContentView(this@WeeklyCalenderActivity, R.layout.activity_weekly_calender)
        weekViewModel = ViewModelProviders.of(this, CustomModelFactoryWeekly(this@WeeklyCalenderActivity, getRotasListener)).get(WeekViewModel::class.java)
        binding.lifecycleOwner = this@WeeklyCalenderActivity
        binding.lifecycleViewModel = weekViewModel

        // The three other extras are read only when "RotaName" is present. Otherwise isStatics,
        // stasticsPage and isStaging keep their defaults of false, 1 and 0.
        if (intent.hasExtra("RotaName")) {
            RotaName = intent.getStringExtra("RotaName")
            isStatics = intent.getBooleanExtra("isStatistics",false)
            stasticsPage = intent.getIntExtra("statisticsPage", 1)
            isStaging = intent.getIntExtra("isStaging", 0)
        }
        if (intent.hasExtra("isReviewPlugin"))
            isReviewPlugin = intent.getBooleanExtra("isReviewPlugin", false)

        if (intent.hasExtra("isFromDeeplink"))
            isFromDeeplink = intent.getBooleanExtra("isFromDeeplink", false)

        binding.imgBack.visibility = View.GONE
        if (intent.hasExtra("isFromHome")) {
            if (intent.getBooleanExtra("isFromHome", false)) {
                binding.imgBack.visibility = View.VISIBLE
            }
        }

        Singleton.managerInstance.rotaName = RotaName
        if (intent.hasExtra("RotaId"))
            // The id arrives as a string and is parsed to Int. A non-numeric value throws
            // NumberFormatException, and a present key with a null value fails on the !!
            // assertion.
            Singleton.managerInstance.rotaId = intent.getStringExtra("RotaId")!!.toInt()
        weekViewModel.getRotaDetails(isStaging)


        AppUtility.showBannerId(binding.adViewRotaActivity, this)
        binding.wkData.setMonthChangeListener(this@WeeklyCalenderActivity)

        // Formats grid labels. Hours are shown on a 12-hour clock: 0 becomes "12 AM", 11 "11 AM",
        // 12 "12 PM", 13 "1 PM" and 23 "11 PM".
        binding.wkData.dateTimeInterpreter = object : DateTimeInterpreter {

            override fun interpretTime(hour: Int): String {
                return if (hour > 11) {
                    "${if (hour == 12) 12 else hour - 12} PM"
                } else {
                    if (hour == 0) {
                        "12 AM"
                    } else {
                        "$hour AM"
                    }
                }
            }

            // Returns the day number above the weekday abbreviation on two lines, for example " 5
            // \n Mon". As a side effect it rewrites the month-year header each time the grid
            // formats a date, so the header shows the month of the last date labelled. A null date
            // throws on the !! assertion.
            override fun interpretDate(date: Calendar?): String {
                val weekdayNameFormat = SimpleDateFormat(" d \n EEE", Locale.getDefault())
                val month = SimpleDateFormat("  MMMM yyyy", Locale.getDefault())
                binding.calendarMonthYearTextview.text = month.format(date!!.time)
                return weekdayNameFormat.format(date.time)
            }
        }
        binding.RotaName.text = RotaName

        binding.createNoteButton.setOnClickListener {
            goToNotePage()
        }


        // Clears the shared rota state and restarts RotaActivity in a fresh task. CLEAR_TASK drops
        // this screen and everything below it from the back stack.
        binding.imgBack.setOnClickListener {
            Singleton.managerInstance.ClearSingleton()
            val intent = Intent(this@WeeklyCalenderActivity, RotaActivity::class.java)
            intent.putExtra("isAds", "1")
            intent.putExtra("isReviewPlugin", isReviewPlugin)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }
        // Done button. With the isNextClicked guard, repeated taps start at most one action. When
        // opened from a deep link it first asks the server whether the user already owns this rota
        // (getrotasApi). Otherwise it goes home exactly like the back image.
        binding.doneButton.setOnClickListener {
            mBottomSheetDialog!!.cancel()
            mBottomSheetDialog!!.dismiss()
            if (!isNextClicked) {
                isNextClicked = true
                if (isFromDeeplink) {
                    getrotasApi()
                } else {
                    Singleton.managerInstance.ClearSingleton()
                    val intent = Intent(this, RotaActivity::class.java)
                    intent.putExtra("isAds", "1")
                    intent.putExtra("isReviewPlugin", isReviewPlugin)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                }
            }
        }
        // Inflated without a parent because it becomes the content of a Dialog. The window is then
        // stretched to full width and pinned to the bottom to look like a sheet.
        val view = layoutInflater.inflate(R.layout.botton_sheet, null)
        mBottomSheetDialog = Dialog(this@WeeklyCalenderActivity, R.style.MaterialDialogSheet)
        mBottomSheetDialog!!.setContentView(view) // your custom view.
        mBottomSheetDialog!!.setCancelable(true)
        mBottomSheetDialog!!.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        mBottomSheetDialog!!.window!!.setGravity(Gravity.BOTTOM)

        binding.more.setOnClickListener {
            mBottomSheetDialog!!.show()
        }

        binding.Share.setOnClickListener {
            // Shares a short dynamic link, with a fixed title string and the rota name as the link
            // preview description.
            shareShortDynamicLink("shiftplanner.example", RotaName)
        }

        val cancel = view.findViewById<View>(R.id.cancel) as FrameLayout
        val save_image = view.findViewById<View>(R.id.save_image) as FrameLayout
        val addCalenderWidget = view.findViewById<View>(R.id.addCalenderWidget) as FrameLayout
        val share_image = view.findViewById<View>(R.id.share_image) as FrameLayout
        val export_to_xl = view.findViewById<View>(R.id.export_to_xl) as FrameLayout
        val rota_statistics = view.findViewById<View>(R.id.rota_statistics) as FrameLayout
        // Looked up in the activity layout, not in the sheet view, unlike the other actions here.
        val quick_edit = findViewById<View>(R.id.quick_edit) as Button
        val print_image = view.findViewById<View>(R.id.print_image) as FrameLayout
        val save_as = view.findViewById<View>(R.id.save_as) as FrameLayout
        val reminder_rota = view.findViewById<View>(R.id.reminder_rota) as FrameLayout
        val rota_full_edit = view.findViewById<View>(R.id.rota_full_edit) as FrameLayout


        addCalenderWidget.setOnClickListener {
            mBottomSheetDialog!!.cancel()
            mBottomSheetDialog!!.dismiss()
            // Goes through a confirmation dialog first; only its OK button starts
            // createCalenderEvent.
            showCalenderEventPopup("This will send all events in this rota to your default calendar app. If required each event will need to be individually deleted from your calendar")
        }
        // Save image (type 1). On Android M and later, missing storage permission is requested,
        // and onRequestPermissionsResult takes the screenshot directly without an ad. With the
        // permission held, or below M where runtime requests do not apply, the ad runs first and
        // adClosed takes the screenshot.
        save_image.setOnClickListener(View.OnClickListener {
            type = 1

            mBottomSheetDialog!!.cancel()
            mBottomSheetDialog!!.dismiss()
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            permissionsToRequest = permissionUtils.checkPermissionHas(permissions, this@WeeklyCalenderActivity)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (permissionsToRequest.size > 0) requestPermissions(permissionsToRequest.toTypedArray(), ALL_PERMISSIONS_RESULT) else {
                    interstitialSelectedOption = interstitialAddOption.SAVEIMAGE
                    displayInterstitialAd()
                }
            } else {
                interstitialSelectedOption = interstitialAddOption.SAVEIMAGE
                displayInterstitialAd()
            }
        })

        // Share image follows the same permission and ad flow as save, with type 2. SAVEIMAGE is
        // enough here because adClosed passes type through to takeScreenshot, which then shares
        // the saved file.
        share_image.setOnClickListener(View.OnClickListener {
            type = 2
            mBottomSheetDialog!!.cancel()
            mBottomSheetDialog!!.dismiss()
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            permissionsToRequest = permissionUtils.checkPermissionHas(permissions, this@WeeklyCalenderActivity)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (permissionsToRequest.size > 0) requestPermissions(permissionsToRequest.toTypedArray(), ALL_PERMISSIONS_RESULT) else {
                    interstitialSelectedOption = interstitialAddOption.SAVEIMAGE
                    displayInterstitialAd()
                }
            } else {
                interstitialSelectedOption = interstitialAddOption.SAVEIMAGE
                displayInterstitialAd()
            }
        })
        // Export is refused above 371 days, which is 53 weeks. Shorter rotas go through the ad,
        // and then ExporttoExcelAsnc rebuilds and posts the data.
        export_to_xl.setOnClickListener {
            mBottomSheetDialog!!.cancel()
            mBottomSheetDialog!!.dismiss()
            if (numberOfDay > 371) {
                onAlert("Please reduce rota size to less than 53 weeks")
            } else {
                interstitialSelectedOption = interstitialAddOption.EXPORTTOEXCEL
                displayInterstitialAd()
            }
        }


        quick_edit.setOnClickListener {

            val rota_name = RotaName
            val i = Intent(this@WeeklyCalenderActivity, WorkerAwayDays::class.java)
            i.putExtra("edit", true)
            i.putExtra("RotaName", rota_name)
            startActivity(i)
            mBottomSheetDialog!!.cancel()
            mBottomSheetDialog!!.dismiss()
        }
        rota_full_edit.setOnClickListener {
            val rota_name = RotaName
            val i = Intent(this@WeeklyCalenderActivity, EnterRotaNameActivity::class.java)
            i.putExtra("IsFullEditRota", true)
            i.putExtra("RotaName", rota_name)
            i.putExtra("RotaType", Singleton.managerInstance.rotaType)
            startActivity(i)
            mBottomSheetDialog!!.cancel()
            mBottomSheetDialog!!.dismiss()
        }

        // Print (type 3). Both enum values end in takeScreenshot(ScreenshotType.FULL, type), so it
        // is type 3 that makes takeScreenshot print the bitmap after saving it.
        print_image.setOnClickListener(View.OnClickListener {
            mBottomSheetDialog!!.cancel()
            mBottomSheetDialog!!.dismiss()
            type = 3
            interstitialSelectedOption = interstitialAddOption.PRINT
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            permissionsToRequest = permissionUtils.checkPermissionHas(permissions, this@WeeklyCalenderActivity)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (permissionsToRequest.size > 0) requestPermissions(permissionsToRequest.toTypedArray(), ALL_PERMISSIONS_RESULT) else {
                    interstitialSelectedOption = interstitialAddOption.SAVEIMAGE
                    displayInterstitialAd()
                }
            } else {
                interstitialSelectedOption = interstitialAddOption.SAVEIMAGE
                displayInterstitialAd()
            }
        })

        // Strips the ".edit" marker before opening the rename screen, so "Week A.edit" becomes
        // "Week A". Names without that suffix pass unchanged. The stripped name is also written
        // back to the singleton.
        save_as.setOnClickListener {
            var name = RotaName
            if (name.endsWith(".edit")) {
                name = name.replace(".edit", "")
            }
            Singleton.managerInstance.rotaName = name
            val i = Intent(this, EnterRotaNameActivity::class.java)
            i.putExtra("rename", true)
            i.putExtra("RotaName", name)
            i.putExtra("rotaId", Singleton.managerInstance.rotaId)
            i.putExtra("RotaType", Singleton.managerInstance.rotaType)
            startActivity(i)
        }

        reminder_rota.setOnClickListener {
            mBottomSheetDialog!!.cancel()
            mBottomSheetDialog!!.dismiss()
            val intent = Intent(this@WeeklyCalenderActivity, ReminderActivity::class.java)
            startActivity(intent)
        }
        cancel.setOnClickListener(View.OnClickListener {
            mBottomSheetDialog!!.cancel()
            mBottomSheetDialog!!.dismiss()
        })
        rota_statistics.setOnClickListener(View.OnClickListener {
            mBottomSheetDialog!!.cancel()
            mBottomSheetDialog!!.dismiss()
            // Builds all four statistics tables and then opens the statistics screen.
            CreateRotaStats()
        })
    }

    /**
     * Callback the view model calls with the loaded rota, the wps value and the rota length in
     * days. It refreshes the companion lists, appends one AlramModel per entry to the singleton,
     * rebuilds convertedRotas for the grid and jumps the grid to today. It then schedules
     * GetRotasRunnable one second later when there are events, and rebuilds the export payload.
     */
    var getRotasListener: OnGetRotas = object : OnGetRotas {
        override fun getRotas(rotas: ArrayList<RotaFile>, wps: Int, numberOfDays: Int) {
            WeeklyCalenderActivity.wps = wps
            Singleton.managerInstance.wps = wps.toString()
            shiftHours = Singleton.managerInstance.getmShiftDuration()
            numberOfDay = numberOfDays
            if (rotas != null) {
                workerlistDatesArray.clear()
                weeklyRotaData.clear()
                for (i in rotas.indices) {
                    val c = Calendar.getInstance()
                    c[Calendar.HOUR] = rotas[i].rotaDate.hour
                    c[Calendar.DATE] = rotas[i].rotaDate.day
                    c[Calendar.MINUTE] = rotas[i].rotaDate.minute
                    c[Calendar.MONTH] = rotas[i].rotaDate.month - 1
                    c[Calendar.YEAR] = rotas[i].rotaDate.year
                    workerlistDatesArray.add(rotas[i].rotaDate)
                    weeklyRotaData.add(rotas[i])
                    Singleton.managerInstance.alramModels.add(AlramModel(rotas[i].rotaUser, rotas[i].rotaDate))
                }
            }

            // Conversion reads weekViewModel.getRotas(), not the rotas argument, so the grid
            // reflects whatever the model holds at this moment.
            convertedRotas = CalendarHelper.getConvertedRotas(weekViewModel.getRotas(), true)
            binding.wkData.goToCurrentDate()
            RotaName = Singleton.managerInstance.rotaName!!
            binding.RotaName.text = RotaName
            if (convertedRotas.size > 0) binding.wkData.postDelayed(GetRotasRunnable(GetRotasListener(this@WeeklyCalenderActivity)), 1000)

            // Reset before rebuilding, so a second callback does not append a second month_rota
            // object to the payload.
            data = JSONArray()
            CreateDataForExport()
        }
    }

    /**
     * Called by the grid for each month it needs. An event is kept when its start or end falls in
     * newYear and its start month matches. Calendar months are 0-based while newMonth is 1-based,
     * hence the +1. So an event running from 31 March 22:00 to 1 April 06:00 is returned only for
     * month 3.
     */
    override fun onMonthChange(newYear: Int, newMonth: Int): List<WeekViewEvent> {

        val eventMonth: List<WeekViewEvent> = convertedRotas.filter {
            (it.startTime.get(Calendar.YEAR) == newYear || it.endTime.get(Calendar.YEAR) == newYear) &&
                    it.startTime.get(Calendar.MONTH) + 1 == newMonth
        }
        // getMonthName takes a 0-based index, so newMonth 1 maps to index 0.
        binding.calendarMonthYearTextview.text = AppUtility.getMonthName(newMonth - 1).toString()
        return eventMonth
    }

    /**
     * Posts the export payload to the spreadsheet service with the rota id, the prebuilt data
     * array and type "weekly". The progress dialog is opened by ExporttoExcelAsnc.onPreExecute and
     * closed in both listeners. The success toast is shown for any parsed response, whatever its
     * status field holds.
     */
    private fun ExportToXl() {
        val jsonBody: JSONObject = JSONObject()

        try {
            jsonBody.put("rota_id", Singleton.managerInstance.rotaId)

            jsonBody.put("data", data)
            jsonBody.put("type", "weekly")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        Log.d("ExportToExcelBody", jsonBody.toString())
        val excelRequest = object : JsonObjectRequest(Request.Method.POST, Export_To_Xl_ApiUrl, jsonBody,
                Response.Listener<JSONObject> { response ->
                    AppUtility.dismissProgress()
                    Toast.makeText(applicationContext, "Rota to Excel Conversion Successful", Toast.LENGTH_SHORT).show()
                    try {
                        val responseStatus: String = response.getString("status")
                        AppUtility.dismissProgress()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                },
                Response.ErrorListener {
                    AppUtility.dismissProgress()
                }) {}

        AppController.managerInstance.addToRequestQueue(excelRequest)
    }

    /**
     * Export payload built by CreateDataForExport. It is an array holding one object whose
     * "month_rota" array has one entry per distinct shift time, each with a "worker_list" and a
     * "date".
     */
    private var data: JSONArray = JSONArray()

    /**
     * Builds the export payload from the model's rota. Shift times are first de-duplicated,
     * keeping their first-seen order. For each time, the entries whose date matches it to the hour
     * are collected, and their users become the worker list. For example, two workers A and B at
     * one slot give {"worker_list":[{"worker":"A"},{"worker":"B"}],"date":"2024-05-06"}.
     */
    private fun CreateDataForExport() {
        data = JSONArray()
        val obj_master = JSONObject()
        val obj1 = JSONArray()

        // Distinct worker dates in their original order
        val workerListDate1 = weekViewModel.getWorkerListDate()
        // The set only filters out repeats; list keeps the original order for the export rows.
        val mySet = HashSet<DateTime>()
        val list = ArrayList<DateTime>()
        for (date in workerListDate1) {
            if (mySet.add(date)) {
                list.add(date)
            }
        }

        for (date in list) {
            var totalShiftWorker = 0
            val arrayWorker: JSONArray = JSONArray()
            val objWorkerList: JSONObject = JSONObject()
            val objWorkerList1: JSONObject = JSONObject()
            var workerName: String
            var workerName2: String
            var workerName3: String

            try {
                // A fresh copy of the model's list is scanned for every shift time, so a rota of n
                // entries with d distinct times costs n × d comparisons.
                val temp: ArrayList<RotaFile> = ArrayList(weekViewModel.getRotas())
                val temp1: ArrayList<RotaFile> = ArrayList()
                for (rotaObj in temp) {
                    if (AppUtility.isSamedateandTime(CalendarHelper.convertDateTimeToDateHour(rotaObj.rotaDate), CalendarHelper.convertDateTimeToDateHour(date))) {
                        temp1.add(rotaObj)
                    }
                }

                // Only counts of 1, 2 or 3 add names. A slot with four or more matching entries is
                // exported with an empty worker list.
                totalShiftWorker = temp1.size

                if (totalShiftWorker == 3) {
                    workerName = temp1.get(0).rotaUser
                    workerName2 = temp1.get(1).rotaUser
                    workerName3 = temp1.get(2).rotaUser
                    val objWorker1: JSONObject = JSONObject()
                    objWorker1.put("worker", workerName)
                    arrayWorker.put(objWorker1)
                    val objWorker2: JSONObject = JSONObject()
                    objWorker2.put("worker", workerName2)
                    arrayWorker.put(objWorker2)
                    val objWorker3: JSONObject = JSONObject()
                    objWorker3.put("worker", workerName3)
                    arrayWorker.put(objWorker3)
                }

                if (totalShiftWorker == 2) {
                    workerName = temp1.get(0).rotaUser
                    workerName2 = temp1.get(1).rotaUser
                    val objWorker1: JSONObject = JSONObject()
                    objWorker1.put("worker", workerName)
                    arrayWorker.put(objWorker1)
                    val objWorker2: JSONObject = JSONObject()
                    objWorker2.put("worker", workerName2)
                    arrayWorker.put(objWorker2)
                }

                if (totalShiftWorker == 1) {
                    workerName = temp1.get(0).rotaUser
                    val objWorker1: JSONObject = JSONObject()
                    objWorker1.put("worker", workerName)
                    arrayWorker.put(objWorker1)
                }

                objWorkerList.put("worker_list", arrayWorker)

                // Only the calendar date is written, so two shift times on the same day produce
                // two entries with the same date string.
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                val dateString = sdf.format(CalendarHelper.convertDateTimeToDate(date))
                objWorkerList.put("date", dateString)
                obj1.put(objWorkerList)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        try {
            obj_master.put("month_rota", obj1)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        data.put(obj_master)
    }

    /**
     * Runs the export in three steps. The progress dialog is shown on the UI thread, the payload
     * is rebuilt in the background so it matches the model's current rota, and the result is
     * posted from onPostExecute on the UI thread.
     */
    inner class ExporttoExcelAsnc : AsyncTask<Void?, Void?, Void?>() {

        override fun onPreExecute() {
            super.onPreExecute()
            AppUtility.showProgress(this@WeeklyCalenderActivity)
        }

        override fun doInBackground(vararg p0: Void?): Void? {

            this@WeeklyCalenderActivity.CreateDataForExport()

            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            ExportToXl()
        }
    }

    /**
     * Asks for both calendar permissions under RECORD_REQUEST_CODE. When granted,
     * onRequestPermissionsResult calls createCalenderEvent again.
     */
    private fun makeRequest() {
        ActivityCompat.requestPermissions(this,
                arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR),
                RECORD_REQUEST_CODE)
    }

    private val RECORD_REQUEST_CODE = 101

    fun onAlert(message: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Shift Planner")
        builder.setMessage(message)
        builder.setPositiveButton("OK", DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
        builder.show()
    }

    /**
     * Not cancelable by tapping outside, so the user must choose OK, which adds the events, or
     * CANCEL.
     */
    private fun showCalenderEventPopup(message: String) {
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
        builder.setTitle("Shift Planner")
        builder.setMessage(message)
        builder.setIcon(android.R.drawable.ic_dialog_info)
        builder.setPositiveButton("OK", DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            createCalenderEvent()
        })
        builder.setNegativeButton("CANCEL", DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Copies every shift into the device calendar. makeRequest runs only when neither calendar
     * permission is granted. Otherwise the work runs on AsyncTask's background executor: for each
     * distinct shift time, one event is inserted per matching worker. The event starts at that
     * time and ends shiftHours later; for example, an 8-hour shift at 09:00 ends at 17:00. The
     * toast is queued as soon as the background work is handed off, not when the inserts finish.
     */
    private fun createCalenderEvent() {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) !=
                PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) !=
                PackageManager.PERMISSION_GRANTED) {
            makeRequest()
        } else {
            AsyncTask.execute {

                // Distinct worker dates in their original order
                val workerListDate1 = weekViewModel.getWorkerListDate()
                val mySet = HashSet<DateTime>()
                val list = ArrayList<DateTime>()
                for (date in workerListDate1) {
                    if (mySet.add(date)) {
                        list.add(date)
                    }
                }

                // Looked up once, before the loop. It is 0 when no visible calendar exists.
                val calId: Long = getCalendarId(this)
                for (date in list) {
                    try {
                        val temp: ArrayList<RotaFile> = ArrayList(weekViewModel.getRotas())
                        val temp1: ArrayList<RotaFile> = ArrayList()
                        for (rotaObj in temp) {
                            if (AppUtility.isSamedateandTime(CalendarHelper.convertDateTimeToDateHour(rotaObj.rotaDate), CalendarHelper.convertDateTimeToDateHour(date))) {
                                temp1.add(rotaObj)
                            }
                        }

                        for (rotaObj in temp1) {
                            val timeZone: TimeZone = TimeZone.getDefault()
                            val values: ContentValues = ContentValues().apply {
                                put(CalendarContract.Events.DTSTART, CalendarHelper.convertDateTimeToDateHour(date).time)
                                put(CalendarContract.Events.DTEND, CalendarHelper.convertDateTimeToDateHour(date).time + shiftHours * DateUtils.HOUR_IN_MILLIS)
                                // Title joins the worker and rota name, for example "Sam - Week
                                // A".
                                put(CalendarContract.Events.TITLE, "${rotaObj.rotaUser} - ${Singleton.managerInstance.rotaName}")
                                put(CalendarContract.Events.CALENDAR_ID, calId);
                                put(CalendarContract.Events.EVENT_TIMEZONE, timeZone.id);
                            }

                            val uri: Uri? = contentResolver.insert(CalendarContract.Events.CONTENT_URI, values)
                            val eventId: Long? = uri?.getLastPathSegment()?.toLong()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
            this@WeeklyCalenderActivity.runOnUiThread(Runnable {
                Toast.makeText(
                        this@WeeklyCalenderActivity, "Added to calendar",
                        Toast.LENGTH_SHORT
                ).show()
            })
        }
    }

    /**
     * Picks a target calendar. It first takes visible primary calendars, then falls back to any
     * visible calendar when none is primary, ordering both by _id ascending. It returns the _id of
     * the first row, or 0 when the query gives a null cursor or no rows.
     */
    private fun getCalendarId(context: Context): Long {
        val projection = arrayOf("_id", "calendar_displayName")
        var calCursor: Cursor? = context.contentResolver
                .query(CalendarContract.Calendars.CONTENT_URI,
                        projection,
                        CalendarContract.Calendars.VISIBLE + " = 1 AND " + CalendarContract.Calendars.IS_PRIMARY + "=1",
                        null,
                        CalendarContract.Calendars._ID + " ASC")
        if (calCursor != null) {
            if (calCursor.count <= 0) {
                calCursor = context.contentResolver
                        .query(CalendarContract.Calendars.CONTENT_URI,
                                projection,
                                CalendarContract.Calendars.VISIBLE + " = 1",
                                null,
                                CalendarContract.Calendars._ID + " ASC")
            }
        }
        if (calCursor != null) {
            if (calCursor.moveToFirst()) {
                var calName: String
                var calID: String
                val nameCol = calCursor.getColumnIndex(projection[1])
                val idCol = calCursor.getColumnIndex(projection[0])

                calName = calCursor.getString(nameCol)
                calID = calCursor.getString(idCol)
                calCursor.close()
                return calID.toLong()
            }
        }
        return 0
    }

    /**
     * Builds a long link whose query carries the rota id, shift hours, rota type and isStaging=1.
     * That link is wrapped in a dynamic link with a social preview and Android and iOS parameters.
     * The long dynamic link, with "&d=1" appended, is then shortened. On success the short link is
     * offered through a text share chooser; a failure is only printed.
     */
    private fun shareShortDynamicLink(title: String, desc: String) {
        val shareLink = "http://shiftplanner.example?id=" + Singleton.managerInstance.rotaId + "&hr=" + Singleton.managerInstance.getmShiftDuration() + "&rotaType=" + Singleton.managerInstance.rotaType + "&isStaging=1"
        val dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(shareLink))
                .setDomainUriPrefix("https://links.shiftplanner.example")
                // Open links with this app on Android
                .setAndroidParameters(DynamicLink.AndroidParameters.Builder().build())
                .setSocialMetaTagParameters(DynamicLink.SocialMetaTagParameters.Builder()
                        .setTitle(title)
                        .setDescription(desc)
                        .setImageUrl(Uri.parse("https://shiftplanner.example/images/file1.png"))
                        .build())
                .setIosParameters(DynamicLink.IosParameters.Builder("com.tormelor").build())
                .buildDynamicLink()

        val dynamicLinkUri = dynamicLink.uri
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLongLink(Uri.parse(dynamicLinkUri.toString() + "&d=1"))
                .buildShortDynamicLink()
                .addOnFailureListener(OnFailureListener { e -> e.printStackTrace() })
                .addOnCompleteListener(this@WeeklyCalenderActivity) { task ->
                    if (task.isSuccessful) {
                        // Short link created
                        val shortLink = task.result!!.shortLink
                        val intent = Intent(Intent.ACTION_SEND)
                        intent.type = "text/plain"
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Rota")
                        intent.putExtra(Intent.EXTRA_TEXT, shortLink.toString())
                        startActivity(Intent.createChooser(intent, "choose one"))
                    } else {
                        task.exception
                    }
                }
    }

    /**
     * Only ScreenshotType.FULL captures anything, using the root content view; other types leave
     * the bitmap null and show the failure toast. The save is awaited with get(), which blocks the
     * calling thread until the file is written. Action 2 then shares the saved path and action 3
     * prints the in-memory bitmap; action 1 stops after saving.
     */
    private fun takeScreenshot(screenshotType: ScreenshotType, action: Int) {
        var b: Bitmap? = null

        when (screenshotType) {

            ScreenshotType.FULL -> {

                b = ScreenshotUtils.getScreenShot(binding.rootContent)
            }
            else -> {
            }
        }
        if (b != null) {
            val picPath = SaveImage(this@WeeklyCalenderActivity, b).execute().get()

            if (action == 2) {
                shareScreenshot(picPath)
            }

            if (action == 3) {
                doPhotoPrint(b)
            }

        } else {

            Toast.makeText(this, R.string.screenshot_take_failed, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Writes one bitmap into folderSD in the background and returns its absolute path, or an empty
     * string when the folder cannot be created or the file cannot be opened. Files are named from
     * the current minute, for example MI_06052024_1430.jpg. Two saves within the same minute
     * therefore write to the same file.
     */
    inner class SaveImage(var ctx: Context?, var bmp: Bitmap?) : AsyncTask<Void?, String?, String?>() {
        private var pictureFile: File? = null
        private var context: Context? = null
        private var bitmap: Bitmap? = null
        /**
         * Each read builds a new name from the current time and creates the folder if needed; it
         * returns null when mkdirs fails.
         */
        private val outputMediaFile: File?
            private get() {
                val mediaStorageDir = File(folderSD)
                // Create the storage directory if it does not exist
                if (!mediaStorageDir.exists()) {
                    if (!mediaStorageDir.mkdirs()) {
                        return null
                    }
                }
                // Create a media file name
                val timeStamp = SimpleDateFormat("ddMMyyyy_HHmm").format(Date())
                return File(mediaStorageDir.path + File.separator + "MI_" + timeStamp + ".jpg")
            }

        override fun doInBackground(vararg p0: Void?): String? {

            pictureFile = outputMediaFile
            if (pictureFile == null) {
                return ""
            }
            try {
                val fos = FileOutputStream(pictureFile)
                // PNG is lossless, so the quality value of 100 does not affect the output, even
                // though the file name ends in .jpg.
                bmp!!.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.close()
            } catch (e: FileNotFoundException) {
                return ""
            } catch (e: IOException) {
            }



            val reportFile = pictureFile
            val reportPath = reportFile!!.absolutePath


            return reportPath
        }

        /**
         * Shows the "Image saved" toast only for a plain save (type 1); share and print stay
         * silent here.
         */
        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            try {
                if (type == 1)
                    Toast.makeText(ctx, "Image saved", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                try {
                    MediaScannerConnection.scanFile(ctx, arrayOf(pictureFile!!.toString()), null,
                            MediaScannerConnection.OnScanCompletedListener { path, uri ->
                                Log.i("ExternalStorage", "Scanned $path")
                            })
                } catch (ex: Exception) {
                }
            }
        }

        init {
            context = ctx
            bitmap = bmp
        }
    }

    /**
     * Prints the bitmap scaled to fit the page. The job name is "Rota" joined directly to the
     * saved rota name, which must not be null because of the !! assertion.
     */
    private fun doPhotoPrint(bitmap: Bitmap?) {
        val photoPrinter = PrintHelper(this@WeeklyCalenderActivity)
        photoPrinter.scaleMode = PrintHelper.SCALE_MODE_FIT
        photoPrinter.printBitmap("Rota" + weekViewModel.getMySavedRota().rotaName!!, bitmap)
    }

    /**
     * Shares the saved screenshot through a content URI. The "<package>.fileprovider" authority
     * must match a FileProvider declared for the app. The read-URI grant lets the receiving app
     * open the file.
     */
    private fun shareScreenshot(path: String?) {

        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", File(path))
        val sharingIntent = Intent()
        sharingIntent.action = Intent.ACTION_SEND
        sharingIntent.type = "image/*"
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "")
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharing_text))
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri)
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_title)))
    }

    /**
     * Builds four per-worker tables in sequence: shift counts per weekday, the same counts times
     * shiftHours, away days and must-work days. Which weekdays count depends on workerType: "1"
     * keeps Monday–Friday, "3" Monday–Saturday, "2" all seven days and "4" only Saturday and
     * Sunday; other values count nothing. Names are matched to workerList by exact string
     * equality. For example, under "3" a worker with two Monday shifts and one Saturday shift gets
     * Mon 2, Sat 1, total 3, or 16, 8 and 24 with 8-hour shifts.
     */
    internal fun CreateRotaStats() {

        Sunday.clear()
        Monday.clear()
        Tuesday.clear()
        Thursday.clear()
        Wednesday.clear()
        Friday.clear()
        Saturday.clear()

        // Each pass must start from empty day buckets, because the same seven lists are reused by
        // all four passes.
        statsArray.clear()
        for (event in convertedRotas) {

            when {
                weekViewModel.getMySavedRota().workerType == "1" ||
                        weekViewModel.getMySavedRota().workerType == "3" ||
                        weekViewModel.getMySavedRota().workerType == "2" -> {
                    if (event.startTime.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                        Monday.add(event.name)
                    }
                    if (event.startTime.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
                        Tuesday.add(event.name)
                    }
                    if (event.startTime.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
                        Wednesday.add(event.name)
                    }
                    if (event.startTime.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
                        Thursday.add(event.name)
                    }
                    if (event.startTime.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                        Friday.add(event.name)
                    }
                    if (event.startTime.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                        if (weekViewModel.getMySavedRota().workerType != "1")
                            Saturday.add(event.name)
                    }
                    if (event.startTime.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                        if (weekViewModel.getMySavedRota().workerType == "2")
                            Sunday.add(event.name)
                    }
                }
                weekViewModel.getMySavedRota().workerType == "4" -> {
                    if (event.startTime.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                        Saturday.add(event.name)
                    }
                    if (event.startTime.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                        Sunday.add(event.name)
                    }
                }
            }
        }

        // One row per worker, in workerList order. A worker with no shifts still gets a row of
        // zeros.
        for (i in 0 until Singleton.managerInstance.workerList.size) {
            val no_of_days_in_Mon = Collections.frequency(Monday, Singleton.managerInstance.workerList[i])
            val no_of_days_in_Tues = Collections.frequency(Tuesday, Singleton.managerInstance.workerList[i])
            val no_of_days_in_Wed = Collections.frequency(Wednesday, Singleton.managerInstance.workerList[i])
            val no_of_days_in_Thursday = Collections.frequency(Thursday, Singleton.managerInstance.workerList[i])
            val no_of_days_in_Friday = Collections.frequency(Friday, Singleton.managerInstance.workerList[i])
            val no_of_days_in_Saturday = Collections.frequency(Saturday, Singleton.managerInstance.workerList[i])
            val no_of_days_in_Sunday = Collections.frequency(Sunday, Singleton.managerInstance.workerList[i])
            val statsModel = StatsModel(Singleton.managerInstance.workerList[i], no_of_days_in_Mon.toString(), no_of_days_in_Tues.toString(), no_of_days_in_Wed.toString(), no_of_days_in_Thursday.toString(),
                    no_of_days_in_Friday.toString(), no_of_days_in_Saturday.toString(), no_of_days_in_Sunday.toString(),
                    (no_of_days_in_Mon + no_of_days_in_Tues + no_of_days_in_Wed + no_of_days_in_Thursday + no_of_days_in_Friday +
                            no_of_days_in_Saturday + no_of_days_in_Sunday).toString()
            )
            statsArray.add(statsModel)
        }

        Sunday.clear()
        Monday.clear()
        Tuesday.clear()
        Thursday.clear()
        Wednesday.clear()
        Friday.clear()
        Saturday.clear()

        // Second pass repeats the weekday bucketing of the first and multiplies each count by
        // shiftHours instead of reporting the raw count.
        workingHours.clear()
        for (event in convertedRotas) {

            when {
                weekViewModel.getMySavedRota().workerType == "1" ||
                        weekViewModel.getMySavedRota().workerType == "3" ||
                        weekViewModel.getMySavedRota().workerType == "2" -> {
                    if (event.startTime.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                        Monday.add(event.name)
                    }
                    if (event.startTime.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
                        Tuesday.add(event.name)
                    }
                    if (event.startTime.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
                        Wednesday.add(event.name)
                    }
                    if (event.startTime.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
                        Thursday.add(event.name)
                    }
                    if (event.startTime.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                        Friday.add(event.name)
                    }
                    if (event.startTime.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                        if (weekViewModel.getMySavedRota().workerType != "1")
                            Saturday.add(event.name)
                    }
                    if (event.startTime.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                        if (weekViewModel.getMySavedRota().workerType == "2")
                            Sunday.add(event.name)
                    }
                }
                weekViewModel.getMySavedRota().workerType == "4" -> {
                    if (event.startTime.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                        Saturday.add(event.name)
                    }
                    if (event.startTime.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                        Sunday.add(event.name)
                    }
                }
            }
        }
        for (i in 0 until Singleton.managerInstance.workerList.size) {
            val no_of_days_in_Mon = Collections.frequency(Monday, Singleton.managerInstance.workerList[i])
            val no_of_days_in_Tues = Collections.frequency(Tuesday, Singleton.managerInstance.workerList[i])
            val no_of_days_in_Wed = Collections.frequency(Wednesday, Singleton.managerInstance.workerList[i])
            val no_of_days_in_Thursday = Collections.frequency(Thursday, Singleton.managerInstance.workerList[i])
            val no_of_days_in_Friday = Collections.frequency(Friday, Singleton.managerInstance.workerList[i])
            val no_of_days_in_Saturday = Collections.frequency(Saturday, Singleton.managerInstance.workerList[i])
            val no_of_days_in_Sunday = Collections.frequency(Sunday, Singleton.managerInstance.workerList[i])
            val statsModel = StatsModel(Singleton.managerInstance.workerList[i], (shiftHours * no_of_days_in_Mon).toString(), (shiftHours * no_of_days_in_Tues).toString(), (shiftHours * no_of_days_in_Wed).toString(), (shiftHours * no_of_days_in_Thursday).toString(),
                    (shiftHours * no_of_days_in_Friday).toString(), (shiftHours * no_of_days_in_Saturday).toString(), (shiftHours * no_of_days_in_Sunday).toString(),
                    ((no_of_days_in_Mon + no_of_days_in_Tues + no_of_days_in_Wed + no_of_days_in_Thursday + no_of_days_in_Friday +
                            no_of_days_in_Saturday + no_of_days_in_Sunday) * shiftHours).toString()
            )
            workingHours.add(statsModel)
        }

        Sunday.clear()
        Monday.clear()
        Tuesday.clear()
        Thursday.clear()
        Wednesday.clear()
        Friday.clear()
        Saturday.clear()

        awayDateList.clear()

        // Third pass uses the away entries, which carry a date4j DateTime, so each date is first
        // turned into a Calendar to find its weekday.
        val rotas_away_list = weekViewModel.getRotasAway()

        for (r in rotas_away_list) {
            val c = Calendar.getInstance()
            c.set(Calendar.HOUR_OF_DAY, r.date.hour)
            c.set(Calendar.DATE, r.date.day)
            c.set(Calendar.MINUTE, r.date.minute)
            // DateTime months run 1–12 and Calendar months 0–11, so month 5 becomes Calendar.MAY,
            // which is 4.
            c.set(Calendar.MONTH, r.date.month - 1)
            c.set(Calendar.YEAR, r.date.year)

            val name = r.nameOfWorker

            when {
                weekViewModel.getMySavedRota().workerType == "1" ||
                        weekViewModel.getMySavedRota().workerType == "3" ||
                        weekViewModel.getMySavedRota().workerType == "2" -> {
                    if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                        Monday.add(name)
                    }
                    if (c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
                        Tuesday.add(name)
                    }
                    if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
                        Wednesday.add(name)
                    }
                    if (c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
                        Thursday.add(name)
                    }
                    if (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                        Friday.add(name)
                    }
                    if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                        if (weekViewModel.getMySavedRota().workerType != "1")
                            Saturday.add(name)
                    }
                    if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                        if (weekViewModel.getMySavedRota().workerType == "2")
                            Sunday.add(name)
                    }
                }
                weekViewModel.getMySavedRota().workerType == "4" -> {
                    if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                        Saturday.add(name)
                    }
                    if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                        Sunday.add(name)
                    }
                }
            }
        }


        for (i in 0 until Singleton.managerInstance.workerList.size) {
            val no_of_days_in_Mon = Collections.frequency(Monday, Singleton.managerInstance.workerList[i])
            val no_of_days_in_Tues = Collections.frequency(Tuesday, Singleton.managerInstance.workerList[i])
            val no_of_days_in_Wed = Collections.frequency(Wednesday, Singleton.managerInstance.workerList[i])
            val no_of_days_in_Thursday = Collections.frequency(Thursday, Singleton.managerInstance.workerList[i])
            val no_of_days_in_Friday = Collections.frequency(Friday, Singleton.managerInstance.workerList[i])
            val no_of_days_in_Saturday = Collections.frequency(Saturday, Singleton.managerInstance.workerList[i])
            val no_of_days_in_Sunday = Collections.frequency(Sunday, Singleton.managerInstance.workerList[i])
            val statsModel = StatsModel(Singleton.managerInstance.workerList[i], no_of_days_in_Mon.toString(), no_of_days_in_Tues.toString(), no_of_days_in_Wed.toString(), no_of_days_in_Thursday.toString(),
                    no_of_days_in_Friday.toString(), no_of_days_in_Saturday.toString(), no_of_days_in_Sunday.toString(),
                    (no_of_days_in_Mon + no_of_days_in_Tues + no_of_days_in_Wed + no_of_days_in_Thursday + no_of_days_in_Friday +
                            no_of_days_in_Saturday + no_of_days_in_Sunday).toString()
            )
            awayDateList.add(statsModel)
        }
        Sunday.clear()
        Monday.clear()
        Tuesday.clear()
        Thursday.clear()
        Wednesday.clear()
        Friday.clear()
        Saturday.clear()

        mustWorkDateList.clear()
        // Fourth pass uses the must-work entries in the same way as the away entries.
        val rotas_must_list = weekViewModel.getRotasMust()
        for (r in rotas_must_list) {
            val c = Calendar.getInstance()
            c.set(Calendar.HOUR_OF_DAY, r.date.hour)
            c.set(Calendar.DATE, r.date.day)
            c.set(Calendar.MINUTE, r.date.minute)
            c.set(Calendar.MONTH, r.date.month - 1)
            c.set(Calendar.YEAR, r.date.year)

            val name = r.nameOfWorker

            when {
                weekViewModel.getMySavedRota().workerType == "1" ||
                        weekViewModel.getMySavedRota().workerType == "3" ||
                        weekViewModel.getMySavedRota().workerType == "2" -> {
                    if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                        Monday.add(name)
                    }
                    if (c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
                        Tuesday.add(name)
                    }
                    if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
                        Wednesday.add(name)
                    }
                    if (c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
                        Thursday.add(name)
                    }
                    if (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                        Friday.add(name)
                    }
                    if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                        if (weekViewModel.getMySavedRota().workerType != "1")
                            Saturday.add(name)
                    }
                    if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                        if (weekViewModel.getMySavedRota().workerType == "2")
                            Sunday.add(name)
                    }
                }
                weekViewModel.getMySavedRota().workerType == "4" -> {
                    if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                        Saturday.add(name)
                    }
                    if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                        Sunday.add(name)
                    }
                }
            }
        }
        for (i in 0 until Singleton.managerInstance.workerList.size) {
            val no_of_days_in_Mon = Collections.frequency(Monday, Singleton.managerInstance.workerList[i])
            val no_of_days_in_Tues = Collections.frequency(Tuesday, Singleton.managerInstance.workerList[i])
            val no_of_days_in_Wed = Collections.frequency(Wednesday, Singleton.managerInstance.workerList[i])
            val no_of_days_in_Thursday = Collections.frequency(Thursday, Singleton.managerInstance.workerList[i])
            val no_of_days_in_Friday = Collections.frequency(Friday, Singleton.managerInstance.workerList[i])
            val no_of_days_in_Saturday = Collections.frequency(Saturday, Singleton.managerInstance.workerList[i])
            val no_of_days_in_Sunday = Collections.frequency(Sunday, Singleton.managerInstance.workerList[i])
            val statsModel = StatsModel(Singleton.managerInstance.workerList[i], no_of_days_in_Mon.toString(), no_of_days_in_Tues.toString(), no_of_days_in_Wed.toString(), no_of_days_in_Thursday.toString(),
                    no_of_days_in_Friday.toString(), no_of_days_in_Saturday.toString(), no_of_days_in_Sunday.toString(),
                    (no_of_days_in_Mon + no_of_days_in_Tues + no_of_days_in_Wed + no_of_days_in_Thursday + no_of_days_in_Friday +
                            no_of_days_in_Saturday + no_of_days_in_Sunday).toString()
            )
            mustWorkDateList.add(statsModel)

        }
        // Leaves only after all four tables are filled, passing along the rota name and the
        // statistics page read from the intent.
        val intent = Intent(this, ActivityStatistics::class.java)
        intent.putExtra("RotaName", RotaName)
        intent.putExtra("statisticsPage", stasticsPage)
        startActivity(intent)
    }

    /**
     * Defaults to 1; onCreate replaces it with the "statisticsPage" extra when a rota name is
     * supplied, and CreateRotaStats forwards it.
     */
    var stasticsPage = 1

    /**
     * Storage answer: for each requested permission now held, the screenshot for the current type
     * is taken directly, skipping the ad. Denied permissions are collected, and when the system
     * says a rationale should show for the first one, a dialog offers to request them again; its
     * OK re-requests. Calendar answer: only the first result, READ_CALENDAR by the order in
     * makeRequest, is checked. If granted, createCalenderEvent runs again.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == ALL_PERMISSIONS_RESULT) {
            for (perms in permissionsToRequest) {
                if (permissionUtils.hasPermission(perms)) {
                    takeScreenshot(ScreenshotType.FULL, type)
                } else {
                    permissionsRejected.add(perms)
                }
            }
            if (permissionsRejected.size > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (shouldShowRequestPermissionRationale(permissionsRejected[0])) {
                        permissionUtils.showMessageOKCancel("""
    These permissions are mandatory for the application. Please allow access.
    """.trimIndent(), DialogInterface.OnClickListener { dialog, which ->
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(permissionsRejected.toTypedArray(), ALL_PERMISSIONS_RESULT)
                            }
                        }, this)
                        return
                    }
                }
            }
        } else if (requestCode == RECORD_REQUEST_CODE) {
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission has been denied by user", Toast.LENGTH_SHORT).show()

            } else {
                createCalenderEvent()
            }
        }
    }


    /**
     * Set from the "isFromDeeplink" extra; it decides whether the done button checks the server
     * before leaving.
     */
    var isFromDeeplink = false
    val get_rotas_api = "https://203.0.113.10/web_service_live/Rota_List"
    /**
     * Fetches the user's rota list to decide whether a shared rota still needs copying. With
     * status "1", a rota named the same as RotaName or with ".share" appended counts as already
     * owned; for example "Week A" matches "Week A" or "Week A.share". An owned rota sends the user
     * home, while any other outcome, including a status other than "1", calls saveAs. On a network
     * error the guard is reset and the error text is shown.
     */
    fun getrotasApi() {
        AppUtility.showProgress(this)
        val obj = JSONObject()
        val sess = UserSession(this)
        obj.put("user_id", sess.getUserDetails()["id"].toString())

        val rota_req = object : JsonObjectRequest(Request.Method.POST, get_rotas_api, obj,
                Response.Listener<JSONObject> { response ->

                    val responseStatus = response.getString("status")
                    if (responseStatus == "1") {
                        val rotas_array = response.getJSONArray("rotas")
                        var isExistingRota = false
                        for (i in 0 until rotas_array.length()) {
                            val rota_obj = rotas_array.getJSONObject(i)
                            if (RotaName == rota_obj.optString("rota_name") || rota_obj.optString("rota_name") == RotaName + ".share") {
                                isExistingRota = true
                            }
                        }
                        if (isExistingRota) {
                            Singleton.managerInstance.ClearSingleton()
                            AppUtility.dismissProgress()
                            val intent = Intent(this@WeeklyCalenderActivity, RotaActivity::class.java)
                            intent.putExtra("isAds", "1")
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            startActivity(intent)
                        } else {
                            saveAs()
                        }
                    } else {
                        saveAs()
                    }

                },
                Response.ErrorListener { error ->
                    isNextClicked = false
                    AppUtility.dismissProgress()
                    Toast.makeText(this@WeeklyCalenderActivity, "" + error.toString(), Toast.LENGTH_SHORT).show()
                }) {}

        rota_req.setRetryPolicy(DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f))
        AppController.managerInstance.addToRequestQueue(rota_req)
    }

    /**
     * Asks the server to copy this rota to the current user, sending the rota id and the user id.
     * On success the shared state is cleared and RotaActivity starts as a new task. On failure the
     * guard is reset and this screen finishes.
     */
    @Throws(JSONException::class)
    private fun saveAs() {
        val sess: UserSession = UserSession(this)
        val userDetails: HashMap<String, String> = sess.getUserDetails()
        val obj = JSONObject()
        obj.put("rota_id", Singleton.managerInstance.rotaId)
        obj.put("new_user_id", userDetails["id"])
        val rota_req = object : JsonObjectRequest(Request.Method.POST, "https://203.0.113.10/web_service_live//Rota_Insert_Duplicate", obj,
                Response.Listener<JSONObject> { response ->
                    AppUtility.dismissProgress()
                    Singleton.managerInstance.ClearSingleton()
                    val intent = Intent(this@WeeklyCalenderActivity, RotaActivity::class.java)
                    intent.putExtra("isAds", "1")
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                },
                Response.ErrorListener { error ->
                    AppUtility.dismissProgress()
                    isNextClicked = false
                    finish()
                }) {}
        AppController.instance!!.addToRequestQueue(rota_req)
    }

    /**
     * Back first closes the open sheet. Otherwise it finishes only when the screen was opened with
     * isFromHome set to true, flagging the singleton first. In every other case the press does
     * nothing, since super.onBackPressed is never called.
     */
    override fun onBackPressed() {
        if (mBottomSheetDialog != null) {
            if (mBottomSheetDialog!!.isShowing) {
                overridePendingTransition(R.anim.pop_show, R.anim.pop_hide)
                mBottomSheetDialog!!.dismiss()
            } else {
                if (intent.hasExtra("isFromHome")) {
                    if (intent.getBooleanExtra("isFromHome", false)) {
                        Singleton.managerInstance.setShowISAdd(true)
                        finish()
                    }
                }

            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Opens the notes screen for this rota, passing the current user's id and the rota id as a
     * string.
     */
    private fun goToNotePage() {
        val userID = UserSession(this).userID
        val intent = Intent(this, NotesPage::class.java)
        intent.putExtra("OwnerID", userID)
        intent.putExtra("RotaID", Singleton.managerInstance.rotaId.toString())
        startActivity(intent)
    }

    /**
     * The chosen action continues only when the ad's close callback fires, so
     * interstitialSelectedOption and type must be set before this is called.
     */
    private fun displayInterstitialAd() {
        AppUtility.displayRewardedAdd2(this,object : AppUtility.OnAdsCloseListener{
            override fun onClosed() {
                adClosed()
            }
        })
    }


    /**
     * Runs the action recorded before the ad. Export rebuilds and posts the data asynchronously,
     * while print and save both take a full screenshot whose handling follows type.
     */
    private fun adClosed() {
        if (interstitialSelectedOption == interstitialAddOption.EXPORTTOEXCEL) {
            Log.e("ExcelTest : ", "Export to Excel Called!!")
            ExporttoExcelAsnc().execute()
        } else if (interstitialSelectedOption == interstitialAddOption.PRINT) {
            takeScreenshot(ScreenshotType.FULL, type)
        } else if (interstitialSelectedOption == interstitialAddOption.SAVEIMAGE) {
            takeScreenshot(ScreenshotType.FULL, type)
        }
    }

    /**
     * Contract between the view model and this screen: the model delivers the loaded rota entries,
     * the wps value and the rota length in days through getRotasListener.
     */
    interface OnGetRotas {
        fun getRotas(rotas: ArrayList<RotaFile>, wps: Int, numberOfDays: Int)
    }
}
