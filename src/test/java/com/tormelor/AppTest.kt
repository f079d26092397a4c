package com.tormelor

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tormelor.server.RotaServer
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files

/** Base of the app's tests: the backend stand-in on this machine, the app pointed at it, and looper helpers. */
abstract class AppTest {
    lateinit var server: RotaServer
    lateinit var dataDir: File
    var port = 0

    @Before
    fun startServer() {
        dataDir = Files.createTempDirectory("rota-server").toFile()
        server = RotaServer()
        port = server.start(0, dataDir)
        AppController.backendUrl = "http://127.0.0.1:$port"
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** Runs the main looper (where Volley answers) until [done] holds, or fails after 10 s. */
    fun idleUntil(what: String = "condition", done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    /** Lets the main looper's clock run on by [millis] (Handler delays such as the splash). */
    fun passTime(millis: Long) = ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS)

    /** Waits for the next activity the app starts and creates it as the system would. */
    fun nextActivity(what: String = "next activity"): Activity {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        idleUntil(what) { intent = app.nextStartedActivity; intent != null }
        return start(intent!!)
    }

    fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), cls)): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** The texts a user sees on the screen of [activity]. */
    fun visibleTexts(activity: Activity): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }

    /** Posts [body] to the backend stand-in directly, to set up data as another device would have. */
    fun backend(endpoint: String, body: JSONObject): JSONObject {
        val c = URL("http://127.0.0.1:$port/web_service_live/$endpoint").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write(body.toString().toByteArray()) }
        return JSONObject(c.inputStream.use { String(it.readBytes()) })
    }
}
