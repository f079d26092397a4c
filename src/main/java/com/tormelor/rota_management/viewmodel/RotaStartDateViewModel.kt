/*
 * Collects a rota's start date, start time, end date and last-shift end time through Android date
 * and time picker dialogs, and publishes each choice as display text through LiveData. The picker
 * callbacks write their results into shared fields, and onClickEnterLengthOfShift reads those
 * fields, checks them, copies them into Singleton.managerInstance and opens the next screen. The
 * start date should be picked before the start time, because the time callback builds its
 * timestamp from the day, month and year fields. It should also be picked before the end date,
 * because StartDate sets the end picker's minimum.
 */
package com.tormelor.rota_management.viewmodel

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.DatePicker
import android.widget.TimePicker
import android.widget.Toast

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.github.thunder413.datetimeutils.DateTimeUtils
import com.tormelor.rota_management.EnterLengthOfShiftActivity
import com.tormelor.rota_management.ShiftTypeActivity
import com.tormelor.util.Singleton

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The constructor arguments are forwarded unchanged as intent extras, and context is used to show
 * the dialogs and toasts and to start the next activity.
 */
class RotaStartDateViewModel(
    val context: Context,
    val RotaName: String,
    val RotaType: Int,
    val isFullEdit: Boolean
) : ViewModel() {
    /**
     * Start and End stay null until a date is parsed, and the validation in
     * onClickEnterLengthOfShift uses that null to mean "not chosen yet".
     */
    var Start: Date? = null
    var End: Date? = null
    var start_date: MutableLiveData<String> = MutableLiveData<String>()
    var end_date: MutableLiveData<String> = MutableLiveData<String>()
    var start_time: MutableLiveData<String> = MutableLiveData<String>()
    var lastShiftEndTime: MutableLiveData<String> = MutableLiveData<String>()
    /**
     * StartDate and EndDate are epoch milliseconds; StartDate is written by both the start date
     * picker (midnight UTC) and the start time picker (date plus time in UTC).
     */
    var StartDate: Long = 0
    var EndDate: Long = 0
    private var startMonth: String? = null
    private var startDay: String? = null
    private var startYear: String? = null
    private var startHour: String? = null
    private var startMinutes: String? = null
    private var mTimePicker: TimePickerDialog? = null
    val mcurrentTime=Calendar.getInstance()
    private var hour = 0
    private var minute = 0
    private var hourInt: Int = 0
    private var minuteInt: Int = 0
    /**
     * These ints are set only by the start date picker, so startYearInt stays 0 until a start date
     * has been picked.
     */
    private var startMonthInt: Int = 0
    private var startDayInt: Int = 0
    private var startYearInt: Int = 0
    private var isNextCliked = false
    /**
     * aTime holds the start time as text such as "2:05 PM"; a null value means no start time has
     * been set.
     */
    internal var aTime: String? = null
    private var endTimehour = 0
    private var endTimeMinute = 0
    internal var eTime: String? = null
    val year=mcurrentTime.get(Calendar.YEAR)
    val month=mcurrentTime.get(Calendar.MONTH)



    fun onCliCkRotaStartFromDate(view: View) {
        val calendar = Calendar.getInstance()
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH]
        val day = calendar[Calendar.DAY_OF_MONTH]
        // This time zone change comes after year, month and day are read, so the dialog opens on
        // the device's local today.
        calendar.timeZone = TimeZone.getTimeZone("UTC")
        val dpd =
            DatePickerDialog(context, object : DatePickerDialog.OnDateSetListener {
                private lateinit var s: String

                override fun onDateSet(
                    view: DatePicker,
                    year: Int,
                    monthOfYear: Int,
                    dayOfMonth: Int
                ) {
                    startMonth = (monthOfYear + 1).toString()
                    startDay = dayOfMonth.toString()
                    startYear = year.toString()
                    startMonthInt=monthOfYear+1
                    startDayInt=dayOfMonth
                    startYearInt=year
                    s = (startDay.toString() + "-"
                            + startMonth.toString() + "-"
                            + startYear.toString())
                    val sdf =
                        SimpleDateFormat("dd-MM-yyyy")
                    // Parsing in UTC makes StartDate midnight UTC of the chosen day, whatever the
                    // device's zone.
                    sdf.timeZone  =TimeZone.getTimeZone("UTC");
                    try {
                        val mDate = sdf.parse(s)
                        StartDate = mDate.time
                        Start = mDate
                    } catch (ex: ParseException) {
                        ex.printStackTrace()
                    }

                    // Formatting in UTC as well makes the shown text match the picked day; if the
                    // parse failed, this shows the earlier StartDate, or the epoch when nothing
                    // was picked before.
                    val displayFormat = SimpleDateFormat("dd-MM-yyyy", Locale.ROOT)
                    displayFormat.timeZone = TimeZone.getTimeZone("UTC")
                    val values = displayFormat.format(StartDate);
                    start_date.setValue(values);
                }
            }, year, month, day)
        val datePicker = dpd.datePicker
        // Setting the minimum to the current time blocks past days, so a rota can start today at
        // the earliest.
        datePicker.minDate = System.currentTimeMillis()
        dpd.setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(dialog: DialogInterface) {
                // Cancelling resets only the shown text to the placeholder, and Start and
                // StartDate keep any earlier choice.
                start_date!!.value = "DD-MM-YYYY"
            }
        })
        dpd.show()
    }


    fun onClickEnterLengthOfShift(view: View) {
        // This flag blocks repeated taps while a click is being handled, and every exit path below
        // sets it back to false.
        if (!isNextCliked) {
            isNextCliked = true
        } else {
            return
        }
        // Rota types 5 and 6 always start at a fixed time
        if (Singleton.managerInstance.rotaType == 5 || Singleton.managerInstance.rotaType == 6) {
            aTime = "06:00 AM"
            hourInt = 6
            minuteInt = 0
        }
        // The checks run in the order start date, start time, end date, and only the first missing
        // value raises a toast.
        if (Start == null) {
            Toast.makeText(context, "Please select Start date for rota", Toast.LENGTH_SHORT)
                .show()
            isNextCliked = false
        } else if (aTime == null) {
            Toast.makeText(
                context,
                "Please select Start time for rota",
                Toast.LENGTH_SHORT
            ).show()
            isNextCliked = false
        } else if (End == null) {
            Toast.makeText(context, "Please select End Date for rota", Toast.LENGTH_SHORT)
                .show()
            isNextCliked = false
        } else {
            val intent: Intent
            if (Singleton.managerInstance.rotaType == 5 || Singleton.managerInstance.rotaType == 6) {
                intent = Intent(context, ShiftTypeActivity::class.java)
            } else {
                intent = Intent(context, EnterLengthOfShiftActivity::class.java)
            }

            intent.putExtra("RotaName", RotaName)
            intent.putExtra("RotaType", RotaType)
            intent.putExtra("IsFullEditRota", isFullEdit)

            var mRotaStartDate: Date=Date();

            // Unlike the date pickers, this parse uses the device time zone, so the stored start
            // is local wall-clock time. Types 5 and 6 start at 06:00 (set above).
            if (startYearInt > 0) {

                var s = (startYearInt.toString() + "-"
                        + startMonthInt.toString() + "-"
                        + startDayInt.toString() +" "+hourInt.toString()+":"+minuteInt.toString()+":00")
                val sdf =
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                try {
                    val mDate = sdf.parse(s)
                    mRotaStartDate = mDate

                } catch (ex: ParseException) {
                    ex.printStackTrace()
                }
                // If the parse failed, mRotaStartDate keeps the Date() value set above, so the
                // current moment is stored.
                Singleton.managerInstance.mRotaStartDate = mRotaStartDate.time

            } else {
                // This branch runs only when startYearInt is still 0, and it falls back to
                // whatever StartDate holds.
                Singleton.managerInstance.mRotaStartDate = StartDate
            }

            Singleton.managerInstance.mRotaEndDate = EndDate
            // aTime is non-null here because the check above has passed.
            Singleton.managerInstance.mRotaStartTime = aTime.toString()
            Singleton.managerInstance.rotaName = RotaName
            // The type check above read the singleton's earlier rotaType, and it is only now
            // replaced by this screen's RotaType.
            Singleton.managerInstance.rotaType = RotaType

            isNextCliked = false

            context.startActivity(intent)
        }
    }

    fun onClickRotaEndDate(view: View) {
        val mcurrentDate = Calendar.getInstance()
        mcurrentDate.timeZone = TimeZone.getTimeZone("UTC")
        val today = Calendar.getInstance()
        val mYear = today.get(Calendar.YEAR)
        val mMonth = today.get(Calendar.MONTH)
        val mDay = today.get(Calendar.DAY_OF_MONTH)
        val dialog = DatePickerDialog(
            context,
            object :  DatePickerDialog.OnDateSetListener{
                private  lateinit var  s :String
                @SuppressLint("SetTextI18n")
                override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                    startMonth = (monthOfYear + 1).toString()
                    startDay = dayOfMonth.toString()
                    startYear = year.toString()
                    s = (startDay.toString() + "-"
                            + startMonth.toString() + "-"
                            + startYear.toString())
                    val sdf  = SimpleDateFormat("dd-MM-yyyy")
                    sdf.timeZone = TimeZone.getTimeZone("UTC");
                    try {
                        End = sdf.parse(s)
                        // EndDate is midnight UTC of the chosen day, matching how the start date
                        // is stored.
                        EndDate = End!!.time
                    } catch (ex: ParseException) {
                        ex.printStackTrace()
                    }
                    // The stored milliseconds go through DateTimeUtils and are reformatted to
                    // dd-MM-yyyy for display.
                    val newShowDate = DateTimeUtils.formatDate(EndDate)
                    val newTime: String = DateTimeUtils.formatWithPattern(newShowDate, "dd-MM-yyyy")
                    end_date!!.value = newTime
                }
            },
            mYear, mMonth, mDay
        )
        val datePicker = dialog.datePicker
        // Using StartDate as the floor keeps the end on or after the start; while StartDate is
        // still 0, the floor is the epoch.
        datePicker.minDate = StartDate
        dialog.setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(dialog: DialogInterface) {
                end_date!!.value = "DD-MM-YYYY"
            }
        })
        dialog.show()
    }

    fun onClickRotaStartEndTIme(view: View) {
        val mcurrentTime = Calendar.getInstance()
        // Resetting hour and minute before the dialog is built makes the picker always open at
        // midnight, shown as 12:00 AM because the dialog is created in 12-hour mode.
        hour = 0
        minute = 0
        mcurrentTime.timeZone = TimeZone.getTimeZone("UTC")
        mTimePicker = TimePickerDialog(context, object : TimePickerDialog.OnTimeSetListener {
            @SuppressLint("SetTextI18n")
            override fun onTimeSet(timePicker: TimePicker, selectedHour: Int, selectedMinute: Int) {
                hour = selectedHour
                minute = selectedMinute
                startMinutes = minute.toString()
                startHour = hour.toString()
                hourInt=hour
                minuteInt=minute

                // When no start date has been picked, the day, month and year fields are null, so
                // this string contains "null". The parse then throws, and StartDate keeps its
                // value.
                val s = (startDay.toString() + "-"
                        + startMonth.toString() + "-"
                        + startYear.toString() +" "+startHour+":"+startMinutes+":00");
                val sdf  = SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
                sdf.timeZone = TimeZone.getTimeZone("UTC")
                try {
                    var mDate = sdf.parse(s)
                    StartDate = mDate.time
                } catch (e: ParseException) {
                    e.printStackTrace()
                }

                 // Converts the 24-hour value for display: 0 becomes 12 AM, 9 stays 9 AM, 12
                 // becomes 12 PM, and 14 becomes 2 PM. The minutes are padded below, so 14:05
                 // reads "2:05 PM".
                 var dayPeriod = "AM"
                if (hour > 12) {
                    hour -= 12
                    dayPeriod = "PM"
                } else if (hour == 0) {
                    hour += 12
                } else if (hour == 12) {
                    dayPeriod = "PM"
                }

                var minutes = if (minute < 10)
                    "0$minute"
                else
                    minute.toString()
                // hour has been changed for display by now, but hourInt kept the 24-hour value
                // used later for the stored start.
                aTime = hour.toString() + ":" + minutes + " " + dayPeriod
                start_time!!.value = aTime
            }
        }, hour, minute, false)
        mTimePicker!!.setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(dialog: DialogInterface) {
                // Cancelling sets only the shown text, and aTime keeps any time chosen earlier.
                start_time!!.value = "MM"
            }
        })
        mTimePicker!!.show()
    }

    /**
     * Works like the start time picker but keeps its own hour and minute fields, and produces only
     * the text eTime and its LiveData, with no timestamp.
     */
    fun onClickRotaLastShiftEndTIme(view: View) {
        val mcurrentTime = Calendar.getInstance()
        endTimehour = 0
        endTimeMinute = 0
        mcurrentTime.timeZone = TimeZone.getTimeZone("UTC")
        // This reuses the mTimePicker field, so it holds whichever time dialog was created last.
        mTimePicker = TimePickerDialog(context, object : TimePickerDialog.OnTimeSetListener {
            @SuppressLint("SetTextI18n")
            override fun onTimeSet(timePicker: TimePicker, selectedHour: Int, selectedMinute: Int) {
                endTimehour = selectedHour
                endTimeMinute = selectedMinute

                var dayPeriod = "AM"
                // Uses the same 12-hour conversion as the start time, so 0 shows as 12 AM and 23
                // shows as 11 PM.
                if (endTimehour > 12) {
                    endTimehour -= 12
                    dayPeriod = "PM"
                } else if (endTimehour == 0) {
                    endTimehour += 12
                } else if (endTimehour == 12) {
                    dayPeriod = "PM"
                }

                var minutes = if (endTimeMinute < 10)
                    "0$endTimeMinute"
                else
                    endTimeMinute.toString()
                eTime = endTimehour.toString() + ":" + minutes + " " + dayPeriod
                lastShiftEndTime!!.value = eTime
            }
        }, endTimehour, endTimeMinute, false)
        mTimePicker!!.setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(dialog: DialogInterface) {
                // Cancelling resets only the displayed value, and eTime keeps its earlier text.
                lastShiftEndTime!!.value = "MM"
            }
        })
        mTimePicker!!.show()
    }
}
