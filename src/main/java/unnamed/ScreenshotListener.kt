/*
 * Single-method callback, usable as a lambda, that receives the path of each detected screenshot.
 */
package unnamed

/** Told about each new screenshot the media observers find. */
fun interface ScreenshotListener {
    fun onScreenshot(imagePath: String)
}
