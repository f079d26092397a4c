package com.tormelor.util

/**
 * FULL takes the whole content view; CUSTOM takes it with the screen's own parts swapped for the picture.
 */
enum class ScreenshotType {
    FULL, CUSTOM
}
