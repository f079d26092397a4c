/*
 * Fetches one rota from a web service, expands its settings into shift start times and hands a
 * list of worker-per-shift entries to the weekly calendar screen. getRotaDetails posts the rota id
 * held in Singleton. On status "1" it passes the rotas object to rotaLogicWeekly; any other status
 * goes to onAlert, which returns the user to RotaActivity. rotaLogicWeekly fills workerListDate,
 * reads workers, away and must ranges and notes into these lists and the Singleton, then assigns
 * workers to shifts in rotas. It ends by calling listener.getRotas and dismissing the dialog that
 * getRotaDetails showed.
 */
package com.tormelor.rota_management.viewmodel

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModel
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyLog
import com.android.volley.toolbox.JsonObjectRequest
import com.github.thunder413.datetimeutils.DateTimeUtils
import com.tormelor.AppController
import com.tormelor.fullmonthview.CalendarHelper
import com.tormelor.mode.AwayDate
import com.tormelor.mode.MustDate
import com.tormelor.mode.NotesModel
import com.tormelor.mode.RotaAway
import com.tormelor.mode.RotaFile
import com.tormelor.mode.RotaModel
import com.tormelor.mode.RotaMust
import com.tormelor.mode.WorkerModel
import com.tormelor.rota_management.NotesPage
import com.tormelor.rota_management.RotaActivity
import com.tormelor.rota_management.WeeklyCalenderActivity
import com.tormelor.rota_management.model.JsonWorkerAwayModel
import com.tormelor.rota_management.model.JsonWorkerMustModel
import com.tormelor.rota_management.model.RandomWorkerID
import com.tormelor.util.AppUtility
import com.tormelor.util.Singleton
import com.tormelor.util.UserSession
import hirondelle.date4j.DateTime
import java.util.Calendar
import java.util.Date
import org.apache.commons.lang3.StringEscapeUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the state of one rota load. The progress dialog and the alert are built from context, so
 * it must be a Context that can show windows, such as an Activity. listener receives the finished
 * rota.
 */
class WeekViewModel(val context: Context,val listener: WeeklyCalenderActivity.OnGetRotas) : ViewModel(){
    /**
     * Rota settings parsed in rotaLogicWeekly. Its workerType, endTime, shiftDuration and
     * workerArray are read back later in the same method, so they are set before the shift and
     * assignment steps run.
     */
    var mySavedRota = RotaModel()
    /**
     * Shift start times in creation order. The shift builders read entries from the end of this
     * list to compute the next slot, and rotaAvaialbel and the assignment loop index it by shift.
     * rotaLogicWeekly does not clear it, so a second call on the same instance appends to the
     * earlier entries.
     */
    var workerListDate = ArrayList<DateTime>()
    /**
     * One RotaMust for each day covered by a worker's must_dates range, tagged with the worker's
     * name and compared by day during assignment. rotaLogicWeekly does not clear it.
     */
    var rotasMust=ArrayList<RotaMust>()
    /**
     * One RotaAway for each day covered by a worker's away_dates range. rotaAvaialbel searches it
     * by worker name and day. rotaLogicWeekly does not clear it.
     */
    var rotasAway=ArrayList<RotaAway>()
    /**
     * Result list with one RotaFile per assigned shift, holding the worker name, colour and shift
     * start. It is cleared at the start of rotaLogicWeekly and passed to listener.getRotas at the
     * end.
     */
    var rotas=ArrayList<RotaFile>()
    @JvmName("mySavedRotaOf") fun getMySavedRota() = mySavedRota
    @JvmName("workerListDateOf") fun getWorkerListDate() = workerListDate
    @JvmName("rotasMustOf") fun getRotasMust() = rotasMust
    @JvmName("rotasAwayOf") fun getRotasAway() = rotasAway
    @JvmName("rotasOf") fun getRotas() = rotas
    /**
     * Created together with the ViewModel and shown by getRotaDetails. It is dismissed on a
     * network error, on a non-"1" status, or at the end of rotaLogicWeekly.
     */
    val progressDialog =  ProgressDialog(context)
    /**
     * Sends a POST whose JSON body holds rota_id taken from the Singleton. The result arrives
     * through the response listener rather than a return value; the rota itself reaches the screen
     * through listener.getRotas.
     */
    fun getRotaDetails(isStaging:Int) {
        progressDialog.show()
        val params = HashMap<String, String>()
        // The body is built from this String map through JSONObject(params), so the id travels as
        // a string; for example 42 becomes "42".
        params["rota_id"] = Singleton.getManagerInstance().rotaId.toString()
        val url = "https://203.0.113.10/web_service_live/Rota_Detail"
        // The anonymous subclass exists to override getParams, which returns the same map used to
        // build the JSON body.
        val jsonReq = object : JsonObjectRequest(Request.Method.POST, url, JSONObject(params),
            Response.Listener<JSONObject> { response ->
                try {
                    // This runs before the status check, so a failure reply also leaves the
                    // Singleton cleared. onAlert clears it once more before navigating.
                    Singleton.getManagerInstance().ClearSingleton()
                    // getString throws JSONException when status is absent, and the catch below
                    // logs it. The status is compared as the string "1", not as a number.
                    if(response.getString("status") == "1") {
                        val rotadetail=response.getJSONObject("rotas")
                        // rotaLogicWeekly dismisses the progress dialog itself as its last step,
                        // so this branch leaves the dialog showing.
                        rotaLogicWeekly(rotadetail)
                    }else{
                        progressDialog.dismiss()
                        // The dialog is closed first so that only the error alert remains on
                        // screen.
                        onAlert(response.getString("message"))
                    }
                } catch (e: JSONException) {
                    // This catch receives JSONException from the status read and from the
                    // getString and getJSONObject calls inside rotaLogicWeekly, which declares it
                    // with @Throws.
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error ->
                Log.d("response", error.toString())
                VolleyLog.d("response", "Error: " + error.message)
                // Network and server errors are only logged and the dialog closed. No alert is
                // shown and the listener is not called.
                progressDialog.dismiss()
            }) {
            override fun getParams(): MutableMap<String, String> {
                return params
            }
        }
        // The request is sent through AppController's shared queue, and the listeners above run
        // when it completes.
        AppController.getManagerInstance().addToRequestQueue(jsonReq)
    }

    /**
     * Shows an error dialog with the server's message. Pressing Okay clears the Singleton and
     * restarts RotaActivity as the root of a new task.
     */
    fun onAlert(message:String){
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Error")
        builder.setMessage(message)
        builder.setPositiveButton(
            "Okay"
        ) { dialogInterface, _ ->
            dialogInterface.dismiss()
            Singleton.getManagerInstance().ClearSingleton()
            val intent = Intent(context, RotaActivity::class.java)
            // These extras are for RotaActivity. isAds is passed as the string "1", not as an int.
            intent.putExtra("isAds", "1")
            intent.putExtra("isReviewPlugin", false)
            // NEW_TASK lets an activity start from a Context that is not an Activity. Combined
            // with CLEAR_TASK, it empties the existing task, so RotaActivity becomes its only
            // activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)

        }
        builder.show()
    }
    @Throws(JSONException::class)
    fun rotaLogicWeekly(rotadetail:JSONObject){
        // Only rotas and these two Singleton lists are reset here; workerListDate, rotasMust and
        // rotasAway keep whatever was added earlier.
        rotas.clear()
        Singleton.getManagerInstance().workerIdList.clear()
        Singleton.getManagerInstance().alramModels.clear()
        // optInt gives 0 for a missing or non-numeric field. shiftDuration is the number of hours
        // passed to the plus calls that step from one shift start to the next.
        val shiftDuration = rotadetail.optInt("shifts")
        mySavedRota.shiftDuration = shiftDuration.toString()
        val wps = rotadetail.optInt("wps")
        mySavedRota.wps = wps.toString()
        mySavedRota.startTime = rotadetail.optString("start_date")
        // DateTimeUtils.formatDate parses the string into a Date. start_date and end_date bound
        // the day count, and end_date is also the cut-off for assignments further down.
        val start_date = DateTimeUtils.formatDate(mySavedRota.startTime)
        mySavedRota.endTime = rotadetail.optString("end_date")
        val end_date = DateTimeUtils.formatDate(mySavedRota.endTime)
        // getString throws JSONException when rota_id or rota_name is missing, which stops the
        // whole calculation.
        mySavedRota.rotaId = rotadetail.getString("rota_id")
        mySavedRota.rotaName = rotadetail.getString("rota_name")
        // The type is kept as the string form of an optInt result, so a missing type becomes "0".
        // That value matches none of the "1" to "4" branches below, so no days are counted and no
        // shift starts are made.
        mySavedRota.workerType=rotadetail.optInt("type").toString()
        // workerType, wps and shiftDuration were all built from optInt results, so their toInt
        // calls here and below cannot throw.
        Singleton.getManagerInstance().rotaType=mySavedRota.workerType!!.toInt()
        // getTime() passes epoch milliseconds. This runs before the shift loop changes
        // start_date's hour.
        Singleton.getManagerInstance().setmRotaStartDate(start_date.getTime())
        Singleton.getManagerInstance().setmRotaEndDate(end_date.getTime())
        // start_time is stored as the raw string; the shift builders parse its hour again each
        // time they need it.
        Singleton.getManagerInstance().mRotaStartTime=rotadetail.optString("start_time")
        Singleton.getManagerInstance().setmNumberOfWorkerPerShift(mySavedRota.wps!!.toInt())
        // rota_id came from getString, so it must be numeric, otherwise toInt throws
        // NumberFormatException.
        Singleton.getManagerInstance().rotaId=mySavedRota.rotaId!!.toInt()
        Singleton.getManagerInstance().rotaName=mySavedRota.rotaName
        Singleton.getManagerInstance().setmShiftDuration(mySavedRota.shiftDuration!!.toInt())
        // An isEndTime of 1 switches on the end-of-day cut-off in the shift builders below. Any
        // other value lets shifts follow each other through the night.
        val isEndTiem=rotadetail.optInt("isEndTime")
        Singleton.getManagerInstance().isRotaEndTime=isEndTiem
        // Stays 0 when end_time has 3 characters or fewer, so with isEndTime 1 the cut-off hour is
        // then 0.
        var hour_end=0
        if(rotadetail.getString("end_time").length>3){
            Singleton.getManagerInstance().mRotaEndTime=rotadetail.optString("end_time")
            // end_time is read as "h:mm am" or "h:mm pm". The hour before the colon and the marker
            // after the space go to getTime, and the minutes are dropped; for example "5:30 pm"
            // gives hour_end 17. getString above throws if end_time is absent.
            val aMstart = rotadetail.getString("end_time").split(" ")[0].split(":")
            val end=getTime(rotadetail.getString("end_time").split(" ")[1],aMstart[0].toInt())
            hour_end=end
        }

        // f1 is the same Date object as start_date, so setting f1's hours in the shift loop also
        // changes start_date.
        val f1 = start_date

        val f2 = end_date
        // getNoOfDays is called with the end date first. Its result days2 bounds the inclusive
        // loop below and is also passed to listener.getRotas.
        val days2 = AppUtility.getNoOfDays(f2,f1)
        // Count the days of the rota that match the rota's working-day type
        var counterWorkingDays=0
        // A negative days2 leaves counterWorkingDays at 0.
        if(days2>=0) {

            // 0..days2 is inclusive, so days2 + 1 dates are checked. With days2 = 6 starting on a
            // Monday, type "1" counts 5, "3" counts 6, "4" counts 2 and "2" counts 7.
            for (i in 0..days2) {
                // Each day uses a fresh Calendar set to f1 and moved forward i days, so f1 itself
                // is not changed by this loop.
                var instance=Calendar.getInstance()
                instance.time=f1
                instance.add(Calendar.DATE,i)
                val dayOfWeek=instance.get(Calendar.DAY_OF_WEEK)
                if (mySavedRota.workerType=="1"){
                    // Calendar numbers Sunday as 1 through Saturday as 7. So MONDAY..FRIDAY covers
                    // 2..6, and MONDAY..SATURDAY below excludes only Sunday.
                    if(dayOfWeek in Calendar.MONDAY..Calendar.FRIDAY){
                        counterWorkingDays++
                    }
                }else if (mySavedRota.workerType=="3"){
                    if(dayOfWeek in Calendar.MONDAY..Calendar.SATURDAY){
                        counterWorkingDays++
                    }
                }else if (mySavedRota.workerType=="4"){
                    if(dayOfWeek ==Calendar.SUNDAY || dayOfWeek==Calendar.SATURDAY){
                        counterWorkingDays++
                    }
                }else if (mySavedRota.workerType=="2"){
                    counterWorkingDays++

                }

            }



        }

        // Counts shift slots per day by integer division: 8 gives 3, 7 gives 3 with 3 hours left
        // over, and 5 gives 4. A shifts value above 24 gives 0 and skips this whole block, so the
        // listener receives an empty rotas. A value of 0 makes the division throw
        // ArithmeticException.
        val days=24/shiftDuration
        if(days!=0) {
            // Build the shift start times, skipping days outside the rota type
            for (j in 0 until counterWorkingDays-1) {
                            for (i in 0 until days) {
                                // ch1 is a scratch Calendar whose only job is to read the day of
                                // week of a candidate start.
                                var ch1=Calendar.getInstance();
                                // Each slot yields wps entries. Each of the four type branches
                                // appends exactly one entry per m, and the index arithmetic in the
                                // else branch depends on that.
                                for (m in 0 until wps) {



                                    var canddd:Date
                                    var candddDateTime:DateTime
                                    // The very first slot is anchored on the rota start date at
                                    // start_time; every later slot is computed from entries
                                    // already in workerListDate. Every m of this first slot takes
                                    // this branch, so the first wps entries share the start time.
                                    if (j == 0 && i==0) {
                                        // start_time has the same "h:mm am/pm" shape as end_time.
                                        // "9:00 am" gives hour_day 9, and "12:15 am" gives 0.
                                        val aMstart = rotadetail.getString("start_time").split(" ")[0].split(":")
                                        val hour_day=getTime(rotadetail.getString("start_time").split(" ")[1],aMstart[0].toInt())
                                        // This sets the hour on the shared start_date object. The
                                        // Singleton already received the start millis before this
                                        // change.
                                        f1?.hours = hour_day
                                        ch1.time=f1
                                        ch1.set(Calendar.HOUR_OF_DAY,hour_day)
                                        val dates = CalendarHelper.convertDateToDateTime(f1!!)

                                        canddd = CalendarHelper.convertDateTimeToDate(dates)

                                        // date4j plus takes years, months, days, hours, minutes,
                                        // seconds and nanoseconds, and here only hours are added.
                                        // Spillover rolls an overflowing day into the following
                                        // month instead of clamping it.
                                        candddDateTime = dates.plus(0, 0, 0, hour_day, 0, 0, 0, DateTime.DayOverflow.Spillover)

                                    } else {
                                        // Both arms pick index size - m - 1. Each earlier m in
                                        // this slot appended one entry, so the index lands on the
                                        // entry that was last before the slot began. With 10
                                        // entries, m = 0 reads index 9 and appends; m = 1 then
                                        // reads 11 - 2 = 9 again. So all wps entries of a slot
                                        // start one shift length after the same previous start.
                                        val dates = if (m == 0) {
                                            workerListDate[workerListDate.size-1]
                                        }else{
                                            workerListDate[workerListDate.size-m-1]
                                        }
                                        // canddd is the previous start as a Date. Its hour is
                                        // later overwritten with hour_end for the cut-off test.
                                        canddd = CalendarHelper.convertDateTimeToDate(dates)
                                        candddDateTime=dates.plus(0,0,0,shiftDuration,0,0,0,DateTime.DayOverflow.Spillover)
                                    }
                                    // ch1 now holds the candidate, and its day of week decides
                                    // whether the rota type allows it.
                                    ch1.time=CalendarHelper.convertDateTimeToDate(candddDateTime)
                                    val currentDayOfWeek1 = ch1.get(Calendar.DAY_OF_WEEK)
                                    if(mySavedRota.workerType=="1") {
                                        // For type "1", a candidate on Saturday or Sunday is
                                        // pushed forward to a weekday before being stored.
                                        if (currentDayOfWeek1 !in Calendar.MONDAY..Calendar.FRIDAY) {
                                            // The search is the same whether or not workerListDate
                                            // is empty. It steps the candidate forward one hour at
                                            // a time until its day is Monday to Friday, then
                                            // appends that stepped time plus hour_day hours. A
                                            // Saturday 01:00 candidate steps through the weekend
                                            // to the first hour that falls on Monday.
                                            if(workerListDate.size!=0) {
                                                var isFound = false
                                                while (!isFound) {
                                                    candddDateTime = candddDateTime.plus(0, 0, 0, 1, 0, 0, 0, DateTime.DayOverflow.Spillover)
                                                    ch1.time = CalendarHelper.convertDateTimeToDate(candddDateTime)
                                                    val currentDayOfWeek2 = ch1.get(Calendar.DAY_OF_WEEK)
                                                    if (mySavedRota.workerType == "1") {
                                                        if (currentDayOfWeek2 in Calendar.MONDAY..Calendar.FRIDAY) {
                                                            val aMstart = rotadetail.getString("start_time").split(" ")[0].split(":")
                                                            val hour_day = getTime(rotadetail.getString("start_time").split(" ")[1], aMstart[0].toInt())
                                                            val mycandddDateTime = candddDateTime.plus(0, 0, 0, hour_day, 0, 0, 0, DateTime.DayOverflow.Spillover)
                                                            workerListDate.add(mycandddDateTime)
                                                            isFound = true
                                                            break
                                                        }
                                                    }
                                                }
                                            }else{
                                                var isFound = false
                                                while (!isFound) {
                                                    candddDateTime = candddDateTime.plus(0, 0, 0, 1, 0, 0, 0, DateTime.DayOverflow.Spillover)
                                                    ch1.time = CalendarHelper.convertDateTimeToDate(candddDateTime)
                                                    val currentDayOfWeek2 = ch1.get(Calendar.DAY_OF_WEEK)
                                                    if (mySavedRota.workerType == "1") {
                                                        if (currentDayOfWeek2 in Calendar.MONDAY..Calendar.FRIDAY) {
                                                            val aMstart = rotadetail.getString("start_time").split(" ")[0].split(":")
                                                            val hour_day = getTime(rotadetail.getString("start_time").split(" ")[1], aMstart[0].toInt())
                                                            val mycandddDateTime = candddDateTime.plus(0, 0, 0, hour_day, 0, 0, 0, DateTime.DayOverflow.Spillover)
                                                            workerListDate.add(mycandddDateTime)
                                                            isFound = true
                                                            break
                                                        }
                                                    }
                                                }
                                            }

                                        } else {
                                            // End-time cut-off: a candidate that starts before
                                            // hour_end on the previous start's day is kept.
                                            // Otherwise the shift moves to the start hour of the
                                            // next allowed day after that previous day. For
                                            // example, with start 9 am, end 5 pm and 4-hour
                                            // shifts, 13:00 + 4 = 17:00 is not before 17:00, so
                                            // the next start is 09:00 on the next weekday.
                                            if(isEndTiem==1){
                                                canddd?.hours = hour_end
                                                if (CalendarHelper.convertDateTimeToDateHour(candddDateTime).before(canddd)) {
                                                    workerListDate.add(candddDateTime)
                                                }else{
                                                    // Walks forward one calendar day at a time from the
                                                    // previous start's day until the day of week is
                                                    // Monday to Friday, so a Friday previous start lands
                                                    // on Monday. A candidate that crosses midnight also
                                                    // ends up here, because canddd keeps the previous
                                                    // start's date.
                                                    var checkOverlappingDates = CalendarHelper.convertDateToDateTime(canddd!!)
                                                    var isFound = false

                                                    while (!isFound) {

                                                        val c = Calendar.getInstance()
                                                        c.time=CalendarHelper.convertDateTimeToDate(checkOverlappingDates)
                                                        c.add(Calendar.DATE, 1)
                                                        var date8=c.time
                                                        checkOverlappingDates=CalendarHelper.convertDateToDateTime(date8)
                                                        val dayOfWeek = c.get(Calendar.DAY_OF_WEEK)
                                                        if(dayOfWeek in Calendar.MONDAY..Calendar.FRIDAY) {
                                                            val date4=c.time
                                                            val aMstart = rotadetail.getString("start_time").split(" ")[0].split(":")
                                                            val hour_day=getTime(rotadetail.getString("start_time").split(" ")[1],aMstart[0].toInt())
                                                            val date6=CalendarHelper.convertDateToDateTime(date4)
                                                            val dateTime=date6.plus(0,0,0,hour_day,0,0,0,DateTime.DayOverflow.Spillover)
                                                            workerListDate.add(dateTime)
                                                            isFound = true
                                                            break
                                                        }

                                                    }
                                                }

                                            }else{
                                                // Without the cut-off, starts simply follow one
                                                // another every shiftDuration hours.
                                                workerListDate.add(candddDateTime)
                                            }

                                        }
                                    }
                                    else if (mySavedRota.workerType == "2") {
                                        if(isEndTiem==1){
                                            canddd?.hours = hour_end
                                            if (CalendarHelper.convertDateTimeToDateHour(candddDateTime).before(canddd)) {
                                                workerListDate.add(candddDateTime)
                                            }else{


                                                // For type "2", the roll-over is exactly one
                                                // calendar day after the previous start's day, with
                                                // no search loop.
                                                val checkOverlappingDates = CalendarHelper.convertDateToDateTime(canddd!!)
                                                val c = Calendar.getInstance()
                                                c.time=CalendarHelper.convertDateTimeToDate(checkOverlappingDates)
                                                c.add(Calendar.DATE, 1)
                                                val date4=c.time
                                                    val aMstart = rotadetail.getString("start_time").split(" ")[0].split(":")
                                                    val hour_day=getTime(rotadetail.getString("start_time").split(" ")[1],aMstart[0].toInt())
                                                    val date6=CalendarHelper.convertDateToDateTime(date4)
                                                    val dateTime=date6.plus(0,0,0,hour_day,0,0,0,DateTime.DayOverflow.Spillover)
                                                    workerListDate.add(dateTime)

                                            }

                                        }else{
                                            workerListDate.add(candddDateTime)
                                        }
                                    }
                                    else if(mySavedRota.workerType=="3"){
                                        if (currentDayOfWeek1 !in Calendar.MONDAY..Calendar.SATURDAY) {
                                            if (workerListDate.size != 0) {
                                                var isFound = false
                                                while (!isFound) {
                                                    candddDateTime = candddDateTime.plus(0, 0, 0, 1, 0, 0, 0, DateTime.DayOverflow.Spillover)
                                                    ch1.time = CalendarHelper.convertDateTimeToDate(candddDateTime)
                                                    if (mySavedRota.workerType == "3") {
                                                        val currentDayOfWeek2 = ch1.get(Calendar.DAY_OF_WEEK)
                                                        if (currentDayOfWeek2 in Calendar.MONDAY..Calendar.SATURDAY) {
                                                            val aMstart = rotadetail.getString("start_time").split(" ")[0].split(":")
                                                            val hour_day = getTime(rotadetail.getString("start_time").split(" ")[1], aMstart[0].toInt())
                                                            val mycandddDateTime = candddDateTime.plus(0, 0, 0, hour_day, 0, 0, 0, DateTime.DayOverflow.Spillover)
                                                            workerListDate.add(mycandddDateTime)
                                                            isFound = true
                                                            break
                                                        }
                                                    }
                                                }
                                            } else {
                                                var isFound = false
                                                while (!isFound) {
                                                    candddDateTime = candddDateTime.plus(0, 0, 0, 1, 0, 0, 0, DateTime.DayOverflow.Spillover)
                                                    ch1.time = CalendarHelper.convertDateTimeToDate(candddDateTime)
                                                    if (mySavedRota.workerType == "3") {
                                                        val currentDayOfWeek2 = ch1.get(Calendar.DAY_OF_WEEK)
                                                        if (currentDayOfWeek2 in Calendar.MONDAY..Calendar.SATURDAY) {
                                                            val aMstart = rotadetail.getString("start_time").split(" ")[0].split(":")
                                                            val hour_day = getTime(rotadetail.getString("start_time").split(" ")[1], aMstart[0].toInt())
                                                            val mycandddDateTime = candddDateTime.plus(0, 0, 0, hour_day, 0, 0, 0, DateTime.DayOverflow.Spillover)
                                                            workerListDate.add(mycandddDateTime)
                                                            isFound = true
                                                            break
                                                        }
                                                    }
                                                }
                                            }

                                        } else {
                                            if (isEndTiem == 1) {
                                                canddd?.hours = hour_end
                                                if (CalendarHelper.convertDateTimeToDateHour(candddDateTime).before(canddd)) {
                                                    workerListDate.add(candddDateTime)
                                                } else {
                                                    var checkOverlappingDates = CalendarHelper.convertDateToDateTime(canddd!!)
                                                    var isFound = false

                                                    while (!isFound) {

                                                        val c = Calendar.getInstance()
                                                        c.time = CalendarHelper.convertDateTimeToDate(checkOverlappingDates)
                                                        c.add(Calendar.DATE, 1)
                                                        var date8 = c.time
                                                        checkOverlappingDates = CalendarHelper.convertDateToDateTime(date8)
                                                        val dayOfWeek = c.get(Calendar.DAY_OF_WEEK)
                                                        if (dayOfWeek in Calendar.MONDAY..Calendar.SATURDAY) {
                                                            val date4 = c.time
                                                            val aMstart = rotadetail.getString("start_time").split(" ")[0].split(":")
                                                            val hour_day = getTime(rotadetail.getString("start_time").split(" ")[1], aMstart[0].toInt())
                                                            val date6 = CalendarHelper.convertDateToDateTime(date4)
                                                            val dateTime = date6.plus(0, 0, 0, hour_day, 0, 0, 0, DateTime.DayOverflow.Spillover)
                                                            workerListDate.add(dateTime)
                                                            isFound = true
                                                            break
                                                        }

                                                    }
                                                }

                                            } else {
                                                workerListDate.add(candddDateTime)
                                            }

                                        }
                                    }
                                    else if(mySavedRota.workerType=="4"){
                                        if (currentDayOfWeek1 != Calendar.SUNDAY && currentDayOfWeek1 != Calendar.SATURDAY) {

                                            // From a Monday candidate, this walks hour by hour
                                            // through Friday and appends the first hour that
                                            // reaches Saturday, plus hour_day.
                                            if (workerListDate.size != 0) {
                                                var isFound = false
                                                while (!isFound) {
                                                    candddDateTime = candddDateTime.plus(0, 0, 0, 1, 0, 0, 0, DateTime.DayOverflow.Spillover)
                                                    ch1.time = CalendarHelper.convertDateTimeToDate(candddDateTime)
                                                    if (mySavedRota.workerType == "4") {
                                                        val currentDayOfWeek2 = ch1.get(Calendar.DAY_OF_WEEK)
                                                        if (currentDayOfWeek2 == Calendar.SUNDAY ||currentDayOfWeek2 == Calendar.SATURDAY) {
                                                            val aMstart = rotadetail.getString("start_time").split(" ")[0].split(":")
                                                            val hour_day = getTime(rotadetail.getString("start_time").split(" ")[1], aMstart[0].toInt())
                                                            val mycandddDateTime = candddDateTime.plus(0, 0, 0, hour_day, 0, 0, 0, DateTime.DayOverflow.Spillover)
                                                            workerListDate.add(mycandddDateTime)
                                                            isFound = true
                                                            break
                                                        }
                                                    }
                                                }
                                            } else {
                                                var isFound = false
                                                while (!isFound) {
                                                    candddDateTime = candddDateTime.plus(0, 0, 0, 1, 0, 0, 0, DateTime.DayOverflow.Spillover)
                                                    ch1.time = CalendarHelper.convertDateTimeToDate(candddDateTime)
                                                    if (mySavedRota.workerType == "4") {
                                                        val currentDayOfWeek2 = ch1.get(Calendar.DAY_OF_WEEK)
                                                        if (currentDayOfWeek2 == Calendar.SUNDAY ||currentDayOfWeek2 == Calendar.SATURDAY) {
                                                            val aMstart = rotadetail.getString("start_time").split(" ")[0].split(":")
                                                            val hour_day = getTime(rotadetail.getString("start_time").split(" ")[1], aMstart[0].toInt())
                                                            val mycandddDateTime = candddDateTime.plus(0, 0, 0, hour_day, 0, 0, 0, DateTime.DayOverflow.Spillover)
                                                            workerListDate.add(mycandddDateTime)
                                                            isFound = true
                                                            break
                                                        }
                                                    }
                                                }
                                            }

                                        } else {
                                            if (isEndTiem == 1) {
                                                canddd?.hours = hour_end
                                                if (CalendarHelper.convertDateTimeToDateHour(candddDateTime).before(canddd)) {
                                                    workerListDate.add(candddDateTime)
                                                } else {
                                                    var checkOverlappingDates = CalendarHelper.convertDateToDateTime(canddd!!)
                                                    var isFound = false

                                                    while (!isFound) {

                                                        val c = Calendar.getInstance()
                                                        c.time = CalendarHelper.convertDateTimeToDate(checkOverlappingDates)
                                                        c.add(Calendar.DATE, 1)
                                                        var date8 = c.time
                                                        checkOverlappingDates = CalendarHelper.convertDateToDateTime(date8)
                                                        val dayOfWeek = c.get(Calendar.DAY_OF_WEEK)
                                                        // Because Monday to Friday are skipped, a Sunday
                                                        // previous start that hits the cut-off rolls over to
                                                        // Saturday of the next week.
                                                        if (dayOfWeek ==Calendar.SUNDAY || dayOfWeek==Calendar.SATURDAY) {
                                                            val date4 = c.time
                                                            val aMstart = rotadetail.getString("start_time").split(" ")[0].split(":")
                                                            val hour_day = getTime(rotadetail.getString("start_time").split(" ")[1], aMstart[0].toInt())
                                                            val date6 = CalendarHelper.convertDateToDateTime(date4)
                                                            val dateTime = date6.plus(0, 0, 0, hour_day, 0, 0, 0, DateTime.DayOverflow.Spillover)
                                                            workerListDate.add(dateTime)
                                                            isFound = true
                                                            break
                                                        }

                                                    }
                                                }
                                            } else {
                                                workerListDate.add(candddDateTime)
                                            }
                                        }
                                    }
                                }

                            }

                        }
            // Add further shifts for the hours left over when shifts do not fill a whole day
            if(workerListDate.size>0) {
                // The enclosing check skips this block when the main loop made no starts, for
                // example when counterWorkingDays is 0 or 1 on a fresh instance, because the reads
                // below need a last entry. requiredData starts at 0 so that the first pass loads
                // counterWorkingDays.
                var requiredData=0
            // Each pass computes requiredData = (requiredData + 1) x leftover hours / 24 and runs
            // requiredData + 1 rounds of days slots. With 30 working days and 7-hour shifts (3
            // hours left over): (31 x 3) / 24 = 3, giving four rounds; then (4 x 3) / 24 = 0,
            // giving one more round, and the loop ends. When shiftDuration divides 24, the first
            // value is already 0, giving exactly one round.
            do {
                            if (requiredData == 0) {
                                requiredData = counterWorkingDays
                            }

                            // This condition is always true here, since the whole block sits
                            // inside days != 0.
                            if (days != 0) {
                                requiredData++
                                requiredData = requiredData * (24 - days * shiftDuration) / 24
                            }
if(requiredData>=0) {


                            // 0..requiredData is inclusive, so a value of 0 still runs one round
                            // of days slots.
                            for (k in 0..requiredData) {
                                for (j in 0 until days) {
                                    var i = 0
                                    var ch1=Calendar.getInstance();

                                    // Follows the same per-slot pattern as the main loop: wps
                                    // entries, each computed from index size - i - 1, which is the
                                    // last entry before the slot began.
                                    while (i < wps) {

                                        val dates = if (i == 0) {
                                            workerListDate[workerListDate.size-1]
                                        }else{
                                            workerListDate[workerListDate.size-i-1]
                                        }
                                        val canddd: Date = CalendarHelper.convertDateTimeToDate(dates)
                                        var candddDateTime:DateTime = dates.plus(0,0,0,shiftDuration,0,0,0,DateTime.DayOverflow.Spillover)
                                        // Here the day of week is read through
                                        // convertDateTimeToDateHour. Weekend candidates are moved
                                        // without an empty-list check, since this block runs only
                                        // when entries exist.
                                        ch1.time=CalendarHelper.convertDateTimeToDateHour(candddDateTime)
                                        val currentDayOfWeek1 = ch1.get(Calendar.DAY_OF_WEEK)
                                        if(mySavedRota.workerType=="1") {
                                            if (currentDayOfWeek1 !in Calendar.MONDAY..Calendar.FRIDAY) {

                                                var isFound = false
                                                while (!isFound) {
                                                    candddDateTime = candddDateTime.plus(0, 0, 0, 1, 0, 0, 0, DateTime.DayOverflow.Spillover)
                                                    ch1.time = CalendarHelper.convertDateTimeToDate(candddDateTime)
                                                    val currentDayOfWeek2 = ch1.get(Calendar.DAY_OF_WEEK)
                                                    if (mySavedRota.workerType == "1") {
                                                        if (currentDayOfWeek2 in Calendar.MONDAY..Calendar.FRIDAY) {
                                                            val aMstart = rotadetail.getString("start_time").split(" ")[0].split(":")
                                                            val hour_day = getTime(rotadetail.getString("start_time").split(" ")[1], aMstart[0].toInt())
                                                            val mycandddDateTime = candddDateTime.plus(0, 0, 0, hour_day, 0, 0, 0, DateTime.DayOverflow.Spillover)
                                                            workerListDate.add(mycandddDateTime)
                                                            isFound = true
                                                            break
                                                        }
                                                    }
                                                }

                                            } else {
                                                if (isEndTiem == 1) {
                                                    canddd?.hours = hour_end
                                                    if (CalendarHelper.convertDateTimeToDateHour(candddDateTime).before(canddd)) {
                                                        workerListDate.add(candddDateTime)
                                                    } else {
                                                        var checkOverlappingDates = CalendarHelper.convertDateToDateTime(canddd!!)
                                                        var isFound = false

                                                        while (!isFound) {

                                                            val c = Calendar.getInstance()
                                                            c.time = CalendarHelper.convertDateTimeToDate(checkOverlappingDates)
                                                            c.add(Calendar.DATE, 1)
                                                            var date8 = c.time
                                                            checkOverlappingDates = CalendarHelper.convertDateToDateTime(date8)
                                                            val dayOfWeek = c.get(Calendar.DAY_OF_WEEK)
                                                            if (dayOfWeek in Calendar.MONDAY..Calendar.FRIDAY) {
                                                                val date4 = c.time
                                                                val aMstart = rotadetail.getString("start_time").split(" ")[0].split(":")
                                                                val hour_day = getTime(rotadetail.getString("start_time").split(" ")[1], aMstart[0].toInt())
                                                                val date6 = CalendarHelper.convertDateToDateTime(date4)
                                                                val dateTime = date6.plus(0, 0, 0, hour_day, 0, 0, 0, DateTime.DayOverflow.Spillover)
                                                                workerListDate.add(dateTime)
                                                                isFound = true
                                                                break
                                                            }

                                                        }
                                                    }


                                                } else {
                                                    workerListDate.add(candddDateTime)
                                                }

                                            }
                                        }
                                        else if (mySavedRota.workerType == "2") {
                                            if(isEndTiem==1){
                                                canddd?.hours = hour_end
                                                if (CalendarHelper.convertDateTimeToDateHour(candddDateTime).before(canddd)) {
                                                    workerListDate.add(candddDateTime)
                                                }else{


                                                    val checkOverlappingDates = CalendarHelper.convertDateToDateTime(canddd!!)
                                                    val c = Calendar.getInstance()
                                                    c.time=CalendarHelper.convertDateTimeToDate(checkOverlappingDates)
                                                    c.add(Calendar.DATE, 1)
                                                    val date4=c.time
                                                    val aMstart = rotadetail.getString("start_time").split(" ")[0].split(":")
                                                    val hour_day=getTime(rotadetail.getString("start_time").split(" ")[1],aMstart[0].toInt())
                                                    val date6=CalendarHelper.convertDateToDateTime(date4)
                                                    val dateTime=date6.plus(0,0,0,hour_day,0,0,0,DateTime.DayOverflow.Spillover)
                                                    workerListDate.add(dateTime)


                                                }

                                            }else{
                                                workerListDate.add(candddDateTime)
                                            }
                                        }else if(mySavedRota.workerType=="3") {
                                            if (currentDayOfWeek1 !in Calendar.MONDAY..Calendar.SATURDAY) {
                                                var isFound = false
                                                while (!isFound) {
                                                    candddDateTime = candddDateTime.plus(0, 0, 0, 1, 0, 0, 0, DateTime.DayOverflow.Spillover)
                                                    ch1.time = CalendarHelper.convertDateTimeToDate(candddDateTime)
                                                    if (mySavedRota.workerType == "3") {
                                                        val currentDayOfWeek2 = ch1.get(Calendar.DAY_OF_WEEK)
                                                        if (currentDayOfWeek2 in Calendar.MONDAY..Calendar.SATURDAY) {
                                                            val aMstart = rotadetail.getString("start_time").split(" ")[0].split(":")
                                                            val hour_day = getTime(rotadetail.getString("start_time").split(" ")[1], aMstart[0].toInt())
                                                            val mycandddDateTime = candddDateTime.plus(0, 0, 0, hour_day, 0, 0, 0, DateTime.DayOverflow.Spillover)
                                                            workerListDate.add(mycandddDateTime)
                                                            isFound = true
                                                            break
                                                        }
                                                    }
                                                }
                                            } else {
                                                if (isEndTiem == 1) {
                                                    canddd?.hours = hour_end
                                                    if (CalendarHelper.convertDateTimeToDateHour(candddDateTime).before(canddd)) {
                                                        workerListDate.add(candddDateTime)
                                                    } else {
                                                        var checkOverlappingDates = CalendarHelper.convertDateToDateTime(canddd!!)
                                                        var isFound = false

                                                        while (!isFound) {

                                                            val c = Calendar.getInstance()
                                                            c.time = CalendarHelper.convertDateTimeToDate(checkOverlappingDates)
                                                            c.add(Calendar.DATE, 1)
                                                            var date8 = c.time
                                                            checkOverlappingDates = CalendarHelper.convertDateToDateTime(date8)
                                                            val dayOfWeek = c.get(Calendar.DAY_OF_WEEK)
                                                            if (dayOfWeek in Calendar.MONDAY..Calendar.SATURDAY) {
                                                                val date4 = c.time
                                                                val aMstart = rotadetail.getString("start_time").split(" ")[0].split(":")
                                                                val hour_day = getTime(rotadetail.getString("start_time").split(" ")[1], aMstart[0].toInt())
                                                                val date6 = CalendarHelper.convertDateToDateTime(date4)
                                                                val dateTime = date6.plus(0, 0, 0, hour_day, 0, 0, 0, DateTime.DayOverflow.Spillover)
                                                                workerListDate.add(dateTime)
                                                                isFound = true
                                                                break
                                                            }

                                                        }
                                                    }


                                                } else {
                                                    workerListDate.add(candddDateTime)
                                                }

                                            }
                                        }else if(mySavedRota.workerType=="4") {
                                            if (currentDayOfWeek1 != Calendar.SUNDAY && currentDayOfWeek1!=Calendar.SATURDAY) {
                                                var isFound = false
                                                while (!isFound) {
                                                    candddDateTime = candddDateTime.plus(0, 0, 0, 1, 0, 0, 0, DateTime.DayOverflow.Spillover)
                                                    ch1.time = CalendarHelper.convertDateTimeToDate(candddDateTime)
                                                    if (mySavedRota.workerType == "4") {
                                                        val currentDayOfWeek2 = ch1.get(Calendar.DAY_OF_WEEK)
                                                        if (currentDayOfWeek2 ==Calendar.SUNDAY || currentDayOfWeek2==Calendar.SATURDAY) {
                                                            val aMstart = rotadetail.getString("start_time").split(" ")[0].split(":")
                                                            val hour_day = getTime(rotadetail.getString("start_time").split(" ")[1], aMstart[0].toInt())
                                                            val mycandddDateTime = candddDateTime.plus(0, 0, 0, hour_day, 0, 0, 0, DateTime.DayOverflow.Spillover)
                                                            workerListDate.add(mycandddDateTime)
                                                            isFound = true
                                                            break
                                                        }
                                                    }
                                                }

                                            } else {
                                                if (isEndTiem == 1) {
                                                    canddd?.hours = hour_end
                                                    if (CalendarHelper.convertDateTimeToDateHour(candddDateTime).before(canddd)) {
                                                        workerListDate.add(candddDateTime)
                                                    } else {
                                                        var checkOverlappingDates = CalendarHelper.convertDateToDateTime(canddd!!)
                                                        var isFound = false

                                                        while (!isFound) {

                                                            val c = Calendar.getInstance()
                                                            c.time = CalendarHelper.convertDateTimeToDate(checkOverlappingDates)
                                                            c.add(Calendar.DATE, 1)
                                                            var date8 = c.time
                                                            checkOverlappingDates = CalendarHelper.convertDateToDateTime(date8)
                                                            val dayOfWeek = c.get(Calendar.DAY_OF_WEEK)
                                                            if (dayOfWeek ==Calendar.SUNDAY || dayOfWeek==Calendar.SATURDAY) {
                                                                val date4 = c.time
                                                                val aMstart = rotadetail.getString("start_time").split(" ")[0].split(":")
                                                                val hour_day = getTime(rotadetail.getString("start_time").split(" ")[1], aMstart[0].toInt())
                                                                val date6 = CalendarHelper.convertDateToDateTime(date4)
                                                                val dateTime = date6.plus(0, 0, 0, hour_day, 0, 0, 0, DateTime.DayOverflow.Spillover)
                                                                workerListDate.add(dateTime)
                                                                isFound = true
                                                                break
                                                            }

                                                        }
                                                    }


                                                } else {
                                                    workerListDate.add(candddDateTime)
                                                }

                                            }
                                        }

                                        i++

                                    }
                                }

                            }
                        }
                            // Turning 0 into -1 is the single way out. A pass whose computed value
                            // is 0 ends the loop, while a positive value triggers another, smaller
                            // pass.
                            if (requiredData == 0) {
                                requiredData = -1
                            }


                            }while (requiredData!=-1)

                    }




            // optJSONArray returns null when workers is absent, and length() is called on the
            // result, so a workers array is required here.
            var workersList = rotadetail.optJSONArray("workers")
            var workerarray = ArrayList<WorkerModel>()

            // Worker order here fixes the rotation order that ds follows in the assignment loop.
            // After the addAll below, index k in workerarray matches index k in
            // mySavedRota.workerArray.
            for (i in 0 until workersList.length()){
                var worker = workersList.getJSONObject(i)
                val worker_model = WorkerModel()
                worker_model.workerId = worker.optInt("worker_id").toString()
                worker_model.workerName = worker.optString("worker_name")
                worker_model.workercolor = worker.optString("color_code")
                workerarray.add(worker_model)
                // Singleton.workerList receives only the names, and this method does not clear it.
                Singleton.getManagerInstance().workerList.add(worker.optString("worker_name"))
                // worker_id came from optInt, so toInt succeeds; a missing id becomes 0.
                val randomWorkerID = RandomWorkerID(worker_model.workerId!!.toInt(),worker_model.workerName)
                val awayDates = ArrayList<AwayDate>()
                val mustDates = ArrayList<MustDate>()
                if (worker.has("away_dates")) {
                    val awayDatesArray = worker.optJSONArray("away_dates")
                    if (awayDatesArray != null) {
                        for (j in 0 until awayDatesArray.length()) {
                            val awayDate = AwayDate()
                            val awayDateObject = awayDatesArray.getJSONObject(j)
                            awayDate.fromDate = awayDateObject.optString("from_date")
                            awayDate.toDate = awayDateObject.optString("to_date")

                            val f1 = DateTimeUtils.formatDate(awayDate.fromDate)
                            val f2 = DateTimeUtils.formatDate(awayDate.toDate)
                            // days3 comes from getNoOfDays(to, from). A value of 0 adds one
                            // RotaAway for from_date, and a positive value adds days3 + 1 daily
                            // entries. A negative value adds none, although the AwayDate is still
                            // kept for the Singleton list.
                            val days3 = AppUtility.getNoOfDays(f2,f1)
                            awayDates.add(awayDate)
                            if(days3==0){
                                val rotaAway = RotaAway()
                                // The single-day case converts with convertDateToDateTime, while
                                // the multi-day loop uses convertDateToDateTimeHour. rotaAvaialbel
                                // compares only year, month and day, so the hour part does not
                                // change away checks.
                                val datess = CalendarHelper.convertDateToDateTime(f1)
                                rotaAway.date = datess
                                rotaAway.nameOfWorker=worker.optString("worker_name")
                                rotasAway.add(rotaAway)
                            }else if(days3>=0){
                                for (j in 0..days3){
                                    // Each day re-parses from_date into a new Calendar and adds j
                                    // days. A range from the 3rd to the 5th, with days3 = 2,
                                    // yields the 3rd, 4th and 5th.
                                    val c = Calendar.getInstance()
                                    c.time = DateTimeUtils.formatDate(awayDate.fromDate)
                                    c.add(Calendar.DATE, j)
                                    val rotaAway = RotaAway()
                                    val datess = CalendarHelper.convertDateToDateTimeHour(c.time)
                                    rotaAway.date = datess
                                    rotaAway.nameOfWorker=worker.optString("worker_name")
                                    rotasAway.add(rotaAway)
                                }

                            }
                        }
                    }
                }

                // Must ranges are expanded the same way as away ranges, one RotaMust per covered
                // day, into rotasMust.
                if (worker.has("must_dates")) {
                    val mustDatesArray = worker.optJSONArray("must_dates")
                    if (mustDatesArray != null) {
                        for (j in 0 until mustDatesArray.length()) {
                            val mustDate = MustDate()
                            val mustDateObject = mustDatesArray.getJSONObject(j)
                            mustDate.fromDate = mustDateObject.optString("from_date")
                            mustDate.toDate = mustDateObject.optString("to_date")

                            val f1 = DateTimeUtils.formatDate(mustDate.fromDate)
                            val f2 = DateTimeUtils.formatDate(mustDate.toDate)
                            val days3 = AppUtility.getNoOfDays(f2,f1)
                            mustDate.fromDate = mustDateObject.optString("from_date")
                            mustDate.toDate = mustDateObject.optString("to_date")
                            mustDates.add(mustDate)
                            if(days3==0){
                                val rotaMust=RotaMust()
                                val datess = CalendarHelper.convertDateToDateTime(f1)
                                rotaMust.date=datess
                                rotaMust.nameOfWorker=worker.optString("worker_name")
                                rotasMust.add(rotaMust)
                            }else if(days3>=0){
                                for (j in 0..days3){
                                    val c = Calendar.getInstance()
                                    c.time = DateTimeUtils.formatDate(mustDate.fromDate)
                                    c.add(Calendar.DATE, j)
                                    val rotaMust=RotaMust()
                                    val datess = CalendarHelper.convertDateToDateTimeHour(c.time)
                                    rotaMust.date=datess
                                    rotaMust.nameOfWorker=worker.optString("worker_name")
                                    rotasMust.add(rotaMust)
                                }

                            }
                        }
                    }
                }

                // map is used only for its side effect: each range is stored in the Singleton with
                // the worker name and parsed from and to dates.
                awayDates.map {
                    val jsonWorkerAwayModel=JsonWorkerAwayModel(worker_model.workerName,DateTimeUtils.formatDate(it.fromDate),DateTimeUtils.formatDate(it.toDate));
                    Singleton.getManagerInstance().jsonWorkerAwayModels.add(jsonWorkerAwayModel)
                }

                    mustDates.map {
                        val jsonWorkerMustModel=JsonWorkerMustModel(worker_model.workerName,DateTimeUtils.formatDate(it.fromDate),DateTimeUtils.formatDate(it.toDate));
                        Singleton.getManagerInstance().jsonWorkerMustModels.add(jsonWorkerMustModel)
                    }

                // This is added after the ranges, giving one RandomWorkerID per worker in JSON
                // order.
                Singleton.getManagerInstance().workerIdList.add(randomWorkerID)
            }

            // Replaces the rota's workers so that mySavedRota.workerArray and workerarray hold the
            // same workers in the same order. rotaAvaialbel indexes the former with the same ds
            // used on the latter.
            mySavedRota.workerArray.clear()
            mySavedRota.workerArray.addAll(workerarray)

            // rota_notes is optional; when it is absent the Singleton still receives an empty
            // list.
            var noteslist = rotadetail.optJSONArray("rota_notes")
            val getNotesArray = ArrayList<NotesModel>()

            if(noteslist != null) {
                for (i in 0 until noteslist.length()) {
                    var note = noteslist.getJSONObject(i)
                    val NotesModel = NotesModel()
                    NotesModel.noteID = note.optInt("note_id").toString()
                    // unescapeJava turns Java escape sequences in the stored text, such as \n or
                    // \t, into the real characters.
                    NotesModel.noteText = StringEscapeUtils.unescapeJava(note.optString("note_text"))
                    NotesModel.ownerId = note.optString("owner_id")

                    getNotesArray.add(NotesModel)
                }
            }

            // This replaces the Singleton notes list rather than appending to it.
            Singleton.getManagerInstance().notesArrayList = getNotesArray
            // Assign a worker to every shift, honouring must dates and skipping away workers; a shift
            // whose workers are all away gets none
            var ds=0
            // ds is the rotation pointer into workerarray. It carries over from shift to shift, so
            // assignment continues from where the last one stopped. Because ds is used as an
            // index, at least one worker is needed. Shifts are visited in workerListDate order, so
            // later shifts on a date see the earlier ones already in rotas.
            for (j in 0 until workerListDate.size) {

                // Selects the must entries whose day matches this shift's day, compared with
                // AppUtility.isSamedatea on converted Dates.
                val rotaMust = rotasMust.filter {
                    AppUtility.isSamedatea(
                        CalendarHelper.convertDateTimeToDate(
                            it.date
                        ),
                        CalendarHelper.convertDateTimeToDate(workerListDate[j])
                    )
                }
                var notMust=false
                var alwaysMust=false
                if(rotaMust.size>0){
                    // Selects rotas entries already on this shift's day. If there are none, this
                    // is the first shift of a must day. Otherwise the must worker has been served
                    // and the shift rotates like a normal one.
                    val rotasnew = rotas.filter {
                        AppUtility.isSamedatea(
                            CalendarHelper.convertDateTimeToDate(
                                it.rotaDate
                            ),
                            CalendarHelper.convertDateTimeToDate(workerListDate[j])
                        )
                    }

                    if(rotasnew.size!=0){
                        // alwaysMust stops the normal branch below from assigning this shift a
                        // second time.
                        alwaysMust=true
                        var isDateExists = true
                        val firstWorker = ds

                        // Tries workers from ds onward. The first one not away gets the shift if
                        // it falls on or before the rota end. ds moves one step after every try,
                        // including the successful one, and wraps at the list size; if it comes
                        // back to firstWorker, the shift stays unassigned. For example, with 3
                        // workers, ds 1 and worker 1 away, worker 2 gets the shift and ds ends at
                        // 0.
                        while (isDateExists){
                            var rotasAvailable = rotaAvaialbel(ds,j)
                            if(!rotasAvailable){
                                val datesmatching=CalendarHelper.convertDateTimeToDate(workerListDate[j])
                                val newrotaEndDate=DateTimeUtils.formatDate(mySavedRota.endTime)
                                // compareTo checks the shift Date against the parsed end_date. 0
                                // or less means the shift starts on or before the end, and later
                                // shifts are dropped.
                                val matchDateEndDate=datesmatching.compareTo(newrotaEndDate)

                                if(matchDateEndDate<=0) {
                                    val rota1 = RotaFile()
                                    rota1.rotaUser = workerarray[ds].workerName
                                    rota1.rotaColor = workerarray[ds].workercolor
                                    rota1.rotaDate = workerListDate[j]
                                    rotas.add(rota1)


                                }
                                isDateExists = false
                            }
                            ds += 1
                            if (ds == workerarray.size)
                                ds = 0
                            if (ds == firstWorker)
                                isDateExists = false

                        }

                    }else{
                        // The shift goes to the worker who must work on this date
                        var mustIndex = 0
                        // Finds the must worker by name; if no worker has that name, mustIndex
                        // stays 0 and the first worker takes the shift. Only the first must entry
                        // for the day is used, and ds does not move.
                        for (k in 0 until workerarray.size) {
                            if (workerarray[k].workerName == rotaMust[0].nameOfWorker) {
                                mustIndex = k
                                break
                            }
                        }
                        val datesmatching=CalendarHelper.convertDateTimeToDate(workerListDate[j])
                        val newrotaEndDate=DateTimeUtils.formatDate(mySavedRota.endTime)
                        val matchDateEndDate=datesmatching.compareTo(newrotaEndDate)

                        if(matchDateEndDate<=0) {
                            val rota1 = RotaFile()
                            rota1.rotaUser = workerarray[mustIndex].workerName
                            rota1.rotaColor = workerarray[mustIndex].workercolor
                            rota1.rotaDate = workerListDate[j]
                            rotas.add(rota1)
                        }
                    }
                }else{
                    // With no must entry on this day, the shift is assigned by rotation below.
                    notMust=true
                }





                if(notMust && !alwaysMust) {

                    // rotaAvaialbel returns true when worker ds has an away day matching this
                    // shift, so false means that worker is free.
                    var rotasAvailable = rotaAvaialbel(ds, j)
                    // The current worker is free and takes the shift. ds advances only when the
                    // shift fell within the end date.
                    if (!rotasAvailable) {
                        val datesmatching=CalendarHelper.convertDateTimeToDate(workerListDate[j])
                        val newrotaEndDate=DateTimeUtils.formatDate(mySavedRota.endTime)
                        val matchDateEndDate=datesmatching.compareTo(newrotaEndDate)

                        if(matchDateEndDate<=0) {
                            val rota1 = RotaFile()
                            rota1.rotaUser = workerarray[ds].workerName
                            rota1.rotaColor = workerarray[ds].workercolor
                            rota1.rotaDate = workerListDate[j]
                            rotas.add(rota1)

                            ds += 1
                            if (ds == mySavedRota.workerArray!!.size)
                                ds = 0
                        }
                    } else {
                        // The current worker is away, so ds steps forward, wrapping at the list
                        // size, and the shift goes to the first worker who is not away. Returning
                        // to firstWorker means every worker is away, and the loop breaks with no
                        // assignment. For example, with 4 workers, ds 3 away and worker 0 free, ds
                        // wraps to 0, worker 0 gets the shift and ds becomes 1.
                        var isDateExists = true
                        val firstWorker = ds

                        while (isDateExists){
                            ds += 1
                            if (ds == mySavedRota.workerArray!!.size)
                                ds = 0
                            if (ds == firstWorker)
                                break

                        var rotasAvailable = rotaAvaialbel(ds, j)
                        if (!rotasAvailable) {
                            val datesmatching=CalendarHelper.convertDateTimeToDate(workerListDate[j])
                            val newrotaEndDate=DateTimeUtils.formatDate(mySavedRota.endTime)
                            val matchDateEndDate=datesmatching.compareTo(newrotaEndDate)

                            if(matchDateEndDate<=0) {
                                val rota1 = RotaFile()
                                rota1.rotaUser = workerarray[ds].workerName
                                rota1.rotaColor = workerarray[ds].workercolor
                                rota1.rotaDate = workerListDate[j]
                                rotas.add(rota1)

                                ds += 1
                                if (ds == mySavedRota.workerArray!!.size)
                                    ds = 0
                            }
                            isDateExists = false
                        }

                        }

                    }
                }




            }


        }
        Singleton.getManagerInstance().setAwayModels()
        Singleton.getManagerInstance().setMustModels()
        // Reached also when days is 0, in which case rotas is empty because it was cleared at the
        // start.
        listener.getRotas(rotas,mySavedRota.shiftDuration!!.toInt(),days2)
        progressDialog.dismiss()
    }

    // Converts a 12-hour clock hour with its am/pm marker to a 24-hour clock hour
    private fun getTime(ampm: String,time:Int):Int {
        // "am" with 12 maps to 0, and any other am hour stays the same. Every other marker counts
        // as pm, which adds 12 except to 12. So ("pm", 9) gives 21, ("am", 12) gives 0 and ("pm",
        // 12) gives 12. The comparison is case-sensitive, so "AM" is handled as pm.
        var time = time
        if ("am".equals(ampm)) {
            if (time == 12)
                time = 0
        } else {
            if (time != 12)
                time = time + 12

        }

        return time
    }

    /**
     * Returns true when the worker at index selected in mySavedRota.workerArray has a RotaAway on
     * the same day as shift j. Returns false when that worker has no away entries or none on that
     * day. Matching is by worker name, so two workers with the same name share away days.
     */
    private fun rotaAvaialbel(selected: Int, j: Int): Boolean {
        var rotasAwayList = rotasAway.filter {
            it.nameOfWorker == mySavedRota.workerArray!![selected].workerName
        }
        if(rotasAwayList.size==0){
            return false
        }
        if(rotasAwayList.isNotEmpty()){
            for (rotaAway in rotasAwayList){
                val dateRotaAway=rotaAway.date
                val dateWorkerDate=workerListDate[j]
                // Only year, month and day are compared, so any hour stored on the away entry or
                // on the shift is ignored.
                val finalTime=dateRotaAway.getYear()==dateWorkerDate.getYear() && dateRotaAway.getMonth() == dateWorkerDate.getMonth()
                        && dateRotaAway.getDay() == dateWorkerDate.getDay()
                if(finalTime){
                    return true
                }

            }
        }
        return false
    }
    /**
     * Opens the notes screen for the current rota. It passes the logged-in user id from
     * UserSession as OwnerID and the Singleton rota id, as a string, as RotaID.
     */
    fun goToNotePage(view: View) {
        val userSession = UserSession(context)
        val id = userSession.userID

        val intent = Intent(context, NotesPage::class.java)
        intent.putExtra("OwnerID", id)
        intent.putExtra("RotaID", Singleton.getManagerInstance().rotaId.toString())
        context.startActivity(intent)
    }
}
