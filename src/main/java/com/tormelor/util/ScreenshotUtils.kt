package com.tormelor.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View

/**
 * Draws a view into a bitmap for saving, sharing and printing a rota.
 */
object ScreenshotUtils {

    /** The view as drawn now on a white ground, or null when it has no size yet. */
    @JvmStatic
    fun getScreenShot(view: View): Bitmap? {
        if (view.width <= 0 || view.height <= 0) {
            return null
        }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        return bitmap
    }
}
