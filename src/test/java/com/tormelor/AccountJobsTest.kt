/*
 * Robolectric tests that run the account screens end to end against the local RotaServer that
 * AppTest starts fresh for each test, so no test sees another's users. Users are put on the server
 * through AppTest.backend, and screens are driven by typing into EditTexts and clicking views.
 * Because server replies reach the app on the main looper, every check after a request first waits
 * with idleUntil or nextActivity. Results are read from four places: the toast shown, the activity
 * started, what UserSession stored, and a fresh Login call to the server that reports what it
 * kept.
 */
package com.tormelor

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.tormelor.rota_management.EnterRotaNameActivity
import com.tormelor.rota_management.NewRotaSelectionActivity
import com.tormelor.rota_management.ProfileActivity
import com.tormelor.rota_management.RotaActivity
import com.tormelor.rota_management.SettingsActivity
import com.tormelor.user_management.CreateAccountActivity
import com.tormelor.user_management.ForgotPwdActivity
import com.tormelor.user_management.LoginActivity
import com.tormelor.user_management.SplashScreen
import com.tormelor.util.AppUtility
import com.tormelor.util.UserSession
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J1-J8: start, log in, create account, reset password, log out, delete account, purchases, settings. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest : AppTest() {
    /**
     * A new UserSession(app) is built for each check, so it reads what the app stored, not the
     * state of an object the test holds.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** A user registered on the stand-in, as another device would have done; answers its id. */
    private fun register(email: String, password: String = "secret1"): String =
        backend("Register", JSONObject().put("email", email).put("password", password)).getString("user_id")

    /**
     * Returns the server's whole reply. RotaServer puts the user fields at the top level, so tests
     * read status, message, is_paid and the rota-type flags straight from it.
     */
    private fun logIn(email: String, password: String) =
        backend("login", JSONObject().put("email", email).put("password", password))

    /** The app's start with nobody signed in: the splash, then the log-in screen it opens. */
    private fun loginScreen(): LoginActivity {
        // The splash moves on only after a Handler delay, so the main looper's clock is pushed 3 s
        // ahead. If the splash ever waits longer, nextActivity fails after its 10 s wait.
        start(SplashScreen::class.java)
        passTime(3_000)
        return nextActivity("log-in screen") as LoginActivity
    }

    /** Signed in with the app's own session: the home screen. */
    private fun home(): RotaActivity {
        // The user is registered before the session is made, because the session must hold the id
        // the server gave. The password matches register's default, which later Login and
        // delete-account checks depend on.
        val id = register("ann@example.com")
        UserSession(app).createLoginSession(id, "ann@example.com", "Ann", "", "secret1")
        return start(RotaActivity::class.java)
    }

    private fun settings(): SettingsActivity {
        // Settings is reached from the signed-in home screen, so every settings test runs with a
        // stored session.
        home().findViewById<View>(R.id.ivSettings).performClick()
        return nextActivity("settings") as SettingsActivity
    }

    private fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)
    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    /**
     * The cast fails if the newest dialog is not an androidx AlertDialog.
     */
    private fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Depth-first search that returns the first EditText in the tree, or null. It reaches the
     * delete dialog's password box, whose id the test does not use.
     */
    private fun editTextIn(v: View): EditText? = when (v) {
        is EditText -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { editTextIn(v.getChildAt(it)) }
        else -> null
    }

    @Test
    fun startWithoutSessionOpensLogIn() {
        val login = loginScreen()
        // isShown is true only if the button and all of its parents are visible and attached.
        assertTrue(login.findViewById<View>(R.id.bLogin).isShown)
    }

    @Test
    fun startWithSessionPostsPurchasesAndOpensHome() {
        val id = register("ann@example.com")
        val session = UserSession(app)
        session.createLoginSession(id, "ann@example.com", "Ann", "", "secret1")
        // The flag is set before the start so the test can check the value the app sends to the
        // server during the splash.
        session.setIsMonToSat(true)
        start(SplashScreen::class.java)
        passTime(3_000)
        assertTrue(nextActivity("home") is RotaActivity)
        val user = logIn("ann@example.com", "secret1")
        // RotaServer's payment endpoint stores only the flags it receives, so "1" here shows the
        // app sent the session's flag.
        assertEquals("the session's flags are stored", "1", user.getString("is_monToSat"))
        assertEquals("billing answers unpaid", "0", user.getString("is_paid"))
        assertFalse(UserSession(app).isPurchased)
    }

    @Test
    fun logInStoresSessionAndOpensHome() {
        val id = register("ann@example.com")
        val login = loginScreen()
        type(login, R.id.etEmailAddress, "ann@example.com")
        type(login, R.id.etPassword, "secret1")
        click(login, R.id.bLogin)
        assertTrue(nextActivity("home") is RotaActivity)
        val session = UserSession(app)
        assertTrue(session.isLoggedIn)
        // The session holds the id string that register returned.
        assertEquals(id, session.userDetails["id"])
        assertEquals("secret1", session.password)
    }

    @Test
    fun logInChecksShowTheirMessages() {
        register("ann@example.com")
        val login = loginScreen()
        fun attempt(email: String, password: String): String? {
            type(login, R.id.etEmailAddress, email)
            type(login, R.id.etPassword, password)
            click(login, R.id.bLogin)
            // The local checks toast at once, so their text can be read right after the click.
            // Messages from the server need idleUntil.
            return lastToast()
        }
        assertEquals("Enter an E-Mail Address", attempt("", "secret1"))
        // An address with no dot after the @ fails the app's own check before anything is sent.
        assertEquals("Enter a Valid E-mail Address", attempt("ann@example", "secret1"))
        assertEquals("Enter a Password", attempt("ann@example.com", ""))
        attempt("ann@example.com", "wrong1")
        idleUntil("the server's message") { lastToast() == "Incorrect password" }
        // The base URL ends in "?", so whatever the app appends lands in the query string.
        // RotaServer then sees the path "/", endpointOf gives null, and the reply is a 404 with a
        // status "0" JSON body.
        AppController.backendUrl = "http://127.0.0.1:$port/?" // the server answers an HTTP error with a body
        attempt("ann@example.com", "secret1")
        // The test treats a cleared AppUtility.pDialog as the sign that the failed request has
        // been handled.
        idleUntil("the error handled") { AppUtility.pDialog == null }
        assertFalse(UserSession(app).isLoggedIn)
        // Log-in screen's start was already taken off the queue by nextActivity, so null means the
        // failed log-in started nothing.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun createAccountSignsInAndOpensHome() {
        val login = loginScreen()
        click(login, R.id.txtCreateAccount)
        val create = nextActivity("create account") as CreateAccountActivity
        type(create, R.id.edtEmail, "bob@example.com")
        type(create, R.id.edtPwd, "secret2")
        type(create, R.id.edtCnPwd, "secret2")
        click(create, R.id.btnCreateAccount)
        assertTrue(nextActivity("home") is RotaActivity)
        assertEquals("bob@example.com", UserSession(app).userDetails["email"])
        // A Login with the new password answering status "1" shows the server stored the account
        // with that password.
        assertEquals("1", logIn("bob@example.com", "secret2").getString("status"))
    }

    @Test
    fun createAccountChecksShowTheirMessages() {
        register("ann@example.com")
        click(loginScreen(), R.id.txtCreateAccount)
        val create = nextActivity("create account") as CreateAccountActivity
        fun attempt(email: String, password: String, confirm: String): String? {
            type(create, R.id.edtEmail, email)
            type(create, R.id.edtPwd, password)
            type(create, R.id.edtCnPwd, confirm)
            click(create, R.id.btnCreateAccount)
            return lastToast()
        }
        assertEquals("Enter an E-Mail Address", attempt("", "secret2", "secret2"))
        assertEquals("Enter a Valid E-mail Address", attempt("bob@", "secret2", "secret2"))
        assertEquals("Password and Confirm Password do not match", attempt("bob@example.com", "secret2", "secret3"))
        // This address passes every local check, so the "already registered" message can only come
        // from the server's register.
        attempt("ann@example.com", "secret2", "secret2")
        idleUntil("the server's message") { lastToast() == "This email is already registered" }
        assertFalse(UserSession(app).isLoggedIn)
    }

    @Test
    fun resetPasswordShowsTheServerMessage() {
        register("ann@example.com")
        click(loginScreen(), R.id.txtForgotPassword)
        val forgot = nextActivity("reset password") as ForgotPwdActivity
        type(forgot, R.id.etResetPassword, "nobody@example.com")
        click(forgot, R.id.bResetPassword)
        idleUntil("the server's message") { lastToast() == "This email is not registered" }
        // An unknown address leaves the screen open. Only a success closes it.
        assertFalse(forgot.isFinishing)
        type(forgot, R.id.etResetPassword, "ann@example.com")
        click(forgot, R.id.bResetPassword)
        idleUntil("the screen closes") { forgot.isFinishing }
        // The toast shows the server's message, which names the lowercased address that was
        // stored.
        assertEquals("A link to reset your password has been sent to ann@example.com", lastToast())
    }

    @Test
    fun logOutFromSettingsOpensLogIn() {
        val settings = settings()
        click(settings, R.id.log_out)
        // Clicking the dialog's own positive button runs the listener the app attached to it.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(nextActivity("log-in screen") is LoginActivity)
        assertFalse(UserSession(app).isLoggedIn)
    }

    @Test
    fun deleteAccountNeedsThePasswordAndRemovesTheUser() {
        val settings = settings()
        fun confirm(password: String) {
            click(settings, R.id.deleteAccount)
            val dialog = latestAlert()
            // The test checks that the password is masked before typing it.
            editTextIn(dialog.window!!.decorView)!!.apply { assertTrue(transformationMethod is PasswordTransformationMethod) }.setText(password)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // idleUntil { true } runs the main looper's pending work once and returns without
            // waiting.
            idleUntil { true }
        }
        confirm("wrong1")
        assertEquals("Enter Valid Password", lastToast())
        confirm("secret1")
        assertTrue(nextActivity("log-in screen") is LoginActivity)
        assertFalse(UserSession(app).isLoggedIn)
        // The server's delete_user removed the user, so a Login now answers "not registered".
        assertEquals("This email is not registered", logIn("ann@example.com", "secret1").getString("message"))
    }

    @Test
    fun purchasesStayUnpaidWhileBillingIsUnavailable() {
        val home = home()
        home.findViewById<View>(R.id.ivSettings).performClick()
        val settings = nextActivity("settings") as SettingsActivity
        // Billing is unavailable under Robolectric, so the purchase flow must leave both the
        // session and the server unpaid.
        click(settings, R.id.llInAppPurchase)
        idleUntil { true }
        assertFalse(UserSession(app).isPurchased)
        assertEquals("0", logIn("ann@example.com", "secret1").getString("is_paid"))
        // Once the session says purchased, the entry answers with a toast and does not start
        // billing.
        UserSession(app).setIsPurchased(true)
        click(settings, R.id.llInAppPurchase)
        assertEquals("You have already purchased", lastToast())

        click(home, R.id.linearLayoutNewRota)
        val selection = nextActivity("rota types") as NewRotaSelectionActivity
        click(selection, R.id.linear_layout_create_monday_to_sat_rota)
        val offer = latestAlert()
        assertEquals("One time purchase to unlock unlimited Monday to Saturday rosters with your account",
            offer.findViewById<TextView>(android.R.id.message)!!.text.toString())
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { true }
        // Confirming the offer starts no activity, because without billing the purchase never
        // completes.
        assertNull("type 3 stays locked", shadowOf(app).nextStartedActivity)
        assertFalse(UserSession(app).isMonToSat)
        assertEquals("0", logIn("ann@example.com", "secret1").getString("is_monToSat"))

        // With this flag set, the Saturday-to-Sunday entry skips the offer and goes straight to
        // naming the rota.
        UserSession(app).setIsSatToSun(true)
        click(selection, R.id.linear_layout_create_sat_to_sun_rota)
        val started = nextActivity("rota name") as EnterRotaNameActivity
        // The rota name screen receives type 4 for this entry. The default of 0 would show the
        // extra was missing.
        assertEquals(4, started.intent.getIntExtra("RotaType", 0))
    }

    @Test
    fun settingsEntriesStartWhatTheyName() {
        val settings = settings()
        fun open(id: Int): Intent {
            click(settings, id)
            // nextStartedActivity removes the intent it returns, so each open sees only the start
            // made by its own click.
            return shadowOf(app).nextStartedActivity
        }
        assertEquals("market://details?id=com.tormelor", open(R.id.llRatings).dataString)
        // The started intent carries the share intent under EXTRA_INTENT, as a chooser does, so
        // the text is read from that inner intent.
        val share = open(R.id.tell_friends).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("details?id=com.tormelor"))
        val mail = open(R.id.report_problem).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("hello@shiftplanner.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
        assertEquals("https://shiftplanner.example/privacy-policy-terms-and-conditions/", open(R.id.llPrivacy_Policy).dataString)
        assertEquals("https://shiftplanner.example", open(R.id.llAbout).dataString)
        assertEquals("https://goo.gl/6YvZqt", open(R.id.poll).dataString)
        val game = open(R.id.relax_with_game)
        assertEquals("https://www.gamezop.com/?id=YOUR_GAMEZOP_ID", game.dataString)
        // A custom tab is recognised by its session extra, not by a separate activity.
        assertTrue("a custom tab", game.hasExtra("android.support.customtabs.extra.SESSION"))
        // The version text must be "V", a run of non-space characters, a space, then "VC" and
        // digits, for example "V1.4 VC12".
        assertTrue(settings.findViewById<TextView>(R.id.txtVersion).text.matches(Regex("V\\S+ VC\\d+")))
        click(settings, R.id.profile_activity)
        val profile = nextActivity("profile") as ProfileActivity
        // The profile shows the name and email that home() put in the session.
        assertTrue(visibleTexts(profile).containsAll(listOf("Ann", "ann@example.com")))
    }
}
