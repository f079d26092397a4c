package com.tormelor.fullmonthview

import android.view.View
import hirondelle.date4j.DateTime
import java.util.Date

/**
 * Callbacks of a CaldroidFragment. Only onSelectDate must be given; the others do nothing unless
 * overridden.
 */
abstract class CaldroidListener {

    /** A day cell was tapped (plain grid cells; quick-edit cells report onGridItemClickedListner). */
    abstract fun onSelectDate(date: Date, view: View)

    open fun onLongClickDate(date: Date, view: View) {}

    /** The grid now shows [month] (1-12) of [year]. */
    open fun onChangeMonth(month: Int, year: Int) {}

    /** The fragment's view (title, arrows, grid) exists. */
    open fun onCaldroidViewCreated() {}

    /** A quick-edit cell was tapped: [type] as passed by the adapter, [date] the cell's day. */
    open fun onGridItemClickedListner(type: Int, date: DateTime) {}

    /** The fragment's note button was tapped. */
    open fun onCreateNoteButtonClicked() {}
}
