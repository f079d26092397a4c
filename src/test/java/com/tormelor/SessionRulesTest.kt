/*
 * Checks, under Robolectric with the real application, two rules the rest of the app relies on.
 * The first is that what one UserSession writes is read back by fresh instances until logoutUser
 * clears it, purchase flags included, and starts LoginActivity. The second is that the Singleton
 * turns each closed away or must range into one model per day, counting both ends. Reads go
 * through new UserSession(app) objects so the assertions see what a separate instance gets back,
 * not one object's own fields.
 */
package com.tormelor

import android.content.Intent
import com.tormelor.user_management.LoginActivity
import com.tormelor.util.Singleton
import com.tormelor.util.UserSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Locale

/** The rules under every job: the session with its purchase flags, and the away/must day expansion. */
@RunWith(RobolectricTestRunner::class)
class SessionRulesTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The `!!` makes a malformed date string fail the test at once instead of passing null into
     * the singleton.
     */
    private fun day(s: String) = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(s)!!

    @Test
    fun sessionKeepsUserAndFlagsUntilLogout() {
        val session = UserSession(app)
        assertFalse(session.isLoggedIn())
        session.createLoginSession("7", "ann@example.com", "Ann", "", "secret")
        // A second instance proves createLoginSession stored the details where other instances
        // read them, not only in the first object.
        val again = UserSession(app)
        assertTrue(again.isLoggedIn())
        assertEquals("7", again.getUserDetails()["id"])
        assertEquals("Ann", again.getUserDetails()["name"])
        assertEquals("secret", again.password)
        assertFalse("a new session is unpaid", again.isPurchased || again.isMonToSat || again.isSatToSun)
        // Setting one flag on one instance must show up in new instances while the other flag
        // stays false, so the flags are stored apart.
        again.setIsSatToSun(true)
        assertTrue(UserSession(app).isSatToSun)
        assertFalse(UserSession(app).isMonToSat)

        again.logoutUser()
        assertFalse(UserSession(app).isLoggedIn())
        assertFalse("purchase flags go with the session", UserSession(app).isSatToSun)
        // nextStartedActivity removes the queued intent; the flags test uses a bitwise and because
        // several flag bits can be set at once.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, started.component!!.className)
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun awayAndMustRangesExpandToEveryDayBothEndsIncluded() {
        val s = Singleton.getManagerInstance()
        s.ClearSingleton()
        s.updateJsonDateStartDateAway("Bob", day("2026-03-02"), null)
        // With a null end the range counts as open; closing it with the same worker and start
        // leaves one entry, not two.
        assertTrue("an open range must be closed first", s.isAnyAwayNotNEded)
        s.updateJsonDateAway("Bob", day("2026-03-02"), day("2026-03-04"))
        assertFalse(s.isAnyAwayNotNEded)
        assertEquals(1, s.jsonWorkerAwayModels.size)
        s.setAwayModels()
        assertEquals(listOf("2026-03-02", "2026-03-03", "2026-03-04"),
            s.workerAwayModels.map { it.dateTime!!.format("YYYY-MM-DD") })
        assertTrue(s.workerAwayModels.all { it.name == "Bob" })

        s.updateJsonDateStartDate("Cy", day("2026-03-05"), null)
        assertTrue(s.isAnyMustNotEnded)
        s.updateJsonDate("Cy", day("2026-03-05"), day("2026-03-05"))
        // The reversed range is added straight to the list, skipping the update methods, and
        // setMustModels produces no day for it.
        s.jsonWorkerMustModels.add(com.tormelor.rota_management.model.JsonWorkerMustModel("Di", day("2026-03-09"), day("2026-03-08")))
        s.setMustModels()
        assertEquals("one day for Cy, none for a reversed range", listOf("Cy"), s.mustWorkModels.map { it.name })
        // The manager instance outlives one test, so it is cleared again to keep its lists out of
        // other tests.
        s.ClearSingleton()
    }
}
