/*
 * Drives the notes and reminders screens of a saved weekly rota end to end under Robolectric, with
 * every server call going through backend(). The @Before step registers and signs in a user and
 * inserts a two-worker rota. Each test then opens that rota through openRota, which clears
 * Singleton so the activity has to fetch the worker ids itself. Notes tests save through openNotes
 * and saveNote and read the result back with Rota_Detail. Reminder tests open ReminderActivity
 * from the "more" dialog, flip a row's ShSwitchView, pick a lead time, and compare the
 * Get_Reminder flags, the shadow AlarmManager's alarms and the stored preference list.
 */
package com.tormelor

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.sevenheaven.iosswitch.ShSwitchView
import com.tormelor.rota_management.NotesPage
import com.tormelor.rota_management.ReminderActivity
import com.tormelor.rota_management.WeeklyCalenderActivity
import com.tormelor.util.MyBroadcastReceiverA
import com.tormelor.util.RichEditor
import com.tormelor.util.Singleton
import com.tormelor.util.UserSession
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
import java.time.LocalDate
import java.time.ZoneId

/** J29 notes and J30 reminders, from a saved weekly rota opened as the home list opens it. */
@RunWith(RobolectricTestRunner::class)
class NotesRemindersJobsTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Three days ahead, so the one-day-before and two-days-before trigger times checked by the
     * reminder tests still lie after now.
     */
    private val firstDay = LocalDate.now().plusDays(3)
    /**
     * Set by seed and switched between rotas by the last test; openRota, storedNotes and reminders
     * all read it, so it must name the rota under test before they run.
     */
    private var rotaId = 0

    /** A user registered on the stand-in and signed in, with a weekly rota of Ann and Ben sent as the app sends it. */
    @Before
    fun seed() {
        // Clears the shared Singleton so no rota state from an earlier test carries into this one.
        Singleton.instance = null
        val user = backend("Register", JSONObject().put("email", "sam@example.com").put("password", "secret1").put("name", "Sam"))
        // The user_id returned by Register is also sent as Rota_Insert's user_id, so the rota
        // belongs to the signed-in user and appears for them.
        UserSession(app).createLoginSession(user.getString("user_id"), "sam@example.com", "Sam", "", "secret1")
        val workers = JSONArray().put(JSONObject().put("name", "Ann").put("color", "ff1e9cf0"))
            .put(JSONObject().put("name", "Ben").put("color", "ff26ce89"))
        // Two workers, one per shift, with 8-hour shifts from 09:00 AM over 14 days (firstDay to
        // firstDay plus 13); the returned rota_id is the id every later call uses.
        rotaId = backend("Rota_Insert", JSONObject().put("type", 2).put("rota_name", "Ward A")
            .put("start_date", firstDay.toString()).put("start_time", "09:00 AM").put("end_time", "05:00 PM")
            .put("end_date", firstDay.plusDays(13).toString()).put("workers", workers).put("shifts", 8).put("wps", 1)
            .put("user_id", user.getString("user_id")).put("isFullEdit", false).put("editRota_id", 0).put("isEndTime", 0))
            .getInt("rota_id")
    }

    /** Opens the rota as a row of the home list does and waits for its details (a fresh Singleton, so the wait is real). */
    private fun openRota(): WeeklyCalenderActivity {
        // Cleared again so workerIdList starts empty, and the wait below passes only after the
        // activity has loaded the details itself.
        Singleton.instance = null
        // The activity takes the rota id from the Singleton, not from the intent, so it has to be
        // set before start.
        Singleton.getManagerInstance().setRotaId(rotaId)
        val view = start(WeeklyCalenderActivity::class.java, Intent(app, WeeklyCalenderActivity::class.java)
            .putExtra("RotaName", "Ward A").putExtra("isFromHome", true))
        // Two matches the two workers inserted in seed.
        idleUntil("rota details") { Singleton.managerInstance.workerIdList.size == 2 }
        return view
    }

    private fun openNotes(view: WeeklyCalenderActivity): NotesPage {
        view.findViewById<View>(R.id.createNoteButton).performClick()
        // nextActivity returns the activity the click started, here the notes page.
        return nextActivity("notes page") as NotesPage
    }

    private fun saveNote(notes: NotesPage, text: String?) {
        // A null text leaves the editor as it opened, which is how the empty-note case is
        // submitted.
        text?.let { notes.findViewById<RichEditor>(R.id.noteEditText).setText(it) }
        notes.findViewById<View>(R.id.submitButton).performClick()
        // Waiting for the page to finish lets a following backend read see the save.
        idleUntil("note page closed") { notes.isFinishing }
    }

    /**
     * Notes are read back from the server rather than from the screen, so the checks cover what
     * was stored.
     */
    private fun storedNotes() =
        backend("Rota_Detail", JSONObject().put("rota_id", rotaId)).getJSONObject("rotas").getJSONArray("rota_notes")

    @Test
    fun noteIsAddedShownAgainAndEdited() {
        val view = openRota()
        // Submitting with no text must not create a note, so the stored count stays 0.
        saveNote(openNotes(view), null)
        assertEquals("an empty note is not sent", 0, storedNotes().length())

        saveNote(openNotes(view), "Bring keys")
        assertEquals("Note added", lastToast())
        // Reopening from the same weekly view must prefill the saved text.
        val again = openNotes(view)
        assertEquals("Bring keys", again.findViewById<RichEditor>(R.id.noteEditText).text.toString())
        // A second save on an existing note reports "Note updated" and keeps a single stored note
        // instead of adding another.
        saveNote(again, "Bring keys and badge")
        assertEquals("Note updated", lastToast())
        assertEquals(1, storedNotes().length())

        // A fresh openRota reloads everything from the server, so the edited text shown here comes
        // from storage and not from memory.
        val reopened = openNotes(openRota())
        assertEquals("Bring keys and badge", reopened.findViewById<RichEditor>(R.id.noteEditText).text.toString())
    }

    private fun openReminders(view: WeeklyCalenderActivity): RecyclerView {
        view.findViewById<View>(R.id.more).performClick()
        // The reminder entry sits in the dialog the more button opens; getLatestDialog returns
        // that dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.reminder_rota).performClick()
        val reminders = nextActivity("reminders") as ReminderActivity
        val list = reminders.findViewById<RecyclerView>(R.id.reminder_rota)
        // One row per worker; waiting for both rows also ensures the view holders that switchOf
        // looks up exist.
        idleUntil("reminder rows") { list.childCount == 2 }
        return list
    }

    /**
     * The !! fails the test if the row at that adapter position is not laid out.
     */
    private fun switchOf(list: RecyclerView, row: Int) =
        list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<ShSwitchView>(R.id.shSwitchView)

    /** Turns a row's reminder on, a day before the shifts, and waits till the stand-in has it. */
    private fun remindDayBefore(list: RecyclerView, row: Int, stored: List<String>) {
        // Turning a switch on opens a lead-time dialog, in which one_day_before picks a day ahead.
        switchOf(list, row).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.one_day_before).performClick()
        // Flags come in worker order, e.g. ["1","0"] means only the first worker's reminder is on.
        idleUntil("reminders stored") { reminders() == stored }
    }

    /** The reminder flags of Ann and Ben as Get_Reminder answers them. */
    private fun reminders(): List<String> {
        // Here rota_id is sent as a string.
        val ws = backend("Get_Reminder", JSONObject().put("rota_id", rotaId.toString())).getJSONArray("workers")
        return (0 until ws.length()).map { ws.getJSONObject(it).getString("reminder") }
    }

    /**
     * A getter, so each read sees the alarms scheduled at that moment.
     */
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    @Test
    fun reminderIsSetRaisedShownAgainAndTurnedOff() {
        val view = openRota()
        remindDayBefore(openReminders(view), 0, listOf("1", "0"))

        // single() also asserts that one reminder schedules exactly one alarm.
        val alarm = alarms.scheduledAlarms.single()
        // The first shift starts at 09:00 on firstDay, so a day before is 09:00 the previous day
        // in the default zone; the alarm is expected 1000 ms after that.
        val dayBefore = firstDay.minusDays(1).atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        assertEquals(dayBefore + 1000, alarm.triggerAtTime)
        // Hands the alarm's saved intent to the receiver directly, as AlarmManager would deliver
        // it at trigger time.
        MyBroadcastReceiverA().onReceive(app, shadowOf(alarm.operation).savedIntent)
        val shown = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        // The notification text starts with the worker's name followed by "working on".
        assertTrue(shadowOf(shown.single()).contentText.startsWith("Ann working on"))

        val list = openReminders(view)
        // On reopening, the list must show the saved state, with the first row's switch on.
        idleUntil("Ann's reminder shown on") { switchOf(list, 0).isOn }
        switchOf(list, 0).performClick()
        // Turning it off clears the server flag, and the alarm must be cancelled with it.
        idleUntil("reminder removed") { reminders() == listOf("0", "0") }
        assertEquals(0, alarms.scheduledAlarms.size)
    }

    @Test
    fun turningOnAnotherWorkersReminderTurnsTheFirstOff() {
        val list = openReminders(openRota())
        remindDayBefore(list, 0, listOf("1", "0"))
        // Turning on the second worker's reminder clears the first worker's flag (["0","1"]), and
        // the one remaining alarm carries the second worker's name.
        remindDayBefore(list, 1, listOf("0", "1"))
        assertFalse(switchOf(list, 0).isOn)
        assertEquals("Ben", shadowOf(alarms.scheduledAlarms.single().operation).savedIntent.getStringExtra("name"))
    }

    @Test
    fun anotherLeadTimeForAPendingReminderMovesItsAlarm() {
        val view = openRota()
        remindDayBefore(openReminders(view), 0, listOf("1", "0"))
        // turned off on another device: the server says off, this device still has the alarm
        backend("Set_Reminder", JSONObject().put("worker_id", Singleton.managerInstance.workerIdList[0].id.toString()).put("reminder", "0"))
        // The list now loads with the first switch off, although the earlier alarm is still
        // scheduled.
        val list = openReminders(view)
        // The click therefore turns the reminder on again, and two_day_before picks a different
        // lead time.
        switchOf(list, 0).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.two_day_before).performClick()
        idleUntil("reminder stored again") { reminders() == listOf("1", "0") }
        val twoDaysBefore = firstDay.minusDays(2).atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        // Still a single alarm, now two days ahead at 09:00 plus 1000 ms, so the earlier one-day
        // alarm was replaced rather than kept beside it.
        assertEquals(twoDaysBefore + 1000, alarms.scheduledAlarms.single().triggerAtTime)
    }

    @Test
    fun turningAReminderOffKeepsTheOtherRotasStoredReminders() {
        // The session's "id" entry holds the user id, so the extra rotas are inserted for the same
        // signed-in user.
        val user = UserSession(app).userDetails["id"].toString()
        fun insert(name: String, workers: List<String>, from: LocalDate) = backend("Rota_Insert", JSONObject().put("type", 2)
            .put("rota_name", name).put("start_date", from.toString()).put("start_time", "09:00 AM").put("end_time", "05:00 PM")
            .put("end_date", from.plusDays(13).toString()).put("workers", JSONArray(workers.map { JSONObject().put("name", it).put("color", "ff1e9cf0") }))
            .put("shifts", 8).put("wps", 1).put("user_id", user).put("isFullEdit", false).put("editRota_id", 0).put("isEndTime", 0)).getInt("rota_id")
        // Ward B is never opened; its eight workers W3 to W10 only take worker ids ahead of Ward
        // C's.
        insert("Ward B", (3..10).map { "W$it" }, firstDay)
        val wardA = rotaId
        rotaId = insert("Ward C", listOf("Cid", "Dee"), firstDay.minusDays(1)) // Cid's worker id is 11; his shifts come first
        // Turning on a reminder in Ward C first leaves a stored preference entry for that rota.
        remindDayBefore(openReminders(openRota()), 0, listOf("1", "0"))
        // Switches back to Ward A so openRota and reminders() address it.
        rotaId = wardA
        val list = openReminders(openRota())
        remindDayBefore(list, 0, listOf("1", "0"))
        // The "name" extra may hold several names joined by commas, so it is split; any alarm
        // naming Ann satisfies the check.
        assertTrue(alarms.scheduledAlarms.any { "Ann" in shadowOf(it.operation).savedIntent.getStringExtra("name")!!.split(",") })
        switchOf(list, 0).performClick()
        idleUntil("Ann's reminder removed") { reminders() == listOf("0", "0") }
        // Preference "list" in file "simpleRotaApp" holds a JSON array of stored reminders with
        // workerId and alarmTitle; "[]" stands in when the key is absent.
        val stored = JSONArray(app.getSharedPreferences("simpleRotaApp", Context.MODE_PRIVATE).getString("list", "[]"))
        val kept = (0 until stored.length()).map { stored.getJSONObject(it).getString("workerId") + ":" + stored.getJSONObject(it).getString("alarmTitle") }
        assertTrue(kept.isNotEmpty())
        // After Ann's reminder is turned off, only Ward C's entry may remain: removing one rota's
        // reminder must not drop another rota's.
        assertEquals(setOf("11:Cid"), kept.toSet())
    }
}
