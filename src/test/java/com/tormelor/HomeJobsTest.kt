/*
 * Drives the home list of saved rotas and the archive screen through Robolectric, with rotas
 * written straight to the backend and the screens opened as the app opens them. signIn must run
 * first because it sets userId, which rota and serverNames read. home runs the splash screen and
 * builds the RotaActivity it asks for, keeping homeController so a later test can pause, stop,
 * restart and resume that same screen. Each list check forces a layout of the RecyclerView and
 * reads every bound row's textView, so the assertions see what is on screen, and serverNames then
 * checks the same list on the server.
 */
package com.tormelor

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tormelor.fullmonthview.FullMonthCalendar
import com.tormelor.rota_management.ArchiveActivity
import com.tormelor.rota_management.ManualRotaCalenderView
import com.tormelor.rota_management.PersonalRotaCalenderView
import com.tormelor.rota_management.RotaActivity
import com.tormelor.rota_management.SettingsActivity
import com.tormelor.rota_management.WeeklyCalenderActivity
import com.tormelor.user_management.SplashScreen
import com.tormelor.util.Singleton
import com.tormelor.util.UserSession
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** J9-J12: the home list of saved rotas, opening, deleting and archiving them, and the archive screen. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest : AppTest() {
    /**
     * The Application Robolectric creates for each test; the session is written through it and
     * shadowOf(app) reads the activities started from it.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set only by signIn, so rota or serverNames called before it throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var userId: String
    /**
     * Set by home; the archive test pauses and stops it while settings is in front, then restarts
     * and resumes it to make the home list load again.
     */
    private lateinit var homeController: ActivityController<RotaActivity>

    /** A user registered on the stand-in, signed in with the app's own session. */
    private fun signIn(): String {
        val r = backend("register", JSONObject().put("email", "ann@example.com").put("password", "secret1"))
        // Every later rota and list call in this class is keyed on this id.
        userId = r.getString("user_id")
        // home() asserts that the splash screen opens RotaActivity once this session exists.
        UserSession(app).createLoginSession(userId, "ann@example.com", "Ann", "", "secret1")
        return userId
    }

    /** Stores a rota as the app's Rota_Insert sends it; answers its id. */
    private fun rota(name: String, start: String, type: Int = 2, shifts: Int = 8): Int {
        // Two workers in this order; the tests expect the first saved rota's workerArray to come
        // back as Bob, Cleo.
        val workers = JSONArray().put(JSONObject().put("name", "Bob").put("color", "ff26ce89"))
            .put(JSONObject().put("name", "Cleo").put("color", "ff1e9cf0"))
        // Every rota shares the end date and start time, so only name, start date, type and shift
        // count differ between rotas. Sorting by date is then decided by start_date alone. Answers
        // the rota_id from the reply.
        return backend("Rota_Insert", JSONObject().put("type", type).put("rota_name", name)
            .put("start_date", start).put("end_date", "2026-06-30").put("start_time", "09:00 AM")
            .put("workers", workers).put("shifts", shifts).put("wps", 1).put("user_id", userId)
            .put("isFullEdit", false).put("editRota_id", 0).put("isEndTime", 0)).getInt("rota_id")
    }

    /** The app's start with a session: splash, then the home screen it opens. */
    private fun home(): RotaActivity {
        start(SplashScreen::class.java)
        // Moves the clock 3000 ms so the splash screen's delayed start has run before the started
        // intent is looked for.
        passTime(3_000)
        var intent: android.content.Intent? = null
        // nextStartedActivity takes the intent off the queue, so it is polled until present and
        // kept to build the home screen with the same extras.
        idleUntil("home screen") { intent = shadowOf(app).nextStartedActivity; intent != null }
        assertEquals(RotaActivity::class.java.name, intent!!.component!!.className)
        // Robolectric does not launch the intent itself, so the screen is built from it; setup()
        // takes it through create, start and resume.
        homeController = Robolectric.buildActivity(RotaActivity::class.java, intent).setup()
        return homeController.get()
    }

    private fun rows(rv: RecyclerView): List<View> {
        // A 1080 by 6000 exact measure and layout make the RecyclerView bind child views; without
        // them childCount stays 0. Only the rows that fit in 6000 px become children.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 6000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * Row titles in display order, for example "alpha crew", "Bakers", "Night Team" under the
     * default sort.
     */
    private fun names(rv: RecyclerView) = rows(rv).map { it.findViewById<TextView>(R.id.textView).text.toString() }

    /**
     * The first row titled name; throws NoSuchElementException when no such row is on screen.
     */
    private fun row(rv: RecyclerView, name: String) = rows(rv).first { it.findViewById<TextView>(R.id.textView).text == name }

    /**
     * Reads endpoint ("Rota_List" or "Rota_archive_list") for this user straight from the server
     * and returns the rota names in reply order, independent of the UI.
     */
    private fun serverNames(endpoint: String) = backend(endpoint, JSONObject().put("user_id", userId))
        .getJSONArray("rotas").let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("rota_name") } }

    /**
     * The sort icon's id differs by screen (ivSorting at home, imgSort in the archive); the option
     * button is looked up in the dialog that icon opened.
     */
    private fun sortBy(activity: Activity, button: Int, sortIcon: Int) {
        activity.findViewById<View>(sortIcon).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(button).performClick()
    }

    private fun confirm() {
        // Presses the positive button of the newest AlertDialog, which the delete and archive
        // icons open before they act.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun homeListShowsSavedRotasSearchesAndSortsFourWays() {
        signIn()
        rota("Night Team", "2026-02-01")
        rota("alpha crew", "2026-03-01")
        rota("Bakers", "2026-01-05")
        val home = home()
        val rv = home.findViewById<RecyclerView>(R.id.rv_my_saved_rota)
        // The default order is by name ignoring case: "alpha crew" comes before "Bakers" although
        // 'B' sorts before 'a' by code point.
        idleUntil("name A-Z") { names(rv) == listOf("alpha crew", "Bakers", "Night Team") }
        assertEquals(listOf("Bob", "Cleo"), home.rotaViewModel.mySavedRotas[0].workerArray.map { it.workerName })
        assertEquals(View.GONE, home.findViewById<View>(R.id.progressBarCyclic).visibility)

        sortBy(home, R.id.btn_name_desc, R.id.ivSorting)
        idleUntil("name Z-A") { names(rv) == listOf("Night Team", "Bakers", "alpha crew") }
        sortBy(home, R.id.btn_date_asc, R.id.ivSorting)
        // Oldest first by start date: Bakers 2026-01-05, Night Team 2026-02-01, alpha crew
        // 2026-03-01.
        idleUntil("oldest first") { names(rv) == listOf("Bakers", "Night Team", "alpha crew") }
        sortBy(home, R.id.btn_date_desc, R.id.ivSorting)
        idleUntil("newest first") { names(rv) == listOf("alpha crew", "Night Team", "Bakers") }

        // Search by name, any case; cancel shows all again.
        home.findViewById<View>(R.id.ivSearch).performClick()
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.llSearchRota).visibility)
        // "ER" matches only "Bakers", whatever the case; "alpha crew" holds "re" but not "er".
        home.findViewById<TextView>(R.id.srchView).text = "ER"
        idleUntil("search") { names(rv) == listOf("Bakers") }
        home.findViewById<View>(R.id.txtCancel).performClick()
        idleUntil("search cancelled") { names(rv).size == 3 }
        assertEquals(View.GONE, home.findViewById<View>(R.id.llSearchRota).visibility)
    }

    @Test
    fun homeListIsEmptyWhenServerRefusesAndToastsWhenUnreachable() {
        signIn()
        rota("Mine", "2026-01-05")
        val home = home()
        val rv = home.findViewById<RecyclerView>(R.id.rv_my_saved_rota)
        idleUntil("list") { names(rv) == listOf("Mine") }

        // Once the user is gone, the server no longer answers with this user's rotas; the next
        // load must empty the list rather than keep the old rows.
        backend("Delete_User", JSONObject().put("user_id", userId))
        // Called directly, as a reload of the list on the same screen.
        home.getrotasApiCall()
        idleUntil("empty list") { names(rv).isEmpty() }

        // With the server stopped the request cannot connect; the test expects a toast and the
        // progress bar hidden again.
        server.stop()
        home.getrotasApiCall()
        idleUntil("error toast") { lastToast() != null }
        assertEquals(View.GONE, home.findViewById<View>(R.id.progressBarCyclic).visibility)
    }

    @Test
    fun openingARowOpensTheViewOfItsKindWithThatRota() {
        signIn()
        // name to (view, start date, rota id)
        val expected = mapOf(
            "Me" to Triple(PersonalRotaCalenderView::class.java, "2026-03-02", rota("Me", "2026-03-02", type = 6, shifts = 12)),
            "Manual" to Triple(ManualRotaCalenderView::class.java, "2026-03-03", rota("Manual", "2026-03-03", type = 5)),
            "Round the clock" to Triple(FullMonthCalendar::class.java, "2026-03-04", rota("Round the clock", "2026-03-04", type = 1, shifts = 24)),
            "Weekdays" to Triple(WeeklyCalenderActivity::class.java, "2026-03-05", rota("Weekdays", "2026-03-05", type = 1)))
        // The map above expects type 6 to open the personal view, type 5 the manual view, type 1
        // with 24 shifts the full-month view and type 1 with 8 shifts the weekly view. Each rota
        // has its own start date, so each detail load can be told apart.
        val home = home()
        val rv = home.findViewById<RecyclerView>(R.id.rv_my_saved_rota)
        idleUntil("list") { names(rv).size == 4 }
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        for ((name, v) in expected) {
            val (cls, start, id) = v
            row(rv, name).performClick()
            val view = nextActivity("view of $name")
            assertEquals(cls, view.javaClass)
            // The rota id is in the manager as soon as the view opens, before its detail reply.
            assertEquals(id, Singleton.getManagerInstance().rotaId)
            // The start date only arrives with the Rota_Detail reply, so the test waits for it and
            // formats it back to yyyy-MM-dd in the default time zone.
            idleUntil("Rota_Detail of $name") { day.format(Date(Singleton.getManagerInstance().getmRotaStartDate())) == start }
            assertTrue("$name shown", name in visibleTexts(view))
            // Each view is finished before the next row is tapped, so the next activity read
            // belongs to that row.
            view.finish()
        }
    }

    @Test
    fun deletingARowAfterConfirmingRemovesItFromListAndServer() {
        signIn()
        rota("Keep", "2026-01-05")
        rota("Drop", "2026-01-06")
        val home = home()
        val rv = home.findViewById<RecyclerView>(R.id.rv_my_saved_rota)
        idleUntil("list") { names(rv).size == 2 }
        row(rv, "Drop").findViewById<View>(R.id.delete_rota).performClick()
        // Deletion waits for this confirmation; the list and the server are then both expected to
        // lose "Drop".
        confirm()
        idleUntil("row gone") { names(rv) == listOf("Keep") }
        assertEquals(listOf("Keep"), serverNames("Rota_List"))
    }

    @Test
    fun archivingTwoRowsBeforeEitherAnswerRemovesThoseTwo() {
        signIn()
        rota("Alpha", "2026-02-01")
        rota("Beta", "2026-01-01")
        rota("Gamma", "2026-03-01")
        val rv = home().findViewById<RecyclerView>(R.id.rv_my_saved_rota)
        // Name order: Alpha, Beta, Gamma.
        idleUntil("list") { names(rv) == listOf("Alpha", "Beta", "Gamma") }
        // Both archive taps are confirmed before any reply is let through, so two requests are in
        // flight together; both rows must go, not only the last one.
        for (name in listOf("Alpha", "Beta")) {
            row(rv, name).findViewById<View>(R.id.archive_rota).performClick()
            confirm()
        }
        idleUntil("both archived") { serverNames("Rota_List") == listOf("Gamma") && names(rv) == listOf("Gamma") }
    }

    @Test
    fun archivedRotaLeavesHomeAndIsSearchedSortedOpenedRestoredAndDeletedInTheArchive() {
        signIn()
        rota("Alpha", "2026-02-01")
        rota("Beta", "2026-01-01")
        rota("Gamma", "2026-03-01")
        val home = home()
        val rv = home.findViewById<RecyclerView>(R.id.rv_my_saved_rota)
        idleUntil("list") { names(rv).size == 3 }
        // Archive from a search result: the row leaves the list, also once the search is cancelled.
        home.findViewById<View>(R.id.ivSearch).performClick()
        // Lower-case "bet" still finds "Beta".
        home.findViewById<TextView>(R.id.srchView).text = "bet"
        idleUntil("search") { names(rv) == listOf("Beta") }
        row(rv, "Beta").findViewById<View>(R.id.archive_rota).performClick()
        confirm()
        // The archived row leaves the filtered list at once.
        idleUntil("archived row gone") { names(rv).isEmpty() }
        home.findViewById<View>(R.id.txtCancel).performClick()
        // After cancelling the search the full list must have lost Beta too.
        idleUntil("search cancelled") { names(rv) == listOf("Alpha", "Gamma") }
        row(rv, "Gamma").findViewById<View>(R.id.archive_rota).performClick()
        confirm()
        idleUntil("second archived") { names(rv) == listOf("Alpha") }
        assertEquals(listOf("Alpha"), serverNames("Rota_List"))

        // Settings -> archive
        home.findViewById<View>(R.id.ivSettings).performClick()
        val settings = nextActivity("settings") as SettingsActivity
        // Home is paused and stopped as real navigation would do, so restart and resume at the end
        // make it load again.
        homeController.pause().stop()
        settings.findViewById<View>(R.id.archiverotas).performClick()
        val archive = nextActivity("archive") as ArchiveActivity
        val arv = archive.findViewById<RecyclerView>(R.id.rv_my_archive_saved_rota)
        idleUntil("archive list") { names(arv) == listOf("Beta", "Gamma") }
        assertEquals(listOf("Bob", "Cleo"), archive.rotaViewModel.mySavedRotas[0].workerArray.map { it.workerName })
        sortBy(archive, R.id.btn_date_desc, R.id.imgSort)
        // Newest first: Gamma (2026-03-01), then Beta (2026-01-01).
        idleUntil("archive newest first") { names(arv) == listOf("Gamma", "Beta") }
        archive.findViewById<View>(R.id.ivSearch).performClick()
        archive.findViewById<TextView>(R.id.srchView).text = "gam"
        idleUntil("archive search") { names(arv) == listOf("Gamma") }
        archive.findViewById<View>(R.id.txtCancel).performClick()
        idleUntil("archive search cancelled") { names(arv).size == 2 }

        row(arv, "Gamma").performClick()
        val view = nextActivity("archived rota view")
        // This rota used rota's default type 2 with 8 shifts, and the weekly view is expected for
        // it.
        assertEquals(WeeklyCalenderActivity::class.java, view.javaClass)
        assertTrue("Gamma" in visibleTexts(view))
        view.finish()

        // In the archive the row's archive_rota icon restores the rota; the exact toast text,
        // including its leading space, is checked.
        row(arv, "Gamma").findViewById<View>(R.id.archive_rota).performClick()
        confirm()
        idleUntil("unarchived") { names(arv) == listOf("Beta") }
        assertEquals(" Rota added to My saved rota", lastToast())
        row(arv, "Beta").findViewById<View>(R.id.delete_rota).performClick()
        confirm()
        idleUntil("deleted from archive") { names(arv).isEmpty() }
        // The server's archive list must be empty after the delete.
        assertEquals(emptyList<String>(), serverNames("Rota_archive_list"))

        // Back on the home list.
        archive.finish()
        settings.finish()
        homeController.restart().resume()
        // Restart and resume reload the list: Alpha, plus Gamma, which was restored from the
        // archive.
        idleUntil("home reloaded") { names(rv) == listOf("Alpha", "Gamma") }
    }
}
