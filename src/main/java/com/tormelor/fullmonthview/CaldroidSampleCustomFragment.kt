/*
 * Makes the month grid use CaldroidSampleCustomAdapter, fed with this fragment's calendar data,
 * listeners and note button.
 */
package com.tormelor.fullmonthview

class CaldroidSampleCustomFragment : CaldroidFragment() {

    override fun getNewDatesGridAdapter(month: Int, year: Int): CaldroidSampleCustomAdapter {
        // context!! throws unless the fragment is attached when the grid is built.
        return CaldroidSampleCustomAdapter(context!!, month, year, caldroidData,
                extraData, clickListner, createNoteButton
        )
    }
}
