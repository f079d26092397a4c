/*
 * Checks how stored rotas are shown (the weekly WeekView, the month grid, the manual and personal
 * grids) and the statistics screens reached from their menus. Each test seeds the server directly:
 * insertRota sends Rota_Insert and maps worker names to their returned ids. autoRota then adds
 * away and must days through Away_Must_Insert, while assignedRota pins workers to numbered shifts
 * through Manual_Rota_Worker. openFromHome starts RotaActivity and taps the matching row, so which
 * view opens depends on how the home list routes each rota type. The remaining helpers read the
 * screen: a grid cell's texts through its adapter, the statistics rows after a forced layout, and
 * the titles.
 */
package com.tormelor

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.tormelor.fullmonthview.FullMonthCalendar
import com.tormelor.rota_management.ActivityStatistics
import com.tormelor.rota_management.ManualRotaCalenderView
import com.tormelor.rota_management.ManualRotaStatisticsActivity
import com.tormelor.rota_management.PersonalRotaCalenderView
import com.tormelor.rota_management.RotaActivity
import com.tormelor.rota_management.WeeklyCalenderActivity
import com.tormelor.util.UserSession
import com.tormelor.weekview.DateTimeInterpreter
import com.tormelor.weekview.WeekView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Calendar
import java.util.Locale

/** J20-J23: the weekly, month, manual and personal views of stored rotas, and their statistics. */
@RunWith(RobolectricTestRunner::class)
class RotaViewJobsTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Worker i is sent the colour palette[i % 3], so the weekly test can compare each event's
     * colour with the palette entry for its position.
     */
    private val palette = intArrayOf(R.color.dark_blue, R.color.shining_green, R.color.yellow)
    private lateinit var userId: String

    @Before
    fun signIn() {
        userId = backend("Register", JSONObject().put("email", "viewer@example.com").put("password", "secret1")
                .put("confirm_password", "secret1")).getString("user_id")
        UserSession(app).createLoginSession(userId, "viewer@example.com", "", "", "secret1")
    }

    /**
     * Sends the resolved colour int as a hexadecimal string; the modulo lets more than three
     * workers reuse the palette.
     */
    private fun color(i: Int) = Integer.toHexString(ContextCompat.getColor(app, palette[i % palette.size]))

    /** Rota_Insert as the creation screens send it; returns the rota id and the worker ids by name. */
    private fun insertRota(name: String, type: Int, shifts: Int, wps: Int, from: LocalDate, to: LocalDate,
                           workers: List<String>, startTime: String = "06:00 AM"): Pair<Int, Map<String, Int>> {
        val list = JSONArray()
        // Colours follow list order, so reordering workers changes which colour each one gets.
        workers.forEachIndexed { i, w -> list.put(JSONObject().put("name", w).put("color", color(i))) }
        val r = backend("Rota_Insert", JSONObject().put("type", type).put("rota_name", name)
                .put("start_date", from.toString()).put("start_time", startTime).put("end_date", to.toString())
                .put("workers", list).put("shifts", shifts).put("wps", wps).put("user_id", userId)
                .put("isFullEdit", false).put("editRota_id", 0).put("isEndTime", 0))
        val details = r.getJSONArray("workers_details")
        // Maps worker_name to worker_id from workers_details; with duplicate names only the last
        // id would be kept.
        val ids = (0 until details.length()).associate { details.getJSONObject(it).let { w -> w.getString("worker_name") to w.getInt("worker_id") } }
        // Returns the rota id paired with the name-to-id map.
        return r.getInt("rota_id") to ids
    }

    /**
     * to defaults to from, so a single date becomes a one-day range.
     */
    private fun range(workerId: Int, from: LocalDate, to: LocalDate = from) =
            JSONObject().put("worker_id", workerId).put("from_date", from.toString()).put("to_date", to.toString())

    /** An automatic rota with its away and must days (Away_Must_Insert as WorkerMustWorkDays sends it). */
    private fun autoRota(name: String, type: Int, shifts: Int, wps: Int, from: LocalDate, to: LocalDate, workers: List<String>,
                         away: Map<String, LocalDate> = emptyMap(), must: Map<String, LocalDate> = emptyMap()) {
        // The ids lookup with !! fails at once if an away or must key names a worker who is not in
        // the list.
        val (id, ids) = insertRota(name, type, shifts, wps, from, to, workers)
        // rota_id goes as a string for this call.
        backend("Away_Must_Insert", JSONObject().put("rota_id", id.toString())
                .put("away_dates", JSONArray(away.map { range(ids[it.key]!!, it.value) }))
                .put("must_dates", JSONArray(must.map { range(ids[it.key]!!, it.value) })))
    }

    /** A manual (5) or personal (6) rota: Rota_Insert then Manual_Rota_Worker as the quick edits send it. */
    private fun assignedRota(name: String, type: Int, shifts: Int, from: LocalDate, to: LocalDate, workers: List<String>,
                             slots: List<Triple<String, LocalDate, Int>>) {
        // Workers per shift is fixed at 1 for assigned rotas.
        val (id, ids) = insertRota(name, type, shifts, 1, from, to, workers)
        // Each slot becomes a must_dates range whose day_shift is the shift number as a string (1,
        // 2 or 3 in these tests); away_dates is sent empty.
        backend("Manual_Rota_Worker", JSONObject().put("rota_id", id).put("away_dates", JSONArray())
                .put("must_dates", JSONArray(slots.map { range(ids[it.first]!!, it.second).put("day_shift", it.third.toString()) })))
    }

    /** Opens the rota from the home list by a tap on its row. */
    private fun openFromHome(name: String): Activity {
        val home = start(RotaActivity::class.java)
        val list = home.findViewById<RecyclerView>(R.id.rv_my_saved_rota)
        // The home list loads asynchronously, so this waits for at least one row.
        idleUntil("the home list") { list.adapter?.itemCount ?: 0 > 0 }
        // Measuring and laying out at 1080x1920 gives the RecyclerView child rows to search.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // Picks the first visible row with any text equal to the name; first() throws if none
        // matches.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(name) }
        row.performClick()
        return nextActivity("the view of $name")
    }

    /**
     * Collects every TextView's text depth-first, in child order.
     */
    private fun texts(v: View): List<String> =
            if (v is TextView) listOf(v.text.toString()) else if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()

    /** The visible texts of a month grid cell for [date] (day number, then the slots); drawn into the
     *  cell view of [after] when given, as the grid recycles its cells. */
    private fun cell(activity: Activity, date: LocalDate, after: LocalDate? = null): List<String> {
        val grid = activity.findViewById<GridView>(R.id.caldroid_dates_grid)
        val adapter = grid.adapter
        // pos finds the adapter index of the date4j DateTime for the date; both use 1-based
        // months.
        fun pos(date: LocalDate) = (0 until adapter.count).first {
            val d = adapter.getItem(it) as hirondelle.date4j.DateTime
            d.year == date.year && d.month == date.monthValue && d.day == date.dayOfMonth
        }
        // Passing the view of after as convertView makes getView reuse a cell already filled for
        // another day, so stale slot text would show up.
        val v = adapter.getView(pos(date), after?.let { adapter.getView(pos(it), null, grid) }, grid)
        // Hidden slot views are dropped, so the list's length follows how many slots the cell
        // shows.
        return listOf(R.id.shift1, R.id.shift2, R.id.shift3).map { v.findViewById<TextView>(it) }
                .filter { it.visibility == View.VISIBLE }.map { it.text.toString().trim() }
    }

    private fun monthTitle(activity: Activity) = activity.findViewById<TextView>(R.id.caldroid_month_year_textview).text.toString()

    /**
     * Full month name in the default locale, the form compared with the month title.
     */
    private fun monthName(d: LocalDate) = d.month.getDisplayName(TextStyle.FULL, Locale.getDefault())

    /** The statistics screen's rows: worker name and numbers. */
    private fun statRows(stats: Activity): List<List<String>> {
        val rv = stats.findViewById<RecyclerView>(R.id.rota_statistics)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        // Each row becomes its texts in view order: the worker's name, then the counts.
        return (0 until rv.childCount).map { texts(rv.getChildAt(it)).map { t -> t.trim() } }
    }

    private fun title(stats: Activity) = stats.findViewById<TextView>(R.id.screenTitle).text.toString()

    /**
     * Each press moves to the next statistics page; a press on the last page finishes the screen,
     * as the automatic test checks.
     */
    private fun next(stats: Activity) = stats.findViewById<View>(R.id.nextButton).performClick()

    /** Opens statistics from the view's menu (bottom sheet "rota_statistics"). */
    private fun openStatistics(view: Activity): Activity {
        view.findViewById<View>(R.id.more).performClick()
        // The statistics entry sits in the same menu dialog as the reminders one.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rota_statistics).performClick()
        return nextActivity("statistics")
    }

    @Test
    fun weeklyViewOpensOnTheFirstShiftsWeekInTheWorkersColours() {
        val first = LocalDate.now().plusWeeks(3)
        // 8-hour shifts from the default 06:00 AM, one worker each, give three shifts on the first
        // day, at 6, 14 and 22, taken by the workers in list order.
        autoRota("Ward", 2, 8, 1, first, first.plusDays(10), listOf("Ann", "Ben", "Cat"))
        val week = openFromHome("Ward") as WeeklyCalenderActivity
        idleUntil("the shifts") { week.convertedRotas.isNotEmpty() }

        val wk = week.findViewById<WeekView>(R.id.wkData)
        // Calendar months are 0-based, hence the minus one.
        val day = Calendar.getInstance().apply { set(first.year, first.monthValue - 1, first.dayOfMonth) }
        // Asks the loader for the events of the period containing that day, as WeekView itself
        // would.
        val events = wk.weekViewLoader.onLoad(wk.weekViewLoader.toWeekViewPeriodIndex(day).toInt())
        val firstDays = events.filter { it.startTime.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR) }
                .map { Triple(it.name, it.startTime.get(Calendar.HOUR_OF_DAY), it.color) }
        val colour = { i: Int -> ContextCompat.getColor(app, palette[i]) }
        assertEquals(listOf(Triple("Ann", 6, colour(0)), Triple("Ben", 14, colour(1)), Triple("Cat", 22, colour(2))), firstDays)
        // The first event spans 8 hours: its length in ms divided by 3,600,000.
        assertEquals(8, events.first().let { (it.endTime.timeInMillis - it.startTime.timeInMillis) / 3_600_000 }.toInt())
        assertEquals("Ward", week.findViewById<TextView>(R.id.Rota_name).text.toString())

        // drawn from the first shift's day on (moved there a second after the load)
        passTime(1_000)
        val headers = ArrayList<Calendar>()
        val own = wk.dateTimeInterpreter
        // Wraps the view's interpreter to record the date of each day header drawn, delegating all
        // text to the original.
        wk.dateTimeInterpreter = object : DateTimeInterpreter {
            override fun interpretDate(date: Calendar?) = own.interpretDate(date).also { headers.add(date!!) }
            override fun interpretTime(hour: Int) = own.interpretTime(hour)
        }
        // Drawing to a bitmap makes the WeekView call interpretDate for each visible day.
        wk.draw(Canvas(Bitmap.createBitmap(1080, 1600, Bitmap.Config.ARGB_8888)))
        // The first drawn header must be the first shift's day.
        assertEquals(first.dayOfYear, headers.first().get(Calendar.DAY_OF_YEAR))
        // The month title shows the month and year of first plus 6, the last day of the week that
        // starts at first.
        assertEquals("${monthName(first.plusDays(6))} ${first.plusDays(6).year}", week.findViewById<TextView>(R.id.calendar_month_year_textview).text.toString().trim())
    }

    @Test
    fun monthViewOfA24HourRotaShowsEachDaysWorkersMonthToMonth() {
        // Starting on the 1st of the current month makes the grid open on that month.
        val first = LocalDate.now().withDayOfMonth(1)
        // 24-hour shifts with one worker each give one worker per day, cycling Ann, Ben, Cat.
        autoRota("Station", 2, 24, 1, first, first.plusMonths(1).plusDays(9), listOf("Ann", "Ben", "Cat"))
        val month = openFromHome("Station") as FullMonthCalendar
        // Also waits for the static mArrayRotaUser, because the cells are filled from it.
        idleUntil("the month grid") { month.findViewById<GridView>(R.id.caldroid_dates_grid)?.adapter != null && FullMonthCalendar.mArrayRotaUser.isNotEmpty() }

        assertEquals("${monthName(first)} ${first.year}", monthTitle(month))
        assertEquals(listOf("Ann"), cell(month, first))
        assertEquals(listOf("Ben"), cell(month, first.plusDays(1)))
        month.findViewById<View>(R.id.caldroid_right_arrow).performClick()
        val next = first.plusMonths(1)
        assertEquals("${monthName(next)} ${next.year}", monthTitle(month))
        val offset = first.lengthOfMonth()
        // The next month's 1st is lengthOfMonth days after first, e.g. 31 days gives 31 % 3 = 1,
        // which is Ben.
        assertEquals(listOf(listOf("Ann", "Ben", "Cat")[offset % 3]), cell(month, next))
    }

    @Test
    fun manualAndPersonalViewsShowEachDaysAssignmentsMonthToMonth() {
        val first = LocalDate.now().withDayOfMonth(1)
        val next = first.plusMonths(1)
        assignedRota("Kitchen", 5, 12, first, next.plusDays(5), listOf("Ann", "Ben"),
                listOf(Triple("Ann", first, 1), Triple("Ben", first, 2), Triple("Ben", next, 1)))
        val manual = openFromHome("Kitchen") as ManualRotaCalenderView
        idleUntil("the manual grid") { manual.findViewById<GridView>(R.id.caldroid_dates_grid)?.adapter != null && ManualRotaCalenderView.mArrayManualRotaUser.isNotEmpty() }
        assertEquals(listOf("Ann", "Ben"), cell(manual, first))
        // The next day has no assignments; drawn into first's reused cell, both slot texts must
        // come back empty.
        assertEquals(listOf("", ""), cell(manual, first.plusDays(1), after = first))
        manual.findViewById<View>(R.id.caldroid_right_arrow).performClick()
        assertEquals("${monthName(next)} ${next.year}", monthTitle(manual))
        // Index 0 is the shift1 text.
        assertEquals("Ben", cell(manual, next)[0])

        assignedRota("Mine", 6, 8, first, next.plusDays(5), listOf("Me"),
                listOf(Triple("Me", first, 1), Triple("Me", first, 3), Triple("Me", next, 2)))
        val personal = openFromHome("Mine") as PersonalRotaCalenderView
        idleUntil("the personal grid") { personal.findViewById<GridView>(R.id.caldroid_dates_grid)?.adapter != null && PersonalRotaCalenderView.mArrayManualRotaUser.isNotEmpty() }
        // Personal cells show shift names, not workers: slots 1 and 3 read Morning and Night, and
        // the unassigned slot 2 stays visible but empty.
        assertEquals(listOf("Morning", "", "Night"), cell(personal, first))
        personal.findViewById<View>(R.id.caldroid_right_arrow).performClick()
        // Slot 2 reads Evening.
        assertEquals(listOf("", "Evening", ""), cell(personal, next))
    }

    @Test
    fun statisticsOfAnAutomaticRotaPageThroughDaysHoursAwayAndMustDays() {
        // Mon 3 to Fri 7 March 2025, 12-hour shifts from 6 am and 6 pm in turn: Ben away on Wednesday, Cat must work on Thursday
        val mon = LocalDate.of(2025, 3, 3)
        // Shifts alternate between the three workers in turn; with Ben away on Wednesday and Cat
        // bound to Thursday, Ben ends up with Monday and Thursday only.
        autoRota("Desk", 1, 12, 1, mon, mon.plusDays(4), listOf("Ann", "Ben", "Cat"),
                away = mapOf("Ben" to mon.plusDays(2)), must = mapOf("Cat" to mon.plusDays(3)))
        val week = openFromHome("Desk") as WeeklyCalenderActivity
        idleUntil("the shifts") { week.convertedRotas.isNotEmpty() }
        val stats = openStatistics(week) as ActivityStatistics

        assertEquals("Work Days", title(stats))
        // Columns are the counts for Monday to Sunday followed by a total, e.g. Ben 1 + 1 = 2.
        assertEquals(listOf(listOf("Ann", "1", "1", "1", "0", "1", "0", "0", "4"), listOf("Ben", "1", "0", "0", "1", "0", "0", "0", "2"),
                listOf("Cat", "0", "1", "1", "1", "1", "0", "0", "4")), statRows(stats))
        next(stats)
        assertEquals("Work Hours", title(stats))
        // Hours are the days times the 12-hour shift: Ben 12 + 12 = 24.
        assertEquals(listOf("Ben", "12", "0", "0", "12", "0", "0", "0", "24"), statRows(stats)[1])
        next(stats)
        assertEquals("Away Days", title(stats))
        // Ben's away day falls on the third weekday column.
        assertEquals(listOf("Ben", "0", "0", "1", "0", "0", "0", "0", "1"), statRows(stats)[1])
        next(stats)
        assertEquals("Must Work Days", title(stats))
        // Cat's must day falls on the fourth weekday column.
        assertEquals(listOf("Cat", "0", "0", "0", "1", "0", "0", "0", "1"), statRows(stats)[2])
        // iv_settings steps back one page, from Must Work Days to Away Days.
        stats.findViewById<View>(R.id.iv_settings).performClick()
        assertEquals("Away Days", title(stats))
        next(stats)
        next(stats)
        // Two presses from Away Days go past the last page, which finishes the screen.
        assertEquals(true, stats.isFinishing)
    }

    @Test
    fun statisticsOfManualAndPersonalRotasCountEachShift() {
        val mon = LocalDate.of(2025, 3, 3)
        assignedRota("Bar", 5, 8, mon, mon.plusDays(6), listOf("Ann", "Ben"),
                listOf(Triple("Ann", mon, 1), Triple("Ben", mon, 3), Triple("Ann", mon.plusDays(1), 2), Triple("Ben", mon.plusDays(1), 1)))
        val manual = openFromHome("Bar")
        idleUntil("the manual rota") { ManualRotaCalenderView.mArrayManualRotaUser.isNotEmpty() }
        val stats = openStatistics(manual) as ManualRotaStatisticsActivity
        assertEquals("Work Shift", title(stats))
        // Columns are shifts 1 to 3 then a total: Ann holds shifts 1 and 2, giving 1, 1, 0, 2.
        assertEquals(listOf(listOf("Ann", "1", "1", "0", "2"), listOf("Ben", "1", "0", "1", "2")), statRows(stats))
        next(stats)
        assertEquals("Work Hours", title(stats))
        // Each counted shift is 8 hours, e.g. Ann 8 + 8 = 16.
        assertEquals(listOf(listOf("Ann", "8", "8", "0", "16"), listOf("Ben", "8", "0", "8", "16")), statRows(stats))

        assignedRota("Own", 6, 8, mon, mon.plusDays(6), listOf("Me"),
                listOf(Triple("Me", mon, 1), Triple("Me", mon, 3), Triple("Me", mon.plusDays(2), 2)))
        val personal = openFromHome("Own")
        idleUntil("the personal rota") { PersonalRotaCalenderView.mArrayManualRotaUser.isNotEmpty() }
        val own = openStatistics(personal)
        // The personal screen uses the same per-shift layout with one row: one each of shifts 1, 2
        // and 3, total 3.
        assertEquals(listOf(listOf("Me", "1", "1", "1", "3")), statRows(own))
    }
}
