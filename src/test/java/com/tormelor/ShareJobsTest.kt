/*
 * Drives the rota views end to end under Robolectric to check export to a CSV file, the share
 * link, opening a shared link, saving, sharing and printing a screenshot, and adding shifts to the
 * device calendar. Each test signs in through UserSession and seeds a rota with backend calls
 * shaped like the app's own requests. It then opens the view as a home list row does: clear the
 * Singleton, set its rota id, and start the activity. Results are read back from exported files,
 * started intents, shown dialogs, toasts, the content resolver's recorded inserts and the print
 * job names the shadow records.
 */
package com.tormelor

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Environment
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintJob
import android.print.PrintManager
import android.provider.CalendarContract
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.tormelor.fullmonthview.FullMonthCalendar
import com.tormelor.rota_management.ActivityStatistics
import com.tormelor.rota_management.ManualRotaCalenderView
import com.tormelor.rota_management.PersonalRotaCalenderView
import com.tormelor.rota_management.WeeklyCalenderActivity
import com.tormelor.user_management.LoginActivity
import com.tormelor.util.Singleton
import com.tormelor.util.UserSession
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Calendar

/** J24-J28: export, share link, open a shared link, screenshot, device calendar. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShareJobsTest.RecordingPrintManager::class])
class ShareJobsTest : AppTest() {

    /** The print service is not there under Robolectric: this records what is sent to it. */
    @Implements(PrintManager::class)
    class RecordingPrintManager {
        /**
         * Only the job name is kept; the adapter and attributes are ignored and no PrintJob is
         * returned.
         */
        @Implementation
        fun print(printJobName: String, documentAdapter: PrintDocumentAdapter, attributes: PrintAttributes?): PrintJob? {
            printed.add(printJobName)
            return null
        }

        /**
         * The list lives in the companion, so it is shared by every shadow instance and every
         * test, and must be cleared before a test reads it.
         */
        companion object { val printed = ArrayList<String>() }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /** Registers [email] on the stand-in and signs in with the app's own session; returns the user id. */
    private fun signIn(email: String = "ann@example.com"): String {
        // The user_id from the register answer becomes the session id, so later backend calls made
        // with it belong to the signed-in account.
        val id = backend("register", JSONObject().put("email", email).put("password", "secret1")).getString("user_id")
        UserSession(app).createLoginSession(id, email, "", "", "secret1")
        return id
    }

    /** A rota as the app's Rota_Insert sends it; returns the answer (rota_id, workers_details). */
    private fun seedRota(userId: String, type: Int = 2, shifts: Int = 8, end: String = "2025-01-12"): JSONObject =
        backend("Rota_Insert", JSONObject().put("editRota_id", "0").put("type", type).put("rota_name", "Ward A")
            .put("start_date", "2025-01-06").put("start_time", "09:00 am").put("end_date", end)
            .put("workers", JSONArray().put(JSONObject().put("name", "Ann").put("color", "ff1e9cf0"))
                .put(JSONObject().put("name", "Bob").put("color", "ffff9800")))
            .put("shifts", shifts).put("wps", 1).put("end_time", "").put("isEndTime", 0)
            .put("isFullEdit", false).put("user_id", userId))

    /** A manual or personal rota: Rota_Insert, then the day assignments as Manual_Rota_Worker sends them. */
    private fun seedDayRota(userId: String, type: Int): Int {
        // The shifts argument is the shift length in hours, as the six-hour comment below shows,
        // so 24 gives one shift per day over the seeded week.
        val rota = seedRota(userId, type, 24)
        val workers = rota.getJSONArray("workers_details")
        val must = JSONArray()
        // d % 2 picks worker index 0 on even days and 1 on odd days, so single-day assignments
        // alternate between the two seeded workers; later tests expect this same alternation.
        for (d in 6..12) must.put(JSONObject().put("worker_id", workers.getJSONObject(d % 2).getInt("worker_id"))
            .put("from_date", "2025-01-%02d".format(d)).put("to_date", "2025-01-%02d".format(d)).put("day_shift", "1"))
        // An empty away_dates array is sent so the request carries only the must days.
        backend("Manual_Rota_Worker", JSONObject().put("rota_id", rota.getInt("rota_id")).put("away_dates", JSONArray()).put("must_dates", must))
        return rota.getInt("rota_id")
    }

    /** Opens the saved rota as a home list row does (MySavedRotaAdapter). */
    private fun <T : Activity> openFromHome(cls: Class<T>, rotaId: Int, workerPerShift: Int? = null): T {
        // Clearing first keeps a previous rota's state out of the view; the id goes onto the
        // singleton as the home row does, not into the intent.
        Singleton.getManagerInstance().ClearSingleton()
        Singleton.getManagerInstance().setRotaId(rotaId)
        val intent = Intent(app, cls).putExtra("RotaName", "Ward A").putExtra("isFromHome", true)
        // Only the manual and personal views are given WorkerPerShift, always 1 here.
        if (workerPerShift != null) intent.putExtra("WorkerPerShift", workerPerShift)
        return start(cls, intent)
    }

    /** Lets answers and posted work run for a while (views that load in several steps). */
    private fun settle() = repeat(60) { idleUntil { true }; Thread.sleep(20) }

    /** Opens the view's bottom sheet with "more" and taps [item] on it. */
    private fun menu(activity: Activity, item: Int) {
        activity.findViewById<View>(R.id.more).performClick()
        // The bottom sheet is the latest dialog, so the item is looked up among that dialog's
        // views.
        ShadowDialog.getLatestDialog().findViewById<View>(item).performClick()
    }

    private fun alertText() = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    /**
     * listFiles gives null while the folder does not exist yet, which is read as no exports.
     */
    private fun exports() = File(dataDir, "exports").listFiles()?.toList() ?: emptyList()

    private fun openWeekly(): WeeklyCalenderActivity {
        val view = openFromHome(WeeklyCalenderActivity::class.java, seedRota(signIn()).getInt("rota_id"))
        // Menu actions are only tried once the view model holds shifts, so they act on a loaded
        // rota.
        idleUntil("rota shown") { view.weekViewModel.getRotas().isNotEmpty() }
        return view
    }

    /** The activity the app started last, and nothing after it. */
    private fun onlyStarted(): Intent {
        val started = shadowOf(app).nextStartedActivity
        // The first call removes the started intent; a second one returning null proves exactly
        // one activity was started.
        assertNull("started twice", shadowOf(app).nextStartedActivity)
        return started
    }

    @Test
    fun exportToExcelFromWeeklyView() {
        val view = openWeekly()
        menu(view, R.id.export_to_xl)
        // The wait needs both the file and a toast, since the file can appear before the toast is
        // shown.
        idleUntil("export written") { exports().isNotEmpty() && lastToast() != null }
        settle()
        val csv = exports().single().readText()
        assertTrue(csv, csv.startsWith("Ward A") && csv.contains("2025-01-06,Ann") && csv.contains("Bob"))
        assertEquals("Rota to Excel Conversion Successful", lastToast())
    }

    @Test
    fun otherViewsAndStatisticsExportToo() {
        val user = signIn()
        // Each view must add a new file: the count is taken before, the view settles so its data
        // is loaded, then the export is triggered and the count must grow.
        fun exportsFrom(view: Activity, open: (Activity) -> Unit = { menu(it, R.id.export_to_xl) }) {
            val before = exports().size
            settle()
            open(view)
            idleUntil("export from ${view.javaClass.simpleName}") { exports().size > before }
        }
        val month = openFromHome(FullMonthCalendar::class.java, seedRota(user, 2, 24).getInt("rota_id"))
        exportsFrom(month)
        val manual = openFromHome(ManualRotaCalenderView::class.java, seedDayRota(user, 5), 1)
        exportsFrom(manual)
        menu(manual, R.id.rota_statistics)
        // The statistics screen has its export button on the screen itself, not in the bottom
        // sheet.
        exportsFrom(nextActivity("manual statistics")) { it.findViewById<View>(R.id.export_to_xl).performClick() }
        exportsFrom(openFromHome(PersonalRotaCalenderView::class.java, seedDayRota(user, 6), 1))
        val weekly = openFromHome(WeeklyCalenderActivity::class.java, seedRota(user).getInt("rota_id"))
        settle()
        menu(weekly, R.id.rota_statistics)
        exportsFrom(nextActivity("statistics")) { it.findViewById<View>(R.id.export_to_xl).performClick() }
        // Every file written by the five exports must contain the first worker's name.
        assertTrue(exports().all { it.readText().contains("Ann") })
        assertEquals("Rota to Excel Conversion Successful", lastToast())
    }

    @Test
    fun statisticsExportDoesNotRepeatTheDayBeforesWorkers() {
        // 6-hour shifts from 09:00: three start on Monday, four on Tuesday (more than the three names a day the export sends)
        val weekly = openFromHome(WeeklyCalenderActivity::class.java, seedRota(signIn(), shifts = 6, end = "2025-01-07").getInt("rota_id"))
        settle()
        menu(weekly, R.id.rota_statistics)
        val stats = nextActivity("statistics")
        settle()
        stats.findViewById<View>(R.id.export_to_xl).performClick()
        idleUntil("export written") { exports().isNotEmpty() }
        val rows = exports().single().readLines()
        // The first day's row holds three names that alternate between the two workers.
        assertTrue(rows.toString(), rows.contains("2025-01-06,Ann,Bob,Ann"))
        // No row for the second day may begin with the first day's three names, so a day's row
        // must not carry over the previous day's workers.
        assertEquals(emptyList<String>(), rows.filter { it.startsWith("2025-01-07,Ann,Bob,Ann") })
    }

    @Test
    fun manualExportWithoutTheServerClosesItsProgress() {
        val manual = openFromHome(ManualRotaCalenderView::class.java, seedDayRota(signIn(), 5), 1)
        settle()
        // The server is stopped before exporting, so the request fails and the test passes only if
        // the progress dialog is dismissed on that failure.
        server.stop()
        menu(manual, R.id.export_to_xl)
        fun progress() = ShadowDialog.getShownDialogs().filterIsInstance<android.app.ProgressDialog>()
        idleUntil("progress shown") { progress().isNotEmpty() }
        idleUntil("progress closed") { progress().none { it.isShowing } }
    }

    @Test
    fun exportRefusesRotaOfMoreThan53Weeks() {
        // The end date lies more than 53 weeks after the start, so the export must refuse with a
        // message.
        val view = openFromHome(WeeklyCalenderActivity::class.java, seedRota(signIn(), end = "2026-01-31").getInt("rota_id"))
        idleUntil("rota shown") { view.weekViewModel.getRotas().isNotEmpty() }
        menu(view, R.id.export_to_xl)
        settle()
        assertEquals("Please reduce rota size to less than 53 weeks", alertText())
        // A refused export writes no file.
        assertEquals(emptyList<File>(), exports())
    }

    @Test
    fun shareButtonSendsLinkNamingTheRota() {
        val view = openWeekly()
        view.findViewById<View>(R.id.Share).performClick()
        // peek leaves the intent queued, so onlyStarted can take it and also check that nothing
        // else was started.
        idleUntil("share sheet") { shadowOf(app).peekNextStartedActivity() != null }
        val chooser = onlyStarted()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text is an outer link whose link parameter holds the inner deep link, and
        // that inner link's id must be the rota id on the singleton.
        val deepLink = Uri.parse(Uri.parse(send.getStringExtra(Intent.EXTRA_TEXT)).getQueryParameter("link"))
        assertEquals(Singleton.getManagerInstance().rotaId.toString(), deepLink.getQueryParameter("id"))
    }

    /**
     * The inner link is encoded with Uri.encode so its own & separators do not split the outer
     * query; extra appends further inner parameters.
     */
    private fun sharedLink(rotaId: Int, extra: String = "") =
        Uri.parse("https://links.shiftplanner.example?link=" + Uri.encode("http://shiftplanner.example?id=$rotaId&hr=8&rotaType=2&isStaging=1$extra") + "&d=1")

    @Test
    fun sharedStatisticsLinkCopiesRotaIntoAnotherAccountAndOpensItOnItsFirstWeekWithItsStatistics() {
        val rotaId = seedRota(signIn("owner@example.com")).getInt("rota_id")
        // The link is opened while signed in as a second account, so the rota is copied into that
        // account instead of being opened as the owner's.
        val other = signIn("friend@example.com")
        start(SimpleRotaDeeplinkingScreen::class.java, Intent(app, SimpleRotaDeeplinkingScreen::class.java)
            .setData(sharedLink(rotaId, "&isStatistics=true&statisticsPage=2")))
        val view = nextActivity("rota view") as WeeklyCalenderActivity
        // The copy's name is the original's with ".share" appended.
        idleUntil("copy shown") { view.weekViewModel.getMySavedRota().rotaName == "Ward A.share" }
        val copies = backend("Rota_List", JSONObject().put("user_id", other)).getJSONArray("rotas")
        assertEquals("Ward A.share", copies.getJSONObject(0).getString("rota_name"))
        // The view is started with the copy's id as a string extra, not the original's.
        assertEquals(copies.getJSONObject(0).getString("rota_id"), view.intent.getStringExtra("RotaId"))
        assertTrue(view.weekViewModel.getRotas().isNotEmpty())
        assertEquals("Ward A.share", view.findViewById<TextView>(R.id.Rota_name).text.toString())

        // The statistics screen opens only after a second of virtual time; statisticsPage=2 from
        // the link must show the Work Hours title.
        passTime(1_000)
        val stats = nextActivity("statistics")
        assertTrue(stats is ActivityStatistics)
        assertEquals("Work Hours", stats.findViewById<TextView>(R.id.screenTitle).text.toString())
        // The week grid is drawn onto a 1080 by 1600 bitmap so its drawing code runs; the header
        // must then name the month of the rota's first week.
        view.findViewById<View>(R.id.wkData).draw(Canvas(Bitmap.createBitmap(1080, 1600, Bitmap.Config.ARGB_8888)))
        assertEquals("January 2025", view.findViewById<TextView>(R.id.calendar_month_year_textview).text.toString().trim())
    }

    @Test
    fun manualRotaLinkOpensTheAppAndTheCopyInTheManualView() {
        val owner = openFromHome(ManualRotaCalenderView::class.java, seedDayRota(signIn("owner@example.com"), 5), 1)
        settle()
        owner.findViewById<View>(R.id.Share).performClick()
        idleUntil("share sheet") { shadowOf(app).peekNextStartedActivity() != null }
        val link = Uri.parse(onlyStarted().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        val open = Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE)
        // A browsable VIEW intent for the shared link must resolve to SimpleRotaDeeplinkingScreen
        // and to no other activity.
        val handlers = app.packageManager.queryIntentActivities(open, 0).map { it.activityInfo.name }
        assertEquals(listOf(SimpleRotaDeeplinkingScreen::class.java.name), handlers)

        val other = signIn("friend@example.com")
        // The day list is static, so it is emptied here so the wait below sees only the copy's
        // days.
        ManualRotaCalenderView.mArrayManualRotaUser.clear()
        start(SimpleRotaDeeplinkingScreen::class.java, open.setClass(app, SimpleRotaDeeplinkingScreen::class.java))
        val view = nextActivity("manual view") as ManualRotaCalenderView
        idleUntil("copy shown") { ManualRotaCalenderView.mArrayManualRotaUser.isNotEmpty() }
        settle()
        // The copied days carry the same alternation that seedDayRota sent for the original.
        assertEquals((6..12).map { if (it % 2 == 0) "Ann" else "Bob" }, ManualRotaCalenderView.mArrayManualRotaUser.map { it.rotaUser })
        val copy = backend("Rota_List", JSONObject().put("user_id", other)).getJSONArray("rotas").getJSONObject(0)
        assertEquals("Ward A.share", copy.getString("rota_name"))
        assertEquals(copy.getString("rota_id"), view.intent.getStringExtra("RotaId"))
    }

    @Test
    fun sharedLinkSignedOutShowsLogIn() {
        start(SimpleRotaDeeplinkingScreen::class.java, Intent(app, SimpleRotaDeeplinkingScreen::class.java).setData(sharedLink(1)))
        // With no session, the link screen moves to log-in only after some seconds, so three
        // seconds of virtual time are passed.
        passTime(3_000)
        val login = nextActivity("log-in")
        assertTrue(login is LoginActivity)
        assertTrue(login.findViewById<View>(R.id.bLogin).isShown)
    }

    @Test
    fun sharedLinkToMissingRotaShowsServerMessageThenHome() {
        signIn()
        start(SimpleRotaDeeplinkingScreen::class.java, Intent(app, SimpleRotaDeeplinkingScreen::class.java).setData(sharedLink(99)))
        // An unknown rota id shows the server's message in an alert; its positive button leads
        // home.
        idleUntil("message") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("Rota not found", alertText())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(nextActivity("home") is com.tormelor.rota_management.RotaActivity)
        server.stop() // offline: the rota cannot be fetched, so home as well
        start(SimpleRotaDeeplinkingScreen::class.java, Intent(app, SimpleRotaDeeplinkingScreen::class.java).setData(sharedLink(99)))
        assertTrue(nextActivity("home when offline") is com.tormelor.rota_management.RotaActivity)
    }

    @Test
    fun loginActivityOpensLinkedRota() {
        val rotaId = seedRota(signIn()).getInt("rota_id")
        // With a session already present, LoginActivity given the link goes straight to the weekly
        // view, passing the rota id as a string extra.
        start(LoginActivity::class.java, Intent(app, LoginActivity::class.java).setData(sharedLink(rotaId)))
        idleUntil("rota view started") { shadowOf(app).peekNextStartedActivity() != null }
        val open = onlyStarted()
        assertEquals(WeeklyCalenderActivity::class.java.name, open.component!!.className)
        assertEquals(rotaId.toString(), open.getStringExtra("RotaId"))
    }

    @Test
    fun screenshotIsSavedSharedAndPrinted() {
        RecordingPrintManager.printed.clear()
        val view = openWeekly()
        // Storage permission is granted up front so saving goes straight to writing the file.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val folder = File(Environment.getExternalStorageDirectory(), "Rota_ScreenShots")
        menu(view, R.id.save_image)
        idleUntil("image saved") { lastToast() == "Image saved" }
        val image = folder.listFiles()!!.single()
        // A single non-empty file proves one image was written.
        assertTrue(image.length() > 0)

        menu(view, R.id.share_image)
        idleUntil("image shared") { shadowOf(app).peekNextStartedActivity() != null }
        settle()
        val send = onlyStarted().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val stream = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", stream.scheme)
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // The shared content URI must give back exactly the bytes of the saved image.
        assertArrayEquals(image.readBytes(), app.contentResolver.openInputStream(stream)!!.use { it.readBytes() })

        menu(view, R.id.print_image)
        idleUntil("printed") { RecordingPrintManager.printed.isNotEmpty() }
        settle()
        // The print job name is "Rota" followed by the rota name, with no space.
        assertEquals(listOf("RotaWard A"), RecordingPrintManager.printed)
    }

    /** Taps "add to calendar", confirms, and answers the permission request with [result]; returns what was asked. */
    private fun addToCalendar(view: Activity, result: Int): Array<String> {
        menu(view, R.id.addCalenderWidget)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // One idle pass lets the permission request be recorded before it is read.
        idleUntil { true }
        val request = shadowOf(view).lastRequestedPermission
        // On grant the shadow permissions are granted first, so permission checks made after the
        // result callback pass as well.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(*request.requestedPermissions)
        // The same result is reported for every permission that was asked for.
        view.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result })
        return request.requestedPermissions
    }

    @Test
    fun shiftsGoToDeviceCalendarAfterPermission() {
        val view = openWeekly()
        val request = addToCalendar(view, PackageManager.PERMISSION_GRANTED)
        assertTrue(request.contains(Manifest.permission.WRITE_CALENDAR))
        val shifts = view.weekViewModel.getRotas()
        val inserts = shadowOf(app.contentResolver).insertStatements
        // The wait stops once there are at least as many inserts as shifts, and the equality below
        // then rules out extra ones.
        idleUntil("events added") { inserts.size >= shifts.size }
        settle()
        assertEquals(shifts.size, inserts.size)
        val first = inserts[0].contentValues
        assertEquals(CalendarContract.Events.CONTENT_URI, inserts[0].uri)
        // Clearing the calendar zeroes the seconds and milliseconds, so the start is 09:00 exactly
        // in the default time zone.
        val start = Calendar.getInstance().apply { clear(); set(2025, Calendar.JANUARY, 6, 9, 0) }.timeInMillis
        assertEquals(start, first.getAsLong(CalendarContract.Events.DTSTART))
        // Eight-hour shifts end 8 × 3,600,000 ms after they start.
        assertEquals(start + 8 * 3_600_000L, first.getAsLong(CalendarContract.Events.DTEND))
        assertEquals("Added to calendar", lastToast())
    }

    @Test
    fun manualAndPersonalViewsAddTheirShiftsToTheCalendar() {
        val user = signIn()
        val inserts = shadowOf(app.contentResolver).insertStatements
        fun at(day: Int) = Calendar.getInstance().apply { clear(); set(2025, Calendar.JANUARY, day, 9, 0) }.timeInMillis
        // Each expected event is titled with the worker, " - " and the rota name, and runs 24
        // hours from 09:00 on its day.
        val expected = (6..12).map { d -> listOf("${if (d % 2 == 0) "Ann" else "Bob"} - Ward A", at(d), at(d) + 24 * 3_600_000L) }
        for ((cls, type) in listOf(PersonalRotaCalenderView::class.java to 6, ManualRotaCalenderView::class.java to 5)) {
            // Permissions are denied again on each pass, so the second view must ask for them
            // itself instead of inheriting the first grant.
            shadowOf(app).denyPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
            val view = openFromHome(cls, seedDayRota(user, type), 1)
            settle()
            // Only inserts made after this count are compared, so the first view's events do not
            // count for the second.
            val before = inserts.size
            addToCalendar(view, PackageManager.PERMISSION_GRANTED)
            idleUntil("events from ${cls.simpleName}") { inserts.size >= before + expected.size }
            settle()
            assertEquals(cls.simpleName, expected, inserts.drop(before).map { it.contentValues }.map {
                listOf(it.getAsString(CalendarContract.Events.TITLE), it.getAsLong(CalendarContract.Events.DTSTART), it.getAsLong(CalendarContract.Events.DTEND)) })
        }
    }

    @Test
    fun calendarPermissionRefusedAddsNoEvents() {
        val view = openWeekly()
        addToCalendar(view, PackageManager.PERMISSION_DENIED)
        settle()
        assertEquals("Permission has been denied by user", lastToast())
        // With permission refused, not a single insert reaches the content resolver.
        assertTrue(shadowOf(app.contentResolver).insertStatements.isEmpty())
    }
}
