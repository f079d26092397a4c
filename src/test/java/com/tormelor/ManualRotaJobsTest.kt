/*
 * Makes manual and personal rotas through the app's own creation screens, quick-edits them, and
 * checks both the month-grid cells and what the backend then stores. Flows go from the rota-type
 * tile through name, workers and dates to the shift-type screen (toShiftType), then to the quick
 * edit (createRota). Edits are made by tapping a grid cell and picking from the worker list dialog
 * and then the shift list dialog. seed writes a rota directly with Rota_Insert followed by
 * Manual_Rota_Worker, so it can be opened from home. The static mArrayManualRotaUser lists of the
 * quick-edit and calendar classes outlive each activity, so tests clear them before waiting on
 * them.
 */
package com.tormelor

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.tormelor.fullmonthview.CalendarHelper
import com.tormelor.rota_management.ManualRotaCalenderView
import com.tormelor.rota_management.ManualRotaQuickEdit
import com.tormelor.rota_management.NewRotaSelectionActivity
import com.tormelor.rota_management.PersonalRotaCalenderView
import com.tormelor.rota_management.PersonalRotaQuickEdit
import com.tormelor.rota_management.RotaActivity
import com.tormelor.util.CustomListViewDialog
import com.tormelor.util.UserSession
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar

/** J15, J16, J19: manual and personal rotas made and quick-edited through the app's own screens. */
@RunWith(RobolectricTestRunner::class)
class ManualRotaJobsTest : AppTest() {

    /**
     * Set once per test instance; every date pick, seeded date and grid cell uses it, and callers
     * clone it before add so it is never moved.
     */
    private val today: Calendar = Calendar.getInstance()

    /** A user registered on the stand-in, signed in with the app's own session. */
    private fun signIn(name: String = "Ann"): String {
        // The name goes both to registration and to the session; the personal-rota test expects
        // its one worker to carry this name.
        val r = backend("Register", JSONObject().put("email", "ann@example.com").put("password", "secret1").put("name", name))
        val id = r.getString("user_id")
        UserSession(RuntimeEnvironment.getApplication()).createLoginSession(id, "ann@example.com", name, "", "secret1")
        return id
    }

    private fun pickDate(field: View, cal: Calendar) {
        field.performClick()
        // Tapping the field must open a DatePickerDialog, or this cast throws.
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Calendar.MONTH is 0-based, as updateDate expects.
        dialog.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // idleUntil is given a condition that is already true, so it only lets queued work run
        // once.
        idleUntil { true }
    }

    /** From the rota-type screen to the quick-edit screen the app opens after Rota_Insert. */
    private fun createRota(choice: Int, name: String, workers: List<String>, hours: String): Activity {
        val shift = toShiftType(choice, name, workers)
        val spinner = shift.findViewById<Spinner>(R.id.et_length_of_each_shift)
        // Picks the spinner item whose text equals hours, such as "12" or "8"; first throws if the
        // spinner has no such item.
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == hours })
        idleUntil { true }
        // Next on the shift-type screen stores the rota and opens its quick edit.
        shift.findViewById<View>(R.id.b_length_of_each_shift).performClick()
        return nextActivity("quick edit screen")
    }

    /** Rota type, name, workers and dates: the shift-type screen the app opens for types 5 and 6. */
    private fun toShiftType(choice: Int, name: String, workers: List<String>): Activity {
        val select = start(NewRotaSelectionActivity::class.java)
        // choice is the id of the rota-type tile on the selection screen.
        select.findViewById<View>(choice).performClick()
        val enterName = nextActivity("rota name screen")
        enterName.findViewById<EditText>(R.id.et_enter_rota_name).setText(name)
        enterName.findViewById<View>(R.id.b_enter_rota_name).performClick()
        val names = nextActivity("worker names screen")
        // Personal rotas are made with no workers, so the count field and the rows are left
        // untouched.
        if (workers.isNotEmpty()) {
            // The count is set first so the adapter has that many rows; the layout after it makes
            // findViewHolderForAdapterPosition return non-null for each index.
            names.findViewById<EditText>(R.id.et_enter_number_of_workers).setText(workers.size.toString())
            val rows = names.findViewById<RecyclerView>(R.id.rv_name_of_workers)
            rows.measure(exactly(1000), exactly(3000)); rows.layout(0, 0, 1000, 3000)
            workers.forEachIndexed { i, w ->
                rows.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<EditText>(R.id.et_worker_name).setText(w)
            }
        }
        names.findViewById<View>(R.id.b_enter_number_of_workers).performClick()
        val dates = nextActivity("start date screen")
        pickDate(dates.findViewById(R.id.rota_start_from_date), today)
        val end = today.clone() as Calendar
        // The end date is today plus 2 days, giving a three-day rota.
        end.add(Calendar.DATE, 2)
        pickDate(dates.findViewById(R.id.rota_end_date), end)
        dates.findViewById<View>(R.id.b_enter_rota_start_date).performClick()
        return nextActivity("shift type screen")
    }

    private fun exactly(px: Int) = View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY)

    /** The month-grid cell of [day] on [activity], laid out as on screen. */
    private fun cell(activity: Activity, day: Calendar): View {
        val grid = activity.findViewById<GridView>(R.id.caldroid_dates_grid)
        val want = CalendarHelper.convertDateToDateTime(day.time)
        // Grid items are compared with the same date-time conversion of day; first throws if the
        // day is not in the month shown.
        val pos = (0 until grid.adapter.count).first { grid.adapter.getItem(it) == want }
        grid.measure(exactly(1080), exactly(6000)); grid.layout(0, 0, 1080, 6000)
        // getChildAt counts only laid-out children, so the adapter position is offset by
        // firstVisiblePosition.
        return grid.getChildAt(pos - grid.firstVisiblePosition)
    }

    private fun tapDay(activity: Activity, day: Calendar) {
        cell(activity, day).performClick()
    }

    /** The shift slots shown in the cell of [day]. */
    private fun slots(activity: Activity, day: Calendar): List<String> {
        val c = cell(activity, day)
        // Only visible slot TextViews count; a visible but empty slot gives "", so a personal day
        // can read "Morning", "", "Night".
        return listOf(R.id.shift1, R.id.shift2, R.id.shift3).map { c.findViewById<TextView>(it) }
            .filter { it.visibility == View.VISIBLE }.map { it.text.toString().trim() }
    }

    /** Picks [name] in the worker (or shift) list the quick edit opens. */
    private fun pickInList(name: String) {
        // The cast throws unless the latest dialog is the app's worker or shift list.
        val dialog = ShadowDialog.getLatestDialog() as CustomListViewDialog
        val list = dialog.findViewById<RecyclerView>(R.id.recycler_view)
        list.measure(exactly(1000), exactly(3000)); list.layout(0, 0, 1000, 3000)
        // Rows are matched on trimmed name text after a forced layout; first throws if the name is
        // absent.
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.name).text.toString().trim() == name }
        row.findViewById<View>(R.id.cellContainer).performClick()
    }

    private fun pickShift(label: String) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val items = dialog.listView
        val pos = (0 until items.adapter.count).first { items.adapter.getItem(it).toString().trim() == label }
        // The ListView is not laid out, so a fresh row view from getView is passed to
        // performItemClick for the matching label.
        items.performItemClick(items.adapter.getView(pos, null, items), pos, pos.toLong())
    }

    /** The saved rota [name]'s workers (each once) with their stored day slots, as "worker:slot". */
    private fun assignments(user: String, name: String): List<String> {
        // single throws unless exactly one stored rota has this name.
        val rotas = backend("Rota_List", JSONObject().put("user_id", user)).getJSONArray("rotas")
        val rota = (0 until rotas.length()).map { rotas.getJSONObject(it) }.single { it.getString("rota_name") == name }
        val workers = rota.getJSONArray("workers")
        val names = (0 until workers.length()).map { workers.getJSONObject(it).getString("worker_name") }
        // Fails if any worker appears more than once.
        assertEquals("workers of $name", names.distinct(), names)
        // Each must_dates entry becomes "worker:day_shift", sorted so reply order does not matter.
        // For example, Bob on Day and Cy on Night in a 12-hour rota give "Bob:1", "Cy:2".
        return (0 until workers.length()).flatMap { i ->
            val w = workers.getJSONObject(i)
            val must = w.getJSONArray("must_dates")
            (0 until must.length()).map { w.getString("worker_name") + ":" + must.getJSONObject(it).getString("day_shift") }
        }.sorted()
    }

    /** A manual or personal rota stored as another device would (Rota_Insert, Manual_Rota_Worker). */
    private fun seed(user: String, name: String, type: Int, hours: Int, workers: List<String>, slots: Map<String, String>, day: String): Int {
        val ws = JSONArray()
        workers.forEach { ws.put(JSONObject().put("name", it).put("color", "ff26ce89")) }
        // A one-day rota: start and end are both day.
        val r = backend("Rota_Insert", JSONObject().put("type", type).put("rota_name", name).put("start_date", day)
            .put("end_date", day).put("start_time", "06:00 AM").put("workers", ws).put("shifts", hours).put("wps", 1)
            .put("user_id", user).put("isFullEdit", false).put("editRota_id", 0).put("isEndTime", 0))
        // The reply's workers_details supplies the ids that must dates refer to.
        val ids = r.getJSONArray("workers_details")
        val must = JSONArray()
        for (i in 0 until ids.length()) {
            val w = ids.getJSONObject(i)
            // A worker missing from slots gets no must date.
            slots[w.getString("worker_name")]?.let {
                must.put(JSONObject().put("worker_id", w.getInt("worker_id")).put("from_date", day).put("to_date", day).put("day_shift", it))
            }
        }
        // away_dates is sent empty; only must dates are seeded.
        backend("Manual_Rota_Worker", JSONObject().put("rota_id", r.getInt("rota_id")).put("away_dates", JSONArray()).put("must_dates", must))
        return r.getInt("rota_id")
    }

    private fun openFromHome(home: Activity, name: String) {
        val list = home.findViewById<RecyclerView>(R.id.rv_my_saved_rota)
        // Waits for rows before laying out, or the row lookup would find none.
        idleUntil("home list") { list.adapter != null && list.adapter!!.itemCount > 0 }
        list.measure(exactly(1080), exactly(6000)); list.layout(0, 0, 1080, 6000)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.textView).text == name }.performClick()
    }

    private fun waitForGrid(activity: Activity) =
        idleUntil("month grid") { activity.findViewById<GridView>(R.id.caldroid_dates_grid)?.adapter != null }

    @Test
    fun j15_manualRotaMadeAssignedAndShown() {
        val user = signIn()
        // Cleared so the wait below sees this rota's load rather than a list left by another test.
        ManualRotaQuickEdit.mArrayManualRotaUser.clear() // shared with the quick edits other tests opened
        val edit = createRota(R.id.linear_layout_create_manual_rota, "Ward", listOf("Bob", "Cy"), "12")
        assertTrue(edit is ManualRotaQuickEdit)
        waitForGrid(edit)
        idleUntil("rota loaded") { ManualRotaQuickEdit.mArrayManualRotaUser.isNotEmpty() }
        // The first tap opens a list dialog whose yes button must close it.
        tapDay(edit, today)
        (ShadowDialog.getLatestDialog() as CustomListViewDialog).run { findViewById<View>(R.id.yes).performClick(); assertFalse(isShowing) }
        tapDay(edit, today)
        // Each later tap on the same day adds one assignment: a worker, then that worker's shift.
        pickInList("Bob"); pickShift("Day")
        tapDay(edit, today)
        pickInList("Cy"); pickShift("Night")
        ManualRotaCalenderView.mArrayManualRotaUser.clear() // shared with the views other tests opened
        edit.findViewById<View>(R.id.done_button).performClick()
        val view = nextActivity("manual calendar view")
        assertTrue(view is ManualRotaCalenderView)
        waitForGrid(view)
        idleUntil("rota loaded") { ManualRotaCalenderView.mArrayManualRotaUser.isNotEmpty() }
        // The cell shows the worker names in slot order.
        assertEquals(listOf("Bob", "Cy"), slots(view, today))
        // Day is stored as shift 1 and Night as shift 2.
        assertEquals(listOf("Bob:1", "Cy:2"), assignments(user, "Ward"))
        assertEquals("06:00 am", backend("Rota_List", JSONObject().put("user_id", user)).getJSONArray("rotas").getJSONObject(0).getString("start_time"))
    }

    @Test
    fun j16_personalRotaMadeWithShiftPerDayAndShown() {
        val user = signIn("Ann")
        PersonalRotaQuickEdit.mArrayManualRotaUser.clear() // shared with the quick edits other tests opened
        // No workers are entered; the rota's worker comes from the signed-in name.
        val edit = createRota(R.id.linear_layout_create_personal_rota, "Mine", emptyList(), "8")
        assertTrue(edit is PersonalRotaQuickEdit)
        waitForGrid(edit)
        idleUntil("rota loaded") { PersonalRotaQuickEdit.mArrayManualRotaUser.isNotEmpty() }
        tapDay(edit, today)
        // A personal rota picks the shift straight from the list, with no worker step.
        pickInList("Evening")
        PersonalRotaCalenderView.mArrayManualRotaUser.clear() // shared with the views other tests opened
        edit.findViewById<View>(R.id.done_button).performClick()
        val view = nextActivity("personal calendar view")
        assertTrue(view is PersonalRotaCalenderView)
        waitForGrid(view)
        idleUntil("rota loaded") { PersonalRotaCalenderView.mArrayManualRotaUser.isNotEmpty() }
        // With 8-hour shifts Evening is the second slot and is stored as 2 (Morning 1, Night 3).
        assertEquals("Evening", slots(view, today)[1])
        assertEquals(listOf("Ann:2"), assignments(user, "Mine"))
    }

    @Test
    fun j19_quickEditOfManualAndPersonalRotaSavesAndShowsTheChange() {
        val user = signIn("Ann")
        // Uses the default locale and zone, matching the cells built from today.
        val d = SimpleDateFormat("yyyy-MM-dd").format(today.time)
        seed(user, "Ward", 5, 12, listOf("Bob", "Cy"), mapOf("Bob" to "1", "Cy" to "2"), d)
        seed(user, "Mine", 6, 8, listOf("Ann"), mapOf("Ann" to "1"), d)
        val home = start(RotaActivity::class.java)
        // Ward: Cy also takes the Day slot that Bob held. Mine: Night is added to the Morning
        // already there.
        for ((name, pick) in listOf("Ward" to listOf("Cy", "Day"), "Mine" to listOf("Night"))) {
            openFromHome(home, name)
            val view = nextActivity("calendar view of $name")
            waitForGrid(view)
            idleUntil("$name loaded") { slots(view, today).any { it.isNotEmpty() } }
            view.findViewById<View>(R.id.quick_edit).performClick()
            val edit = nextActivity("quick edit of $name")
            waitForGrid(edit)
            idleUntil("$name loaded for editing") { slots(edit, today).any { it.isNotEmpty() } }
            tapDay(edit, today)
            pickInList(pick[0]); if (pick.size > 1) pickShift(pick[1])
            edit.findViewById<View>(R.id.done_button).performClick()
            val shown = nextActivity("edited view of $name")
            waitForGrid(shown)
            // Saving a quick edit opens a view titled with ".edit" added to the rota name.
            idleUntil("$name.edit shown") { shown.findViewById<TextView>(R.id.Rota_name).text == "$name.edit" }
            idleUntil("$name.edit loaded") { slots(shown, today).any { it.isNotEmpty() } }
            if (name == "Ward") assertEquals(listOf("Cy", "Cy"), slots(shown, today))
            else assertEquals(listOf("Morning", "", "Night"), slots(shown, today))
        }
        // Cy now holds both Ward slots, and Ann keeps Morning (1) beside the new Night (3).
        assertEquals(listOf("Cy:1", "Cy:2"), assignments(user, "Ward.edit"))
        assertEquals(listOf("Ann:1", "Ann:3"), assignments(user, "Mine.edit"))
    }

    @Test
    fun shiftTypeScreenAsksForAShiftLengthBeforeStoringTheRota() {
        val user = signIn()
        val shift = toShiftType(R.id.linear_layout_create_manual_rota, "Ward", listOf("Bob"))
        // Pressed with no length chosen: a toast asks for one and nothing is stored.
        shift.findViewById<View>(R.id.b_length_of_each_shift).performClick()
        idleUntil { true }
        assertEquals("Please Select Length of shift?", lastToast())
        assertEquals(0, backend("Rota_List", JSONObject().put("user_id", user)).getJSONArray("rotas").length())
        // a first try that cannot reach the server, then Next again: the rota is stored with its one worker
        val spinner = shift.findViewById<Spinner>(R.id.et_length_of_each_shift)
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == "12" })
        val live = AppController.backendUrl
        // Loopback port 1 makes the request fail to connect; the URL is put back afterwards, so
        // the retry reaches the server.
        AppController.backendUrl = "http://127.0.0.1:1"
        shift.findViewById<View>(R.id.b_length_of_each_shift).performClick()
        idleUntil("request error") { lastToast()?.contains("NoConnectionError") == true }
        AppController.backendUrl = live
        shift.findViewById<View>(R.id.b_length_of_each_shift).performClick()
        nextActivity("quick edit screen")
        // After the failed try and the retry, the stored rota must hold exactly its one worker.
        assertEquals(1, backend("Rota_List", JSONObject().put("user_id", user)).getJSONArray("rotas").getJSONObject(0).getJSONArray("workers").length())
    }

    @Test
    fun quickEditClearsADayKeepsTheNoteAndAnEditCopyIsUpdatedInPlace() {
        val user = signIn()
        val d = SimpleDateFormat("yyyy-MM-dd").format(today.time)
        val ward = seed(user, "Ward", 5, 12, listOf("Bob", "Cy"), mapOf("Bob" to "1", "Cy" to "2"), d)
        // The note is attached to the original rota before any edit.
        backend("Notes_Insert", JSONObject().put("rota_id", ward.toString()).put("note_text", "Bring keys").put("owner_id", user))
        openFromHome(start(RotaActivity::class.java), "Ward")
        var view = nextActivity("calendar view")
        // Round 1 clears today on Ward; round 2 quick-edits the view opened by round 1 and gives
        // Bob the Night slot.
        for (step in 1..2) {
            waitForGrid(view)
            idleUntil("view loaded") { ManualRotaCalenderView.mArrayManualRotaUser.isNotEmpty() }
            view.findViewById<View>(R.id.quick_edit).performClick()
            val edit = nextActivity("quick edit")
            waitForGrid(edit)
            idleUntil("quick edit loaded") { slots(edit, today).size == 2 && ManualRotaQuickEdit.mArrayManualRotaUser.isNotEmpty() }
            tapDay(edit, today)
            if (step == 1) {
                ShadowDialog.getLatestDialog().findViewById<View>(R.id.clearEntry).performClick()
                assertEquals(listOf("", ""), slots(edit, today))
            } else {
                pickInList("Bob"); pickShift("Night")
            }
            edit.findViewById<View>(R.id.done_button).performClick()
            // The view is replaced, so round 2 starts from the edited copy.
            view = nextActivity("edited view")
        }
        waitForGrid(view)
        // The Day slot stays empty and Night shows Bob.
        idleUntil("edited view loaded") { slots(view, today) == listOf("", "Bob") }
        val rotas = backend("Rota_List", JSONObject().put("user_id", user)).getJSONArray("rotas")
        // Only two rotas exist: the second save updates Ward.edit in place, and the original Ward
        // keeps its assignments.
        assertEquals(listOf("Ward.edit", "Ward"), (0 until rotas.length()).map { rotas.getJSONObject(it).getString("rota_name") })
        // The note comes along to the edit copy.
        assertEquals("Bring keys", rotas.getJSONObject(0).getJSONArray("rota_notes").getJSONObject(0).getString("note_text"))
        assertEquals(listOf("Bob:2"), assignments(user, "Ward.edit"))
        assertEquals(listOf("Bob:1", "Cy:2"), assignments(user, "Ward"))
    }

    /** Opens the quick edit of each rota [names] from its calendar view, loaded. */
    private fun quickEdits(names: List<String>, day: Calendar = today): List<Activity> {
        val home = start(RotaActivity::class.java)
        return names.map { name ->
            openFromHome(home, name)
            val view = nextActivity("calendar view of $name")
            waitForGrid(view)
            idleUntil("$name loaded") { slots(view, today).any { it.isNotEmpty() } }
            view.findViewById<View>(R.id.quick_edit).performClick()
            nextActivity("quick edit of $name").also { edit ->
                waitForGrid(edit)
                idleUntil("$name loaded for editing") { slots(edit, day).any { it.isNotEmpty() } }
            }
        }
    }

    /** Signs Ann in with a manual rota "Ward" (Bob) and a personal rota "Mine" (Ann), both today; returns her id. */
    private fun seedWardAndMine(): String {
        val user = signIn("Ann")
        val d = SimpleDateFormat("yyyy-MM-dd").format(today.time)
        seed(user, "Ward", 5, 12, listOf("Bob"), mapOf("Bob" to "1"), d)
        seed(user, "Mine", 6, 8, listOf("Ann"), mapOf("Ann" to "1"), d)
        return user
    }

    @Test
    fun quickEditDoneAnsweredWithoutTheAccountCanBeTappedAgain() {
        val user = seedWardAndMine()
        val edits = quickEdits(listOf("Ward", "Mine"))
        // The account is deleted after both quick edits have loaded, so each save gets an answer
        // without the account.
        backend("Delete_User", JSONObject().put("user_id", user))
        for (edit in edits) {
            edit.findViewById<View>(R.id.done_button).performClick()
            // The progress dialog must close after the answer.
            idleUntil("progress closed on ${edit.javaClass.simpleName}") { !ShadowDialog.getLatestDialog().isShowing }
            // A second tap must open the progress dialog again.
            edit.findViewById<View>(R.id.done_button).performClick()
            assertTrue(ShadowDialog.getLatestDialog().isShowing)
            idleUntil { !ShadowDialog.getLatestDialog().isShowing }
        }
    }

    @Test
    fun quickEditThatCannotLoadItsRotaSaysSoAndCloses() {
        val user = seedWardAndMine()
        val home = start(RotaActivity::class.java)
        val views = listOf("Ward", "Mine").map { name ->
            openFromHome(home, name)
            // Each view is loaded before the server stops, so only the quick edit's own load
            // fails.
            nextActivity("calendar view of $name").also { waitForGrid(it); idleUntil("$name loaded") { slots(it, today).any { s -> s.isNotEmpty() } } }
        }
        server.stop()
        for (view in views) {
            // Cleared so lastToast belongs to this round.
            ShadowToast.reset()
            view.findViewById<View>(R.id.quick_edit).performClick()
            val edit = nextActivity("quick edit")
            // Without the server the quick edit must finish itself and toast the connection error.
            idleUntil("${edit.javaClass.simpleName} closed") { edit.isFinishing }
            assertTrue(lastToast()!!.contains("NoConnectionError"))
        }
    }

    @Test
    fun quickEditClearingOneDayOfLongerAssignmentsKeepsTheirOtherDays() {
        val user = signIn("Ann")
        // Three consecutive dates: today, tomorrow and the day after, in yyyy-MM-dd.
        val (d0, d1, d2) = (0..2).map { i -> SimpleDateFormat("yyyy-MM-dd").format((today.clone() as Calendar).apply { add(Calendar.DATE, i) }.time) }
        fun seedRanges(name: String, type: Int, hours: Int, workers: List<String>, ranges: List<List<String>>) {
            val ws = JSONArray()
            workers.forEach { ws.put(JSONObject().put("name", it).put("color", "ff26ce89")) }
            val r = backend("Rota_Insert", JSONObject().put("type", type).put("rota_name", name).put("start_date", d0)
                .put("end_date", d2).put("start_time", "06:00 AM").put("workers", ws).put("shifts", hours).put("wps", 1)
                .put("user_id", user).put("isFullEdit", false).put("editRota_id", 0).put("isEndTime", 0))
            val ids = r.getJSONArray("workers_details").let { w -> (0 until w.length()).associate { w.getJSONObject(it).getString("worker_name") to w.getJSONObject(it).getInt("worker_id") } }
            backend("Manual_Rota_Worker", JSONObject().put("rota_id", r.getInt("rota_id")).put("away_dates", JSONArray()).put("must_dates",
                JSONArray(ranges.map { (w, shift, from, to) -> JSONObject().put("worker_id", ids[w]).put("from_date", from).put("to_date", to).put("day_shift", shift) })))
        }
        // Bob works Day from d0 to d2; Cy works Night from d1 to d2.
        seedRanges("Ward", 5, 12, listOf("Bob", "Cy"), listOf(listOf("Bob", "1", d0, d2), listOf("Cy", "2", d1, d2)))
        // Ann has Morning (1) from d0 to d2 and Night (3) from d1 to d2.
        seedRanges("Mine", 6, 8, listOf("Ann"), listOf(listOf("Ann", "1", d0, d2), listOf("Ann", "3", d1, d2)))
        val day1 = (today.clone() as Calendar).apply { add(Calendar.DATE, 1) }
        for (name in listOf("Ward", "Mine")) {
            // The quick edit waits for day1's cell, the day that is cleared.
            val edit = quickEdits(listOf(name), day1).single()
            tapDay(edit, day1)
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.clearEntry).performClick()
            edit.findViewById<View>(R.id.done_button).performClick()
            nextActivity("edited view")
        }
        val rotas = backend("Rota_List", JSONObject().put("user_id", user)).getJSONArray("rotas")
        fun stored(name: String) = (0 until rotas.length()).map { rotas.getJSONObject(it) }.single { it.getString("rota_name") == name }
            .getJSONArray("workers").let { ws -> (0 until ws.length()).map { ws.getJSONObject(it) } }.flatMap { w ->
                val must = w.getJSONArray("must_dates")
                (0 until must.length()).map { must.getJSONObject(it) }.map { "${w.getString("worker_name")}:${it.getString("day_shift")}:${it.getString("from_date")}..${it.getString("to_date")}" }
            }.sorted()
        // Clearing d1 splits Bob's d0..d2 range into d0..d0 and d2..d2, and leaves Cy only d2..d2.
        assertEquals(listOf("Bob:1:$d0..$d0", "Bob:1:$d2..$d2", "Cy:2:$d2..$d2"), stored("Ward.edit"))
        assertEquals(listOf("Ann:1:$d0..$d0", "Ann:1:$d2..$d2", "Ann:3:$d2..$d2"), stored("Mine.edit"))
    }
}
