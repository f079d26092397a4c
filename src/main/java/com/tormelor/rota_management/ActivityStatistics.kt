/*
 * Shows per-worker statistics pages for the current rota and offers three actions: share a short
 * link, share a screenshot, or export the rota through a web service. onCreate binds the layout
 * and calls initData, which reads the intent extras, wires the buttons and calls bindData;
 * bindData picks a statistics list from the Singleton's rota type and shift duration and from the
 * page index staticsType. Each action first stores its choice in interstitialSelectedOption and
 * shows a rewarded ad, and closing the ad calls adClosed, which starts the chosen work. A
 * screenshot is written to disk by SaveImage and then shared or printed according to the type
 * field. An export is built off the UI thread by ExporttoExcelAsnc through CreateDataForExport and
 * posted with Volley by ExportToXl.
 */
package com.tormelor.rota_management

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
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
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.print.PrintHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.VolleyLog
import com.android.volley.toolbox.JsonObjectRequest
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.tormelor.Adapter.StatisticsAdapter
import com.tormelor.AppController
import com.tormelor.R
import com.tormelor.StatsModel
import com.tormelor.databinding.ActivityStatisticsBinding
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
import java.util.Date
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ActivityStatistics : AppCompatActivity() {
    /**
     * Assigned in onCreate before initData runs, because every later method reaches views through
     * it.
     */
    lateinit var binding: ActivityStatisticsBinding
    /**
     * Holds only the header row built in initData, and it is shown in the separate days list above
     * the statistics rows.
     */
    private val strings = ArrayList<StatsModel>()
    /**
     * Directory under external storage where SaveImage writes screenshots; outputMediaFile creates
     * it on first use.
     */
    private val folderSD =
        Environment.getExternalStorageDirectory().toString() + "/Rota ScreenShots"
    internal lateinit var permissionUtils: PermissionUtils
    /**
     * Holds the result of permissionUtils.checkPermissionHas and is read again in
     * onRequestPermissionsResult to see which requests were answered.
     */
    private var permissionsToRequest = ArrayList<String>()
    /**
     * Collects permissions found missing after a request; it is a field, so entries build up
     * across requests during the activity's life.
     */
    private var permissionsRejected = ArrayList<String>()
    /**
     * The share-image button adds WRITE_EXTERNAL_STORAGE here on every tap, so the list grows by
     * one entry per tap.
     */
    private var permissions = ArrayList<String>()
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private val ALL_PERMISSIONS_RESULT = 107
    /**
     * Filled from the RotaName extra; it is the description of the shared link and the suffix of
     * the print job name.
     */
    var rotaName: String = ""
    /**
     * No code here reads or writes this counter.
     */
    var counter: Int = 0
    /**
     * Decides what happens after a screenshot: 2 shares the saved file, 3 prints the bitmap, and 1
     * makes SaveImage show an "Image saved" toast.
     */
    var type = 1
    /**
     * Holds an interstitialAddOption value, or null until a button sets it; adClosed reads it once
     * the ad is closed.
     */
    var interstitialSelectedOption: Any? = null
    /**
     * Current statistics page, 1 to 4. The next and back buttons change it, bindData reads it, and
     * the shared link includes it.
     */
    var staticsType = 1


    /**
     * The binding has to exist before initData, because initData sets listeners and adapters on
     * its views.
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding  = DataBindingUtil.setContentView(this,R.layout.activity_statistics)
        permissionUtils = PermissionUtils()

        initData()

    }

    /**
     * Sets up the whole screen once: it reads the extras, shows the ads, wires every button and
     * fills the lists for the starting page.
     */
    private fun initData() {
        strings.clear()
        // The starting page comes from the statisticsPage extra and defaults to 1, so a shared
        // link can open the screen on a later page.
        staticsType = intent.getIntExtra("statisticsPage", 1)
        // The activity needs the RotaName extra; the !! throws NullPointerException when it is
        // missing.
        rotaName = intent.getStringExtra("RotaName")!!
        val headerRow = StatsModel(
            "Worker Name",
            "Mon",
            "Tue",
            "Wed",
            "Thur",
            "Fri",
            "Sat",
            "Sun",
            "Total"
        )
        strings.add(headerRow)
        AppUtility.showBannerId(binding.adViewRotaActivity, this@ActivityStatistics)
        // interstitialSelectedOption is still null here, so closing this first ad matches no
        // branch in adClosed and starts nothing.
        displayInterstitialAd()

        // Moves forward one page. Rota types 5 and 6 have two pages and the other types have four.
        // For example, with type 5 on page 2 a tap sets the page to 3 and closes the screen, while
        // with type 1 on page 2 it shows page 3.
        binding.nextButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (Singleton.getManagerInstance().getRotaType() == 5 || Singleton.getManagerInstance()
                        .getRotaType() == 6
                ) {
                    if (staticsType == 1) {
                        staticsType = 2
                        bindData()
                    } else if (staticsType == 2) {
                        staticsType = 3
                        finish()
                    }
                } else {
                    if (staticsType == 1) {
                        staticsType = 2
                        bindData()
                    } else if (staticsType == 2) {
                        staticsType = 3
                        bindData()
                    } else if (staticsType == 3) {
                        staticsType = 4
                        bindData()
                    } else if (staticsType == 4) {
                        finish()
                    }
                }
            }
        })

        // Serves as a back button through the pages: from page 1 it closes the screen, and from
        // any later page it moves back one page and rebinds.
        binding.ivSettings.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (Singleton.getManagerInstance().getRotaType() == 5 || Singleton.getManagerInstance()
                        .getRotaType() == 6
                ) {
                    if (staticsType == 1) {
                        finish()
                    } else if (staticsType == 2) {
                        staticsType = 1
                        bindData()
                    }
                } else {
                    if (staticsType == 1) {
                        finish()
                    } else if (staticsType == 2) {
                        staticsType = 1
                        bindData()
                    } else if (staticsType == 3) {
                        staticsType = 2
                        bindData()
                    } else if (staticsType == 4) {
                        staticsType = 3
                        bindData()
                    }
                }
            }
        })

        // The days list shows only the header row, through its own adapter that is given true as
        // its third argument.
        binding.days.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        var mDayAdapter = StatisticsAdapter()
        mDayAdapter.setData(strings, this@ActivityStatistics, true)
        binding.days.setAdapter(mDayAdapter)
        // The layout manager is set here because bindData only replaces the adapter and never sets
        // a layout manager.
        binding.rotaStatistics.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        bindData()

        // Shares a link to this statistics page; the rota name becomes the description in the link
        // preview.
        binding.shareLink.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                shareShortDynamicLink("shiftplanner.example", rotaName)
            }
        })

        binding.shareImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Choosing 2 makes takeScreenshot share the saved file once the screenshot is
                // taken.
                type = 2
                permissions.add(WRITE_EXTERNAL_STORAGE)
                // Whatever checkPermissionHas returns is treated as the list still to request.
                // When it is not empty the runtime dialog appears and the screenshot is taken
                // later in onRequestPermissionsResult, with no ad shown.
                permissionsToRequest = permissionUtils.checkPermissionHas(
                    permissions,
                    this@ActivityStatistics
                )
                // Before API 23 permissions are granted at install time, so both branches that
                // skip the request go straight to the ad and save the image when it closes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (permissionsToRequest.size > 0)
                        requestPermissions(
                            permissionsToRequest.toTypedArray(),
                            ALL_PERMISSIONS_RESULT
                        )
                    else {
                        interstitialSelectedOption =
                            interstitialAddOption.SAVEIMAGE
                        displayInterstitialAd()
                    }
                } else {
                    interstitialSelectedOption =
                        interstitialAddOption.SAVEIMAGE
                    displayInterstitialAd()
                }
            }
        })

        // The export has no permission check; it only goes through the ad, and adClosed then
        // starts ExporttoExcelAsnc.
        binding.exportToXl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                interstitialSelectedOption =
                    interstitialAddOption.EXPORTTOEXCEL
                displayInterstitialAd()
            }
        })
    }

    /**
     * Creates a new StatisticsAdapter for the current page and puts it on the statistics list. The
     * source is checked in this order: rota type 5 uses ManualRotaCalenderView, rota type 6 uses
     * PersonalRotaCalenderView, a shift duration of 24 uses FullMonthCalendar, and anything else
     * uses WeeklyCalenderActivity. Types 5 and 6 handle only pages 1 and 2, so any other page
     * leaves the current adapter in place.
     */
    private fun bindData() {

        if (Singleton.getManagerInstance().getRotaType() == 5) {

            if (staticsType == 1) {
                binding.screenTitle.setText("Work Days")
                var mRotaStatistics = StatisticsAdapter()
                mRotaStatistics.setData(
                    ManualRotaCalenderView.statsArray,
                    this@ActivityStatistics,
                    false
                )
                binding.rotaStatistics.setAdapter(mRotaStatistics)
            } else if (staticsType == 2) {
                binding.screenTitle.setText("Work Hours")
                var mRotaStatistics2 = StatisticsAdapter()
                mRotaStatistics2.setData(
                    ManualRotaCalenderView.staticsHoursArray,
                    this@ActivityStatistics,
                    false
                )
                binding.rotaStatistics.setAdapter(mRotaStatistics2)
            }


        } else if (Singleton.getManagerInstance().getRotaType() == 6) {
            if (staticsType == 1) {
                binding.screenTitle.setText("Work Days")
                var mRotaStatistics = StatisticsAdapter()
                mRotaStatistics.setData(
                    PersonalRotaCalenderView.statsArray,
                    this@ActivityStatistics,
                    false
                )
                binding.rotaStatistics.setAdapter(mRotaStatistics)
            } else if (staticsType == 2) {
                binding.screenTitle.setText("Work Hours")
                var mRotaStatistics2 = StatisticsAdapter()
                mRotaStatistics2.setData(
                    PersonalRotaCalenderView.staticsHoursArray,
                    this@ActivityStatistics,
                    false
                )
                binding.rotaStatistics.setAdapter(mRotaStatistics2)
            }
        } else if (Singleton.getManagerInstance().getmShiftDuration() == 24) {
            if (staticsType == 1) {
                binding.screenTitle.setText("Work Days")
                var mRotaStatistics = StatisticsAdapter()
                mRotaStatistics.setData(
                    FullMonthCalendar.statsArray,
                    this@ActivityStatistics,
                    false
                )
                binding.rotaStatistics.setAdapter(mRotaStatistics)
            } else if (staticsType == 2) {
                binding.screenTitle.setText("Work Hours")
                var mRotaStatistics2 = StatisticsAdapter()
                mRotaStatistics2.setData(
                    FullMonthCalendar.staticsHoursArray,
                    this@ActivityStatistics,
                    false
                )
                binding.rotaStatistics.setAdapter(mRotaStatistics2)
            } else if (staticsType == 3) {
                binding.screenTitle.setText("Away Days")
                // Only pages 3 and 4 change the label of the next button, so going back from page
                // 4 to page 3 changes it from Finish to Next again.
                binding.nextButton.setText("Next")
                var mRotaStatistics3 = StatisticsAdapter()
                mRotaStatistics3.setData(
                    FullMonthCalendar.rotaAwayStasticsArray,
                    this@ActivityStatistics,
                    false
                )
                binding.rotaStatistics.setAdapter(mRotaStatistics3)
            } else if (staticsType == 4) {
                binding.screenTitle.setText("Must Work Days")
                binding.nextButton.setText("Finish")
                var mRotaStatistics4 = StatisticsAdapter()
                mRotaStatistics4.setData(
                    FullMonthCalendar.rotaMustStatsticsArray,
                    this@ActivityStatistics,
                    false
                )
                binding.rotaStatistics.setAdapter(mRotaStatistics4)
            }
        } else {
            if (staticsType == 1) {
                binding.screenTitle.setText("Work Days")
                var mRotaStatistics = StatisticsAdapter()
                mRotaStatistics.setData(
                    WeeklyCalenderActivity.statsArray,
                    this@ActivityStatistics,
                    false
                )
                binding.rotaStatistics.setAdapter(mRotaStatistics)
            } else if (staticsType == 2) {
                binding.screenTitle.setText("Work Hours")
                var mRotaStatistics = StatisticsAdapter()
                mRotaStatistics.setData(
                    WeeklyCalenderActivity.workingHours,
                    this@ActivityStatistics,
                    false
                )
                binding.rotaStatistics.setAdapter(mRotaStatistics)
            } else if (staticsType == 3) {
                binding.screenTitle.setText("Away Days")
                binding.nextButton.setText("Next")

                var mRotaStatistics = StatisticsAdapter()
                mRotaStatistics.setData(
                    WeeklyCalenderActivity.awayDateList,
                    this@ActivityStatistics,
                    false
                )
                binding.rotaStatistics.setAdapter(mRotaStatistics)
            } else if (staticsType == 4) {
                binding.screenTitle.setText("Must Work Days")
                binding.nextButton.setText("Finish")
                var mRotaStatistics = StatisticsAdapter()
                mRotaStatistics.setData(
                    WeeklyCalenderActivity.mustWorkDateList,
                    this@ActivityStatistics,
                    false
                )
                binding.rotaStatistics.setAdapter(mRotaStatistics)
            }
        }


    }

    /**
     * Builds a long Firebase Dynamic Link whose query carries the rota id, shift duration,
     * statistics flag, current page and rota type, and then asks Firebase to shorten it. For
     * example, rota id 42, duration 12, page 3 and type 1 give the query
     * "id=42&hr=12&isStatistics=true&statisticsPage=3&rotaType=1". On success the short link is
     * offered through a text share chooser; title and description fill the social preview.
     */
    private fun shareShortDynamicLink(title: String, description: String) {

        val link = FirebaseDynamicLinks.getInstance()
            .createDynamicLink()
            .setLink(Uri.parse("http://shiftplanner.example?id=" + Singleton.getManagerInstance().getRotaId() + "&hr="+Singleton.getManagerInstance().getmShiftDuration()+"&isStatistics=true" + "&statisticsPage=" + staticsType+"&rotaType="+Singleton.getManagerInstance().getRotaType()))
            .setDomainUriPrefix("https://links.shiftplanner.example")
            .setAndroidParameters(
                DynamicLink.AndroidParameters.Builder()
                    .build()
            )
            .setIosParameters(
                DynamicLink.IosParameters.Builder("com.tormelor")
                    .build()
            )
            .setSocialMetaTagParameters(
                DynamicLink.SocialMetaTagParameters.Builder()
                    .setTitle(title)
                    .setDescription(description)
                    .setImageUrl(Uri.parse("https://shiftplanner.example/wp-content/uploads/2019/01/file1.png"))

                    .build()
            )
            .buildDynamicLink()
        // This long URI is used only as the input for shortening below, and &d=1 is appended to it
        // before the short link is requested.
        val dynamicLinkUri = link.uri

        FirebaseDynamicLinks.getInstance().createDynamicLink()
            .setLongLink(Uri.parse(dynamicLinkUri.toString() + "&d=1"))
            .buildShortDynamicLink()
            .addOnFailureListener {
                // The failure listener only reads the message, so a failed shortening shows
                // nothing; the share sheet opens only from the successful-task branch below.
                val messageText = it.localizedMessage
            }
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    // Short link created
                    val shortLink = task.result!!.shortLink
                    // Sends the short link as plain text with the subject "Rota" through a
                    // chooser, so the user picks the receiving app.
                    val intent1 = Intent(android.content.Intent.ACTION_SEND)
                    intent1.type = "text/plain"
                    intent1.putExtra(android.content.Intent.EXTRA_SUBJECT, "Rota")
                    intent1.putExtra(android.content.Intent.EXTRA_TEXT, shortLink.toString())
                    startActivity(Intent.createChooser(intent1, "choose one"))
                }

            }

    }

    /**
     * Closes the screen from any page, skipping the page-by-page back steps of ivSettings.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Choices that can wait behind an ad; adClosed uses the one stored in
     * interstitialSelectedOption.
     */
    enum class interstitialAddOption {
        PRINT, EXPORTTOEXCEL, SAVEIMAGE
    }


    /**
     * Shows a rewarded ad through AppUtility, and the work the user picked runs only when the ad's
     * close callback calls adClosed.
     */
    private fun displayInterstitialAd() {
        AppUtility.displayRewardedAdd2(this@ActivityStatistics, object : AppUtility.OnAdsCloseListener {
            override fun onClosed() {
                adClosed()
            }
        })
    }

    /**
     * PRINT and SAVEIMAGE take the same path; whether the screenshot is shared or printed depends
     * on the type field, not on this option.
     */
    private fun adClosed() {
        if (interstitialSelectedOption == interstitialAddOption.PRINT) {
            takeScreenshot(ScreenshotType.FULL, type)
        } else if (interstitialSelectedOption == interstitialAddOption.SAVEIMAGE) {
            takeScreenshot(ScreenshotType.FULL, type)
        } else if (interstitialSelectedOption == interstitialAddOption.EXPORTTOEXCEL) {
            ExporttoExcelAsnc().execute()
        }
    }

    /**
     * Captures rootContent for ScreenshotType.FULL. Every other type leaves the bitmap null, so
     * the user sees the screenshot_take_failed toast instead.
     */
    private fun takeScreenshot(screenshotType: ScreenshotType, type: Int) {
        var b: Bitmap? = null
        when (screenshotType) {

            ScreenshotType.FULL -> b = ScreenshotUtils.getScreenShot(binding.rootContent)
            else -> {
            }
        }
        if (b != null) {
            // get() makes the calling thread wait until SaveImage finishes and returns the written
            // path, or "" when the file could not be made.
            val save = SaveImage(this@ActivityStatistics, b).execute().get()

            if (type == 2)
                shareScreenshot(save)
            if (type == 3)
                doPhotoPrint(b)

        } else {
            Toast.makeText(this@ActivityStatistics, R.string.screenshot_take_failed, Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Sends the rota as JSON with keys rota_id, data (the array from CreateDataForExport) and type
     * "monthly", and hides the progress dialog when either the success or the error listener runs.
     */
    private fun ExportToXl(data: JSONArray) {
        var jsonObjectMain = JSONObject()

        var jsonObject1 = JSONObject()
        var jsonObject2 = JSONObject()

        try {
            jsonObject2.put("month_rota", data)
            jsonObject1.put("data", jsonObject2)
            jsonObjectMain.put("rota_id", Singleton.getManagerInstance().getRotaId())
            jsonObjectMain.put("data", data)
            jsonObjectMain.put("type", "monthly")

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val jsonObjectRequest = object : JsonObjectRequest(Request.Method.POST, Export_To_Xl_ApiUrl, jsonObjectMain,
            Response.Listener<JSONObject> { response ->

                AppUtility.dismissProgress()
                // The success toast is shown for any successful response, before the status field
                // is read.
                Toast.makeText(
                    this@ActivityStatistics.applicationContext,
                    "Rota to Excel Conversion Successful",
                    Toast.LENGTH_SHORT
                ).show()
                try {
                    // When the response has no status object, the JSONException is printed and the
                    // progress dialog was already dismissed above.
                    val jsonObject = response.getJSONObject("status")
                    AppUtility.dismissProgress()

                } catch (e: JSONException) {
                    e.printStackTrace()

                }
            }, Response.ErrorListener { error ->
                Log.d("response", error.toString())
                VolleyLog.d("response", "Error: " + error.message)
                AppUtility.dismissProgress()

            }) {

            // When the server returns a body, the error is replaced by one with an empty message,
            // so the error listener logs nothing from the body; errors without a response pass
            // through unchanged.
            override fun parseNetworkError(volleyError: VolleyError): VolleyError {

                return if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    VolleyError("")
                } else {
                    volleyError
                }
            }

            // Marks the body as JSON; no other headers are sent.
            @Throws(AuthFailureError::class)
            override fun getHeaders(): MutableMap<String, String> {
                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/json"
                return headers
            }
        }
        // Sends the request through the app-wide queue held by AppController; the response arrives
        // later in the listeners above.
        AppController.getManagerInstance().addToRequestQueue(jsonObjectRequest)
    }


    /**
     * Endpoint that ExportToXl posts the export payload to.
     */
    private val Export_To_Xl_ApiUrl = "https://203.0.113.10/web_service_live/Rota_Monthly_Excel"

    /**
     * Builds a one-element array holding an object whose month_rota array has one entry per date,
     * each with worker_list and date. For every date it collects the rota entries on the same day.
     * Counts of one, two or three fill worker_list with that many {"worker": rotaUser} objects in
     * list order; any other count leaves it empty. For example, entries A and B on a date give
     * worker_list [{"worker":"A"},{"worker":"B"}]. Dates are written in the yyyy-MM-dd format.
     */
    private fun CreateDataForExport(): JSONArray {
        val dataJsonArray = JSONArray()
        val mainObject = JSONObject()
        val dataObject = JSONArray()
        val jsonObjectInner = JSONObject()
        var workerlist = JSONArray()
        val jsonObjectWorkerlist = JSONObject()

        // The same source order as bindData is kept, so the export matches the statistics the user
        // is looking at.
        if (Singleton.getManagerInstance().getRotaType() == 5) {

            // Each date is compared with every manual entry by calendar day, so the work grows
            // with dates times entries.
            for (datetime in ManualRotaCalenderView.workerlistDatesArray) {
                // A JSONException drops only the current date, because dataObject.put comes last;
                // the loop goes on to the next date.
                try {
                    val arrayListSameDate = ArrayList<ManualRotaFile>()
                    for (item in ManualRotaCalenderView.mArrayManualRotaUser) {
                        if (AppUtility.isSamedatea(
                                CalendarHelper.convertDateTimeToDate(item.rotaDate),
                                CalendarHelper.convertDateTimeToDate(datetime)
                            )
                        ) {
                            arrayListSameDate.add(item)
                        }
                    }

                    // Only this count picks the branch below; workerlist starts empty, so a date
                    // with no matching entries still gets an empty worker_list.
                    var value = arrayListSameDate.size
                    workerlist = JSONArray()

                    var data = JSONObject()
                    if (value == 1) {

                        var workername = JSONObject()
                        var worker1 = arrayListSameDate[0].rotaUser

                        workerlist = JSONArray()
                        workername.put("worker", worker1)
                        workerlist.put(workername)
                    }

                    if (value == 2) {
                        var worker1 = arrayListSameDate[0].rotaUser
                        var worker2 = arrayListSameDate[1].rotaUser
                        var workername1 = JSONObject()
                        var workername2 = JSONObject()

                        workerlist = JSONArray()

                        workername1.put("worker", worker1)
                        workerlist.put(workername1)
                        workername2.put("worker", worker2)
                        workerlist.put(workername2)
                    }

                    if (value == 3) {
                        var worker1 = arrayListSameDate[0].rotaUser
                        var worker2 = arrayListSameDate[1].rotaUser
                        var worker3 = arrayListSameDate[2].rotaUser
                        var workername1 = JSONObject()
                        var workername2 = JSONObject()
                        var workername3 = JSONObject()

                        workerlist = JSONArray()

                        workername1.put("worker", worker1)
                        workerlist.put(workername1)
                        workername2.put("worker", worker2)
                        workerlist.put(workername2)
                        workername3.put("worker", worker3)
                        workerlist.put(workername3)
                    }
                    // The date key is written after worker_list, and both come from the same
                    // datetime the entries were matched against.
                    data.put("worker_list", workerlist)
                    data.put(
                        "date",
                        SimpleDateFormat(
                            "yyyy-MM-dd"
                        ).format(CalendarHelper.convertDateTimeToDate(datetime))
                    )
                    dataObject.put(data)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
            try {
                mainObject.put("month_rota", dataObject)

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            dataJsonArray.put(mainObject)

        } else if (Singleton.getManagerInstance().getRotaType() == 6) {

            // Same grouping as the rota type 5 branch, but over the lists of
            // PersonalRotaCalenderView.
            for (datetime in PersonalRotaCalenderView.workerlistDatesArray) {
                try {
                    val arrayListSameDate = ArrayList<ManualRotaFile>()
                    for (item in PersonalRotaCalenderView.mArrayManualRotaUser) {
                        if (AppUtility.isSamedatea(
                                CalendarHelper.convertDateTimeToDate(item.rotaDate),
                                CalendarHelper.convertDateTimeToDate(datetime)
                            )
                        ) {
                            arrayListSameDate.add(item)
                        }
                    }

                    var value = arrayListSameDate.size
                    workerlist = JSONArray()

                    var data = JSONObject()
                    if (value == 1) {

                        var workername = JSONObject()
                        var worker1 = arrayListSameDate[0].rotaUser

                        workerlist = JSONArray()
                        workername.put("worker", worker1)
                        workerlist.put(workername)
                    }

                    if (value == 2) {
                        var worker1 = arrayListSameDate[0].rotaUser
                        var worker2 = arrayListSameDate[1].rotaUser
                        var workername1 = JSONObject()
                        var workername2 = JSONObject()

                        workerlist = JSONArray()

                        workername1.put("worker", worker1)
                        workerlist.put(workername1)
                        workername2.put("worker", worker2)
                        workerlist.put(workername2)
                    }

                    if (value == 3) {
                        var worker1 = arrayListSameDate[0].rotaUser
                        var worker2 = arrayListSameDate[1].rotaUser
                        var worker3 = arrayListSameDate[2].rotaUser
                        var workername1 = JSONObject()
                        var workername2 = JSONObject()
                        var workername3 = JSONObject()

                        workerlist = JSONArray()

                        workername1.put("worker", worker1)
                        workerlist.put(workername1)
                        workername2.put("worker", worker2)
                        workerlist.put(workername2)
                        workername3.put("worker", worker3)
                        workerlist.put(workername3)
                    }
                    data.put("worker_list", workerlist)
                    data.put(
                        "date",
                        SimpleDateFormat(
                            "yyyy-MM-dd"
                        ).format(CalendarHelper.convertDateTimeToDate(datetime))
                    )
                    dataObject.put(data)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
            try {
                mainObject.put("month_rota", dataObject)

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            dataJsonArray.put(mainObject)

        } else if (Singleton.getManagerInstance().getmShiftDuration() == 24) {

            // Same grouping again, this time over FullMonthCalendar entries, which are RotaFile
            // rather than ManualRotaFile.
            for (datetime in FullMonthCalendar.workerlistDatesArray) {
                try {
                    val arrayListSameDate = ArrayList<RotaFile>()
                    for (item in FullMonthCalendar.mArrayRotaUser) {
                        if (AppUtility.isSamedatea(
                                CalendarHelper.convertDateTimeToDate(item.rotaDate),
                                CalendarHelper.convertDateTimeToDate(datetime)
                            )
                        ) {
                            arrayListSameDate.add(item)
                        }
                    }

                    var value = arrayListSameDate.size
                    workerlist = JSONArray()

                    var data = JSONObject()
                    if (value == 1) {

                        var workername = JSONObject()
                        var worker1 = arrayListSameDate[0].rotaUser

                        workerlist = JSONArray()
                        workername.put("worker", worker1)
                        workerlist.put(workername)
                    }

                    if (value == 2) {
                        var worker1 = arrayListSameDate[0].rotaUser
                        var worker2 = arrayListSameDate[1].rotaUser
                        var workername1 = JSONObject()
                        var workername2 = JSONObject()

                        workerlist = JSONArray()

                        workername1.put("worker", worker1)
                        workerlist.put(workername1)
                        workername2.put("worker", worker2)
                        workerlist.put(workername2)
                    }

                    if (value == 3) {
                        var worker1 = arrayListSameDate[0].rotaUser
                        var worker2 = arrayListSameDate[1].rotaUser
                        var worker3 = arrayListSameDate[2].rotaUser
                        var workername1 = JSONObject()
                        var workername2 = JSONObject()
                        var workername3 = JSONObject()

                        workerlist = JSONArray()

                        workername1.put("worker", worker1)
                        workerlist.put(workername1)
                        workername2.put("worker", worker2)
                        workerlist.put(workername2)
                        workername3.put("worker", worker3)
                        workerlist.put(workername3)
                    }
                    data.put("worker_list", workerlist)
                    data.put(
                        "date",
                        SimpleDateFormat(
                            "yyyy-MM-dd"
                        ).format(CalendarHelper.convertDateTimeToDate(datetime))
                    )
                    dataObject.put(data)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
            try {
                mainObject.put("month_rota", dataObject)

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            dataJsonArray.put(mainObject)
        } else {
            // Only the weekly dates are de-duplicated first, keeping the first copy of each in
            // order. For example, [d1, d2, d1] becomes [d1, d2], so each date gets one entry in
            // month_rota.
            val list = WeeklyCalenderActivity.workerlistDatesArray
            val set = HashSet<DateTime>()
            val newList = ArrayList<DateTime>()
            for (element in list) {
                if (set.add(element)) {
                    newList.add(element)
                }
            }
            // Entries come from weeklyRotaData and are matched to each unique date by calendar
            // day.
            for (datetime in newList) {
                try {
                    val arrayListSameDate = ArrayList<RotaFile>()
                    for (item in WeeklyCalenderActivity.weeklyRotaData) {
                        if (AppUtility.isSamedatea(
                                CalendarHelper.convertDateTimeToDate(item.rotaDate),
                                CalendarHelper.convertDateTimeToDate(datetime)
                            )
                        ) {
                            arrayListSameDate.add(item)
                        }
                    }

                    var value = arrayListSameDate.size
                    workerlist = JSONArray()

                    var data = JSONObject()
                    if (value == 1) {

                        var workername = JSONObject()
                        var worker1 = arrayListSameDate[0].rotaUser

                        workerlist = JSONArray()
                        workername.put("worker", worker1)
                        workerlist.put(workername)
                    }

                    if (value == 2) {
                        var worker1 = arrayListSameDate[0].rotaUser
                        var worker2 = arrayListSameDate[1].rotaUser
                        var workername1 = JSONObject()
                        var workername2 = JSONObject()

                        workerlist = JSONArray()

                        workername1.put("worker", worker1)
                        workerlist.put(workername1)
                        workername2.put("worker", worker2)
                        workerlist.put(workername2)
                    }

                    if (value == 3) {
                        var worker1 = arrayListSameDate[0].rotaUser
                        var worker2 = arrayListSameDate[1].rotaUser
                        var worker3 = arrayListSameDate[2].rotaUser
                        var workername1 = JSONObject()
                        var workername2 = JSONObject()
                        var workername3 = JSONObject()

                        workerlist = JSONArray()

                        workername1.put("worker", worker1)
                        workerlist.put(workername1)
                        workername2.put("worker", worker2)
                        workerlist.put(workername2)
                        workername3.put("worker", worker3)
                        workerlist.put(workername3)
                    }
                    data.put("worker_list", workerlist)
                    data.put(
                        "date",
                        SimpleDateFormat(
                            "yyyy-MM-dd"
                        ).format(CalendarHelper.convertDateTimeToDate(datetime))
                    )
                    dataObject.put(data)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
            try {
                mainObject.put("month_rota", dataObject)

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            dataJsonArray.put(mainObject)
        }
        return dataJsonArray
    }

    /**
     * SCALE_MODE_FIT scales the whole bitmap to fit the page without cropping. The job name is
     * "Rota" joined to rotaName with no space, so "Team" gives "RotaTeam".
     */
    private fun doPhotoPrint(bitmap: Bitmap) {
        var photoPrinter = PrintHelper(this@ActivityStatistics)
        photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT)
        photoPrinter.printBitmap("Rota" + rotaName, bitmap)
    }


    /**
     * Shares the saved image file through a content URI instead of a file path.
     */
    private fun shareScreenshot(result: String) {
        // The authority must match a FileProvider declared by the app as "<package>.fileprovider";
        // otherwise getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", File(result))
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_SUBJECT, "")
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharing_text))
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        // Gives the receiving app temporary read access to the content URI so it can open the
        // image.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(intent, getString(R.string.share_title)))
    }

    /**
     * Checks each requested permission again through permissionUtils instead of reading
     * grantResults.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            ALL_PERMISSIONS_RESULT -> {
                // The screenshot is taken once for each granted permission in
                // permissionsToRequest. With the duplicate entries that repeated taps add, this
                // means one screenshot per granted entry.
                for (perms in permissionsToRequest) {
                    if (permissionUtils.hasPermission(perms)) {
                        takeScreenshot(ScreenshotType.FULL, type)
                    } else {
                        permissionsRejected.add(perms)
                    }
                }
                // If the system says a rationale is due for the first rejected permission, a
                // dialog explains it, and pressing OK asks again for every rejected permission.
                if (permissionsRejected.size > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (shouldShowRequestPermissionRationale(permissionsRejected[0])) {
                            permissionUtils.showMessageOKCancel("These permissions are mandatory for the application. Please allow access.",
                                object : DialogInterface.OnClickListener {
                                    override fun onClick(dialog: DialogInterface, which: Int) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            requestPermissions(
                                                permissionsRejected.toTypedArray(),
                                                ALL_PERMISSIONS_RESULT
                                            )
                                        }
                                    }
                                }, this@ActivityStatistics
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the progress dialog on the UI thread, builds the export JSON on a background thread,
     * and posts it from onPostExecute back on the UI thread. The request listeners later hide the
     * dialog.
     */
    internal inner class ExporttoExcelAsnc : AsyncTask<Void, Void, JSONArray>() {

        override fun onPreExecute() {
            super.onPreExecute()
            AppUtility.showProgress(this@ActivityStatistics)
        }

        override fun doInBackground(vararg params: Void): JSONArray {
            return CreateDataForExport()
        }

        override fun onPostExecute(result: JSONArray) {
            super.onPostExecute(result)

            ExportToXl(result)
        }
    }

    /**
     * Writes the bitmap to a new file in folderSD on a background thread and returns its absolute
     * path. takeScreenshot waits for this path through get().
     */
    inner class SaveImage(private val context: Context, private val bitmap: Bitmap) :
        AsyncTask<Void, String, String>() {

        /**
         * Copies of the constructor arguments; doInBackground reads bmp and onPostExecute reads
         * ctx.
         */
        var ctx: Context? = context
        var bmp: Bitmap? = bitmap
        private var pictureFile: File? = null
        /**
         * Returns "" when the folder cannot be created or the file cannot be opened; any other
         * IOException while writing still returns the path.
         */
        override fun doInBackground(vararg params: Void): String {
            pictureFile = outputMediaFile
            if (pictureFile == null) {

                return ""
            } else {
                try {
                    val fos = FileOutputStream(pictureFile!!)
                    // Quality 100 has no effect on PNG, which is lossless, so the file holds the
                    // full-quality bitmap.
                    bmp!!.compress(Bitmap.CompressFormat.PNG, 100, fos)
                    fos.close()
                } catch (e: FileNotFoundException) {
                    return ""
                } catch (e: IOException) {
                }

            }
            // Path of the file that was actually written
            val file = pictureFile
            // pictureFile is non-null here, because the null case already returned "".
            var result = file!!.absolutePath

            return result
        }


        /**
         * Creates folderSD when it is missing and returns null only when mkdirs fails. Otherwise
         * it returns a not-yet-written file whose name carries the current time.
         */
        private val outputMediaFile: File?
            get() {
                val mediaStorageDir = File(
                    folderSD
                )
                if (!mediaStorageDir.exists()) {
                    if (!mediaStorageDir.mkdirs()) {

                        return null
                    }
                }




                // The time stamp goes from day and month through year to hour and minute, so names
                // change once a minute.
                val timeStamp = SimpleDateFormat("ddMMyyyy_HHmm").format(Date())
                val mediaFile: File
                // The MI_ prefix and the stamp form the file name, for example MI_<stamp>.jpg,
                // even though the bytes written are PNG.
                val mImageName = "MI_$timeStamp.jpg"
                mediaFile = File(mediaStorageDir.path + File.separator + mImageName)
                return mediaFile
            }

        /**
         * Runs on the UI thread after the file is written; the toast appears only when the outer
         * type field is 1.
         */
        override fun onPostExecute(value: String?) {
            super.onPostExecute(value)


            try {
                if (type == 1) {
                    Toast.makeText(this.ctx, "Image saved", Toast.LENGTH_SHORT).show()


                }
            } catch (nf: Exception) {
                try {


                    MediaScannerConnection.scanFile(
                        this.ctx,
                        arrayOf(pictureFile!!.toString()), null,
                        MediaScannerConnection.OnScanCompletedListener { path, uri -> })

                } catch (uef: Exception) {
                }

            }


        }
    }
}
