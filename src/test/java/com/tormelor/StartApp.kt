package com.tormelor

import android.graphics.Bitmap
import android.graphics.Canvas
import com.tormelor.user_management.SplashScreen
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): `mvn -B -ntp test -Dtest=StartApp`. Starts the backend stand-in and the
 * launcher under Robolectric, lets the splash run, prints the screen reached and saves a PNG of it.
 * Left out of the plain test run (pom.xml excludes it).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
    @Test
    fun start() {
        start(SplashScreen::class.java)
        passTime(3_000)
        val screen = nextActivity("the screen after the splash")
        idleUntil { true }
        println("Screen reached: ${screen.javaClass.name}")
        visibleTexts(screen).forEach { println("  $it") }
        val root = screen.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/start-screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: ${png.absolutePath}")
    }
}
