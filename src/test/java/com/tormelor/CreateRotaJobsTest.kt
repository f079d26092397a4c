/*
 * Drives the rota-creation screens under Robolectric against the backend from AppTest, checking
 * both what each screen shows and what the backend stores. Tests either walk the screens with the
 * helpers (click, type, pickDate, pickTime, select, range) or store a rota straight into the
 * backend with seed and then open a view of it. Each helper idles the main looper so posted work
 * and Volley replies are handled before the next step. nextActivity builds whichever screen the
 * previous tap started, so steps must run in screen order. All dates are offsets from one Monday
 * through day and dt, so assertions can name days by number. FullMonthCalendar.mArrayRotaUser is
 * static and outlives a test, so month-view tests clear it before opening.
 */
package com.tormelor

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.tormelor.fullmonthview.FullMonthCalendar
import com.tormelor.rota_management.EnterRotaNameActivity
import com.tormelor.rota_management.NewRotaSelectionActivity
import com.tormelor.rota_management.RotaActivity
import com.tormelor.rota_management.WeeklyCalenderActivity
import com.tormelor.rota_management.WorkerAwayDays
import com.tormelor.rota_management.WorkerMustWorkDays
import com.tormelor.util.Singleton
import com.tormelor.util.UserSession
import hirondelle.date4j.DateTime
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/** J13, J14, J17, J18, J19 (weekly): choosing a type, creating automatic rotas, full edit, save as, quick edit. */
@RunWith(RobolectricTestRunner::class)
class CreateRotaJobsTest : AppTest() {
    /**
     * The Robolectric application, used to build intents, sessions and the shadow that records
     * started activities.
     */
    private val ctx get() = RuntimeEnvironment.getApplication()
    /**
     * Filled by signIn from the register reply; rotaNamed and the login session both use it.
     */
    private var userId = ""

    /** A Monday at least a week ahead, so every picker accepts it. */
    private val monday: Calendar = Calendar.getInstance().apply {
        // Stepping a week out first keeps the result 7 to 13 days ahead. From a Wednesday, for
        // example, +7 lands on the next Wednesday and five more steps reach Monday.
        add(Calendar.DATE, 7)
        while (get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) add(Calendar.DATE, 1)
    }

    /**
     * Clones before adding so the shared monday never moves. day(0) is that Monday, and day(5) and
     * day(6) are its Saturday and Sunday.
     */
    private fun day(plus: Int): Calendar = (monday.clone() as Calendar).apply { add(Calendar.DATE, plus) }
    /**
     * Calendar months are 0-based and date4j's are 1-based, hence the +1. Formatted with
     * YYYY-MM-DD, the result matches the dates the backend stores and returns.
     */
    private fun dt(plus: Int): DateTime = day(plus).let { DateTime.forDateOnly(it[Calendar.YEAR], it[Calendar.MONTH] + 1, it[Calendar.DAY_OF_MONTH]) }

    @Before
    fun signIn() {
        val user = backend("register", JSONObject().put("email", "ann@example.com").put("password", "secret1").put("name", "Ann"))
        userId = user.getString("user_id")
        UserSession(ctx).createLoginSession(userId, "ann@example.com", "Ann", "", "secret1")
    }

    // ---- screen helpers

    private fun click(a: Activity, id: Int) {
        // performClick returns true only when a click listener ran, so a tap on a view with no
        // handler fails here. idleUntil { true } runs the main looper once so whatever the click
        // posted gets handled.
        assertTrue(a.findViewById<View>(id).performClick())
        idleUntil { true }
    }

    private fun type(a: Activity, id: Int, text: String) {
        // setText fires the field's text watchers. The idle then runs anything they posted, such
        // as the worker-count screen's name rows that later helpers read.
        a.findViewById<EditText>(id).setText(text)
        idleUntil { true }
    }

    private fun pickDate(day: Calendar) {
        // Uses the most recent dialog, so the previous tap must have opened the date picker.
        // updateDate takes a 0-based month like Calendar, and the positive button delivers the
        // chosen date to the screen.
        val d = ShadowDialog.getLatestDialog() as DatePickerDialog
        d.updateDate(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH])
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { true }
    }

    private fun pickTime(hour: Int, minute: Int) {
        // Takes a 24-hour clock: pickTime(9, 0) is stored as "09:00 am" and pickTime(6, 0) as
        // "06:00 am".
        val d = ShadowDialog.getLatestDialog() as TimePickerDialog
        d.updateTime(hour, minute)
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { true }
    }

    private fun rows(a: Activity, id: Int): List<View> {
        val rv = a.findViewById<RecyclerView>(id)
        // A RecyclerView only binds rows it lays out, and nothing lays it out here otherwise. A
        // 1080 by 8000 px box leaves room for rows far down the list. The children come back in
        // laid-out order.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 8000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * Throws NoSuchElementException when no bound row has that worker name. Each call lays the
     * list out again, so it sees rows rebound since the last lookup.
     */
    private fun row(a: Activity, id: Int, name: String): View =
        rows(a, id).first { it.findViewById<TextView>(R.id.tv_name_of_worker).text.toString() == name }

    /** Picks a from..to range on a worker's card of the away or must screen. */
    private fun range(a: Activity, name: String, from: Int, to: Int) {
        // The away and must screens share these row ids, so this works on either screen.
        row(a, R.id.rv_must_work_dates, name).findViewById<View>(R.id.tv_worker_must_work_from_date).performClick()
        pickDate(day(from))
        // The row is looked up again so the To tap reaches the current row view even if the list
        // rebound after the From pick.
        row(a, R.id.rv_must_work_dates, name).findViewById<View>(R.id.tv_worker_must_work_to_date).performClick()
        pickDate(day(to))
    }

    /** Taps Next while the backend cannot be reached, waits for the error, then lets requests through again. */
    private fun failOnce(a: Activity, id: Int) {
        // The real URL is kept here and restored before returning, so the following click reaches
        // the backend.
        val live = AppController.backendUrl
        // Clearing toasts first stops an older toast from satisfying the wait below.
        ShadowToast.reset()
        // Nothing answers on port 1 of this machine, so the request fails and the screen's toast
        // names Volley's NoConnectionError.
        AppController.backendUrl = "http://127.0.0.1:1"
        click(a, id)
        idleUntil("request error") { lastToast()?.contains("NoConnectionError") == true }
        AppController.backendUrl = live
    }

    /** The From (0) or To (1) field of the [n]th added pair on a worker's card. */
    private fun pair(a: Activity, name: String, n: Int, field: Int): View =
        (row(a, R.id.rv_must_work_dates, name).findViewById<ViewGroup>(R.id.linear_layout_add_views).getChildAt(3 * n + field) as ViewGroup).getChildAt(1)

    /**
     * Appends one more From/To pair to that worker's card.
     */
    private fun addPair(a: Activity, name: String) = row(a, R.id.rv_must_work_dates, name).findViewById<View>(R.id.tv_add_more_dates).performClick()

    /** The 24-hour rota of [seed] opened in the month view, then its quick edit's away screen. */
    private fun quickEditAway(away: Pair<String, Int>, must: Pair<String, Int>): Activity {
        // Type 1, 24-hour shifts, one worker per shift, covering days 0 to 11.
        val id = seed("Nights", 1, 24, 1, away, must)
        // Cleared first so entries left by an earlier test cannot end the wait below early.
        FullMonthCalendar.mArrayRotaUser.clear()
        val month = start(FullMonthCalendar::class.java, android.content.Intent(ctx, FullMonthCalendar::class.java)
            .putExtra("RotaName", "Nights").putExtra("RotaId", id.toString()))
        // Quick edit is tapped only after the month view holds its shifts.
        idleUntil("24-hour shifts") { FullMonthCalendar.mArrayRotaUser.isNotEmpty() }
        click(month, R.id.quick_edit)
        return nextActivity("WorkerAwayDays")
    }

    /** Two ranges on [name]'s card (day [first], then an added pair [from]..[to]): after a rebind it still shows one added pair. */
    private fun assertOnePairAfterRebind(a: Activity, name: String, first: Int, from: Int, to: Int) {
        // Fills the card's first range with a single day, then adds one pair and fills it.
        range(a, name, first, first)
        addPair(a, name)
        pair(a, name, 0, 0).performClick(); pickDate(day(from))
        pair(a, name, 0, 1).performClick(); pickDate(day(to))
        // Forces every row to rebind. The relayout through rows makes the rebind happen before the
        // count is read.
        a.findViewById<RecyclerView>(R.id.rv_must_work_dates).adapter!!.notifyDataSetChanged()
        rows(a, R.id.rv_must_work_dates)
        // Three children is one added pair under pair's three-per-pair layout, so a rebind must
        // not duplicate or drop the pair.
        assertEquals(3, row(a, R.id.rv_must_work_dates, name).findViewById<ViewGroup>(R.id.linear_layout_add_views).childCount)
    }

    private fun select(a: Activity, id: Int, item: String) {
        val s = a.findViewById<Spinner>(id)
        // Matches the shown text of each entry and fails when none matches. The idle lets the
        // spinner's selection listener run.
        s.setSelection((0 until s.adapter.count).first { s.adapter.getItem(it).toString() == item })
        idleUntil { true }
    }

    /** NewRotaSelection -> name -> workers -> dates; returns the shift-length screen. */
    private fun toShiftLength(typeId: Int, name: String, workers: List<String>, lastDay: Int): Activity {
        // Walks the four setup screens with valid input: the type tile, the name, the worker count
        // and names, then start day 0 at 09:00 and end day lastDay.
        val select = start(NewRotaSelectionActivity::class.java)
        click(select, typeId)
        val nameScreen = nextActivity("EnterRotaNameActivity")
        type(nameScreen, R.id.et_enter_rota_name, name)
        click(nameScreen, R.id.b_enter_rota_name)
        val count = nextActivity("NumberOfWorkersActivity")
        type(count, R.id.et_enter_number_of_workers, workers.size.toString())
        // Worker i goes into the ith bound row, so typing the count must already have produced at
        // least workers.size rows.
        rows(count, R.id.rv_name_of_workers).forEachIndexed { i, v -> v.findViewById<EditText>(R.id.et_worker_name).setText(workers[i]) }
        click(count, R.id.b_enter_number_of_workers)
        val dates = nextActivity("RotaStartDateActivity")
        // Each field's tap opens its picker, which the following pick answers straight away.
        click(dates, R.id.rota_start_from_date); pickDate(day(0))
        click(dates, R.id.rota_start_end_time); pickTime(9, 0)
        click(dates, R.id.rota_end_date); pickDate(day(lastDay))
        click(dates, R.id.b_enter_rota_start_date)
        return nextActivity("EnterLengthOfShiftActivity")
    }

    private fun rotaNamed(name: String): JSONObject {
        // Lists the signed-in user's rotas from the backend and returns the first one with exactly
        // this name, throwing if there is none.
        val list = backend("Rota_List", JSONObject().put("user_id", userId)).getJSONArray("rotas")
        return (0 until list.length()).map { list.getJSONObject(it) }.first { it.getString("rota_name") == name }
    }

    /**
     * Runs on a rota from Rota_List. It finds that rota's entry for the named worker, whose
     * away_dates and must_dates arrays the assertions read.
     */
    private fun JSONObject.worker(name: String): JSONObject {
        val ws = getJSONArray("workers")
        return (0 until ws.length()).map { ws.getJSONObject(it) }.first { it.getString("worker_name") == name }
    }

    /**
     * The shifts the weekly screen holds in its view model. Each one carries a rotaDate and a
     * rotaUser.
     */
    private fun WeeklyCalenderActivity.shifts() = weekViewModel.rotas

    /** Stores a rota as another device would: Rota_Insert, then one away and one must day. */
    private fun seed(name: String, type: Int, shifts: Int, wps: Int, away: Pair<String, Int>? = null, must: Pair<String, Int>? = null,
                     start: String = "07:00 AM", lastDay: Int = 11): Int {
        // The workers are always Ann, Ben and Cat, in that order.
        val workers = JSONArray()
        for (w in listOf("Ann", "Ben", "Cat")) workers.put(JSONObject().put("name", w).put("color", "ff0a4d8c"))
        // The rota runs from dt(0) to dt(lastDay), so the default lastDay of 11 spans the Monday
        // to the Friday of the following week.
        val r = backend("Rota_Insert", JSONObject().put("type", type).put("rota_name", name).put("user_id", userId)
            .put("start_date", dt(0).format("YYYY-MM-DD")).put("end_date", dt(lastDay).format("YYYY-MM-DD")).put("start_time", start)
            .put("end_time", "").put("isEndTime", 0).put("shifts", shifts).put("wps", wps).put("workers", workers)
            .put("isFullEdit", false).put("editRota_id", 0))
        // Maps each worker name to the id the backend assigned. The away and must entries below
        // need these ids.
        val ids = r.getJSONArray("workers_details").let { a -> (0 until a.length()).associate { a.getJSONObject(it).getString("worker_name") to a.getJSONObject(it).getInt("worker_id") } }
        // Gives at most one single-day range, since from_date and to_date are both dt(p.second).
        // With a null pair, an empty array is posted.
        fun ranges(p: Pair<String, Int>?) = JSONArray().apply {
            if (p != null) put(JSONObject().put("worker_id", ids[p.first]).put("from_date", dt(p.second).format("YYYY-MM-DD")).put("to_date", dt(p.second).format("YYYY-MM-DD")))
        }
        // Away and must days go in one call, with rota_id sent as text.
        backend("Away_Must_Insert", JSONObject().put("rota_id", r.getInt("rota_id").toString()).put("away_dates", ranges(away)).put("must_dates", ranges(must)))
        return r.getInt("rota_id")
    }

    /** Home list -> tap the rota's row. */
    private fun openFromHome(name: String): Activity {
        val home = start(RotaActivity::class.java)
        // Lays the list out again on every call, so rows bound after a later looper pass are found
        // too.
        fun nameRow() = rows(home, R.id.rv_my_saved_rota).firstOrNull { it.findViewById<TextView>(R.id.textView).text.toString() == name }
        // The home list fills from the backend, so the row may appear only after several idle
        // passes.
        idleUntil("$name in the home list") { nameRow() != null }
        nameRow()!!.performClick()
        // Returns whatever screen the tap starts. Callers cast it to the weekly view.
        return nextActivity("view of $name")
    }

    private fun menu(a: Activity, id: Int) {
        // The more view opens a dialog, and the item with [id] is tapped inside it, so that dialog
        // must be the latest one shown.
        click(a, R.id.more)
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        idleUntil { true }
    }

    /**
     * Compares year, month and day only, so shifts at any hour of that day count. Names keep the
     * view model's order.
     */
    private fun onDay(a: WeeklyCalenderActivity, plus: Int) =
        a.shifts().filter { it.rotaDate.year == dt(plus).year && it.rotaDate.month == dt(plus).month && it.rotaDate.day == dt(plus).day }.map { it.rotaUser }

    // ---- J13

    @Test
    fun chooseRotaTypeOpensNameScreenOrAsksForPurchase() {
        // Tiles for types 1, 2, 5 and 6 open the name screen at once and pass their type as the
        // RotaType extra.
        val select = start(NewRotaSelectionActivity::class.java)
        val free = mapOf(R.id.linear_layout_create_weekdays_rota to 1, R.id.linear_layout_create_weekdays_plus_weekend_rota to 2,
            R.id.linear_layout_create_manual_rota to 5, R.id.linear_layout_create_personal_rota to 6)
        for ((id, type) in free) {
            click(select, id)
            val name = nextActivity("name screen for type $type")
            assertTrue(name is EnterRotaNameActivity)
            assertEquals(type, name.intent.getIntExtra("RotaType", 0))
        }
        // The Monday-to-Saturday and Saturday-to-Sunday tiles instead show a dialog offering a
        // one-time purchase.
        for (id in listOf(R.id.linear_layout_create_monday_to_sat_rota, R.id.linear_layout_create_sat_to_sun_rota)) {
            click(select, id)
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(dialog.isShowing)
            assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.contains("One time purchase"))
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            // Declining the offer must start nothing, so the queue of started activities stays
            // empty.
            assertEquals(null, shadowOf(ctx).nextStartedActivity)
        }
        // Once the session marks Monday-to-Saturday as bought, the same tile goes straight to the
        // name screen with type 3.
        UserSession(ctx).setIsMonToSat(true)
        click(select, R.id.linear_layout_create_monday_to_sat_rota)
        assertEquals(3, nextActivity("name screen for type 3").intent.getIntExtra("RotaType", 0))
    }

    // ---- J14

    @Test
    fun createWeekdaysRotaWithAwayAndMustDaysShowsGeneratedShifts() {
        // Ward A with three workers, running day 0 to day 11 from 09:00.
        val length = toShiftLength(R.id.linear_layout_create_weekdays_rota, "Ward A", listOf("Ann", "Ben", "Cat"), 11)
        select(length, R.id.et_length_of_each_shift, "8")
        select(length, R.id.et_number_of_workers_per_shift, "1")
        // The first Next fails with no connection. The second must still go through, so the screen
        // recovers from a failed request.
        failOnce(length, R.id.b_length_of_each_shift)
        click(length, R.id.b_length_of_each_shift)

        val away = nextActivity("WorkerAwayDays")
        assertTrue(away is WorkerAwayDays)
        // The rota is already stored before any away or must day is chosen, and 09:00 is stored as
        // "09:00 am".
        val stored = rotaNamed("Ward A")
        assertEquals(1, stored.getInt("type")); assertEquals(8, stored.getInt("shifts")); assertEquals("09:00 am", stored.getString("start_time"))
        assertEquals(3, stored.getJSONArray("workers").length())
        // Ann is away day 1 to day 2, which is Tuesday and Wednesday.
        range(away, "Ann", 1, 2)
        click(away, R.id.b_must_work_dates)
        val must = nextActivity("WorkerMustWorkDays")
        assertTrue(must is WorkerMustWorkDays)
        // Ben must work day 3, Thursday.
        range(must, "Ben", 3, 3)
        failOnce(must, R.id.b_must_work_dates)
        click(must, R.id.b_must_work_dates)

        val week = nextActivity("WeeklyCalenderActivity") as WeeklyCalenderActivity
        val saved = rotaNamed("Ward A")
        assertEquals(1, saved.worker("Ann").getJSONArray("away_dates").length())
        assertEquals(1, saved.worker("Ben").getJSONArray("must_dates").length())
        assertEquals(dt(1).format("YYYY-MM-DD"), saved.worker("Ann").getJSONArray("away_dates").getJSONObject(0).getString("from_date"))
        assertEquals(dt(3).format("YYYY-MM-DD"), saved.worker("Ben").getJSONArray("must_dates").getJSONObject(0).getString("from_date"))
        // Calendar numbers Sunday 1 to Saturday 7, so the weekday check below on 2..6 means Monday
        // to Friday.
        idleUntil("generated shifts") { week.shifts().isNotEmpty() }
        // Weekdays only, three 8-hour shifts a day, from 9 am
        assertTrue(week.shifts().all { val c = Calendar.getInstance(); c.time = java.util.Date(it.rotaDate.getMilliseconds(java.util.TimeZone.getDefault())); c[Calendar.DAY_OF_WEEK] in 2..6 })
        // Three 8-hour shifts from 09:00 start at 9, then 9+8=17, then 17+8=25, which wraps to 1
        // the next morning.
        assertEquals(listOf(9, 17, 1), week.shifts().take(3).map { it.rotaDate.hour })
        // Ann is off on her away days but still works day 0, and Ben's must day gives him that
        // day's first listed shift.
        assertFalse(onDay(week, 1).contains("Ann")); assertFalse(onDay(week, 2).contains("Ann"))
        assertEquals("Ben", onDay(week, 3).first())
        assertTrue(onDay(week, 0).contains("Ann"))
    }

    @Test
    fun createTwentyFourHourRotaThroughEachScreensChecksOpensMonthView() {
        // An existing Ward A gives the name screen's duplicate check something to find.
        seed("Ward A", 1, 8, 1)
        FullMonthCalendar.mArrayRotaUser.clear() // shared with the month views other tests opened
        val select = start(NewRotaSelectionActivity::class.java)
        click(select, R.id.linear_layout_create_weekdays_plus_weekend_rota)
        val nameScreen = nextActivity("EnterRotaNameActivity")
        click(nameScreen, R.id.b_enter_rota_name)
        // Next with an empty name only toasts and starts no screen.
        assertEquals("Please Enter A Rota Name to Continue", lastToast())
        // The trailing space still counts as the taken name Ward A. The message is waited for
        // because it can arrive after later looper passes.
        type(nameScreen, R.id.et_enter_rota_name, "Ward A ")
        click(nameScreen, R.id.b_enter_rota_name)
        idleUntil("duplicate name message") { lastToast() == "Rota Already Exist!! " }
        type(nameScreen, R.id.et_enter_rota_name, "Nights")
        click(nameScreen, R.id.b_enter_rota_name)

        val count = nextActivity("NumberOfWorkersActivity")
        click(count, R.id.b_enter_number_of_workers) // before any count: nothing to check yet, Next stays usable
        type(count, R.id.et_enter_number_of_workers, "2")
        // Two rows with only the first one named keeps Next on this screen.
        rows(count, R.id.rv_name_of_workers)[0].findViewById<EditText>(R.id.et_worker_name).setText("Ann")
        click(count, R.id.b_enter_number_of_workers)
        assertEquals("Please Insert all worker name.", lastToast())
        rows(count, R.id.rv_name_of_workers)[1].findViewById<EditText>(R.id.et_worker_name).setText("Ben")
        click(count, R.id.b_enter_number_of_workers)

        val dates = nextActivity("RotaStartDateActivity")
        // Missing fields are reported one at a time, in order: start date, then start time, then
        // end date.
        click(dates, R.id.b_enter_rota_start_date)
        assertEquals("Please select Start date for rota", lastToast())
        click(dates, R.id.rota_start_from_date); pickDate(day(0))
        click(dates, R.id.b_enter_rota_start_date)
        assertEquals("Please select Start time for rota", lastToast())
        click(dates, R.id.rota_start_end_time); pickTime(6, 0)
        click(dates, R.id.b_enter_rota_start_date)
        assertEquals("Please select End Date for rota", lastToast())
        // Days 0 to 6 with 24-hour shifts give exactly seven shifts, one per day.
        click(dates, R.id.rota_end_date); pickDate(day(6))
        click(dates, R.id.b_enter_rota_start_date)

        val length = nextActivity("EnterLengthOfShiftActivity")
        // "Hours" and "Workers" are the spinners' non-numeric entries, and the screen treats them
        // as nothing chosen.
        select(length, R.id.et_length_of_each_shift, "Hours")
        select(length, R.id.et_number_of_workers_per_shift, "Workers")
        click(length, R.id.b_length_of_each_shift)
        assertEquals("Please Enter Length of Shift", lastToast())
        select(length, R.id.et_length_of_each_shift, "24")
        click(length, R.id.b_length_of_each_shift)
        assertEquals("Please Enter No. of workers", lastToast())
        // Three workers per shift are refused when there are only two workers.
        select(length, R.id.et_number_of_workers_per_shift, "3")
        click(length, R.id.b_length_of_each_shift)
        assertEquals("Worker size is less than selected no of workers per shift.", lastToast())
        select(length, R.id.et_number_of_workers_per_shift, "1")
        click(length, R.id.b_length_of_each_shift)

        val away = nextActivity("WorkerAwayDays")
        row(away, R.id.rv_must_work_dates, "Ann").findViewById<View>(R.id.tv_worker_must_work_from_date).performClick()
        pickDate(day(1))
        // A From date without a To date blocks Next.
        click(away, R.id.b_must_work_dates)
        assertEquals("Please select end date! ", lastToast())
        row(away, R.id.rv_must_work_dates, "Ann").findViewById<View>(R.id.tv_worker_must_work_to_date).performClick()
        pickDate(day(1))
        click(away, R.id.b_must_work_dates)

        val must = nextActivity("WorkerMustWorkDays")
        // Ann is away on day 1, so picking it as her must day is refused at once, without tapping
        // Next.
        row(must, R.id.rv_must_work_dates, "Ann").findViewById<View>(R.id.tv_worker_must_work_from_date).performClick()
        pickDate(day(1))
        assertEquals("Must work dates should not collide with Away dates", lastToast())
        range(must, "Ben", 2, 2)
        click(must, R.id.b_must_work_dates)

        val month = nextActivity("FullMonthCalendar")
        assertTrue(month is FullMonthCalendar)
        // Seven entries means each of days 0 to 6 got exactly one 24-hour shift.
        idleUntil("24-hour shifts") { FullMonthCalendar.mArrayRotaUser.size == 7 }
        // associate keeps insertion order, so comparing the key list also checks that the days
        // come in date order.
        val byDay = FullMonthCalendar.mArrayRotaUser.associate { it.rotaDate.format("YYYY-MM-DD") to it.rotaUser }
        assertEquals((0..6).map { dt(it).format("YYYY-MM-DD") }, byDay.keys.toList())
        // With only Ann and Ben, Ben must cover day 1 while Ann is away. Day 2 is his must day.
        assertEquals("Ben", byDay[dt(1).format("YYYY-MM-DD")])
        assertEquals("Ben", byDay[dt(2).format("YYYY-MM-DD")])
        assertEquals("06:00 am", rotaNamed("Nights").getString("start_time"))
    }

    @Test
    fun awayRangesAreCheckedFromTheirOwnStartAndShownOncePerRange() {
        // Ann has a stored away day 1 and a must day 3.
        val away = quickEditAway("Ann" to 1, "Ann" to 3)
        val collides = "Away work dates should not collide with Must dates"
        // A stored start (day 1), then an end past Ann's must day 3.
        row(away, R.id.rv_must_work_dates, "Ann").findViewById<View>(R.id.tv_worker_must_work_to_date).performClick()
        // Moving the end of Ann's stored range to day 4 would cover her must day 3.
        pickDate(day(4))
        assertEquals(collides, lastToast())
        // An added pair's start, another card's pair added, then the first pair's end.
        addPair(away, "Ann")
        // The added pair starts on day 2. A pair added on Ben's card must not disturb Ann's pair.
        pair(away, "Ann", 0, 0).performClick(); pickDate(day(2))
        addPair(away, "Ben")
        // Clearing the toast proves the next refusal comes from this end pick, judged from the
        // pair's own day 2 start.
        ShadowToast.reset()
        pair(away, "Ann", 0, 1).performClick(); pickDate(day(4))
        assertEquals(collides, lastToast())
        // A new start on a complete added pair is stored without the old end.
        pair(away, "Ben", 0, 0).performClick(); pickDate(day(5))
        pair(away, "Ben", 0, 1).performClick(); pickDate(day(6))
        pair(away, "Ben", 0, 0).performClick(); pickDate(day(7))
        assertEquals(null, Singleton.getManagerInstance().jsonWorkerAwayModels.single { it.name == "Ben" }.endDate)
        // Cat gets day 8, then an added 9..9.
        assertOnePairAfterRebind(away, "Cat", 8, 9, 9)
    }

    @Test
    fun mustRangesKeepTheirShownDatesAndOtherRangesDays() {
        val away = quickEditAway("Ann" to 1, "Ann" to 3)
        // Leaves the away screen unchanged.
        click(away, R.id.b_must_work_dates)
        val must = nextActivity("WorkerMustWorkDays")
        fun from(name: String) = row(must, R.id.rv_must_work_dates, name).findViewById<TextView>(R.id.tv_worker_must_work_from_date)
        // A new start that clashes with an away day leaves no stale range shown.
        from("Ann").performClick(); pickDate(day(1))
        assertEquals("Must work dates should not collide with Away dates", lastToast())
        // The refused start leaves the field showing its DD-MM-YYYY placeholder.
        assertEquals("DD-MM-YYYY", from("Ann").text.toString())
        // Ben's first range is day 4 and his added pair is days 6 to 7.
        assertOnePairAfterRebind(must, "Ben", 4, 6, 7)
        // Dismissing the start, then the end picker of Ben's first range keeps the days of his second.
        val taken = "Another work is already set to must work on this date"
        // Cancelling Ben's start picker must keep his added range, so Cat picking day 6 is still
        // refused as taken.
        from("Ben").performClick(); ShadowDialog.getLatestDialog().cancel(); idleUntil { true }
        from("Cat").performClick(); pickDate(day(6))
        assertEquals(taken, lastToast())
        // Ben's first range is set again to 4..4, and then his end picker is cancelled.
        range(must, "Ben", 4, 4)
        row(must, R.id.rv_must_work_dates, "Ben").findViewById<View>(R.id.tv_worker_must_work_to_date).performClick()
        ShadowDialog.getLatestDialog().cancel(); idleUntil { true }
        // Cleared so that only Cat's day 7 pick can produce the toast. A refusal there shows Ben's
        // 6..7 survived both cancels.
        ShadowToast.reset()
        from("Cat").performClick(); pickDate(day(7))
        assertEquals(taken, lastToast())
    }

    // ---- J17

    @Test
    fun fullEditSavesChangesToTheSameRota() {
        // 8-hour shifts from 07:00, with Ann away on day 1.
        val id = seed("Ward A", 1, 8, 1, away = "Ann" to 1)
        val week = openFromHome("Ward A") as WeeklyCalenderActivity
        idleUntil("shifts") { week.shifts().isNotEmpty() }
        menu(week, R.id.rota_full_edit)
        val nameScreen = nextActivity("EnterRotaNameActivity")
        // Full edit fills in the stored name.
        assertEquals("Ward A", nameScreen.findViewById<EditText>(R.id.et_enter_rota_name).text.toString())
        // colorList lives in the shared manager. Clearing it lets the check below count only the
        // colors the count screen adds.
        Singleton.getManagerInstance().colorList.clear()
        click(nameScreen, R.id.b_enter_rota_name)
        val count = nextActivity("NumberOfWorkersActivity")
        assertEquals("3", count.findViewById<EditText>(R.id.et_enter_number_of_workers).text.toString())
        // Raising the count to 4 adds a fourth row for Dan and a fourth color.
        type(count, R.id.et_enter_number_of_workers, "4")
        rows(count, R.id.rv_name_of_workers)[3].findViewById<EditText>(R.id.et_worker_name).setText("Dan")
        assertEquals(4, Singleton.getManagerInstance().colorList.size)
        click(count, R.id.b_enter_number_of_workers)
        val dates = nextActivity("RotaStartDateActivity")
        // The dates are already filled in, so Next passes without any picks.
        click(dates, R.id.b_enter_rota_start_date)
        val length = nextActivity("EnterLengthOfShiftActivity")
        // The stored length of 8 is preselected and is changed to 12.
        assertEquals("8", length.findViewById<Spinner>(R.id.et_length_of_each_shift).selectedItem.toString())
        select(length, R.id.et_length_of_each_shift, "12")
        click(length, R.id.b_length_of_each_shift)
        val away = nextActivity("WorkerAwayDays")
        // Ann's stored away day is shown in DD-MM-YYYY form.
        assertEquals(dt(1).format("DD-MM-YYYY"), row(away, R.id.rv_must_work_dates, "Ann").findViewById<TextView>(R.id.tv_worker_must_work_from_date).text.toString())
        click(away, R.id.b_must_work_dates)
        click(nextActivity("WorkerMustWorkDays"), R.id.b_must_work_dates)

        val shown = nextActivity("WeeklyCalenderActivity") as WeeklyCalenderActivity
        val saved = rotaNamed("Ward A")
        // The same rota_id shows the edit updated the rota rather than adding a new one.
        assertEquals(id, saved.getInt("rota_id"))
        assertEquals(12, saved.getInt("shifts"))
        assertEquals(4, saved.getJSONArray("workers").length())
        assertEquals(1, saved.worker("Ann").getJSONArray("away_dates").length())
        idleUntil("edited shifts") { shown.shifts().isNotEmpty() }
        // 12-hour shifts from the seeded 07:00 start at 7 and 19.
        assertEquals(listOf(7, 19), shown.shifts().take(2).map { it.rotaDate.hour })
        assertTrue(shown.shifts().any { it.rotaUser == "Dan" })
        assertFalse(onDay(shown, 1).contains("Ann"))
    }

    // ---- J18

    @Test
    fun saveAsCopiesTheRotaUnderANewName() {
        // Cat must work day 2.
        seed("Ward A", 1, 8, 1, must = "Cat" to 2)
        val week = openFromHome("Ward A") as WeeklyCalenderActivity
        idleUntil("shifts") { week.shifts().isNotEmpty() }
        menu(week, R.id.save_as)
        val nameScreen = nextActivity("EnterRotaNameActivity")
        type(nameScreen, R.id.et_enter_rota_name, "Ward B")
        click(nameScreen, R.id.b_enter_rota_name)
        // Save as returns to the home list instead of opening a rota view.
        val home = nextActivity("RotaActivity")
        assertTrue(home is RotaActivity)
        idleUntil("both rotas listed") { rows(home, R.id.rv_my_saved_rota).map { it.findViewById<TextView>(R.id.textView).text.toString() }.containsAll(listOf("Ward A", "Ward B")) }
        val copy = rotaNamed("Ward B")
        assertEquals(3, copy.getJSONArray("workers").length())
        // The copy keeps Cat's must day.
        assertEquals(dt(2).format("YYYY-MM-DD"), copy.worker("Cat").getJSONArray("must_dates").getJSONObject(0).getString("from_date"))
    }

    // ---- J19 (weekly)

    @Test
    fun quickEditChangesAwayAndMustDaysInADraft() {
        seed("Ward A", 1, 8, 1, away = "Ann" to 1)
        val week = openFromHome("Ward A") as WeeklyCalenderActivity
        idleUntil("shifts") { week.shifts().isNotEmpty() }
        // Before the edit, Cat works on day 3.
        assertTrue(onDay(week, 3).contains("Cat"))
        click(week, R.id.quick_edit)
        val away = nextActivity("WorkerAwayDays")
        range(away, "Cat", 3, 3)
        click(away, R.id.b_must_work_dates)
        val must = nextActivity("WorkerMustWorkDays")
        range(must, "Ben", 4, 4)
        click(must, R.id.b_must_work_dates)

        val shown = nextActivity("WeeklyCalenderActivity") as WeeklyCalenderActivity
        // Quick edit shows a draft whose name is the original's with ".edit" appended.
        assertEquals("Ward A.edit", shown.RotaName)
        val draft = rotaNamed("Ward A.edit")
        // The draft holds Ann's seeded away day plus Cat's new one, two in all, while the
        // original's Cat entry stays empty.
        assertEquals(2, (0 until draft.getJSONArray("workers").length()).sumOf { draft.getJSONArray("workers").getJSONObject(it).getJSONArray("away_dates").length() })
        assertEquals(0, rotaNamed("Ward A").worker("Cat").getJSONArray("away_dates").length())
        idleUntil("draft shifts") { shown.shifts().isNotEmpty() }
        assertFalse(onDay(shown, 3).contains("Cat"))
        assertEquals("Ben", onDay(shown, 4).first())
    }

    @Test
    fun quickEditAfterStatisticsKeepsTheShiftLength() {
        seed("Ward A", 1, 8, 1)
        val week = openFromHome("Ward A") as WeeklyCalenderActivity
        idleUntil("shifts") { week.shifts().isNotEmpty() }
        // Statistics is opened and closed before quick edit. The draft must still keep the 8-hour
        // shift length.
        menu(week, R.id.rota_statistics)
        nextActivity("ActivityStatistics").finish()
        click(week, R.id.quick_edit)
        val away = nextActivity("WorkerAwayDays")
        click(away, R.id.b_must_work_dates)
        val must = nextActivity("WorkerMustWorkDays") as WorkerMustWorkDays
        // A session the server does not know: Rota_List answers status 0, the progress closes and Next works again
        UserSession(ctx).createLoginSession("0", "ann@example.com", "Ann", "", "secret1")
        click(must, R.id.b_must_work_dates)
        // isNextClicked is the screen's own flag. Seeing it false with the progress dialog closed
        // shows the failed lookup did not leave Next blocked.
        idleUntil("Next usable again") { !must.isNextClicked }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // Restoring Ann's real id lets the second Next save the draft.
        UserSession(ctx).createLoginSession(userId, "ann@example.com", "Ann", "", "secret1")
        click(must, R.id.b_must_work_dates)

        val shown = nextActivity("WeeklyCalenderActivity") as WeeklyCalenderActivity
        assertEquals(8, rotaNamed("Ward A.edit").getInt("shifts"))
        idleUntil("draft shifts") { shown.shifts().isNotEmpty() }
    }

    // ---- rules

    @Test
    fun weeklyGenerationKeepsTheTypesDaysShiftTimesAndWorkersPerShift() {
        // Type 4 with 12-hour shifts from 07:00 and two workers per shift, covering days 0 to 13.
        val id = seed("Weekend", 4, 12, 2, away = "Ann" to 5, lastDay = 13)
        val week = start(WeeklyCalenderActivity::class.java, android.content.Intent(ctx, WeeklyCalenderActivity::class.java)
            .putExtra("RotaName", "Weekend").putExtra("RotaId", id.toString())) as WeeklyCalenderActivity
        idleUntil("shifts") { week.shifts().isNotEmpty() }
        val shifts = week.shifts()
        // date4j numbers Sunday 1 and Saturday 7, so only weekend days appear.
        assertTrue(shifts.all { it.rotaDate.weekDay == 1 || it.rotaDate.weekDay == 7 })
        assertEquals(setOf(7, 19), shifts.map { it.rotaDate.hour }.toSet())
        // two workers in each 12-hour slot, never the same one twice
        shifts.groupBy { it.rotaDate }.values.forEach { assertEquals(2, it.size); assertEquals(2, it.map { s -> s.rotaUser }.toSet().size) }
        // Days 5, 6, 12 and 13 are four days; 4 days times 2 slots times 2 workers gives 16
        // shifts.
        assertEquals(4 * 2 * 2, shifts.size)
        // Ann's away Saturday keeps her off both of that day's slots.
        assertFalse(onDay(week, 5).contains("Ann"))
    }

    @Test
    fun weeklyGenerationLeavesADayWithEveryWorkerAwayUnassigned() {
        // Type 2 with 12-hour shifts and one worker per shift, covering days 0 to 3.
        val id = seed("All away", 2, 12, 1, lastDay = 3)
        val day1 = dt(1).format("YYYY-MM-DD")
        // All three workers are away on day 1, posted in one call with ids read from Rota_List.
        backend("Away_Must_Insert", JSONObject().put("rota_id", id.toString()).put("away_dates", JSONArray(listOf("Ann", "Ben", "Cat").map {
            JSONObject().put("worker_id", rotaNamed("All away").worker(it).getInt("worker_id")).put("from_date", day1).put("to_date", day1) })))
        val week = start(WeeklyCalenderActivity::class.java, android.content.Intent(ctx, WeeklyCalenderActivity::class.java)
            .putExtra("RotaName", "All away").putExtra("RotaId", id.toString())) as WeeklyCalenderActivity
        idleUntil("shifts") { week.shifts().isNotEmpty() }
        // With nobody free, day 1 gets no shifts, while the days around it still do.
        assertTrue(onDay(week, 1).isEmpty())
        assertTrue(onDay(week, 0).isNotEmpty() && onDay(week, 2).isNotEmpty())
    }

    @Test
    fun monthViewGivesEachWeekendDayItsWorkersHonouringAwayAndMustDays() {
        // Ann is away Saturday day 5, and Cat must work Sunday day 6.
        val id = seed("Weekend 24", 4, 24, 2, away = "Ann" to 5, must = "Cat" to 6, lastDay = 13)
        FullMonthCalendar.mArrayRotaUser.clear() // shared with the month views other tests opened
        start(FullMonthCalendar::class.java, android.content.Intent(ctx, FullMonthCalendar::class.java)
            .putExtra("RotaName", "Weekend 24").putExtra("RotaId", id.toString()))
        idleUntil("24-hour shifts") { FullMonthCalendar.mArrayRotaUser.isNotEmpty() }
        // groupBy keeps first-seen key order, so the key check confirms the four weekend days come
        // in date order.
        val byDay = FullMonthCalendar.mArrayRotaUser.groupBy({ it.rotaDate.format("YYYY-MM-DD") }, { it.rotaUser })
        assertEquals(listOf(5, 6, 12, 13).map { dt(it).format("YYYY-MM-DD") }, byDay.keys.toList())
        // Each day's two slots go to two different workers.
        byDay.values.forEach { assertEquals(2, it.toSet().size) }
        assertFalse(byDay[dt(5).format("YYYY-MM-DD")]!!.contains("Ann"))
        assertTrue(byDay[dt(6).format("YYYY-MM-DD")]!!.contains("Cat"))
    }
}
