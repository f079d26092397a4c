/*
 * Shows worker statistics for a rota on two pages, shift counts and then hours, and lets the user
 * share a link to them, share a screenshot of the screen, or post the month's rota to a server for
 * spreadsheet export. The figures are read from static collections held by other calendar screens,
 * which one chosen by Singleton.managerInstance.rotaType (5 or 6) or, failing that, a 24-hour
 * shift duration. initData builds the header row and wires the buttons, and bindData swaps the
 * body adapter whenever the page changes. Screenshot and export actions record an
 * interstitialAddOption and show an ad, and the ad's close callback adClosed then runs the
 * recorded action. Image saving and JSON building happen in AsyncTasks, and Volley sends the
 * export request.
 */
package com.tormelor.rota_management

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.print.PrintHelper
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.VolleyLog
import com.android.volley.toolbox.JsonObjectRequest
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.tormelor.Adapter.ManualStatisticsAdapter
import com.tormelor.Adapter.StatisticsAdapter
import com.tormelor.AppController
import com.tormelor.ManualStateModel
import com.tormelor.R
import com.tormelor.StatsModel
import com.tormelor.databinding.ActivityManualRotaStatisticsBinding
import com.tormelor.fullmonthview.CalendarHelper
import com.tormelor.fullmonthview.FullMonthCalendar
import com.tormelor.mode.ManualRotaFile
import com.tormelor.mode.RotaFile
import com.tormelor.util.AppUtility
import com.tormelor.util.PermissionUtils
import com.tormelor.util.ScreenshotType
import com.tormelor.util.ScreenshotUtils
import com.tormelor.util.Singleton

import hirondelle.date4j.DateTime

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashSet

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ManualRotaStatisticsActivity  : AppCompatActivity() {
    /**
     * Assigned in onCreate before initData runs; every other method reaches the views through it,
     * so nothing may touch it before setContentView.
     */
    lateinit var binding: ActivityManualRotaStatisticsBinding
    internal lateinit var permissionUtils: PermissionUtils

    /**
     * Action adClosed runs once the ad closes. While it is null, closing an ad does nothing, as
     * with the ad shown at start-up from initData.
     */
    private var interstitialSelectedOption: interstitialAddOption? = null
    /**
     * Holds only the single header row for rota types 5 and 6; the data rows come from the
     * calendar screens' arrays in bindData.
     */
    private val strings = ArrayList<ManualStateModel>()
    /**
     * Header row for the 24-hour layout, one column per weekday plus a total.
     */
    private val columnName = ArrayList<StatsModel>()

    /**
     * Folder under the external storage root where SaveImage writes screenshots;
     * getOutputMediaFile creates it on first use.
     */
    private val folderSD = Environment.getExternalStorageDirectory().toString() + "/Rota ScreenShots"
    private val Export_To_Xl_ApiUrl = "https://203.0.113.10/web_service_live/Rota_Monthly_Excel"
    /**
     * The entries of permissions that PermissionUtils.checkPermissionHas reports as not yet held;
     * onRequestPermissionsResult walks this list, not the arrays the system passes back.
     */
    private var permissionsToRequest = ArrayList<String>()
    private var permissionsRejected = ArrayList<String>()
    private var permissions = ArrayList<String>()
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; any
     * other code is ignored there.
     */
    private val ALL_PERMISSIONS_RESULT = 107
    var counter: Int = 0
    var rotaName= ""
    /**
     * Action passed to takeScreenshot: 2 shares the saved image, 3 prints it, and 1 only saves it,
     * with SaveImage showing an "Image saved" toast. The share-image button sets it to 2.
     */
    var type: Int = 1
    /**
     * Header layout from the intent: 1 gives Morning, Evening and Night columns, 2 gives Day and
     * Night with a blank third column.
     */
    private var stasticsPageType= 1
    /**
     * Page currently shown: 1 is shift counts ("Work Shift"), 2 is hours ("Work Hours"). The share
     * link also carries it as statisticsPage.
     */
    private var staticsType= 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflates the layout and stores the binding that initData and all handlers rely on.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_manual_rota_statistics)
        permissionUtils = PermissionUtils()
        initData()
    }

    /**
     * Reads the intent extras statisticsPage, RotaName and stasticsPageType (pages default to 1),
     * fills the header list, sets the body adapter through bindData or directly, and attaches
     * every button listener.
     */
    private fun initData() {

        // Starts both header lists empty so each branch below leaves exactly one header row in its
        // list.
        strings.clear()
        columnName.clear()


        staticsType = intent.getIntExtra("statisticsPage",1)

        // Sets the title, the Next label and the body rows for the starting page before anything
        // else is wired.
        bindData(staticsType)
        rotaName= intent.getStringExtra("RotaName")

        stasticsPageType = intent.getIntExtra("stasticsPageType",1)
        AppUtility.showBannerId(binding.adViewRotaActivity,this)
        // interstitialSelectedOption is still null here, so when this ad closes adClosed takes
        // none of its branches.
        displayInterstitialAd()


        // Next moves forward: page 1 becomes page 2 and rebinds, while on page 2 the button reads
        // "Finish" and closes the screen. Example: open on page 1, tap twice, and the activity
        // finishes.
        binding.nextButton.setOnClickListener {

            if(staticsType==1)
            {
             staticsType = 2
              bindData(staticsType)
            }
            else if(staticsType==2){
                finish()
            }
        }


        // ivSettings works as a back control: page 2 returns to page 1, and on page 1 it closes
        // the screen.
        binding.ivSettings.setOnClickListener {

            if(staticsType==2)
            {
                staticsType = 1
                bindData(staticsType)
            }
            else if(staticsType==1){
                finish()
            }
        }




        // Vertical list for the data rows; binding.days is a separate list that holds only the
        // header row.
        binding.rotaStatistics.layoutManager     = LinearLayoutManager(this@ManualRotaStatisticsActivity, LinearLayoutManager.VERTICAL, false)

        // For rota types 5 and 6 the header goes into binding.days with the adapter flag true,
        // while the data rows were already set on rotaStatistics by bindData with the flag false.
        if (Singleton.managerInstance.rotaType == 5) {

            if(stasticsPageType==1)
            {
                val s = ManualStateModel("Worker Name", "Morning", "Evening", "Night", "Total")
                strings.add(s)
                val rotaStastics = ManualStatisticsAdapter()
                binding.days.layoutManager     = LinearLayoutManager(this@ManualRotaStatisticsActivity, LinearLayoutManager.VERTICAL, false)
                rotaStastics.setData(strings, this@ManualRotaStatisticsActivity, true)
                binding.days.adapter     = rotaStastics
            }
            else if(stasticsPageType==2)
            {
                // The day/night layout keeps the five-field model and fills the third shift column
                // with an empty string.
                val s = ManualStateModel("Worker Name", "Day", "Night", "", "Total")
                strings.add(s)
                val rotaStastics = ManualStatisticsAdapter()
                binding.days.layoutManager     = LinearLayoutManager(this@ManualRotaStatisticsActivity, LinearLayoutManager.VERTICAL, false)
                rotaStastics.setData(strings, this@ManualRotaStatisticsActivity, true)
                binding.days.adapter     = rotaStastics
            }

        }
        else if(Singleton.managerInstance.rotaType == 6){
            if(stasticsPageType==1)
            {
                val s = ManualStateModel("Worker Name", "Morning", "Evening", "Night", "Total")
                strings.add(s)
                val rotaStastics = ManualStatisticsAdapter()
                binding.days.layoutManager     = LinearLayoutManager(this@ManualRotaStatisticsActivity, LinearLayoutManager.VERTICAL, false)
                rotaStastics.setData(strings, this@ManualRotaStatisticsActivity, true)
                binding.days.adapter     = rotaStastics
            }
            else if(stasticsPageType==2)
            {
                val s = ManualStateModel("Worker Name", "Day", "Night", "", "Total")
                strings.add(s)
                val rotaStastics = ManualStatisticsAdapter()
                binding.days.layoutManager     = LinearLayoutManager(this@ManualRotaStatisticsActivity, LinearLayoutManager.VERTICAL, false)
                rotaStastics.setData(strings, this@ManualRotaStatisticsActivity, true)
                binding.days.adapter     = rotaStastics
            }
        }
        else if(Singleton.managerInstance.mShiftDuration == 24){
            val s = StatsModel("Worker Name", "Mon", "Tue", "Wed", "Thur", "Fri","Sat","Sun", "Total")
            columnName.add(s)
            val rotaStastics = StatisticsAdapter()
            binding.days.layoutManager     = LinearLayoutManager(this@ManualRotaStatisticsActivity, LinearLayoutManager.VERTICAL, false)
            rotaStastics.setData(columnName, this@ManualRotaStatisticsActivity, true)
            binding.days.adapter     = rotaStastics
            val mRotaStastics = StatisticsAdapter()
            mRotaStastics.setData(ManualRotaCalenderView.statsArray, this@ManualRotaStatisticsActivity, false)
            binding.rotaStatistics.adapter     = mRotaStastics
        }

        // Builds a Firebase short link for the current page and offers it through the share
        // chooser.
        binding.shareLink.setOnClickListener {
            shareShortDynamicLink("shiftplanner.example",rotaName)
        }

        // Share image: type 2 makes the saved screenshot be shared. When storage permission is
        // still missing, the request result path takes the screenshot directly, with no ad;
        // otherwise the ad is shown and adClosed takes it.
        binding.shareImage.setOnClickListener{

            type = 2
            // Each tap appends the permission again before the missing ones are computed.
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            permissionsToRequest = permissionUtils.checkPermissionHas(permissions, this@ManualRotaStatisticsActivity)
            // Below Android M permissions are granted at install time, so the request step is
            // skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (permissionsToRequest.size > 0)
                    requestPermissions(
                        permissionsToRequest.toTypedArray(),
                        ALL_PERMISSIONS_RESULT
                    )
                else {
                    interstitialSelectedOption = interstitialAddOption.SAVEIMAGE
                    displayInterstitialAd()
                }
            } else {
                interstitialSelectedOption = interstitialAddOption.SAVEIMAGE
                displayInterstitialAd()
            }
        }

        // Export: the export task starts only from adClosed, after the ad closes.
        binding.exportToXl.setOnClickListener{
            interstitialSelectedOption = interstitialAddOption.EXPORTTOEXCEL
            displayInterstitialAd()
        }
    }

    /**
     * Sets the page title and the Next label for page 1 or 2, then for rota types 5 and 6 gives
     * rotaStatistics a new ManualStatisticsAdapter over that page's array. Any other type value
     * leaves the screen unchanged, and other rota types get only the text change.
     */
    private fun bindData(type: Int) {
        if (type == 1) {
            binding.screenTitle.setText("Work Shift")
            binding.nextButton.setText("Next")
        } else if (type == 2) {
            binding.screenTitle.setText("Work Hours")
            binding.nextButton.setText("Finish")
        }
        // Type 5 reads ManualRotaCalenderView and type 6 reads PersonalRotaCalenderView:
        // manualStateArray for shift counts, manualStaticsHoursArray for hours.
        if (Singleton.managerInstance.rotaType == 5) {
            if(type==1) {
                val rotaStastics = ManualStatisticsAdapter()
                rotaStastics.setData(ManualRotaCalenderView.manualStateArray, this@ManualRotaStatisticsActivity, false)
                binding.rotaStatistics.adapter = rotaStastics
            }
            else if(type==2){
                val rotaStastics = ManualStatisticsAdapter()
                rotaStastics.setData(ManualRotaCalenderView.manualStaticsHoursArray,this@ManualRotaStatisticsActivity,false)
                binding.rotaStatistics.adapter     = rotaStastics
            }
        }
        else if(Singleton.managerInstance.rotaType == 6){
            if(type==1) {
                val rotaStastics = ManualStatisticsAdapter()
                rotaStastics.setData(PersonalRotaCalenderView.manualStateArray, this@ManualRotaStatisticsActivity, false)
                binding.rotaStatistics.adapter = rotaStastics
            }
            else if(type==2){
                val rotaStastics = ManualStatisticsAdapter()
                rotaStastics.setData(PersonalRotaCalenderView.manualStaticsHoursArray,this@ManualRotaStatisticsActivity,false)
                binding.rotaStatistics.adapter     = rotaStastics
            }
        }

    }

    /**
     * Runs in two steps: it builds a long dynamic link with social preview data (s as the title,
     * rotaName as the description), then asks Firebase to shorten it and shares the short link as
     * plain text.
     */
    private fun shareShortDynamicLink(s: String,rotaName:String) {

        // The deep link query carries rotaId, mShiftDuration, isStatistics=true, the current
        // staticsType and rotaType. staticsType is read at tap time, so the link points at the
        // page on screen.
        val dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
            .setLink(
                Uri.parse("http://shiftplanner.example?id=" + Singleton.managerInstance.rotaId + "&hr=" + Singleton.managerInstance.mShiftDuration + "&isStatistics=true&statisticsPage=" + staticsType + "&rotaType=" + Singleton.managerInstance.rotaType)
            )
            .setDomainUriPrefix("https://links.shiftplanner.example") // Open links with this app on Android
            .setAndroidParameters(
                DynamicLink.AndroidParameters.Builder().build()
            ) // Open links with the iOS app
            .setIosParameters(DynamicLink.IosParameters.Builder("com.tormelor").build()).setSocialMetaTagParameters(
                DynamicLink.SocialMetaTagParameters.Builder()
                    .setTitle(s)
                    .setDescription(rotaName)
                    .setImageUrl(Uri.parse("https://shiftplanner.example/wp-content/uploads/2019/01/file1.png"))
                    .build())
            .buildDynamicLink()

        val dynamicLinkUri = dynamicLink.uri


        // A second builder shortens the long link, with the parameter d=1 appended to its query
        // first.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
            .setLongLink(Uri.parse(dynamicLinkUri.toString() + "&d=1"))
            .buildShortDynamicLink()
            .addOnFailureListener(OnFailureListener { e -> e.localizedMessage })
            .addOnCompleteListener(
                this
            ) { task ->
                if (task.isSuccessful) {

                    // Reached only when the task succeeded, so result is set at this point.
                    val shortLink = task.result.shortLink

                    val sendIntent = Intent()
                    sendIntent.action = Intent.ACTION_SEND
                    sendIntent.type = "text/plain"
                    val shareSub = "Rota"
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub)
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "$shortLink")

                    // The chooser lets the user pick the app that receives the link text, with
                    // "Rota" as the subject.
                    startActivity(Intent.createChooser(sendIntent, "choose one"))

                } else {
                    // On failure the exception is read but not reported; the user sees nothing.
                    task.exception
                }
            }
    }


    override fun onBackPressed() {
        // finish() follows the default back handling, which already closes the activity.
        super.onBackPressed()
        finish()
    }

    /**
     * Hands the ad to AppUtility.displayRewardedAdd2, and adClosed runs from its onClosed
     * callback. Every action that waits for an ad must set interstitialSelectedOption before
     * calling this.
     */
    private fun displayInterstitialAd() {

        AppUtility.displayRewardedAdd2(this@ManualRotaStatisticsActivity,object : AppUtility.OnAdsCloseListener{
            override fun onClosed() {
                adClosed()
            }
        })
    }

    /**
     * PRINT and SAVEIMAGE both call takeScreenshot with the current type, so the field type, not
     * the option, decides between saving, sharing and printing. Example: the share button sets
     * type 2 and SAVEIMAGE, and the screenshot is shared.
     */
    private fun adClosed() {
        if (interstitialSelectedOption === interstitialAddOption.PRINT) {
            takeScreenshot(ScreenshotType.FULL,type)
        } else if (interstitialSelectedOption === interstitialAddOption.SAVEIMAGE) {
            takeScreenshot(ScreenshotType.FULL,type)
        }else if (interstitialSelectedOption === interstitialAddOption.EXPORTTOEXCEL){
            // A new task object is made on each export, because an AsyncTask instance can be
            // executed only once.
            ExporttoExcelAsnc().execute()
        }
    }
    /**
     * Which action adClosed runs after the ad. The shown code sets only SAVEIMAGE and
     * EXPORTTOEXCEL.
     */
    enum class interstitialAddOption {
        PRINT,
        EXPORTTOEXCEL,
        SAVEIMAGE
    }




    /**
     * Captures binding.rootContent as a bitmap. Only ScreenshotType.FULL produces one; any other
     * type leaves it null and shows the failure toast instead.
     */
    private fun takeScreenshot(screenshotType: ScreenshotType, action: Int) {
        var bitmap: Bitmap? = null
        when (screenshotType) {
            ScreenshotType.FULL -> {
                // take full screenshot
                bitmap = ScreenshotUtils.getScreenShot(binding.rootContent)

            }
            else -> {
            }
        }
        if (bitmap != null) {
            // get() blocks the calling thread until SaveImage has written the file, so the path
            // exists before it is shared. The path is an empty string when the folder could not be
            // made or the file could not be opened.
            val svImg = SaveImage(
                this@ManualRotaStatisticsActivity,
                bitmap
            ).execute().get()
            // Action 2 shares and 3 prints. Action 1 only saves, and SaveImage's own toast
            // confirms it.
            if (action == 2) {
                shareScreenshot(svImg)
            }
            if (action == 3) {
                doPhotoPrint(bitmap)
            }
        } else {
            Toast.makeText(
                this@ManualRotaStatisticsActivity,
                R.string.screenshot_take_failed,
                Toast.LENGTH_SHORT
            ).show()
        }


    }

    //This function is used to create the Data for json

    private fun CreateDataForExport(): JSONArray {
        // The result has the shape [ { "month_rota": [ { "worker_list": [ {"worker": name}, ... ],
        // "date": "yyyy-MM-dd" }, ... ] } ]: one outer object with one entry per date. The source
        // depends on rota type 5, type 6, a 24-hour duration, or otherwise the weekly screen.
        val jsonArray = JSONArray()
        val data = JSONObject()
        val jsonMonthArray = JSONArray()
        val jsonDateObject = JSONObject()


        // Rebuilt for every date below, so no date carries workers over from the one before.
        var userArray = JSONArray()
        var worker = JSONObject()


        if (Singleton.managerInstance.rotaType == 5) {
            // The loop body is the whole try block, so each date is built and added on its own.
            for (date in ManualRotaCalenderView.workerlistDatesArray)

                try {
                    val rotaFileArrayList = ArrayList<ManualRotaFile>()
                    // Scans every entry for each date and keeps those where AppUtility.isSamedatea
                    // matches the two dates after CalendarHelper.convertDateTimeToDate, which
                    // costs dates × entries comparisons.
                    for (rotaUser in ManualRotaCalenderView.mArrayManualRotaUser) {
                        if (AppUtility.isSamedatea(
                                CalendarHelper.convertDateTimeToDate(rotaUser.rotaDate),
                                CalendarHelper.convertDateTimeToDate(date)
                            )
                        )
                            rotaFileArrayList.add(rotaUser)
                    }

                    // Only counts of 1, 2 or 3 fill worker_list, in list order. A date with no
                    // matching entries, or with four or more, is still exported, with an empty
                    // worker_list. Example: two entries give [ {"worker": first}, {"worker":
                    // second} ].
                    val size = rotaFileArrayList.size
                    userArray = JSONArray()
                    val date1 = JSONObject()
                    if (size == 1) {
                        val user1 = rotaFileArrayList[0].rotaUser

                        userArray = JSONArray()
                        worker = JSONObject()
                        worker.put("worker", user1)
                        userArray.put(worker)


                    }
                    if (size == 2) {
                        val user1 = rotaFileArrayList[0].rotaUser
                        val user2 = rotaFileArrayList[1].rotaUser

                        userArray = JSONArray()
                        worker = JSONObject()
                        worker.put("worker", user1)
                        userArray.put(worker)

                        worker = JSONObject()
                        worker.put("worker", user2)
                        userArray.put(worker)

                    }
                    if (size == 3) {
                        val user1 = rotaFileArrayList[0].rotaUser
                        val user2 = rotaFileArrayList[1].rotaUser
                        val user3 = rotaFileArrayList[2].rotaUser

                        userArray = JSONArray()
                        worker = JSONObject()
                        worker.put("worker", user1)
                        userArray.put(worker)

                        worker = JSONObject()
                        worker.put("worker", user2)
                        userArray.put(worker)

                        worker = JSONObject()
                        worker.put("worker", user3)
                        userArray.put(worker)
                    }

                    date1.put("worker_list", userArray)
                    // The date is written as a four-digit year, two-digit month and two-digit day
                    // joined by hyphens, using the device's default time zone.
                    date1.put("date", SimpleDateFormat("yyyy-MM-dd").format(CalendarHelper.convertDateTimeToDate(date)))
                    jsonMonthArray.put(date1)

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            try {

                // month_rota is attached once, after every date has been added.
                data.put("month_rota", jsonMonthArray)

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // The outer array always holds exactly one object.
            jsonArray.put(data)

        }
        else if(Singleton.managerInstance.rotaType == 6){

            // Same build as type 5, but reading PersonalRotaCalenderView's dates and entries.
            for (date in PersonalRotaCalenderView.workerlistDatesArray)

                try {
                    val rotaFileArrayList = ArrayList<ManualRotaFile>()
                    for (rotaUser in PersonalRotaCalenderView.mArrayManualRotaUser) {
                        if (AppUtility.isSamedatea(
                                CalendarHelper.convertDateTimeToDate(rotaUser.rotaDate),
                                CalendarHelper.convertDateTimeToDate(date)
                            )
                        )
                            rotaFileArrayList.add(rotaUser)
                    }

                    val size = rotaFileArrayList.size
                    userArray = JSONArray()
                    val date1 = JSONObject()
                    if (size == 1) {
                        val user1 = rotaFileArrayList[0].rotaUser

                        userArray = JSONArray()
                        worker = JSONObject()
                        worker.put("worker", user1)
                        userArray.put(worker)


                    }
                    if (size == 2) {
                        val user1 = rotaFileArrayList[0].rotaUser
                        val user2 = rotaFileArrayList[1].rotaUser

                        userArray = JSONArray()
                        worker = JSONObject()
                        worker.put("worker", user1)
                        userArray.put(worker)

                        worker = JSONObject()
                        worker.put("worker", user2)
                        userArray.put(worker)

                    }
                    if (size == 3) {
                        val user1 = rotaFileArrayList[0].rotaUser
                        val user2 = rotaFileArrayList[1].rotaUser
                        val user3 = rotaFileArrayList[2].rotaUser

                        userArray = JSONArray()
                        worker = JSONObject()
                        worker.put("worker", user1)
                        userArray.put(worker)

                        worker = JSONObject()
                        worker.put("worker", user2)
                        userArray.put(worker)

                        worker = JSONObject()
                        worker.put("worker", user3)
                        userArray.put(worker)
                    }

                    date1.put("worker_list", userArray)
                    date1.put("date", SimpleDateFormat("yyyy-MM-dd").format(CalendarHelper.convertDateTimeToDate(date)))
                    jsonMonthArray.put(date1)

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            try {

                data.put("month_rota", jsonMonthArray)

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            jsonArray.put(data)
        }
        else if (Singleton.managerInstance.mShiftDuration == 24) {
            // 24-hour rotas read FullMonthCalendar, whose entries are RotaFile rather than
            // ManualRotaFile; the JSON built is the same.
            for (date in FullMonthCalendar.workerlistDatesArray)

                try {
                    val rotaFileArrayList = ArrayList<RotaFile>()
                    for (rotaUser in FullMonthCalendar.mArrayRotaUser) {
                        if (AppUtility.isSamedatea(
                                CalendarHelper.convertDateTimeToDate(rotaUser.rotaDate),
                                CalendarHelper.convertDateTimeToDate(date)
                            )
                        )
                            rotaFileArrayList.add(rotaUser)
                    }

                    val size = rotaFileArrayList.size
                    userArray = JSONArray()
                    val date1 = JSONObject()
                    if (size == 1) {
                        val user1 = rotaFileArrayList[0].rotaUser

                        userArray = JSONArray()
                        worker = JSONObject()
                        worker.put("worker", user1)
                        userArray.put(worker)


                    }
                    if (size == 2) {
                        val user1 = rotaFileArrayList[0].rotaUser
                        val user2 = rotaFileArrayList[1].rotaUser

                        userArray = JSONArray()
                        worker = JSONObject()
                        worker.put("worker", user1)
                        userArray.put(worker)

                        worker = JSONObject()
                        worker.put("worker", user2)
                        userArray.put(worker)

                    }
                    if (size == 3) {
                        val user1 = rotaFileArrayList[0].rotaUser
                        val user2 = rotaFileArrayList[1].rotaUser
                        val user3 = rotaFileArrayList[2].rotaUser

                        userArray = JSONArray()
                        worker = JSONObject()
                        worker.put("worker", user1)
                        userArray.put(worker)

                        worker = JSONObject()
                        worker.put("worker", user2)
                        userArray.put(worker)

                        worker = JSONObject()
                        worker.put("worker", user3)
                        userArray.put(worker)
                    }

                    date1.put("worker_list", userArray)
                    date1.put("date", SimpleDateFormat("yyyy-MM-dd").format(CalendarHelper.convertDateTimeToDate(date)))
                    jsonMonthArray.put(date1)

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            try {

                data.put("month_rota", jsonMonthArray)

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            jsonArray.put(data)
        }
        else {
            // Fallback for every other rota: the weekly screen's date list can repeat a date. Only
            // this branch removes repeats; in the branches above a repeated date would appear
            // twice in month_rota.
            val workerlistDatesArray = WeeklyCalenderActivity.workerlistDatesArray
            // Keep only the first occurrence of each date, in order
            val datesHashSet = HashSet<DateTime>()
            val filteredList     = ArrayList<DateTime>()

            for (date in workerlistDatesArray) {
                // add returns false when an equal date is already in the set, so a repeat is
                // skipped.
                if (datesHashSet.add(date)) {
                    filteredList.add(date)
                }
            }

            for (date in filteredList)

                try {
                    val rotaFileArrayList = ArrayList<RotaFile>()
                    for (rotaUser in WeeklyCalenderActivity.weeklyRotaData) {
                        if (AppUtility.isSamedatea(
                                CalendarHelper.convertDateTimeToDate(rotaUser.rotaDate),
                                CalendarHelper.convertDateTimeToDate(date)
                            )
                        )
                            rotaFileArrayList.add(rotaUser)
                    }

                    val size = rotaFileArrayList.size
                    userArray = JSONArray()
                    val date1 = JSONObject()
                    if (size == 1) {
                        val user1 = rotaFileArrayList[0].rotaUser

                        userArray = JSONArray()
                        worker = JSONObject()
                        worker.put("worker", user1)
                        userArray.put(worker)


                    }
                    if (size == 2) {
                        val user1 = rotaFileArrayList[0].rotaUser
                        val user2 = rotaFileArrayList[1].rotaUser

                        userArray = JSONArray()
                        worker = JSONObject()
                        worker.put("worker", user1)
                        userArray.put(worker)

                        worker = JSONObject()
                        worker.put("worker", user2)
                        userArray.put(worker)

                    }
                    if (size == 3) {
                        val user1 = rotaFileArrayList[0].rotaUser
                        val user2 = rotaFileArrayList[1].rotaUser
                        val user3 = rotaFileArrayList[2].rotaUser

                        userArray = JSONArray()
                        worker = JSONObject()
                        worker.put("worker", user1)
                        userArray.put(worker)

                        worker = JSONObject()
                        worker.put("worker", user2)
                        userArray.put(worker)

                        worker = JSONObject()
                        worker.put("worker", user3)
                        userArray.put(worker)
                    }

                    date1.put("worker_list", userArray)
                    date1.put("date", SimpleDateFormat("yyyy-MM-dd").format(CalendarHelper.convertDateTimeToDate(date)))
                    jsonMonthArray.put(date1)

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            try {

                data.put("month_rota", jsonMonthArray)

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            jsonArray.put(data)
        }
        return jsonArray
    }

    /**
     * Posts the export body { "rota_id": Singleton rotaId, "data": the array from
     * CreateDataForExport, "type": "monthly" } to the export endpoint. The progress dialog opened
     * by ExporttoExcelAsnc is closed in both the success and the error listener.
     */
    private fun ExportToXl(data: JSONArray) {

        val jsonObject = JSONObject()
        try {
            val object2 = JSONObject()
            val object3 = JSONObject()
            object3.put("month_rota", data)
            object2.put("data", object3)
            jsonObject.put("rota_id", Singleton.managerInstance.rotaId)
            jsonObject.put("data", data)
            jsonObject.put("type","monthly")

        } catch (e: JSONException) {
            e.printStackTrace()
        }


        // On success the progress dialog is dismissed and the success toast is shown before the
        // response is looked at.
        val jsObjRequest = object : JsonObjectRequest(Request.Method.POST, Export_To_Xl_ApiUrl, jsonObject, Response.Listener { response ->
            AppUtility.dismissProgress()
                Toast.makeText(applicationContext, "Rota to Excel Conversion Successful", Toast.LENGTH_SHORT).show()

                try {

                    // A response without a "status" object throws here; the exception is logged,
                    // and the dialog is already closed.
                    response.getJSONObject("status")

                    AppUtility.dismissProgress()

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

        }, Response.ErrorListener { error ->
            Log.d("response", error.toString())
            VolleyLog.d("response", "Error: " + error.message)
            AppUtility.dismissProgress()
        }) {

            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                // Declares a JSON body to match the JSONObject passed as the request content.
                headers["Content-Type"] = "application/json"
                return headers
            }

            override fun parseNetworkError(volleyError: VolleyError): VolleyError {
                return if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    VolleyError("")
                } else volleyError
            }
        }


        // Queued on the app-wide AppController queue, which sends the request and delivers both
        // callbacks on the main thread.
        AppController.managerInstance
            .addToRequestQueue(jsObjRequest)
    }

    private fun doPhotoPrint(bitmap: Bitmap) {
        // SCALE_MODE_FIT shrinks the bitmap to fit the page without cropping. The job name is
        // "Rota" followed directly by rotaName, with no space.
        val photoPrinter = PrintHelper(this)
        photoPrinter.scaleMode = PrintHelper.SCALE_MODE_FIT
        photoPrinter.printBitmap("Rota" + rotaName, bitmap)
    }

    private fun shareScreenshot(imageFile: String) {
        // getUriForFile only succeeds for an authority declared as a FileProvider whose paths
        // cover folderSD; otherwise it throws.
        val imageUri = FileProvider.getUriForFile(this, "$packageName.fileprovider", File(imageFile))
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "image/*"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "")
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharing_text))
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
        // Without this flag the receiving app could not read the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_title)))
    }
    /**
     * Writes the captured bitmap into folderSD and returns the saved file's absolute path, or an
     * empty string when the folder could not be made or the file could not be opened.
     */
    inner class SaveImage(context: Context, bmp: Bitmap) : AsyncTask<Void, String, String>() {

        var ctx: Context = context
        var bmp: Bitmap = bmp
        private var pictureFile: File? = null

        /**
         * Builds folderSD/MI_<ddMMyyyy_HHmm>.jpg, creating the folder if needed, and returns null
         * when that fails. The name only changes once a minute, so two saves in the same minute
         * write the same file.
         */
        private fun getOutputMediaFile(): File? {
            val mediaStorageDir = File(folderSD)

            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    return null
                }
            }

            val timeStamp = SimpleDateFormat("ddMMyyyy_HHmm").format(Date())

            val mediaFile = "MI_$timeStamp.jpg"

            return File(mediaStorageDir.path + File.separator + mediaFile)
        }

        /**
         * Runs on a background thread; takeScreenshot waits for its result through get().
         */
        override fun doInBackground(vararg params: Void): String {
            pictureFile = getOutputMediaFile()
            if (pictureFile == null) {
                return ""
            }

            try {
                val fos = FileOutputStream(pictureFile!!)
                // Encodes the bitmap as PNG; the quality argument of 100 is ignored by lossless
                // PNG.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.close()
            } catch (e: FileNotFoundException) {
                return ""
            } catch (e: IOException) {
            }

            val mediaFile = getOutputMediaFile()
            return mediaFile!!.absolutePath
        }

        /**
         * Runs on the main thread. The "Image saved" toast appears only when type is 1, since
         * after a share the chooser opens instead.
         */
        override fun onPostExecute(paramString: String) {
            super.onPostExecute(paramString)
            try {
                if (type == 1) {
                    Toast.makeText(ctx, "Image saved", Toast.LENGTH_SHORT).show()
                }

                return
            } catch (e: Exception) {
            }

            // Only reached when the toast failed
            try {  MediaScannerConnection.scanFile(ctx, arrayOf<String>(pictureFile!!.toString()), null,
                        object : MediaScannerConnection.OnScanCompletedListener {
                            override fun onScanCompleted(paramString: String, paramUri: Uri?) {
                            }
                        })
            } catch (e: Exception) {
            }

        }
    }

    /**
     * Builds the export JSON off the main thread between showing and sending: the progress dialog
     * appears in onPreExecute, and ExportToXl closes it from its listeners.
     */
    inner class ExporttoExcelAsnc : AsyncTask<Void, Void, JSONArray>() {

        override fun onPreExecute() {
            super.onPreExecute()
            AppUtility.showProgress(this@ManualRotaStatisticsActivity)
        }

        override fun doInBackground(vararg voids: Void): JSONArray? {
            // Reads the other screens' static arrays from the background thread.
            return CreateDataForExport()
        }


        override fun onPostExecute(data: JSONArray?) {
            super.onPostExecute(data)
            // Runs on the main thread and hands the built array to ExportToXl, which queues the
            // request.
            ExportToXl(data!!)

        }

    }

    /**
     * Handles the storage permission request made by the share-image button. Each granted
     * permission takes the screenshot directly with the current type (2, so it is shared), with no
     * ad shown.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            ALL_PERMISSIONS_RESULT -> {

                // Loops over permissionsToRequest, the list sent with the request. The granted
                // state is checked again through PermissionUtils rather than read from
                // grantResults.
                for (perms in permissionsToRequest) {
                    if (permissionUtils.hasPermission(perms)) {
                        takeScreenshot(ScreenshotType.FULL,type)
                    } else {
                        permissionsRejected.add(perms)
                    }
                }

                // The rationale check only looks at the first rejected permission.
                if (permissionsRejected.size > 0) {


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // When Android says an explanation should be shown, a dialog asks again,
                        // and its OK button re-requests the rejected permissions with the same
                        // code, so this method runs once more. When no explanation is due, for
                        // example after the user chose not to be asked again, nothing further
                        // happens.
                        if (shouldShowRequestPermissionRationale(permissionsRejected[0])) {
                            permissionUtils.showMessageOKCancel(
                                "These permissions are mandatory for the application. Please allow access.",
                                DialogInterface.OnClickListener { dialog, which ->
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        requestPermissions(
                                            permissionsRejected.toTypedArray(),
                                            ALL_PERMISSIONS_RESULT
                                        )
                                    }
                                }, this
                            )
                            return
                        }
                    }

                }
            }
        }

    }
}
