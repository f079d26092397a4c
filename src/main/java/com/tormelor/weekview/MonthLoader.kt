package com.tormelor.weekview

import java.util.Calendar

/**
 * Loads the week view's events a month at a time from its MonthChangeListener.
 * A period index counts months from year 0 (year * 12 + zero-based month).
 */
class MonthLoader(var onMonthChangeListener: MonthChangeListener) {

    /** The month of the date as a period index, plus the fraction of that month already gone. */
    fun toWeekViewPeriodIndex(instance: Calendar): Double {
        val elapsed = (instance.get(Calendar.DAY_OF_MONTH) - 1).toDouble() / instance.getActualMaximum(Calendar.DAY_OF_MONTH)
        return instance.get(Calendar.YEAR) * 12 + instance.get(Calendar.MONTH) + elapsed
    }

    /** The events of one period; the listener gets the year and the one-based month. */
    fun onLoad(periodIndex: Int): List<WeekViewEvent> {
        return onMonthChangeListener.onMonthChange(periodIndex / 12, periodIndex % 12 + 1)
    }

    interface MonthChangeListener {
        fun onMonthChange(newYear: Int, newMonth: Int): List<WeekViewEvent>
    }
}
