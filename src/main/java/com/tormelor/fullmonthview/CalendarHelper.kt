package com.tormelor.fullmonthview

import android.graphics.Color
import android.text.format.DateUtils
import com.tormelor.mode.RotaFile
import com.tormelor.util.AppUtility
import com.tormelor.util.Singleton
import com.tormelor.weekview.WeekViewEvent
import hirondelle.date4j.DateTime
import java.util.Calendar
import java.util.Date

/**
 * Conversions between java.util.Date / Calendar (local time zone) and date4j DateTime.
 * Day-level values always carry all fields (hour 0, minute 0, second 0, nanos 0), so that they
 * equal the month grid's cells and support plus(..)/hour/minute.
 */
class CalendarHelper {
    companion object {

        /** Day of [date] at midnight. Throws on null. */
        @JvmStatic
        fun convertDateToDateTime(date: Date?): DateTime {
            val cal = Calendar.getInstance()
            cal.time = date!!
            return DateTime(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                    cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0)
        }

        /**
         * Start (ms) of shift [slot] (1-based) of a manual/personal rota on [day]: the rota's start time
         * ("09:00 am") plus the shifts before it that day.
         */
        @JvmStatic
        fun shiftStart(day: DateTime, slot: Int, shiftHours: Int): Long {
            val startTime = Singleton.managerInstance.mRotaStartTime.split(" ", ":")
            val startHour = (startTime[0].toIntOrNull() ?: 0).let { if (startTime.size < 3) it else it % 12 + if (startTime[2].equals("pm", true)) 12 else 0 }
            return convertDateTimeToDateHour(day).time + (startHour + maxOf(slot - 1, 0) * shiftHours) * DateUtils.HOUR_IN_MILLIS
        }

        /** Day and hour/minute of [date]. Throws on null. */
        @JvmStatic
        fun convertDateToDateTimeHour(date: Date?): DateTime {
            val cal = Calendar.getInstance()
            cal.time = date!!
            return DateTime(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                    cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), 0, 0)
        }

        /** Local midnight of the day of [dateTime]. Throws on null. */
        @JvmStatic
        fun convertDateTimeToDate(dateTime: DateTime?): Date {
            return toCalendar(dateTime!!, false).time
        }

        /** Local time of [dateTime] to the minute. Throws on null. */
        @JvmStatic
        fun convertDateTimeToDateHour(dateTime: DateTime?): Date {
            return toCalendar(dateTime!!, true).time
        }

        /** A fresh Calendar at the day (and hour/minute, if set) of [dateTime]. */
        @JvmStatic
        fun convertDateReminder(dateTime: DateTime?): Calendar {
            return toCalendar(dateTime!!, true)
        }

        /**
         * Week-view events of [rotas]: id = index, name = worker, start = rotaDate, end = start plus
         * the rota's shift length (Singleton), colour = the entry's colour. With [withColor] false
         * the week view's default colour is kept.
         */
        @JvmStatic
        fun getConvertedRotas(rotas: ArrayList<RotaFile>, withColor: Boolean): ArrayList<WeekViewEvent> {
            val hours = Singleton.getManagerInstance().getmShiftDuration()
            val events = ArrayList<WeekViewEvent>()
            for (i in rotas.indices) {
                val rota = rotas[i]
                val startTime = toCalendar(rota.rotaDate, true)
                val endTime = startTime.clone() as Calendar
                endTime.add(Calendar.HOUR_OF_DAY, hours)
                val event = WeekViewEvent(i, rota.rotaUser, startTime, endTime)
                if (withColor && rota.rotaColor.isNotEmpty()) {
                    event.color = Color.parseColor(AppUtility.getColor(rota.rotaColor))
                }
                events.add(event)
            }
            return events
        }

        private fun toCalendar(dateTime: DateTime, withTime: Boolean): Calendar {
            val cal = Calendar.getInstance()
            cal.clear()
            cal.set(dateTime.year, dateTime.month - 1, dateTime.day,
                    if (withTime) dateTime.hour ?: 0 else 0, if (withTime) dateTime.minute ?: 0 else 0, 0)
            return cal
        }
    }
}
