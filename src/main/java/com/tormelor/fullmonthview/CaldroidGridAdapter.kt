package com.tormelor.fullmonthview

import android.content.Context
import android.widget.BaseAdapter
import hirondelle.date4j.DateTime
import java.util.Date

/**
 * Base adapter of one month grid: 42 day cells (6 weeks, Monday first) around [month] (1-12) of
 * [year]. Subclasses draw the cells in getView. The selected dates come from caldroidData under
 * CaldroidFragment.SELECTED_DATES and are copied, so a subclass may change its own list.
 */
abstract class CaldroidGridAdapter(
    val context: Context, val month: Int, val year: Int,
    val caldroidData: Map<String, Any>, val extraData: Map<String, Any>
) : BaseAdapter() {

    /** The 42 days shown, each at midnight (equal to CalendarHelper.convertDateToDateTime). */
    val datetimeList = ArrayList<DateTime>()
    val selectedDates = ArrayList<DateTime>()
    /** Saturdays and Sundays among datetimeList. */
    val weekends = ArrayList<DateTime>()
    val today: DateTime = CalendarHelper.convertDateToDateTime(Date())

    init {
        val first = DateTime(year, month, 1, 0, 0, 0, 0)
        // date4j week days: 1 = Sunday ... 7 = Saturday; step back to the Monday on or before the 1st
        var day = first.minusDays((first.weekDay + 5) % 7)
        for (i in 0 until 42) {
            datetimeList.add(day)
            if (day.weekDay == 1 || day.weekDay == 7) weekends.add(day)
            day = day.plusDays(1)
        }
        @Suppress("UNCHECKED_CAST")
        (caldroidData[CaldroidFragment.SELECTED_DATES] as? Collection<DateTime>)?.let { selectedDates.addAll(it) }
    }

    override fun getCount(): Int = datetimeList.size

    override fun getItem(position: Int): Any = datetimeList[position]

    override fun getItemId(position: Int): Long = position.toLong()
}
